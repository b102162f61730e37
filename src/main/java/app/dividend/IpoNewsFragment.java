/*
 * Shows IPO news in a list with pinned section headers and opens an article when a row is tapped.
 * sendRequest requests the news list with argument 11 as a string. NewsResponseParser splits it
 * into section names, per-topic content and a topic list, and the adapter receives all three
 * before message 0 is sent. _refreshUI then ends any pull-to-refresh and tells the adapter its
 * data changed. initViews, run from onCreateView, must have created the adapter before a response
 * arrives.
 */
package app.dividend;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.url.RequestApi;
import app.news.NewsResponseParser;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist2.NewsSectionAdapter;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class IpoNewsFragment extends RefreshContentFragment {
	private View view;
	private PinnedHeaderListView listView;
	private NewsSectionAdapter adapter;

	@Override
	public void structList() {
		super.structList();
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case 0:
			setLoadingVisibility(false);
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(0);
			}
			adapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(LayoutIds.com_talrotia_calendar_ipo_new, null);
		initViews();
		return createView(view);
	}

	private void initViews() {
		swipe = (PullToRefreshLayout) view.findViewById(ViewIds.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				// Pull-to-refresh sets isRefreshing so the next message 0 finishes the refresh
				// animation; the update flag is true only under the SS update type.
				performRequest(SettingLibHelper.updateType==SettingLibHelper.SS);
			}
		});
		listView = (PinnedHeaderListView) view.findViewById(ViewIds.list);
		listView.setSwipe(swipe);
		adapter = new NewsSectionAdapter();
		adapter.setNeedTopic(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> view, View sectionView, int section, long sectionId) {
			}

			@Override
			public void onItemClick(AdapterView<?> view, View itemView, int section, int position, long itemId) {
				// The tapped row's id, narrowed to int, together with the adapter's extraItems,
				// selects the article to open; section header clicks are ignored.
				AppUtil.startNewsContentAct(1, adapter.extraItems, (int) itemId, false);
			}
		});

	}

	@Override
	public void sendRequest(boolean update) {
		RequestApi.requestNewsList(11, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Fresh collections are built for each response, so every parse starts from empty
				// containers rather than adding to the previous data.
				ArrayList<String> nameList = new ArrayList();
				HashMap<String, ArrayList<HashMap<String, Object>>> TopicList_content = new HashMap();
				ArrayList<HashMap<String, Object>> topicList = new ArrayList();
				NewsResponseParser.formatNewsList(response, nameList, TopicList_content, topicList);
				adapter.setData(nameList, TopicList_content, topicList);
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// getScroll() is the check for having left the top; when it is 0, nothing is reloaded and
		// false is returned.
		if (listView != null && listView.getScroll() != 0) {
			listView.setSelection(0);
			performRequest(false);
			return true;
		}
		return false;
	}
}
