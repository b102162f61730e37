package app.quote.process;

import app.talrotia.model.FieldValue;
import app.talrotia.model.StructList;
import app.talrotia.url.QuoteFormatter;
import app.talrotia.widget.Quote108Loader;
import app.protocol.ProtocolProcessor;

import android.os.Handler;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BatchQuoteProcessor extends ProtocolProcessor {
    /**
     * Shared by every instance and only touched under LibUiUtils.syncLock; holds QuoteQueue
     * batches not yet posted to a fragment.
     */
    public static List pendingQueues = new ArrayList<>();
    boolean hasStarted = false;
    boolean sendEnabled = true;
    /**
     * Null until setBrokerNameSender is called; while null, a 108 or 458 row throws inside the
     * per-row try and is dropped.
     */
    Quote108Loader brokerNameSender;
    double lastValue = 0, flushDelayMs = 600;
    int skippedCount = 0, batchCount = 0;
    DecimalFormat priceFormat = new DecimalFormat("####0.0##");

    /**
     * Uses the same lock as process, so a batch being added at the same moment is either fully
     * kept or fully cleared.
     */
    public static void clearCacheMap() {
        synchronized (LibUiUtils.syncLock) {
            pendingQueues.clear();
            LibUiUtils.loadingFlag = false;
        }
    }

    public static void refreshScreen() {
        synchronized (LibUiUtils.syncLock) {
            // Posting is allowed when the quote type is not the HK SS type, or when a dynamic
            // token is in use and no session, reconnect or loading flag is set; otherwise the
            // queues wait for a later call.
            if (!ConfigurationUtils.isHkQuoteTypeSs() || (LibUiUtils.useDynamicToken && !LibUiUtils.sessionActiveFlag && !LibUiUtils.reconnectFlag && !LibUiUtils.loadingFlag)) {
                if (pendingQueues.size() != 0 && LibUiUtils.primaryFragment != null) {
                    // Copies before clearing, so the handler gets its own list while pendingQueues
                    // can keep filling.
                    List queues = new ArrayList();
                    queues.addAll(BatchQuoteProcessor.pendingQueues);
                    pendingQueues.clear();
                    // Unlike process, queues stay cached here while no primaryFragment exists.
                    Handler handler = LibUiUtils.primaryFragment.handler;
                    handler.sendMessage(handler.obtainMessage(-1, queues));
                }
            }
        }
    }

    /**
     * Builds one record from a CSV row: field name i maps to a one-element StructList holding
     * value[i]. If LibUiUtils.fieldCountMap lists that field for this flag, the same FieldValue is
     * also appended under each of the mapped keys. Example: fields [A,B] with A mapped to {X},
     * gives X=[a], A=[a], B=[b]. A value array shorter than fields throws to the caller.
     */
    public synchronized QuoteStruct construct(String flagValue, Vector<String> fields, String[] value, boolean isSnapShot) {
        QuoteStruct quoteStruct = new QuoteStruct(flagValue);
        Map<String, Object> valueByField = quoteStruct.getFieldValueMap();
        Map fieldMappings = LibUiUtils.fieldCountMap;
        Map<String, Map<String, String>> currFieldMap = (Map) fieldMappings.get(flagValue);
        for (int i = 0; i < fields.size(); i++) {
            String fieldName = fields.get(i);
            FieldValue fieldValue = new FieldValue(fieldName);
            fieldValue.setValue(value[i]);
            fieldValue.setSnapshot(isSnapShot);
            if (currFieldMap != null && currFieldMap.containsKey(fieldName)) {
                Map<String, String> copyFields = currFieldMap.get(fieldName);
                if (copyFields != null) {
                    List<String> l = new ArrayList<String>(copyFields.keySet());
                    if (l.size() != 0) {
                        for (int j = 0; j < l.size(); j++) {
                            StructList fields1 = (StructList) valueByField.get(l.get(j));
                            if (fields1 == null)
                                fields1 = new StructList();
                            fields1.add(fieldValue);
                            try {
                                valueByField.put(l.get(j), fields1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.err.println("QuoteProcessor exception");
                            }
                        }
                    }
                }
            }
            // The field's own key is always replaced with a fresh list, so anything appended
            // earlier under a key with that same name is overwritten.
            StructList structList = new StructList();
            structList.add(fieldValue);
            valueByField.put(fields.get(i), structList);
        }


        return quoteStruct;
    }

    @Override
    public void process(Vector<String> data) {
        Vector<String> tmp;
        readHeader(data);
        // Returns before the cache step, so a response with no field row queues nothing.
        if (data.size() <= 1) {
            return;
        }
        tmp = readLine(data.get(1));
        QuoteQueue info = new QuoteQueue();
        for (int i = 2; i < data.size(); i++) {
            String aData = data.get(i);
            try {
                String[] val = StringUtil.buildCsvArray(aData);
                String flagValue = val[flagIndex];
                // Routing depends only on the second field name; a 458 row stores its name under
                // the flag plus "_US", which keeps it apart from a 108 name with the same flag.
                if (tmp.size() > 1 && tmp.get(1).equals("108") && val.length > 1) {
                    brokerNameSender.finishInitBrokerNames(flagValue, val[1], true);
                } else if (tmp.size() > 1 && tmp.get(1).equals("458") && val.length > 1) {
                    brokerNameSender.finishInitBrokerNames(flagValue + "_US", val[1], true);
                } else {
                    // Values are marked as snapshot data whenever subType is non-null and
                    // non-empty.
                    QuoteStruct quoteStruct = construct(flagValue, tmp, val, subType != null && !subType.equals(""));
                    //process quoteStruct.
                    QuoteFormatter.getInstance().formatStruct(flagValue, quoteStruct);
                    info.addStruct(quoteStruct);
                }

            } catch (Exception e) {
                // A failing row, such as one too short for flagIndex, is printed and skipped; the
                // rest of the batch still goes on.
                e.printStackTrace();
            }
        }

        synchronized (LibUiUtils.syncLock) {
            // cache
            pendingQueues.add(info);
            if (!ConfigurationUtils.isHkQuoteTypeSs() || (LibUiUtils.useDynamicToken && !LibUiUtils.sessionActiveFlag && !LibUiUtils.reconnectFlag && !LibUiUtils.loadingFlag)) {
                List queues = new ArrayList();
                queues.addAll(pendingQueues);
                pendingQueues.clear();
                BaseLibFragment fragment = LibUiUtils.primaryFragment;
                // pendingQueues is already cleared at this point, so when no fragment exists the
                // drained queues are not kept.
                if (fragment != null) {
                    Handler handler = fragment.handler;
                    handler.sendMessage(handler.obtainMessage(-1, queues));
                }
            }
        }
    }

    public void setBrokerNameSender(Quote108Loader brokerNameSender) {
        this.brokerNameSender = brokerNameSender;
    }
}
