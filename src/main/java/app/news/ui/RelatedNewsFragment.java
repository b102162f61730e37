/*
 * Shows news related to one quote code in a pinned-section list and appends further pages when the
 * user reaches the footer. sendRequest starts over only while firstLoad is set, which happens when
 * the fragment becomes visible or on pull-to-refresh. Starting over clears the merged state and
 * bumps requestGeneration, so replies to older requests are ignored. Each reply is parsed on a new
 * thread and then merged into newsIds, newsMap and newsItems on mHandler, which also handles
 * message 2 to end the loading indicators. Paging continues from the newsdate2 and newsid values
 * of the last accepted reply.
 */
package app.news.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.NewsCache;

import app.talrotia.widget.LoadingMoreListener;

import app.news.NewsResponseParser;

import app.talrotia.url.RequestApi;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import app.watchlist2.NewsSectionAdapter;

public class RelatedNewsFragment extends RefreshContentFragment {

    private PinnedHeaderListView listView;
    private NewsSectionAdapter adapter;
    private TransTextView emptyView;
    private String quoteCode;
    /**
     * Paging cursor taken from the last accepted reply. Load-more sends it as the point where the
     * next page starts.
     */
    private String newsDate = "", newsId = "";
    /**
     * When true, the next sendRequest resets and reloads from page one. Visibility and
     * pull-to-refresh set it, and starting a reload clears it.
     */
    public boolean firstLoad = true;
    private int pageCount = 0;
    /**
     * Bumped by every reset. A reply whose captured generation differs from this value is
     * discarded.
     */
    private int requestGeneration = 0;

    /**
     * Merged state shared by all pages. newsIds keeps section keys in first-seen order, newsMap
     * holds the items for each key, and newsItems holds every item in arrival order.
     */
    Map newsMap = new HashMap();
    ArrayList newsItems = new ArrayList();
    List newsIds = new ArrayList();

