/*
 * Shows one portfolio of stock codes as a grid and as a list, keeps their quotes updated, and lets
 * the user sort, pin and delete codes. The type value picks the market group (6, below 6, above
 * 6), and that choice selects the stored sort key, the sort fields, the adapter page type and the
 * request flags. Sorting by a quote field asks the server for an ordered list and gets it back in
 * handleSortStruct; sorting by P/L is done locally by a 15 s timer. Every path that changes codes
 * ends by sending message 100003, which redraws both adapters and then sends message 100 to
 * recompute the totals row.
 */
package app.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.market.UsQuoteHelper;
import app.quote.process.BatchQuoteProcessor;
import com.talrotia.deltaasia.R;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.quote.model.QuoteMessage;
import app.watchlist2.WatchlistAdapter4;
import app.watchlist2.WatchlistGridAdapter;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.MarketIndexPanel;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.mq.watchlist.WatchlistPagerFragment;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * codes, resultMap, mHandler and the sort state are inherited, and this class rebuilds them in
 * place so the adapters keep pointing at the same lists.
 */
public class PortfolioFragment extends SortHeaderFragment implements AbsListView.OnScrollListener, WatchlistManager.OrderActions {
    /**
     * Set from field "302" of a US reply and read by message 103 to fetch the trading status shown
     * in the header remark.
     */
    private String usCode;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Fallback colour passed to AppUtil.getCurrentColorArrowInt when colouring the total P/L.
     */
    private int defaultTextColor = R.color.com_talrotia_white;
    /**
     * Holds exactly one element, the codes list itself, because the list adapter takes a list of
     * sections.
     */
    private List codeLists;
    /**
     * Chosen per market group in startMyTimer ("13", "0" or "16") and sent with every server sort
     * request.
     */
    private String sortCategory;
    private TransTextView totalMv, totalPl;
    private Timer refreshTimer;
    /**
     * The constructor sets 1; setUserVisibleHint overwrites it with the "type" argument from
     * newInstance.
     */
    public int type;//0-5:hk,6:sh,7-9:us
    /**
     * Copy of codes taken just before a delete so the order can be put back if the server rejects
     * it.
     */
    private List backupCodes;

