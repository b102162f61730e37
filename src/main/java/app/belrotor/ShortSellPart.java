/*
 * Shows a Hong Kong market-breadth panel: four horizontal bars with counts for up, unchanged, down
 * and no-trv buckets, plus short-sell turnover, short-sell ratio, net flow and a date label.
 * sendRequest either subscribes the codes HSIS.AOI and MAIN through QuoteRequestCodes in SS quote
 * mode, or asks RequestApi for data delivered to quoteCallback. quoteCallback flattens each
 * returned QuoteStruct into one map keyed by field ids through setReturnData. It then posts
 * handleUI on the stored handler, which draws the bars and texts from that map. initView must run
 * first, because it finds every view and sets hkQuoteTypeSs, which sendRequest and removeRequest
 * read.
 */
package app.belrotor;

import app.talrotia.model.PercentQuote;
import app.talrotia.model.TradeCountBucket;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import android.content.res.TypedArray;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortSellPart extends CodeDiffRequest {
    View downBar, nochgBar, upBar, noTrvBar;
    TextView downTv, upTv, nochgTv, noTrvTv;
    TextView downValue, upValue, nochgValue, noTrvValue;
    TransTextView shortSellTrvView, shortsellDataView, netflowView, shortSellRatioView;
    private View rootView;
    /**
     * Raw list of code strings subscribed in SS mode, kept so removeRequest can unsubscribe
     * exactly the same codes.
     */
    private List requestCodes = new ArrayList();
    /**
     * Captured once in initView; later configuration changes are not seen until initView runs
     * again.
     */
    private boolean hkQuoteTypeSs;
    /**
     * Row container whose current width sets how long the bars may grow in updateBarValues.
     */
    View upDownValue;

    /**
     * Acts only when key "160" is present; a missing bucket or count becomes -1. If every count is
     * zero or less, the bars are hidden. Otherwise all four are shown and sized, even when some
     * single counts are -1 or 0. Example: up 5 and the rest null give 5, -1, -1, -1, so the bars
     * show.
     */
    private void updateBarsFromStats(Map stats) {
        if (stats.containsKey("160")) {
            TradeCountBucket bucket = (TradeCountBucket) stats.get("160");
            long up = -1;
            long no = -1;
            long down = -1;
            long notrv = -1;
            if (bucket != null) {
                up = (bucket.getUp() == null ? -1 : bucket.getUp());
                no = (bucket.getNo() == null ? -1 : bucket.getNo());
                down = (bucket.getDown() == null ? -1 : bucket.getDown());
                notrv = (bucket.getNoTrv() == null ? -1 : bucket.getNoTrv());
                if (down <= 0 && up <= 0 && no <= 0 && notrv <= 0) {
                    hideBars();
                } else {
                    downBar.setVisibility(View.VISIBLE);
                    upBar.setVisibility(View.VISIBLE);
                    nochgBar.setVisibility(View.VISIBLE);
                    noTrvBar.setVisibility(View.VISIBLE);
                    updateBarValues(up, no, down, notrv);
                }
            } else {
                hideBars();
            }
        }
    }

    /**
     * Each bucket's label text, bar background and value text share one color.
     */
    private void applyBarColors(int upColor, int downColor, int nochgColor, int noTrvColor) {
        upTv.setTextColor(upColor);
        upBar.setBackgroundColor(upColor);
        upValue.setTextColor(upColor);
        nochgTv.setTextColor(nochgColor);
        nochgBar.setBackgroundColor(nochgColor);
        nochgValue.setTextColor(nochgColor);
        downTv.setTextColor(downColor);
        downBar.setBackgroundColor(downColor);
        downValue.setTextColor(downColor);
        noTrvTv.setTextColor(noTrvColor);
        noTrvBar.setBackgroundColor(noTrvColor);
        noTrvValue.setTextColor(noTrvColor);
    }

    /**
     * The width is number times ratio truncated to int, with a floor of 1 pixel so a zero,
     * negative or tiny count still leaves a sliver. Example: 3 times 0.2 is 0.6, which gives width
     * 1; 40 times 2.5 gives 100.
     */
    private void resizeBar(View bar, long number, Double ratio) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bar.getLayoutParams();
        if (number * ratio < 1) {
            layoutParams.width = 1;
        } else {
            layoutParams.width = (int) (number * (double) ratio);
        }
        bar.setLayoutParams(layoutParams);
    }

    private void hideBars() {
        downBar.setVisibility(View.GONE);
        upBar.setVisibility(View.GONE);
        nochgBar.setVisibility(View.GONE);
        noTrvBar.setVisibility(View.GONE);
    }

    private void updateTexts(Map stats) {
        if (stats.containsKey("227")) {
            // Values for "227" that were stored as "" by setReturnData fail to parse here; the
            // catch then leaves the label unchanged.
            DateFormat sdf = StringUtil.getSimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                Date date = sdf.parse((String) stats.get("227"));
                int month = date.getMonth() + 1;
                int day = date.getDate();
                int hour = date.getHours();
                // Month and day are zero-padded to two digits, so month 3 and day 7 show as
                // "(03-07)".
                String sMonth = month < 10 ? ("0" + month) : ("" + month);
                String sDay = day < 10 ? ("0" + day) : ("" + day);
                if (hour < 13) {//am
                    shortsellDataView.setText(LibUiUtils.getString(StringIds.com_talrotia_menu_market_short_sell) + "(" + LibUiUtils.getString(StringIds.com_talrotia_fid_am) + ")");
                } else {
                    shortsellDataView.setText(LibUiUtils.getString(StringIds.com_talrotia_menu_market_short_sell) + "(" + sMonth + "-" + sDay + ")");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (stats.containsKey("455")) {
            PercentQuote percentQuote = (PercentQuote) stats.get("455");
            if (percentQuote != null) {
                // Net flow is bid minus ask, and its sign picks the color through
                // QuoteUtils.getColorByUpDown. Example: bid 120 and ask 80 give 40, formatted with
                // two decimals.
                Double vol = percentQuote.getBid() - percentQuote.getAsk();
                netflowView.setText(StringUtil.formatNumberToStringWithSuffix(vol, 2, true));
                netflowView.setTextColor(QuoteUtils.getColorByUpDown(vol));
            } else {
                // A null quote under "455" clears the previous net-flow text instead of keeping
                // it.
                netflowView.setText("");
            }

        }
        if (stats.containsKey("78")) {
            shortSellTrvView.setText((String) stats.get("78"));
        }
        if (stats.containsKey("419")) {
            // setReturnData has already rounded this to two decimals; here only "%" is added.
            // "12.34" therefore shows as the ratio label followed by "12.34%", all in parentheses.
            String shortSellRatio = (String) stats.get("419");
            shortSellRatio = shortSellRatio + "%";
            shortSellRatioView.setText("(" + LibUiUtils.getString(StringIds.com_talrotia_dashboard_market_ratio) + shortSellRatio + ")");
        }
    }

    /**
     * Returns without change only when all four counts are -1; otherwise each count is shown raw,
     * so a missing one reads "-1". updateBarsFromStats calls this only when at least one count is
     * positive, so max is above zero and the division below is defined.
     */
    private synchronized void updateBarValues(long up, long nochg, long down, long noTrv) {
        if (up == -1 && nochg == -1 && down == -1 && noTrv == -1) {
            return;
        }
        upValue.setText(up + "");
        nochgValue.setText(nochg + "");
        downValue.setText(down + "");
        noTrvValue.setText(noTrv + "");
        TextView maxTv = null;
        // On ties the first match in the up, unchanged, down, no-trv order wins; the tied bars get
        // equal widths either way.
        double max = Math.max(Math.max(up, nochg), Math.max(down, noTrv));
        if (max == up) {
            maxTv = upValue;
        } else if (max == nochg) {
            maxTv = nochgValue;
        } else if (max == down) {
            maxTv = downValue;
        } else if (max == noTrv) {
            maxTv = noTrvValue;
        }
        // scale the bars so the longest one and its label fit in the row
        maxTv.measure(0, 0);
        int tvWidth = maxTv.getMeasuredWidth() + (int) (12 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        // The row width, less the widest label and its padding, is spread over the largest count.
        // Example: a row of 600, a label of 40 and a padding of 20 leave 540; with max 270 the
        // ratio is 2.0, so a count of 135 gets 270 pixels.
        Double ratio = (upDownValue.getWidth() - tvWidth) / max;
        resizeBar(upBar, up, ratio);
        resizeBar(nochgBar, nochg, ratio);
        resizeBar(downBar, down, ratio);
        resizeBar(noTrvBar, noTrv, ratio);
    }

    /**
     * Run through the Runnable that quoteCallback posts; bars are drawn first, then texts, both
     * from the same map.
     */
    public void handleUI(HashMap<String, Object> hashMap) {
        updateBarsFromStats(hashMap);
        updateTexts(hashMap);
    }

    public void initView(LinearLayout parent) {
        hkQuoteTypeSs = ConfigurationUtils.isHkQuoteTypeSs();
        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_shortsell_part, null);
        LibUiUtils.reSizeView(rootView.findViewById(ViewIds.left_top_layout), 0, 100);

        rootView.findViewById(ViewIds.netflow_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.startCommonAct(100);
            }
        });
        rootView.findViewById(ViewIds.short_sell_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same screen as the net-flow row, but first sets tab index 2 as
                // pending.
                LibUiUtils.pendingTabIndex = 2;
                AppUtil.startCommonAct(100);
            }
        });
        upDownValue = rootView.findViewById(ViewIds.up_down_value);
        upTv = (TextView) rootView.findViewById(ViewIds.up_tv);
        upBar = rootView.findViewById(ViewIds.up_bar);
        upValue = (TextView) rootView.findViewById(ViewIds.up_value);
        nochgTv = (TextView) rootView.findViewById(ViewIds.nochg_tv);
        nochgBar = rootView.findViewById(ViewIds.nochg_bar);
        nochgValue = (TextView) rootView.findViewById(ViewIds.nochg_value);
        downTv = (TextView) rootView.findViewById(ViewIds.down_tv);
        downBar = rootView.findViewById(ViewIds.down_bar);
        downValue = (TextView) rootView.findViewById(ViewIds.down_value);
        noTrvTv = (TextView) rootView.findViewById(ViewIds.no_trv_tv);
        noTrvBar = rootView.findViewById(ViewIds.no_trv_bar);
        noTrvValue = (TextView) rootView.findViewById(ViewIds.no_trv_value);

        LibUiUtils.setTextSize(upTv, 14);
        LibUiUtils.setTextSize(nochgTv, 14);
        LibUiUtils.setTextSize(downTv, 14);
        LibUiUtils.setTextSize(noTrvTv, 14);
        LibUiUtils.setTextSize(upValue, 14);
        LibUiUtils.setTextSize(nochgValue, 14);
        LibUiUtils.setTextSize(downValue, 14);
        LibUiUtils.setTextSize(noTrvValue, 14);

        LibUiUtils.reSizeView(upBar, 0, 15);
        LibUiUtils.reSizeView(nochgBar, 0, 15);
        LibUiUtils.reSizeView(downBar, 0, 15);
        LibUiUtils.reSizeView(noTrvBar, 0, 15);

        netflowView = (TransTextView) rootView.findViewById(ViewIds.netflow);
        shortsellDataView = (TransTextView) rootView.findViewById(ViewIds.shortsell_data);
        shortSellTrvView = (TransTextView) rootView.findViewById(ViewIds.short_sell_trv);
        shortSellRatioView = (TransTextView) rootView.findViewById(ViewIds.short_sell_ratio);

        // The four attributes are read by position: 0 up, 1 unchanged, 2 down, 3 no-trv. A missing
        // attribute yields the default -1.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_up_txt, AttrIds.com_talrotia_unchange_txt, AttrIds.com_talrotia_down_txt, AttrIds.com_talrotia_notrv_txt});
        int upColor, nochgColor, downColor, noTrvColor;
        // Under RED_UP the up color takes index 0 and down takes index 2; otherwise the two swap,
        // while unchanged and no-trv keep their own colors. The TypedArray is recycled in both
        // branches.
        if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
            upColor = ta.getColor(0, -1);
            nochgColor = ta.getColor(1, -1);
            downColor = ta.getColor(2, -1);
            noTrvColor = ta.getColor(3, -1);
            ta.recycle();
        } else {
            upColor = ta.getColor(2, -1);
            nochgColor = ta.getColor(1, -1);
            downColor = ta.getColor(0, -1);
            noTrvColor = ta.getColor(3, -1);
            ta.recycle();
        }
        // The up and down colors are passed to applyBarColors in their matching positions, so each
        // bar takes its own color.
        applyBarColors(upColor, downColor, nochgColor, noTrvColor);
        parent.addView(rootView);
    }

    @Override
    public void removeRequest() {
        // Only SS mode subscribed through QuoteRequestCodes, so only that mode unsubscribes; the
        // RequestApi path has nothing to release.
        if (hkQuoteTypeSs) {
            QuoteRequestCodes.removeMarketADUIBar(requestCodes);
        }
    }

    @Override
    public void sendRequest(int startNo, Handler handler, String sessionId, boolean isExpand) {
        // Stored in the inherited field so quoteCallback can post its UI update through it.
        this.handler = handler;
        if (hkQuoteTypeSs) {
            // An expand call in SS mode sends nothing and leaves the current subscription in
            // place.
            if (!isExpand) {
                // Clearing first keeps repeated calls from subscribing duplicate codes.
                requestCodes.clear();
                requestCodes.add("HSIS.AOI");
                requestCodes.add("MAIN");
                QuoteRequestCodes.requestMarketADUIBar(requestCodes);
            }
        } else {
            // Both requests report to quoteCallback, and each response posts its own partial
            // update.
            RequestApi.requestMarketHKADUIBar(quoteCallback, "HSIS.AOI,MAIN");
            RequestApi.requestMarketNetFlow(quoteCallback, "HSIS.AOI");
        }
    }

    /**
     * Error responses and update times are ignored; only quote data changes the panel.
     */
    RefreshContentLibFragment.DataCallback quoteCallback = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void errorResponse() {

        }

        @Override
        public void handleQuoteData(QuoteQueue quoteQueue) {
            // The map is built on the callback's thread. An empty queue returns without posting,
            // so the previous values stay on screen.
            final HashMap<String, Object> returnData = new HashMap<>();
            if (quoteQueue.size() > 0) {
                for (QuoteStruct q : quoteQueue.getQueue()) {
                    setReturnData(q, returnData);
                }
            } else {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleUI(returnData);
                }
            });
        }

        @Override
        public void handleTime(String[] updateTime) {

        }
    };

    /**
     * Keys are field id strings, shared with updateBarsFromStats and updateTexts. Codes other than
     * HSIS.AOI and MAIN add nothing.
     */
    public void setReturnData(QuoteStruct quoteStruct, Map<String, Object> returnData) {
        String code = quoteStruct.getCode();
        if (code.equals("HSIS.AOI")) {
            Map vMap = quoteStruct.getFieldValueMap();
            if (vMap.containsKey("160")) {
                // Stored only when the bucket is neither null nor an empty string, so "160" is
                // present in the map only with a real bucket.
                if (vMap.get("160") != null && !"".equals(vMap.get("160"))) {
                    TradeCountBucket bucket = (TradeCountBucket) vMap.get("160");
                    if (bucket != null) {
                        returnData.put("160", bucket);
                    }
                }
            }
            if (vMap.containsKey("227")) {
                // A null date is stored as "", which updateTexts then fails to parse.
                returnData.put("227", (vMap.get("227") != null ? vMap.get("227").toString() : ""));
            }
            if (vMap.containsKey("455")) {
                returnData.put("455", (PercentQuote) vMap.get("455"));
            }
        } else if (code.equals("MAIN")) {
            Map vMap = quoteStruct.getFieldValueMap();
            if (vMap.containsKey("78")) {
                // Turnover is parsed as a double and formatted with a suffix and two decimals;
                // null becomes "".
                returnData.put("78", vMap.get("78") == null ? "" : StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble(vMap.get("78").toString()), 2));
            }
            if (vMap.containsKey("419")) {
                returnData.put("419", vMap.get("419") != null ? StringUtil.formatRoundNumber(vMap.get("419").toString(), 2) : "");
            }
        }
        // Set on every call, whichever code arrived.
        this.streaming = true;
    }
}
