/*
 * Builds newline-terminated text commands and writes them to a quote server socket: login, adding
 * and removing quote subscriptions, and adding and removing sorts. Every command begins with
 * header "-1", then a command type, then either the request counter or a caller-given id, followed
 * by command fields in a CsvBuilder. setTCPSocket must run before any send, because it supplies
 * the output stream and resets the counter. quoteMap counts subscribers per code and field, so a
 * remove is narrowed to the fields whose count falls to zero. Write failures in the subscription
 * and sort commands are passed to ProtocolDispatcher.processorNetError with tcpType.
 */
package quote.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.talrotia.widget.CsvBuilder;
import app.protocol.ProtocolDispatcher;

public class QuoteCommandSender {
	Socket socket;
	CsvBuilder buffer;
	OutputStream output;
	/**
	 * Request number placed in the base header. sendAddQuoteCommand and sendLoginCommand advance
	 * it by one, sendAddSortCommand advances it only for a new sort, and setTCPSocket resets it to
	 * 0.
	 */
	int counter;
	/**
	 * header and commandType are set by each send method just before appendBaseHeader or
	 * appendHeaderWithId reads them, so they describe only the command being built.
	 */
	String commandType;
	String header;
	/**
	 * Maps each code to a HashMap from field name to an Integer subscriber count.
	 * sendAddQuoteCommand fills it in mode "2", and sendRemoveQuoteCommand decrements it.
	 */
	public Map quoteMap = new HashMap();
	int tcpType = 0;

	/**
	 * The socket argument is not kept, so setTCPSocket must be called before any send to set
	 * output.
	 */
	public QuoteCommandSender(Socket tcpSocket) {

	}


	/**
	 * Joins items with '|' in list order and drops the trailing separator, so [A, B] gives "A|B".
	 * Null or empty input gives null.
	 */
	private String joinList(List<String> list) {
		StringBuilder buffer = new StringBuilder();
		if (list == null || list.size() == 0) {
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			buffer.append(list.get(i));
			buffer.append('|');
		}
		buffer.deleteCharAt(buffer.length() - 1);
		return buffer.toString();
	}

	/**
	 * Works like joinList, but a HashSet drops duplicates, so the order follows the set rather
	 * than the list. [bid, ask, bid] yields bid and ask once each.
	 */
	private String joinSet(List<String> list, String addRemove) {
		StringBuilder buffer = new StringBuilder();
		if (list == null || list.size() == 0) {
			return null;
		}
		Set<String> set =  new HashSet<String>();
		set.addAll(list);
		for (String str : set) {
			buffer.append(str);
			buffer.append('|');
		}
		buffer.deleteCharAt(buffer.length() - 1);
		return buffer.toString();
	}

	/**
	 * Writes a type "3" line for the given codes and fields, using the header, commandType and
	 * counter the caller already set, and does not advance counter. Empty codes or fields write
	 * nothing.
	 */
	private synchronized void sendRemoveQuoteBatch(List<String> codes, List<String> fieldList) {
		if(codes == null || codes.size() == 0 || fieldList == null || fieldList.size() == 0){
			return;
		}
		buffer = new CsvBuilder();
		appendBaseHeader();
		buffer.append("3");
		buffer.append(joinList(codes));
		buffer.append(joinSet(fieldList, "remove"));
		buffer.append('\n');
		try {
			// getBytes() uses the platform default charset.
			output.write(buffer.toString().getBytes());
		} catch (IOException e1) {
			e1.printStackTrace();
			ProtocolDispatcher.processorNetError(1, tcpType);
		} catch(Exception e) {
			ProtocolDispatcher.processorNetError(1, tcpType);
			e.printStackTrace();
		}
	}

	/**
	 * The caller must create a new buffer and set header, commandType and counter before this
	 * runs.
	 */
	private void appendBaseHeader() {
		buffer.appendHeader(header);
		buffer.append(commandType);
		buffer.append(counter);
	}

