/*
 * Draws three horizontal ratio bars on a market page: a bull/bear share split, a warrant-and-CBBC
 * share of market turnover, and a call/put turnover split. sendRequest registers quoteCallback for
 * the outstanding distribution. Depending on ssQuote, it then either subscribes the codes in
 * requestCodes or requests today's turnover for "HSIS.AOI" and "HSIS.HSI". handleQuoteStruct folds
 * incoming quotes into the turnover fields and a key map, and handleUI then runs on the posted
 * handler and redraws only the bars whose keys are present. initView must run first, since it
 * inflates every view the bar methods write to and fills requestCodes.
 */
package app.belrotor;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.talrotia.model.BullBearTurnover;
import app.talrotia.model.CallPutTurnover;
import app.talrotia.model.WarrantSummary;
import app.talrotia.request.LibraryFacade;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketBarsPart extends CodeDiffRequest {
    /**
     * Filled with the two index codes in initView; the same list goes to both the subscribe call
     * and the unsubscribe call, so the two stay matched.
     */
    private List requestCodes = new ArrayList();
    /**
     * Read from configuration in initView; it chooses between the subscription path and the
     * one-off turnover requests in sendRequest, and it gates removeRequest.
     */
    private boolean ssQuote;
    private View rootView,warrCbbcView,callPutView,bullBearView;
    private WarrantSummary outstanding;
    private LinearLayout warrCbbcPercentLayout, callPutPercentLayout,bullBearPercentLayout;
    private TransTextView warrCbbcTurText,mtText,warrCbbcRatioText,mtRatioText,
            callText,putText,callRatioText,putRatioText,bullRatioText,bearRatioText,bullRatioView,bearRatioView;
    /**
     * These keys act only as flags: handleQuoteStruct puts them with a null value and handleUI
     * tests them with containsKey, which a HashMap reports true even for null values.
     */
    private static String warrCbbcMtBarKey = "warrCbbcMTBar";
    private static String callPutBarKey = "callPutBar";
    static String getOutstandingBarKey() {
        return outstandingBarKey;
    }
    private static String outstandingBarKey = "outstandingDistributionBar";
    /**
     * Running values taken from "HSIS.AOI" quotes; a field missing from an update keeps its
     * previous value, so the totals build up across updates instead of resetting.
     */
    double totalVolume,totalTurnover,callPutTurnover,warrantTurnover;
    RefreshContentLibFragment.DataCallback quoteCallback = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void handleTime(final String[] args) {

        }

        @Override
        public void handleQuoteData(final QuoteQueue data) {
            // An empty queue is dropped without touching the UI.
            if(data.size()>0) {
                // One map collects every quote in this batch; a later quote with the same key
                // overwrites the earlier entry, so the last value in the queue wins.
                final HashMap<String, Object> map = new HashMap<String, Object>();
                boolean handle = false;
                for (final QuoteStruct quote : data.getQueue()) {
                    // A quote carrying a WarrantSummary under key "482" marks the outstanding bar
                    // for redraw, with the summary itself as the map value.
                    if(quote.getFieldValueMap().containsKey("482")){
                        WarrantSummary wr = (WarrantSummary) quote.getFieldValueMap().get("482");
                        map.put(getOutstandingBarKey(),wr);
                    }
                    handleQuoteStruct(quote, map);
                    // Set for any non-empty queue, so handleUI runs even when no quote matched a
                    // bar; in that case it only resets streaming.
                    handle = true;
                }
                if (handle) {
                    // Parsing stays on the callback's thread, and views are touched only through
                    // the handler passed to sendRequest.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleUI(map);
                        }
                    });
                }
            }
        }

        @Override
        public void errorResponse() {

        }
    };

    @Override
    public void removeRequest() {
        // Mirrors sendRequest: only the subscription path registers requestCodes, so only that
        // path has anything to remove.
        if(ssQuote){
            QuoteRequestCodes.removeWarrCBBCMT(requestCodes);
        }
    }

    @Override
    public void sendRequest(int page, Handler newHandler, String tag,boolean shouldCache) {
        // Stored first because quoteCallback posts to this handler as soon as data arrives.
        handler = newHandler;
        RequestApi.requestOutstandingDistubution(quoteCallback,"HSIS.HSI",!ssQuote);
        if (ssQuote) {
            // When caching is allowed, the subscription is not sent again here.
            if (!shouldCache)
                QuoteRequestCodes.requestWarrCBBCMT(requestCodes);
        } else {
            RequestApi.requestMarketTurnoverToday(quoteCallback,"HSIS.AOI", !ssQuote);
            RequestApi.requestMarketTurnoverToday(quoteCallback,"HSIS.HSI", !ssQuote);
        }
    }

    public static void handleOutstandingBar(WarrantSummary outstanding, View v,
                                              final TransTextView txtBull, final TransTextView txtBear, final TransTextView bullRatioView,
                                              final TransTextView bearRatioView) {
        // A null summary leaves the bar as it was last drawn.
        if (outstanding != null){
            Double totalBullEquivalentShare = outstanding.getTotalBullEquivalentShare();
            Double totalBearEquivalentShare = outstanding.getTotalBearEquivalentShare();
            // A missing side counts as zero, so one absent value still lets the other side fill
            // the bar.
            if(totalBullEquivalentShare == null){
                totalBullEquivalentShare = 0D;
            }
            if(totalBearEquivalentShare == null){
                totalBearEquivalentShare = 0D;
            }
            double total = totalBullEquivalentShare  + totalBearEquivalentShare;
            String percentBull, percentBear, bull, bear;
            double fullWidth = v.getWidth();
            // A view that has not been laid out reports width 0, and a zero total would divide by
            // zero; in either case both bars are hidden and the labels are cleared.
            if(!(fullWidth > 0 && total > 0)){
                bullRatioView.setVisibility(View.GONE);
                bearRatioView.setVisibility(View.GONE);
                txtBull.setText("");
                txtBear.setText("");
                return;
            }
            bullRatioView.setVisibility(View.VISIBLE);
            bearRatioView.setVisibility(View.VISIBLE);
            // Example: bull 300 and bear 100 give a total of 400, so 75 and 25 percent; on a
            // 200-pixel view the bars get 150 and 50 pixels.
            double percent_bull = totalBullEquivalentShare/total*100;
            double percent_bear = totalBearEquivalentShare/total*100;
            percentBull = StringUtil.formatChgPer(percent_bull,0,false,false);
            percentBear = StringUtil.formatChgPer(percent_bear,0,false,false);

            if(totalBullEquivalentShare >= 1000){
                bull = StringUtil.formatDistribution(totalBullEquivalentShare);
            }else{
                bull = StringUtil.formatRoundNumber(totalBullEquivalentShare,0);
            }
            if(totalBearEquivalentShare >= 1000){
                bear = StringUtil.formatDistribution(totalBearEquivalentShare);
            }else{
                bear = StringUtil.formatRoundNumber(totalBearEquivalentShare,0);
            }


            txtBull.setText(percentBull);
            txtBear.setText(percentBear);

            // Widths are truncated to int, so the two bars can fall a pixel short of the full
            // width; their heights follow the label heights.
            bullRatioView.setWidth((int)(percent_bull*fullWidth/100), txtBull.getHeight());
            bearRatioView.setWidth((int)(fullWidth*percent_bear/100), txtBear.getHeight());
        }
    }

    public static void handleHSICallPutBar(CallPutTurnover callPutTurnover, View v, final TransTextView callRatioView,
                                                final TransTextView putRatioView,final TransTextView callText,
                                                final TransTextView putText) {
                // The width is read before the null check, and unlike the other bars a zero width
                // is not tested here.
                double fullWidth = v.getWidth();

                if(callPutTurnover != null){
                    callText.setVisibility(View.VISIBLE);
                    putText.setVisibility(View.VISIBLE);

                    // The percentages arrive as fractions, so 0.6 and 0.4 become 60 and 40; on a
                    // 300-pixel view the call bar is 180 pixels wide and the put bar 120.
                    double call = callPutTurnover.getCallPercent() * 100;
                    double put = callPutTurnover.getPutPercent() * 100;

                    // A zero share shows an empty label rather than a zero percent.
                    if (call != 0)
                        callRatioView.setText(StringUtil.formatChgPer(call, 0, false, false));
                    else
                        callRatioView.setText("");
                    if (put != 0)
                        putRatioView.setText(StringUtil.formatChgPer(put, 0, false, false));
                    else
                        putRatioView.setText("");
                    callText.setWidth((int) (fullWidth*call/100), callRatioView.getHeight());
                    putText.setWidth((int) (fullWidth*put/100), putRatioView.getHeight());
                }else{
                    callText.setVisibility(View.GONE);
                    putText.setVisibility(View.GONE);
                    callRatioView.setText("");
                    putRatioView.setText("");
                }
            }

    public static void handleWarrCBBCMTBar(double warrCbbcTurnover, double mtTurnover, View v, final TransTextView warrCbbcRatioView,
                                                final TransTextView mtRatioView, final TransTextView warrCbbcLayout,
                                                final TransTextView mtLayout) {
        double warrCbbcturnover = warrCbbcTurnover;
        // The second figure is treated as the whole and the first as a part of it, so the second
        // bar shows the remainder.
        double mtturnover = mtTurnover - warrCbbcturnover;
        double fullWidth = v.getWidth();
        // A zero or negative whole, or an unmeasured view, hides both bars and clears both labels.
        if(!(fullWidth > 0 && mtTurnover > 0)){
            warrCbbcLayout.setVisibility(View.GONE);
            mtLayout.setVisibility(View.GONE);
            warrCbbcRatioView.setText("");
            mtRatioView.setText("");
            return;
        }
        warrCbbcLayout.setVisibility(View.VISIBLE);
        mtLayout.setVisibility(View.VISIBLE);
        // Example: 250 out of 1000 gives ratios of 25 and 75; on a 400-pixel view the bars are 100
        // and 300 pixels wide.
        double warrCbbcRatio = warrCbbcTurnover/mtTurnover*100;
        double mtRatio = mtturnover/mtTurnover*100;

        String moderatedWarrCbbcTur = StringUtil.formatChgPer(warrCbbcRatio,1,false,false);
        String moderatedMtRatio = StringUtil.formatChgPer(mtRatio,1,false,false);

        String warrCbbcTurTxt;
        // Amounts of 1000 and above go through formatDistribution, and smaller ones are rounded to
        // whole numbers.
        if(warrCbbcTurnover >= 1000){
            warrCbbcTurTxt = StringUtil.formatDistribution(warrCbbcTurnover);
        }else{
            warrCbbcTurTxt = StringUtil.formatRoundNumber(warrCbbcTurnover,0);
        }

        // The label shows the percent followed by the formatted amount in brackets.
        warrCbbcRatioView.setText(moderatedWarrCbbcTur + " ("+warrCbbcTurTxt+")");
        warrCbbcLayout.setWidth((int)(warrCbbcRatio*fullWidth/100), warrCbbcRatioView.getHeight());
        mtLayout.setWidth((int)(fullWidth*mtRatio/100), mtRatioView.getHeight());
    }

    public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> map) {
        if (quote != null) {
            // The quote code decides which fields are read.
            final String fid = quote.getCode();
            final Map<String, Object> valueMap = quote.getFieldValueMap();

            if ("HSIS.AOI".equals(fid)){
                if(valueMap.containsKey("37")){
                    // The value is turned into a string and parsed, with 0 as the fallback.
                    totalVolume = StringUtil.parseDouble("" + valueMap.get("37"), 0);
                }
                if(valueMap.containsKey("94")){
                    CallPutTurnover callPut = (CallPutTurnover) valueMap.get("94");
                    // longValue drops any fraction of the turnover before it is stored in the
                    // double field.
                    callPutTurnover = callPut != null ? callPut.getAllTurnover().longValue() : 0;
                }
                if(valueMap.containsKey("93")){
                    BullBearTurnover bullBearTurnOver = (BullBearTurnover) valueMap.get("93");
                    warrantTurnover = bullBearTurnOver != null ? bullBearTurnOver.getAllTurnover().longValue() : 0;
                }
                // Recomputed on every "HSIS.AOI" quote from the latest stored parts.
                totalTurnover = callPutTurnover + warrantTurnover;
                map.put(warrCbbcMtBarKey,null);
                // streaming stays true from here until handleUI runs on the handler.
                streaming=true;
            }
            if ("HSIS.HSI".equals(fid)) {
                if(valueMap.containsKey("94")){
                    CallPutTurnover ct = (CallPutTurnover) quote.getFieldValueMap().get("94");
                    map.put(callPutBarKey,null);
                    // The call/put object travels under its own field key, next to the flag key,
                    // for handleUI to pick up.
                    map.put("94",ct);
                    streaming=true;
                }
            }
        }
    }

    public void handleUI(HashMap<String, Object> map) {
        streaming=false;
        if(map.containsKey(outstandingBarKey)){
            outstanding = (WarrantSummary) map.get(outstandingBarKey);
            handleOutstandingBar(outstanding, bullBearPercentLayout
                    , bullRatioText, bearRatioText,bullRatioView,
                    bearRatioView);
        }
        if (map.containsKey(warrCbbcMtBarKey )) {
            // The flag carries no value, so the bar is drawn from the running totals kept in the
            // fields.
            handleWarrCBBCMTBar(totalTurnover,totalVolume,warrCbbcPercentLayout,warrCbbcRatioText,mtRatioText,warrCbbcTurText,mtText);
        }
        if (map.containsKey(callPutBarKey)) {
            handleHSICallPutBar((CallPutTurnover) map.get("94"),callPutPercentLayout,callRatioText,putRatioText,callText,putText);
        }
    }

    public void initView(LinearLayout view) {
        ssQuote = ConfigurationUtils.isHkQuoteTypeSs();
        // Inflated against the current activity with no parent; it is attached to the given
        // container at the end.
        View v = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_warcbbc_part, null);

        rootView = v;
        warrCbbcView = v.findViewById(ViewIds.warrCBBCTurnoverMT_ll);
        warrCbbcPercentLayout = (LinearLayout) v.findViewById(ViewIds.WarrCBBCTurnoverMT_ln_percent);
        warrCbbcTurText = (TransTextView) v.findViewById(ViewIds.warrCBBCTurView);
        mtText = (TransTextView) v.findViewById(ViewIds.MTView);
        warrCbbcRatioText = (TransTextView) v.findViewById(ViewIds.warrCBBCTurViewRatieTxt);
        mtRatioText = (TransTextView) v.findViewById(ViewIds.MTViewRatieTxt);

        callPutView = v.findViewById(ViewIds.HSICallPut_ll);
        callPutPercentLayout = (LinearLayout) v.findViewById(ViewIds.HSICallPut_ln_percent);
        callText = (TransTextView) v.findViewById(ViewIds.HSICallView);
        putText = (TransTextView) v.findViewById(ViewIds.HSIPutView);
        callRatioText = (TransTextView) v.findViewById(ViewIds.HSICallRatieTxt);
        putRatioText = (TransTextView) v.findViewById(ViewIds.HSIPutRatieTxt);

        bullBearView = v.findViewById(ViewIds.hsiBullBear_ll);
        bullBearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump position is set before the activity starts. WatchlistMarketFragment reads
                // it to open page 1 (the CBBC distribution) and then resets it to -1.
                LibraryFacade.setmJumpPosition(1);
                AppUtil.defaultIndexCodeAlt = "HSIS.HSI";
                AppUtil.startCommonAct(52);
            }
        });
        bullBearPercentLayout = (LinearLayout) v.findViewById(ViewIds.hsiBullBearln_percent);
        bullRatioText = (TransTextView) v.findViewById(ViewIds.bull_ratie_txt);
        bearRatioText = (TransTextView) v.findViewById(ViewIds.bear_ratie_txt);
        bullRatioView = (TransTextView) v.findViewById(ViewIds.bull_ratie_view);
        bearRatioView = (TransTextView) v.findViewById(ViewIds.bear_ratie_view);

        view.addView(v);
        // Codes are appended on every call, and this list is what sendRequest subscribes and
        // removeRequest unsubscribes.
        requestCodes.add("HSIS.AOI");
        requestCodes.add("HSIS.HSI");
    }

    /**
     * Needs initView first, since the bar views are null until then; bull takes the up color and
     * bear the down color.
     */
    public void updateBarColor(){
        int bullColor = LibUiUtils.getColorByUpDown(true);
        int bearColor = LibUiUtils.getColorByUpDown(false);
        bullRatioView.setBackgroundColor(bullColor);
        bearRatioView.setBackgroundColor(bearColor);
    }
}
