/*
 * Shows a vertical list of news headlines for one stock code, followed by a load-more row, without
 * using a ListView: a BaseAdapter inflates each row, and the rows are added straight into a
 * LinearLayout. updateCode stores the code and calls RequestApi.requestNewsRelated. When the
 * response arrives, it replaces the adapter data and the layout is rebuilt from scratch. The
 * adapter's getCount also shows, hides and relabels the load-more row, so it is called whenever
 * the rows are rebuilt. Tapping a row opens the news content screen, and tapping load-more opens a
 * common screen for the same code.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talrotia.url.RequestApi;
import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class RelatedNewsView {

    private NewsAdapter adapter;
    private View newsView, loadMoreView;
    private LinearLayout contentLayout;
    private TextView loadMoreText;
    /**
     * loaded tells "still loading" apart from "loaded but empty" when the load-more text is
     * chosen. It is false until the first response and becomes false again after clearAll.
     */
    private boolean loaded;
    private String stockCode;
    /**
     * Replaced by each response list and emptied by clearAll. The adapter copies its elements into
     * its own items list.
     */
    private ArrayList newsList = new ArrayList();

    RelatedNewsView() {
        newsView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_a_stock_relatednews_ll, null);
        contentLayout = (LinearLayout) newsView.findViewById(ViewIds.relative_ll);

        loadMoreView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_a_stock_loadmore, null);
        loadMoreText = (TextView) loadMoreView.findViewById(ViewIds.loadmore);
        LibUiUtils.setTextSize(loadMoreText, 15f);

        contentLayout.setFocusable(false);
        // The adapter starts empty, so no rows are added here. Its getCount call sets the
        // load-more row to the loading text because loaded is still false.
        adapter = new NewsAdapter();
        int count = adapter.getCount();
        for (int j = 0; j < count; j++) {
            contentLayout.addView(adapter.getView(j, null, null));
        }
        contentLayout.addView(loadMoreView);
    }

    private void requestNews() {
        RequestApi.requestNewsRelated(new Response.Listener<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void onResponse(ArrayList<HashMap<String, Object>> arrayList) {
                // loaded is set before the adapter is queried, so an empty result shows the
                // no-data text rather than the loading text.
                loaded = true;
                newsList = arrayList;
                if (adapter != null) {
                    adapter.setData(newsList);
                }
                // getCount is called for its side effect as well: it updates the load-more row's
                // visibility, text and click handler for the new item count.
                int count = adapter.getCount();
                // Each rebuild discards all rows and inflates new ones, since no convert view is
                // passed. The load-more row is then added again so it always stays last.
                contentLayout.removeAllViews();
                for (int j = 0; j < count; j++) {
                    View view = adapter.getView(j, null, null);
                    contentLayout.addView(view);
                }
                contentLayout.addView(loadMoreView);
            }
        }, stockCode);
    }

    public void clearAll() {
        loaded = false;
        newsList.clear();
        adapter.setData(newsList);
        contentLayout.removeAllViews();
        // The result is discarded. The call only resets the load-more row to the loading state for
        // the now empty list with loaded false.
        adapter.getCount();
        contentLayout.addView(loadMoreView);
    }

    public View getTab_NewsView() {
        return newsView;
    }

    /**
     * A null or empty code is ignored. A new code clears the old headlines first, so they are not
     * shown under it while loading. The same code simply requests again and keeps the current rows
     * until the response arrives.
     */
    public void updateCode(String s) {
        if (TextUtils.isEmpty(s))
            return;
        if (!s.equals(stockCode)) {
            clearAll();
            stockCode = s;
        }
        requestNews();
    }

    // ==========================content list
    class NewsAdapter extends BaseAdapter {
        public ArrayList items = new ArrayList();
        /**
         * Opens the common screen with mode 2. The news title and the current stockCode go through
         * AppUtil's static pending fields, which are set before the launch call.
         */
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_title_news);
                AppUtil.pendingCode = stockCode;
                AppUtil.startCommonAct(2);
            }
        };

        /**
         * Example: 5 items hides the load-more row and pulls it up by its own height through
         * negative top padding. 0 items shows the loading or no-data text with no click action. 10
         * or more items shows the click-more text, wired to moreClickListener.
         */
        @Override
        public int getCount() {
            int count = items.size();
            if (count > 0 && count < 10) {
                loadMoreView.setVisibility(View.GONE);
                loadMoreView.setPadding(0, -loadMoreView.getHeight(), 0, 0);

            } else {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.setPadding(0, 0, 0, 0);
                if (count == 0) {
                    loadMoreText.setText(LibUiUtils.getString(loaded ? StringIds.com_talrotia_nodata : StringIds.com_talrotia_dividend_loading));
                    loadMoreText.setOnClickListener(null);
                } else {
                    loadMoreText.setText(LibUiUtils.getString(StringIds.com_talrotia_click_more));
                    loadMoreText.setOnClickListener(moreClickListener);
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class NewsItemHolder {
            TextView headerView, timeView;
            /**
             * position is refreshed on every getView, so a tapped row reports its current index.
             */
            int position;
        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    NewsItemHolder holder = (NewsItemHolder) v.getTag();
                    // Passes the adapter's whole item list with the tapped row's index, using mode
                    // 1.
                    AppUtil.startNewsContentAct(1, items, holder.position, false);
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewsItemHolder holder;
            if (convertView == null) {
                holder = new NewsItemHolder();
                convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_common_news_item, parent, false);
                holder.headerView = (TextView) convertView.findViewById(ViewIds.header);
                holder.timeView = (TextView) convertView.findViewById(ViewIds.time);
                LibUiUtils.setTextSize(holder.headerView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_title_tv));
                LibUiUtils.setTextSize(holder.timeView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_time_tv));

                convertView.setTag(holder);
                convertView.setOnClickListener(itemClickListener);
            } else {
                holder = (NewsItemHolder) convertView.getTag();
            }
            holder.position = position;
            HashMap<String, Object> map = (HashMap<String, Object>) items.get(position);
            // Each item is a map. The header is topic followed by headline, and because of string
            // concatenation a missing key appears as the text "null".
            String topic = map.get("topic") + "";
            String headLine = map.get("headline") + "";
            String title = topic + headLine;
            holder.headerView.setText(title);
            holder.timeView.setText(map.get("newsdate") + "");
            return convertView;
        }

        /**
         * Copies the given list's elements into items, so later changes to the caller's list are
         * not seen until setData runs again.
         */
        public void setData(ArrayList<HashMap<String, Object>> o) {
            items.clear();
            items.addAll(o);
            notifyDataSetChanged();
        }
    }
}