    /**
     * Does nothing while a timer already exists, so calling it again does not stack timers. The
     * first sort runs at once (delay 0), then every 15000 ms; the work is posted to mHandler
     * because the TimerTask runs on the timer's own thread.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sortCodesByPL();
                        }
                    });
                }
            }, 0, 15 * 1000);
        }
    }

    private void initViews() {
        if (rootView != null) {
            // US pages start with an empty remark that message 103 later fills with the trading
            // status; the other pages show the streaming label.
            fieldNames = new String[]{(isUsMarket ? "" : LibUiUtils.getString(StringIds.com_talrotia_streaming))};
            rootView.findViewById(ViewIds.portflio_total).setVisibility(View.VISIBLE);
            totalMv = (TransTextView) rootView.findViewById(ViewIds.portflio_total_mv);
            totalPl = (TransTextView) rootView.findViewById(ViewIds.portflio_total_pl);
            // Restores the last sort header for this market group: above 6 uses the allOrder pair,
            // 6 the portfolioOrder pair, everything else the aShareOrder pair.
            if (type > 6) {
                findTitleAndSetClick(rootView, WatchlistManager.allOrderKey, WatchlistManager.allOrderValue);
            } else if (type == 6) {
                findTitleAndSetClick(rootView, WatchlistManager.portfolioOrderKey, WatchlistManager.portfolioOrderValue);
            } else {
                findTitleAndSetClick(rootView, WatchlistManager.aShareOrderKey, WatchlistManager.aShareOrderValue);
            }
            // One footer view is shared by the grid adapter, the list adapter and the list view.
            View footerView = WatchlistManager.getWatchListFooter(getParentFragment());
            // ---set up grid view
            gridView = (StickyGridHeadersGridView) rootView.findViewById(ViewIds.GridView1);
            // The column count comes from the global block setting.
            gridView.setNumColumns(SettingHelper.blockType);
            gridView.setHeadersIgnorePadding(true);
            // page type: 10006 A-share, 10005 HK, 10009 US
            adapter = new WatchlistGridAdapter(inflater, type == 6 ? 10006 : (type < 6) ? 10005 : 10009, codes, resultMap);
            adapter.setRemarks(fieldNames);
            adapter.setFooter(footerView);
            gridView.setAdapter(adapter);

            // ---set up list view
            listView = (PinnedHeaderListView) rootView.findViewById(ViewIds.ListView1);

            // --add pullToRefresh-----
            initPullToRefresh(rootView);

            // A pull either closes the spinner or re-requests quotes, and in both cases it also
            // refreshes the market index panel of the enclosing WatchlistFragment.
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When every code already streams and the update type is SS, no new request is
                    // needed, so the spinner is simply closed after 1 s.
                    if (isAllStreaming() && SettingLibHelper.updateType == SettingLibHelper.SS) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipe.refreshFinish(0);
                            }
                        }, 1000);
                    } else {
                        isRefreshing = true;
                        performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
                    }
                    // The fragment can sit directly in a WatchlistFragment or inside a
                    // WatchlistPagerFragment whose parent is the WatchlistFragment; the panel is
                    // reached through either path.
                    if (getParentFragment() instanceof BaseFragment) {
                        BaseFragment fragment = (BaseFragment) getParentFragment();
                        if (fragment != null && fragment instanceof WatchlistFragment) {
                            WatchlistFragment watchlistFragment = (WatchlistFragment) fragment;
                            MarketIndexPanel panel = watchlistFragment.quoteRequester;
                            if (panel != null) {
                                panel.sendRequest();
                            }
                        }
                    } else if (getParentFragment() instanceof WatchlistPagerFragment) {
                        WatchlistFragment watchlistFragment = (WatchlistFragment) ((WatchlistPagerFragment) getParentFragment()).getParentFragment();
                        MarketIndexPanel panel = watchlistFragment.quoteRequester;
                        if (panel != null) {
                            panel.sendRequest();
                        }
                    }

                }
            });
            // The swipe layout is attached to the grid and the list only when it allows pulling.
            if (swipe.getPullable()) {
                gridView.setSwipe(swipe);
                listView.setSwipe(swipe);
            }
            listView.addFooterView(footerView);
            // The list adapter gets codeLists, a list of sections, while the grid adapter above
            // gets the flat codes list.
            editHelper = new WatchlistAdapter4(codeLists, resultMap, bitmapCache, inflater, type == 6 ? 10006 : (type < 6) ? 10005 : 10009);
            editHelper.setRemarks(fieldNames);
            editHelper.setFooter(footerView);
            editHelper.setmEditCallBack(this);
            listView.setAdapter(editHelper);
            // The same global view mode decides whether the grid or the list is shown.
            showListViewOrGridView(WatchlistManager.hkViewMode);
        }
    }

    /**
     * The mode is only stored in the arguments here; it becomes the type field when
     * setUserVisibleHint runs.
     */
    public static PortfolioFragment newInstance(int mode) {
        PortfolioFragment f = new PortfolioFragment();

        Bundle args = new Bundle();
        args.putInt("type", mode);
        f.setArguments(args);
        return f;
    }

    public PortfolioFragment() {
        type = 1;
        codeLists = new ArrayList<>();
        backupCodes = new ArrayList();
    }

    /**
     * Nulling the field lets startRefreshTimer build a fresh timer, because a cancelled Timer
     * cannot be scheduled again.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * A server sort is cancelled by its sequence id, but a P/L sort only has the local timer to
     * stop. A previousField of "-1" means no sort is active, so there is nothing to cancel.
     */
    private void cancelSortRequest() {
        if (!previousField.equals("PL")) {
            if (previousField.equals("-1")) {
                return;
            }
            RequestCommand.removeSortRequestTcp("6", lastSortTitleId, previousField, isUsMarket);
        } else {
            stopRefreshTimer();
        }
    }

