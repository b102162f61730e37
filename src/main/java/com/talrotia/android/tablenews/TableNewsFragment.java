/*
 * Shows a swipeable list of news articles in a ViewPager that is backed by just three inflated
 * page layouts, with article position p drawing into slot p % 3. When a page is selected, bindPage
 * fills the headline and date from that position's map in newsList, then loads the body from
 * articleCache or requests it. The response listener parses the reply on a worker thread, records
 * the body and the old news id, and posts message 2015 so _refreshUI loads the body on the UI
 * thread. setData must run before onCreateView, because the adapter's item count and the starting
 * page are read during view creation. Sharing and the bookmark icon read the same newsList and
 * position.
 */
package com.talrotia.android.tablenews;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.news.NewsResponseParser;

import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import account.NewsCache;

import app.ui.pager.PagerViewAdapter;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import model.NewsArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.KeyedListener;

/**
 * Paged news article viewer that reuses three page views and caches
 * fetched article bodies, so re-selecting an already-read article needs no new request.
 */
public class TableNewsFragment extends RefreshContentFragment {
    private ViewPager viewPager;
    private PagerViewAdapter pagerAdapter;
    /**
     * Three holders reused cyclically: positions 0, 3, 6… share slot 0, so only the selected page
     * and its neighbours ever have live content.
     */
    private PageViews[] pageViews;
    /**
     * Index of the selected article in newsList, also compared with a response's position to drop
     * replies for pages the user has left.
     */
    public int position;
    private List views = new ArrayList();
    public ArrayList<HashMap<String, Object>> newsList;
    /**
     * The selected article as "language|body". Sharing refuses to run while this is empty.
     */
    private String currentContent = "";
    /**
     * Written from ArticleParseThread and read in bindPage, using the same key format in both
     * places; cleared in onDestroyView.
     */
    private HashMap articleCache = new HashMap(); // "refid_lang" -> "lang|content"
    /**
     * Not cleared in onDestroyView, so ids recorded earlier are still available for share links
     * after the view is recreated.
     */
    private HashMap oldNewsIdMap = new HashMap(); // refid -> oldnewsid, for share links

    private static class PageViews {
        ArticleWebView content;
        TextView headline, timestamp;
    }

    /**
     * Issues no request itself: it only finishes any pending retry and hides the loading
     * indicator, since article bodies are fetched per page through requestArticle.
     */
    @Override
    public void sendRequest(final boolean isRefresh) {
        if (LibUiUtils.getmRetry() != null) {
            LibUiUtils.getmRetry().retryFinish();
        }
        setLoadingVisibility(false);
    }

    /**
     * The pager must exist before createPageViews, which sets its adapter and initial item, and
     * before createView wraps it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(LibUiUtils.appContext);
        createPageViews(inflater, container);
        return createView(viewPager);
    }

    /**
     * Handles message 2015 from ArticleParseThread. arg2 is the article position the request was
     * made for, and arg2 % 3 picks the slot.
     */
    @Override
    public void _refreshUI(Message msg) {
        if (msg.what == 2015) {
            currentContent = (String) msg.obj;
            if (this.position == msg.arg2 && currentContent != null) {
                // The text before the first "|" is the language: "EN|<p>Hi</p>" gives "EN". It is
                // applied only while that position is still selected.
                pageViews[msg.arg2 % 3].content.setLang(currentContent.substring(0, currentContent.indexOf("|")));
            }
            // Only the first "|" is split on, so a body that itself contains "|" stays intact.
            pageViews[msg.arg2 % 3].content.loadArticleData(LibUiUtils.appContext, currentContent.substring(currentContent.indexOf("|") + 1), 1);
        }
    }

    /**
     * With isTM and a position above 2, the index is shifted down: 3 or 4 become 2 or 3, and 6 or
     * more lose 2 (7 → 5). An input of exactly 5 matches neither branch and leaves this.position
     * as it was. Other inputs are stored unchanged.
     */
    public void setData(ArrayList<HashMap<String, Object>> newsList, int position, boolean isTM) {
        this.newsList = newsList;
        if (isTM && position > 2) {
            if (position < 5) {
                this.position = position - 1;
            }
            if (position > 5) {
                this.position = position - 2;
            }
        } else {
            this.position = position;
        }
    }

