/*
 * Lists industries ranked by field 153, showing either those whose value is non-negative or those
 * where it is negative, each with its leading stock. newInstance stores the "up" or other type in
 * the arguments, and onCreate reads it back. sendRequest calls requestSortedCodes, whose callback
 * fills codeList, resultMap and limitUpCodes and then calls requestLeadingStock for the leading
 * stocks' quotes. Those quotes pass through setReturnData into the shared PorDataStruct entries,
 * and message 2 makes _refreshUI stop the loading and pull-to-refresh indicators and redraw the
 * adapter. codeList and resultMap are the same instances that IndustryAdapter reads, so they are
 * filled in place rather than replaced.
 */
package app.market;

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

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewAlmost;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryUpDownFragment extends StaticChartListFragment {


    private View rootView;

    /**
     * The industry codes shown in the list, one per row; the adapter holds this same list
     * instance.
     */
    private List<String> codeList = new ArrayList<String>();
    private IndustryAdapter adapter;
    private MyListViewAlmost listView;
    public TransTextView timeView;
    private MyScrollView scrollView;
    private LinearLayout tagLayout, updownLayout;
    private String sortUrl;
    private TransTextView updownText, updownSubText;
    /**
     * "up" selects the non-negative list; any other value, including the default empty string,
     * selects the negative one.
     */
    private String type = "";
    private View noDataView;

    /**
     * One entry per listed industry that has field 153, holding its leading stock code, which may
     * be null or empty; setReturnData fills in data only for the codes in this list.
     */
    private List<String> limitUpCodes = new ArrayList<>();

    private int requestCount;

    {
        // Maximum number of industries asked for in one sorted request, counted from row 0.
        requestCount = 100;
    }


    private void initViews() {
        sortUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url, "content_dl");

        swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefreshing lets message 2 finish the pull animation once the data, or an
                // error, has arrived.
                isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
            }
        });
        noDataView = (View) rootView.findViewById(ViewIds.industry_up_nodata);
        listView = (MyListViewAlmost) rootView.findViewById(ViewIds.industry_up);
        adapter = new IndustryAdapter(codeList, resultMap);
        listView.setAdapter(adapter);
        listView.setFocusable(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = codeList.get(position);
                PorDataStruct pds = (PorDataStruct) resultMap.get(code);
                if (pds != null) {
                    // The detail screen sorts descending when the industry's value begins with
                    // "+", otherwise ascending; code and name are passed through AppUtil's static
                    // fields before startCommonAct(21).
                    AppUtil.sortOrder = pds.getIev().startsWith("+") ? "D" : "A";
                    AppUtil.pendingCode = code;
                    AppUtil.pendingTitle = pds.getIep();
                    AppUtil.startCommonAct(21);
                }
            }
        });

        scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollView);
        scrollView.setSwipe(swipe);
        timeView = (TransTextView) rootView.findViewById(ViewIds.time);
        tagLayout = (LinearLayout) rootView.findViewById(ViewIds.tag_ll);
        updownLayout = (LinearLayout) rootView.findViewById(ViewIds.updown_ll);
        updownText = (TransTextView) rootView.findViewById(ViewIds.tv_updown);
        updownSubText = (TransTextView) rootView.findViewById(ViewIds.tv_updown2);
        if ("up".equals(type)) {
            updownText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_chg_per_short));
            updownSubText.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_upstock));
        } else {
            updownText.setText(LibUiUtils.getString(StringIds.com_talrotia_dashboard_decrease));
            updownSubText.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_downstock));
        }
        // keeps the header row pinned below the tag bar while scrolling
        final MyScrollView.OnScrollListener scrollListener = new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // The header stays at the tag bar's top until the scroll passes it, then follows
                // the scroll. For example, with a tag top of 300, y = 120 gives 300 and y = 450
                // gives 450.
                int cY = Math.max(y, tagLayout.getTop());
                updownLayout.layout(0, cY, updownLayout.getWidth(), cY + updownLayout.getHeight());
            }
        };
        scrollView.setOnScrollListener(scrollListener);
        // Re-applies the pinned position after every layout pass, because a layout pass puts the
        // header back at its XML position.
        rootView.findViewById(ViewIds.main_ll).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollListener.onScroll(scrollView.getScrollY());
            }
        });
    }

    private void requestSortedCodes(final boolean isUp) {
        final List<String> codes = codeList;
        final List<String> limitCodes = limitUpCodes;
        final View noData = noDataView;
        final IndustryAdapter industryAdapter = adapter;
        // Filter expression that keeps rows where field 153 is non-negative for the up list and
        // negative otherwise.
        final String sortfield = isUp ? "153>=0" : "153<0";
        // The extra field is 901 for the up list and 902 for the down list; the callback reads
        // whichever of the two is present as the leading stock code.
        final String sortField = "153," + (isUp ? "901" : "902");
        RequestCommand.SortedCodesCallback callback = new RequestCommand.SortedCodesCallback() {

            @Override
            public void handleCodes(List<String> srtCodes, HashMap<String, Object> map) {
                if (map.containsKey("time")) {
                    timeView.setVisibility(View.VISIBLE);
                    String txt = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
                    timeView.setText(txt + QuoteUtils.formatTime(map.get("time").toString()));
                }

                // The shared lists are cleared and refilled in place so that the adapter sees the
                // same instances.
                codes.clear();
                codes.addAll(srtCodes);
                limitCodes.clear();
                for (String code : codes) {
                    addStock(code);
                    PorDataStruct pds = (PorDataStruct) resultMap.get(code);
                    HashMap<String, Object> data = (HashMap<String, Object>) map.get(code);
                    // The industry name is looked up from StockCodeCache in the current global
                    // language and stored as the row label.
                    pds.setIep(StockCodeCache.getIndustryName(0, pds.getCode(), SettingLibHelper.globalLan));
                    if (data.containsKey("153")) {
                        // A null value becomes an empty string; otherwise the value is rounded to
                        // 2 decimals and given a "%" suffix. The adapter and the click handler
                        // both test this string for a leading "+".
                        pds.setIev(data.get("153") == null ? "" : StringUtil.formatRoundNumber(data.get("153"), 2, true) + "%");
                        String lupCode = null;
                        if (data.containsKey("901")) {
                            lupCode = QuoteUtils.getStringFromMap(data, "901");
                        } else {
                            lupCode = null;
                        }
                        // When both keys are present, 902 overrides 901.
                        if (data.containsKey("902")) {
                            lupCode = QuoteUtils.getStringFromMap(data, "902");
                        }
                        // The code is added even when it is null or empty, but only a non-empty
                        // code is attached to the row and registered through addStock, so the
                        // adapter can later find it in resultMap.
                        limitCodes.add(lupCode);
                        if (!TextUtils.isEmpty(lupCode)) {
                            pds.setLimit_up(lupCode);
                            addStock(lupCode);
                        }
                    }

                }
                // With rows present, message 2 is expected from the leading-stock callback; with
                // none, it is sent here so the loading view is hidden.
                if (codes.size() > 0) {
                    noData.setVisibility(View.GONE);
                    if (limitCodes.size() > 0)
                        requestLeadingStock(limitCodes);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(2);
                }

                industryAdapter.notifyDataSetChanged();
            }

            @Override
            public void errorResponse() {
                mHandler.sendEmptyMessage(2);
            }
        };
        // The list is ordered by field 153, descending for up and ascending for down, so the
        // largest move comes first in each list.
        RequestCommand.send4SortedCodes(callback, sortUrl, "6", "7", "153", isUp ? "D" : "A", 0, requestCount, sortField, sortfield, true);
    }

    private void requestLeadingStock(List<String> leadingList) {
        RefreshContentLibFragment.DataCallback callback = new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue quoteQueue) {
                // Only codes already registered through addStock and present in resultMap are
                // updated. needRefresh groups all updates into a single message 2.
                if (quoteQueue.size() > 0) {
                    List<QuoteStruct> qss = quoteQueue.getQueue();
                    for (QuoteStruct qs : qss) {
                        String code = qs.getCode();
                        Map<String, Object> map = qs.getFieldValueMap();
                        if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                            PorDataStruct pds = (PorDataStruct) resultMap.get(code);
                            if (pds != null) {
                                IndustryUpDownFragment.this.setReturnData(code, pds, map);
                                needRefresh = true;
                            }
                        }
                    }
                }
                if (needRefresh) {
                    needRefresh = false;
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void handleTime(String[] time) {
                mHandler.sendMessage(Message.obtain(mHandler, 7859631, time));
            }

            @Override
            public void errorResponse() {
                mHandler.sendEmptyMessage(2);
            }
        };

        // The leading stock codes are sent as one comma-separated string.
        RequestApi.requestMarketsendLeadingStock(callback, QuoteUtils.convertToCsvString(leadingList));
    }


    public static class IndustryAdapter extends BaseAdapter {

        private List<String> codes = new ArrayList<String>();

        /**
         * The fragment's resultMap, keyed by code; it holds both industry rows and leading stocks.
         */
        private Map<String, Object> stockMap;
        private Map<String, PorDataStruct> leadingMap = new HashMap<String, PorDataStruct>();

        public IndustryAdapter(List<String> codeList, Map<String, Object> stockMap) {
            this.codes = codeList;
            this.stockMap = stockMap;
        }

        @Override
        public int getCount() {
            return codes == null ? 0 : codes.size();
        }

        @Override
        public Object getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(
                        LayoutIds.com_talrotia_market_hk_industry_listitem, parent, false);
                // Row height scales a base of 45; for example, a resize of 1.0 and a scaleFactor
                // of 2.0 give 90 pixels.
                int lvHeight = (int) (LibUiUtils.getResize() * 45.0F * LibUiUtils.scaleFactor);
                convertView.getLayoutParams().height = lvHeight;
                holder = new ViewHolder();
                holder.nameView = (TransTextView) convertView.findViewById(ViewIds.stock_name);
                holder.percentView = (TransTextView) convertView.findViewById(ViewIds.stock_percent);
                holder.leadNameView = (TransTextView) convertView.findViewById(ViewIds.lead_name);
                holder.leadPercentView = (TransTextView) convertView.findViewById(ViewIds.lead_percent);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String code = codes.get(position);
            PorDataStruct pds = (PorDataStruct) stockMap.get(code);

            // A row whose code has no entry yet is returned without its text being set.
            if (pds == null)
                return convertView;
            holder.nameView.setText(pds.getIep());
            holder.percentView.setText(pds.getIev());

            // The first element of the returned array is the text colour chosen for the sign of
            // the value.
            Object objColor[] = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, pds.getIev());
            holder.percentView.setTextColor((Integer) objColor[0]);
            boolean isUp = pds.getIev().startsWith("+");

            // leading stock of the industry
            PorDataStruct leadPds = (PorDataStruct) stockMap.get(pds.getLimit_up());
            // The lead columns are filled only after the leading stock's quote has arrived. Until
            // then, they are left empty.
            if (leadPds != null && !TextUtils.isEmpty(leadPds.getName())) {
                holder.leadNameView.setText(leadPds.getName());
                holder.leadPercentView.setText(leadPds.getChgPercent());
                Object objColor1[] = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, leadPds.getChgPercent());
                holder.leadPercentView.setTextColor((Integer) objColor1[0]);
            } else {
                holder.leadNameView.setText("");
                holder.leadPercentView.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            TransTextView nameView, percentView, leadNameView, leadPercentView;
        }

    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // Returns false when the view is already at the top, so the caller handles the tap;
        // otherwise it scrolls to the top and refetches.
        if (scrollView.getScrollY() == 0) {
            return false;
        }
        scrollView.smoothScrollTo(0, 0);
        performRequest(false);
        return true;
    }

    public static final IndustryUpDownFragment newInstance(String type) {
        IndustryUpDownFragment fragment = new IndustryUpDownFragment();
        Bundle b = new Bundle();
        b.putString("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            type = b.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_industry_hk, container, false);
        initViews();
        return createView(rootView);
    }


    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case 2:
                setLoadingVisibility(false);
                // The pull animation is finished only when a swipe started this refresh.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                adapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void sendRequest(boolean isAutoRefresh) {
        // Empties the inherited codes collection that addStock fills and the leading-stock
        // callback checks, so codes from the previous request are dropped.
        codes.clear();
        if ("up".equals(type)) {
            requestSortedCodes(true);
        } else {
            requestSortedCodes(false);

        }
    }

    @Override
    public void setReturnData(String code, PorDataStruct pds, Map<String, Object> fieldValueMap) {
        // Only leading stocks receive a name and a change percent here; the name is built from
        // fields "2", "3" and "4", and the percent from field "36" with 2 decimals.
        if (limitUpCodes.contains(code)) {
            pds.setName(LibUiUtils.processCodeName(fieldValueMap.get("2"), fieldValueMap.get("3"), fieldValueMap.get("4")));
            pds.setChgPercent(StringUtil.formatChgPer(fieldValueMap.get("36"), 2, true));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            AppUtil.setGAscreen("HKStock_Industry_ADU");
    }

    /**
     * Ignores empty codes and adds each code to codes only once. It creates a PorDataStruct only
     * when none exists, so an existing entry keeps its data across refreshes.
     */
    private void addStock(String code) {

        if (TextUtils.isEmpty(code)) return;
        if (!codes.contains(code)) {
            codes.add(code);
        }
        if (!resultMap.containsKey(code)) {
            resultMap.put(code, new PorDataStruct(code));
        }
    }
}