    /**
     * Rebuilds the three lists from the stored portfolio order, which is how "myOrder" is shown.
     */
    private void loadPortfolioCodes() {
        codes.clear();
        codeLists.clear();
        firstSectionList.clear();
        codes.addAll(WatchlistManager.getPorCodes(type));
        firstSectionList.addAll(codes);
        codeLists.add(codes);
        // With no codes there is nothing to load, so the spinner is hidden at once.
        if (codes.size() == 0) {
            setLoadingVisibility(false);
        } else {
            // getCodesAndStruct first fills resultMap with blank structs; putAll then overwrites
            // them with the stored structs, and blanks remain only for codes missing from the
            // stored map.
            getCodesAndStruct();
            resultMap.putAll(WatchlistManager.getPorMap(type));
        }
        refreshGridOrList();
    }

    /**
     * Posted to the handler by the timer every 15 s while sorting by P/L. Codes whose P/L string is empty
     * are appended after the sorted ones, in the key order of resultMap. Message 100003 hands the
     * redraw back to the handler.
     */
    private void sortCodesByPL() {
        List<String> codeList = new ArrayList<>();
        List<String> nonDataCodes = new ArrayList<>();
        Map<String, Double> baseMap = new HashMap<>();
        // The comparator reads values from baseMap, so baseMap has to be complete before putAll on
        // the TreeMap. It never returns 0, so codes with equal P/L are both kept. Example with
        // "D": A=5.0, B=-2.0 gives A then B.
        CodeValueComparator tvc = new CodeValueComparator(baseMap, currentOrder);
        Map<String, Double> sorted_map = new TreeMap<>(tvc);
        // This local codes is the key set of resultMap, which is why the fields below are written
        // through this.codes.
        Set<String> codes = resultMap.keySet();
        for (String code : codes) {
            PorDataStruct map = (PorDataStruct) resultMap.get(code);
            // An empty P/L sends the code to the tail; a value that cannot be parsed becomes 0 and
            // is sorted like a zero.
            String value = WatchlistManager.getPL(map);
            if (value.equals("")) {
                nonDataCodes.add(map.getCode());
            } else {
                baseMap.put(map.getCode(), StringUtil.parseDouble(value, 0));
            }
        }
        sorted_map.putAll(baseMap);
        codeList.addAll(sorted_map.keySet());
        this.codes.clear();
        codeLists.clear();
        this.codes.addAll(codeList);
        this.codes.addAll(nonDataCodes);
        codeLists.add(this.codes);
        // The redraw goes through the handler: message 100003 refreshes the adapters and then
        // triggers the totals in message 100.
        mHandler.sendEmptyMessage(100003);
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case 100: {
                // Totals cover only the current codes list; the empty list is passed as the second
                // argument.
                WatchlistManager.PortfolioSummary summary = WatchlistManager.calculatePortfolioData(codes, new ArrayList(), resultMap);
                String totalMvStr = StringUtil.formatNumberToStringWithSuffix(summary.totalPresentValue, 2);
                String totalPlStr = StringUtil.formatNumberToStringWithSuffix(summary.totalPL, 2);
                String totalPlPerStr = StringUtil.formatRoundNumber(summary.totalPLPer, 2, true);
                // Adds a plus sign to a non-zero total that has no minus sign, so "12.5" becomes
                // "+12.5".
                if (!totalPlStr.equals("0") && !totalPlStr.contains("-")) {
                    totalPlStr = "+" + totalPlStr;
                }

                // An empty or zero market value blanks both totals rather than showing zeros.
                if (TextUtils.isEmpty(totalMvStr) || "0".equals(totalMvStr)) {
                    totalMv.setText("");
                    totalPl.setText("");
                } else {
                    totalMv.setText(totalMvStr);
                    // The P/L is shown with its percentage, for example "+12.5(3.40%)", and only
                    // when both strings are non-empty.
                    if (!totalPlStr.equals("") && !totalPlPerStr.equals(""))
                        totalPl.setText(totalPlStr + "(" + totalPlPerStr + "%)");
                    else
                        totalPl.setText("");
                    // The colour is picked from the sign of the P/L percentage. Element 0 is used
                    // normally and element 4 replaces it when the P/L text is exactly "0".
                    Object[] objs = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, summary.totalPLPer + "", defaultTextColor);
                    if (objs != null) {
                        totalPl.setTextColor((int) objs[0]);
                    }
                    // objs is null-checked here as well, like the line above.
                    if (objs != null && totalPlStr.equals("0")) {
                        totalPl.setTextColor((int) objs[4]);
                    }
                }

                break;
            }
            case 103: {
                // usCode comes from the last US reply that carried field "302"; both adapters need
                // the new remark and a redraw.
                fieldNames[0] = UsQuoteHelper.getUsStatus(usCode);
                editHelper.setRemarks(fieldNames);
                adapter.setRemarks(fieldNames);
                editHelper.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                break;
            }
            case 100003: {
                // Only a redraw that follows a pull-to-refresh closes the swipe spinner.
                if (isRefreshing) {
                    if (swipe != null)
                        compeleteRefresh();
                }
                refreshGridOrList();
                setLoadingVisibility(false);
                // Totals are recomputed after every redraw, so they always match the codes just
                // shown.
                mHandler.sendEmptyMessage(100);
                break;
            }
            // Sent once the visibility thread has waited for the layout. "myOrder" is passed with
            // an empty order because the custom order has no direction.
            case UIREADY:
                setRefreshVisibility(false);
                if (type == 6) {
                    currentField = WatchlistManager.portfolioOrderKey;
                } else {
                    if (type < 6) {
                        currentField = WatchlistManager.aShareOrderKey;
                    } else {
                        currentField = WatchlistManager.allOrderKey;
                    }
                }
                String order = "";
                if (!"myOrder".equals(currentField)) {
                    order = currentOrder;
                }