    /**
     * Drops the page layouts, the list and the cached bodies; oldNewsIdMap survives, as noted on
     * the field.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        views.clear();
        newsList = null;
        articleCache.clear();
    }

    /**
     * Reapplies the NewsCache font sizes to all three slots, for use after the user changes text
     * size.
     */
    public void setFontLine() {
        for (int i = 0; i < 3; i++) {
            pageViews[i].content.setTextSize();
            LibUiUtils.setTextSize(pageViews[i].content, NewsCache.getContentSize());
            LibUiUtils.setTextSize(pageViews[i].timestamp, NewsCache.getDateSize());
            LibUiUtils.setTextSize(pageViews[i].headline, NewsCache.getHeadLineSize());
        }
    }

    /**
     * Inflates the three reusable page layouts, wires stock-code clicks to openQuote, and attaches
     * the adapter and page listener to the pager.
     */
    private void createPageViews(LayoutInflater inflater, ViewGroup container) {
        views.clear();
        pageViews = new PageViews[3];
        for (int i = 0; i < pageViews.length; i++) {
            View v = inflater.inflate(LayoutIds.com_talrotia_table_news_normal_content, container, false);
            pageViews[i] = new PageViews();
            pageViews[i].headline = (TextView) v.findViewById(ViewIds.headline);
            pageViews[i].timestamp = (TextView) v.findViewById(ViewIds.timestamp);
            pageViews[i].content = (ArticleWebView) v.findViewById(ViewIds.content);
            LibUiUtils.setTextSize(pageViews[i].content, NewsCache.getContentSize());
            LibUiUtils.setTextSize(pageViews[i].timestamp, NewsCache.getDateSize());
            LibUiUtils.setTextSize(pageViews[i].headline, NewsCache.getHeadLineSize());
            pageViews[i].content.setOnStockClickableElementClickedListener(new ArticleWebView.StockClickListener() {

                @Override
                public void OnStockSellClicked(String qtCode) {
                    // do nothing
                }

                @Override
                public void OnStockCodeClicked(String qtCode) {
                    // Six-digit codes get an exchange prefix from checkCodevalid: result 1 gives
                    // "SH.600000", result 2 gives "SZ.000001". Any other result, and any code that
                    // is not six digits, passes through unchanged.
                    if (qtCode.matches("[0-9]{6}")) {
                        if (LibUiUtils.checkCodevalid(qtCode) == 1) {
                            qtCode = "SH." + qtCode;
                        } else if (LibUiUtils.checkCodevalid(qtCode) == 2) {
                            qtCode = "SZ." + qtCode;
                        }
                    }
                    openQuote(qtCode);
                }

                @Override
                public void OnStockBuyClicked(String qtCode) {
                    // do nothing
                }

            });
            views.add(v);
        }
        // The item count is fixed here from newsList, so setData has to be called before the view
        // is created or the pager shows zero items.
        pagerAdapter = new PagerViewAdapter(views, newsList == null ? 0 : newsList.size());
        // The adapter reports each page it instantiates; that page is bound but fetched only if it
        // is the selected one.
        pagerAdapter.setInstantsListener(selectedIndex -> {
            onInstantSelected(selectedIndex);
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Rebinding only on a real change avoids a second bind and request when the
                // selection equals the stored position.
                if (TableNewsFragment.this.position != pos) {
                    TableNewsFragment.this.position = pos;
                    TableNewsFragment.this.bindPage(pos, true);
                }
                // The bookmark icon is refreshed on every selection, even when the page was not
                // rebound.
                TableNewsFragment.this.updateBookmarkState(pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // At position 0 only the bookmark state is set here. Other positions jump without
        // animation, and onPageSelected binds the page if the item actually changes.
        if (this.position == 0) {
            updateBookmarkState(0);
        } else {
            viewPager.setCurrentItem(this.position, false);
        }
    }

    /**
     * Neighbouring pages get their header and any cached body, but no network request.
     */
    private void onInstantSelected(int selectedPos) {
        this.bindPage(selectedPos, selectedPos == this.position);
    }

    /** Cache-first bind: reuse a previously fetched body when possible, otherwise fetch one if requested. */
    private void bindPage(int pos, boolean shouldFetch) {
        if (this.newsList == null) {
            return;
        }
        HashMap resultObj = (HashMap) this.newsList.get(pos);
        String headLineText = (String) resultObj.get("headline");
        String topicText = (String) resultObj.get("topic");
        String refid = (String) resultObj.get("refid");

        // Positions 0, 3 and 6 all render into slot 0, so a reused slot is first blanked below.
        int slot = pos % 3;
        // A topic is prepended directly to the headline, with no separator.
        pageViews[slot].headline.setText(topicText != null ? topicText + headLineText : headLineText);
        pageViews[slot].timestamp.setText((String) resultObj.get("newsdate"));
        // Clears the body left from whichever article last used this slot before a cached or
        // fetched one arrives.
        pageViews[slot].content.loadArticleData(this.getContext(), "", 1);

        // Same "refid_language" format that ArticleParseThread writes, such as "123_EN".
        String key = refid + "_" + resultObj.get("language");
        String cached = (String) this.articleCache.get(key);
        if (cached != null) {
            // Only the selected page becomes the share content; neighbours just render the cached
            // body.
            if (pos == this.position) {
                this.currentContent = cached;
            }
            this.pageViews[slot].content.setLang(cached.substring(0, cached.indexOf("|")));
            this.pageViews[slot].content.loadArticleData(this.getContext(), cached.substring(cached.indexOf("|") + 1), 1);
        } else if (shouldFetch) {
            requestArticle((String) resultObj.get("language"), refid, pos);
        }
    }

    private void requestArticle(String language, String refid, int originalPosition) {
        String params = "lang=" + language + "&refId=" + refid + "&newsver=3";
        String url = LibUiUtils.getString(StringIds.com_talrotia_news_content_url);
        setLoadingVisibility(true);
        // The position is passed both as listener position and as key, so the reply can be matched
        // to this.position and to slot position % 3.
        RequestCommand.send4StringData(new ArticleResponseListener(this, originalPosition, originalPosition), null, url, params);
    }

    /**
     * Ties one article reply to the page position that requested it.
     */
    class ArticleResponseListener extends KeyedListener {
        final TableNewsFragment fragment;
        final int position;

        ArticleResponseListener(TableNewsFragment tf, int originalPosition, int reqKey) {
            super(reqKey);
            this.fragment = tf;
            this.position = originalPosition;
        }

        @Override
        public void onResponse(Object response) {
            this.onResponse((String) response);
        }

        public void onResponse(String result) {
            this.fragment.setLoadingVisibility(false);
            // The loading indicator is hidden before this check, so a stale reply still ends the
            // spinner but is otherwise discarded.
            if (this.fragment.position != this.position) {
                return;
            }
            // Parsing and caching run off the UI thread; display comes back through mHandler.
            ArticleParseThread t = new ArticleParseThread(this, result);
            t.start();
        }

        /**
         * Parses the response off the UI thread, caches the article and
         * posts it to the fragment's mHandler for display.
         */
        class ArticleParseThread extends Thread {
            final ArticleResponseListener listener;
            final String result;

            ArticleParseThread(ArticleResponseListener listener, String result) {
                this.listener = listener;
                this.result = result;
            }

            @Override
            public void run() {
                // Any exception in reading the fields ends the thread silently, with nothing
                // cached or posted.
                HashMap resultObj = NewsResponseParser.getJsonObject(this.result);
                try {
                    String refid = (String) resultObj.get("refid");
                    String oldnewsid = (String) resultObj.get("oldnewsid");
                    String language = (String) resultObj.get("language");
                    String content = (String) resultObj.get("content");
                    // The old news id is what getShareFunctionData appends to share links, so it
                    // is recorded whenever the reply carries one.
                    if (!TextUtils.isEmpty(refid) && !TextUtils.isEmpty(oldnewsid)) {
                        TableNewsFragment.getOldNewsIdMap(this.listener.fragment).put(refid, oldnewsid);
                    }
                    // An empty body is neither cached nor posted, so that page keeps the blank
                    // body set in bindPage.
                    if (!TextUtils.isEmpty(content)) {
                        TableNewsFragment.getArticleCache(this.listener.fragment).put(refid + "_" + language, language + "|" + content);
                        Message msg = this.listener.fragment.mHandler.obtainMessage();
                        msg.what = 2015;
                        // _refreshUI uses arg2 both to pick the slot and to compare against the
                        // selected position.
                        msg.arg2 = this.listener.requestCode;
                        msg.obj = language + "|" + content;
                        this.listener.fragment.mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * Give the nested thread access to the fragment's maps.
     */
    static HashMap getArticleCache(TableNewsFragment tf) {
        return tf.articleCache;
    }

    static HashMap getOldNewsIdMap(TableNewsFragment tf) {
        return tf.oldNewsIdMap;
    }

    /** Builds the share link for the current article and shows the share UI. */
    public void getShareFunctionData(View v, int shareType) {
        // Sharing needs a loaded selected article and its list entry; otherwise nothing happens.
        if (TextUtils.isEmpty(this.currentContent) || this.newsList == null || this.newsList.get(this.position) == null) {
            return;
        }
        AppUtil.setGAevent("Article", "ActionBar_share");
        String partRefId = "", refId = "", topic = "", language = "", oldNewsId = "";
        // Appending the map value to a String turns a missing refid into the text "null", which
        // then finds no old news id.
        refId += ((HashMap) this.newsList.get(this.position)).get("refid");
        partRefId = refId;
        language += ((HashMap) this.newsList.get(this.position)).get("language");
        oldNewsId = (String) this.oldNewsIdMap.get(partRefId);
        // Without an old news id recorded by ArticleParseThread no link can be built, so the share
        // UI is not shown.
        if (TextUtils.isEmpty(oldNewsId)) {
            return;
        }
        String shareUrl = "";
        String[] shareType2Joke = new String[] { "傳聞", "傳聞共賞" };
        String[] shareType2FishJoke = new String[] { "传闻", "传闻共赏" };
        String[] shareType2Rumor = new String[] { "魚", "魚缸博客" };
        String[] shareType2FishRumor = new String[] { "鱼", "鱼缸博客" };
        String[] shareType2Smiling = new String[] { "笑傲", "笑傲缸湖" };
        String[] shareType2FishSmiling = new String[] { "笑傲", "笑傲江湖" };
        // Type 1 appends the old news id to the normal share string for EN, TC or SC. Any other
        // language leaves shareUrl empty.
        switch (shareType) {
            case 1:
                switch (language) {
                    case "EN":
                        shareUrl = LibUiUtils.getString(StringIds.com_talrotia_news_normal_share) + oldNewsId;
                        break;
                    case "TC":
                        shareUrl = LibUiUtils.getString(StringIds.com_talrotia_news_normal_share) + oldNewsId;
                        break;
                    case "SC":
                        shareUrl = LibUiUtils.getString(StringIds.com_talrotia_news_normal_share) + oldNewsId;
                        break;
                }
                break;
            case 2:
                // Type 2 removes the 《 and 》 marks from the topic, then looks it up in the "all"
                // map for the lower-cased language. A template such as "x?id=%@" with old news id
                // "42" becomes "x?id=42". An empty template falls back to the normal share string,
                // and a missing language map or entry leaves shareUrl empty.
                topic = "";
                topic += ((HashMap) this.newsList.get(this.position)).get("topic");
                if (!TextUtils.isEmpty(topic)) {
                    topic = topic.replaceAll("《", "");
                    topic = topic.replaceAll("》", "");
                }
                Map langAuthorsMap = (Map) NewsCache.getLangAuthorsMap().get((language).toLowerCase());
                if (langAuthorsMap != null) {
                    Map listMap = (Map) langAuthorsMap.get("all");
                    NewsArticle vo = (NewsArticle) listMap.get(topic);
                    if (vo != null) {
                        if (TextUtils.isEmpty(vo.getShareUrl())) {
                            shareUrl = LibUiUtils.getString(StringIds.com_talrotia_news_normal_share) + oldNewsId;
                        } else {
                            String community = vo.getShareUrl();
                            community = community.replace("%@", oldNewsId);
                            shareUrl = community;
                        }
                    }
                }
                break;
            case 3:
                // Type 3 tests the topic against the marker pairs in order, and the first match
                // picks the detail page under shareBaseUrl. Both entries are tested for the first
                // two pairs, only the second entry for the rest. No match leaves shareUrl empty.
                topic = "";
                topic += ((HashMap) this.newsList.get(this.position)).get("topic");
                if (topic.contains(shareType2Joke[0]) || topic.contains(shareType2Joke[1])) {
                    shareUrl = NewsCache.shareBaseUrl + "rumours_detail.php?newsid=" + oldNewsId + "&page=1";
                } else if (topic.contains(shareType2FishJoke[0]) || topic.contains(shareType2FishJoke[1])) {
                    shareUrl = NewsCache.shareBaseUrl + "rumours_detail.php?newsid=" + oldNewsId + "&page=1";
                } else if (topic.contains(shareType2Rumor[1])) {
                    shareUrl = NewsCache.shareBaseUrl + "rumours_blogger_detail.php?newsid=" + oldNewsId + "&page=1";
                } else if (topic.contains(shareType2FishRumor[1])) {
                    shareUrl = NewsCache.shareBaseUrl + "rumours_blogger_detail.php?newsid=" + oldNewsId + "&page=1";
                } else if (topic.contains(shareType2Smiling[1])) {
                    shareUrl = NewsCache.shareBaseUrl + "rumours_xiaoaojianghu_detail.php?newsid=" + oldNewsId + "&page=1";
                } else if (topic.contains(shareType2FishSmiling[1])) {
                    shareUrl = NewsCache.shareBaseUrl + "rumours_xiaoaojianghu_detail.php?newsid=" + oldNewsId + "&page=1";
                }
                break;
        }

        // Called even when shareUrl is still empty.
        NewsCache.showShareInterface(LibUiUtils.currentActivity, v, (HashMap) this.newsList.get(this.position), this.currentContent, shareUrl);
    }

    /**
     * Shows bookmarked or unbookmarked in the parent fragment's menu icon and title, depending on
     * whether the collections string contains this article's "refid_language" key. A missing list,
     * a bad index or a parent that is not a BaseFragment leaves fragment null, and nothing
     * changes.
     */
    private void updateBookmarkState(int pos) {
        String title = "";
        BaseFragment fragment = null;
        try {
            title = ((HashMap) newsList.get(pos)).get("refid") + "_" + ((HashMap) newsList.get(pos)).get("language");
            fragment = (BaseFragment) this.getParentFragment();
        } catch (Exception e) {
        }
        if (fragment != null && fragment.menuIcon != null && fragment.titleView != null) {
            if (NewsCache.getCollectionsStr().contains(title)) {
                fragment.menuIcon.setImageResource(DrawableIds.com_talrotia_news_shortcut_bookmarked);
                fragment.titleView.setText(LibUiUtils.getString(StringIds.com_talrotia_news_bookmarked));
            } else {
                fragment.menuIcon.setImageResource(DrawableIds.com_talrotia_news_shortcut_bookmark);
                fragment.titleView.setText(LibUiUtils.getString(StringIds.com_talrotia_news_bookmark));
            }
        }
    }

    private void openQuote(String qtcode) {
        AppUtil.setGAevent("Click", "News_toQuote");
        // Numeric codes lose leading zeros ("00700" → "700"). Prefixed codes such as "SH.600000"
        // fail to parse and pass on unchanged.
        try {
            int check = Integer.parseInt(qtcode);
            qtcode = check + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The code is handed to either the sec quote or the search slot before the common activity
        // is started with argument 1.
        if (LibUiUtils.isShowSec()) {
            LibUiUtils.setSecQuoteCode(qtcode);
        } else {
            LibUiUtils.setSearchCode(qtcode);
        }
        AppUtil.startCommonAct(1);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
