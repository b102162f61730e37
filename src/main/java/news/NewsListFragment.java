/*
 * Fragment listing sectioned news for the category chosen in a spinner, with paging through a list
 * footer. requestNews sends a request keyed by categoryIndex. Its answer is parsed on a worker
 * thread and merged into sectionTitles, newsMap and newsItems on the main thread, after which
 * message 0 refreshes the adapter. Changing category clears the lists and reloads, while
 * sendRequest loads only when pendingLoad is set.
 */
package news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import account.NewsCache;
import app.talrotia.url.RequestApi;
import app.talrotia.widget.LoadingMoreListener;
import app.news.NewsResponseParser;
import app.resources3.ArrayIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist2.NewsSectionAdapter;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class NewsListFragment extends RefreshContentFragment {
	private View rootView;

	private PinnedHeaderListView listView;
	private CustomSpinner categorySpinner;
	private String[] categoryNames;
	private NewsSectionAdapter newsAdapter;
	private final int firstMode = 0;
	private final int secondMode = 1;
	private String categoryCode;

	// Date and id of the last parsed item, empty until the first response; loading more sends them
	// so the next page continues from there.
	private String lastNewsDate = "", lastNewsId = "";
	// Maps each section title to its item list; sectionTitles keeps the title order and newsItems
	// the flat list of all items.
	Map newsMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
	ArrayList newsItems = new ArrayList();
	List sectionTitles = new ArrayList<String>();
	// When true, the next merged page gets ad tags inserted; it is set on each clear unless the
	// dynamic token is in use.
	private boolean adTagPending = false;
	// Set by setUserVisibleHint and by category changes; sendRequest reloads only when it is true
	// and then resets it.
	private boolean pendingLoad = true;
	private int pageIndex = 0;
	// Static, so the chosen category is shared by every instance and restored into the spinner on
	// the next initViews.
	public static int categoryIndex = 0;// 0 means latest

	// Clears the lists and sets pendingLoad before performRequest, so the new category starts from
	// its first page.
	private void changeSubMenu(int index) {
		updateCategoryCode();
		clearNewsData();
		pendingLoad = true;
		performRequest(false);
	}

	private void initViews() {
		categoryNames = LibUiUtils.resources
				.getStringArray(ArrayIds.com_talrotia_news_talrotia_news_array);
		categorySpinner = (CustomSpinner) rootView.findViewById(ViewIds.news_talrotia_spinner);
		listView = (PinnedHeaderListView) rootView.findViewById(ViewIds.news_talrotia_list);

		final CustomSpinner.StringArrayAdapter spAdapter = new CustomSpinner.StringArrayAdapter(
				categoryNames);
		categorySpinner.setAdapter(spAdapter);
		categorySpinner.setPopupWidth(LibUiUtils.displayHeight);
		categorySpinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {

			@Override
			public void onItemClick(int position) {
				if (listView != null && newsAdapter != null) {
					listView.setAdapter(newsAdapter);
				}
				categoryIndex = position;
				categorySpinner.setSelection(position);				
				changeSubMenu(position);
			}
		});

		setupLoadMore();
		newsAdapter = new NewsSectionAdapter();
		newsAdapter.setNeedTopic(true);
		listView.setAdapter(newsAdapter);
     	categorySpinner.setSelection(categoryIndex);
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {
			}
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					int id, long viewType
					) {
				// A viewType of -1 is ignored; with ads active and no dynamic token, types 2 and 5
				// are ignored too.
				if(viewType == -1)return;
				 boolean showAd =
						ConfigurationUtils.getCurrentAdMode() != 0 && !LibUiUtils.useDynamicToken;
				 if(showAd && ((viewType == 2l) || (viewType == 5l)))
					 return;
				AppUtil.setGAscreen("News_NewsContent_"+categoryCode);
				// The screen name records the category code, then the content screen is opened
				// with the adapter's extra items and viewType as its int argument.
				AppUtil.startNewsContentAct(1,newsAdapter.extraItems, (int) viewType , showAd);
			}
		});

		
	}

	private void clearNewsData() {
		// Hides the footer and restarts at page 0, so the next response is treated as the first
		// page.
		listView.setFooterVisibility(false);
		pageIndex = 0;
		if (!LibUiUtils.useDynamicToken) {
			adTagPending = true;
		}
		sectionTitles.clear();
		newsMap.clear();
		newsItems.clear();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				newsAdapter.notifyDataSetChanged();
				listView.setLoadingView(false);
			}
		});
	}

	private void requestNews(final boolean loadMore) {
		// The listener captures categoryIndex as its request code, and a response arriving after a
		// category change is dropped.
		final KeyedListener listener = new KeyedListener(categoryIndex) {

			@Override
			public void onResponse(Object response) {
				
				final String content = (String) response;
				if(categoryIndex==requestCode){			
				
				// Parsing fills local lists on a new thread, so apart from lastNewsDate and
				// lastNewsId, nothing the adapter uses changes here.
				Thread s = new Thread() {

					@Override
					public void run() {
						super.run();
						List<String> keys = new ArrayList<String>();
						final Map<String, ArrayList<HashMap<String, Object>>> maps = new HashMap<String, ArrayList<HashMap<String, Object>>>();	
						final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
					    HashMap<String, Object> datas = NewsResponseParser
								.formatNewsList(content, keys, maps, items);
						if (datas.containsKey("newsdate2"))

							lastNewsDate = datas.get("newsdate2").toString();
						if (datas.containsKey("newsid"))
							lastNewsId = datas.get("newsid").toString();
						// The merge below changes the adapter's lists: it runs on the main thread.
						mHandler.post(new Runnable() { public void run() {
						// A category switched during parsing has already cleared the lists.
						if (categoryIndex != requestCode) return;
						// Ad tags go into the first page after a clear only, because the flag is
						// reset here.
						if (adTagPending) {
							NewsCache.addAdTag(keys, maps);
							adTagPending = false;
						}
						for (int i = 0; i < keys.size(); i++) {
							// A new title is appended along with its list, while a known title
							// gets the new items appended, so a section split across pages stays
							// one section.
							if (!sectionTitles.contains(keys.get(i))) {
								sectionTitles.add(keys.get(i));
								newsMap.put(keys.get(i), maps.get(keys.get(i)));
							} else {
							    ((ArrayList)newsMap.get(keys.get(i))).addAll(maps.get(keys.get(i)));
								newsMap.put(keys.get(i), newsMap.get(keys.get(i)));
							}
						}
						newsItems.addAll(items);
						newsAdapter.setData(sectionTitles, newsMap, newsItems);
                          mHandler.sendEmptyMessage(0);
						pageIndex++;
						// The footer stays while a page brings at least 100 items and no more than
						// 10 pages have loaded. Page 3 with 100 items shows it, while a page with
						// 99 items or the eleventh page hides it.
						if (pageIndex <= 10 && items.size() >= 100) {
							listView.setFooterVisibility(true);
						} else {
							listView.setFooterVisibility(false);
						}
						}});
					}
				};
				s.start();
				}
			}
		};
		// Loading more sends the last date and id; a fresh load sends only the category.
		if (loadMore)
			RequestApi.requestNewsList(categoryIndex,listener, lastNewsDate, lastNewsId);
		else
			RequestApi.requestNewsList(categoryIndex, listener);

	}

	// Maps categoryIndex to the code used in screen names; an index outside 0 to 16 keeps the
	// previous code.
	private void updateCategoryCode() {
		switch (categoryIndex) {
		case 0:
			categoryCode = "latest";
			break;// latest
		case 1:
			categoryCode = "editorchoice";
			break;// editorchoice
		case 2:
			categoryCode = "blocktrade";
			break;// blocktrade
		case 3:
			categoryCode = "china";
			break;// china
		case 4:
			categoryCode = "market";
			break;// market
		case 5:
			categoryCode = "brokerreport";
			break;// brokerreport
		case 6:
			categoryCode = "macro";
			break;// macro
		case 7:
			categoryCode = "economy";
			break;// economy
		case 8:
			categoryCode = "company";
			break;// company
		case 9:
			categoryCode = "result";
			break;// result
		case 10:
			categoryCode = "property";
			break;// property
		case 11:
			categoryCode = "ipo";
			break;// ipo
		case 12:
			categoryCode = "forexmetals";
			break;// forexmetals
		case 13:
			categoryCode = "warrant";
			break;// warrant
		case 14:
			categoryCode = "dailyrecommend";
			break;// dailyrecommend
		case 15:
			categoryCode = "RMB";
			break;// RMB
		case 16:
			categoryCode = "ashare";
			break;
		}

	}

	private void setupLoadMore() {
		if (!LibUiUtils.useDynamicToken) {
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
		int type = msg.what;
		switch (type) {
		case 0:
			setLoadingVisibility(false);
			listView.setLoadingView(false);
			newsAdapter.notifyDataSetChanged();

			break;
		case 1:
			newsAdapter.setEmptyData();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.com_talrotia_news_talrotia_news, null);
		updateCategoryCode();
		initViews();
		return createView(rootView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Acts only when the list is scrolled: it jumps to the top, requests again and returns
		// true.
		if (listView != null && listView.getScroll() != 0) {
			listView.setSelection(0);
			performRequest(false);
			return true;
		}
		return false;
	}

	@Override
	public void sendRequest(boolean changeLanguage) {
		AppUtil.setGAscreen("News_Categorized_"+categoryCode);

		if (pendingLoad) {
			clearNewsData();
			requestNews(false);
			pendingLoad = false;
		} else {
			setLoadingVisibility(false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Becoming visible arms a reload for the next sendRequest, and becoming hidden cancels a
		// pending one.
		pendingLoad = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

}
