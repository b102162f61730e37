/*
 * Shows three pinned-header sections of broker rows for the stock in BrokerUtils.stockCode, along
 * with the stock's name and a timestamped footer. sendRequest first posts a footer update and a
 * clear of all three lists to the handler. It then fires one name request and three broker
 * requests, whose listeners parse up to five comma-separated records each into the turnover,
 * inflow and outflow lists and pass them to the adapter as sections 0, 1 and 2. Tapping a row
 * copies its "code" into BrokerUtils.brokerCode, and a matching search result rewrites
 * BrokerUtils.stockCode. The three lists are shared by the response listeners, the clear message
 * and the item click handler, which reads them by section and position.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.url.RequestApi;
import app.quote.search.SearchLauncher;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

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

/**
 * Broker Stock Tab
 *
 */
public class BrokerStockFragment2 extends RefreshContentFragment {

    public BrokerStockFragment2() {
    }

    private View rootView;
    private PinnedHeaderListView listView;
    private BrokerListAdapter2 adapter;

    private TransTextView codeText, nameText, footerText;

    /**
     * Each list holds Map<String,String> rows keyed by field name, and the item click handler
     * looks rows up by the clicked position within the matching section.
     */
    private ArrayList turnoverList = new ArrayList();
    private ArrayList inflowList = new ArrayList();
    private ArrayList outflowList = new ArrayList();

    /**
     * Both codes are handled in _refreshUI, and sendRequest posts both of them before it issues
     * any request.
     */
    private final int MSG_CLEAR = 10000;
    private final int MSG_FOOTER = 10001;

