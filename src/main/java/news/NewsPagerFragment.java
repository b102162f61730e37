/*
 * Shows a list of news articles as swipeable pages, drawing position p into one of three reused
 * page views at slot p % pageCount. setData is expected before onCreateView, because initViews
 * reads newsList and currentPosition to size the adapter and pick the first page. When a page
 * becomes current, showNews fills its header, takes the body from contentCache or requests it, and
 * loadRelated fills the list at the bottom from the list itself, the bounded relatedCache, or a
 * request chosen by newsType. Body replies are parsed on a worker thread and sent to the handler
 * as message 2015. _refreshUI draws a body only while its page is still current and the slot's key
 * still matches.
 */
package news;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.NewsTextView;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import account.NewsCache;
import app.talrotia.url.RequestApi;
import app.news.NewsResponseParser;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.ui.pager.PagerViewAdapter;
import model.NewsArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NewsPagerFragment extends RefreshContentFragment{
	private PagerViewAdapter adapter;
	/**
	 * The inflated page roots, one per slot, handed to every PagerViewAdapter built here.
	 */
	private List pageViews = new ArrayList();//页面集合
	/**
	 * Maps "refid_language" to "lang|content". The parse thread writes it and the UI thread reads
	 * it.
	 */
	private HashMap contentCache = new HashMap();//内容缓存
	private LayoutInflater inflater;
	private ViewPager pager;
	/**
	 * Indexed by position % pageCount; each holder's key names the article the slot shows now, and
	 * late replies are checked against it.
	 */
	private NewsPageHolder[] holders;
	private String currentKey = "";//当前内容 "lang|content"
	private String requestParams;//请求参数 lang=xx&refId=xx
	private final int pageCount = 3;
	public ArrayList newsList;//资讯列表
	private ArrayList originalNewsList;//源数据副本
	public int currentPosition;//当前位置
	/**
	 * Filled from parsed bodies; getShareFunctionData needs an entry here before it shares
	 * anything.
	 */
	private HashMap oldNewsIds = new HashMap();//refId和oldNewsId的Map
	/**
	 * While false, loadRelated returns at once and the bottom list is left untouched.
	 */
	private boolean relatedEnabled = true;//是否显示相关section
	/**
	 * Chooses the footer text and the source of related items: 2 and 3 request comments and
	 * rumours, 4 and 5 reuse the current list, and the rest request related news.
	 */
	public int newsType = 1;
	/**
	 * Set after a related tap replaces the pager's list; setData and a drawn related reply clear
	 * it, and while it is set, related taps only switch pages.
	 */
	private boolean busy = false;//翻页造成的重复请求标示
	/**
	 * Related lists keyed by topic, holding at most 100 topics.
	 */
	private BoundedLinkedHashMap relatedCache = new BoundedLinkedHashMap(100);//相关新闻缓存

	/**
	 * Views of one reused page slot, plus the key of the article drawn into it.
	 */
	class NewsPageHolder{
		ScrollView scrollView;//父布局
		TextView headlineView;//标题栏
		TextView timestampView;//时间栏
		NewsTextView contentView;//正文栏 继承TextView
		ImageView arrowView;//文章标题栏中的指向click的图标
		View moreTitle;//文章标题栏 显示不同的样式 分别对应相关新闻 名家评论
		TextView moreNewsView;//分别显示对应section的文字
		View relatedLayout;// 相关新闻列表
		View moreLayout;// 底部“更多”section的layout
		String key;//key

		private NewsPageHolder(){
		}
	}


	/**
	 * Stores the list and the start position. The optional last argument sets newsType, which
	 * falls back to 1 when it is absent.
	 */
	public void setData(final ArrayList<HashMap<String,Object>> items,int index,boolean isTimeSort , int ...newsType){
		newsList = items;
		if(newsType!=null&&newsType.length>0){
			this.newsType = newsType[0];
			//类型6时根据标题拆分topic, 并判断是否为名家评论
			if(this.newsType == 6) {
				// Type 6 becomes 1, or 2 as soon as any topic contains the separator; the items
				// are changed in place, gaining a "topic" and a shorter "headline".
				this.newsType = 1;
				if(items!=null) {
					for (HashMap<String, Object> itemMap : items) {
						String headline = (String) itemMap.get("headline");
						String[] headlineArray = splitHeadline(headline);
						if (headlineArray != null && headlineArray.length == 2) {
							// ASCII hyphens in the topic become full-width dashes before the
							// separator test, so the stored topic carries the full-width form.
							if (headlineArray[0].contains("-"))
								headlineArray[0] = headlineArray[0].replace('-', '－');
							if (!TextUtils.isEmpty(headlineArray[0]) && headlineArray[0].contains(NewsCache.dashSeparator)) {
								this.newsType = 2;
							}
							itemMap.put("headline", headlineArray[1]);
							itemMap.put("topic", headlineArray[0]);
						}
					}
				}
			}
		}else
			this.newsType = 1;
		// A snapshot of the list, used as the related list for articles without a topic.
		if(newsList!=null)
			originalNewsList = new ArrayList(newsList);
		busy = false;
		// For a time-sorted list the index is shifted back before use; for example 4 gives
		// position 3 and 7 gives 5. An index below 3, or an unsorted list, is used as is.
		if(isTimeSort&&index>pageCount-1){
			if(index<5){
				currentPosition = index-1;
			}
			if(index>5){
				currentPosition = index-2;
			}
		}else{
			currentPosition = index;
		}
	}

	/**
	 * 相关新闻/更多评论/公司传闻/书签新闻/最近阅读/最新报告 底部的“更多”
	 */
	private void bindMoreSection(final NewsPageHolder holder, final String topic){
		// Resets the footer label and arrow on each call. Only type 2 makes the title clickable
		// and shows the arrow; types 1 and 3 to 5 clear the listener. Type 2 needs a non-null
		// topic.
		int tipsResId = StringIds.com_talrotia_news_more_related_news;
		int drawableVisibility = View.GONE;
		switch (newsType) {
			case 1:
				holder.moreTitle.setOnClickListener(null);
				break;
			case 2:
				tipsResId = StringIds.com_talrotia_news_more_commentatry;
				drawableVisibility = View.VISIBLE;
				String strippedTopic = topic.replaceAll("[{【《》】}]","");
				holder.moreTitle.setOnClickListener(new ArticleLinkClickListener(strippedTopic));
				break;
			case 3:
				tipsResId = StringIds.com_talrotia_news_more_romours;
				holder.moreTitle.setOnClickListener(null);
				break;
			case 4:
				tipsResId = StringIds.com_talrotia_news_more_bookmark;
				holder.moreTitle.setOnClickListener(null);
				break;
			case 5:
				tipsResId = StringIds.com_talrotia_news_more_broker_report;
				holder.moreTitle.setOnClickListener(null);
				break;
		}
		holder.moreNewsView.setText(LibUiUtils.getString(tipsResId));
		holder.arrowView.setVisibility(drawableVisibility);
	}

	/**
	 * Returns the bracketed part with its brackets, then the text after the closing bracket; any
	 * text before the opening bracket is dropped. For example, "x【A】body" gives {"【A】", "body"}.
	 * An empty or null headline returns null.
	 */
	private String[] splitHeadline(String headline) {
		if(TextUtils.isEmpty(headline)){
			return null;
		}
		char[][] splitRegs = {{'[', ']'}, {'{', '}'}, {'【', '】'}, {'《', '》'}};
		// The bracket pairs are tried in order, and the first pair whose opening bracket comes
		// before its closing one wins. A pair missing either character, or in reverse order, is
		// skipped.
		for(char[] splitChars : splitRegs) {
			int startIndex = headline.indexOf(splitChars[0]);
			int endIndex = headline.indexOf(splitChars[1]);
			if(startIndex >= 0 && endIndex > startIndex) {
				return new String[]{headline.substring(startIndex, endIndex + 1), headline.substring(endIndex + 1)};
			}
		}
		return null;
	}

	/**
	 * Builds one view per slot and wires the pager. It needs inflater and pager to be set first.
	 */
	private void initViews() {
		pageViews.clear();
		holders = new NewsPageHolder[pageCount];
		for (int i = 0; i < pageCount; i++) {
			View view = inflater.inflate(LayoutIds.com_talrotia_news_normal_content, null);
			holders[i] = new NewsPageHolder();
			holders[i].scrollView = (ScrollView) view;
			holders[i].headlineView = (TextView) view.findViewById(ViewIds.headline);
			holders[i].timestampView = (TextView) view.findViewById(ViewIds.timestamp);
			// The date line gets a bottom padding of 12 scaled by the screen factors.
			holders[i].timestampView.setPadding(0, 0, 0, (int) (LibUiUtils.scaleFactor*12*LibUiUtils.getResize()));
			holders[i].contentView = (NewsTextView) view.findViewById(ViewIds.content);
			holders[i].arrowView = (ImageView)view.findViewById(ViewIds.right_arrow);
			holders[i].moreTitle =  view.findViewById(ViewIds.more_title);
			holders[i].relatedLayout =  view.findViewById(ViewIds.related_news_ly);
			LibUiUtils.setTextSize(holders[i].contentView, NewsCache.getContentSize());
			LibUiUtils.setTextSize(holders[i].timestampView, NewsCache.getDateSize());
			LibUiUtils.setTextSize(holders[i].headlineView, NewsCache.getHeadLineSize());
			// Runs when a stock code in the body is tapped. It sets the quote or search code,
			// depending on isShowSec, and then opens common activity 1.
			holders[i].contentView.setNewsContentCallBack(new NewsTextView.NewsContentCallback() {
				@Override
				public void onNewsContentCallbale(String code) {
					AppUtil.setGAevent("Click", "News_toQuote");
					try {
						// Parsing drops leading zeros, so "00700" becomes "700". A code that is
						// not numeric is logged and kept unchanged.
						code = (Integer.parseInt(code))+"";
					}catch (Exception e){
						e.printStackTrace();
					}
					if (LibUiUtils.isShowSec()){
						LibUiUtils.setSecQuoteCode(code);
					}else{
						LibUiUtils.setSearchCode(code);
					}
					AppUtil.startCommonAct(1);
				}
			});
			holders[i].moreLayout =  view.findViewById(ViewIds.more_ly);
			holders[i].moreNewsView =  (TextView)view.findViewById(ViewIds.more_news);
			LibUiUtils.setTextSize(holders[i].moreNewsView, 16);
			pageViews.add(view);
		}

		// The adapter counts the whole list while only pageCount views exist, so it reuses them.
		// doSome runs when a position is instantiated.
		adapter = new PagerViewAdapter(pageViews, newsList==null?0:newsList.size());
		adapter.setInstantsListener(new PagerViewAdapter.InstantsListener() {
			@Override
			public void doSome(int position) {
				scrollToTop(position);
				// Neighbouring pages get only their header; the related list and body load only
				// for the current position.
				showNews(position, position == currentPosition);
			}
		});
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Skips the reload when the position is already current, for example right after
				// setData set it.
				if (currentPosition!=position) {
					currentPosition = position;
					showNews(position, true);
				}
				updateBookmarkButton(position);
			}
		});
		// Position 0 is selected from the start, so no selection event fires and the bookmark
		// state is set here. setCurrentItem otherwise fires onPageSelected, which sets it.
		if(currentPosition==0){
			updateBookmarkButton(0);
		}else{
			pager.setCurrentItem(currentPosition,false);
		}

	}

	/**
	 * Marks the article as bookmarked when "refid_language" occurs in the bookmark string. Any
	 * exception, such as a null list or a bad position, leaves the fragment null, so nothing
	 * changes.
	 */
	private void updateBookmarkButton(int position) {
		String key = "";
		BaseFragment fragment = null;
		try {
			key = ((HashMap) newsList.get(position)).get("refid")+"_"+((HashMap) newsList.get(position)).get("language");
			fragment = (BaseFragment) getParentFragment();
		}catch (Exception e){
		}
		if (fragment != null && fragment.menuIcon != null && fragment.titleView != null) {
			if (NewsCache.getCollectionsStr().contains(key)) {
				fragment.menuIcon.setImageResource(DrawableIds.com_talrotia_news_shortcut_bookmarked);
				fragment.titleView.setText(LibUiUtils.getString(StringIds.com_talrotia_news_bookmarked));
			} else {
				fragment.menuIcon.setImageResource(DrawableIds.com_talrotia_news_shortcut_bookmark);
				fragment.titleView.setText(LibUiUtils.getString(StringIds.com_talrotia_news_bookmark));
			}
		}
	}

	/**
	 * 相关新闻/更多评论/公司传闻/最近阅读/最新报告/书签新闻 填充LinearLayout
	 * 
	 * @param holder 当前页面
	 * @param relatedNews 最多显示前30条
	 */
	private void fillRelated(NewsPageHolder holder,ArrayList relatedNews){
		// Rebuilds the bottom list from scratch. It shows up to 30 items, and a null list leaves
		// it empty with the title hidden.
		LinearLayout relatedLayout = (LinearLayout) holder.relatedLayout;
		relatedLayout.removeAllViews();
		if (relatedNews==null){
			return;
		}

		int totalCount = 30;
		if (relatedNews.size()<=30){
			totalCount = relatedNews.size();
		}
		//只有一条且是当前新闻时不显示
		if(totalCount ==1){
			HashMap<String, Object> relatedItemMap = (HashMap<String, Object>) relatedNews.get(0);
			if (relatedItemMap == null){
				return;
			}
			String key = relatedItemMap.get("refid") + "_" + relatedItemMap.get("language");
			// Compares with the slot of currentPosition, not with the holder passed in, so a lone
			// item that is the open article shows nothing.
			if(holders[currentPosition%3].key.equals(key)){
				return;
			}
		}
		// Null entries are skipped but still count toward the 30.
		for(int i=0 ;i<totalCount;i++){
			HashMap<String, Object> relatedItemMap = (HashMap<String, Object>) relatedNews.get(i);
			if (relatedItemMap == null){
				continue;
			}
			LinearLayout itemView = new LinearLayout(LibUiUtils.appContext);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			itemView.setPadding(0, 6, 0, 6);
			itemView.setGravity(Gravity.CENTER);

			itemView.setOrientation(LinearLayout.VERTICAL);

			TextView headlineView = new TextView(LibUiUtils.appContext);
			TextView timestampView = new TextView(LibUiUtils.appContext);
			timestampView.setGravity(Gravity.RIGHT);
			headlineView.setPadding(0, 2, 0, 2);
			timestampView.setTextColor(LibUiUtils.getColor(ColorIds.com_talrotia_dashboard_transaction_stock_news_time));
			headlineView.setTextColor(LibUiUtils.getColor(ColorIds.com_talrotia_dashboard_news_feed_text));
			LibUiUtils.setTextSize(headlineView, 18);
			LibUiUtils.setTextSize(timestampView, 14);

			itemView.addView(headlineView);
			itemView.addView(timestampView);

			View divider = new View(LibUiUtils.appContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
			divider.setLayoutParams(params);
			divider.setBackgroundColor(LibUiUtils.getColor(ColorIds.com_talrotia_news_pinned_header_listView));
			itemView.addView(divider);

			relatedLayout.addView(itemView);

			String key = relatedItemMap.get("refid") + "_" + relatedItemMap.get("language");

			headlineView.setText(((relatedItemMap.get("topic")==null?"":relatedItemMap.get("topic")) + "" + relatedItemMap.get("headline") + "").trim());
			timestampView.setText(relatedItemMap.get("newsdate")==null ? "" : relatedItemMap.get("newsdate").toString());
			// The listener gets the whole list and the index, so a tap can make this list the
			// pager's data.
			itemView.setOnClickListener(new RelatedNewsClickListener(this,relatedNews, i, key));
		}
		// The title appears once at least one entry was counted, even if every entry was null.
		if(totalCount >0){
			holder.moreTitle.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 相关新闻/更多评论/公司传闻/书签新闻/最近阅读/最新报告 底部“更多相关新闻”
	 * 
	 * @param topic may be empty for normal article
	 * @param lang
	 * @param holder
	 */
	private void loadRelated(final String topic, final String lang, final NewsPageHolder holder) {
		// Chooses where the bottom list comes from: the current list, the snapshot, the topic
		// cache, or a request chosen by newsType.
		if (!relatedEnabled) return;
		//刷新关联section
		holder.moreTitle.setVisibility(View.INVISIBLE);
		bindMoreSection(holder,topic);
		if(4 == newsType||5== newsType){//不请求更多 直接显示当前列表
			fillRelated(holder,newsList);
			return;
		}
		if (TextUtils.isEmpty(topic)) {  //normal news or related news
			fillRelated(holder,originalNewsList);
		} else {
			if (relatedCache != null && relatedCache.containsKey(topic)) {
				//已缓存则直接显示
				ArrayList relatedNews = (ArrayList) relatedCache.get(topic);
				fillRelated(holder, relatedNews);
			} else {
				// The listener is built with the key the holder shows now. The reply is used only
				// while holder.key equals requestTag, so a slot that has since moved to another
				// article drops it.
				KeyedListener<String> listener = new KeyedListener<String>(holder.key) {
					@Override
					public void onResponse(String responseString) {
						if (holder.key.equals(requestTag)) {
							ArrayList<String> relatedNews = new ArrayList<String>();
							ArrayList<HashMap<String, Object>> newsList = new ArrayList<HashMap<String, Object>>();
							HashMap<String, ArrayList<HashMap<String, Object>>> treeNodeMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
							NewsResponseParser.formatNewsList(responseString,relatedNews, treeNodeMap,newsList);
							List<HashMap<String, Object>> result = newsList;
							// At most 30 items are drawn and cached under the topic; a dropped
							// reply is not cached.
							if (result.size()>30){
								result = result.subList(0, 30);
							}
							fillRelated(holder,new ArrayList(result));
							relatedCache.put(topic,new ArrayList(result));
							busy = false;
						}
					}

				};
				if (2==newsType){
					String subject = topic.replaceAll("[{【《》】}]","");
					// The comment issue is the text before the separator, once the brackets are
					// stripped, or the whole text when there is no separator.
					int separatorIndex = subject.indexOf(NewsCache.dashSeparator);
					String issue = separatorIndex >= 0 ? subject.substring(0,separatorIndex) : subject;
					RequestApi.requestMoreComments(lang,issue, listener);
				} else if (3==newsType) {
					RequestApi.requestMoreRumor(lang,topic, listener);
				}else{
					RequestApi.requestMoreRelated(lang,topic, listener);
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		pager = new ViewPager(LibUiUtils.appContext);
		initViews();
		return createView(pager);
	}
	
	/**
	 * 展示新闻内容和相关
	 * @param position 当前新闻在list中的位置
	 * @param shouldLoadRelated 是否为当前页, 需要加载相关区域和正文
	 */
	private void showNews(final int position,boolean shouldLoadRelated) {
		if (newsList==null) return;
		final HashMap<String, Object> itemMap = (HashMap<String, Object>) newsList.get(position);

		String topic =  (String) itemMap.get("topic");
		String headline = (String) itemMap.get("headline");
		topic = TextUtils.isEmpty(topic)?"":topic;

		// For example, position 7 uses slot 1.
		final int slot = position % pageCount;

		holders[slot].headlineView.setText(topic + ""+headline);
		holders[slot].timestampView.setText((String) itemMap.get("newsdate")); 
		final String refId = (String) itemMap.get("refid");
		final String lang = (String) itemMap.get("language");
		String key = refId+"_"+lang;
		// The key is set before any request, so replies meant for an earlier article in this slot
		// can be recognised.
		holders[slot].key = key;

		//隐藏页面底部更多列表
		holders[slot].moreLayout.setVisibility(View.INVISIBLE);

		if(shouldLoadRelated){
			loadRelated(topic, lang, holders[slot]);
		}

		if (contentCache.get(key)!=null) {//如果缓存已有，直接显示
			if (shouldLoadRelated) setLoadingVisibility(false);
			String cached = (String) contentCache.get(key);//"lang|content"
			// The text before the first '|' is the language and the rest is the body; for example,
			// "en|Body" gives "en" and "Body".
			holders[slot].contentView.setSpannableString(cached.substring(cached.indexOf("|")+1),cached.substring(0,cached.indexOf("|")),new NewsTextView.SpannableFinishListener(){
				@Override
				public void onFinishSpannable() {
					holders[slot].moreLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// Clears the slot so it does not show the previous article's body; neighbours stay
			// blank until they become current.
			holders[slot].contentView.setText("");
			if (shouldLoadRelated) {
				requestParams = "lang=" + lang + "&refId=" + refId; //store the request parameters
				setLoadingVisibility(true);
				// The position is passed both as the request code and as the position checked in
				// onResponse.
				RequestApi.requestNewsContent(lang,refId,new NewsContentCallback(this,position,position,slot));
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
	
	@Override
	public void _refreshUI(Message msg){
		switch (msg.what) {
		case 2015:
			currentKey = (String) msg.obj; //"lang|content"
			// Draws only if that position is still current and the slot still shows the article
			// named in the message's "key".
			if(currentPosition==msg.arg2 && currentKey!=null && TextUtils.equals(holders[msg.arg2%pageCount].key, msg.getData().getString("key"))){
				final int slot = msg.arg2%pageCount;
				holders[slot].contentView.setSpannableString(currentKey.substring(currentKey.indexOf("|")+1),currentKey.substring(0,currentKey.indexOf("|")),new NewsTextView.SpannableFinishListener() {
					@Override
					public void onFinishSpannable() {
						holders[slot].moreLayout.setVisibility(View.VISIBLE);
					}
				});
			}
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		pageViews.clear();
		relatedCache.clear();
		newsList = null;
		contentCache.clear();
	}

	/**
	 * Applies the font sizes chosen in the font popup to the three page views.
	 */
	public void setFontLine() {
		// Needs initViews to have run, because holders is null before that.
		for (int i = 0; i < pageCount; i++) {
			LibUiUtils.setTextSize(holders[i].contentView, NewsCache.getContentSize());
			LibUiUtils.setTextSize(holders[i].timestampView, NewsCache.getDateSize());
			LibUiUtils.setTextSize(holders[i].headlineView, NewsCache.getHeadLineSize());
		}
	}

	/**
	 * Shares the current article with a link built from its oldnewsid; nothing is shown until its
	 * body and oldnewsid have arrived.
	 */
	public void getShareFunctionData(View v) {
		// Uses the current position; the body text after '|' is shared together with a link made
		// of a string resource followed by the oldnewsid.
		HashMap<String, Object> item = (HashMap<String, Object>) newsList.get(currentPosition);
		String refId = (String) item.get("refid");
		String cached = (String) contentCache.get(refId + "_" + item.get("language"));
		String oldNewsId = (String) oldNewsIds.get(refId);
		if (TextUtils.isEmpty(cached) || TextUtils.isEmpty(oldNewsId)) {
			return;
		}
		AppUtil.setGAevent("Article", "ActionBar_share");
		String shareUrl = LibUiUtils.getString(StringIds.com_talrotia_news_normal_share) + oldNewsId;
		NewsCache.showShareInterface(LibUiUtils.currentActivity, v, item, cached.substring(cached.indexOf("|") + 1), shareUrl);
	}

	/**
	 * 滚动到最顶部
	 */
	private void scrollToTop(int position){
		holders[position%pageCount].scrollView.fullScroll(33);
	}

	/**
	 * Opens the commentary author named by the bracket-stripped topic of a type-2 article.
	 */
	class ArticleLinkClickListener implements View.OnClickListener {

		String topic;

		public ArticleLinkClickListener(String topic) {
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			// Closes the current activity before going to module fragment 4. If its child is a
			// CommentaryFragment not in list mode 2, the author's article list opens there;
			// otherwise the author is handed over and menu 2 is chosen.
			LibUiUtils.currentActivity.finish();
			NewsTabFragment newsTab = (NewsTabFragment) ModuleManager.getFragment(4);
			if (newsTab.childFM != null&&newsTab.childFM instanceof CommentaryFragment){
				CommentaryFragment comment = (CommentaryFragment) newsTab.childFM;
				if (CommentaryFragment.listMode == 2) {
					return;
				}
				NewsArticle author = getAuthor(topic);
				comment.clickToArticleList(author);
			}else{
				NewsArticle author = getAuthor(topic);
				CommentaryFragment.fromNewsContent(author);
				newsTab.changeMenu(2);
			}
		}
	}
	private NewsArticle getAuthor(String topic){
		// When the author is not in the map, the topic is split on the separator. The second part
		// (empty when there is none) and the first part then go to the NewsArticle constructor in
		// that order.
		String splitStrs[] = topic.split(NewsCache.dashSeparator);
		NewsArticle author = null;
		// The full topic is looked up first, and the split parts are used only when no author is
		// found.
		author = (NewsArticle) NewsCache.getNewsAllAuthorsMap().get(topic);
		if (author==null){
			author = new NewsArticle(splitStrs.length>1?splitStrs[1]:"",splitStrs[0],null,null,topic,"");
		}
		return author;
	}

	@Override
	public void performRequest(boolean isPhonetic) {
		if(LibUiUtils.getmRetry()!=null)
			LibUiUtils.getmRetry().retryFinish();
	}


	@Override
	public void sendRequest(boolean isPhonetic) {
	}

	/**
	 * Posted after setCurrentItem, so the scroll runs on a later turn of the UI queue.
	 */
	class ScrollToPageRunnable implements Runnable{
		final RelatedNewsClickListener parent;
		ScrollToPageRunnable(RelatedNewsClickListener parent){
			this.parent = parent;
		}
		@Override
		public void run() {
			scrollToTop(parent.position);
		}
	}

	/**
	 * Handles a tap on a related item: it switches to that index or makes the related list the
	 * pager's data.
	 */
	class RelatedNewsClickListener implements View.OnClickListener{
		final ArrayList articles;
		final int position;
		final String refKey;
		final NewsPagerFragment owner;
		RelatedNewsClickListener(NewsPagerFragment owner,ArrayList articles
				, int position, String refKey){
			this.owner = owner;
			this.articles = articles;
			this.position = position;
			this.refKey = refKey;
		}
		@Override
		public void onClick(View v) {
			String currentKey = holders[currentPosition%pageCount].key;
			// For types 4 and 5 the related list is the pager's own list. While busy, a tap only
			// moves the pager, or scrolls up when it hits the open article.
			if(4==newsType ||5 == newsType|| busy){//类型4/5或正在加载时只切换页面
				if(!TextUtils.isEmpty(currentKey)&&currentKey.equals(refKey)) {//点击的新闻是当前新闻
					scrollToTop(position);
				}else {
					pager.setCurrentItem(position,false);
					pager.post(new ScrollToPageRunnable(this));
				}
				return;
			}
			// Makes a copy of the tapped list the pager's data. isTimeSort is false, so
			// currentPosition becomes the tapped index; busy is set after setData, which clears
			// it.
			setData(new ArrayList(articles), position, false ,owner.newsType);
			busy = true;
			adapter = new PagerViewAdapter(pageViews, articles.size());
			adapter.setInstantsListener(new RelatedPageListener(this));
			pager.setAdapter(adapter);
			pager.setCurrentItem(currentPosition,false);
			// Scrolls up when the same article was tapped or the page lands in slot 0, since
			// RelatedPageListener itself does not scroll.
			if((!TextUtils.isEmpty(currentKey)&&currentKey.equals(refKey)) || (currentPosition%pageCount==0)){
				scrollToTop(currentPosition);
			}
		}
		
	}

	/**
	 * Like the listener in initViews, but it leaves the scroll position as it is.
	 */
	class RelatedPageListener implements PagerViewAdapter.InstantsListener{
		final RelatedNewsClickListener parent;
		RelatedPageListener(RelatedNewsClickListener parent){
			this.parent = parent;
		}
		@Override
		public void doSome(int position) {
			showNews(position, position == currentPosition);
		}
	}

	/**
	 * Receives a body reply; the position doubles as the request code.
	 */
	class NewsContentCallback extends KeyedListener<String>{
		final int requestCode;
		final int position;
		final int slot;
		final NewsPagerFragment owner;
		NewsContentCallback(NewsPagerFragment owner,int requestCode, int position, int slot){
			super(requestCode);
			this.requestCode = requestCode;
			this.position = position;
			this.slot = slot;
			this.owner = owner;
		}

		@Override
		public void onResponse(final String content) {
			//只处理当前页的回调
			if(owner.currentPosition!=position)
				return;
			owner.setLoadingVisibility(false);
			// Parsing runs off the UI thread; the result comes back through the handler.
			new ContentParseThread(this, content).start();
		}

	}

	class ContentParseThread extends Thread{
		final NewsContentCallback callback;
		final String json;
		ContentParseThread(NewsContentCallback callback, String json){
			this.callback = callback;
			this.json = json;
		}
		@Override
		public void run() {
			// Parses the reply, fills oldNewsIds and contentCache, and posts message 2015.
			HashMap<String, Object>  item = NewsResponseParser.getJsonObject(json);
			try {
				String refId = (String) item.get("refid");
				String oldNewsId = (String) item.get("oldnewsid");
				String lang = (String) item.get("language");
				String content = NewsCache.formatNewsContnet((String) item.get("content"));
				if (!TextUtils.isEmpty(refId) && !TextUtils.isEmpty(oldNewsId))
					oldNewsIds.put(refId, oldNewsId);
				// An empty body sends no message, so the footer stays hidden.
				if (!TextUtils.isEmpty(content)) {
					contentCache.put(refId + "_" + lang, lang + "|"+ content);

					Message message = callback.owner.mHandler.obtainMessage();
					message.what = 2015;
					message.arg2 = callback.requestCode;
					message.getData().putString("key", refId + "_" + lang);
					message.obj = lang + "|" + content;
					callback.owner.mHandler.sendMessage(message);
				}
			}catch (Exception e){
				e.printStackTrace();
				// On any exception, such as a null parse result, the footer is shown on the UI
				// thread instead.
				callback.owner.mHandler.post(new ShowMoreLayoutRunnable(this));
			}
		}
	}

	/**
	 * Shows the footer of the callback's slot; the null checks cover holders that are not built
	 * yet.
	 */
	class ShowMoreLayoutRunnable implements Runnable{
		final ContentParseThread parent;
		ShowMoreLayoutRunnable(ContentParseThread parent){
			this.parent =parent;
		}
		@Override
		public void run() {
			if (parent.callback.owner.holders[parent.callback.slot] != null && parent.callback.owner.holders[parent.callback.slot].moreLayout != null)
				parent.callback.owner.holders[parent.callback.slot].moreLayout.setVisibility(View.VISIBLE);
		}
	}

	//超出容量时移除最早加入的项
	class BoundedLinkedHashMap extends LinkedHashMap{
		private int maxSize;

		public BoundedLinkedHashMap(int maxSize){
			this.maxSize = maxSize;
		}

		@Override
		public Object put(Object key, Object value) {
			if (size() >= maxSize) {
				List keys = new ArrayList(keySet());
				for (int i = 0; i < size() - maxSize + 1; i++) {
					remove(keys.get(i));
				}
			}
			return super.put(key, value);
		}
	}

}
