/*
 * Talks to the alert server for one user and turns its replies into data for the alert screens.
 * Add, modify, delete and search each build a query URL from an endpoint read from resources plus
 * LibUiUtils.uid. They send it through RequestCommand.send4StringData and read the reply with
 * MessageResponseParser, where result code "0" means success; search replies with "-1" or "-3" are
 * handled as having no alerts. Search replies go either through buildAlertGroups, which sorts
 * alerts into triggered-by-day or active-by-code lists for an AlertEditListener, or through
 * mapAlertsByCode, which keeps today's latest triggered alert per code and reaches a Handler as
 * AlertEntry objects. Static state links the calls: monitorCount is rebuilt by each grouping and
 * lowered by listener-backed deletes, and nameCache decides which stock names getAlertes still
 * requests.
 */
package app.pricealert;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import app.alerts.AlertItem;
import app.chart.data.ChartDataUtil;
import app.news.MessageResponseParser;
import app.resources3.StringIds;
import app.stock2.StockCodeCache;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helper exposing alert-related convenience methods. Network flows
 * funnel through {@link RequestCommand} and {@link MessageResponseParser}.
 */
public abstract class AlertManager {

    /**
     * Holds formatted alert metadata for delivery to the UI layer.
     */
    public static class AlertEntry {
        String aid;
        String code;
        String type;
        String value;
        String date;
        String time;

        /**
         * Argument order differs from field order: code, date, time, value, type, aid.
         * requestAlertedCodeMap passes the yyyyMMdd and HH:mm halves of one formatted trigger time
         * as date and time.
         */
        public AlertEntry(String code, String date, String tim, String value, String type, String aid) {
            this.code = code;
            this.time = tim;
            this.value = value;
            this.type = type;
            this.date = date;
            this.aid = aid;
        }

        /**
         * @return stock code
         */
        public String getCode() {
            return code;
        }

        /**
         * @return formatted value string (price/percentage/volume)
         */
        public String getValue() {
            return value;
        }

        /**
         * @return alert description for UI display
         */
        public String getType() {
            return type;
        }

        /**
         * @return alert date in yyyyMMdd
         */
        public String getDate() {
            return date;
        }

        /**
         * @return alert time in HH:mm
         */
        public String getTime() {
            return time;
        }

        /**
         * @return alert identifier
         */
        public String getAid() {
            return aid;
        }
    }

    /**
     * Starts at -1, which getCurMonitorCount reports until a search reply is grouped or
     * getAlerteForQuotePage gets "-1". buildAlertGroups resets it to 0 and recounts on each
     * non-empty reply, and a successful delete that has a listener lowers it by one.
     */
    private static int monitorCount = -1;