	/**
	 * Same as appendBaseHeader, but carries a caller-supplied id and leaves counter untouched.
	 */
	private void appendHeaderWithId(String id) {
		buffer.appendHeader(header);
		buffer.append(commandType);
		buffer.append(id);
	}

	/**
	 * Removes "" entries from the caller's codes list in place. Command type "9" may be sent
	 * without fields; any other type needs at least one field.
	 */
	public synchronized void sendAddQuoteCommand(String commandType, List<String> codes, List<String> fieldList,
			String add_skip_update) {
		if (codes == null) {// Prevent codes is null
			return;
		}
		while (codes.contains("")) {// Remove empty item
			codes.remove("");
		}
		if (codes.size() == 0) {// If codes now is empty, return
			return;
		}
		if(!commandType.equals("9")) {
			if (fieldList == null || fieldList.size() == 0) {
				return;
			}
		}
		// Prevent no field added to line

		try {
			output.flush();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		header = "-1";
		this.commandType = commandType;
		counter++;
		buffer = new CsvBuilder();
		appendBaseHeader();

		// Count subscriptions per code and field
		if("2".equals(add_skip_update) && fieldList != null) {
			// Example: adding code A with fields [bid, ask] twice in mode "2" leaves A -> {bid=2,
			// ask=2}. A field repeated in fieldList is counted once per repeat, although joinSet
			// sends it only once.
			for (String code : codes){
				HashMap quoteSubscriberMap = (HashMap) quoteMap.get(code);
				if(quoteSubscriberMap == null){
					quoteSubscriberMap = new HashMap();
					quoteMap.put(code, quoteSubscriberMap);
				}
				for (String subscribe : fieldList) {
					// A field that has not been counted yet starts at 0.
					int count = quoteSubscriberMap.get(subscribe) == null ? 0 : (Integer) quoteSubscriberMap
							.get(subscribe);
					quoteSubscriberMap.put(subscribe, count + 1);
				}
			}
		}

		// After the header, the line holds the mode value, then the codes joined by '|', then the
		// unique fields when any were given.
		buffer.append(add_skip_update);
		buffer.append(joinList(codes));
		if (fieldList !=null && fieldList.size() !=0) {
			buffer.append(joinSet(fieldList, "add"));
		}
		buffer.append('\n');
		try {
			output.write(buffer.toString().getBytes());
		} catch (IOException e1) {
			e1.printStackTrace();
			ProtocolDispatcher.processorNetError(1, tcpType);
		} catch(Exception e) {
			ProtocolDispatcher.processorNetError(1, tcpType);
			e.printStackTrace();
		}
	}

	/**
	 * An id of -1 starts a new sort: counter is advanced and becomes both the header id and the
	 * return value, so counter 4 gives id 5. Any other id is reused as given. Unlike the other
	 * commands, this line is encoded as UTF-8, and write errors are reported without a stack
	 * trace.
	 */
	public synchronized int sendAddSortCommand(String commandType,
                                               int id, String sortRecordCond,
                                               String sectype, String sysbol,
                                               String sortField, int start, int end, String sortTpye,
                                               String fields, String addRemove) {
		try {
			output.flush();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		header = "-1";
		this.commandType = commandType;
		buffer = new CsvBuilder();
		if (id == -1) {
			id = ++counter;
			appendBaseHeader();
		} else {
			appendHeaderWithId(String.valueOf(id));
		}
		buffer.append(sortRecordCond);
		buffer.append(sysbol);
		buffer.append(sectype);
		buffer.append(sortField);
		buffer.append(start);
		buffer.append(end);
		buffer.append(sortTpye);
		buffer.append(fields);
		buffer.append(addRemove);
		buffer.append('\n');

		try {
			output.write(buffer.toString().getBytes("UTF-8"));
		} catch (IOException e1) {
			ProtocolDispatcher.processorNetError(1, tcpType);
		} catch(Exception e) {
			ProtocolDispatcher.processorNetError(1, tcpType);
		}
		return id;
	}

	public void sendLoginCommand(String token) {
		
		// Login uses command type "8" and advances counter the same way an add-quote command does.
		header = "-1";
		commandType = "8";
		counter++;
		buffer = new CsvBuilder();
		appendBaseHeader();
		buffer.append("1");
		buffer.append(',');
		// This separate builder holds only the newline, so the token bytes are written raw between
		// the header part and the line end.
		CsvBuilder o = new CsvBuilder();
		o.append('\n');
		try {
			output.write(buffer.toString().getBytes());
			// The token is encoded as ISO-8859-1, unlike the UTF-8 sort commands. A null token, like
			// an output that setTCPSocket could not get, is printed here; the login then gets no reply.
			output.write(token.getBytes("ISO-8859-1"));
			output.write(o.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Only codes present in quoteMap are considered. For each of them, the count of every given
	 * field drops by one, and fields reaching 0 are clamped there and collected. If any field of
	 * the code still has subscribers, only the collected fields are removed for that code;
	 * otherwise the code joins removeList.
	 */
	public synchronized void sendRemoveQuoteCommand(List<String> codes,
			List<String> fields) {
		if(codes == null || codes.size() == 0 || fields == null || fields.size() == 0){
			return;
		}
		while (codes.contains("")) {// Remove empty item
			codes.remove("");
		}
		if (codes.size() == 0) {// Prevent codes is null
			return;
		}
		header = "-1";
		this.commandType = "1";
		List<String> removeList = new ArrayList<String>();
		HashMap<String, List<String>> unsubcribedMap = new HashMap<String, List<String>>();
		for (String code : codes) {
			HashMap hashMap = (HashMap) quoteMap.get(code);
			if (hashMap != null) {
				List<String> fieldSet = new ArrayList<String>();
				boolean otherSubscribersExist = false;
				for (String re : fields) {
					Integer count = (Integer) hashMap.get(re);
					if (count != null) {
						count -= 1;
						if (count <= 0) {
							count = 0;
							fieldSet.add(re);
						} else {
							otherSubscribersExist = true;
						}
					}
					hashMap.put(re, count);
				}
				// Example: A -> {bid=2, ask=1} with fields [bid, ask] becomes bid=1, ask=0, so the
				// line written removes only ask from A.
				if(otherSubscribersExist){
				    unsubcribedMap.put(code, fieldSet);
					List<String> singleCode = new ArrayList<String>();
					singleCode.add(code);
				    sendRemoveQuoteBatch(singleCode, fieldSet);
				} else{
					removeList.add(code);
				}
			}
		}
		// A single line removes all fully released codes together with every given field. Nothing
		// is written when removeList is empty.
		sendRemoveQuoteBatch(removeList, fields);
	}

	/**
	 * id should be the value sendAddSortCommand returned. After the header, the line carries "3"
	 * and then the sort field.
	 */
	public synchronized void sendRemoveSortCommand(String addOrRemoveSort, int id,
			String sortField) {
		try {
			output.flush();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		header = "-1";
		this.commandType = addOrRemoveSort;
		buffer = new CsvBuilder();
		appendHeaderWithId(String.valueOf(id));
		buffer.append("3");
		buffer.append(sortField);
		buffer.append('\n');
		try {
			output.write(buffer.toString().getBytes());
		} catch (IOException e1) {
			ProtocolDispatcher.processorNetError(1, tcpType);
		} catch(Exception e) {
			ProtocolDispatcher.processorNetError(1, tcpType);
		}
	}

	/**
	 * Gets the output stream that every send writes to. counter goes back to 0 so request numbers
	 * restart with each connection. If getOutputStream fails, output keeps its previous value.
	 */
	public void setTCPSocket(Socket inputStream) {
		try {
			socket = inputStream;
			output = inputStream.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		counter = 0;
	}

	public void setTcpType(int type) {
		this.tcpType = type;
	}
}
