/*
 * Shows one broker's top stocks in three sections of a pinned-header list: turnover (0), inflow
 * (1) and outflow (2). sendRequest first queues footer and reset messages for _refreshUI on
 * mHandler. It then sends three requests for the broker in BrokerUtils.brokerCode, one per
 * section, and each response becomes up to five Map rows. Those rows go to the adapter, and a name
 * lookup then fills in each row's name by position. Tapping a row copies its code into
 * BrokerUtils.stockCode and switches the host BrokerFragment to tab 0, while onActivityResult may
 * replace BrokerUtils.brokerCode for later requests.
 */
package broker;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.url.RequestApi;
import marketdata.BrokerName;
import app.stock2.StockCodeCache;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.quote.search.SearchLauncher;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrokerStockFragment extends RefreshContentFragment {
    public static BrokerStockFragment instance;

    /**
     * Message codes for _refreshUI: footerMsg stamps the footer time, and refreshMsg resets the
     * sections and the broker name.
     */
    private final int refreshMsg = 10000, footerMsg = 10001;
    private View rootView;
    private PinnedHeaderListView listView;
    private TransTextView codeText, nameText, footerView;
    private BrokerListAdapter adapter;
    private String brokerNameText;
    /**
     * Rows for sections 0, 1 and 2, each a Map<String, String> keyed by column name. The response
     * listeners write them, and the adapter and the row-click handler read them.
     */
    private ArrayList turnoverList = new ArrayList(), inflowList = new ArrayList(),
            outflowList = new ArrayList();

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            // Empties all three sections at the start of each sendRequest. The adapter updates are
            // posted to the list view with an empty no-data text, unlike setAdapterData.
            case refreshMsg:
                turnoverList.clear();
                inflowList.clear();
                outflowList.clear();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(turnoverList, 0, "");
                        adapter.setData(inflowList, 1, "");
                        adapter.setData(outflowList, 2, "");
                    }
                });
                // A broker missing from the cache blanks the name line. processCodeName chooses
                // among the three language names, and a null or empty result falls back to the
                // English name.
                BrokerName brokerName = StockCodeCache.getBrokerName(BrokerUtils.brokerCode, true);
                brokerNameText = "";

                if (brokerName != null) {
                    brokerNameText = LibUiUtils.processCodeName(brokerName.getTcName(),
                            brokerName.getScName(), brokerName.getEngName());

                    if (brokerNameText == null || brokerNameText.equals("")) {
                        brokerNameText = brokerName.getEngName();
                    }
                }
                nameText.setText(brokerNameText);
                break;
            case footerMsg:
                // Footer shows the footer label followed by LibUiUtils.getTime, stamped when a
                // request round starts.
                footerView.setText(LibUiUtils.getString(StringIds.com_talrotia_broker_list_footer) + LibUiUtils.getTime());
                break;
            default:
        }
    }

    private void initViews() {
        codeText = (TransTextView) rootView.findViewById(ViewIds.code);
        nameText = (TransTextView) rootView.findViewById(ViewIds.name);
        listView = (PinnedHeaderListView) rootView.findViewById(ViewIds.list);

        rootView.findViewById(ViewIds.lv_region).setVisibility(View.GONE);

        swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
        // The selector box is 80 by 25 base units, scaled by getResize and scaleFactor. For
        // example, a resize of 1.5 and a scale of 1.0 give 120 by 37, because the int cast
        // truncates 37.5.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) codeText.getLayoutParams();
        params.width = (int) (80 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        params.height = (int) (25 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        codeText.setLayoutParams(params);
        codeText.setText(LibUiUtils.getString(StringIds.com_talrotia_broker_select_broker));
        codeText.setTextColor(Color.parseColor("#656B6E"));
        // When the view is rebuilt, this shows the name set by an earlier refreshMsg, if there was
        // one.
        nameText.setText(brokerNameText);

        // Indices follow the array order: 0 is the text colour and 1 the background. A default of
        // -1 as a colour int is opaque white, used when the theme lacks the attribute. recycle
        // must come after both reads.
        TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_remarks_panel_txt, AttrIds.com_talrotia_remarks_panel_bg});
        footerView = new TransTextView(LibUiUtils.appContext, null);
        footerView.setBackgroundColor(a.getColor(1, -1));
        footerView.setTextColor(a.getColor(0, -1));
        footerView.setTextSize(14f);
        a.recycle();

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Flags the pull so that the first section response to finish ends the spinner.
                // The request argument is true only when the update type setting is SS.
                isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS ? true : false);
            }
        });
        listView.addFooterView(footerView);
        adapter = new BrokerListAdapter();
        listView.setAdapter(adapter);
        listView.setSwipe(swipe);
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int pos, long id) {
                // section chooses the list the row came from. A tap on an empty section leaves
                // BrokerUtils.stockCode unchanged, yet the host still switches to tab 0 below.
                switch (section) {
                    case 0:
                        if (turnoverList.size() > 0 && turnoverList.get(pos) != null) {
                            Map<String, String> map = (Map<String, String>) turnoverList.get(pos);
                            BrokerUtils.stockCode = map.get("code");
                        }
                        break;
                    case 1:
                        if (inflowList.size() > 0 && inflowList.get(pos) != null) {
                            Map<String, String> map = (Map<String, String>) inflowList.get(pos);
                            BrokerUtils.stockCode = map.get("code");
                        }
                        break;
                    case 2:
                        if (outflowList.size() > 0 && outflowList.get(pos) != null) {
                            Map<String, String> map = (Map<String, String>) outflowList.get(pos);
                            BrokerUtils.stockCode = map.get("code");
                        }
                        break;
                    default:
                }
                BrokerFragment.instance.changeMenu(0);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
            }
        });

        codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_cn), 12);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_hk), 12);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_tw), 12);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_us), 12);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_eu), 12);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_others), 12);
    }

    /**
     * Passes the no-data string so an empty section shows that text; the reset in _refreshUI
     * passes an empty text instead.
     */
    private void setAdapterData(ArrayList list, int section) {
        adapter.setData(list, section, LibUiUtils.getString(StringIds.com_talrotia_nodata));
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // Acts only on a scrolled list: it jumps to row 0, sends a request and returns true, which
        // makes BrokerFragment.changeMenu send another. At scroll 0, or before the list exists, it
        // does nothing and returns false.
        if (listView != null && listView.getScroll() != 0) {
            listView.setSelection(0);
            performRequest(false);
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports this screen to analytics each time the page becomes visible.
            AppUtil.setGAscreen("Broker_Broker");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request code 123 with result code 10000. A missing intent or an empty code
        // keeps the current broker. A new code takes effect on the next sendRequest, because none
        // is sent here.
        if (requestCode == 123 && resultCode == 10000) {
            String newCode = "";

            if (data != null) {
                newCode = data.getStringExtra("code");
            }

            if (!StringUtil.isEmpty(newCode)) {
                BrokerUtils.brokerCode = newCode;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        code108 = new String[]{"5"};
        rootView = inflater.inflate(LayoutIds.com_talrotia_broker_stock, null);
        initViews();
        return createView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showPopupBar(false);
    }

    @Override
    public void sendRequest(boolean isAutoRefresh) {
        // The handler processes these in order, so the footer is stamped before the sections are
        // reset.
        mHandler.sendEmptyMessage(footerMsg);
        mHandler.sendEmptyMessage(refreshMsg);
        // The three requests differ only in the type argument: "9" fills turnover, "6" inflow and
        // "7" outflow. Responses may arrive in any order, and each fills only its own section.
        RequestApi.requestBrokerBroker(new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Rows are separated by newlines and columns by commas. A turnover row
                            // needs eleven columns (indices 0 to 10), or indexing throws, the
                            // catch only hides the loader, and setAdapterData is not reached.
                            turnoverList.clear();

                            // A null or empty response shows the no-data row, but parsing still
                            // follows. Null fails on split, and an empty string yields one empty
                            // line with no column 1, so the catch ends the handler.
                            if (TextUtils.isEmpty(response)) {
                                setAdapterData(turnoverList, 0);
                            }

                            String[] lines = response.split("\\n");
                            String codes = "";
                            int size = 0;
                            // at most five rows per section
                            for (String line : lines) {
                                // size counts rows added; once the fifth row makes size 5, the
                                // next line breaks out, so six lines give five rows.
                                if (size > 4) {
                                    break;
                                }
                                String[] datas = line.split(",");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("code", datas[0]);
                                map.put("turnover", datas[1]);
                                map.put("trandedShares", datas[2]);
                                map.put("sellShares", datas[3]);
                                map.put("buyShares", datas[4]);
                                map.put("sellTurnover", datas[5]);
                                map.put("buyTurnover", datas[6]);
                                map.put("differTurnover", datas[7]);
                                map.put("differShare", datas[8]);
                                map.put("average", datas[9]);
                                map.put("cdate", datas[10]);
                                // Codes are collected in row order with a trailing comma, for
                                // example "A,B," for two rows; getName's position matching depends
                                // on this order.
                                codes += datas[0] + ",";
                                turnoverList.add(map);
                                size++;
                            }
                            // The name lookup is asynchronous: setAdapterData shows the rows
                            // first, and names appear when getName's response calls
                            // notifyDataSetChanged.
                            getName(codes, 0, turnoverList);
                            setAdapterData(turnoverList, 0);

                            // Whichever of the three responses finishes first ends the
                            // pull-to-refresh; the others find isRefreshing already false.
                            if (isRefreshing) {
                                isRefreshing = false;
                                swipe.refreshFinish(0);
                            }
                            setLoadingVisibility(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setLoadingVisibility(false);
                        }
                    }

                }
                , new LibUiUtils.VolleyErrorListener(), "9", BrokerUtils.brokerCode);

        RequestApi.requestBrokerBroker(new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            inflowList.clear();

                            if (TextUtils.isEmpty(response)) {
                                setAdapterData(inflowList, 1);
                            }

                            String[] lines = response.split("\\n");
                            String codes = "";
                            int size = 0;
                            for (String line : lines) {
                                if (size > 4) {
                                    break;
                                }
                                String[] datas = line.split(",");
                                Map<String, String> map = new HashMap<String, String>();

                                // Rows whose flow column contains a hyphen are skipped and not
                                // counted, so up to five rows without one are kept. A skipped line
                                // still needs a column 1.
                                if (!datas[1].contains("-")) {
                                    map.put("code", datas[0]);
                                    map.put("flow", datas[1]);
                                    map.put("turnover", datas[2]);
                                    map.put("tradedShares", datas[3]);
                                    map.put("average", datas[4]);
                                    map.put("shareRate", datas[5]);
                                    map.put("turnRate", datas[6]);
                                    map.put("cdate", datas[7]);
                                    map.put("differShare", datas[8]);
                                    codes += datas[0] + ",";
                                    inflowList.add(map);
                                    size++;
                                }
                            }
                            getName(codes, 1, inflowList);
                            setAdapterData(inflowList, 1);

                            if (isRefreshing) {
                                isRefreshing = false;
                                swipe.refreshFinish(0);
                            }
                            setLoadingVisibility(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setLoadingVisibility(false);
                        }
                    }

                }
                , new LibUiUtils.VolleyErrorListener(), "6", BrokerUtils.brokerCode);

        RequestApi.requestBrokerBroker(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            outflowList.clear();

                            if (TextUtils.isEmpty(response)) {
                                setAdapterData(outflowList, 2);
                            }

                            String[] lines = response.split("\\n");
                            String codes = "";
                            int size = 0;
                            for (String line : lines) {
                                if (size > 4) {
                                    break;
                                }
                                String[] datas = line.split(",");
                                Map<String, String> map = new HashMap<String, String>();

                                // Uses the same hyphen filter and nine-column layout as the inflow
                                // handler; only the target list and section 2 differ.
                                if (!datas[1].contains("-")) {
                                    map.put("code", datas[0]);
                                    map.put("flow", datas[1]);
                                    map.put("turnover", datas[2]);
                                    map.put("tradedShares", datas[3]);
                                    map.put("average", datas[4]);
                                    map.put("shareRate", datas[5]);
                                    map.put("turnRate", datas[6]);
                                    map.put("cdate", datas[7]);
                                    map.put("differShare", datas[8]);

                                    codes += datas[0] + ",";
                                    outflowList.add(map);
                                    size++;
                                }
                            }

                            getName(codes, 2, outflowList);
                            setAdapterData(outflowList, 2);

                            if (isRefreshing) {
                                isRefreshing = false;
                                swipe.refreshFinish(0);
                            }
                            setLoadingVisibility(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setLoadingVisibility(false);
                        }
                    }
                }
                , new LibUiUtils.VolleyErrorListener(), "7", BrokerUtils.brokerCode);
    }

    /**
     * Puts a "name" field on each row by position, so the i-th name must match the i-th row.
     * Entries beyond the current number of rows are ignored.
     */
    protected void getName(String codes, final int section, final ArrayList<Map<String, String>> sectionList) {
        RequestApi.requestStockName(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                // A reply shorter than the section leaves the later rows with no "name" key.
                for (int i = 0; i < response.size() && i < sectionList.size(); i++) {
                    // The pipe is escaped because split takes a regex. An entry without a pipe has
                    // no result[1] and throws below, and this listener has no catch.
                    String[] result = response.get(i).split("\\|");
                    Map<String, String> map = sectionList.get(i);
                    // Name text is the code run through formatCode with width 5, then two spaces,
                    // then the name.
                    map.put("name", StringUtil.formatCode(result[0], 5) + "  " + result[1]);
                }
                // The maps were changed in place, so the adapter is told to redraw.
                adapter.notifyDataSetChanged();
            }
        }, codes);
    }

    protected void showPopupBar(boolean isShow) {
        // Opens the stock search in broker mode with this fragment passed to build; false launches
        // nothing.
        if (isShow) {
            new SearchLauncher.SearchIntentBuilder(getActivity())
                    .isBroker(true)
                    .isFromQuoteOrRefresh(true)
                    .setTitleText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_stock_search_broker_title))
                    .build(this);
        }
    }
}
