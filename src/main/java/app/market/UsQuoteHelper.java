/*
 * Static helpers for US quote screens. They build the exchange filter string for sort requests,
 * turn one-letter trade status codes and server timestamps into display text, request the current
 * trade status, and copy numbered quote fields into a PorDataStruct. sendTradeStatus writes the
 * shared static fields tradeStatus and lastUpdateTime from its callbacks and notifies the caller's
 * Handler with message 11113. handUSRemark and UsRankListFragment read those fields afterwards to
 * build the remark text. Until a response arrives, tradeStatus stays empty, so getUsStatus shows
 * "--".
 */
package app.market;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.resources3.StringIds;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public abstract class UsQuoteHelper {

    private static SimpleDateFormat THdateFormat = StringUtil.getSimpleDateFormat("dd/MM/yyyy HH:mm");
    private static SimpleDateFormat usdateFormat = StringUtil.getSimpleDateFormat("MM-dd HH:mm");
    public static String lastUpdateTime = "";
    public static String tradeStatus = "";

    /**
     * Reformats a day/month/year timestamp into month-day form with the year dropped.
     * DateFormat.parse(String) ignores any text after the pattern, so extra tokens are lost. Empty
     * or null input gives "", and unparsable input is returned unchanged.
     */
    public static String formatTime(String time) {
        if (StringUtil.isEmpty(time))
            return "";

        try {
            Date date = THdateFormat.parse(time);
            return usdateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Joins the six fixed exchange terms and each extra term into one parenthesised,
     * pipe-separated string; for example, getFilters("36>0") ends in "|451=IEX|36>0)". When called
     * with no arguments, params is an empty array and only the exchange terms appear.
     */
    public static String getFilters(String... params) {
        StringBuilder filters = new StringBuilder("451=NYSE|451=NASDAQ|451=ARCA|451=NYSE-M|451=BZX|451=IEX");
        if (params != null) {
            for (String param : params) {
                filters.append("|").append(param);
            }
        }

        return "(" + filters + ")";
    }

    /**
     * Maps the five known one-letter codes to string resources; null, empty or any other code
     * gives "--".
     */
    public static String getUsStatus(String trade_stutes) {
        if (!TextUtils.isEmpty(trade_stutes)) {
            switch (trade_stutes) {
                case "N":
                    return LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_N);
                case "P":
                    return LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_P);
                case "R":
                    return LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_R);
                case "O":
                    return LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_O);
                case "C":
                    return LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_C);
            }
        }
        return "--";
    }

    /**
     * Updates the static header views held by TabbedFragment and skips any that are null.
     * Streaming shows only the status text. Otherwise the label reads the last-update or delayed
     * prefix, chosen by the real-time setting, followed by the status, a space, lastUpdateTime, a
     * comma and the provider remark.
     */
    public static void handUSRemark(boolean isStreaming) {
        if (TabbedFragment.firstLayout != null)
            TabbedFragment.firstLayout.setVisibility(View.VISIBLE);
        if (isStreaming) {
            if (TabbedFragment.firstLabel != null) {
                TabbedFragment.firstLabel.setVisibility(View.VISIBLE);
                TabbedFragment.firstLabel.setText(UsQuoteHelper.getUsStatus(UsQuoteHelper.tradeStatus));
            }
        } else {
            if (TabbedFragment.firstLabel != null) {
                TabbedFragment.firstLabel.setVisibility(View.VISIBLE);
                TabbedFragment.firstLabel.setText((ConfigurationUtils.isUSQuoteTypeRT() ? LibUiUtils.getString(StringIds.com_talrotia_tip_last_update) : LibUiUtils.getString(StringIds.com_talrotia_tip_dl15))
                        + UsQuoteHelper.getUsStatus(UsQuoteHelper.tradeStatus) + " "
                        + UsQuoteHelper.lastUpdateTime + LibUiUtils.getString(StringIds.comma) + LibUiUtils.getString(StringIds.remark_provided_by_talrotia));
            }
        }

    }

    /**
     * 报价请求US Trade Status
     */
    public static void sendTradeStatus(Handler mHandler) {
        RequestApi.requestUSTradeStute(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue queue) {
                // Only a struct coded "US" that carries field 302 counts. Each such match stores
                // its value in tradeStatus and posts message 11113, which UsRankListFragment
                // handles by redrawing its footer.
                if (queue.size() > 0) {
                    for (QuoteStruct t : queue.getQueue()) {
                        if ("US".equals(t.getCode())) {
                            if (t.getFieldValueMap().containsKey("302")) {
                                tradeStatus = QuoteUtils.getStringFromMap(t.getFieldValueMap(), "302");
                                mHandler.sendEmptyMessage(11113);
                            }
                        }
                    }
                }
            }

            @Override
            public void handleTime(String[] times) {
                String date;
                // Needs at least two entries and uses the second. The third space-separated token
                // of that value, if any, is re-appended after formatTime because the date parse
                // drops it. A value without a third token ends in a trailing space.
                if (times != null && times.length > 1) {
                    lastUpdateTime = times[1];
                    date = lastUpdateTime != null && lastUpdateTime.split(" ").length > 2 ? lastUpdateTime.split(" ")[2] : "";
                    lastUpdateTime = formatTime(lastUpdateTime) + " " + date;
                }
            }

            // A failed request leaves tradeStatus and lastUpdateTime at their previous values.
            @Override
            public void errorResponse() {

            }
        });
    }

    /**
     * Always sets the code, then copies only the keys present in the map, so absent fields keep
     * whatever the stock already held. Price fields pass through QuoteUtils.formatUsPrice and the
     * change through formatUsChg.
     */
    public static void setReturnCodeData(String code, PorDataStruct stock, Map<String, Object> map) {
        stock.setCode(code);
        if (map.containsKey("4")) {
            stock.setName(QuoteUtils.getStringFromMap(map, "4"));
        }
        if (map.containsKey("9")) {
            stock.setMthHigh(QuoteUtils.formatUsPrice(map.get("9")));
        }
        if (map.containsKey("10")) {
            stock.setMthLow(QuoteUtils.formatUsPrice(map.get("10")));
        }
        if (map.containsKey("11")) {
            stock.setWkHigh52(QuoteUtils.formatUsPrice(map.get("11")));
        }
        if (map.containsKey("12")) {
            stock.setWkLow52(QuoteUtils.formatUsPrice(map.get("12")));
        }
        if (map.containsKey("49")) {
            stock.setPrvClose(QuoteUtils.formatUsPrice(map.get("49")));
        }
        if (map.containsKey("34")) {
            stock.setNominal(QuoteUtils.formatUsPrice(map.get("34")));
        }
        if (map.containsKey("41")) {
            stock.setHigh(QuoteUtils.formatUsPrice(map.get("41")));
        }
        if (map.containsKey("42")) {
            stock.setLow(QuoteUtils.formatUsPrice(map.get("42")));
        }
        if (map.containsKey("40")) {
            stock.setChg(QuoteUtils.formatUsChg(map.get("40")));
        }
        if (map.containsKey("36")) {
            stock.setChgPercent(StringUtil.formatChgPer(map.get("36"), 2, true));
        }
        if (map.containsKey("286")) {
            stock.setSuspend(QuoteUtils.getStringFromMap(map, "286"));
        }
        if (map.containsKey("223")) {
            stock.setEvent(QuoteUtils.getStringFromMap(map, "223"));
        }
        // The value under 451 picks the source key: exactly "NASDAQ" reads 470, and any other
        // value reads 471.
        if (map.containsKey("451")) {
            String fid = QuoteUtils.getStringFromMap(map, "451");
            stock.setFin_status(QuoteUtils.getStringFromMap(map, "NASDAQ".equals(fid) ? "470" : "471"));
        }
    }
}
