/*
 * Shows the user's US watchlist codes either as a grid or as a list of two sections, the first
 * holding up to batchSize (50) codes and the second the rest. onCreateView marks the market as US
 * before initViews, which loads the codes, builds both adapters and binds the sort header.
 * sendRequest reloads the codes and either refreshes quotes in stored order or first asks the
 * server to sort each section, rebuilding codes from the replies before refreshing quotes. Results
 * come back as mHandler messages handled in _refreshUI; pin and delete rewrite and save the order,
 * and onDestroyView saves the sort into WatchlistManager for the next view.
 */
package app.watchlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.request.CodeResponseListener;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.ApiUrls;
import app.market.UsQuoteHelper;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.watchlist2.WatchlistAdapter;
import app.watchlist2.WatchlistGridAdapter;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsWatchListFragment extends SortableQuoteFragment implements WatchlistManager.OrderActions{

    private View rootView;
    private LayoutInflater layoutInflater;

    /**
     * Holds the first and second section lists, in that order, once getCodesAndStruct has run; the
     * list adapter reads them.
     */
    private List sectionCodeLists=new ArrayList();
    /**
     * Comma-separated codes of each section, empty when the section is empty; sendSortRequest only
     * sends a section whose string is non-empty.
     */
    private String firstPageCsv = "";
    private String secondPageCsv = "";

    private TextView footerTextView;

    /**
     * Does nothing without a root view; getCodesAndStruct runs before the adapters are built
     * because they are handed codes and sectionCodeLists.
     */
    private void initViews() {
        if (rootView == null) return;
        // Section size: with 120 codes, the first section gets 50 and the second the other 70.
        batchSize = 50;
        maxBatchSize = 0;
        // Real-time quote accounts sort on "content" and label the header as real-time; others use
        // "content_dl" with the delayed label.
        if(ConfigurationUtils.isUSQuoteTypeRT()) {
            sortFieldOne = "content";
            sortFieldTwo = "content";
            headerLabels = new String[]{LibUiUtils.getString(StringIds.com_talrotia_tip_realtime), "", ""};
        }else {
            sortFieldOne = "content_dl";
            sortFieldTwo = "content_dl";
            headerLabels = new String[]{LibUiUtils.getString(StringIds.com_talrotia_tip_dl15), "", ""};
        }
        getCodesAndStruct();
        swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no codes the pull refresh ends at once; otherwise quotes are requested,
                // passing true only when the update type equals SS.
                isRefreshing = true;
                if (codes.size() == 0)
                    compeleteRefresh();
                else
                    performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
            }
        });
        // Restores the sort that onDestroyView saved into WatchlistManager.
        findTitleAndSetClick(rootView, WatchlistManager.szOrderKey, WatchlistManager.szOrderValue);
        View footer = WatchlistManager.getWatchListFooter(getParentFragment());
        gridView = (StickyGridHeadersGridView) rootView.findViewById(ViewIds.stickyGridHeadersGridView1);
        gridView.setNumColumns(SettingHelper.blockType);
        gridView.setSwipe(swipe);
        gridView.setHeadersIgnorePadding(true);
        // The grid adapter reads codes directly, while the list adapter reads the sections; both
        // share one footer view.
        editHelper = new WatchlistGridAdapter(layoutInflater, 10008, codes, resultMap);
        editHelper.setRemarks(headerLabels);
        editHelper.setFooter(footer);
        gridView.setAdapter(editHelper);
        listView = (PinnedHeaderListView) rootView.findViewById(ViewIds.pinnedHeaderListView1);
        listView.setSwipe(swipe);
        listView.addFooterView(footer);
        adapter = new WatchlistAdapter(sectionCodeLists, resultMap, bitmapCache, layoutInflater, 10008);
        adapter.setRemarks(headerLabels);
        adapter.setFooter(footer);
        adapter.setmEditCallBack(this);
        // A separate footer layout whose text shows the quote provider tip at size 14.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(LayoutIds.com_talrotia_watchlist_list_footer, null);
        footerTextView = (TextView) layout.findViewById(ViewIds.footer);
        LibUiUtils.setTextSize(footerTextView, 14.0F);
        String footerString = LibUiUtils.getString(StringIds.tip_quote_provider);
        footerTextView.setText(footerString);
        listView.setAdapter(adapter);

        // Picks grid or list from the shared view mode; setUserVisibleHint treats 0 as grid and 1
        // as list.
        showListViewOrGridView(WatchlistManager.hkViewMode);
    }

    /**
     * Re-splits codes into the sections in place after pin or delete, so adapters holding these
     * lists see the new order; only first-section entries are marked section 0, and each must
     * already be in resultMap or setSection fails. The whole list is then saved through
     * WatchlistManager.
     */
    private void splitCodesIntoPages() {
        firstSectionList.clear();
        secondSectionList.clear();
        int listlen = codes.size();
        if (listlen <= batchSize) {
            firstSectionList.addAll(codes);
        } else {
            firstSectionList.addAll(codes.subList(0, batchSize));
            secondSectionList.addAll(codes.subList(batchSize, listlen));
        }
        for (int i = 0; i < firstSectionList.size(); i++) {
            ((PorDataStruct) resultMap.get(firstSectionList.get(i))).setSection(0);
        }
        WatchlistManager.editWatchList(codes, 3);
        adapter.notifyDataSetChanged();
        editHelper.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_watchlist_bmp, null);
        layoutInflater = inflater;
        // Set before initViews, since findTitleAndSetClick reads isUsMarket to choose the US
        // name-column code.
        defaultFieldsAll = new String[]{"1", "4", "34", "40", "36", "37", "38"};
        isUsMarket = true;
        initViews();
        isDelayed = false;
        return createView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the lists and map shared with the adapters and notifies them before the adapters
        // are dropped.
        codes.clear();
        sectionCodeLists.clear();
        firstSectionList.clear();
        secondSectionList.clear();
        resultMap.clear();
        editHelper.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        gridView.setOnScrollListener(this);
        listView.setOnScrollListener(this);
        swipe.setOnRefreshListener(null);
        swipe = null;
        gridView = null;
        listView = null;
        editHelper = null;
        adapter = null;
        clearListenerForTitle();
        footerTextView.setVisibility(View.GONE);
        // Saves the active sort so the next initViews restores it through findTitleAndSetClick.
        WatchlistManager.szOrderKey = field;
        WatchlistManager.szOrderValue = order;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the screen for grid (0) or list (1) mode only when the page becomes visible;
        // other modes report nothing.
        if (isVisibleToUser) {
            switch (WatchlistManager.hkViewMode) {
                case 0:
                    AppUtil.setGAscreen("Portfolio_USWatchlist_grid");
                    break;
                case 1:
                    AppUtil.setGAscreen("Portfolio_USWatchlist_list");
                    break;
                default:
                    break;
            }
            LibUiUtils.getMenuChangedCallback().updateAD(DeltaAsiaWebViewUrl.Advertisement.QUOTES_WATCHLIST.getUrl());
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            // Applies field and order to the header once ready; "myOrder" gets an empty order
            // since it has no direction.
            case UIREADY:
                setRefreshVisibility(true);
                String currentField = field;
                String currentOrder = "myOrder".equals(field) ? "" : order;
                changeFieldAndOrder(currentField, currentOrder);
                break;
            case 100001:
                if (isRefreshing) {
                    compeleteRefresh();
                }
                break;
            // Also sent by sendRequest when there are no codes, so an empty list still hides
            // loading and redraws.
            case 100003:
                setLoadingVisibility(false);
                refreshGridOrList();
                break;
            case 100002:
                if (isRefreshing) {
                    compeleteRefresh();
                }
                break;
            // A failed sort or quote request of the first or second page.
            case -1:
            case -2:
                if (isRefreshing) {
                    compeleteRefresh();
                }
                setLoadingVisibility(false);
                break;
            // Ignored until a trade status has arrived; otherwise header label 0 becomes the
            // status text plus the last update time.
            case 11113:
                if (TextUtils.isEmpty(UsQuoteHelper.tradeStatus)) {
                    return;
                }
                currentLabels[0] = UsQuoteHelper.getUsStatus(UsQuoteHelper.tradeStatus)
                        + " " + UsQuoteHelper.lastUpdateTime;
                break;
            default:

                break;
        }
    }

    @Override
    public void delete(String code) {
        codes.remove(code);
        splitCodesIntoPages();
    }

    /**
     * Rebuilds codes from WatchlistManager on every call, clearing the previous lists first, so
     * sectionCodeLists ends with exactly two entries.
     */
    public void getCodesAndStruct() {
        firstSectionList.clear();
        secondSectionList.clear();
        fieldList.clear();
        codes.clear();
        sectionCodeLists.clear();
        codes.addAll(WatchlistManager.getUSWatchListCode());
        int listlen = codes.size();
        if (listlen <= batchSize) {
            firstSectionList.addAll(codes);
        } else {
            firstSectionList.addAll(codes.subList(0, batchSize));
            secondSectionList.addAll(codes.subList(batchSize, listlen));
        }

        sectionCodeLists.add(firstSectionList);
        sectionCodeLists.add(secondSectionList);

        // Built after the split so each string matches its section.
        firstPageCsv = QuoteUtils.convertToCsvString(firstSectionList);
        secondPageCsv = QuoteUtils.convertToCsvString(secondSectionList);
        structureDataForSort(codes, batchSize);
    }

    @Override
    public void pin(String code) {
        codes.remove(code);
        codes.add(0, code);
        splitCodesIntoPages();
    }

    /**
     * The null checks cover messages handled after onDestroyView has dropped the adapters.
     */
    protected void refreshGridOrList() {
        if (editHelper != null) {
            editHelper.setTimes(currentLabels);
            editHelper.setList(codes);
        }
        if (adapter != null) {
            adapter.setTimes(currentLabels);
            adapter.setList(sectionCodeLists);
        }
    }

    @Override
    public boolean isMyOrder() {
        return field.equals("myOrder");
    }

    @Override
    public void sendRequest(boolean isRefresh) {
        UsQuoteHelper.sendTradeStatus(mHandler);
        getCodesAndStruct();
        if (codes.size() > 0) {
            if(currentColumn<0) {
                new WatchListRefreshThread(codes).start();
            }else{
            sendSortRequest();
            }
        } else {
            // With no codes, 100003 makes _refreshUI hide loading and redraw the empty list.
            mHandler.sendEmptyMessage(100003);
        }
    }

    public void sendSortRequest() {
        // Network calls run off the UI thread; one sorted-code request is sent for each non-empty
        // section.
        Thread sendSortThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // codes is emptied, on the UI thread that runs the replies, and then refilled by the
                // replies, first page at the front and second page at the end, so the order stays
                // right whichever reply comes first.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        codes.clear();
                    }
                });
                if(!TextUtils.isEmpty(firstPageCsv)){
                    CodeResponseListener codeResponseListener = new CodeResponseListener() {
                        @Override
                        public String handleCodes(String sortedCodes) {
                            // Codes missing from the sorted reply keep their place after the sorted ones.
                            List unsortedCodes = new ArrayList(firstSectionList);
                            firstSectionList.clear();
                            firstSectionList.addAll(QuoteUtils.convertStringToList(sortedCodes, ","));
                            unsortedCodes.removeAll(firstSectionList);
                            firstSectionList.addAll(unsortedCodes);

                            // Walks backwards so remove(i) never shifts an index still to be
                            // visited; codes that StockCodeCache does not report as US are
                            // dropped.
                            for (int i = firstSectionList.size() - 1; i >= 0; i--) {
                                String code = firstSectionList.get(i);
                                if (!StockCodeCache.isUSCode(code)) firstSectionList.remove(i);
                            }

                            // Each reply handler starts a quote refresh with the whole codes list,
                            // so with two sections two refreshes run, and the earlier one may see
                            // only its own section.
                            codes.addAll(0, firstSectionList);
                            new WatchListRefreshThread(codes).start();
                            return null;
                        }

                        @Override
                        public void errorResponse() {
                            // A failed first-section sort posts -1; the second section posts -2.
                            mHandler.sendEmptyMessage(-1);
                        }
                    };
                    // Both sections use the same URL, field and order, from offset 0 for the
                    // section's size; only the fourth argument differs, "16" here and "0" for the
                    // second section.
                    RequestCommand.send4SortedCodes(
                            codeResponseListener,
                            String.format(ApiUrls.commonSortUrl,ConfigurationUtils.isUSQuoteTypeRT()? "content":"content_dl"),
                            "6",
                            "16",
                            field,
                            order,
                            0,
                            firstSectionList.size(),
                            firstPageCsv,
                            "",
                            true);
                }
                if(!TextUtils.isEmpty(secondPageCsv)){
                    CodeResponseListener codeResponseListener = new CodeResponseListener() {
                        @Override
                        public String handleCodes(String sortedCodes) {
                            List unsortedCodes = new ArrayList(secondSectionList);
                            secondSectionList.clear();
                            secondSectionList.addAll(QuoteUtils.convertStringToList(sortedCodes, ","));
                            unsortedCodes.removeAll(secondSectionList);
                            secondSectionList.addAll(unsortedCodes);

                            for (int i = secondSectionList.size() - 1; i >= 0; i--) {
                                String code = secondSectionList.get(i);
                                if (!StockCodeCache.isUSCode(code)) secondSectionList.remove(i);
                            }

                            codes.addAll(secondSectionList);
                            new WatchListRefreshThread(codes).start();
                            return null;
                        }

                        @Override
                        public void errorResponse() {
                            mHandler.sendEmptyMessage(-2);
                        }
                    };
                    RequestCommand.send4SortedCodes(
                            codeResponseListener,
                            String.format(ApiUrls.commonSortUrl,ConfigurationUtils.isUSQuoteTypeRT()? "content":"content_dl"),
                            "6",
                            "0",
                            field,
                            order,
                            0,
                            secondSectionList.size(),
                            secondPageCsv,
                            "",
                            true);
                }

                if(TextUtils.isEmpty(firstPageCsv) && TextUtils.isEmpty(secondPageCsv)){
                    setLoadingVisibility(false);
                }
            }
        };
        sendSortThread.start();
    }

    @Override
    public void setReturnData(String code, PorDataStruct tempstruct, Map<String, Object> result) {
        WatchlistManager.setReturnDataForUS(code, tempstruct, result);
    }
}
