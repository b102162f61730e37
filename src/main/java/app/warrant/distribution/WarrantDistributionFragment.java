/*
 * Shows how outstanding bull and bear contracts on one underlying code are spread across
 * strike-price bands, above a header with that underlying's quote. sendRequest sends two requests
 * whose replies arrive on quoteListener. handleQuoteData runs each QuoteStruct through
 * handleQuoteStruct, which fills one result map through handleUnderlyData and a "bar" entry, then
 * posts it through handleCallback; handleUI takes such maps and either redraws the header or
 * rebuilds the bands. The band width comes from the range spinner, whose options
 * getPriceRangeOptions derives from the nominal price, and updateRangeData groups warrants with
 * buildPriceRanges, calculateGroupTotals and buildTopItems. The bands need both nominalPrice and
 * outstandingBar, so whichever arrives second triggers the rebuild.
 */
package app.warrant.distribution;

import app.talrotia.model.Warrant;
import app.talrotia.model.WarrantSummary;
import app.quote.search.SearchLauncher;
import app.watchlist2.WarrantDistributionAdapter;
import app.chart.data.ChartDataUtil;
import app.talrotia.request.Logger;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.stock2.StockCodeCache;
import app.resources3.ViewIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.Quote108Helper;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarrantDistributionFragment extends RealtimeRequestFragment{
    private View rootView;
    private TextView nameText;
    private TransTextView codeText,nominalText,changeText,changePreText;
    private ImageView arrowImage;
    private MyListViewItemNoMove listView;
    private TransTextView centerText, maxText, minText;
    private WarrantDistributionAdapter distributionAdapter;
    private ViewGroup timeLayout;
    private View noDataView, dataView,listDataLayout;
    private TransTextView timeText,noDataText, todayText;
    private View percentLayout;
    private TransTextView bullRatioText, bearRatioText, bullRatioView, bearRatioView;
    private TransTextView axisText,barTitleText;
    /**
     * Splits the first eight characters of ChartDataUtil.getHkLastDay() as 4-2-2 and joins them
     * with hyphens, so "12345678" is shown as "1234-56-78". A null, empty or shorter value leaves
     * the label unchanged.
     */
    private Quote108Helper.BmpObserver hkLastDayListener = new Quote108Helper.BmpObserver() {
        @Override
        public void onChanged(Object struct) {
            String hkLastDay = ChartDataUtil.getHkLastDay();
            if (todayText != null && !TextUtils.isEmpty(hkLastDay)&& hkLastDay.length()>=8) {
                todayText.setText(hkLastDay.substring(0, 4) + "-" + hkLastDay.substring(4, 6) + "-" + hkLastDay.substring(6, 8));
            }
        }
    };
    private LayoutInflater inflater;
    private String underlyName, closePrice;
    private Double nominalPrice;
    private CustomSpinner rangeSpinner;
    // 范围index
    private int rangeIndex = 0;
    private CustomSpinner.StringArrayAdapter rangeAdapter;
    // 范围spinnerTitle
    private String[] rangeTitles = null;
    // 价格单位
    private double priceStep = 1;
    /** market type **/
    private String marketType = "HK";
    /** underly code **/
    private String underlyCode = "";
    /**
     * Last distribution summary received. It is kept so that a spinner pick or a new nominal price
     * can rebuild the bands without a new request; resetState clears it when the underlying
     * changes.
     */
    private WarrantSummary outstandingBar;


    @Override
    public void handleUI(HashMap<String, Object> result) {
        // Only a map holding "bar" is treated as distribution data. Every other map, including the
        // empty one posted on an error, goes to updateHeader. When a map holds both, its header
        // keys are not applied in this call.
        if (result.containsKey("bar")) {
            outstandingBar = (WarrantSummary) result.get("bar");
            // A "bar" key whose value is null means there is no distribution, so the list is
            // hidden and the no-data view is shown.
            if(outstandingBar == null){
                listDataLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                listDataLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                app.market.QuoteUtils.handleOutstandingBar(outstandingBar, percentLayout, bullRatioText, bearRatioText, bullRatioView, bearRatioView);
                // 有ratio数据，才开始构建view应该
                if (nominalPrice != null) {
                    // Band options come from the nominal price, so without it nothing can be built
                    // yet. The runnable posted in handleUnderlyData rebuilds once the price
                    // arrives.
                    updateRangeData(outstandingBar);
                }
            }
        } else {
            updateHeader(result);
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> result) {
        // Only the struct whose code equals the current underlying contributes; structs for any
        // other code are skipped.
        if (quoteStruct.getCode().equals(underlyCode)) {
            handleUnderlyData(quoteStruct.getFieldValueMap(), result);
            if (!result.isEmpty()) {
                isNeedRefresh = true;
            }
            // Either key carries a WarrantSummary into "bar". If both are present, "483" is put
            // last and wins.
            if (quoteStruct.getFieldValueMap().containsKey("482")) {
                result.put("bar", (WarrantSummary) quoteStruct.getFieldValueMap().get("482"));
                isNeedRefresh = true;
            }
            if (quoteStruct.getFieldValueMap().containsKey("483")) {
                result.put("bar", (WarrantSummary) quoteStruct.getFieldValueMap().get("483"));
                isNeedRefresh = true;
            }
        }
    }

    RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {

        @Override
        public void errorResponse() {
            // Posting an empty map sends handleUI to updateHeader, which then only rewrites the
            // code text, because none of the header keys are present.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleCallback(new HashMap<String, Object>());
                }
            });
        }

        @Override
        public void handleQuoteData(final QuoteQueue stockQueue) {
            Logger.i("index", "handleQuoteData gone ");
            setLoadingVisibility(false);
            // An empty queue posts nothing, so the screen keeps its previous content.
            if (stockQueue.size() > 0) {
                // One map is shared by every struct in the queue, so fields from several structs
                // end up in a single UI update.
                final HashMap<String, Object> map = new HashMap<>();
                for (QuoteStruct quoteStruct1 : stockQueue.getQueue()) {
                    Logger.i("index", "code:" + quoteStruct1.getCode() + "  " + quoteStruct1.getFieldValueMap());
                    handleQuoteStruct(quoteStruct1, map);
                }
                // The map is posted only when isNeedRefresh is set. A queue with no struct for the
                // current underlying adds no keys here.
                if (isNeedRefresh) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleCallback(map);
                        }
                    });
                }
            }
        }


        @Override
        public void handleTime(String[] time) {
            // The prefix depends on whether quotes are streaming or delayed. The refresh time is
            // formatted for marketType, which stays "HK" in this class.
            String comm = isStreaming ? LibUiUtils.getString(StringIds.com_talrotia_tip_realtime) : LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
            String timeStr = comm + QuoteUtils.getAllRefreshTime(time,marketType) + LibUiUtils.getComma() + LibUiUtils.getString(StringIds.remark_provided_by_talrotia);
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(timeStr);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        // The code is read from the static AppUtil.defaultIndexCodeAlt, so the screen opens on the
        // underlying most recently stored there rather than one passed to this fragment.
        underlyCode = AppUtil.defaultIndexCodeAlt;
        this.inflater = inflater;
        rootView = inflater.inflate(LayoutIds.com_talrotia_warrant_distribution_layout, null);
        initRight(ConfigurationUtils.isHkQuoteTypeSs());
        initViews();
        return createView(rootView);
    }

    private void initViews() {
        bindHeaderViews();
        initPullToRefresh(rootView);
        View bullShapeView = rootView.findViewById(ViewIds.bull_view);
        View bearShapeView = rootView.findViewById(ViewIds.bear_view);
        // Legend squares for bull and bear. Like the ratio bars below, they take the up colour for
        // bull and the down colour for bear.
        LibUiUtils.reSizeView(bullShapeView, 13, 13);
        LibUiUtils.reSizeView(bearShapeView, 13, 13);
        percentLayout = rootView.findViewById(ViewIds.ln_percent);
        bullRatioText = (TransTextView) rootView.findViewById(ViewIds.bull_ratie_txt);
        bearRatioText = (TransTextView) rootView.findViewById(ViewIds.bear_ratie_txt);
        bullRatioView = (TransTextView) rootView.findViewById(ViewIds.bull_ratie_view);
        bearRatioView = (TransTextView) rootView.findViewById(ViewIds.bear_ratie_view);
        axisText = (TransTextView) rootView.findViewById(ViewIds.axis_txt);
        barTitleText = (TransTextView) rootView.findViewById(ViewIds.bar_title);
        int bullColor = LibUiUtils.getColorByUpDown(true);
        int bearColor = LibUiUtils.getColorByUpDown(false);
        bullShapeView.setBackgroundColor(bullColor);
        bearShapeView.setBackgroundColor(bearColor);
        bullRatioView.setBackgroundColor(bullColor);
        bearRatioView.setBackgroundColor(bearColor);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.listview);
        timeLayout = (ViewGroup) rootView.findViewById(ViewIds.time_ll);
        timeText = (TransTextView) timeLayout.findViewById(ViewIds.time);
        todayText = (TransTextView) rootView.findViewById(ViewIds.today);
        // Registers hkLastDayListener so the date label is rewritten whenever that data changes.
        Quote108Helper.usage108Data(this, new String[]{"17"}, hkLastDayListener);

        noDataView = rootView.findViewById(ViewIds.nodata);
        dataView = rootView.findViewById(ViewIds.data);
        noDataText = (TransTextView) rootView.findViewById(ViewIds.nodata_txt);

        listDataLayout = rootView.findViewById(ViewIds.list_data_layout);
        // Only this second lookup feeds the adapter, the swipe handling and the click listener.
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.listview);
        distributionAdapter = new WarrantDistributionAdapter();
        listView.setAdapter(distributionAdapter);
        listView.setSwipe(swipe);
        // A row click opens the list of contracts inside that band. It passes the band's min and
        // max exactly as the row shows them, plus the bull flag of the RangeSummary at the clicked
        // position. It first writes underlyCode back to the shared field so that returning keeps
        // the same underlying.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on views without a tag do nothing. Only rows built by the adapter carry a
                // DistributionHolder.
                if(view.getTag() != null){
                    WarrantDistributionAdapter.DistributionHolder holder = (WarrantDistributionAdapter.DistributionHolder)view.getTag();
                    RangeSummary item = (RangeSummary)distributionAdapter.getItem(position);
                    if(holder != null){
                        AppUtil.defaultIndexCodeAlt = underlyCode;
                        Bundle data = new Bundle();
                        data.putString("code", underlyCode);
                        data.putString("min", holder.minText.getText());
                        data.putString("max", holder.maxText.getText());
                        data.putBoolean("isBull", item.isBull());
                        AppUtil.startWarantCbbc(underlyCode,data,53);
                    }
                }
            }
        });
        View footerView = inflater.inflate(LayoutIds.com_talrotia_warrant_distribution_list_footer_layout, null);
        View rateBar = footerView.findViewById(ViewIds.rate_bar);
        ViewGroup.LayoutParams layoutParams = rateBar.getLayoutParams();
        // The bar is half the screen width plus 3%; a 1080-pixel screen gives (int)(1080 × 0.515)
        // = 556. A screen width of zero or less falls back to the bar's layout width.
        int maxWidth = (int) (AuxiliaryUtil.getScreenWidth() * 0.5*1.03);
        if(maxWidth<=0){
            maxWidth = layoutParams.width;
        }
        rateBar.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, layoutParams.height));

        // These three footer labels form the value axis; updateRangeData writes them as 0, half of
        // the maximum and the maximum.
        centerText = (TransTextView) footerView.findViewById(ViewIds.center);
        maxText = (TransTextView) footerView.findViewById(ViewIds.max);
        minText = (TransTextView) footerView.findViewById(ViewIds.min);
        listView.addFooterView(footerView);

        // Sets the empty or data state and the axis wording for whatever code was restored in
        // onCreateView, before any reply arrives.
        updateEmptyState();
        updateAxisTitles();
    }


    private void bindHeaderViews() {
        codeText = (TransTextView) rootView.findViewById(ViewIds.code);
        nameText = (TextView) rootView.findViewById(ViewIds.name);
        nominalText = (TransTextView) rootView.findViewById(ViewIds.nominal);
        changeText = (TransTextView) rootView.findViewById(ViewIds.change);
        changePreText = (TransTextView) rootView.findViewById(ViewIds.changepre);
        arrowImage = (ImageView) rootView.findViewById(ViewIds.arrow);
        LibUiUtils.reSizeView(codeText, 80, 0);
        LibUiUtils.setTextSize(nameText, 15);
        LibUiUtils.reSizeView(arrowImage, 13, 11);
        ImageView searchIcon = (ImageView) rootView.findViewById(ViewIds.search_icon);
        LibUiUtils.reSizeView(searchIcon, ViewGroup.LayoutParams.WRAP_CONTENT, 24);
        // The search area, the code text, the name text and the underlying area share
        // clickListener, which tells them apart by view id.
        rootView.findViewById(ViewIds.search_ly).setOnClickListener(clickListener);
        codeText.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        rootView.findViewById(ViewIds.underly_ly).setOnClickListener(clickListener);
    }

    /**
     * Hides the ratio bars and blanks their labels; resetState calls it when a new underlying is
     * picked.
     */
    private void clearRatioViews() {
        bullRatioView.setVisibility(View.GONE);
        bearRatioView.setVisibility(View.GONE);
        bullRatioText.setText("");
        bearRatioText.setText("");
    }

    /**
     * Blanks every header field so values of the previous underlying do not linger while the new
     * one loads.
     */
    private void clearInfoViews() {
        codeText.setText("");
        nameText.setText("");
        nominalText.setText("");
        changeText.setText("");
        changePreText.setText("");
        arrowImage.setImageDrawable(null);
    }

    /**
     * 更新头信息
     */
    private void updateHeader(HashMap<String, Object> result) {
        if (!TextUtils.isEmpty(underlyCode)) {
            String code = underlyCode;
            // An all-digit code is passed to StringUtil.formatCode with width 5. Any other code
            // shows the text after its first dot, so "HSIS.HSI" shows "HSI"; a code without a dot
            // gives indexOf -1, so substring(0) keeps it whole.
            boolean isHFlag = code.matches("[0-9]+");
            String codeStr = isHFlag ? StringUtil.formatCode(code, 5) : code.substring(code.indexOf(".") + 1);
            codeText.setText(codeStr);
            if (result.containsKey("unname")) {
                nameText.setText(result.get("unname").toString());
            }
            if (result.containsKey("unclose")) {
                // Saved before the nominal price is handled, because QuoteUtils.getNominalText for
                // numeric codes takes the close price as its second argument.
                closePrice = result.get("unclose").toString();
            }
            if (result.containsKey("unnominal")) {
                String nominal = result.get("unnominal").toString();
                if (distributionAdapter != null) {
                    distributionAdapter.setCurrentNomianl(StringUtil.parseDouble(nominal, 0));
                }
                String nominalStr = isHFlag ? QuoteUtils.getNominalText(nominal, closePrice) : nominal;
                nominalText.setText(nominalStr);
            }
            // The colour array comes from the sign of the change text: element 0 is the text
            // colour, element 1 the arrow drawable and element 2 the arrow visibility.
            if (result.containsKey("unchgpre")) {
                String chg = result.get("unchg").toString();
                String pre = result.get("unchgpre").toString();
                changeText.setText(chg + pre);
                Object[] chgInt = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, chg);
                nominalText.setTextColor((Integer) chgInt[0]);
                changeText.setTextColor((Integer) chgInt[0]);
                arrowImage.setImageDrawable((Drawable) chgInt[1]);
                arrowImage.setVisibility((Integer) chgInt[2]);
            }
        }
    }

    @Override
    protected void readBundleData() {
        super.readBundleData();
        // When the shared code no longer matches, the old price is dropped and rangeIndex becomes
        // -1. getPriceRangeOptions then picks the default band width for the new underlying.
        if (!underlyCode.equals(AppUtil.defaultIndexCodeAlt)) {
            nominalPrice = null;
            rangeIndex = -1;
            underlyCode = AppUtil.defaultIndexCodeAlt;
        }
    }

    @Override
    public void sendRequest(boolean b) {
        super.sendRequest(b);
        // With no underlying there is nothing to request, so the loading indicator and
        // pull-to-refresh are ended on the handler and the method returns early.
        if (TextUtils.isEmpty(underlyCode)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.i("index", "sendRequest gone");
                    setLoadingVisibility(false);
                    compeleteRefresh();
                }
            });
            return;
        }
        // Both requests report to quoteListener. The quote request fills the header and the price;
        // the distribution request fills "bar".
        RequestApi.requestQuoteUnderly(quoteListener, underlyCode, !isStreaming);
        RequestApi.requestOutstandingDistubution(quoteListener, underlyCode, !isStreaming);
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        // The unsubscribe call for this underlying is made only in streaming mode.
        if (isStreaming) {
            QuoteRequestCodes.removeWarrantUnderly(underlyCode);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Opens search for warrant or CBBC underlyings. The chosen code comes back through
            // onActivityResult.
            if (id == ViewIds.search_ly || id == ViewIds.code) {// 搜 索
                new SearchLauncher.SearchIntentBuilder(getActivity())
                        .isFromQuoteOrRefresh(true)
                        .isOnlyHCode(true)
                        .isWarrantCBBC(true)
                        .build(WarrantDistributionFragment.this);
            } else if (id == ViewIds.underly_ly || id == ViewIds.name) {
                if (TextUtils.isEmpty(underlyCode)) {
                    return;
                }
                if (TextUtils.isEmpty(underlyCode)) {
                    return;
                }
                // An all-digit code and an index code open different screens. For an index code,
                // the code and its display name are first stored in shared AppUtil fields.
                if (StringUtil.isNumeric(underlyCode)) {
                    LibUiUtils.setSearchCode(underlyCode);
                    AppUtil.startCommonAct(1);
                } else {
                    AppUtil.defaultIndexCode = underlyCode;
                    AppUtil.mapX.put(AppUtil.defaultIndexCode, underlyName);
                    AppUtil.startCommonAct(7);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent gives an empty code, which the check below turns into no change.
        String code = data != null ? data.getStringExtra("code") : "";
        // When the code chosen in search maps to an underlying in StockCodeCache, that underlying
        // is used instead. Choosing a warrant thus shows the distribution of the stock it is
        // written on.
        if (!StringUtil.isEmpty(StockCodeCache.getUnderlyingCode(code))) {
            code = StockCodeCache.getUnderlyingCode(code);
        }
        if (!TextUtils.isEmpty(code)) {
            // 重置所有信息
            resetState();
            AppUtil.defaultIndexCodeAlt = code;
            underlyCode = code;
            updateEmptyState();
            updateAxisTitles();
        }
    }

    /**
     * 当没数据的时候
     **/
    private void updateEmptyState() {
        // Without a code, the user is prompted to search and the data area is hidden. With a code,
        // the data area is shown and the no-data text is set ready for handleUI to reveal it.
        if (TextUtils.isEmpty(underlyCode)) {
            noDataText.setText(LibUiUtils.getString(StringIds.com_talrotia_warrant_distribution_search));
            noDataView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
        } else {
            noDataText.setText(LibUiUtils.getString(StringIds.com_talrotia_nodata));
            noDataView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    private void updateAxisTitles() {
        if (TextUtils.isEmpty(underlyCode)) {
            return;
        }
        // All-digit codes and index codes get different axis and ratio-header wording.
        if (StringUtil.isNumeric(underlyCode)) {
            axisText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_distribution_axis2));
            barTitleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_distribution_ratio_header2));
        } else {
            axisText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_distribution_axis1));
            barTitleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_distribution_ratio_header1));
        }
    }

    /***
     * 重置所有信息
     **/
    private void resetState() {
        outstandingBar = null;
        nominalPrice = null;
        // -1 tells getPriceRangeOptions to choose the default option when the next price arrives.
        rangeIndex = -1;
        clearInfoViews();
        clearRatioViews();
        // The spinner and its adapter exist only after the first price update, hence the null
        // check.
        if (rangeAdapter != null) {
            rangeAdapter.setTitles(new String[]{});
            rangeSpinner.setSelection(0);
        }
        distributionAdapter.setHighest(0.0, 0.0);
        distributionAdapter.setList(new ArrayList<RangeSummary>());
        listDataLayout.setVisibility(View.GONE);
    }

    /**updateRangeData前执行**/
    private void initRangeSpinner() {
        // Created lazily on the first price update. Later calls only swap in the new titles and
        // reselect rangeIndex. rangeTitles must already be set by handleUnderlyData before this
        // runs.
        if(rangeSpinner == null){
            rangeSpinner = (CustomSpinner) rootView.findViewById(ViewIds.news_talrotia_spinner);
            String titlePrefix = AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_distribution_range_title) + " ";
            rangeSpinner.setTitleTextPrefix(titlePrefix);
            rangeAdapter = new CustomSpinner.StringArrayAdapter(rangeTitles);
            rangeSpinner.setAdapter(rangeAdapter);
            rangeSpinner.setSelection(rangeIndex);
            rangeSpinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
                @Override
                public void onItemClick(int position) {
                    // A spinner pick rebuilds the bands from the stored summary without sending a
                    // request.
                    rangeIndex = position;
                    updateRangeData(outstandingBar);
                }
            });
        } else {
            rangeAdapter.setTitles(rangeTitles);
            rangeSpinner.setSelection(rangeIndex);
        }

    }


    public void handleUnderlyData(Map<String, Object> context, Map<String, Object> result) {
        // Prices use 3 decimals for all-digit codes and 2 for index codes; the percentage change
        // below always uses 2.
        int decnum = 2;
        boolean r = StringUtil.isNumeric(underlyCode);
        if (r) {
            decnum = 3;
        }
        if (context.containsKey("2") || context.containsKey("3") || context.containsKey("4")) {
            underlyName = LibUiUtils.processCodeName(context.get("2"), context.get("3"), context.get("4"));
            if (!TextUtils.isEmpty(underlyName)) {
                result.put("unname", underlyName);
            }
        }
        if (context.containsKey("34")) {
            // A null price gives empty text and a nominalPrice of 0. Any non-null value is cast to
            // Double.
            String nominal = context.get("34") == null ? "" : StringUtil.formatRoundNumber(context.get("34"), decnum);
            result.put("unnominal", nominal);
            nominalPrice = context.get("34") == null ? 0 : (Double) context.get("34");
            if (distributionAdapter != null) {
                distributionAdapter.setCurrentNomianl(nominalPrice);
            }
            // Options are recomputed on every price update, so crossing a bracket boundary changes
            // the list. For example, index 3 ("10") at a price of 60 becomes index 2 ("2") when
            // the price falls to 40, because that bracket has only three options.
            rangeTitles = getPriceRangeOptions(underlyCode, nominalPrice);
            if (rangeIndex >= rangeTitles.length) {
                rangeIndex = rangeTitles.length - 1;
            }
            // View work is posted to mHandler because this method runs while the quote queue is
            // handled, before the map is posted.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    initRangeSpinner();
                    // 价格改变的时候
                    if (outstandingBar != null) {
                        updateRangeData(outstandingBar);
                    }
                }
            });
        }
        if (context.containsKey("49")) {
            closePrice = context.get("49") == null ? "" : StringUtil.formatRoundNumber(context.get("49"), decnum);
        }
        if (context.containsKey("40")) {
            String chg = StringUtil.formateChg(context.get("40"), decnum, true);
            result.put("unchg", chg);
        }
        if (context.containsKey("36")) {
            String chgpre = StringUtil.formatChgPer(context.get("36"), 2, true);
            result.put("unchgpre", chgpre);
        }
    }


    /***
     * 更新warrant分布 对应的数据
     */
    private void updateRangeData(WarrantSummary ds) {
        List<RangeSummary> data = new ArrayList<>();
        // Requires a summary and a valid rangeIndex. Otherwise the adapter keeps its current list
        // and the axis is unchanged.
        if (ds != null && rangeTitles != null && rangeTitles.length > rangeIndex) {
            String rangeText = rangeTitles[rangeIndex];
            // 取出range
            double range = StringUtil.parseDouble(rangeText, 0);
            // 牛熊证以大约10家条数展示
            int num = StringUtil.isNumeric(underlyCode) ? 10 : 15;
            // Worked example for a bull side with highest call 25.3, lowest 22.1 and range 1 at
            // step 0.01: the bands are [25.0, 25.99], [24.0, 24.99], [23.0, 23.99] and [22.0,
            // 22.99], highest first. The totals list has the same order.
            List<Double[]> bullPriceList = buildPriceRanges(ds.getHighestBullCallPrice(), ds.getLowestBullCallPrice(), range, priceStep);
            List<Double> bullTotalList = calculateGroupTotals(bullPriceList, ds.getBullStructList(), range);
            List<Double[]> bearPriceList = buildPriceRanges(ds.getHighestBearCallPrice(), ds.getLowestBearCallPrice(), range, priceStep);
            List<Double> bearTotalList = calculateGroupTotals(bearPriceList, ds.getBearStructList(), range);
            List<RangeSummary> bullDataList = buildTopItems(bullPriceList, bullTotalList, true, num);
            List<RangeSummary> bearDataList = buildTopItems(bearPriceList, bearTotalList, false, num);
            // Bear rows come first, then bull rows; both lists are already ordered from high price
            // to low price.
            data.addAll(bearDataList);
            data.addAll(bullDataList);
            Double bullHighest = getMaxTotal(bullDataList);
            Double bearHighest = getMaxTotal(bearDataList);
            if (distributionAdapter != null) {
                // bull ,bear 未凹槽的高度样式
                distributionAdapter.setHighest(bullHighest, bearHighest);
                distributionAdapter.setList(data);
                // 计算文本
                double highTotal = bullHighest == null ? 0 : bullHighest;
                double highBearTotal = bearHighest == null ? 0 : bearHighest;

                // 取出较高的，往上增加3%
                double max = Math.max(highTotal, highBearTotal) * 1.03;
                max = Math.floor(max);
                double center = Math.floor(max / 2);
                minText.setText("0");
                maxText.setText(StringUtil.formatRoundNumber(max, 0));
                centerText.setText(StringUtil.formatRoundNumber(center, 0));
            }
        }
    }

    /**
     * Builds equal bands of width rangeVal from the band holding highest down to the band holding
     * lowest, each stored as {low, high} with high = low + rangeVal − num. An empty list is
     * returned when either bound is null.
     */
    private List<Double[]> buildPriceRanges(Double highest, Double lowest, double rangeVal, double num) {
        List<Double[]> rangeList = new ArrayList<>();
        if ((highest == null) || (lowest == null)) {
            return rangeList;
        }
        double highVal = highest;
        // Rounds highest up to a multiple of rangeVal and takes num off to get the top band's
        // upper edge. With range 100, step 1 and highest 21450 this gives 21499, and calcPriceEnd
        // gives 21400.
        double highestNum = StringUtil.mul(Math.ceil(StringUtil.div(highVal, rangeVal)), rangeVal);
        highestNum = StringUtil.sub(highestNum, num);
        double minHighestNum = calcPriceEnd(highestNum, rangeVal, num);
        // Covers a highest price sitting exactly on a multiple. For 26 at range 1, 25.99 is below
        // 26, so the top band moves up to [26.0, 26.99].
        if (highVal > highestNum) {
            highestNum = StringUtil.add(highestNum, rangeVal);
            minHighestNum = calcPriceEnd(highestNum, rangeVal, num);
        }
        double lowestVal = lowest;
        rangeList.add(new Double[]{minHighestNum, highestNum});
        double minLowestNum = minHighestNum;
        double lowestNum = highestNum;
        // Adds one band below another until the lowest band's lower edge reaches lowest or goes
        // under it, so lowest always falls in the last band.
        while (lowestVal < minLowestNum) {
            lowestNum = StringUtil.sub(lowestNum, rangeVal);
            minLowestNum = calcPriceEnd(lowestNum, rangeVal, num);
            rangeList.add(new Double[]{minLowestNum, lowestNum});
        }
        Logger.e("chart", "maxCallPrice:" + highest + "   minCallPrice:" + lowest + "  range:" + rangeVal + "   N:" + num);
        for (int i = 0; i < rangeList.size(); i++) {
            Logger.i("chart", i + "  min:" + rangeList.get(i)[0] + "  max:" + rangeList.get(i)[1]);
        }
        return rangeList;
    }

    /**
     * Returns the lower edge of the band whose upper edge is price. With range 0.1 and step 0.01,
     * an upper edge of 1.29 gives 1.2.
     */
    private double calcPriceEnd(double price, double rang, double num) {
        // 20,10,5 ' ->15~20
        return StringUtil.sub(StringUtil.add(price, num), rang);
    }

    // 计算统计的金额
    private List<Double> calculateGroupTotals(List<Double[]> priceList, List<Warrant> warrantList, double range) {

        if ((warrantList == null) || warrantList.isEmpty() || (priceList == null) || priceList.isEmpty()) {
            return new ArrayList<>();
        }
        // A fixed-size list of nulls, one per band. Bands with no warrant keep null rather than 0.
        List<Double> totalList = Arrays.asList(new Double[priceList.size()]);
        Logger.i("chart", "getGroupTotalEquivalentShareList  totalList size: " + totalList.size() + "  " + priceList.size() + "  " + warrantList.size());
        for (int i = 0; i < warrantList.size(); i++) {
            double price = warrantList.get(i).getCallPrice();
            double equivalentShare = warrantList.get(i).getEquivalentShare();
            // 获取行权价对应的范围index
            int index = findRangeIndex(priceList, range, price);
            Logger.e("chart", "取得的Index:" + index + "  price:" + price + "  " + (index == -1 ? "" : priceList.get(index)[0] + "  " + priceList.get(index)[1]));
            // Each warrant's equivalent shares are added to the total of its band. Warrants
            // outside all bands, or in the num-wide gap between two bands, fail the checks and are
            // not counted.
            if ((index != -1) && (index < priceList.size())) {
                Double[] priceRange = priceList.get(index);
                Logger.i("chart", i + index + "  price:" + price + "   priceRange[0]:" + priceRange[0] + "  " + priceRange[1]);
                if ((price >= priceRange[0]) && (price <= priceRange[1])) {
                    // 取出index 还需要进行计算
                    Double totalValue = totalList.get(index);
                    if (totalValue != null) {
                        // 范围内的金额进行累加
                        totalValue = totalValue + equivalentShare;
                    } else {
                        totalValue = equivalentShare;
                    }
                    Logger.i("chart", i + "   totalValue:" + totalValue + "   equivalentShare:" + equivalentShare);
                    totalList.set(index, totalValue);
                }
            }
        }
        return totalList;
    }

    // 获取对应的
    private int findRangeIndex(List<Double[]> rangeList, double rang, double price) {
        if ((rangeList == null) || rangeList.isEmpty()) {
            return -1;
        }
        double minPrice = rangeList.get(rangeList.size() - 1)[0];
        double maxPrice = rangeList.get(0)[1];
        if ((price >= minPrice) && (price <= maxPrice)) {
            double absRange = (price - minPrice) / rang;
            Logger.i("chart", "getIndexInRange  " + absRange + "  " + ((int) absRange) + "  call:" + price + "  min:" + minPrice + "  range:" + rang + "   " + StringUtil.div(StringUtil.sub(price, minPrice), rang));
            // 最后或者对应的Index
            return rangeList.size() - ((int) StringUtil.div(StringUtil.sub(price, minPrice), rang)) - 1;
        }
        return -1;
    }

    /**
     * Picks num consecutive bands, never skipping empty ones once the window has started. Bull
     * (direction true) starts at the highest band with a non-zero total and walks down. Bear
     * starts at the lowest such band and walks up, inserting at the front so the result stays
     * ordered high to low. If every total is null or 0, the list is empty.
     */
    private List<RangeSummary> buildTopItems(List<Double[]> rangeList, List<Double> totalList, boolean direction, int num) {
        List<RangeSummary> rangeSummaryList = new ArrayList<>();
        if (rangeList != null && !rangeList.isEmpty()
                && totalList != null && !totalList.isEmpty()) {
            // 正序顺序顺序取值num个值
            if (direction) {
                // 取高值 range:取前几个有值(>0)的范围

                int realIndex = -1;
                for (int i = 0; i < totalList.size(); i++) {
                    if (totalList.get(i) != null && totalList.get(i) != 0) {
                        realIndex = i;
                    }
                    if (realIndex != -1 && rangeSummaryList.size() < num) {
                        rangeSummaryList.add(new RangeSummary(rangeList.get(i), totalList.get(i), true));
                    }
                }
            } else {
                int realIndex = -1;
                for (int i = totalList.size() - 1; i >= 0; i--) {
                    if (totalList.get(i) != null && totalList.get(i) != 0) {
                        realIndex = i;
                    }
                    if (realIndex != -1 && rangeSummaryList.size() < num) {
                        rangeSummaryList.add(0, new RangeSummary(rangeList.get(i), totalList.get(i), false));
                    }
                }
            }
        }
        return rangeSummaryList;
    }

    // 取出一个最大的range总额值
    private Double getMaxTotal(List<RangeSummary> rangeSummarys) {
        // 进行排序
        if (rangeSummarys != null && !rangeSummarys.isEmpty()) {
            List<RangeSummary> newList = new ArrayList<>(rangeSummarys);
            Collections.sort(newList, new Comparator<RangeSummary>() {

                @Override
                public int compare(RangeSummary o1, RangeSummary o2) {
                    double d1 = o1.getTotal();
                    double d2 = o2.getTotal();
                    int result = 0;
                    if (d1 > d2) {
                        result = -1;
                    } else if (d1 < d2) {
                        result = 1;
                    }
                    Logger.i("chart", "d1:" + d1 + "  d2:" + d2 + "   result:" + result);
                    return result;
                }
            });
            // 取出第一条
            return newList.get(0).getTotal();
        }
        return null;
    }

    /**
     * 根据price 取出选择项
     *
     * @param underly  标的code
     * @param nominalV 标的最新价格
     */
    private String[] getPriceRangeOptions(String underly, double nominalV) {
        if ("HSIS.HSI".equals(underly) || "HSIS.CEI".equals(underly)) {
            // index情况只有100,200,300,500 默认先选此项100
            rangeIndex = rangeIndex == -1 ? 0 : rangeIndex;
            priceStep = 1;
            return new String[]{"100", "200", "300", "500"};
        }
        // A rangeIndex of -1 marks a reset, made when the underlying changes. Index underlyings
        // then default to the first option and all other codes to the second. An index chosen
        // earlier is kept across a change of price bracket, moved to the last option if the new
        // bracket has fewer options.
        rangeIndex = rangeIndex == -1 ? 1 : rangeIndex;
        priceStep = 0.01;
        // Every bracket has at least three options, so the default index 1 chosen after a reset is
        // always valid.
        if (nominalV <= 0.30) {
            return new String[]{"0.01", "0.05", "0.1"};
        }
        if (nominalV <= 0.5) { // 0.30~0.50
            return new String[]{"0.05", "0.15", "0.2"};
        } else if (nominalV <= 10) { // 0.50~10
            return new String[]{"0.1", "0.2", "0.5"};
        } else if (nominalV <= 50) { // 10~50
            return new String[]{"0.5", "1", "2"};
        } else if (nominalV <= 100) { // 50~100
            return new String[]{"1", "2", "5", "10"};
        } else { // 100以上的
            return new String[]{"2", "5", "10"};
        }
    }
}
