/*
 * Runs a search screen for stock codes, broker codes and news, with a custom keypad beside the
 * system keyboard. Each change to the search bar text is pushed into a one-slot queue. A worker
 * thread started in onResume takes the newest text, skips it if unchanged, and either filters
 * local broker tables or requests stock matches, then switches the visible result panel on the UI
 * thread. Most picks, whether from results, hot codes, recent searches or the keypad, reach
 * handleSelection or selectCode, which open a quote or hand the code back to the caller and then
 * reset the screen. onCreate's init calls read fields set by earlier calls, so their order
 * matters.
 */
package com.talrotia.library.android.search;

import app.talrotia.model.StockInfo;
import app.news.BrokerAutoFormatter;
import app.quote.search.SearchLauncher;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.search.PopularityController;
import app.search2.RecentSearchAdapter;
import app.search2.RecentSearchPresenter;
import app.stock2.StockCodeCache;
import app.trade.sec.SecQueryApi;
import app.trade.sec.SecQueryRequestArgs;
import app.ui.pager.PagerViewAdapter;
import app.core.TradeLoginManager;
import app.broker.BrokerCodeAdapter;
import app.watchlist2.BrokerListAdapter;
import app.watchlist2.SearchResultAdapter;
import app.talrotia.widget.CollatorComparator;
import account.EdgeToEdgeUtils;
import marketdata.BrokerName;
import account.AccountHolder;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.android.iq.trade.api.ett_direct.sec.EttSecQueryResponse;
import com.talrotia.android.iq.trade.api.securities.SecurityInfo;
import com.talrotia.library.android.search.keyboard.CustomKeyboardView;
import com.talrotia.library.android.search.keyboard.CustomKeyboardView.KeyboardType;
import com.talrotia.library.android.search.keyboard.KeyboardController;
import com.talrotia.library.android.search.keyboard.KeyboardManager;
import com.talrotia.library.android.search.recent_search.RecentSearchView;
import com.talrotia.library.android.search.search_bar.SearchBarController;
import com.talrotia.library.android.search.search_bar.SearchBarView;
import com.talrotia.library.android.search.search_news.NewsSearchController;
import com.talrotia.library.android.search.search_news.NewsSearchView;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.DetectsSoftKeypadRelativeLayout;
import com.talrotia.library.components.MyGridViewLine;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.viewpager.ViewPagerListView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseThemeActivity;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class SearchActivity extends BaseThemeActivity {

    /**
     * Computed once when the class is initialised, so LibUiUtils.scaleFactor and getResize() must
     * already be set by then. For example, a scale factor of 1.5 and a resize of 1.0 give 30 px.
     * Views use it as a left padding and a third of it, by integer division, on the other sides.
     */
    private static final int basePadding = (int) (20 * LibUiUtils.scaleFactor * LibUiUtils.getResize());

    /**
     * Options read from the launching Intent. All fields are public and mutable: searchType
     * changes later whenever the result tab or the hot-code page changes.
     */
    public static class SearchParams {
        public boolean fromQuoteOrRefresh;
        public boolean dualQuote;
        public boolean brokerMode;
        public boolean tradeMode;
        public String titleText;
        public int searchType;
        public int initialCode;
        public boolean warrantCbbc;
        public String globalExchangeCode;
        public boolean aShareSupported;
        public boolean usStockSupported;

        /**
         * Each field falls back to a default when its extra is absent. aShareSupported defaults to
         * true unless ConfigurationUtils reports that the A-share quote type is none.
         */
        SearchParams(Intent intent) {
            fromQuoteOrRefresh = intent.getBooleanExtra("isFromQuoteOrRefresh", false);
            dualQuote = intent.getBooleanExtra("isDualQuote", false);
            brokerMode = intent.getBooleanExtra("isBroker", false);
            tradeMode = intent.getBooleanExtra("isTrade", false);
            titleText = intent.getStringExtra("titleText");
            searchType = intent.getIntExtra("searchType", 0);
            // A default of -1 means no code. initViews prefills the search bar only when trade
            // mode is on and this value is above zero.
            initialCode = intent.getIntExtra("code", -1);
            warrantCbbc = intent.getBooleanExtra("isWarrantCBBC", false);
            globalExchangeCode = intent.getStringExtra("globalExchangeCode");
            aShareSupported = intent.getBooleanExtra("isAShareSupported", !ConfigurationUtils.isAShareQuoteTypeNone());
            usStockSupported = intent.getBooleanExtra("isUsStockSupported", true);
            // isOnlyH overrides the two market flags whatever their own extras say. For example,
            // isUsStockSupported=true together with isOnlyH=true still leaves usStockSupported
            // false, which puts the screen into its HK-only layout.
            if (intent.getBooleanExtra("isOnlyH", false)) {
                aShareSupported = false;
                usStockSupported = false;
            }
        }
    }

    private SearchParams searchParams;
    private DetectsSoftKeypadRelativeLayout keypadLayout;
    /**
     * Theme colours filled by loadKeypadColors, each white when the theme lacks the attribute.
     * appBg becomes the hot-code tab strip background.
     */
    int keypadActiveBg;
    int keypadActiveTxt;
    int keypadInactiveBg;
    int keypadInactiveTxt;
    int appBg;
    private TransTextView headerTitle;
    private TransTextView headerCancel;
    private TabPagerStrip hotTabStrip;
    private LinearLayout hotSearchSelector;
    private ViewPager hotSearchViewPager;
    private TransTextView hotCodeTitle;
    private ListView brokerList;
    private TabLayout resultTabLayout;
    private TransTextView hsiIndexView;
    private TransTextView hsceiIndexView;
    private NewsSearchController newsSearchView;
    private ViewPagerListView stockListView;
    private ListView brokerResultListView;
    private LinearLayout resultLayout;
    private LinearLayout stockResultLayout;
    private LinearLayout brokerResultLayout;
    private SearchBarController searchBar;
    private KeyboardController customKeyboard;
    private KeyboardManager keyboardManager;
    private RecentSearchPresenter recentSearchView;
    /**
     * Holds at most the newest unprocessed text. Every producer clears it before add, so add never
     * finds it full. The worker blocks in take() until text arrives.
     */
    private final BlockingQueue<String> inputQueue = new ArrayBlockingQueue<>(1);
    /**
     * Filled in place by the search callbacks and passed as the same object to the stock adapter,
     * so clearing it also empties what the adapter holds.
     */
    private final Vector<StockInfo> stockResults = new Vector<>();
    /**
     * Replaced by a new list on each broker search run by the worker thread. The first row is read
     * by the keypad search key and by the editor action.
     */
    private List<String[]> brokerResults = new ArrayList<>();
    private SearchResultAdapter stockAdapter;
    private BrokerListAdapter brokerAdapter;
    /**
     * One of the three broker name tables, chosen by app language in initViews. searchByKeyword
     * shows names and codes only from this table.
     */
    private ArrayList<String[]> localizedNames;
    /**
     * Maps a displayed broker name to its code. Both broker searches add to it, and entries from
     * earlier searches stay. selectKeywordOption reads it to turn a tapped row's name back into a
     * code.
     */
    private final Map<String, String> codeByName = new HashMap<>();
    /**
     * Set in onPause to stop the worker loop. The interrupt is what actually wakes a worker
     * blocked in take().
     */
    private boolean paused = false;
    private Thread searchWorker;
    /**
     * searchText is the text the worker is handling now. lastSearchText is the text it handled
     * before. Resetting lastSearchText to "" makes the same text be searched again.
     */
    private String searchText = "";
    private String lastSearchText = "";
    private PopularityController hotCodeManager;

    /**
     * Order matters: bindViews must come before anything touching views, initSearchBar before
     * initKeyboard (which needs the edit text), initKeyboard before initKeyboardManager (which
     * needs customKeyboard), initRecentSearch before setupScrollListeners, and keyboardManager
     * before initViews and resizeViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchParams = new SearchParams(getIntent());

        // The root layout reports soft keyboard visibility, which setupKeypadListener forwards to
        // keyboardManager. It is inflated without a parent and then set as the content view.
        keypadLayout = (DetectsSoftKeypadRelativeLayout) getLayoutInflater().inflate(LayoutIds.com_talrotia_search, null);

        // Edge-to-edge mode and the inset fix are applied to the root before setContentView
        // attaches it.
        EdgeToEdgeUtils.enableEdgeToEdge(this);
        EdgeToEdgeUtils.applyInsetFix(keypadLayout);
        setContentView(keypadLayout);

        loadKeypadColors(this);
        bindViews();
        createHotCodeManager();
        initSearchBar();
        initKeyboard();
        initKeyboardManager();
        setupKeypadListener();
        initRecentSearch();
        setupScrollListeners();
        initNewsSearch();
        initViews();
        resizeViews();
    }

    @Override
    public void onBackPressed() {
        // keyboardManager gets the first chance at the back key. The activity closes only when it
        // reports the event as not handled.
        if (keyboardManager != null && keyboardManager.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hot codes and recent searches are requested again on every resume. The recent list is
        // passed true only when both A-shares and US stocks are unsupported.
        hotCodeManager.apiRequestAndUpdate();
        recentSearchView.apiRequestAndUpdate(!searchParams.aShareSupported && !searchParams.usStockSupported);
        paused = false;
        // A new worker is made on each resume because onPause ends the previous one. A Thread
        // object cannot be started twice.
        searchWorker = new Thread() {
            public void run() {
                while (!paused) {
                    try {
                        // onPause interrupts take(), so the loop ends once the activity pauses.
                        lastSearchText = searchText;
                        searchText = inputQueue.take();
                        // lastSearchText is set before take(), so this compares the new text with
                        // the one handled before. For example, if "700" arrives twice in a row,
                        // the second copy is skipped.
                        if (lastSearchText.equals(searchText)) continue;
                        // Broker mode filters the local tables right here on the worker thread.
                        // Other modes start an asynchronous request and return.
                        if (searchParams.brokerMode) refreshResults();
                        else performSearch();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt from onPause lands here and ends the loop, whatever paused
                        // holds.
                        break;
                    }
                }
            }
        };
        searchWorker.start();
        AppUtil.jumpToMenuFromNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before the interrupt, so a worker that is between takes also leaves at its
        // next loop check.
        paused = true;
        if (searchWorker != null) searchWorker.interrupt();
        keyboardManager.updateKeyboardLayout(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppUtil is told whether the keyword keypad is active when it reads the returned data. A
        // non-empty result is placed in the bar with the cursor at its end. The TextWatcher then
        // queues it as a new search.
        String result = AppUtil.onMainActivityResult(requestCode, resultCode, data,
                keyboardManager.state.keyboardType.equals(CustomKeyboardView.KeyboardType.KEYWORD));
        if (!android.text.TextUtils.isEmpty(result)) {
            searchBar.setInputText(result);
            searchBar.setEditTextSelection(result.length());
        }
    }

    private void loadKeypadColors(Context context) {
        // Colours are read by index 0 to 4, which must match the order of the attribute array. The
        // TypedArray is recycled once read.
        TypedArray a = context.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_keypad_active_bg, AttrIds.com_talrotia_keypad_active_txt,
                AttrIds.com_talrotia_keypad_inactive_bg, AttrIds.com_talrotia_keypad_inactive_txt,
                AttrIds.com_talrotia_app_bg});
        keypadActiveBg = a.getColor(0, Color.WHITE);
        keypadActiveTxt = a.getColor(1, Color.WHITE);
        keypadInactiveBg = a.getColor(2, Color.WHITE);
        keypadInactiveTxt = a.getColor(3, Color.WHITE);
        appBg = a.getColor(4, Color.WHITE);
        a.recycle();
    }

    private void bindViews() {
        headerTitle = findViewById(ViewIds.header_title);
        headerCancel = findViewById(ViewIds.header_cancel_ttv);
        hotTabStrip = findViewById(ViewIds.hot_tab);
        hotSearchSelector = findViewById(ViewIds.hot_search_selector_ll);
        // The hot-code pager and title are looked up inside the selector layout rather than the
        // whole window.
        hotSearchViewPager = hotSearchSelector.findViewById(ViewIds.hot_search_viewpager);
        hotCodeTitle = hotSearchSelector.findViewById(ViewIds.tv_hot_code_title);
        brokerList = findViewById(ViewIds.lv_broker);
        resultTabLayout = findViewById(ViewIds.popup_search_result_tabLayout);
        resultLayout = findViewById(ViewIds.popup_search_result_ll);
        stockResultLayout = findViewById(ViewIds.popup_search_result_stock_ll);
        brokerResultLayout = findViewById(ViewIds.popup_search_result_broker_ll);
        stockListView = findViewById(ViewIds.popup_search_result_stock_listview);
        brokerResultListView = findViewById(ViewIds.popup_search_result_broker_listview);
    }

    private void createHotCodeManager() {
        // A tap on any hot code goes through handleSelection, the same path used by recent
        // searches.
        hotCodeManager = new PopularityController(
                searchParams.aShareSupported,
                searchParams.usStockSupported,
                this::handleSelection,
                basePadding, 20);
    }

    /**
     * Builds one of three hot-code layouts. Search type 9 hides the title. When only HK is
     * supported, one grid is shown. Otherwise a two-page pager (page 0 HK, page 1 US) is shown,
     * kept in step with the tab strip and the result tabs.
     */
    private void setupHotCodes() {
        if (9 == searchParams.searchType) {
            hotCodeTitle.setVisibility(View.GONE);
        } else {
            if (!searchParams.aShareSupported && !searchParams.usStockSupported) {
                hotCodeTitle.setVisibility(View.VISIBLE);
                hotCodeTitle.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_keyboard_hhot));
                GridView hkGridView = hotSearchSelector.findViewById(ViewIds.gv_hot_code);
                hkGridView.setVisibility(View.VISIBLE);
                hkGridView.setAdapter(hotCodeManager.hkAdapter);
            } else {
                hotTabStrip.setBackground(appBg);
                hotTabStrip.setVisibility(View.VISIBLE);
                // While TradeLoginManager.pendingAuth is set, the strip's tabs are disabled so the
                // user cannot switch markets.
                if (TradeLoginManager.pendingAuth)
                    hotTabStrip.setTabEnable(false);
                List<View> viewList = new ArrayList<>();
                View hkView = LayoutInflater.from(SearchActivity.this).inflate(LayoutIds.com_talrotia_search_hotcode_viewpager_item, null, false);
                MyGridViewLine hkGridView = hkView.findViewById(ViewIds.gv_hot_code);
                hkGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                hkGridView.setAdapter(hotCodeManager.hkAdapter);
                viewList.add(hkView);
                View usView = LayoutInflater.from(SearchActivity.this).inflate(LayoutIds.com_talrotia_search_hotcode_viewpager_item, null, false);
                MyGridViewLine usGridView = usView.findViewById(ViewIds.gv_hot_code);
                usGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                usGridView.setAdapter(hotCodeManager.usAdapter);
                viewList.add(usView);
                hotSearchViewPager.setVisibility(View.VISIBLE);
                // Paging keeps searchType, the strip and the result tab on the same position.
                // Selecting the result tab fires onTabSelected, which re-queues the current text
                // for the new market. Positions 0 and 1 match the HK and US cases of
                // applyKeyboardLayout.
                hotSearchViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        hotTabStrip.setCurrentItem(position);
                        searchParams.searchType = position;
                        TabLayout.Tab tab = resultTabLayout.getTabAt(position);
                        if (tab != null) tab.select();
                    }
                });
                hotSearchViewPager.setAdapter(new PagerViewAdapter(viewList));
                hotTabStrip.setTitles(hotSearchViewPager, new String[]{LibUiUtils.getString(StringIds.com_talrotia_market_hk), LibUiUtils.getString(StringIds.com_talrotia_market_us)});
                // Opens the pager on the page for the launch search type. For example, searchType
                // 1 starts on the US page.
                hotTabStrip.setCurrentItem(searchParams.searchType);
            }
        }
    }

    /**
     * Runs last in onCreate because it pads recentSearchView, which initRecentSearch creates. If
     * basePadding is 20, the other three sides get 6, since the division is integer division.
     */
    private void resizeViews() {
        LibUiUtils.reSizeView(findViewById(ViewIds.popup_title), LinearLayout.LayoutParams.MATCH_PARENT, 35);
        LibUiUtils.reSizeView(findViewById(ViewIds.search_bar_search_icon), LinearLayout.LayoutParams.WRAP_CONTENT, 24);
        recentSearchView.setPadding(basePadding, basePadding / 3, basePadding / 3, basePadding / 3);
        hotCodeTitle.setPadding(basePadding, basePadding / 3, basePadding / 3, basePadding / 3);
        LibUiUtils.reSizeView(resultTabLayout, 0, 30);
        LibUiUtils.reSizeView(hotSearchViewPager, -1, 120);
    }

    private void initSearchBar() {
        searchBar = new SearchBarController(
                (SearchBarView) findViewById(ViewIds.search_bar),
                new SearchBarView.SearchClickCallback() {
                    public void onClickClear() {
                        searchBar.clearInputText();
                    }

                    public void onClickSearch() {
                        keyboardManager.updateKeyboardLayout(true);
                    }

                    public void onClickVoice() {
                        startVoiceInput(SearchActivity.this);
                    }
                },
                (tv, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (searchParams.brokerMode) {
                            // In broker mode, the first row is used only if it has a second
                            // element. That element is a display name, which selectKeywordOption
                            // maps back to a code through codeByName.
                            if (brokerAdapter.getCount() > 0 && brokerAdapter.getItem(0).length >= 2)
                                onKeywordSelected(SearchActivity.this, brokerAdapter.getItem(0)[1]);
                            return true;
                        } else if (searchParams.tradeMode) {
                            String code = searchBar.getInputText();
                            if (StringUtil.isEmpty(code)) return true;
                            if (stockAdapter.getCount() < 1) {
                                if (searchParams.globalExchangeCode == null) onStockCodeSelected(SearchActivity.this, code, null);
                                return true;
                            }
                            StockInfo info = (StockInfo) stockAdapter.getStockList().get(0);
                            onStockCodeSelected(SearchActivity.this, info.getCode(), info.getGlobalExchangeCode());
                            return true;
                        }
                        // Outside broker and trade modes, the first match's code is selected and
                        // its exchange is dropped (null is passed).
                        if (stockAdapter.getCount() > 0) {
                            StockInfo info = (StockInfo) stockAdapter.getStockList().get(0);
                            String code = info.getCode();
                            onStockCodeSelected(SearchActivity.this, code, null);
                        }
                        return true;
                    }
                    return false;
                },
                new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // Clearing the text empties both result lists and hides the result panel.
                        // It does not cancel a worker search that is already running.
                        if ("".equals(searchBar.getInputText())) {
                            stockResults.clear();
                            brokerResults.clear();
                            searchBar.showClearButton(false);
                            resultLayout.setVisibility(View.GONE);
                        } else {
                            searchBar.showClearButton(true);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Runs for every edit, including a clear, so an empty string is queued too.
                    // performSearch ignores it, and refreshResults only empties brokerResults.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        inputQueue.clear();
                        inputQueue.add(s.toString());
                    }
                }
        );
    }

    private void initKeyboard() {
        // The keypad's search key goes to onKeyboardSearch, and its type switch goes through
        // keyboardManager so the current search type is kept.
        customKeyboard = new KeyboardController(
                (CustomKeyboardView) findViewById(ViewIds.keyboard),
                searchParams.aShareSupported ? 6 : 5,
                searchParams.warrantCbbc, searchBar.getEditText(),
                text -> onKeyboardSearch(text),
                type -> onKeyboardTypeChanged(type));
    }

    private void initKeyboardManager() {
        // The keyboard starts visible on the code layout. It uses global stocks when an exchange
        // code was passed and HK stocks otherwise.
        KeyboardManager.KeyboardState state = new KeyboardManager.KeyboardState(
                true,
                KeyboardType.CODE,
                searchParams.globalExchangeCode == null ? KeyboardManager.SearchType.HK_STOCKS : KeyboardManager.SearchType.GLOBAL_STOCKS);
        keyboardManager = new KeyboardManager(
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE),
                customKeyboard, searchBar.getEditText(), state,
                visible -> setSearchViewVisible(visible));
    }

    private void setupKeypadListener() {
        // Soft keyboard show and hide events detected by the root layout are forwarded to
        // keyboardManager.
        keypadLayout.setListener(
                visible -> keyboardManager.onSoftKeyboardVisibilityChanged(visible));
    }

    private void initRecentSearch() {
        // Tapping a recent entry selects it through handleSelection with its stored exchange. The
        // recent list is hidden for search type 9.
        recentSearchView = new RecentSearchPresenter(
                (RecentSearchView) findViewById(ViewIds.recent_search_ll),
                new RecentSearchAdapter(this, (code, exchange) -> handleSelection(code, exchange), 20));
        if (9 == searchParams.searchType) {
            findViewById(ViewIds.recent_search_ll).setVisibility(View.GONE);
        }
    }

    private void setupScrollListeners() {
        // Scrolling any of the four lists hides the keyboard as soon as the scroll state leaves
        // idle.
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    keyboardManager.updateKeyboardLayout(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        stockListView.setOnScrollListener(scrollListener);
        brokerResultListView.setOnScrollListener(scrollListener);
        recentSearchView.setOnScrollListener(scrollListener);
        brokerList.setOnScrollListener(scrollListener);
    }

    private void initNewsSearch() {
        // A separate full-size NewsSearchView is built here, and the one from the layout is also
        // passed to the controller. The controller reads the worker's current searchText and can
        // hide the keyboard.
        NewsSearchView newNewsView = new NewsSearchView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        newNewsView.setLayoutParams(params);

        newsSearchView = new NewsSearchController(
                this,
                newNewsView,
                (NewsSearchView) findViewById(ViewIds.popup_search_result_news),
                () -> getNewsSearchText(),
                () -> hideKeyboard());
    }

    private void initViews() {
        // Warrant/CBBC mode starts on the index keypad and wires the two index shortcuts. In any
        // other mode, a state left on INDEX falls back to CODE, since the index layout is only for
        // warrants.
        if (searchParams.warrantCbbc) {
            customKeyboard.changeKeyboardLayout(KeyboardType.INDEX, true);

            hsiIndexView = (TransTextView) findViewById(ViewIds.hsi_index);
            hsceiIndexView = (TransTextView) findViewById(ViewIds.hscei_index);

            hsiIndexView.setOnClickListener(v -> onHsiClick(v));

            hsceiIndexView.setOnClickListener(v -> onHsceiClick(v));

        } else if (keyboardManager.state.keyboardType.equals(KeyboardType.INDEX)) {
            keyboardManager.state.keyboardType = KeyboardType.CODE;
        }

        if (!StringUtil.isEmpty(searchParams.titleText)) {
            headerTitle.setText(searchParams.titleText);
        }

        View headerView = LayoutInflater.from(this).inflate(LayoutIds.com_talrotia_search_middle_broker_list_header, null);
        // Codes picked from the broker code list skip validation and go straight to selectCode.
        BrokerCodeAdapter adapter = new BrokerCodeAdapter(value -> selectCode(value));
        brokerList.addHeaderView(headerView);
        brokerList.setAdapter(adapter);

        int searchType = searchParams.searchType;

        resultTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Changing a tab updates the search type, the hot strip and the keypad. It resets
        // lastSearchText so that the worker does not skip the unchanged text and searches it in
        // the new market.
        resultTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                searchParams.searchType = tab.getPosition();
                hotTabStrip.setCurrentItem(tab.getPosition());
                updateSearchTypeKeyboard(SearchActivity.this);
                lastSearchText = "";
                if (!"".equals(searchBar.getInputText())) {
                    inputQueue.clear();
                    inputQueue.add(searchBar.getInputText());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // While auth is pending, only the HK tab is added. Otherwise types 0 and 1 add HK and US
        // tabs with the matching one selected, and any other type adds none.
        if (TradeLoginManager.pendingAuth) {
            TabLayout.Tab tab = resultTabLayout.newTab().setText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_stock_search_hk_title));
            resultTabLayout.addTab(tab, true);
        } else switch (searchType) {
            case 0:
                resultTabLayout.addTab(resultTabLayout.newTab().setText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_stock_search_hk_title)), true);
                resultTabLayout.addTab(resultTabLayout.newTab().setText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_stock_search_us_title)));
                break;
            case 1:
                resultTabLayout.addTab(resultTabLayout.newTab().setText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_stock_search_hk_title)));
                resultTabLayout.addTab(resultTabLayout.newTab().setText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_stock_search_us_title)), true);
                break;
        }
        if (searchParams.brokerMode || searchParams.warrantCbbc) {
            resultTabLayout.setVisibility(View.GONE);
            findViewById(ViewIds.popup_type_tab_line).setVisibility(View.GONE);
        }
        // Only one of the two result adapters is created. stockAdapter stays null in broker mode
        // and brokerAdapter stays null otherwise, so code that uses one needs the same mode check
        // the editor action and worker already make.
        if (searchParams.brokerMode) {
            brokerAdapter = new BrokerListAdapter();
            FrameLayout brokerEmptyFl = (FrameLayout) findViewById(ViewIds.popup_search_no_result_broker_frameLayout);
            brokerEmptyFl.setVisibility(View.GONE);
            // A click listener makes the empty-result frame clickable, so taps on it are consumed
            // and do nothing instead of reaching views behind it.
            brokerEmptyFl.setOnClickListener(v -> ignoreClickAgain(v));
            brokerResultListView.setEmptyView(brokerEmptyFl);
            brokerResultListView.setAdapter(brokerAdapter);
            hotSearchSelector.setVisibility(View.GONE);
            recentSearchView.showView(false);
        } else {
            stockAdapter = new SearchResultAdapter();
            FrameLayout stockEmptyFl = (FrameLayout) findViewById(ViewIds.popup_search_no_result_frameLayout);
            stockEmptyFl.setVisibility(View.GONE);
            stockEmptyFl.setOnClickListener(v -> ignoreClick(v));
            stockListView.setEmptyView(stockEmptyFl);
            stockListView.setAdapter(stockAdapter);
            brokerList.setVisibility(View.GONE);
        }
        setupHotCodes();
        headerCancel.setOnClickListener(v -> onCancelClick(v));
        stockListView.setOnItemClickListener((parent, view, position, id) -> onStockItemClick(parent, view, position, id));
        brokerResultListView.setOnItemClickListener((parent, view, position, id) -> onBrokerItemClick(parent, view, position, id));
        // Selects the broker name table by app language, with English as the fallback when neither
        // Chinese setting matches.
        localizedNames = new ArrayList<>();
        if (SettingLibHelper.checkLan(SettingLibHelper.TC))
            localizedNames = StockCodeCache.brokerScSort;
        else if (SettingLibHelper.checkLan(SettingLibHelper.SC))
            localizedNames = StockCodeCache.brokerTcSort;
        else localizedNames = StockCodeCache.brokerEngSort;
        LibUiUtils.hideSoftInput(searchBar.getEditText());
        // Applies the keypad layout for the starting search type, keeping the keyboard type chosen
        // above.
        updateKeyboardForSearchType();
        // Prefilling fires the TextWatcher, so the initial code is searched right away. For
        // example, initialCode 700 puts "700" in the bar with the cursor after its 3rd character.
        if (searchParams.tradeMode && searchParams.initialCode > 0) {
            String code = String.valueOf(searchParams.initialCode);
            searchBar.setInputText(code);
            searchBar.setEditTextSelection(code.length());
        }
    }

    /**
     * Broker mode selects the first result's code, directly for keyword rows and via brokerCodeMap
     * otherwise. Stock mode adjusts the typed
     * code and clears the bar after selecting.
     */
    private void onKeyboardSearch(String text) {
        if (searchParams.brokerMode) {
            if (brokerResults.size() > 0) {
                // Keyword rows are {code, name}, so their first element is a code. Name-search
                // rows are {description key, name}, so their key must be mapped through
                // brokerCodeMap.
                String key = brokerResults.get(0)[0];
                if (keyboardManager.state.keyboardType.equals(KeyboardType.KEYWORD)) selectCode(key);
                else selectCode((String) StockCodeCache.brokerCodeMap.get(key));
            }
            return;
        }
        // The typed text is padded and prefixed only when searchType is -1; otherwise it is used
        // as typed. The bar is cleared only if a code was produced.
        String code = adjustCodeForMarket(searchBar.getInputText());
        if (!TextUtils.isEmpty(code)) {
            handleSelection(code, null);
            searchBar.clearInputText();
        }
    }

    /**
     * Switches the keypad type while keeping the current search type, and keeps the keyboard
     * shown.
     */
    private void onKeyboardTypeChanged(KeyboardType type) {
        keyboardManager.updateKeyboardLayout(
                type, keyboardManager.state.searchType, true);
    }

    /**
     * Called by keyboardManager when keyboard visibility changes. The recent list animates to
     * match, and the hot-code pager expands to fill the space only while the keyboard is hidden.
     */
    private void setSearchViewVisible(boolean visible) {
        recentSearchView.showViewWithAnimation(visible);
        adjustResultLayout(!visible);
    }

    // Lets the hot search pager fill the remaining height, or restores its fixed height.
    private void adjustResultLayout(boolean expand) {
        if (expand) {
            hotSearchViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        } else {
            LibUiUtils.reSizeView(hotSearchViewPager, -1, 120);
        }
    }

    /**
     * Trade mode skips validation: codes without an exchange are normalised and those with one are
     * opened as given. In other modes, a rejected code stops here after logging an event. A
     * 6-digit code gets a market prefix, for example "600000" becomes "SH.600000" and "000001"
     * becomes "SZ.000001".
     */
    private void handleSelection(String code, String globalExchangeCode) {
        if (searchParams.tradeMode) {
            if (globalExchangeCode == null) openQuote(normalizeCode(code));
            else openQuote(code);
            resetAfterSelection();
            return;
        }
        if (validateCode(code)) {
            AppUtil.setGAevent("Quote", "FN_Quote_ChgCode");
            return;
        }
        if (!searchParams.brokerMode && code.length() == 6) {
            if (code.startsWith("6")) code = "SH." + code;
            else if (code.matches("^[0,3]\\d{5}$")) code = "SZ." + code;
        }
        openQuote(code);
        resetAfterSelection();
    }

    /**
     * Non-numeric input gets "US." unless it already starts with SZ., SH. or US., so "AAPL"
     * becomes "US.AAPL". Numeric input longer than 6 characters gives null. A 6-digit code gets
     * SH. or SZ., or null if it fits neither pattern. Shorter codes such as "700" are returned
     * unchanged.
     */
    private String normalizeCode(String code) {
        if (code == null) return null;
        if (StringUtil.parseToInt(code) == -1) {
            return code.startsWith("SZ.") || code.startsWith("SH.") || code.startsWith("US.") ? code : "US." + code;
        }
        if (code.length() > 6) return null;
        if (code.length() == 6) {
            if (code.startsWith("6")) return "SH." + code;
            else return code.matches("^[0,3]\\d{5}$") ? "SZ." + code : null;
        }
        return code;
    }

    private void openQuote(String code) {
        // When the caller expects a result, the code goes back in the "code" extra with result
        // code 10000, even when it is null. Otherwise an empty or null code opens nothing.
        if (searchParams.fromQuoteOrRefresh) {
            Intent intent = new Intent();
            intent.putExtra("code", code);
            setResult(10000, intent);
        } else if (!TextUtils.isEmpty(code)) {
            QuoteUtils.InitQuoteData(Arrays.asList(new String[]{code}), code);
            AppUtil.startCommonAct(1);
        }
    }

    /**
     * Finishes only when a result is being returned. onCancelClick finishes in the other case, so
     * cancelling closes the screen exactly once in either mode.
     */
    private void resetAfterSelection() {
        searchBar.clearInputText();
        keyboardManager.updateKeyboardLayout(false);
        TalrotiaCustomToast.clear();
        if (searchParams.fromQuoteOrRefresh) finish();
    }

    private String getNewsSearchText() {
        return searchText;
    }

    private void hideKeyboard() {
        keyboardManager.updateKeyboardLayout(false);
    }

    private void startVoiceRecognition() {
        // Voice input starts only if some installed activity handles speech recognition; otherwise
        // a toast is shown. Language setting values other than 0, 1 and 2 leave the language extra
        // unset. The recognised text comes back through onActivityResult.
        if (LibUiUtils.appContext.getPackageManager().queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
            SearchLauncher.searchEnabled = true;
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, LibUiUtils.getString(StringIds.com_talrotia_recognition_lanage));
            switch (SettingHelper.voiceInputLan) {
                case 0:
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_HK");
                    break;
                case 1:
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_CN");
                    break;
                case 2:
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                    break;
            }
            startActivityForResult(intent, 1234);
        } else {
            new TalrotiaCustomToast(LibUiUtils.appContext).setText(LibUiUtils.getString(StringIds.com_talrotia_recognition_cannotUse)).setDuration(Toast.LENGTH_LONG).show();
        }
    }

    private static void ignoreClick(View v) {
    }

    private void onCancelClick(View v) {
        resetAfterSelection();
        // resetAfterSelection has already finished the activity when fromQuoteOrRefresh is set, so
        // finish is called here only in the other case.
        if (!searchParams.fromQuoteOrRefresh) finish();
    }

    private static void ignoreClickAgain(View v) {
    }

    private void onStockItemClick(AdapterView<?> parent, View view, int position, long id) {
        StockInfo info = (StockInfo) stockAdapter.getStockList().get(position);
        String code = info.getCode();
        // While auth is pending, only all-digit codes whose length is not 6 can be picked. For
        // example, "00700" is allowed, while "600000" and "US.AAPL" are not.
        if (!TradeLoginManager.pendingAuth || (TextUtils.isDigitsOnly(code.replace(".", "")) && code.length() != 6))
            selectStock(code, info.getGlobalExchangeCode());
    }

    private void selectStock(String code, String globalExchangeCode) {
        AppUtil.setGAevent("Quote", "Search_Option_Keyword");
        handleSelection(code, globalExchangeCode);
    }

    private void onBrokerItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with fewer than two elements are ignored, because the name in element 1 is what
        // gets mapped to a code.
        if (brokerAdapter.getItem(position).length >= 2)
            selectKeywordOption(brokerAdapter.getItem(position)[1]);
    }

    private void selectKeywordOption(String value) {
        AppUtil.setGAevent("Quote", "Search_Option_Keyword");
        // A name missing from codeByName gives null. openQuote then opens nothing, unless it is
        // returning a result.
        selectCode(codeByName.get(value));
    }

    private void onHsiClick(View v) {
        // The index shortcuts open their fixed codes directly, without validation.
        openQuote("HSIS.HSI");
        resetAfterSelection();
    }

    private void onHsceiClick(View v) {
        openQuote("HSIS.CEI");
        resetAfterSelection();
    }

    /**
     * Used only for keypad searches. When searchType is -1, the text is parsed as a number so
     * leading zeros drop, and it is padded to 6 digits with "0", "3" and "6" variants. For
     * example, "700" gives "000700", "300700" and "600700". The first is used if the SZ list is
     * empty or checkCodevalid returns 2 for it; otherwise the "3" variant is used if it returns 2;
     * otherwise the "6" variant.
     */
    private String adjustCodeForMarket(String code) {
        if (searchParams.searchType == -1) {
            try {
                code = String.valueOf(StringUtil.parseToInt(code, 0));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A parsed value of 0 is returned at once, with no padding.
            if ("0".equals(code))
                return code;
            StringBuilder codeBuilder = new StringBuilder(code);
            StringBuilder sh = new StringBuilder(code);
            StringBuilder sz = new StringBuilder(code);
            int initLength = code.length();
            // Codes of 6 or more digits skip padding, so all three candidates are the same text
            // and only the validity checks below apply.
            if (initLength < 6) {
                for (int i = 0; i < 6 - initLength; i++)
                    codeBuilder.insert(0, "0");
                for (int i = 0; i < 5 - initLength; i++)
                    sz.insert(0, "0");
                sz.insert(0, "3");
                for (int i = 0; i < 5 - initLength; i++)
                    sh.insert(0, "0");
                sh.insert(0, "6");
            }

            if (StockCodeCache.getSZShareCodeList().size() == 0)
                code = codeBuilder.toString();
            else {
                int szCodeValid = LibUiUtils.checkCodevalid(codeBuilder.toString());
                if (szCodeValid == 2) code = codeBuilder.toString();
                else {
                    int shCodeValid = LibUiUtils.checkCodevalid(sz.toString());
                    if (shCodeValid == 2) code = sz.toString();
                    else
                        code = sh.toString();
                }
            }
        }
        return code;
    }

    /**
     * Returns true when the code is rejected, after showing the matching message, and false to let
     * it through. "US." codes always pass. While the relevant code list or type map is still
     * empty, the code passes unchecked, except a 6-digit code that starts with neither 6 nor 0 or
     * 3, which is rejected.
     */
    private boolean validateCode(String code) {
        if (code.startsWith("US.")) return false;
        else if (code.length() == 6) {
            if (code.startsWith("6")) {
                if (StockCodeCache.getAShareCodeList().size() == 0) return false;
            } else if (!code.matches("^[0,3]\\d{5}$")) {
                AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_invalidCodeInformation));
                return true;
            } else if (StockCodeCache.getSZShareCodeList().size() == 0) return false;
        } else if (StockCodeCache.secTypeMap.size() == 0) return false;
        // On HK-only screens, codes longer than 5 characters or unknown to checkCodevalid get the
        // HK-specific error.
        if (!searchParams.aShareSupported && !searchParams.usStockSupported && (code.length() > 5 || LibUiUtils.checkCodevalid(code) == -1)) {
            AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_hk_code_error));
            return true;
        }
        if (LibUiUtils.checkCodevalid(code) == -1) {
            AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_invalidCodeInformation));
            return true;
        }
        // For dual quotes, a checkCodevalid result of 1 is checked against isShQuoteTypeSs and a
        // result of 2 against isSzQuoteTypeSs. When neither flag is set, both results are rejected
        // with the general streaming message.
        if (searchParams.dualQuote) {
            if (ConfigurationUtils.isShQuoteTypeSs() || ConfigurationUtils.isSzQuoteTypeSs()) {
                if (LibUiUtils.checkCodevalid(code) == 1) {
                    if (!ConfigurationUtils.isShQuoteTypeSs()) {
                        AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_dualquote_have_no_SH_streamingright));
                        return true;
                    }
                } else if (LibUiUtils.checkCodevalid(code) == 2) {
                    if (!ConfigurationUtils.isSzQuoteTypeSs()) {
                        AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_dualquote_have_no_SZ_streamingright));
                        return true;
                    }
                }
            } else if (LibUiUtils.checkCodevalid(code) == 1 || LibUiUtils.checkCodevalid(code) == 2) {
                AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_dualquote_have_no_streamingright));
                return true;
            }
        }
        return false;
    }

    private void selectCode(String code) {
        openQuote(code);
        resetAfterSelection();
    }

    private static void ignoreError(VolleyError error) {
    }

    private void performSearch() {
        // searchText is copied into a local so each callback compares against the text this
        // request was sent with, even if the worker has moved on.
        String searchStr = searchText;
        if (TextUtils.isEmpty(searchStr)) return;
        int searchType = searchParams.searchType;
        // Type 9 needs a global exchange code and sends the account's ETT authentication code with
        // the query. Errors are dropped, so the previous results stay on screen.
        if (searchType == 9) {
            String exchange = searchParams.globalExchangeCode;
            if (TextUtils.isEmpty(exchange)) return;
            SecQueryApi.getInstance().request(
                    response -> onSecuritySearchResult(searchStr, exchange, (EttSecQueryResponse) response),
                    error -> ignoreError(error),
                    new SecQueryRequestArgs(AccountHolder.getCurrent().getEttAuthenticationCode(), exchange, searchStr));
        } else {
            BrokerAutoFormatter.formatter(searchStr, searchType, (v, d) -> onSearchResult(searchStr, v, d));
        }
    }

    private void onSearchResult(String searchStr, Vector<StockInfo> v, String d) {
        // Results are applied only when the echoed text d equals the text searched. A null d
        // leaves the previous results in place.
        if (d != null && d.equals(searchStr)) {
            stockResults.clear();
            stockResults.addAll(v);
            showStockResults(stockResults);
        }
    }

    private void onSecuritySearchResult(String searchStr, String exchange, EttSecQueryResponse response) {
        // Each security becomes a StockInfo tagged with the requested exchange, holding its id and
        // the three name variants.
        if (!searchStr.equals(response.getSearchText())) return;
        stockResults.clear();
        for (SecurityInfo security : response.getSecurities())
            stockResults.add(new StockInfo(security.getSecId(), exchange,
                    security.getTcName(), security.getScName(), security.getName()));
        showStockResults(stockResults);
    }

    private void showStockResults(Vector<StockInfo> results) {
        stockAdapter.setStockList(results);
        showResultType(ResultType.STOCK);
    }

    private void showBrokerResults(List<String[]> results) {
        // The adapter update is posted to the UI thread because broker searches run on the worker
        // thread.
        runOnUiThread(() -> setBrokerData(results));
        showResultType(ResultType.BROKER);
    }

    /**
     * Runs on the worker thread. The current keypad type decides between a keyword match on names
     * and a match on description keys. Empty text leaves the cleared list without updating the
     * adapter.
     */
    private void refreshResults() {
        brokerResults.clear();
        if (!searchText.equals("")) {
            if (keyboardManager.state.keyboardType.equals(KeyboardType.KEYWORD))
                brokerResults = searchByKeyword(searchText);
            else brokerResults = searchByName(searchText);
            showBrokerResults(brokerResults);
        }
    }

    /**
     * Uppercases the keyword and collects codes whose name (element 1) contains it in any of the
     * three tables. It then takes each matching name from localizedNames, records it in
     * codeByName, sorts the names by collation for the app language, and returns {code, name}
     * rows. If two codes share a name, the later one wins.
     */
    private List<String[]> searchByKeyword(String keyword) {
        List<String[]> list = new ArrayList<>();
        String upperKeyword = keyword.toUpperCase();
        List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();

        ArrayList<String[]>[] arrays = (ArrayList<String[]>[]) new ArrayList[]{
                StockCodeCache.brokerScSort, StockCodeCache.brokerTcSort, StockCodeCache.brokerEngSort
        };
        for (ArrayList<String[]> arr : arrays) {
            for (String[] entry : arr) {
                String name = entry[1];
                if (name != null && name.contains(upperKeyword))
                    codes.add(entry[0]);
            }
        }

        for (String[] entry : localizedNames) {
            String code = entry[0];
            // codes can hold the same code up to three times (once per table), which contains()
            // ignores. Each lookup scans the list, so cost grows with matches times table size.
            if (code != null && codes.contains(code)) {
                codeByName.put(entry[1], code);
                names.add(entry[1]);
            }
        }
        CollatorComparator comparator = new CollatorComparator(SettingLibHelper.globalLan);
        names = LibUiUtils.getArrayToList(comparator.doSort(LibUiUtils.getListToArray(names)));
        for (String key : names) {
            String code = codeByName.get(key);
            list.add(new String[]{code, key});
        }
        return list;
    }

    /**
     * Keeps brokerCodeMap entries whose key contains the text, case-sensitively, and records each
     * code's localised name in codeByName. Rows come back as {key, name}, ordered by plain string
     * comparison, so "10" sorts before "9".
     */
    private List<String[]> searchByName(String searchText) {
        List<String[]> list = new ArrayList<>();
        List<String> hkCodeList = new ArrayList<>();
        Map<String, String> hkNameMap = new HashMap<>();

        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) StockCodeCache.brokerCodeMap.entrySet()) {
            String descStr = entry.getKey();
            String hkCode = entry.getValue();
            if (descStr.contains(searchText)) {
                hkCodeList.add(descStr);
                BrokerName broker = (BrokerName) StockCodeCache.brokerMap.get(hkCode);
                String name = LibUiUtils.processCodeName(
                        broker.getTcName(),
                        broker.getScName(),
                        broker.getEngName());
                hkNameMap.put(descStr, name);
                codeByName.put(name, hkCode);
            }
        }
        Collections.sort(hkCodeList);
        for (String key : hkCodeList) {
            String name = hkNameMap.get(key);
            list.add(new String[]{key, name});
        }
        return list;
    }

    private void setBrokerData(List<String[]> results) {
        brokerAdapter.setData(results);
    }

    /**
     * Re-applies the keypad for the current search type, keeping the keyboard type and visibility
     * as they are.
     */
    private void updateKeyboardForSearchType() {
        applyKeyboardLayout(
                keyboardManager.state.keyboardType, searchParams.searchType);
    }

    /**
     * Each case shows exactly one of the stock, broker and news panels. It touches views, so it
     * must run on the UI thread; showResultType posts it there.
     */
    private void applyResultType(ResultType type) {
        switch (type) {
            case BROKER:
                // The broker code column is shown only with the code keypad, matching the {key,
                // name} rows that searchByName produces.
                brokerAdapter.setCodeVisibility(keyboardManager.state.keyboardType.equals(KeyboardType.CODE));
                stockResultLayout.setVisibility(View.GONE);
                brokerResultLayout.setVisibility(View.VISIBLE);
                newsSearchView.secondaryView.setVisibility(View.GONE);
                break;
            case STOCK:
                stockResultLayout.setVisibility(View.VISIBLE);
                brokerResultLayout.setVisibility(View.GONE);
                newsSearchView.secondaryView.setVisibility(View.GONE);
                break;
            case NEWS:
                stockResultLayout.setVisibility(View.GONE);
                brokerResultLayout.setVisibility(View.GONE);
                newsSearchView.secondaryView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void applyKeyboardLayout(KeyboardType keyboardType, int searchType) {
        KeyboardManager.SearchType searchEnumType = KeyboardManager.SearchType.HK_STOCKS;
        // Type 1 maps to US stocks and 9 to global stocks. Every other value, including 0 and -1,
        // falls back to HK stocks.
        switch (searchType) {
            case 1:
                searchEnumType = KeyboardManager.SearchType.US_STOCKS;
                break;
            case 9:
                searchEnumType = KeyboardManager.SearchType.GLOBAL_STOCKS;
                break;
        }
        keyboardManager.updateKeyboardLayout(
                keyboardType, searchEnumType, keyboardManager.state.visible);
    }

    private enum ResultType {STOCK, BROKER, NEWS}

    private void showResultType(ResultType type) {
        runOnUiThread(() -> applyResultType(type));
    }

    /**
     * These package-level static helpers reach private members of a given instance. Several read
     * or write fields the worker thread also uses, so callers share those threading rules.
     */
    static void updateSearchTypeKeyboard(SearchActivity activity) {
        activity.updateKeyboardForSearchType();
    }

    static void refreshResults(SearchActivity activity) {
        activity.refreshResults();
    }

    static void triggerSearch(SearchActivity activity) {
        activity.performSearch();
    }

    static SearchParams getSearchParams(SearchActivity activity) {
        return activity.searchParams;
    }

    static void startVoiceInput(SearchActivity activity) {
        activity.startVoiceRecognition();
    }

    static void onStockCodeSelected(SearchActivity activity, String code, String exchange) {
        activity.selectStock(code, exchange);
    }

    static void onKeywordSelected(SearchActivity activity, String keyword) {
        activity.selectKeywordOption(keyword);
    }

    /**
     * The queue holds one item and add throws when it is full, so callers must clear it first, as
     * onTextChanged does.
     */
    static BlockingQueue<String> getInputQueue(SearchActivity activity) {
        return activity.inputQueue;
    }

    static SearchBarController getSearchBar(SearchActivity activity) {
        return activity.searchBar;
    }

    static BrokerListAdapter getBrokerAdapter(SearchActivity activity) {
        return activity.brokerAdapter;
    }

    static String getLastSearchText(SearchActivity activity) {
        return activity.lastSearchText;
    }

    /**
     * Setting this to "" makes the worker search the next queued text even if it matches the
     * previous one.
     */
    static void setLastSearchText(SearchActivity activity, String text) {
        activity.lastSearchText = text;
    }

    static String getSearchText(SearchActivity activity) {
        return activity.searchText;
    }

    static void setSearchText(SearchActivity activity, String text) {
        activity.searchText = text;
    }

    /**
     * Returns the live list, which refreshResults replaces on each broker search. A reference kept
     * by a caller can therefore go stale.
     */
    static List getBrokerResults(SearchActivity activity) {
        return activity.brokerResults;
    }

    static SearchResultAdapter getStockAdapter(SearchActivity activity) {
        return activity.stockAdapter;
    }

    static boolean isPaused(SearchActivity activity) {
        return activity.paused;
    }

    static KeyboardManager getKeyboardManager(SearchActivity activity) {
        return activity.keyboardManager;
    }

    /**
     * Returns the shared vector itself. Changes made through it show up in the stock adapter,
     * which holds the same object.
     */
    static Vector<StockInfo> getStockResults(SearchActivity activity) {
        return activity.stockResults;
    }

    static TabPagerStrip getHotTabStrip(SearchActivity activity) {
        return activity.hotTabStrip;
    }

    static TabLayout getResultTabs(SearchActivity activity) {
        return activity.resultTabLayout;
    }

    static LinearLayout getResultLayout(SearchActivity activity) {
        return activity.resultLayout;
    }
}