    /**
     * Wires up the list, adapter, footer loader and refresh gesture, then picks the quote code. A
     * pending code from AppUtil wins and is cleared so it is used only once; otherwise the current
     * code from LibUiUtils is used.
     */
    private void initViews(View view) {
        listView = view.findViewById(ViewIds.list);

        adapter = new NewsSectionAdapter();
        adapter.setNeedTopic(true);

        emptyView = view.findViewById(ViewIds.empty_tv);
        emptyView.setTextSize(18);

        setupLoadMore();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // The row id, cast to int, is passed with adapter.extraItems to open the news
                // content screen.
                AppUtil.startNewsContentAct(1, adapter.extraItems, (int) id, false);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        swipe = view.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefreshing lets message 2 stop the swipe spinner, and firstLoad makes the next
                // sendRequest reset and reload.
                isRefreshing = true;
                firstLoad = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS ? true : false);
            }
        });
        listView.setSwipe(swipe);

        if (TextUtils.isEmpty(AppUtil.pendingQuoteCode)) {
            quoteCode = LibUiUtils.getQuoteCode();
        } else {
            quoteCode = AppUtil.pendingQuoteCode;
            AppUtil.pendingQuoteCode = "";
        }
    }

    /**
     * Clears the paging count and merged state and bumps requestGeneration, so a reply still in
     * flight is dropped. The footer and adapter are cleared through mHandler.
     */
    private void resetData() {
        pageCount = 0;
        requestGeneration++;
        newsIds.clear();
        newsMap.clear();
        newsItems.clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.setFooterVisibility(false);
                adapter.setEmptyData();
            }
        });
    }

    private void requestNews(String extra_params) {
        // The generation is captured now so the reply can be checked against any reset made in the
        // meantime.
        final int generation = requestGeneration;
        RequestApi.requestNewsRelated(new Response.Listener< String >() {
            public void onResponse(final String response) {
                // Parsing runs on a worker thread; merging and the UI update run on the handler.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        final List< String > newsIds2 = new ArrayList<>();
                        final Map< String, ArrayList<HashMap<String, Object>> > newsMap2 = new HashMap<>();
                        final ArrayList< HashMap<String, Object> > newsItems = new ArrayList<>();
                        // The parser fills the three local collections and returns a map that may
                        // hold the paging values newsdate2 and newsid.
                        final HashMap<String, Object> otherMap = NewsResponseParser.formatNewsList(response, newsIds2, newsMap2, newsItems);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A response requested before the last reset is dropped.
                                if (generation != requestGeneration) {
                                    return;
                                }
                                if (otherMap.containsKey("newsdate2")) {
                                    newsDate = otherMap.get("newsdate2").toString();
                                }
                                if (otherMap.containsKey("newsid")) {
                                    newsId = otherMap.get("newsid").toString();
                                }

                                // When a section key is already present, its new items are
                                // appended to the existing list instead of replacing it, so a key
                                // split across two pages stays one section.
                                for (int i = 0; i < newsIds2.size(); i++) {
                                    if (!RelatedNewsFragment.this.newsIds.contains(newsIds2.get(i))) {
                                        RelatedNewsFragment.this.newsIds.add(newsIds2.get(i));
                                        RelatedNewsFragment.this.newsMap.put(newsIds2.get(i), newsMap2.get(newsIds2.get(i)));
                                    } else {
                                        ArrayList< HashMap<String, Object> > existList = (ArrayList< HashMap<String, Object>>) RelatedNewsFragment.this.newsMap.get(newsIds2.get(i));
                                        existList.addAll(newsMap2.get(newsIds2.get(i)));
                                        RelatedNewsFragment.this.newsMap.put(newsIds2.get(i), (ArrayList< HashMap<String, Object>>) existList);
                                    }
                                }

                                // The local newsItems hides the field here, which is why the
                                // fields are named through RelatedNewsFragment.this.
                                RelatedNewsFragment.this.newsItems.addAll(newsItems);
                                adapter.setData(RelatedNewsFragment.this.newsIds, RelatedNewsFragment.this.newsMap, RelatedNewsFragment.this.newsItems);
                                adapter.notifyDataSetChanged();

                                // Message 2 goes through _refreshUI to hide the loading views and
                                // finish the swipe.
                                mHandler.sendEmptyMessage(2);
                                pageCount++;
                                // The load-more footer stays only while full pages arrive, for at most 10 pages
                                if (pageCount > 10) {
                                    listView.setFooterVisibility(false);
                                } else {
                                    // For example, on page 3 a reply of 100 or more items keeps
                                    // the footer. A reply of 40 items hides it, which ends paging
                                    // until the next reset.
                                    if (newsItems.size() >= 100) {
                                        listView.setFooterVisibility(true);
                                    } else {
                                        listView.setFooterVisibility(false);
                                    }
                                }
                            }
                        });
                    }
                };
                t.start();
            }
        }, quoteCode, extra_params);
    }

    private void setupLoadMore() {
        listView.initFooterView();
        listView.SetOnLoadingMoreListener(new LoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                String p;
                String pDate = NewsCache.encode(newsDate);
                // The cursor is the newsdate2 value passed through NewsCache.encode, then an
                // underscore, then newsid. Before any reply has been accepted, both values are
                // still empty strings.
                p = "&newsdate_newsid_to=" + pDate + "_" + newsId;
                requestNews(p);
            }
        });
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case 2:
                // Ends every loading indicator and stops the swipe spinner only if pull-to-refresh
                // started it. It shows the empty text when the adapter has no items.
                setLoadingVisibility(false);
                listView.setLoadingView(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(0);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(adapter.extraItems.size() > 0 ? View.GONE : View.VISIBLE);
                break;
            case 101:
                listView.setAdapter(adapter);
                break;
            case 201:
                // Message 201 starts a new request with the refresh flag set to false.
                performRequest(false);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.com_talrotia_calendar_ipo_new, container, false);
        initViews(view);
        return createView(view);
    }

    @Override
    public void sendRequest(boolean isRefresh) {
        // Only a call made while firstLoad is set resets and loads page one. Other calls only hide
        // the loading view and keep the loaded pages.
        if (firstLoad) {
            resetData();
            requestNews("");
            firstLoad = false;
        } else {
            setLoadingVisibility(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible logs the screen name and sets firstLoad so the next sendRequest
        // reloads. Becoming hidden clears firstLoad.
        if (isVisibleToUser) {
            AppUtil.setGAscreen("Quote_RelNews");
            firstLoad = true;
        } else {
            firstLoad = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
