/*
 * Shows rumour news in a sectioned list with pinned headers, using a NewsSectionAdapter with
 * topics turned on. onCreateView inflates the layout, finds the list and wires the adapter and the
 * tap handler. sendRequest fetches the rumours list, parses it into section titles, a map from
 * title to items and a flat item list, and replaces the adapter's data with them. A tap opens the
 * news content screen with the adapter's extraItems and the tapped row's id.
 */
package news;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.talrotia.storage.QuoteItem;
import app.talrotia.url.RequestApi;
import app.news.NewsResponseParser;
import account.NewsCache;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist2.NewsSectionAdapter;

public class RumourListFragment extends RefreshContentFragment {
    private View contentView;
    private PinnedHeaderListView listView;
    private NewsSectionAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(LayoutIds.com_talrotia_news_common, null);
        initViews();
        setupListView();

        return createView(contentView);
    }
    private void setupListView() {
        adapter = new NewsSectionAdapter();
        adapter.setNeedTopic(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // Ad mode is on when the configured ad mode is nonzero and dynamic tokens are off.
                // This is the same condition under which sendRequest adds ad tags.
                boolean isAdMode = ConfigurationUtils.getCurrentAdMode() != 0 && !LibUiUtils.useDynamicToken;
                // In ad mode, rows whose id is 2 or 5 do nothing when tapped.
                if (isAdMode && (id == 2 || id == 5)) {
                    return;
                }
                AppUtil.setGAscreen("News_RumorContent");
                // The whole extraItems list is passed, with the row id cast to int as the starting
                // item.
                AppUtil.startNewsContentAct(3, adapter.extraItems, (int) id, isAdMode);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
            }
        });

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // This only acts when the list is scrolled away from the top: it jumps to row 0 and
        // requests again. At the top it returns false and does nothing.
        if (listView != null && listView.getScroll() != 0) {
            listView.setSelection(0);
            performRequest(false);
            return true;
        }
        return false;
    }

    @Override
    public void _refresh(List<QuoteItem> quoteItems) {

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppUtil.setGAscreen("News_Rumor");
        }
    }

    @Override
    public void sendRequest(boolean onTimer) {
        RequestApi.requestRumoursList(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setLoadingVisibility(false);
                // The loading indicator is hidden first, so an empty response still clears it but
                // leaves the current list untouched.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                ArrayList<String> newsTitles = new ArrayList<>();
                HashMap<String, ArrayList<HashMap<String, Object>>> newsMap = new HashMap<>();
                ArrayList<HashMap<String, Object>> newsItems = new ArrayList<>();
                // The parser fills the three empty containers in place.
                NewsResponseParser.formatNewsList(response, newsTitles, newsMap, newsItems);
                if (!LibUiUtils.useDynamicToken){
                    NewsCache.addAdTag(newsTitles, newsMap);
                }
                if (adapter != null) {
                    // Each response replaces the adapter's data rather than appending to it.
                    adapter.setData(newsTitles, newsMap, newsItems);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews() {
        listView = (PinnedHeaderListView) contentView.findViewById(ViewIds.a_share_list);
    }
}