    /**
     * These endpoint and name strings are read from resources once, when the class is initialized;
     * each request appends its query parameters to them.
     */
    private static String stockName = LibUiUtils.getString(app.resources.StringIds.com_talrotia_stock_name);
    private static String delUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_alert_url_del);
    private static String searchUrl = LibUiUtils.resources.getString(app.resources.StringIds.com_talrotia_alert_searchMsg);
    private static String addUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_alert_url_add);
    private static String modifyUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_alert_url_modify);
    public static Map alertMap;

    /**
     * Maps stock code to display name. getAlertes asks the quote server only for codes whose entry
     * here is missing or empty; if the map is null, every code is requested.
     */
    static Map nameCache = new HashMap<>();

    /**
     * @return current monitored alert count
     */
    static int getMonitorCount() {
        return monitorCount;
    }

    /**
     * @return the stock name resource string passed to code requests
     */
    static String getStockName() {
        return stockName;
    }

    /**
     * Stores the number of monitored alerts.
     *
     * @param count alert monitor count
     */
    static void setMonitorCount(int count) {
        monitorCount = count;
    }

    /**
     * Builds a mapping of stock code to AlertItem from the provided list.
     *
     * @param alerts source alerts
     * @return code-mapped alerts
     */
    static Map toCodeMap(ArrayList alerts) {
        // Thin wrapper that lets same-package callers reach the private mapping; the result holds
        // only today's triggered alerts, one per code.
        return mapAlertsByCode(alerts);
    }

    /**
     * Buckets alerts into sorted groups for the requested page.
     *
     * @param alerts raw alert list
     * @param type   0 for triggered messages, 1 for price alerts
     * @return grouping map
     */
    static Map toGroups(ArrayList alerts, int type) {
        // Besides returning the groups, the call resets monitorCount and may send delete requests,
        // as buildAlertGroups describes.
        return buildAlertGroups(alerts, type);
    }

    /**
     * Formats a volume string with M/B suffix support.
     *
     * @param raw          volume string
     * @param decimalPlace number of decimal places
     * @return formatted volume text
     */
    static String formatVolumeText(String raw, int decimalPlace) {
        // Used for type "38" values, which mapAlertsByCode leaves unrounded.
        return formatVolume(raw, decimalPlace);
    }

    /**
     * Sends the add request to the alert server.
     *
     * @param code      stock code
     * @param alertType alert type code
     * @param value     trigger value
     * @param listener  data callback
     */
    static void addAlert(String code, String alertType, String value, final AlertEditListener listener) {
        // The query carries product id, user id, code, alert type and trigger value, appended as
        // given; e.g. code 700, type 36, value 5 end the URL with
        // "&code=700&alerttype=36&value=5".
        String add_url = addUrl + "?pid=" + NotificationUtils.getProductID() + "&uid=" + LibUiUtils.uid + "&code=" + code;
        String typeStr = "&alerttype=" + alertType;
        String valueStr = "&value=" + value;
        add_url = add_url + typeStr + valueStr;
        RequestCommand.send4StringData(new Response.Listener<String>() {
            public void onResponse(final String resultString) {
                // An empty body, or a reply the parser turns into an empty map, ends the call
                // without any message to the user.
                if (!TextUtils.isEmpty(resultString)) {
                    MessageResponseParser parser = new MessageResponseParser();
                    HashMap resultMap = parser.formatAddMsges(resultString);
                    if (resultMap != null && resultMap.size() > 0) {
                        String resultCode = (String) resultMap.get("resultCode");
                        // Only result code "0" counts as success. On success the alert list is
                        // fetched again as type 1 and handed to the same listener, so the screen
                        // shows the new alert. Without a listener that refresh is skipped, but the
                        // success message still appears.
                        if (resultCode != null && resultCode.equals("0")) {
                            if (null != listener) {
                                getAlertes(1, listener);
                            }
                            AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_success_add));
                        } else {
                            AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_fail_add));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors show the same failure message as a non-zero result code.
                AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_fail_add));
            }
        }, add_url, null);
    }

    /**
     * Fetches alerts for the quote page and shows the edit dialog.
     *
     * @param data popup dialog
     * @param v    anchor view
     * @param code stock code
     */
    public static void getAlerteForQuotePage(final PriceEditPopup data, final View v, final String code) {
        if (null != data) {
            // The popup is shown before the request is sent, with 0 as its second argument, so it
            // does not wait for the server.
            data.show(v, 0, code);
        }
        String url = searchUrl + "?uid=" + LibUiUtils.uid + "&type=1";
        RequestCommand.send4StringData(new Response.Listener<String>() {
            public void onResponse(final String resultString) {
                if (!TextUtils.isEmpty(resultString)) {
                    MessageResponseParser parser = new MessageResponseParser();
                    HashMap resultMap = parser.formatSearchMsges(resultString);
                    ArrayList<String> stockCodeList = new ArrayList<String>();
                    if (resultMap != null && resultMap.size() > 0) {
                        String resultCode = (String) resultMap.get("resultCode");
                        if (resultCode != null && !resultCode.equals("")) {
                            if (resultCode.equals("0")) {
                                ArrayList<HashMap> value = (ArrayList<HashMap>) resultMap.get("list");
                                // The grouping result is discarded; the call runs for its side
                                // effects. It recounts monitorCount over active alerts and sends
                                // deletes for SH./SZ. alerts that fail the quote-type check.
                                toGroups(value, 1);
                            } else if (resultCode.equals("-1")) {
                                // The server has no alerts, so the count becomes 0 and later reads
                                // no longer see -1 or an older count.
                                setMonitorCount(0);
                            } else if (resultCode.equals("-3")) {
                            }
                        }
                    }
                }
            }
        }, null, url, null);
    }

    /**
     * Fetches and groups alerts for pricewatch pages.
     *
     * @param type     data type (0 for triggered messages, 1 for price alerts)
     * @param listener data callback
     */
    public static void getAlertes(final int type, final AlertEditListener listener) {
        // The request always asks for type=1; the type argument only chooses how buildAlertGroups
        // sorts and groups the reply.
        String url = searchUrl + "?uid=" + LibUiUtils.uid + "&type=1";

        RequestCommand.send4StringData(new Response.Listener<String>() {
            public void onResponse(final String resultString) {
                // As in the other search calls, an empty body notifies nobody.
                if (!TextUtils.isEmpty(resultString)) {
                    MessageResponseParser parser = new MessageResponseParser();
                    HashMap resultMap = parser.formatSearchMsges(resultString);
                    ArrayList<String> stockCodeList = new ArrayList<String>();
                    if (resultMap != null && resultMap.size() > 0) {
                        String resultCode = (String) resultMap.get("resultCode");
                        if (resultCode != null && !resultCode.equals("")) {
                            if (resultCode.equals("0")) {
                                ArrayList<HashMap> value = (ArrayList<HashMap>) resultMap.get("list");
                                Map items = toGroups(value, type);
                                // buildAlertGroups adds "codeList" whenever the list it gets is
                                // non-empty, even when it keeps nothing, so null here means the
                                // server list was null or empty.
                                stockCodeList = (ArrayList<String>) items.get("codeList");
                                if (stockCodeList == null) {
                                    stockCodeList = new ArrayList<String>();
                                    // No alerts: the listener gets null data, as for "-1".
                                    items = null;
                                }
                                // Builds a comma-joined string of the codes with no cached name,
                                // trailing comma included; e.g. uncached codes 700 and SH.600000
                                // give "700,SH.600000,". When every name is cached the string
                                // stays empty, but the request below is still sent.
                                String stockCode = "";
                                int size = stockCodeList.size();
                                for (int i = 0; i < size; i++) {
                                    String code = stockCodeList.get(i);
                                    if ((nameCache == null) || TextUtils.isEmpty((String) nameCache.get(code))) {
                                        stockCode += code + ",";
                                    }
                                }
                                // The name request is sent without callbacks, and the listener is
                                // notified right after it without waiting for names.
                                RequestCommand.send4CodesData(getStockName(), stockCode, null, null, false);
                                if (null != listener) {
                                    // For type 0, items holds "data" (day to alert list) and
                                    // "sections" (days, newest first); for type 1, "data" is the
                                    // sorted list of at most 20 active alerts.
                                    listener.setData(items, stockCodeList);
                                }
                            } else if (resultCode.equals("-1")) {
                                // "-1" and "-3" both give the listener null data and an empty code
                                // list, the same as a "0" reply with no alerts. Other codes notify
                                // nobody.
                                if (null != listener) {
                                    listener.setData(null, stockCodeList);
                                }
                            } else if (resultCode.equals("-3")) {
                                if (null != listener) {
                                    listener.setData(null, stockCodeList);
                                }
                            }
                        }
                    }
                }
            }
        }, null, url, null);
    }

    /**
     * Returns the most recently parsed monitor count.
     */
    public static int getCurMonitorCount() {
        // Returns the same value as getMonitorCount but is public for callers outside the package;
        // -1 means no count has been set yet.
        return monitorCount;
    }

    /**
     * @return display names keyed by alert type code
     */
    public static HashMap<String, String> getTypeNames() {
        // Builds a new map on each call, with labels read from resources at that moment. The keys
        // are the six alert types that AlertComparator ranks; any other type code looks up to
        // null.
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("36", LibUiUtils.getString(StringIds.com_talrotia_price_chg_per));
        names.put("38", LibUiUtils.getString(StringIds.com_talrotia_price_volume));
        names.put("40", LibUiUtils.getString(StringIds.com_talrotia_price_chg));
        names.put("52", LibUiUtils.getString(StringIds.com_talrotia_price_ask));
        names.put("53", LibUiUtils.getString(StringIds.com_talrotia_price_bid));
        names.put("202", LibUiUtils.getString(StringIds.com_talrotia_price_to_call));
        return names;
    }

    /**
     * Sends the delete request to remove an alert.
     */
    static void deleteAlert(final String aid, final int position, final AlertEditListener listener) {
        // This local name shadows the static field, so the field has to be read through the class
        // name.
        String delUrl = AlertManager.delUrl + "?aid=" + aid;
        // Loading is turned on before sending. Each failure path turns it off, while the success
        // path only tells the listener to remove the row.
        if (listener != null) listener.showLoading(true);
        RequestCommand.send4StringData(new Response.Listener<String>() {
            public void onResponse(final String resultString) {
                if (!TextUtils.isEmpty(resultString)) {
                    MessageResponseParser parser = new MessageResponseParser();
                    int resultCode = parser.formatDelMsg(resultString);
                    // For delete replies the parser returns an int code rather than a map; -3 and
                    // -1 are failures.
                    if ((resultCode == -3) || (resultCode == -1)) {
                        if (listener != null) listener.showLoading(false);
                        AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_fail_del));
                    } else if (resultCode == 0) {
                        // With no listener, as in the deletes buildAlertGroups sends with position
                        // -1, success shows no message and leaves monitorCount unchanged. Those
                        // alerts were never counted.
                        if (null == listener) {
                            return;
                        }
                        AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_success_del));
                        // The caller supplies the row index. The count then drops by one, e.g.
                        // from 5 to 4, to match the removed active alert.
                        listener.delPasAtPosition(position);
                        setMonitorCount(getMonitorCount() - 1);
                    }
                } else {
                    AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_fail_del));
                    if (listener != null) listener.showLoading(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) listener.showLoading(false);
                AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_fail_del));
            }
        }, delUrl, null);
    }

    /**
     * Sends the modify request to update an existing alert.
     *
     * @param code      stock code
     * @param aid       alert identifier
     * @param alertType alert type code
     * @param value     trigger value
     * @param listener  callback listener
     */
    static void modifyAlert(final String code, final String aid, final String alertType, final String value, final AlertEditListener listener) {
        // Unlike add, the modify URL also carries the alert id, which names the alert to change;
        // the other parameters match addAlert.
        String modify_url = modifyUrl + "?aid=" + aid + "&uid=" + LibUiUtils.uid + "&pid=" + NotificationUtils.getProductID() + "&alerttype=" + alertType + "&code=" + code + "&value=" + value;

        RequestCommand.send4StringData(new Response.Listener<String>() {
            public void onResponse(final String resultString) {
                if (!TextUtils.isEmpty(resultString)) {
                    MessageResponseParser parser = new MessageResponseParser();
                    HashMap resultMap = parser.formatModifyMsges(resultString);
                    if (resultMap != null && resultMap.size() > 0) {
                        String resultCode = (String) resultMap.get("resultCode");
                        // Success shows a message and calls editSuccess. A non-"0" code shows the
                        // failure message, and a reply parsed to an empty map shows nothing.
                        if (resultCode != null && resultCode.equals("0")) {
                            AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_success_modify));
                            if (null != listener) {
                                listener.editSuccess();
                            }
                        } else {
                            AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_fail_modify));
                        }
                    }
                } else {
                    // An empty body counts as failure here, whereas addAlert stays silent on one.
                    AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_fail_modify));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_fail_modify));
            }
        }, modify_url, null);
    }

    /**
     * Converts parsed search list into a code-mapped alert set, keeping the
     * latest triggered alert of the current trade day per code.
     */
    private static Map mapAlertsByCode(ArrayList list) {
        // A null or empty list gives an empty map, never null.
        Map map = new HashMap<>();
        if (list != null && list.size() > 0) {
            for (HashMap item : (ArrayList<HashMap>) list) {
                if (item != null && item.size() > 0) {
                    AlertItem alertItem = new AlertItem();
                    String status = (String) item.get("status");
                    if (status != null && !status.equals("")) {
                        // Only these five statuses pass, the same set buildAlertGroups treats as
                        // triggered for type 0; items with any other status are skipped.
                        if (status.equalsIgnoreCase("SS")
                                || status.equalsIgnoreCase("SF")
                                || status.equalsIgnoreCase("NS")
                                || status.equalsIgnoreCase("CM")
                                || status.equalsIgnoreCase("PS")) {
                            // Every item that passes the status check needs a "stock" entry.
                            // Numeric codes are rebuilt from their int value, so "00700" becomes
                            // "700", while prefixed codes such as "SH.600000" stay as they are.
                            String code = ((String) item.get("stock")).toString();
                            if (StringUtil.isNumeric(code)) {
                                int iCode = StringUtil.parseToInt(code);
                                code = "" + iCode;
                            }
                            String time = (String) item.get("triggerTime");
                            AlertItem mapChild = (AlertItem) map.get(code);
                            if (mapChild != null) {
                                String previousTime = mapChild.getTriggerTime();
                                // Trigger times are compared as strings, which matches numeric
                                // order for millisecond strings of equal length. A strictly later
                                // stored time wins; an equal or earlier stored one is replaced by
                                // this item if it passes the day check below.
                                if (previousTime.compareTo(time) > 0) {
                                    continue;
                                }
                            }

                            // Alerts triggered before the time LibUiUtils derives from the code's
                            // current trade day are dropped, so each code keeps only a trigger
                            // from that day.
                            long timeL = StringUtil.parseToLong(time);
                            long todayL = LibUiUtils.praseTradeDayToLongTime(ChartDataUtil.getToday(code));
                            if (todayL > timeL) {
                                continue;
                            }
                            // The item goes into the map before its fields are filled; it is the
                            // same object, so the map sees the filled values.
                            map.put(code, alertItem);
                            alertItem.setCode(code);
                            alertItem.setId((String) item.get("aid"));
                            String alertType = (String) item.get("alerttype");
                            alertItem.setAlerttype(alertType);
                            alertItem.setPid((String) item.get("pid"));
                            alertItem.setStatus(status);
                            alertItem.setTriggerTime(time);
                            String triggerValue = (String) item.get("triggerValue");
                            // Codes with an SH. or SZ. prefix round to 2 decimals and all others
                            // to 3; e.g. "12.34567" keeps two decimals for SH.600000 and three for
                            // 700.
                            int decimal = 3;
                            if (code.startsWith("SH.") || code.startsWith("SZ.")) {
                                decimal = 2;
                            }
                            // Type "38" values are volumes and stay unrounded;
                            // requestAlertedCodeMap formats them later with formatVolumeText. A
                            // null alert type also leaves the value as received.
                            if (alertType != null && !alertType.equals("38")) {
                                if (triggerValue == null || triggerValue.equals("")) {
                                    triggerValue = "";
                                } else {
                                    triggerValue = StringUtil.formatRoundNumber(triggerValue, decimal);
                                }
                            }
                            alertItem.setTriggerValue(triggerValue);
                            alertItem.setTime((String) item.get("time"));
                            String value = (String) item.get("value");
                            if (alertType != null && !alertType.equals("38")) {
                                if (value == null || value.equals("")) {
                                    value = "";
                                } else {
                                    value = StringUtil.formatRoundNumber(value, decimal);
                                }
                            }
                            alertItem.setValue(value);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Groups raw alerts into triggered/active lists used by the UI pages.
     */
    private static Map buildAlertGroups(ArrayList alerts, int type) {
        // Type 0 keeps triggered alerts grouped by day, type 1 keeps up to 20 active alerts, and
        // any other type keeps none but still returns an empty codeList. A null or empty input
        // returns an empty map and leaves monitorCount unchanged.
        Map items = new HashMap<>();
        if (alerts != null && alerts.size() > 0) {
            ArrayList<AlertItem> kept = new ArrayList<>();
            ArrayList<AlertItem> toDelete = new ArrayList<>();
            // The count is rebuilt from zero on each non-empty reply. For type 1 it counts kept
            // active alerts; for type 0 it counts every item whose status is non-empty and not one
            // of the triggered five.
            setMonitorCount(0);
            for (HashMap item : (ArrayList<HashMap>) alerts) {
                // Once 20 active alerts are kept for type 1 the loop ends, so later items are
                // neither counted nor scheduled for deletion.
                if (1 == type && kept.size() == 20) {
                    break;
                }
                if (item != null && item.size() > 0) {
                    AlertItem alertItem = new AlertItem();
                    String status = (String) item.get("status");
                    if (status != null && !status.equals("")) {
                        if (type != 0) {
                            if (type == 1) {
                                // For type 1 only statuses U and M are considered; all others are
                                // dropped without being counted.
                                if (status.equalsIgnoreCase("U") || status.equalsIgnoreCase("M")) {
                                    if (kept.size() == 20) {
                                        continue;
                                    }
                                    // For type 1, an active (U/M) alert on a SH. or SZ. code is
                                    // collected only when the matching quote-type check passes.
                                    // Otherwise it goes to toDelete, is left out of the count and
                                    // the list, and is deleted on the server below.
                                    if (((String) item.get("stock")).startsWith("SH.") && !ConfigurationUtils.isShQuoteTypeSs()) {
                                        toDelete.add(alertItem);
                                    } else if (((String) item.get("stock")).startsWith("SZ.") && !ConfigurationUtils.isSzQuoteTypeSs()) {
                                        toDelete.add(alertItem);
                                    } else {
                                        setMonitorCount(getMonitorCount() + 1);
                                        kept.add(alertItem);
                                    }
                                }
                            }
                        } else if (status.equalsIgnoreCase("SS") || status.equalsIgnoreCase("SF") || status.equalsIgnoreCase("NS") || status.equalsIgnoreCase("CM") || status.equalsIgnoreCase("PS")) {
                            // Type 0 keeps the five triggered statuses, and every other non-empty
                            // status adds one to monitorCount.
                            kept.add(alertItem);
                        } else {
                            setMonitorCount(getMonitorCount() + 1);
                        }
                    }
                    // Fields are filled for every non-empty item, including those only counted or
                    // placed in toDelete; the later deletes need their ids.
                    alertItem.setId((String) item.get("aid"));
                    String alertType = (String) item.get("alerttype");
                    alertItem.setAlerttype(alertType);
                    // A "stock" entry is needed for every non-empty item in both types, including
                    // items that are not kept.
                    String code = ((String) item.get("stock")).toString();
                    if (StringUtil.isNumeric(code)) {
                        int iCode = StringUtil.parseToInt(code);
                        code = "" + iCode;
                    }
                    alertItem.setCode(code);
                    int decimal = 3;
                    if (code.startsWith("SH.") || code.startsWith("SZ.")) {
                        decimal = 2;
                    }
                    alertItem.setPid((String) item.get("pid"));
                    alertItem.setStatus(status);
                    // Trigger time and trigger value are set only for type 0, whose sort and day
                    // grouping read the trigger time as epoch milliseconds.
                    if (type == 0) {
                        alertItem.setTriggerTime((String) item.get("triggerTime"));
                        String value = (String) item.get("triggerValue");
                        if (alertType != null && !alertType.equals("38")) {
                            if (value == null || value.equals("")) {
                                value = "";
                            } else {
                                value = StringUtil.formatRoundNumber(value, decimal);
                            }
                        }
                        alertItem.setTriggerValue(value);
                    }
                    alertItem.setTime((String) item.get("time"));
                    String alertValue = (String) item.get("value");
                    if (alertType != null && !alertType.equals("38")) {
                        if (alertValue == null || alertValue.equals("")) {
                            alertValue = "";
                        } else {
                            alertValue = StringUtil.formatRoundNumber(alertValue, decimal);
                        }
                    }
                    alertItem.setValue(alertValue);
                }
            }

            // Day keys are yyyy-MM-dd strings formatted from each trigger time.
            DateFormat df = StringUtil.getSimpleDateFormat("yyyy-MM-dd");
            Map byDate = new HashMap<>();
            ArrayList<String> codeList = new ArrayList<String>();
            ArrayList<String> timeList = new ArrayList<String>();
            if (kept.size() >= 1) {
                // Sorting first means type 0 meets days newest first, so "sections" lists dates in
                // descending order. Type 1 alerts follow AlertComparator's code, type and value
                // order.
                Collections.sort(kept, new AlertComparator(type));
                for (AlertItem item : kept) {
                    if (type == 0) {
                        String trriggertime = item.getTriggerTime();
                        // Each trigger time must parse as a long. Alerts on the same day share one
                        // list, and a day is added to timeList only when its list is created.
                        String date = df.format(new Date(Long.valueOf(trriggertime)));
                        ArrayList<AlertItem> list = (ArrayList<AlertItem>) byDate.get(date);
                        if (list == null) {
                            list = new ArrayList<>();
                            list.add(item);
                            byDate.put(date, list);
                            timeList.add(date);
                        } else {
                            list.add(item);
                        }
                    }

                    // codeList follows the sorted order and repeats a code once for each of its
                    // kept alerts.
                    codeList.add(item.getCode());
                }
            }

            // codeList is present for every non-empty input; getAlertes relies on this to
            // recognise an empty reply.
            items.put("codeList", codeList);
            if (type == 0) {
                items.put("data", byDate);
                items.put("sections", timeList);
            } else if (type == 1) {
                items.put("data", kept);
            }

            // alerts of markets without the required quote type are removed on the server
            if (toDelete.size() > 0) {
                // One request is sent per filtered alert after grouping, with no listener and
                // position -1, so these deletes show no message and do not change monitorCount.
                for (AlertItem item : toDelete) {
                    deleteAlert(item.getId(), -1, null);
                }
            }
            return items;
        }
        return items;
    }

    /**
     * Formats a volume string with K/M/B suffix support.
     *
     * @param volume       raw volume string
     * @param decimalPlace decimal places to keep
     * @return formatted volume text
     */
    private static String formatVolume(String volume, int decimalPlace) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(volume)) {
            volume = "";
        } else {
            double volumeDou = StringUtil.formatKMBToDouble(volume);
            // Only values of 10000 and above are reformatted; smaller ones, e.g. "9500", are
            // returned unchanged.
            if (volumeDou >= 10000) {
                volume = StringUtil.bigNumVolumeFormatEx4Double(volumeDou, decimalPlace, true, 10000);
            }
        }
        return volume;
    }

    /**
     * Validates that the string represents a stock code.
     */
    static boolean isStockCode(String code) {
        // Null or empty is not a stock code.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // Needs at most 5 characters and security type 2 from StockCodeCache. "00700" can pass the
        // length test, while any SH./SZ. prefixed code is too long.
        return (code.length() <= 5 && StockCodeCache.getSecType(code) == 2);
    }

    /**
     * Loads alert data and returns a mapped result through the handler.
     *
     * @param handler callback handler
     * @param what    message what value
     */
    public static void requestAlertedCodeMap(final Handler handler, final int what) {
        // Runs the same search as getAlertes, but mapAlertsByCode reduces the reply to today's
        // latest triggered alert per code.
        String url = searchUrl + "?uid=" + LibUiUtils.uid + "&type=1";
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String resultString) {
                Map entriesByCode = null;
                if (!TextUtils.isEmpty(resultString)) {
                    MessageResponseParser parser = new MessageResponseParser();
                    HashMap resultMap = parser.formatSearchMsges(resultString);
                    if (resultMap != null && resultMap.size() > 0) {
                        String resultCode = (String) resultMap.get("resultCode");
                        if (resultCode != null && !resultCode.equals("")) {
                            if (resultCode.equals("0")) {
                                Map alerts = mapAlertsByCode((ArrayList<HashMap>) resultMap.get("list"));
                                if (alerts != null) {
                                    Map entries = new HashMap<String, AlertEntry>();
                                    HashMap<String, String> typeNames = AlertManager.getTypeNames();

                                    DateFormat simpleDateFormat = StringUtil.getSimpleDateFormat("yyyyMMdd HH:mm");
                                    Set<String> keys = alerts.keySet();

                                    for (String k : keys) {
                                        AlertItem v = (AlertItem) alerts.get(k);
                                        String time = v.getTriggerTime();
                                        // An alert type that getTypeNames does not know gives a
                                        // null type label.
                                        String type = typeNames.get(v.getAlerttype());
                                        String value = v.getValue();
                                        // Volume alerts keep their raw value in mapAlertsByCode
                                        // and are shortened here with 3 decimals.
                                        if ("38".equals(v.getAlerttype())) {
                                            value = formatVolumeText(value, 3);
                                        }
                                        // The trigger time is epoch milliseconds. Formatting it
                                        // with "yyyyMMdd HH:mm" and splitting on the space gives
                                        // the date and time parts the entry stores.
                                        long timel = Long.valueOf(time);
                                        String formatedTime = simpleDateFormat.format(new Date(timel));
                                        String[] splitted = formatedTime.split(" ");
                                        AlertEntry entry = new AlertEntry(k, splitted[0], splitted[1], value, type, v.getId());
                                        entries.put(k, entry);
                                    }
                                    entriesByCode = entries;
                                }
                            } else if (resultCode.equals("-1")) {
                            } else if (resultCode.equals("-3")) {
                            }
                        }
                    }
                }
                // A message is sent for every reply that reaches this listener, empty or not. obj
                // is null unless the result code was "0", so the handler must accept null.
                Message msg = new Message();
                msg.what = what;
                msg.obj = entriesByCode;
                handler.sendMessage(msg);
            }
        }, null, url, null);
    }

    /**
     * Orders kept alerts for buildAlertGroups: type 0 by trigger time, newest first, and type 1 by
     * code, then alert type, then value. For any other type all alerts compare equal.
     */
    static class AlertComparator implements Comparator<AlertItem> {
        int sortType;
        /**
         * Filled only for type 1; the index of each type in this list sets its rank in compare.
         */
        private List sortOrder = new ArrayList();

        AlertComparator(int type) {
            this.sortType = type;
            if (this.sortType == 1) {
                this.sortOrder.clear();
                this.sortOrder.add("202");
                this.sortOrder.add("38");
                this.sortOrder.add("36");
                this.sortOrder.add("40");
                this.sortOrder.add("52");
                this.sortOrder.add("53");
            }
        }

        /**
         * Compares two alerts according to the configured sort mode.
         */
        @Override
        public final int compare(AlertItem a, AlertItem b) {
            int ret = 0;
            if (this.sortType == 0) {
                if (!(a.getTriggerTime() == null || b.getTriggerTime() == null)) {
                    try {
                        long aTrigger = Long.valueOf(a.getTriggerTime());
                        long bTrigger = Long.valueOf(b.getTriggerTime());
                        // Times are compared at whole-second precision, newest first; e.g. 5500
                        // and 5900 both become 5 and compare equal, so Collections.sort, being
                        // stable, keeps their input order.
                        aTrigger = aTrigger / 1000;
                        bTrigger = bTrigger / 1000;
                        if (bTrigger > aTrigger) {
                            ret = 1;
                        } else if (bTrigger < aTrigger) {
                            ret = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.sortType == 1) {
                if (!(a.getCode() == null || b.getCode() == null)) {
                    String aCode = a.getCode();
                    String bCode = b.getCode();
                    // Only the part after the first dot is compared, so market prefixes are
                    // ignored: "SH.600000" and "SZ.000001" compare as 600000 and 1.
                    if (aCode.contains(".")) {
                        aCode = aCode.substring(aCode.indexOf(".") + 1);
                    }
                    if (bCode.contains(".")) {
                        bCode = bCode.substring(bCode.indexOf(".") + 1);
                    }
                    // The long difference is turned back into an int through a string; e.g. 600000
                    // - 1 = 599999 puts the SH. code after the SZ. one. Only the sign matters to
                    // the sort.
                    ret = StringUtil.parseToInt(StringUtil.parseToLong(aCode) - StringUtil.parseToLong(bCode) + "", 0);
                    String aType;
                    String bType;
                    if (ret == 0 && a.getAlerttype() != null && b.getAlerttype() != null) {
                        aType = a.getAlerttype();
                        bType = b.getAlerttype();
                        int aTypeSort = this.sortOrder.indexOf(aType);
                        int bTypeSort = this.sortOrder.indexOf(bType);
                        if (!(aTypeSort == -1 || bTypeSort == -1)) {
                            // Types are ranked by reverse sortOrder index: "53" (index 5) comes
                            // before "52", then "40", "36", "38" and "202". If either type is
                            // missing from sortOrder, ret stays 0.
                            ret = bTypeSort - aTypeSort;
                        }
                        if (ret == 0 && a.getValue() != null && b.getValue() != null) {
                            String aValue = a.getValue();
                            String bValue = b.getValue();
                            Double aDou = StringUtil.formatKMBToDouble(aValue);
                            Double bDou = StringUtil.formatKMBToDouble(bValue);
                            if (aDou != null && bDou != null) {
                                // Values sort ascending, but the difference is truncated to int,
                                // so "10.2" and "10.8" give -0.6, which becomes 0 and counts as
                                // equal.
                                ret = (int) (aDou - bDou);
                            }
                        }
                    }
                }
            }
            return ret;
        }
    }
}
