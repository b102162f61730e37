/*
 * Shows commentary in two modes: a sectioned list of the latest commentary (listMode 0) and the
 * article list of one chosen author (listMode 2), switched by updateMode. sendRequest fetches
 * according to listMode, parses the reply with NewsResponseParser into the adapters' own
 * collections and then notifies the adapter. Author avatars go through loadImageForView: first a
 * memory LruCache keyed by topic, then a disk cache keyed by the hashed topic, then fetchImage,
 * which downloads the image and stores it. An image is shown only while the ImageView's tag still
 * equals its topic, so recycled rows never show another author's image. Static fields keep the
 * mode and the chosen author across view recreation, and onResume opens a pending author once
 * NewsCache has its type list.
 */
package news;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import account.ConnectionUtils;
import account.NewsCache;
import app.watchlist2.NewsSectionAdapter;
import app.talrotia.url.RequestApi;
import cache.DiskCache;
import model.NewsArticle;
import app.news.NewsResponseParser;
import app.resources3.DrawableIds;
import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class CommentaryFragment extends RefreshContentFragment{
	/**
	 * Mirror of articleAdapter.items for the chosen author; the article list's click handler hands
	 * this list to startNewsContent, so it is refilled every time items is.
	 */
	public ArrayList articleList = new ArrayList();
	private View rootView;
	private ListView listView;
	private ArticleAdapter articleAdapter;
	private View contentLayout,articleView;
	/**
	 * Static, so the mode outlives the fragment's view; initViews reapplies it and sendRequest
	 * branches on it.
	 */
	public static int listMode = 0;
	private PinnedHeaderListView pinnedListView;
	private LatestAdapter latestAdapter;
	/**
	 * Tagged with the shown author's topic so that image loads finishing late can check that they
	 * still match.
	 */
	private static ImageView headerImage;
	private TransTextView nameText,topicText;
	private TextView titleButton;
	private AuthorPopup authorPopup;
	private LruCache memoryCache;
	private DiskCache diskCache;
	private Bitmap defaultAvatar;
	/**
	 * URL-encoded title of the chosen author, built in clickToArticleList and sent by sendRequest
	 * in mode 2.
	 */
	private static String encodedTitle;
	/**
	 * pendingArticle is set by fromNewsContent and consumed once in onResume; selectedArticle is
	 * reshown by initViews when the view is rebuilt in article mode.
	 */
	private static NewsArticle pendingArticle, selectedArticle;
	/**
	 * Popup list position of the chosen author; each article request captures it so that replies
	 * for an earlier choice are dropped.
	 */
	private int selectedPosition;
	@Override
	public void onResume() {
		super.onResume();
		// The pending author is opened only once the type list is non-empty; until then it waits
		// for a later resume.
		if(NewsCache.getNewsTypeList() != null && NewsCache.getNewsTypeList().size() > 0)
			if(pendingArticle != null){
				clickToArticleList(pendingArticle);
				pendingArticle = null;
			}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Only an open cache is flushed; after onDestroy has closed it, this step is skipped.
		if(diskCache != null && !diskCache.isClosed())
			try {
				diskCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Mode 0 and mode 2 report different screen names; any other mode reports nothing.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(listMode == 0)
						AppUtil.setGAscreen("News_Commentary_Latest");
					else if(listMode == 2)
						AppUtil.setGAscreen("News_Commentary");
				}
			});
			// With no type list yet, a background thread polls every 100 ms and leaves the loop
			// only once the list is non-empty, then posts notifyNewsData to the handler so that
			// views are touched on the UI thread.
			if(NewsCache.getNewsTypeList() == null || NewsCache.getNewsTypeList().size() == 0){
				// Wait until the news type list is loaded, then refresh the views
				Thread t = new Thread(){
					@Override
					public void run() {
						while(NewsCache.getNewsTypeList() == null || NewsCache.getNewsTypeList().size() == 0){
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyNewsData();
							}
						});
					}
				};
				t.start();
			}else{
				// A popup built while the type list was empty is dropped here, so the next title
				// click builds one from the loaded list.
				if(authorPopup != null && authorPopup.emptyList)
					authorPopup = null;
			}
		}
	}
	
	private void initCaches() {
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		
		try {
			File cacheDir = NewsCache.getDiskCacheDir(LibUiUtils.appContext, "author");
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			// The cache is reopened only when missing or closed, as after onDestroy; it holds one
			// value per entry, is versioned by app version and is capped at 10485760 bytes.
			if (diskCache == null || diskCache.isClosed())
				diskCache = DiskCache.open(cacheDir,
						NewsCache.getAppVersion(LibUiUtils.appContext), 1, 10485760L);// 10M
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key is kept; later puts for the same key are ignored.
		if (getBitmapFromMemoryCache(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return (Bitmap) memoryCache.get(key);
	}
	
	private void initViews() {
		if (rootView == null)
			return;
		contentLayout = rootView.findViewById(ViewIds.content_ly);
		// Placeholder avatar used whenever no real image is available; the cast needs the drawable
		// to be a BitmapDrawable.
		defaultAvatar = ((BitmapDrawable)LibUiUtils.getDrawable(DrawableIds.com_talrotia_commentary_avator)).getBitmap();
		// Both list setups must run before updateMode and showArticle, which use pinnedListView,
		// articleView, headerImage and the text views.
		setupLatestList();
		initListViews();
		
		titleButton = (TextView) rootView.findViewById(ViewIds.button1);
		LibUiUtils.setTextSize(titleButton, 16.0f);
		titleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built lazily and reused; notifyNewsData, onDestroyView and
				// setUserVisibleHint set it to null to force a rebuild.
				if(authorPopup == null)
					authorPopup = new AuthorPopup();
				authorPopup.show();
			}
		});
		updateMode(listMode);
		if(listMode == LIST_MODE_ARTICLE)
			showArticle(selectedArticle);
	}

	private static final int LIST_MODE_LATEST = 0;
	private static final int LIST_MODE_ARTICLE = 2;
	/**
	 * Latest mode sets the title text itself; article mode leaves the title to showArticle.
	 */
	private void updateMode(int mode) {
		switch(mode){
		case LIST_MODE_LATEST:
			pinnedListView.setVisibility(View.VISIBLE);
			articleView.setVisibility(View.GONE);
			titleButton.setText(LibUiUtils.getString(StringIds.com_talrotia_news_lasted_commentary_title));
			if(authorPopup != null)
				authorPopup.dismiss();
			break;
		case LIST_MODE_ARTICLE:
			pinnedListView.setVisibility(View.GONE);
			articleView.setVisibility(View.VISIBLE);
			if(authorPopup != null)
				authorPopup.dismiss();
			break;
		}
	}

	private void setupLatestList() {
		pinnedListView = (PinnedHeaderListView) rootView.findViewById(ViewIds.pinnedHeaderListView1);
		ArrayList<String> sections = new ArrayList<String>();
		HashMap<String, ArrayList<HashMap<String,Object>>> items = new HashMap<String, ArrayList<HashMap<String,Object>>>();
		// Empty collections are given to the adapter; sendRequest clears and refills these same
		// objects in place, so the adapter keeps its references.
		ArrayList<HashMap<String, Object>> extra = new ArrayList<HashMap<String,Object>>();
		latestAdapter = new LatestAdapter();	
		latestAdapter.setData(sections, items,extra);
		pinnedListView.setAdapter(latestAdapter);
		pinnedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into extraItems.
				startNewsContent(latestAdapter.extraItems, id, !LibUiUtils.useDynamicToken);
				AppUtil.setGAscreen("News_CommentaryContent");
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initCaches runs before initViews so that the caches exist before any row asks for an
		// avatar.
		rootView = inflater.inflate(LayoutIds.com_talrotia_news_commentary, null);
		initCaches();
		initViews();
		return createView(rootView);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The popup is dismissed and dropped only if it is showing; a hidden popup is kept.
		if(authorPopup !=null && authorPopup.isShowing()){
			authorPopup.dismiss();
			authorPopup = null;
		}
		defaultAvatar = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(diskCache != null && !diskCache.isClosed())
			try {
				// Closed here; initCaches reopens it if the fragment builds its view again.
				diskCache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void sendRequest(boolean isShowDialog) {
		// The loading indicator is hidden again by the response handlers below.
		setLoadingVisibility(true);
		switch(listMode){
		case 0:
			RequestApi.requestCommentaryList(new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					// The collections are cleared before parsing so they hold only this reply's
					// sections and rows.
					latestAdapter.sections.clear();
					latestAdapter.itemsBySection.clear();
					latestAdapter.extraItems.clear();
					NewsResponseParser.formatNewsList(response,latestAdapter.sections,latestAdapter.itemsBySection,latestAdapter.extraItems);
					// Ad tags are inserted only when the dynamic token is off.
					if(!LibUiUtils.useDynamicToken)
						NewsCache.addAdTag(latestAdapter.sections, latestAdapter.itemsBySection);
					setLoadingVisibility(false);
					latestAdapter.notifyDataSetChanged();
				}
			});
			break;
		case 2:
			// The listener stores selectedPosition at send time as requestCode. Example: author 3
			// is picked, then author 5 before the reply arrives; the reply for 3 carries
			// requestCode 3, which differs from 5, so it is ignored.
			RequestApi.requestArticleList(encodedTitle, new KeyedListener<String>(selectedPosition) {
				@Override
				public void onResponse(String response) {
					// Ignore responses for an author that is no longer selected
					if(selectedPosition == this.requestCode) {
						articleAdapter.items.clear();
						// The article view is flat, so the section list and map are throwaway
						// objects; only the flat list lands in items.
						NewsResponseParser.formatNewsList(response, new ArrayList(), new HashMap<String, ArrayList<HashMap<String,Object>>>(), articleAdapter.items);
	 					articleList.clear();
						articleList.addAll(articleAdapter.items);
						if(!LibUiUtils.useDynamicToken)
							NewsCache.addAdTag(articleAdapter.items);
						// Unlike mode 0, the view update is posted to the handler instead of being
						// done inside the listener.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								setLoadingVisibility(false);
								articleAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
			break;
		}
	}

	@Override
	public void _refreshUI(Message msg) {
		//do nothing
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Only a scrolled list jumps to the top and reloads; otherwise false lets the caller
		// handle the refresh.
		if(pinnedListView != null && pinnedListView.getScroll()!=0){
			pinnedListView.setSelection(0);
			performRequest(false);
			return true;
		}else{
			return false;
		}

	}
	
	private class HeaderViewHolder{
		TransTextView headerText;
	}
	
	private class LatestViewHolder{
		TextView headerText,topicText;
		TransTextView timeText;
		ImageView authorImage;
	}
	
	public class LatestAdapter extends NewsSectionAdapter{
		@Override
		public View getItemView(int section, int position, View v,
				ViewGroup parent) {
			LatestViewHolder holder;
			// A view with no holder tag is inflated afresh; otherwise its stored holder is reused.
			if(v == null || v.getTag() == null) {
				holder = new LatestViewHolder();
				v = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_news_commentary_lasted_item, null);
				holder.headerText = (TextView) v.findViewById(ViewIds.header);
				holder.topicText= (TextView) v.findViewById(ViewIds.topic);
				holder.timeText = (TransTextView) v.findViewById(ViewIds.time);
				holder.authorImage = (ImageView) v.findViewById(ViewIds.author);
				v.setTag(holder);
			} else
				holder = (LatestViewHolder) v.getTag();
			
			LibUiUtils.setTextSize(holder.topicText, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_title_tv));
			LibUiUtils.setTextSize(holder.headerText, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_title_tv));
			LibUiUtils.reSizeView(holder.authorImage, 0, 50);
			// An out-of-range section or position returns the view without binding any data.
			if (itemsBySection.size() == 0 || sections == null || sections.size()<=section ||(itemsBySection.get(sections.get(section)).size()<=position))
				return v;
			holder.headerText.setText(StringUtil.ToSBC(""+itemsBySection.get(sections.get(section)).get(position).get("headline")));
			
			holder.timeText.setText(""+itemsBySection.get(sections.get(section)).get(position).get("newsdate"));

			holder.topicText.setVisibility(View.VISIBLE);
			// The book-title marks are stripped, then the topic is split into two parts; name[1]
			// is shown before name[0]. A topic without the separator is kept whole as name[0].
			String topic =(""+itemsBySection.get(sections.get(section)).get(position).get("topic")).replaceAll("《","").replaceAll("》", "");
			String[] name = topic.split(NewsCache.dashSeparator);
			if(name.length < 2)
				name = new String[]{topic, ""};

			// Example: with topic "X" + separator + "Y", the row reads "Y  X"; a topic "X" without
			// the separator reads "  X".
			holder.topicText.setText(name[1]+"  "+name[0]);
			// The placeholder is set first and the tag is set to the topic, so a recycled row
			// never keeps the last author's image while this one loads.
			holder.authorImage.setImageBitmap(defaultAvatar);
			NewsArticle article = NewsCache.getNewsAllAuthorsMap().get(topic);
			holder.authorImage.setTag(topic);
			if(article == null){
				loadImageForView(holder.authorImage, topic, null);
				article = new NewsArticle(name[1], name[0], null, null, topic, "");
			}else
				loadImageForView(holder.authorImage, topic, article.getImageUrl());
			
			final NewsArticle clicked = article;
			holder.authorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the avatar opens that author's article list.
					clickToArticleList(clicked);
				}
			});

			return v;
		}

		@Override
		public View getSectionHeaderView(int section, View v, ViewGroup parent) {		
			HeaderViewHolder holder;
			if (v == null) {
				holder = new HeaderViewHolder();
				v = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_common_news_item_header, null);
				holder.headerText = (TransTextView) v.findViewById(ViewIds.header);
				v.setTag(holder);
			} else
				holder = (HeaderViewHolder) v.getTag();
			
			// A section out of range returns null rather than a header view.
			if (!(sections.size() != 0 && sections.size() > section)) 
				return null;
			holder.headerText.setText(sections.get(section));
			return v;
		}
	}
	
	class AuthorPopup extends PopupWindow{
		/**
		 * Set when the popup was built before the type list was loaded; setUserVisibleHint drops
		 * such a popup.
		 */
		public boolean emptyList = false;
		private View popupView;
		private View listHeader;
		private ListView authorList;
		private AuthorListAdapter authorAdapter;
		
		private void setupPopup(){
			popupView = View.inflate(LibUiUtils.currentActivity, 
					LayoutIds.com_talrotia_news_authors_pop, null);
			authorList = (ListView) popupView.findViewById(ViewIds.listView1);
			listHeader = View.inflate(LibUiUtils.currentActivity, 
					LayoutIds.com_talrotia_news_authors_list_header, null);
			authorList.addHeaderView(listHeader);
			authorList.setDivider(null);
			authorList.setDividerHeight(0);
			
			if(NewsCache.getNewsTypeList() == null || NewsCache.getNewsTypeList().size() == 0)
				emptyList = true;
			
			authorAdapter = new AuthorListAdapter(NewsCache.getNewsTypeAuthorsMap(), NewsCache.getNewsTypeList(), new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list header was added without data, so tapping it yields null and takes
					// the else branch, which clears the author view.
					NewsArticle article = (NewsArticle) parent.getItemAtPosition(position);
					if(article != null){
						// This is the list position, header row included, and it is what
						// KeyedListener compares against.
						selectedPosition = position;
						headerImage.setTag(article.getTopic());
						loadImageForView(headerImage, article.getTopic(), article.getImageUrl());
						clickToArticleList(article);
						AppUtil.setGAscreen("News_Commentary");
					}else{
						nameText.setText(null);
						topicText.setText(null);
						headerImage.setImageDrawable(null);
						articleAdapter.items.clear();
						articleAdapter.notifyDataSetChanged();
					}
				}
			});
			authorList.setAdapter(authorAdapter);
			
			((TransTextView)listHeader.findViewById(ViewIds.title)).setText("  "+LibUiUtils.getString(StringIds.com_talrotia_news_lasted_commentary_title));
			TransTextView lastedButton = ((TransTextView)listHeader.findViewById(ViewIds.lasted)); 
			lastedButton.setText("  "+LibUiUtils.getString(StringIds.com_talrotia_news_lasted_commentary_list));
			lastedButton.setOnClickListener(clickListener);
			
			((ImageView)popupView.findViewById(ViewIds.close)).setOnClickListener(clickListener);
		}
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The latest button returns to mode 0 and reloads; the close button only
				// dismisses.
				if(v.getId() == ViewIds.lasted){
					dismiss();
					listMode = 0;
					updateMode(listMode);
					sendRequest(false);
					AppUtil.setGAscreen("News_Commentary_Latest");
				}else if(v.getId() == ViewIds.close)
					dismiss();
			}
		};
		
		public AuthorPopup(){
			setupPopup();
			setContentView(popupView);
			setWidth(LibUiUtils.displayHeight);
			setHeight(LibUiUtils.fullDisplayHeight );
			setFocusable(true);
			// ARGB colour with alpha 0xB0 over black, giving a translucent backdrop.
			ColorDrawable backgroundDrawable = new ColorDrawable(0xB0000000);
			setBackgroundDrawable(backgroundDrawable);
		}
		
		public void show(){
			// Anchored to the fragment's root view at the bottom, so the popup can be shown only
			// while that view exists.
			showAtLocation(getView(), Gravity.BOTTOM, 0,0);
		}
	}
	
	private void initListViews(){
		articleView = rootView.findViewById(ViewIds.article_view);
		listView = (ListView) rootView.findViewById(ViewIds.listView1);
		articleAdapter = new ArticleAdapter();
		listView.setAdapter(articleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id equals the position, since ArticleAdapter.getItemId returns the position.
				startNewsContent(articleList, id, !LibUiUtils.useDynamicToken);
				AppUtil.setGAscreen("News_CommentaryContent");
			}
		});
		headerImage = (ImageView) rootView.findViewById(ViewIds.imageView1);
		topicText = (TransTextView) rootView.findViewById(ViewIds.topic);
		nameText = (TransTextView) rootView.findViewById(ViewIds.name);
	}

	public void notifyNewsData(){
		if(latestAdapter != null)
			latestAdapter.notifyDataSetChanged();
		
		// The popup is dropped so the next open rebuilds it from the current NewsCache lists.
		authorPopup = null;
	}
	
	class ArticleAdapter extends BaseAdapter{
		public ArrayList items = new ArrayList();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id handed to the click handler.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleViewHolder holder;
			if (rootView == null || rootView.getTag() == null) {
				holder = new ArticleViewHolder();
				convertView = LayoutInflater.from(
						LibUiUtils.currentActivity).inflate(
						LayoutIds.com_talrotia_common_news_item, null);
				holder.headerText = (TextView) convertView.findViewById(ViewIds.header);
				holder.timeText = (TextView) convertView.findViewById(ViewIds.time);
				LibUiUtils.setTextSize(holder.headerText, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_title_tv));
				LibUiUtils.setTextSize(holder.timeText, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_news_time_tv));
				convertView.setTag(holder);
			} else
				holder = (ArticleViewHolder) convertView.getTag();

			// Only in-range positions are bound; values become text by concatenation with an empty
			// string, and the headline is trimmed.
			if (items != null && items.size()>position) {
				String headline =""+ ((HashMap) items.get(position)).get("headline");
				holder.headerText.setText(headline.trim());
				holder.timeText.setText(""+((HashMap) items.get(position)).get("newsdate"));
			}
			return convertView;
		}
	}
	
	private class ArticleViewHolder{
		TextView headerText,timeText;
	}
	
	public void clickToArticleList(NewsArticle article) {
		// The static state is set before the request so that a rebuilt view can restore this
		// author; showArticle fills the header before the list arrives.
		selectedArticle = article;
		listMode = 2;
		updateMode(listMode);
		showArticle(article);
		
		// The author's title, not its topic, is what gets URL-encoded as UTF-8 for the request.
		encodedTitle = (article == null)? null : article.getTitle();
		
		try {
			encodedTitle = URLEncoder.encode(encodedTitle, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// sendRequest reads listMode 2 and encodedTitle set just above.
		sendRequest(false);
	}
	
	private void showArticle(NewsArticle article){
		// With a null article the header shows the default avatar and the texts become null.
		String name = null, topic = null;
		if(article != null){
			name = article.getAuthor();
			topic = article.getTitle();
			headerImage.setTag(article.getTopic());
			loadImageForView(headerImage, article.getTopic(), article.getImageUrl());
		}else
			headerImage.setImageBitmap(defaultAvatar);
		
		nameText.setText(name);
		topicText.setText(topic);
		titleButton.setText(topic);
	}
	
	/**
	 * Lookup runs memory, then disk under the hashed topic, then network; disk hits are copied
	 * into memory, and a found image is shown only if the view's tag still equals the topic.
	 */
	private void loadImageForView(ImageView view, String topic, String url){
		Bitmap bitmap = null;
		
		bitmap = getBitmapFromMemoryCache(topic);
		if(bitmap == null){
			bitmap = NewsCache.getImageFromDisk(diskCache,NewsCache.hashKeyForDisk(topic));
			if(bitmap != null)
				addBitmapToMemoryCache(topic, bitmap);
		}

		if(bitmap == null)
			fetchImage(diskCache, topic, url, view);
		else{
			if(topic.equals(view.getTag()))
				view.setImageBitmap(bitmap);
		}
	}

	private void fetchImage(final DiskCache diskCache,final String topic, final String url, final ImageView view) {
		// A view that has already been rebound to another topic gets nothing.
		if(!topic.equals(view.getTag()))
			return;
		
		// An empty URL shows the placeholder and caches nothing, so the next bind tries again.
		if(TextUtils.isEmpty(url)){
			view.setImageBitmap(defaultAvatar);
			return;
		}
		
		// Without a disk cache, the bitmap is fetched at the view's current size and kept only in
		// memory.
		if(diskCache == null){
			ConnectionUtils.requestImage(url, new Response.Listener<Bitmap>(){
				@Override
				public void onResponse(Bitmap response) {
					if(response != null)
						addBitmapToMemoryCache(topic, response);
					if(topic.equals(view.getTag()))
						view.setImageBitmap(response);
				}
			}, view.getWidth(), view.getHeight(), new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					view.setImageBitmap(defaultAvatar);
				}
			});	
		}else{
			final String key = NewsCache.hashKeyForDisk(topic); 
			try {
				// When no editor is returned, no download is started.
				final DiskCache.DiskCacheEditor editor = diskCache.edit(key);
				if(editor != null)
					RequestCommand.send4byteData(url, new Response.Listener<byte[]>(){
						@Override
						public void onResponse(byte[] response) {
							try {
								// The bytes go to entry index 0 and are committed, then decoded
								// back from disk so that memory holds the same image as the disk.
								NewsCache.saveData(response,editor.newOutputStream(0));
								editor.commit();
								Bitmap bitmap = NewsCache.getImageFromDisk(diskCache,key);
								if(bitmap != null)
									addBitmapToMemoryCache(topic, bitmap);
								if(topic.equals(view.getTag()))
									view.setImageBitmap(bitmap);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try {
								// On failure the pending edit is aborted rather than committed,
								// and the placeholder is shown.
								editor.abort();
								view.setImageBitmap(defaultAvatar);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	public static void fromNewsContent(NewsArticle article) {
		// The article is only stored here; onResume performs the switch.
		pendingArticle = article;
	}
	
	private void startNewsContent(ArrayList items, long position, boolean bool){
		// Callers pass !useDynamicToken, the same condition under which ad tags are added; when ad
		// mode is on, positions 2 and 5 open nothing.
		boolean isAds = ConfigurationUtils.getCurrentAdMode() != 0 && bool;
		if(isAds && (position == 2 || position == 5))
			return;
        // The position is narrowed from long to int; the leading 2 is passed through unchanged.
        AppUtil.startNewsContentAct(2,items,(int)position,isAds);
	}
}
