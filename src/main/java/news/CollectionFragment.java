/*
 * Shows the user's bookmarked news, fetched from the server with the collection string kept in
 * NewsCache. sendRequest either requests and parses the list or, when nothing is bookmarked,
 * empties it. Clicks open the content screen with headlineCopy. refreshChildAndScrollTop and
 * message 0 both trigger a new request through performRequest.
 */
package news;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;

import account.NewsCache;
import app.talrotia.url.RequestApi;
import app.news.NewsResponseParser;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;

public class CollectionFragment extends RefreshContentFragment {
	private View rootView;
	private ListView listView;
	public CollectionAdapter adapter;
	private ArrayList items;
	/**
	 * Copy of the parsed headlines taken before ad tags are added; this is the list the content
	 * screen receives on click.
	 */
	private ArrayList headlineCopy = new ArrayList();

	private void initViews() {
		listView = (ListView) rootView.findViewById(ViewIds.collection_lv);
		items = new ArrayList();
		adapter = new CollectionAdapter(items);
		TextView emptyView = (TextView) rootView.findViewById(ViewIds.empty_tv);
		LibUiUtils.setTextSize(emptyView, 18);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean isAdMode = ConfigurationUtils.getCurrentAdMode()!= 0 && !LibUiUtils.useDynamicToken;
				if (isAdMode && (id == 2 || id == 5)) {
					return;
				}
				AppUtil.startNewsContentAct(4, headlineCopy, position,
						isAdMode);
			}

		});
	}

	@Override
	public void _refreshUI(Message msg) {
		if (msg.what == 0) {
			performRequest(false);
		}
	}

	public boolean isTop() {
		if (listView.getFirstVisiblePosition() == 0) {
			View itemView = listView.getChildAt(0);
			// The list counts as at the top when the first visible row is position 0 and its top
			// edge is not above the list, or when no row is laid out.
			if (itemView == null || itemView.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.com_talrotia_news_collection,
				null);
		initViews();
		return createView(rootView);
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		if (listView == null) {
			return false;
		}
		// Returns false with no action when already at the top; otherwise it scrolls up, reloads
		// and returns true.
		if (isTop())
			return false;
		else {
			listView.setSelection(0);
			performRequest(false);
			return true;
		}
	}

	@Override
	public void sendRequest(boolean simulate) {
		// With an empty bookmark string no request is made, and the list is emptied through
		// mHandler instead.
		if (!TextUtils.isEmpty(NewsCache.getCollectionsStr())) {
			RequestApi.requestCollectionList(NewsCache.getCollectionsStr(),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// The old list, still held by the adapter, is cleared before items
							// points to the newly parsed list, which setData then hands to the
							// adapter.
							items.clear();
							items = NewsResponseParser.getHeadlineOnly4Collection(response);
							// The headlines are also appended to the shared
							// LibUiUtils.newsHeadlineList.
							LibUiUtils.newsHeadlineList.addAll(items);
			
							headlineCopy.clear();
							headlineCopy.addAll(items);
							if (!LibUiUtils.useDynamicToken) {
								NewsCache.addAdTag(items);
							}

							adapter.setData(items);
							setLoadingVisibility(false);
						}
					});
		} else
			mHandler.post(new Runnable() {
				public void run() {
					// adapter is null until initViews has run, and items is created together with
					// it.
					if(adapter!=null){
					items.clear();
					adapter.notifyDataSetChanged();
					}
					setLoadingVisibility(false);
				}
			});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppUtil.setGAscreen("News_Bookmark");
		}
	}
}
