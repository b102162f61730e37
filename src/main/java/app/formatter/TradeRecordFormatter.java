/*
 * Builds and filters a per-stock trade log. formatData takes either a StructList, whose first
 * value formatString reorders from '#'-separated pipe records into comma lines, or a List of comma
 * lines. formatList parses each line with formatRecord and merges the results into the
 * TradeSummary cached for code3. constructFilterList then recomputes totals, filtered records and
 * block-trade figures over all stored records. The filter settings sit in filterConfig, which
 * formatList replaces before matchPeriod and matchTradeType read it.
 */
package app.formatter;

import app.talrotia.model.PercentQuote;
import app.talrotia.model.StructList;
import app.stock2.StockCodeCache;
import com.talrotia.library.android.util.LibUiUtils;
import app.trade2.BlockTradeSummary;
import app.trade2.FilterConfig;
import app.trade2.PriceLevel;
import app.trade2.TradeRecord;
import app.trade2.TradeSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TradeRecordFormatter extends BaseFormatter {

	private static TradeRecordFormatter instance;

	/**
	 * Read by matchTradeType, matchPeriod and constructFilterList, and overwritten on each
	 * formatList call by the config passed in.
	 */
	FilterConfig filterConfig = new FilterConfig();
	/**
	 * Holds the current stock code: it keys resultCache and prefixes struct lines. It is set by
	 * formatData and by formatRecord whenever a code field is present.
	 */
	String code3 = "";

	String[] bidAskTypes = { "All", "A", "B" };

	TradeSummary tradeSummary;

	/**
	 * Maps stock code to its TradeSummary, so records accumulate per code across calls for the
	 * life of the singleton.
	 */
	Map resultCache = new HashMap();

	String tradeDate;

	private TradeRecordFormatter() {

	}

	public static TradeRecordFormatter getInstance() {

		if (instance == null) {
			instance = new TradeRecordFormatter();
		}
		return instance;
	}

	@Override
	public synchronized Object formatData(String code3, String tradeDate, Object data) {

		this.tradeDate = tradeDate;

		if (data instanceof StructList) {

			this.code3 = code3;

			List resultList = new ArrayList();

			// Only struct 0 is read. Its value becomes comma lines that are parsed as struct
			// records, with times kept as given.
			String strValue = ((StructList) data).getStruct(0).getValue();
			List strList = formatString(strValue);
			if (strList != null && !strList.equals("")) {
				resultList.addAll(strList);
			}
			return formatList(resultList, filterConfig, true);
		} else if (data instanceof List) {

			this.code3 = code3;

			return formatList(data, filterConfig, false);
		}

		return null;

	}

	/**
	 * Expects seven comma fields: code, time, transNo, transType, bid/ask flag, volume and price.
	 * Any other count returns a TradeRecord with no fields set.
	 */
	protected TradeRecord formatRecord(String recordLine, boolean isStruct) {

		TradeRecord record = new TradeRecord();

		String[] data = recordLine.split(",");

		if (data.length == 7) {

			if (data[0] != null && !data[0].equals("")) {
				record.setCode(data[0]);
				this.code3 = data[0];
			}

			if (data[1] != null && !data[1].equals("")) {

				if (isStruct) {

					record.setTime(data[1]);

				} else {

					// HTTP times come without colons: "930" becomes "09:30", "1430" becomes
					// "14:30" and "93015" becomes "09:30:15". Other lengths leave the time unset.
					if (data[1].length() == 4 || data[1].length() == 3) {

						if (data[1].length() == 3) {
							record.setTime("0" + data[1].substring(0, 1) + ":"
									+ data[1].substring(1, 3));
						} else {
							record.setTime(data[1].substring(0, 2) + ":"
									+ data[1].substring(2, 4));
						}

					} else if (data[1].length() == 6 || data[1].length() == 5) {

						if (data[1].length() == 5) {
							record.setTime(
									"0" + data[1].substring(0, 1) + ":"
											+ data[1].substring(1, 3) + ":"
											+ data[1].substring(3, 5));
						} else {
							record.setTime(data[1].substring(0, 2) + ":"
									+ data[1].substring(2, 4) + ":"
									+ data[1].substring(4, 6));
						}

					} else {
						System.err
								.println("format time fail in formatRecord method, need change code logic");
					}

				}

			}

			if (data[2] != null && !data[2].equals("")) {
				record.setTransNo(Integer.parseInt(data[2]));
			}

			if (data[3] != null && !data[3].equals("")) {
				record.setTransType(data[3]);
			}

			if (data[4] != null && !data[4].equals("")) {
				if (data[4].equals("A") || data[4].equals("B")) {
					record.setBidAskFlg(data[4]);
				} else {
					// Anything other than "A" or "B", including an empty field, is stored as "-",
					// so every seven-field record carries a flag.
					record.setBidAskFlg("-");
				}
			} else {
				record.setBidAskFlg("-");
			}

			if (data[5] != null && !data[5].equals("")) {
				record.setVolume(Long.parseLong(data[5]));
			}

			if (data[6] != null && !data[6].equals("")) {
				// Prices are kept as integer thousandths, rounded by Math.rint: "12.3456" becomes
				// 12346.
				int roundValue = (int) Math.rint(Double.parseDouble(data[6])
						* 1000);

				record.setPrice(roundValue);
			}
		}

		return record;
	}

	protected List<TradeRecord> formatRecordList(List<String> valueList,
			boolean isStruct) {

		// Null input passes null on to formatList, which then refilters the stored records without
		// adding any.
		if (valueList == null) {
			return null;
		}

		List<TradeRecord> recordList = new ArrayList<TradeRecord>();

		for (int i = 0; i < valueList.size(); i++) {

			TradeRecord record = formatRecord(valueList.get(i), isStruct);

			recordList.add(record);
		}

		return recordList;

	}

	public boolean matchTradeType(String transType) {

		boolean matched = false;

		// Type 0 matches everything, 1 only " ", "U" and "Y", and 2 every other type. Any other
		// setting matches nothing.
		int tradeType = filterConfig.getTradeType();

		if (tradeType == 0) {

			matched = true;

		}

		else if (tradeType == 1) {
			if (transType.equals(" ") || transType.equals("U")
					|| transType.equals("Y")) {

				matched = true;
			} else {
				matched = false;
			}

		}

		else if (tradeType == 2) {
			if (transType.equals(" ") || transType.equals("U")
					|| transType.equals("Y")) {
				matched = false;
			} else {
				matched = true;
			}

		}

		return matched;
	}

	protected boolean matchPeriod(int timeInt) {

		boolean matched = false;

		int period = filterConfig.getTradingPeriod();

		// The cutoff ("120000") is parsed as an HHMMSS number, the same form as the timeInt
		// values.
		int cutoff = Integer.parseInt(LibUiUtils.refreshIntervalMs);

		// Period 1 is above 85959 up to the cutoff inclusive, and period 2 is above the cutoff up
		// to 160001 inclusive. With cutoff 120000, 120000 falls in period 1 and 120001 in period
		// 2.
		if (period == 0) {

			matched = true;

		} else if (period == 1) {

			if (timeInt > 85959 && timeInt <= cutoff) {

				matched = true;
			}

		} else if (period == 2) {

			if (timeInt > cutoff && timeInt <= 160001) {

				matched = true;

			}

		}

		return matched;

	}

	protected List<TradeRecord> filterRecordsList(List<TradeRecord> recordList) {

		List<TradeRecord> resultList = new ArrayList<TradeRecord>();

		resultList = constructFilterList(recordList);

		return resultList;

	}

	public synchronized Object formatList(Object list, FilterConfig config,
			boolean isStuctList) {

		List<String> recordList = (List<String>) list;

		// The summary for the current code is fetched or created first, so even the lookup-only
		// call below registers an empty summary for a new code.
		tradeSummary = (TradeSummary) resultCache.get(code3);

		if (tradeSummary == null) {
			tradeSummary = new TradeSummary();

			resultCache.put(code3, tradeSummary);
		}

		if (list == null && config == null) {
			return tradeSummary;
		}

		if (tradeSummary == null) {
			tradeSummary = new TradeSummary();

			resultCache.put(code3, tradeSummary);
		}

		filterConfig = config;

		List<TradeRecord> filteredRecords = new ArrayList<TradeRecord>();

		List<TradeRecord> newRecords = formatRecordList(recordList,
				isStuctList);

		List<TradeRecord> oldRecords = tradeSummary.getAllRecords();

		List<TradeRecord> oldFilteredRecords = tradeSummary
				.getFilteredRecords();

		if (newRecords != null) {

			// Struct and HTTP batches are merged by different TradeSummary methods. Either way,
			// the whole merged list is filtered again, not just the new batch.
			if (isStuctList) {

				tradeSummary.updateSSRecords(newRecords);

			} else {// http

				tradeSummary.updateHTTPRecords(newRecords);

			}

			filteredRecords = tradeSummary.getAllRecords();

			filteredRecords = filterRecordsList(tradeSummary.getAllRecords());

			tradeSummary.setFilteredRecords(filteredRecords);

		} else if (newRecords == null) {

			filteredRecords = tradeSummary.getAllRecords();

			filteredRecords = filterRecordsList(tradeSummary.getAllRecords());

			tradeSummary.setFilteredRecords(filteredRecords);

		}
		return tradeSummary;
	}

	/**
	 * Walks every record once. It sums volume and turnover into tradeSummary, keeps the records
	 * that pass filterConfig, and feeds trades reaching the block threshold into a new
	 * BlockTradeSummary split by bid/ask and by time around the cutoff.
	 */
	protected List<TradeRecord> constructFilterList(
			List<TradeRecord> recordList) {

		List<TradeRecord> resultList = new ArrayList<TradeRecord>();

		Map PLMap = new TreeMap();

		BlockTradeSummary blockTrade;

		// All records are summed again on every call, so the totals and block-trade figures are
		// rebuilt from zero in both branches.
		if (recordList.size() == tradeSummary.getFilteredRecords().size()) {

			blockTrade = new BlockTradeSummary();

			tradeSummary.setAllVolume((long) 0);
			tradeSummary.setAllTurnover((long) 0);

		} else {

			blockTrade = new BlockTradeSummary();

			tradeSummary.setAllVolume((long) 0);
			tradeSummary.setAllTurnover((long) 0);

		}

		long tuoveroverAmt = filterConfig.getTurnover();

		long volume = filterConfig.getVolume();

		String cutoffStr = LibUiUtils.refreshIntervalMs;

		if (cutoffStr.length() != 4) {
			System.err
					.println("cutoff format is changed, need to chang code logic");
		}

		long totalCount = 0;

		long filteredCount = 0;

		for (int i = 0; i < recordList.size(); i++) {

			TradeRecord record = recordList.get(i);

			if (record.getPrice() != null && record.getVolume() != null) {

				int price = record.getPrice();

				long vol = record.getVolume();

				tradeSummary.updateAllVolume(vol);

				// Turnover is volume times price in thousandths, so 200 shares at 12.5 (12500)
				// give 2500000.
				long turn = vol * price;

				record.setTurnover(turn);

				tradeSummary.updateAllTurnover(turn);

				int cutoff = Integer.parseInt(cutoffStr);

				String time = record.getTime();

				int timeInt;

				// "09:30:15" gives 93015 and "09:30" gives 93000, in HHMMSS form. Records with
				// other time lengths are skipped after their volume and turnover were already
				// added to the totals, so they count in neither totalCount nor the result.
				if (time.length() == 8) {
					timeInt = Integer.parseInt(time.replaceAll(":", ""));

				} else if (time.length() == 5) {
					timeInt = Integer.parseInt(time.replaceAll(":", "")) * 100;
				} else {
					continue;
				}

				totalCount++;
				// With filtering on, a record must meet the volume and turnover minimums, the
				// period and the trade type. With filtering off, every timed record is kept.
				if (filterConfig.isIsneedFilter()) {

					if (record.getVolume() >= volume
							&& record.getTurnover() >= tuoveroverAmt
							&& matchPeriod(timeInt)
							&& matchTradeType(record.getTransType())) {

						resultList.add(record);

						filteredCount++;

					}
				} else {
					resultList.add(record);

					filteredCount++;

				}

				// records at or above the threshold count towards the block trade summary
				if (record.getTurnover() >= (StockCodeCache.lastUpdateTime * 1000)) {

					PriceLevel pl = (PriceLevel) PLMap.get(price);

					if (pl == null) {
						pl = new PriceLevel();

						pl.setPrice(price);
					}

					pl.updateAllVolume(record.getVolume());

					blockTrade.updateAllVolume(record.getVolume());

					blockTrade.updateAllTurnover(record.getTurnover());

					// Block turnover splits four ways: ask or bid, at or before the cutoff or
					// after it. A "-" flag adds to block totals but to none of the four.
					if (record.getBidAskFlg().equals("A")) {

						if (timeInt <= cutoff) {

							blockTrade.updateAskAMTurnover(record.getVolume()
									* price);
						} else if (timeInt > cutoff) {

							blockTrade.updateAskPMTurnover(record.getVolume()
									* price);

						}

					} else if (record.getBidAskFlg().equals("B")) {

						if (timeInt <= cutoff) {

							blockTrade.updateBidAMTurnover(record.getVolume()
									* price);

						} else if (timeInt > cutoff) {

							blockTrade.updateBidPMTurnover(record.getVolume()
									* price);
						}

					}

					PLMap.put(price, pl);

				}

			}

		}

		// True when the filter dropped no timed record, which includes the case where filtering is
		// off.
		if (totalCount == filteredCount) {
			tradeSummary.setContainAllRecord(true);
		} else {
			tradeSummary.setContainAllRecord(false);
		}

		if (blockTrade != null) {

			long bidAMTurnover = blockTrade.getBidAMTurnover();

			long bidPMTurnover = blockTrade.getBidPMTurnover();

			long askAMTurnover = blockTrade.getAskAMTurnover();

			long askPMTurnover = blockTrade.getAskPMTurnover();

			PercentQuote quote = PercentFormatter.getInstance().formatData(
					bidAMTurnover, bidPMTurnover, askAMTurnover,
					askPMTurnover);

			tradeSummary.setBlockTradeRatio(quote);

			int vwap;

			// Block VWAP is turnover over volume, rounded, in price thousandths: 2500000 over 200
			// gives 12500.
			if (blockTrade.getAllVolume() != 0) {
				vwap = (int) Math.rint((blockTrade.getAllTurnover() / blockTrade
						.getAllVolume().doubleValue()));
			} else {
				vwap = 0;
			}

			tradeSummary.setBlockTradeVWAP(vwap);

			tradeSummary.setBlockTrade(blockTrade);

		}

		return resultList;

	}

	@Override
	public List<String> formatString(String data) {

		List resultList = new ArrayList();

		// Each record is expected as price|volume|transType|bidAsk|time|transNo. It is rewritten
		// as code3,time,transNo,transType,bidAsk,volume,price to match formatRecord's seven
		// fields.
		String[] dataStr = data.split("#");

		if (dataStr.length == 0) {
			return resultList;
		}

		for (int i = 0; i < dataStr.length; i++) {

			String[] recordStr = dataStr[i].split("\\|");

			StringBuilder builder = new StringBuilder();

			if (recordStr.length == 6) {

				builder.append(code3);
				builder.append(",");

				// An empty field is dropped along with its comma, so such a line has fewer than
				// seven fields and formatRecord leaves its record empty.
				if (recordStr[4] != null && !recordStr[4].equals("")) {

					builder.append(recordStr[4]);
					builder.append(",");

				}

				if (recordStr[5] != null && !recordStr[5].equals("")) {

					builder.append(recordStr[5]);
					builder.append(",");

				}

				if (recordStr[2] != null && !recordStr[2].equals("")) {

					builder.append(recordStr[2]);
					builder.append(",");

				}

				if (recordStr[3] != null && !recordStr[3].equals("")) {

					builder.append(recordStr[3]);
					builder.append(",");

				}

				if (recordStr[1] != null && !recordStr[1].equals("")) {

					builder.append(recordStr[1]);
					builder.append(",");

				}

				if (recordStr[0] != null && !recordStr[0].equals("")) {

					builder.append(recordStr[0]);

				}

			}

			// A record without six fields still adds an empty string, which becomes one empty
			// TradeRecord.
			resultList.add(builder.toString());

		}

		return resultList;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

}
