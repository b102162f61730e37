/*
 * Shows one market's industry sectors, sorted by field 153, as a list with each sector's leading
 * stock. The up/down mode and the market tab come from the arguments and pick the filter,
 * direction and market code of the request. sendRequest calls requestSortedCodes, which fills
 * sortedCodes, leadCodes and entries in the inherited resultMap, then calls requestLeadingStock
 * for the lead stocks' names and change percents. Handler message 2 redraws the list. The adapter
 * holds the same sortedCodes list and resultMap, so those are changed in place and never replaced.
 */
package app.market;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewAlmost;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryAShareFragment extends StaticChartListFragment {

    /**
     * Sector codes in display order, cleared and refilled in place on each response; the adapter
     * reads this exact list.
     */
    private List sortedCodes = new ArrayList<>();
    /**
     * Lead-stock codes (from field 901 or 902) of the last sector response; setReturnData only
     * fills stocks listed here.
     */
    private List leadCodes = new ArrayList<>();
    private IndustryListAdapter adapter;
    /**
     * Upper bound of the single page asked for, starting at offset 0.
     */
    private int pageSize = 100;//分页
    private View noDataView;
    private View rootView;
    private int marketType;
    private TransTextView shTabTv;
    private TransTextView szTabTv;
    /**
     * 0 lists sectors with field 153 >= 0 in descending order; any other value lists those below 0
     * in ascending order.
     */
    private int upDownMode = 0;
    /**
     * Resource-provided URL segment, with "content_dl" as the fallback; passed to
     * send4SortedCodes.
     */
    private String sortUrl;
    public TransTextView timeTv;
    private TransTextView updownTv;
    private TransTextView updownTv2;
    private LinearLayout tagLayout;
    private MyScrollView scrollView;
    private int selectedTextColor;
    private int unselectedTextColor;
    private Drawable selectedBg;
    private Drawable unselectedBg;
    private LinearLayout updownLayout;
    private MyListViewAlmost listView3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            upDownMode = getArguments().getInt("updown");
            marketType = getArguments().getInt("type");
        }
    }

    /**
     * Needs rootView, so it runs from onCreateView after inflation; upDownMode and marketType must
     * already be set by onCreate.
     */
    private void initViews() {
        sortUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url,
                "content_dl");
        swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh as pull-started so _refreshUI case 2 knows to finish the pull
                // animation.
                isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
            }
        });
        shTabTv = (TransTextView) rootView.findViewById(ViewIds.sh_tab_tv);
        szTabTv = (TransTextView) rootView.findViewById(ViewIds.sz_tab_tv);
        LibUiUtils.reSizeView(shTabTv, 80, 0);
        LibUiUtils.reSizeView(szTabTv, 80, 0);
        // Both unselected values set here are replaced just below by the current theme's
        // attributes.
        unselectedTextColor = Color.parseColor("#899198");
        selectedTextColor = AuxiliaryUtil.getColor(ColorIds.white);
        selectedBg = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_selected_bg);
        unselectedBg = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_unselected_bg);
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_trade_unselected_text,
                AttrIds.com_talrotia_trade_unselected_bg});
        // -1 is an all-bits-set ARGB int, i.e. opaque white, used when the theme lacks the
        // attribute; recycle() must follow the reads.
        unselectedTextColor = ta.getColor(0, -1);
        unselectedBg = ta.getDrawable(1);
        ta.recycle();
        shTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMarketTab(0, true);
            }
        });
        szTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMarketTab(1, true);
            }
        });
        // Paints the tab chosen by the arguments without a request; the first request comes
        // through sendRequest.
        updateMarketTab(marketType, false);
        //初始化 上涨 部分
        noDataView = rootView.findViewById(ViewIds.industry_up_nodata);
        listView3 = (MyListViewAlmost) rootView.findViewById(ViewIds.industry_up);
        // The adapter is given the same list and map instances that requestSortedCodes mutates, so
        // notifyDataSetChanged sees fresh data.
        adapter = new IndustryListAdapter(sortedCodes, resultMap);
        listView3.setAdapter(adapter);
        listView3.setFocusable(false);
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into sortedCodes, which is the list the adapter renders.
                String indCode = (String) sortedCodes.get(position);
                PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(indCode);
                // The detail screen sorts descending for sectors shown with a leading "+" and
                // ascending otherwise. In down mode no value starts with "+", so this gives "A".
                AppUtil.sortOrder = porDataStruct.getIev().startsWith("+") ? "D" : "A";
                AppUtil.pendingCode = indCode;
                AppUtil.pendingTitle = porDataStruct.getIep();
                // Screen 35 is opened for market tab 0 and 36 for the other tab; the pending
                // values above are what it reads.
                AppUtil.startCommonAct(marketType == 0 ? 35 : 36);
            }
        });

        scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollView);
        // Links the scroll view with the pull-to-refresh layout passed in.
        scrollView.setSwipe(swipe);
        timeTv = (TransTextView) rootView.findViewById(ViewIds.time);
        tagLayout = (LinearLayout) rootView.findViewById(ViewIds.tag_ll);
        updownLayout = (LinearLayout) rootView.findViewById(ViewIds.updown_ll);
        updownTv = (TransTextView) rootView.findViewById(ViewIds.tv_updown);
        updownTv2 = (TransTextView) rootView.findViewById(ViewIds.tv_updown2);
        // Mode 0 labels the columns for rising sectors and their top riser; other modes use the
        // falling labels.
        if (upDownMode == 0) {
            updownTv.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_chg_per_short));
            updownTv2.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_upstock));
        } else {
            updownTv.setText(LibUiUtils.getString(StringIds.com_talrotia_dashboard_decrease));
            updownTv2.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_downstock));
        }

        MyScrollView.OnScrollListener onScrollListener = new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrolly) {
                // Makes the up/down header sticky: it stays at tagLayout's top until the scroll
                // passes it, then follows the scroll. For example, with tag top 300, scrollY 100
                // gives 300 and scrollY 450 gives 450.
                int top = Math.max(scrolly, tagLayout.getTop());
                updownLayout.layout(0, top, updownLayout.getWidth(), top + updownLayout.getHeight());
            }
        };
        scrollView.setOnScrollListener(onScrollListener);
        // A layout pass places updownLayout back at its XML position, so each global layout
        // reapplies the sticky offset for the current scroll.
        swipe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollListener.onScroll(scrollView.getScrollY());
            }
        });
    }

    /**
     * Puts the mode under "updown" and the market under "type", which onCreate reads back.
     */
    public static final IndustryAShareFragment newInstance(int updown, int type) {
        IndustryAShareFragment industryAShareFragment  = new IndustryAShareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("updown",updown);
        bundle.putInt("type",type);
        industryAShareFragment.setArguments(bundle);
        return industryAShareFragment;
    }

    /**
     * Stores the tab as marketType, which drives the market code in the request, the click target
     * and the time label. It then swaps the selected and unselected styling between the two tabs.
     */
    private void updateMarketTab(int type, boolean needRequest) {
        marketType = type;
        if (type == 0) {
            AuxiliaryUtil.setBackgroundDrawable(shTabTv, selectedBg);
            shTabTv.setTextColor(selectedTextColor);
            AuxiliaryUtil.setBackgroundDrawable(szTabTv, unselectedBg);
            szTabTv.setTextColor(unselectedTextColor);
        } else {
            AuxiliaryUtil.setBackgroundDrawable(szTabTv, selectedBg);
            szTabTv.setTextColor(selectedTextColor);
            AuxiliaryUtil.setBackgroundDrawable(shTabTv, unselectedBg);
            shTabTv.setTextColor(unselectedTextColor);
        }
        if (needRequest) {
            // A tab click always asks again for the new market's sectors.
            sendRequest(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_industry_ashare,
                container, false);
        initViews();
        // createView is given the fully initialised root, so initViews must run first.
        return createView(rootView);
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        if (scrollView.getScrollY() != 0) {
            scrollView.smoothScrollTo(0, 0);
            performRequest(false);
            return true;
        }
        return false;
    }


    @Override
    public void sendRequest(boolean isPerformRequest) {
        // Empties the inherited code list; addCode rebuilds it from the response. resultMap is
        // kept, so earlier entries remain cached.
        codes.clear();
        if (upDownMode == 0) {
            requestSortedCodes(true);
        } else {
            requestSortedCodes(false);
        }
    }

    /**
     * 按涨跌幅排序请求板块及其领涨/领跌股
     */
    private void requestSortedCodes(boolean isUp) {
        // The callback below uses these references; because the fields are mutated in place, the
        // callback and the adapter share the same objects.
        List sortedCodes = this.sortedCodes;
        List leadCodes = this.leadCodes;
        View noDataView = this.noDataView;
        IndustryListAdapter adapter = this.adapter;

        // Up mode asks for "153>=0" with fields "2,3,4,153,901"; down mode asks for "153<0" with
        // "2,3,4,153,902".
        String filter = isUp ? "153>=0" : "153<0";
        String fields = new StringBuilder("2,3,4,153,").append(isUp ? "901" : "902").toString();
        RequestCommand.send4SortedCodes(new RequestCommand.SortedCodesCallback() {
                                            @Override
                                            public void handleCodes(List<String> codes, HashMap<String, Object> result) {
                                                if (result.containsKey("time")) {
                                                    timeTv.setVisibility(View.VISIBLE);
                                                    String tipHtml = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
                                                    // The prefix string is followed by the formatted
                                                    // server time from the "time" key.
                                                    timeTv.setText(tipHtml + QuoteUtils.formatTime(result.get("time").toString()));
                                                }
                                                sortedCodes.clear();
                                                sortedCodes.addAll(codes);
                                                leadCodes.clear();
                                                // Each sector code is registered with addCode, so a
                                                // resultMap entry exists before it is read on the
                                                // next line.
                                                for (String code : (List<String>) sortedCodes) {
                                                    addCode(code);
                                                    PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(code);
                                                    HashMap<String, Object> codeMap = (HashMap<String, Object>) result.get(code);
                                                    // The name is built from fields 2, 3 and 4 whenever
                                                    // any one of them is present.
                                                    if (codeMap.containsKey("2")
                                                            || codeMap.containsKey("3")
                                                            || codeMap.containsKey("4")) {
                                                        porDataStruct.setIep(LibUiUtils.processCodeName(codeMap.get("2"), codeMap.get("3"), codeMap.get("4")));
                                                    }
                                                    if (codeMap.containsKey("153")) {
                                                        String chgPer = "";
                                                        // A present but null 153 leaves chgPer empty, so the
                                                        // empty string is stored as the sector's value.
                                                        if (codeMap.get("153") != null) {
                                                            chgPer = StringUtil.formatRoundNumber(codeMap.get("153"), 2, true) + "%";
                                                        }

                                                        // A formatted value containing "0.00%" is shown as
                                                        // "+0.01%" in up mode and "-0.01%" in down mode. The
                                                        // sign then matches the list direction, and the sort
                                                        // order chosen on click follows from it.
                                                        if (chgPer.contains("0.00%")) {
                                                            chgPer = isUp ? "+0.01%" : "-0.01%";
                                                        }

                                                        porDataStruct.setIev(chgPer);
                                                        String limitCode = null;
                                                        // When both fields are present, 902 overwrites 901;
                                                        // the request asks for only one of them, matching
                                                        // the mode.
                                                        if (codeMap.containsKey("901")) {
                                                            limitCode = QuoteUtils.getStringFromMap(codeMap, "901");
                                                        }
                                                        if (codeMap.containsKey("902")) {
                                                            limitCode = QuoteUtils.getStringFromMap(codeMap, "902");
                                                        }
                                                        // Added even when null or empty, so leadCodes has
                                                        // one slot for every sector that had field 153.
                                                        leadCodes.add(limitCode);
                                                        if (!TextUtils.isEmpty(limitCode)) {
                                                            // Links the sector to its lead stock; the adapter
                                                            // looks up this code in resultMap to fill the lead
                                                            // columns.
                                                            porDataStruct.setLimit_up(limitCode);
                                                            addCode(limitCode);

                                                        }
                                                    }
                                                }
                                                if (sortedCodes.size() > 0) {
                                                    noDataView.setVisibility(View.GONE);
                                                    if (leadCodes.size() > 0) {
                                                        // The lead-stock request runs only when sectors were
                                                        // returned; with no sectors the loading state is
                                                        // ended here, because no further callback will end
                                                        // it.
                                                        requestLeadingStock(leadCodes);
                                                    }
                                                } else {
                                                    noDataView.setVisibility(View.VISIBLE);
                                                    setLoadingVisibility(false);
                                                }
                                                adapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void errorResponse() {
                                                // On failure, earlier rows stay on screen; the
                                                // no-data view appears only when nothing was ever
                                                // loaded. Message 2 then ends loading and any pull
                                                // refresh.
                                                if (sortedCodes.isEmpty()) {
                                                    noDataView.setVisibility(View.VISIBLE);
                                                }
                                                mHandler.sendEmptyMessage(2);
                                            }
                                        }, sortUrl, "6",
                marketType == 0 ? "10" : "12",
                "153", isUp ? "D" : "A", 0, pageSize, fields, filter, true);
    }

    /**
     * 板块领先股
     */
    private void requestLeadingStock(List list) {
        RequestApi.requestMarketsendLeadingStock(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue quoteQueue) {
                if (quoteQueue.size() > 0) {
                    for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
                        String code = quoteStruct.getCode();
                        Map<String, Object> mapData = quoteStruct.getFieldValueMap();
                        // Only codes already registered through addCode with an existing resultMap
                        // entry are updated; anything else in the reply is ignored.
                        if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                            PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(code);
                            if (porDataStruct != null) {
                                setReturnData(code, porDataStruct, mapData);
                                needRefresh = true;
                            }
                        }
                    }
                }
                // The inherited needRefresh flag is cleared before posting, so one batch posts at
                // most one redraw.
                if (needRefresh) {
                    needRefresh = false;
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void handleTime(String[] times) {
                timeTv.setVisibility(View.VISIBLE);
                String tipHtml = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
                // Builds the update-time label from the returned times for "SH" on tab 0 and "SZ"
                // otherwise.
                timeTv.setText(tipHtml + QuoteUtils.getAllRefreshTime(times, marketType == 0 ? "SH" : "SZ"));
            }

            @Override
            public void errorResponse() {
                mHandler.sendEmptyMessage(2);
            }
        }, QuoteUtils.convertToCsvString(list));
    }

    /**
     * 添加codes
     */
    private void addCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (!codes.contains(code)) {
            codes.add(code);
        }
        if (resultMap.containsKey(code))
            return;
        PorDataStruct porDataStruct = new PorDataStruct(code);
        resultMap.put(code, porDataStruct);
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case 2:
                setLoadingVisibility(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    public void setReturnData(String code, PorDataStruct porDataStruct, Map<String, Object> mapData) {
        if (leadCodes.contains(code)) {
            porDataStruct.setName(
                    LibUiUtils.processCodeName(mapData.get("2"), mapData.get("3"), mapData.get("4")));
            porDataStruct.setChgPercent(StringUtil.formatChgPer(mapData.get("36"), 2, true));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Sends the screen name when the fragment becomes visible to the user.
            AppUtil.setGAscreen("HKStock_Industry_ADU");
        }
    }

    /**
     * Renders one row per sector code, showing the sector's name and change from resultMap and the
     * name and change of its lead stock through getLimit_up.
     */
    public static class IndustryListAdapter extends BaseAdapter {

        private Map resultMap;
        private List codes = new ArrayList();

        public IndustryListAdapter(List<String> codes, Map<String, Object> result) {
            super();
            this.codes = codes;
            this.resultMap = result;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return codes == null ? 0 : codes.size();
        }

        @Override
        public Object getItem(int index) {
            return codes.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_industry_listitem, parent, false);
                // The row height of 45 is scaled by the library's resize and scale factors before
                // it is applied to the new row.
                int height = 45;
                view.getLayoutParams().height = (int) (LibUiUtils.getResize() * height * LibUiUtils.scaleFactor);
                viewHolder = new ViewHolder();
                viewHolder.stockName = (TransTextView) view.findViewById(ViewIds.stock_name);
                viewHolder.stockPercent = (TransTextView) view.findViewById(ViewIds.stock_percent);
                viewHolder.leadName = (TransTextView) view.findViewById(ViewIds.lead_name);
                viewHolder.leadPercent = (TransTextView) view.findViewById(ViewIds.lead_percent);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String code = (String) codes.get(index);
            PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(code);
            // Rows whose code has no resultMap entry are returned without being filled.
            if (porDataStruct == null) {
                return view;
            }
            viewHolder.stockName.setText(porDataStruct.getIep());
            viewHolder.stockPercent.setText(porDataStruct.getIev());
            Object[] colors = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, porDataStruct.getIev());
            // Element 0 of the returned array is used as the text colour, picked from the signed
            // percent string.
            viewHolder.stockPercent.setTextColor((Integer) colors[0]);
            porDataStruct.getIev().startsWith("+");

            PorDataStruct cluster = (PorDataStruct) resultMap.get(porDataStruct.getLimit_up());
            // A lead stock with no name yet, e.g. before requestLeadingStock replies, shows empty
            // lead columns. Both fields are cleared because a recycled row may still hold another
            // sector's values.
            if (cluster != null && !TextUtils.isEmpty(cluster.getName())) {
                viewHolder.leadName.setText(cluster.getName());
                viewHolder.leadPercent.setText(cluster.getChgPercent());
                colors = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, cluster.getChgPercent());
                viewHolder.leadPercent.setTextColor((Integer) colors[0]);
            } else {
                viewHolder.leadName.setText("");
                viewHolder.leadPercent.setText("");
            }

            return view;
        }

        class ViewHolder {
            TransTextView stockName;
            TransTextView stockPercent;
            TransTextView leadName;
            TransTextView leadPercent;
        }
    }
}
