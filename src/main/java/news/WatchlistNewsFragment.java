/*
 * Shows news for the stocks in the user's watchlist, page by page, in a sectioned list. When
 * needsRefresh is set, sendRequest clears the accumulated lists and fetches the watchlist codes.
 * The codes are normalized, and then the first news page is requested. Each news response is
 * parsed on a worker thread and then merged on the handler thread into newsTitles, newsMap and
 * newsItems. Message 0 then lets _refreshUI choose between the list and the empty "add" layout.
 * Loading more sends the lastDate and lastNewsId cursor taken from the previous page.
 */
package news;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.mq.setting.StockMessageParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import account.NewsCache;
import app.talrotia.url.RequestApi;
import app.news.NewsResponseParser;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.NewsSectionAdapter;
import app.talrotia.widget.LoadingMoreListener;

public class WatchlistNewsFragment extends RefreshContentFragment {
    private View contentView, addLayout;
    private PinnedHeaderListView listView;
    private TransTextView editButton;
    private NewsSectionAdapter adapter;
    private final int initialPage = 0;
    /**
     * These form the paging cursor from the most recent parsed page, and are sent only with
     * load-more requests.
     */
    private String lastDate = "", lastNewsId = "";
    /**
     * When true, the next page to be merged gets ad tags. It is set by a reset and by initFooter
     * only when dynamic tokens are off, and cleared after one use.
     */
    private boolean adTagPending = false;
    /**
     * This decides whether sendRequest reloads everything. It is set by visibility changes and
     * edit clicks, and cleared once _refreshUI finds data.
     */
    private boolean needsRefresh = true;
    /**
     * Counts the pages merged since the last reset; after more than 10 pages, the load-more footer
     * stays hidden.
     */
    private int pageCount = 0;
    private ArrayList watchlistCodes = new ArrayList();
    /**
     * These accumulate across pages until resetList. newsMap is keyed by section title, and
     * newsItems holds every item in arrival order.
     */
    List newsTitles = new ArrayList();
    Map newsMap = new HashMap();
    ArrayList newsItems = new ArrayList();

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the watchlist edit screen, and flags a reload so the next sendRequest picks up
            // the edited codes.
            AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_watchlist_news_edit);
            AppUtil.startCommonAct(998);
            needsRefresh = true;
        }
    };

    /**
     * The cursor fields are not cleared here; the first-page request does not send them, and the
     * next page overwrites them.
     */
    private void resetList() {
        listView.setFooterVisibility(false);
        pageCount = 0;
        if(!LibUiUtils.useDynamicToken) {
            adTagPending = true;
        }
        newsTitles.clear();
        newsMap.clear();
        newsItems.clear();
        // The adapter refresh is posted to mHandler, so it runs after the lists have been emptied.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                listView.setLoadingView(false);
            }
        });
    }
    
    private void requestNews(boolean fetchMoreContent) {
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs on a background thread. The shared lists and lastDate/lastNewsId
                // are changed on the UI thread, and the UI is refreshed via
                // message 0.
                new Thread(){
                    public void run() {
                        super.run();
                        List<String> titles = new ArrayList<>();
                        Map<String,ArrayList<HashMap<String, Object>>> newsMap = new HashMap<>();
                        ArrayList<HashMap<String, Object>> _newsDataList = new ArrayList<>();
                        // A local newsMap shadows the field here; the field is reached through
                        // WatchlistNewsFragment.this inside the merge.
                        HashMap map = NewsResponseParser.formatNewsList(response,titles,newsMap, _newsDataList);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cursor only moves when the keys are present, so a page
                                // without them keeps the previous cursor.
                                if(map.containsKey("newsdate2")){
                                    lastDate = map.get("newsdate2").toString();
                                }
                                if(map.containsKey("newsid")){
                                    lastNewsId = map.get("newsid").toString();
                                }
                                if(adTagPending){
                                    NewsCache.addAdTag(titles,newsMap);
                                    adTagPending = false;
                                }
                                // Sections are merged by title. For example, if the list already
                                // has "Today" with 3 items and a page brings "Today" with 2 and
                                // "Yesterday" with 4, the result is "Today" with 5 items plus a
                                // new "Yesterday" section at the end.
                                for(int i = 0;i<titles.size();i++){
                                    if(!newsTitles.contains(titles.get(i))){
                                        newsTitles.add(titles.get(i));
                                        WatchlistNewsFragment.this.newsMap.put(titles.get(i),newsMap.get(titles.get(i)));
                                    }else{
                                        ((ArrayList)WatchlistNewsFragment.this.newsMap.get(titles.get(i))).addAll(newsMap.get(titles.get(i)));
                                        WatchlistNewsFragment.this.newsMap.put(titles.get(i),(ArrayList)WatchlistNewsFragment.this.newsMap.get(titles.get(i)));
                                    }
                                }
                                WatchlistNewsFragment.this.newsItems.addAll(_newsDataList);
                                adapter.setData(newsTitles, WatchlistNewsFragment.this.newsMap, WatchlistNewsFragment.this.newsItems);
                                mHandler.sendEmptyMessage(0);

                                pageCount++;
                                // The footer stays only when this page had at least 100 items and
                                // no more than 10 pages have loaded. For example, an 80-item page
                                // or an 11th page hides it.
                                if(pageCount > 10 || _newsDataList.size() < 100) {
                                    listView.setFooterVisibility(false);
                                } else {
                                    listView.setFooterVisibility(true);
                                }
                            }
                        });
                    }
                }.start();
            }
        };
        if(fetchMoreContent) {
            RequestApi.requestNewsWatchlist(listener, QuoteUtils.convertToStringWithSome(watchlistCodes), lastDate, lastNewsId);
        } else {
            RequestApi.requestNewsWatchlist(listener, QuoteUtils.convertToStringWithSome(watchlistCodes));
        }
    }

    private void requestWatchlistCodes() {
        RequestApi.requestPortfolioCodeList(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap resultMap = (new StockMessageParser()).formatSelectMsges(response);
                if (resultMap != null && resultMap.size() > 0) {
                    // Only resultCode "0" leads to a news request. Other codes send message 0 to
                    // show the empty state. A null or empty result map sends nothing.
                    if ((resultMap.get("resultCode").toString()).equals("0")) {
                        ArrayList data = (ArrayList) resultMap.get("result");
                        watchlistCodes.clear();
                        for (Iterator it = data.iterator(); it.hasNext(); ) {
                            String code = (String) it.next();
                            try {
                                // Codes are normalized through Integer, so "00700" becomes "700".
                                // Codes that do not parse are skipped, and duplicates after
                                // normalization are dropped.
                                code = "" + Integer.valueOf(code);
                                if (!watchlistCodes.contains(code))
                                    watchlistCodes.add(code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // With no codes, no news request is made; message 0 then shows the add
                        // layout.
                        if(watchlistCodes!=null && watchlistCodes.size()>0){
                            requestNews(false);
                        }else{
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    private void initViews() {
        addLayout = contentView.findViewById(ViewIds.add_ly);
        listView = (PinnedHeaderListView) contentView.findViewById(ViewIds.a_share_list);
        initFooter();
        adapter = new NewsSectionAdapter();
        adapter.setNeedTopic(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // Rows with id -1 are ignored.
                if(id == -1) return;
                boolean isAdMode = ConfigurationUtils.getCurrentAdMode()!=0 &&
                        !LibUiUtils.useDynamicToken;
                if(isAdMode && (id == 2 || id == 5)){
                    return;
                }
                AppUtil.setGAscreen("News_Watchlist");
                AppUtil.startNewsContentAct(1,adapter.extraItems, (int) id,isAdMode);
            }
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
            }
        });
        addLayout.setOnClickListener(editClickListener);

        // The edit button in the parent NewsTabFragment shares the same listener as the add
        // layout.
        NewsTabFragment parent = (NewsTabFragment) getParentFragment();
        if(parent!=null) {
            editButton = parent.editButton;
            editButton.setOnClickListener(editClickListener);
        }
    }

    private void initFooter() {
        if(!LibUiUtils.useDynamicToken){
            // This ensures the first page after the view is created gets ad tags, just as after a
            // reset.
            adTagPending = true;
        }
        listView.initFooterView();
        listView.SetOnLoadingMoreListener(new LoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                requestNews(true);
            }
        });
    }

    @Override
    public void _refreshUI(Message msg) {
        if (msg.what == 0) {
            setLoadingVisibility(false);
            listView.setLoadingView(false);

            // Once data is showing, needsRefresh is cleared, so later timer or refresh calls only
            // hide the loading view. With no items, the add layout is shown and the footer is
            // hidden.
            if (adapter != null && adapter.extraItems.size() > 0) {
                needsRefresh = false;
                if (addLayout != null) {
                    addLayout.setVisibility(View.GONE);
                }
            } else {
                if (addLayout != null) {
                    addLayout.setVisibility(View.VISIBLE);
                    listView.setFooterVisibility(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(LayoutIds.com_talrotia_news_watchlist, null);
        initViews();
        return createView(contentView);
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        if (listView != null && listView.getScroll() != 0) {
            listView.setSelection(0);
            performRequest(false);
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible forces a full reload on the next sendRequest; being hidden suppresses
        // it.
        needsRefresh = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void sendRequest(boolean onTimer) {
        // Without a pending refresh, this only hides the loading indicator and keeps the data
        // already merged.
        if (needsRefresh) {
            resetList();
            requestWatchlistCodes();
        } else {
            setLoadingVisibility(false);
        }
    }
}
