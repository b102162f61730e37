/*
 * Shows feature news as a sectioned list with a topic spinner above it. sendRequest fetches the
 * topic menu and fills the parallel name and alias lists, adding a leading "latest" name. It then
 * resets the spinner and calls loadNews, which requests either the latest feed or one topic's
 * list. showNewsList parses the reply into section keys, items per section and a flat item list,
 * and passes them to NewsListAdapter. The static selectedTopic is shared by the spinner listener,
 * loadNews and sendRequest, and the reply callbacks use the views that onCreateView sets up
 * through initViews.
 */
package news;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;

import app.talrotia.url.RequestApi;
import app.news.NewsResponseParser;
import app.resources3.DrawableIds;
import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.AsyncImageLoader;
import account.NewsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureNewsFragment extends RefreshContentFragment {
	
	private View rootView;
	private PinnedHeaderListView newsList;
	private AsyncImageLoader imageLoader;
	/**
	 * Holds spinner labels; after sendRequest, index 0 is the "latest" entry and index i+1 pairs
	 * with topicAliases index i.
	 */
	private final ArrayList topicNames = new ArrayList();
	/**
	 * Aliases of the server topics only, with no entry for "latest", so it is always one shorter
	 * than topicNames once loaded.
	 */
	private final ArrayList topicAliases = new ArrayList();
	private LayoutInflater inflater;
	private CustomSpinner.StringArrayAdapter topicAdapter;
	private CustomSpinner topicSpinner;
	private NewsListAdapter newsAdapter;
	/**
	 * Static, so the chosen topic outlives this fragment instance; 0 means the latest feed.
	 */
	private static int selectedTopic;
	
	/**
	 * Finds the spinner and list views, then wires each to its adapter and click handling; runs
	 * from onCreateView, before any data has loaded.
	 */
	private void initViews(){		
		imageLoader = AsyncImageLoader.getInstance();
		RelativeLayout inflater = (RelativeLayout) rootView.findViewById(ViewIds.rl_news_spinner);
		topicSpinner = (CustomSpinner) rootView.findViewById(ViewIds.news_talrotia_spinner);
		newsList = (PinnedHeaderListView)rootView.findViewById(ViewIds.a_share_list);
		
		inflater.setVisibility(View.VISIBLE);
		// Starts with whatever topicNames holds, often empty; sendRequest later swaps in a new
		// adapter with the loaded names.
		topicAdapter = new CustomSpinner.StringArrayAdapter(topicNames);
        topicSpinner.setAdapter(topicAdapter);
        topicSpinner.setPopupWidth(LibUiUtils.displayHeight);
        topicSpinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos <= topicNames.size()) {
                    selectedTopic = pos;
                    loadNews();
                }
            }
        });
		
		newsAdapter = new NewsListAdapter(LibUiUtils.appContext);
		newsList.setAdapter(newsAdapter);
		newsList.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
	    		  // Rows with flat index 2 or 5 do nothing when the ad mode is nonzero and dynamic
	    		  // tokens are off.
	    		  boolean adPromoted = ConfigurationUtils.getCurrentAdMode() != 0 && !LibUiUtils.useDynamicToken;
		          if (adPromoted && (id == 2L || id == 5L))
		        	  return;
		          AppUtil.setGAscreen("News_FeaturesContent");
                  // getItemId turns the section and position into a flat index into newsItems,
                  // which is the form startNewsContentAct receives.
                  AppUtil.startNewsContentAct(7, newsAdapter.newsItems, (int)newsAdapter.getItemId(section, position), adPromoted);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
	}

	/**
	 * Loading is hidden before the empty check, so an empty reply still clears the spinner and
	 * leaves the old list shown.
	 */
	private void showNewsList(String topic, String json){
		setLoadingVisibility(false);
		if(TextUtils.isEmpty(json)) return;
		
		final ArrayList<String> sections = new ArrayList<>();
		final HashMap<String, ArrayList<HashMap<String, Object>>> itemsBySection = new HashMap<>();
		final ArrayList<HashMap<String, Object>> newsItems = new ArrayList<>();
		// The parser fills the three empty containers in place; the last flag is true only for the
		// latest feed.
		NewsResponseParser.formatFeatureNewsList(json, sections, itemsBySection, newsItems, selectedTopic==0);
		if(!LibUiUtils.useDynamicToken){
			NewsCache.addAdTag(sections, itemsBySection);
		}
		if(newsAdapter != null){
			newsAdapter.setShowTopic(true);
			newsAdapter.setOverridingTopic(topic);
			newsAdapter.setData(sections, itemsBySection, newsItems);
			newsAdapter.notifyDataSetChanged();			
			// Jumps back to the top so a topic change does not keep the old scroll offset.
			newsList.setSelection(0);
		}
	}

	private void loadNews() {
		// Alias index is one less than the name index because topicNames has the extra leading
		// entry; for selectedTopic 2, the alias comes from index 1 and the name from index 2.
		String alias = selectedTopic==0?null:(String)topicAliases.get(selectedTopic-1);
		final String topic = selectedTopic==0?null:(String)topicNames.get(selectedTopic);
		// The topic name is captured here, so each reply labels its rows with the topic that was
		// chosen when the request was sent.
		Response.Listener<String> listener = json -> showNewsList(topic, json);
        if (alias == null)
        	RequestApi.requestFeatureLatest(listener);
        else
        	RequestApi.requestFeatureCatlist(alias, listener);
	}

	@Override
	public void _refreshUI(Message msg) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		this.inflater = inflater;
		rootView = inflater.inflate((LayoutIds.com_talrotia_news_common), container, false);
		initViews();
		return createView(rootView);
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Only acts when the list is scrolled; it returns true to show it jumped to the top and
		// started a new request.
		if(newsList != null && newsList.getScroll() != 0 ){
			newsList.setSelection(0);
			performRequest(false);
			return true;
		}
		return false;
	}

	@Override
	public void sendRequest(boolean performClick) {
		RequestApi.requestFeatureTopic(new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    // Both lists are cleared first, so repeated menu replies do not pile up
                    // duplicate topics.
                    topicNames.clear();
                    topicAliases.clear();
                    JSONObject jobj = new JSONObject(json);
                    JSONArray topics = jobj.optJSONArray("topic_menu");
                    // If topic_menu is missing, optJSONArray gives null and no topics are added;
                    // only JSONException is caught.
                    for(int i=0;topics!=null&&i<topics.length();i++){
                        JSONObject topic = topics.getJSONObject(i);
                        topicNames.add(topic.optString("name"));
                        topicAliases.add(topic.optString("alias"));
                    }
                    // The "latest" label is inserted after the loop, which shifts every server
                    // name up by one relative to its alias.
                    topicNames.add(0, LibUiUtils.getString(StringIds.com_talrotia_latest_topic));
                    topicAdapter = new CustomSpinner.StringArrayAdapter(topicNames);
                    topicSpinner.setAdapter(topicAdapter);
                    // If the new menu is shorter than the saved choice, the choice falls back to
                    // the latest feed.
                    if (selectedTopic >= topicNames.size())
                        selectedTopic = 0;
                    topicSpinner.setSelection(selectedTopic);
                    loadNews();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser)
			AppUtil.setGAscreen("News_Features");
	}
	
	/**
	 * Renders the sections in order: each section key maps to its list of item maps, and newsItems
	 * holds the same items in one flat list.
	 */
	private class NewsListAdapter extends SectionedBaseAdapter{
		private Context context;
		public ArrayList newsItems = new ArrayList();
		public List sections = new ArrayList(); //the data of sections of each news
		public Map itemsBySection = new HashMap(); //the data of news items of each section
		private boolean showTopic;
		private String overridingTopic;
		
		NewsListAdapter(Context context){
			this.context = context;
		}
		
		void setShowTopic(boolean showTopic){
			this.showTopic = showTopic;
		}
		
		@Override
		public int getCountForSection(int section) {
			// Assumes every section key has a list in itemsBySection.
			return ((ArrayList)itemsBySection.get(sections.get(section))).size();
		}
		@Override
		public Object getItem(int section, int position) {
			return ((ArrayList)itemsBySection.get(sections.get(section))).get(position);
		}
		@Override
		public long getItemId(int section, int position) {
			// Adds the sizes of all earlier sections; with sizes 3 and 4, section 2 position 1
			// gives 3 + 4 + 1 = 8.
			long idxSum = 0;
			for(int i=0;i<section;i++){
				idxSum = idxSum +((ArrayList)itemsBySection.get(sections.get(i))).size() ;
			}
			return idxSum+position;
		}
		
		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			NewsItemHolder holder;
			// An untagged recycled view is inflated again, so that each row used below has a
			// holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate((LayoutIds.com_talrotia_news_feature_listview), parent, false);
				holder = new NewsItemHolder();
				holder.titleView = (TextView) convertView.findViewById(ViewIds.feature_news_title);
				holder.timeView = (TextView) convertView.findViewById(ViewIds.feature_news_time);
				holder.topicView = (TextView) convertView.findViewById(ViewIds.feature_news_topic);
				holder.imageView = (ImageView) convertView.findViewById(ViewIds.feature_news_img);
				convertView.setTag(holder);
			} else {
				holder = (NewsItemHolder) convertView.getTag();
				holder.titleView.setText("");
				holder.timeView.setText("");
				holder.topicView.setText("");
				// A reused row is blanked first so it never shows the previous item's text while
				// it is rebound.
				LibUiUtils.setBackgroundDrawable(holder.imageView, null);
			}
			LibUiUtils.reSizeView(convertView, -1, 90);
			LibUiUtils.reSizeView(holder.imageView, 90, 80);
			// section and position packed into one tag so the loaded image can find its row
			int tag = (section<<10)|position;
			// Section 2, position 5 gives 2048 | 5 = 2053; the position has only the low 10 bits,
			// so it must stay below 1024.
			holder.imageView.setTag(tag);
			
			final HashMap newsItem = (HashMap) ((ArrayList)itemsBySection.get(sections.get(section))).get(position);
			Object title = newsItem.get("hl");
			LibUiUtils.setTextSize(holder.titleView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_title_tv));
			holder.titleView.setText(String.format("%s", title));
			
			String timestamp = "" + newsItem.get("timestamp");
			timestamp = NewsCache.formatTime(timestamp);
			holder.timeView.setText(timestamp);
			if(showTopic){
				holder.topicView.setVisibility(View.VISIBLE);
				// A topic captured by loadNews takes the place of each item's own cattitle.
				if(overridingTopic == null){
					holder.topicView.setText(String.format("%s", newsItem.get("cattitle")));
				}else{
					holder.topicView.setText(String.format("%s", overridingTopic));
				}
				
			}else{
				holder.topicView.setVisibility(View.GONE);
			}
			LibUiUtils.setTextSize(holder.timeView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_time_tv));
			LibUiUtils.setTextSize(holder.topicView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_time_tv));
			
			// Spaces are encoded as %20 so that the URL is usable; the same string is the cache
			// key.
			String imgUrl = (((String)newsItem.get("images")).replaceAll(" ", "%20"));
			BitmapDrawable img = imageLoader.loadCacheMemoryImage(imgUrl);
			if (img != null) {
				holder.imageView.setImageDrawable(img);
			} else {
				holder.imageView.setImageResource(DrawableIds.com_talrotia_loading);
				// On a cache miss the loading placeholder stays until the loader calls back with
				// the same tag.
				imageLoader.loadImage(tag, imgUrl, new AsyncImageLoader.ImageLoadListener() {
					@Override
					public void setImage(BitmapDrawable img, int tag) {
						if (img != null) {
							// The row is looked up by tag rather than held directly, so a recycled
							// view showing another item is not given this image; if no view has
							// the tag, the image is dropped.
							ImageView imageView = (ImageView) newsList.findViewWithTag(tag);
							if (imageView != null) {
								imageView.setImageDrawable(img);
							}
						}
					}
				});
			}
			return convertView;
		}
		@Override
		public int getSectionCount() {
			return sections.size();
		}
		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			SectionHeaderHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate((LayoutIds.com_talrotia_common_news_item_header), parent, false);
				holder = new SectionHeaderHolder();
				holder.headerView =  (TransTextView) convertView.findViewById(ViewIds.header) ;
				convertView.setTag(holder);
			} else {
				holder = (SectionHeaderHolder) convertView.getTag();
			}
			// Section keys are raw timestamps, formatted here for the header.
			String timestamp = (String)sections.get(section);
			timestamp = NewsCache.formatTime(timestamp);
			holder.headerView.setText(timestamp);
			return convertView;
		}
		
		
		/**
		 * Replaces the adapter's references with the new collections; callers must call
		 * notifyDataSetChanged afterwards, as showNewsList does.
		 */
		public void setData(List<String> sections, Map<String, ArrayList<HashMap<String, Object>>> itemsBySection, ArrayList<HashMap<String, Object>> newsItems) {
			this.sections = sections;
			this.itemsBySection = itemsBySection;
			this.newsItems = newsItems;
		}
		
		public void setOverridingTopic(String overridingTopic) {
			this.overridingTopic = overridingTopic;
		}
		
	}
	
	private class NewsItemHolder {
		TextView titleView;
		TextView timeView;
		ImageView imageView;
		TextView topicView;
	}
	private class SectionHeaderHolder {
		TransTextView headerView;
	}
}