                changeFieldAndOrder(currentField, order);
                break;
        }
    }

    @Override
    public void changePorSort(String field, String order) {
        super.changePorSort(field, order);
        if (type == 6) {
            WatchlistManager.portfolioOrderKey = field;
            WatchlistManager.portfolioOrderValue = order;
        } else if (type < 6) {
            WatchlistManager.aShareOrderKey = field;
            WatchlistManager.aShareOrderValue = order;
        } else {
            WatchlistManager.allOrderKey = field;
            WatchlistManager.allOrderValue = order;
        }
    }

    @Override
    public void delete(final String code) {
        final Object map;
        final int index = codes.indexOf(code);
        // The stored position is kept so that a rejected delete puts the code back at the same
        // index.
        final int storedIndex = WatchlistManager.getPorCodes(type).indexOf(code);
        if (index != -1) {
            backupCodes.clear();
            backupCodes.addAll(codes);
            codes.remove(code);
        }
        // This lookup uses getPorMap() with no type, while the removal and the restore below use
        // getPorMap(type).
        map = WatchlistManager.getPorMap().get(code);
        WatchlistManager.getPorCodes(type).remove(code);
        WatchlistManager.getPorMap(type).remove(code);
        WatchlistManager.delPorfolio(type, code, new PortfolioCallback() {
            @Override
            public void showMessage(int statusCode) {
                if (statusCode == -1) {
                    codes.clear();
                    codes.addAll(backupCodes);
                    WatchlistManager.getPorMap(type).put(code, map);
                    WatchlistManager.getPorCodes(type).add(storedIndex, code);
                } else if (statusCode == 0) {
                    List<String> temp = new ArrayList<>();
                    temp.add(code);
                    QuoteRequestCodes.removeWatchList(temp, isDelayed, isUsMarket);
                    sectionOneCodes.remove(code);
                }
                editHelper.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
        // The redraw is sent right away, without waiting for the server callback.
        mHandler.sendEmptyMessage(100003);
    }

    /**
     * For type 6, codes starting with "SH" or "SZ" are dropped when that exchange's quote type is
     * not SS. For example, "SH600000" is skipped while SH is not streaming. Removal works on a
     * copy, so the loop over the caller's list is not disturbed.
     */
    public void filterCodeAndSendRequest(List<String> codes) {
        List requestCodes = new ArrayList(codes);
        if (type == 6) {
            for (String code : codes) {
                if (code.startsWith("SH") && !ConfigurationUtils.isShQuoteTypeSs()) {
                    requestCodes.remove(code);
                } else if (code.startsWith("SZ") && !ConfigurationUtils.isSzQuoteTypeSs()) {
                    requestCodes.remove(code);
                }
            }
        }
        BaseQuoteListFragment.WatchListThread thread = new BaseQuoteListFragment.WatchListThread(requestCodes);
        thread.start();
    }

    /**
     * Builds a blank struct in section 0 for every code and clears any older quote data first.
     * Every code shares the same fieldList instance.
     */
    public void getCodesAndStruct() {
        if (codes == null || codes.size() == 0)
            return;
        if (resultMap != null)
            resultMap.clear();
        if (codeFields != null)
            codeFields.clear();
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            PorDataStruct bean = new PorDataStruct(code);
            bean.setSection(0);
            codeFields.put(code, fieldList);
            resultMap.put(code, bean);
        }
    }

    @Override
    public void handleSortStruct(QuoteMessage quoteMessage, HashMap<String, Object> returnMap) {
        // Replies to an older sort request are ignored by comparing sequence numbers.
        if (quoteMessage.getSeqNo() != lastSortTitleId) {
            return;
        }
        codes.clear();
        firstSectionList.clear();
        codeLists.clear();
        codes.addAll(quoteMessage.getList());
        // Stored codes missing from the server's reply are appended in stored order. Example:
        // stored [A,B,C] with reply [C,A] gives [C,A,B].
        List backups = new ArrayList(WatchlistManager.getPorCodes(type));
        backups.removeAll(codes);
        codes.addAll(backups);
        firstSectionList.addAll(codes);
        codeLists.add(codes);
        // The new order is shown only after the quote request for it has been sent.
        filterCodeAndSendRequest(codes);
    }

    @Override
    public boolean isMyOrder() {
        return currentField.equals("myOrder");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_watchlist_ss, container, false);
        this.inflater = inflater;
        if (type > 6) {
            sortFields = new String[]{"1", "4", "34", "40", "36", "37", "38"};
        } else {
            sortFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "PL"};
        }
        fieldList.clear();
        isDelayed = type < 6;
        isUsMarket = type > 6;
        initViews();
        return createView(rootView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LibUiUtils.reconnectFlag = false;
                BatchQuoteProcessor.refreshScreen();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LibUiUtils.reconnectFlag = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                LibUiUtils.reconnectFlag = true;
                break;
        }
    }

    /**
     * Orders codes by their P/L in the base map. "D" sorts from high to low, and any other order
     * sorts from low to high.
     */
    private class CodeValueComparator implements Comparator<String> {
        Map base;
        String order;

        public CodeValueComparator(Map base, String order) {
            this.base = base;
            this.order = order;
        }

        // Note: this comparator imposes orderings that are inconsistent with equals.
        @Override
        public int compare(String a, String b) {
            // Both codes must be in base; a missing one would make the Double unboxing throw.
            if (order.equals("D")) {
                if ((Double) base.get(a) >= (Double) base.get(b)) {
                    return -1;
                } else {
                    return 1;
                } // returning 0 would merge keys
            } else {
                if ((Double) base.get(a) <= (Double) base.get(b)) {
                    return -1;
                } else {
                    return 1;
                } // returning 0 would merge keys
            }
        }
    }

    @Override
    public void pin(final String code) {
        codes.remove(code);
        codes.add(0, code);
        // The snapshot is taken before the stored list is overwritten below, so it still holds the
        // order from before the pin.
        final List previousOrder = new ArrayList(WatchlistManager.getPorCodes(type));
        int size = codes.size();
        for (int i = 0; i < size; i++) {
            PorDataStruct pds = (PorDataStruct) WatchlistManager.getPorMap(type).get(codes.get(i));
            if (pds != null)
                pds.setCorderNO((size - 1 - i) + "");
        }
        WatchlistManager.getPorCodes(type).clear();
        WatchlistManager.getPorCodes(type).addAll(codes);
        WatchlistManager.updatePorfolioOrder(type, codes, new PortfolioCallback() {
            @Override
            public void showMessage(int statusCode) {
                if (statusCode == -1) {
                    codes.clear();
                    codes.addAll(previousOrder);
                    int size = codes.size();
                    for (int i = 0; i < size; i++) {
                        PorDataStruct pds = (PorDataStruct) WatchlistManager.getPorMap(type).get(codes.get(i));
                        if (pds != null)
                            pds.setCorderNO((size - 1 - i) + "");
                    }
                    WatchlistManager.getPorCodes(type).clear();
                    WatchlistManager.getPorCodes(type).addAll(previousOrder);
                }
                editHelper.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both adapters are updated on the handler's thread; the grid gets the flat list and the list
     * gets the section wrapper.
     */
    protected void refreshGridOrList() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null)
                    adapter.setList(codes);
                if (editHelper != null)
                    editHelper.setList(codeLists);
            }
        });
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        stopRefreshTimer();
        if (lastSortTitleId != -1) {
            RequestCommand.removeSortRequestTcp("6", lastSortTitleId, currentField, isUsMarket);
            lastSortTitleId = -1;
        }
        if (sectionOneCodes.size() > 0) {
            QuoteRequestCodes.removeWatchList(sectionOneCodes, isDelayed, isUsMarket);
        }
        if (isUsMarket) {
            QuoteRequestCodes.removeUSTradeStatus();
        }
        sectionOneCodes.clear();
        previousSectionOne.clear();
        pendingCodes.clear();
    }

    @Override
    public void reset() {
        if (type == 6) {
            WatchlistManager.portfolioOrderKey = "myOrder";
            WatchlistManager.portfolioOrderValue = "D";
        } else if (type < 6) {
            WatchlistManager.aShareOrderKey = "myOrder";
            WatchlistManager.aShareOrderValue = "D";
        } else {
            WatchlistManager.allOrderKey = "myOrder";
            WatchlistManager.allOrderValue = "D";
        }
        super.reset();
    }

    @Override
    public void sendRequest(boolean isFirstPage) {
        if (type == 6) {
            currentField = WatchlistManager.portfolioOrderKey;
            currentOrder = WatchlistManager.portfolioOrderValue;
        } else if (type < 6) {
            currentField = WatchlistManager.aShareOrderKey;
            currentOrder = WatchlistManager.aShareOrderValue;
        } else {
            currentField = WatchlistManager.allOrderKey;
            currentOrder = WatchlistManager.allOrderValue;
        }
        if (codes.size() > 0) {
            if ("myOrder".equals(currentField)) {
                //---自選排序-----
                cancelSortRequest();

                loadPortfolioCodes();

                filterCodeAndSendRequest(codes);
            } else {//exists a field to sort
                sendSortRequest();
            }
            if (isUsMarket)
                QuoteRequestCodes.requestUSTradeStatus();
        } else {
            hasSend = false;
            mHandler.sendEmptyMessage(100003);
        }
    }

    public void sendSortRequest() {
        // The code list is sent as the key of the sort, so the server sorts only this portfolio.
        sortKeyOne = QuoteUtils.convertToStringWithSome(codes);
        cancelSortRequest();
        if (!currentField.equals("PL")) {
            //---其他排序-----
            //直接使用codes
            if (codes.size() > 0) {
                lastSortTitleId = RequestCommand.sendSortRequestTcp("6"
                        , lastSortTitleId, commandType, sortCategory, currentField, currentOrder, 0, codes.size(), "", "", sortKeyOne, isUsMarket);
                // If no sorted reply arrives, the screen is still redrawn after 3 s so the loading
                // state ends.
                mHandler.sendEmptyMessageDelayed(100003, 3000);
            } else {
                setLoadingVisibility(false);
            }
        } else {
            // A P/L sort is done locally on the timer; quotes are requested directly only when the
            // update type is not SS.
            startRefreshTimer();
            if (SettingLibHelper.updateType != SettingLibHelper.SS) {
                filterCodeAndSendRequest(codes);
            }
        }

    }

    @Override
    public void setReturnData(String market, PorDataStruct bean, Map<String, Object> mapReturnData) {
        if (type == 6) {
            WatchlistManager.setReturnDataForAshare(market, bean, mapReturnData);
        } else if (type < 6) {
            WatchlistManager.setReturnDataForHK(market, bean, mapReturnData);
        } else {
            if ("US".equals(market) && mapReturnData.containsKey("302")) {
                usCode = QuoteUtils.getStringFromMap(mapReturnData, "302");
                mHandler.sendEmptyMessage(103);
            } else
                WatchlistManager.setReturnDataForUS(market, bean, mapReturnData);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        if (isVisibleToUser) {
            isVisible = true;
            AppUtil.setRefreshSelectedFragment(this);
            if (type == 6) {
                currentField = WatchlistManager.portfolioOrderKey;
                currentOrder = WatchlistManager.portfolioOrderValue;
            } else if (type < 6) {
                currentField = WatchlistManager.aShareOrderKey;
                currentOrder = WatchlistManager.aShareOrderValue;
            } else {
                currentField = WatchlistManager.allOrderKey;
                currentOrder = WatchlistManager.allOrderValue;
            }
            // wait until the layout is ready, then request once
            new Thread() {
                @Override
                public void run() {
                    while (!iSOnPause && !hadInitializeLayout) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!iSOnPause && isVisible && !hasSend) {
                        performRequest(false);
                    }
                    mHandler.sendEmptyMessage(UIREADY);
                }
            }.start();
            String viewModeName = "";
            switch (WatchlistManager.hkViewMode) {
                case 0:
                    viewModeName = "grid";
                    break;
                case 1:
                    viewModeName = "list";
                    break;
                case 2:
                    viewModeName = "chart";
                    break;
            }
            // US pages in chart mode log no screen; the switch below only names types 1 to 6, so
            // type 0 and US types log nothing.
            if (isUsMarket && WatchlistManager.hkViewMode == 2)
                return;
            switch (type) {
                case 1:
                    AppUtil.setGAscreen("Portfolio_HKPortfolio1_" + viewModeName);
                    break;
                case 2:
                    AppUtil.setGAscreen("Portfolio_HKPortfolio2_" + viewModeName);
                    break;
                case 3:
                    AppUtil.setGAscreen("Portfolio_HKPortfolio3_" + viewModeName);
                    break;
                case 4:
                    AppUtil.setGAscreen("Portfolio_HKPortfolio4_" + viewModeName);
                    break;
                case 5:
                    AppUtil.setGAscreen("Portfolio_HKPortfolio5_" + viewModeName);
                    break;
                case 6:
                    AppUtil.setGAscreen("Portfolio_APortfolio6_" + viewModeName);
                    break;
            }
        } else {
            // Requests are removed only when the fragment was visible before, so repeated hide
            // calls do nothing extra.
            cancelTimer();
            if (isVisible) {
                removeRequestsAndTimer();
                isVisible = false;
            }
        }
    }

    @Override
    public void startMyTimer(final boolean isFirstPage) {
        if (type == 6) {
            sortCategory = "13";
            sectionReady[0] = true;
        } else if (type < 6) {
            sortCategory = "0";
            sectionReady[0] = true;
        } else {
            sortCategory = "16";
            sectionReady[0] = true;
            sectionReady[1] = true;
        }
        // Quotes are requested for 50 codes at a time.
        batchSize = 50;
        WatchlistManager.getSyncPorfolio(type, new PortfolioCallback() {
            @Override
            public void showMessage(int statusCode) {
                if (statusCode == 0) {
                    codes.clear();
                    codeLists.clear();
                    firstSectionList.clear();
                    codes.addAll(WatchlistManager.getPorCodes(type));
                    firstSectionList.addAll(codes);
                    codeLists.add(codes);
                    if (codes.size() == 0) {
                        mHandler.sendEmptyMessage(100003);
                    } else {
                        getCodesAndStruct();
                        resultMap.putAll(WatchlistManager.getPorMap(type));
                        PortfolioFragment.super.startMyTimer(isFirstPage);
                    }
                }
            }
        });
    }
}