    /**
     * The instance whose view was created last.
     */
    public static BrokerStockFragment2 instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overwritten on every view creation and never cleared in onDestroyView, so the static
        // always points at the instance whose view was created most recently.
        instance = this;
        code108 = new String[]{"5"};
        rootView = inflater.inflate(LayoutIds.com_talrotia_broker_stock, null);
        initViews();
        return createView(rootView);
    }

    private void initViews() {
        ImageView iv = (ImageView) rootView.findViewById(ViewIds.arrow);
        LibUiUtils.reSizeView(iv, ViewGroup.LayoutParams.WRAP_CONTENT, 18);
        iv.setVisibility(View.VISIBLE);
        codeText = (TransTextView) rootView.findViewById(ViewIds.code);
        nameText = (TransTextView) rootView.findViewById(ViewIds.name);
        listView = (PinnedHeaderListView) rootView.findViewById(ViewIds.list);
        swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) codeText.getLayoutParams();
        // The size is scaled by the product of getResize() and scaleFactor. For example, a product
        // of 1.5 gives 120 by 37 pixels, because the int cast truncates 37.5.
        lp.width = (int) (80 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        lp.height = (int) (25 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        codeText.setLayoutParams(lp);
        // The same formatting is applied again when MSG_CLEAR is handled, so the code box follows
        // BrokerUtils.stockCode after a search changes it.
        codeText.setText(StringUtil.formatCode(BrokerUtils.stockCode, 5));
        rootView.findViewById(ViewIds.code_linearlayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only one of the two setters receives the current stock code, chosen by
                // isShowSec(), before startCommonAct(1) is called.
                if (LibUiUtils.isShowSec()) {
                    LibUiUtils.setSecQuoteCode(BrokerUtils.stockCode);
                } else {
                    LibUiUtils.setSearchCode(BrokerUtils.stockCode);
                }
                AppUtil.startCommonAct(1);
            }
        });
        // Index 0 of the result is the text colour attribute and index 1 the background, in the
        // order listed here. Both fall back to white when the theme lacks them, and recycle must
        // come only after both reads.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_remarks_panel_txt, AttrIds.com_talrotia_remarks_panel_bg});
        footerText = new TransTextView(LibUiUtils.appContext, null);
        footerText.setTextColor(ta.getColor(0, Color.WHITE));
        footerText.setBackgroundColor(ta.getColor(1, Color.WHITE));
        footerText.setTextSize(14);
        ta.recycle();

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The broker response listeners check this flag, and the first one to finish
                // successfully clears it and calls refreshFinish.
                isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
            }
        });
        listView.addFooterView(footerText);
        adapter = new BrokerListAdapter2();
        listView.setAdapter(adapter);
        listView.setSwipe(swipe);
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // Section numbers match those passed to setData: 0 is turnover, 1 is inflow and 2
                // is outflow.
                switch (section) {
                    case 0:
                        if (turnoverList.size() > 0 && turnoverList.get(position) != null) {
                            BrokerUtils.brokerCode = (String) ((Map) turnoverList.get(position)).get("code");
                        }
                        break;
                    case 1:
                        if (inflowList.size() > 0 && inflowList.get(position) != null) {
                            BrokerUtils.brokerCode = (String) ((Map) inflowList.get(position)).get("code");
                        }
                        break;
                    case 2:
                        if (outflowList.size() > 0 && outflowList.get(position) != null) {
                            BrokerUtils.brokerCode = (String) ((Map) outflowList.get(position)).get("code");
                        }
                        break;
                }
                // Runs for every row click, including when the section's list was empty and
                // brokerCode kept its previous value.
                BrokerFragment.instance.changeMenu(1);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
            }
        });

        codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen configured in showPopupBar with showInd set to true.
                showPopupBar(true);
            }
        });

        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_cn), 12f);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_hk), 12f);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_tw), 12f);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_us), 12f);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_eu), 12f);
        LibUiUtils.setTextSize(rootView.findViewById(ViewIds.icon_others), 12f);
    }

    private void updateAdapter(final ArrayList mList, int section) {
        // Data updates pass the no-data string as the section's empty text, whereas MSG_CLEAR
        // passes an empty string instead.
        adapter.setData(mList, section, LibUiUtils.getString(StringIds.com_talrotia_nodata));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case MSG_FOOTER:
                // The label is followed by getTime() taken when the message is handled, so the
                // footer records roughly when the last request was sent.
                footerText.setText(LibUiUtils.getString(StringIds.com_talrotia_broker_list_footer) + LibUiUtils.getTime());
                break;
            case MSG_CLEAR:
                // The lists are emptied in place rather than replaced, so the listeners and the
                // click handler keep working with the same objects. The case then falls through
                // into default, which only breaks.
                turnoverList.clear();
                inflowList.clear();
                outflowList.clear();
                codeText.setText(StringUtil.formatCode(BrokerUtils.stockCode, 5));
                nameText.setText("");
                adapter.setData(turnoverList, 0, "");
                adapter.setData(inflowList, 1, "");
                adapter.setData(outflowList, 2, "");
            default:
                break;
        }
    }

    @Override
    public void sendRequest(boolean viewOnly) {
        // These two steps run only when the handler processes them, while the requests below are
        // sent straight away.
        mHandler.sendEmptyMessage(MSG_FOOTER);
        mHandler.sendEmptyMessage(MSG_CLEAR);
        RequestApi.requestStockName(new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> response) {
                // Only the first string is used, and only the text after its first '|' is kept.
                // "X|Name" gives "Name"; with no '|', indexOf returns -1 and the whole string is
                // shown.
                if (response.size() > 0) {
                    String result = response.get(0);
                    nameText.setText(result.substring(result.indexOf("|") + 1));
                }
            }
        }, BrokerUtils.stockCode);
        // Type "2" fills the turnover section, while types "3" and "4" below fill inflow and
        // outflow, each through its own listener.
        RequestApi.requestBrokerStock(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    turnoverList.clear();
                    // An empty response still reaches split: "" becomes one empty record whose
                    // fields[1] throws, the catch hides loading, and the section keeps the no-data
                    // update made here. A null response throws in split in the same way.
                    if (TextUtils.isEmpty(response)) {
                        updateAdapter(turnoverList, 0);
                    }
                    // Each line is one record with eleven comma-separated fields in the order
                    // mapped below. A line with fewer fields throws, which leaves the rows added
                    // so far in the list without the adapter being updated.
                    String[] recs = response.split("\\n");
                    int count = 0;
                    for (String rec : recs) {
                        if (count > 4) {
                            break;
                        }
                        String[] fields = rec.split(",");
                        Map<String, String> entry = new HashMap<String, String>();
                        entry.put("code", fields[0]);
                        entry.put("turnover", fields[1]);
                        entry.put("trandedShares", fields[2]);
                        entry.put("sellShares", fields[3]);
                        entry.put("buyShares", fields[4]);
                        entry.put("sellTurnover", fields[5]);
                        entry.put("buyTurnover", fields[6]);
                        entry.put("differTurnover", fields[7]);
                        entry.put("differShare", fields[8]);
                        entry.put("average", fields[9]);
                        entry.put("cdate", fields[10]);
                        turnoverList.add(entry);
                        count++;
                    }
                    updateAdapter(turnoverList, 0);
                    // Whichever of the three broker listeners succeeds first ends the refresh
                    // animation, and the other two then find the flag already false.
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipe.refreshFinish(0);
                    }
                    // Loading is hidden both on success and in the catch.
                    setLoadingVisibility(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadingVisibility(false);
                }
            }
        }, new LibUiUtils.VolleyErrorListener(), "2", BrokerUtils.stockCode);
        RequestApi.requestBrokerStock(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    inflowList.clear();
                    if (TextUtils.isEmpty(response)) {
                        updateAdapter(inflowList, 1);
                    }
                    // Each inflow record needs nine comma-separated fields. A shorter line throws
                    // into the catch, and the adapter is not updated with the rows parsed so far.
                    String[] recs = response.split("\\n");
                    int count = 0;
                    for (String rec : recs) {
                        // count grows only for kept rows, so skipped rows do not use up the five
                        // slots. For example, flows "100", "-5" and "200" give two rows, 100 and
                        // 200.
                        if (count > 4) {
                            break;
                        }
                        String[] fields = rec.split(",");
                        Map<String, String> entry = new HashMap<String, String>();

                        // rows with a negative flow are skipped
                        if (fields[1].contains("-")) {
                            continue;
                        } else {
                            entry.put("code", fields[0]);
                            entry.put("flow", fields[1]);
                            entry.put("turnover", fields[2]);
                            entry.put("tradedShares", fields[3]);
                            entry.put("average", fields[4]);
                            entry.put("shareRate", fields[5]);
                            entry.put("turnRate", fields[6]);
                            entry.put("cdate", fields[7]);
                            entry.put("differShare", fields[8]);
                            inflowList.add(entry);
                            count++;
                        }

                    }
                    updateAdapter(inflowList, 1);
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
        }, new LibUiUtils.VolleyErrorListener(), "3", BrokerUtils.stockCode);
        RequestApi.requestBrokerStock(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    outflowList.clear();
                    if (TextUtils.isEmpty(response)) {
                        updateAdapter(outflowList, 2);
                    }
                    // Same parsing as the inflow listener, but for type "4" into section 2, with
                    // skipped rows again not counting toward the limit of five.
                    String[] recs = response.split("\\n");
                    int count = 0;
                    for (String rec : recs) {
                        if (count > 4) {
                            break;
                        }
                        String[] fields = rec.split(",");
                        Map<String, String> entry = new HashMap<String, String>();

                        // rows with a negative flow are skipped
                        if (fields[1].contains("-")) {
                            continue;
                        } else {
                            entry.put("code", fields[0]);
                            entry.put("flow", fields[1]);
                            entry.put("turnover", fields[2]);
                            entry.put("tradedShares", fields[3]);
                            entry.put("average", fields[4]);
                            entry.put("shareRate", fields[5]);
                            entry.put("turnRate", fields[6]);
                            entry.put("cdate", fields[7]);
                            entry.put("differShare", fields[8]);
                            outflowList.add(entry);
                            count++;
                        }

                    }
                    updateAdapter(outflowList, 2);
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
        }, new LibUiUtils.VolleyErrorListener(), "4", BrokerUtils.stockCode);
    }


    @Override
    public boolean refreshChildAndScrollTop() {
        // When the list is scrolled away from the top, it jumps to row 0, reloads and returns
        // true. At the top it does nothing and returns false.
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
            // The screen name is reported each time the fragment becomes visible to the user.
            AppUtil.setGAscreen("Broker_Stock");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 123/10000 is accepted. A null intent or empty code leaves
        // BrokerUtils.stockCode unchanged, and no request is made here, so a new code takes effect
        // the next time sendRequest runs.
        if (requestCode == 123 && resultCode == 10000) {
            String code = "";
            if (data != null) {
                code = data.getStringExtra("code");
            }
            if (!StringUtil.isEmpty(code)) {
                BrokerUtils.stockCode = code;
            }
        }
    }

    /**
     * With showInd false nothing is launched, so the call from onDestroyView has no effect in this
     * class.
     */
    protected void showPopupBar(boolean showInd) {
        if (showInd) {
            new SearchLauncher.SearchIntentBuilder(getActivity())
                    .isOnlyHCode(true)
                    .isFromQuoteOrRefresh(true)
                    .setTitleText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_stock_search_stock_title))
                    .build(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showPopupBar(false);
    }
}
