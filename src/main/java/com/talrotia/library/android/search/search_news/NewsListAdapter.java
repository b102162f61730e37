/*
 * Feeds the rows of a NewsResponse into a RecyclerView, using an item layout with or without a tag
 * label, chosen once by the constructor flag. updateResponseData swaps the whole response and
 * redraws every item; a null response shows zero rows. Binding fills headline, date and the
 * optional tag, and a tap on a row packs its fields into a one-entry list and opens the news
 * content screen through AppUtil.
 */
package com.talrotia.library.android.search.search_news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrotia.library.android.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.news2.NewsResponse;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> {
    NewsResponse responseData;
    private boolean withTag;

    NewsListAdapter(boolean withTag) {
        this.withTag = withTag;
    }

    private static void onItemClick(NewsResponse.NewsRow row, View v) {
        openNewsContent(row);
    }

    private static void openNewsContent(NewsResponse.NewsRow row) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("headline", row.getHeadline());
        data.put("newsdate", row.getNewsDate());
        data.put("refid", row.getRefID());
        data.put("language", row.getLanguage());
        // The list holds only this row, so the index 0 passed with it below selects it.
        ArrayList<HashMap<String, Object>> newsData = new ArrayList<>();
        newsData.add(data);
        boolean isFullContent = false;
        AppUtil.startNewsContentAct(6, newsData, 0, isFullContent);
    }

    @Override
    public int getItemCount() {
        if (responseData != null){
            return responseData.getRows().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        if (responseData == null){
            return;
        }

        NewsResponse.NewsRow curRow = responseData.getRows().get(position);

        // Topic and headline are joined with one space, e.g. topic "FX" and headline "Rates up"
        // give "FX Rates up".
        String headerText = curRow.getTopic() + " " + curRow.getHeadline();
        holder.headerText.setText(headerText);
        holder.timeText.setText(curRow.getNewsDate());
        // When the inflated layout has no view with the tag id, tagText is null and the tag text
        // is skipped.
        if (holder.tagText != null) {
            holder.tagText.setText(curRow.getDatatypeText());
        }
        // curRow is captured per bind, so a recycled holder gets a fresh listener pointing at its
        // current row.
        holder.itemView.setOnClickListener(v -> onItemClick(curRow, v));

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes;
        if (withTag) {
            layoutRes = LayoutIds.com_talrotia_common_news_item_with_tag;
        } else {
            layoutRes = LayoutIds.com_talrotia_common_news_item;
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        NewsViewHolder holder = new NewsViewHolder(itemView);
        return holder;
    }

    /**
     * notifyDataSetChanged rebinds all items since no per-row change is tracked; passing null
     * empties the list through getItemCount.
     */
    public void updateResponseData(NewsResponse responseData) {
        this.responseData = responseData;
        notifyDataSetChanged();
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;
        public TextView timeText;
        public TextView tagText;

        public NewsViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(ViewIds.header);
            timeText = itemView.findViewById(ViewIds.time);
            tagText = itemView.findViewById(ViewIds.tag);
        }
    }

}
