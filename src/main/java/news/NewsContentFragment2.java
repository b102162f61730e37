/*
 * Fragment showing one news item per page of a ViewPager, with three page views reused for all
 * items. Paging or instantiating a page binds its headline and time, and only the current item
 * gets a fresh WebView. Bodies come from contentCache or, when missing, from a request whose
 * FeatureRequestCallback and FeatureFetchThread fill the cache and send message 2015 back to
 * _refreshUI. setData must supply the list and start index before onCreateView, because initViews
 * sizes the adapter from newsList.
 */
package news;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import account.NewsCache;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.ui.pager.PagerViewAdapter;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsContentFragment2 extends RefreshContentFragment {
	private ViewPager viewPager;
	private final int pageCount = 3;
	private List pageViews = new ArrayList<View>();
	private PagerViewAdapter pagerAdapter;
	private LayoutInflater inflater;
	private String styleHeader, imgStyle;
	public int currentIndex;
	private WebView webView;
	private String requestUrl, urlPrefix;
	private String languageCode;
	public ArrayList newsList;
	/**
	 * Body HTML keyed by news id; FeatureFetchThread writes it off the main thread, bindNewsItem
	 * reads it, and onDestroyView empties it.
	 */
	private HashMap contentCache = new HashMap<String, String>();

	/**
	 * Headline that arrived with the latest fetched body, held until _refreshUI applies it to the
	 * current page.
	 */
	private String pendingHeadline;
	private ItemViews[] itemViews;
	/**
	 * Formatted body of the last feature that arrived, with <p> tags removed; sharing does nothing
	 * while it is null.
	 */
	public String featureContent;

	private class ItemViews {
		TextView headlineView, timestampView;
		LinearLayout contentLayout;
	}

	// Accessors used by FeatureFetchThread
	static HashMap getContentCache(NewsContentFragment2 fragment) {
		return fragment.contentCache;
	}

	static void setPendingHeadline(NewsContentFragment2 fragment, String headline) {
		fragment.pendingHeadline = headline;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		viewPager = new ViewPager(LibUiUtils.appContext);
		initViews();
		return createView(viewPager);
	}

	private void initViews() {
		pageViews.clear();
		itemViews = new ItemViews[pageCount];

		for (int i = 0; i < pageCount; i++) {
			View pageView = inflater.inflate(LayoutIds.com_talrotia_news_webview_content, null);
			itemViews[i] = new ItemViews();
			itemViews[i].headlineView = (TextView) pageView
					.findViewById(ViewIds.headline);

			itemViews[i].timestampView = (TextView) pageView
					.findViewById(ViewIds.timestamp);
			itemViews[i].timestampView.setPadding(0, 0, 0, (int)(LibUiUtils.scaleFactor * 12 * LibUiUtils.getResize()));
			itemViews[i].contentLayout = (LinearLayout) pageView
					.findViewById(ViewIds.content_ll);
			LibUiUtils.setTextSize(itemViews[i].timestampView, NewsCache.getDateSize());
			LibUiUtils.setTextSize(itemViews[i].headlineView, NewsCache.getHeadLineSize());
			pageViews.add(pageView);
		}
		pagerAdapter = new PagerViewAdapter(pageViews, newsList.size());
		pagerAdapter.setInstantsListener(new PagerViewAdapter.InstantsListener() {
			@Override
			public void doSome(int position) {
				// Only the current position gets a WebView and may start a request; neighbouring
				// pages get their text only.
				bindNewsItem(position, position == currentIndex);

			}
		});
		viewPager.setAdapter(pagerAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// currentIndex is updated before binding, so bindNewsItem treats this page as
				// current and builds its WebView.
				if (currentIndex != position) {
					currentIndex = position;
					bindNewsItem(position, true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The web style template is filled with the feature font size and the line spacing;
		// loadContent puts it before the body and the image style after it.
		styleHeader = "<style>"
				+ String.format(
						LibUiUtils.getString(StringIds.com_talrotia_content_webstyle),
						1.0 * NewsCache.getFeatureFontSize(),
						NewsCache.getLineSpace()) + "</style>";
		imgStyle = "<style>"
				+ LibUiUtils.getString(StringIds.com_talrotia_content_webimgstyle)
				+ "</style>";
		urlPrefix = LibUiUtils
				.getString(app.resources.StringIds.com_talrotia_news_feature_content);

		// English gives en, simplified gives sc, and anything else gives tc; the code is appended
		// to both request and share URLs.
		if (SettingLibHelper.checkLan(SettingLibHelper.ENG))
			languageCode = "en";
		else if (SettingLibHelper.checkLan(SettingLibHelper.SC))
			languageCode = "sc";
		else
			languageCode = "tc";
		viewPager.setCurrentItem(currentIndex, false);
	}

	private void loadContent(WebView webView, String content) {
		// A null base URL with the html type and utf-8 encoding renders the wrapped string
		// directly.
		webView.loadDataWithBaseURL(null, styleHeader + content + imgStyle,
				"text/html", "utf-8", null);
	}

	private void bindNewsItem(int index, boolean load) {
		if (newsList == null)
			return;
		HashMap newsInfo = (HashMap) newsList.get(index);
		String headline = (String) newsInfo.get("hl");
		String timestamp = (String) newsInfo.get("timestamp");
		timestamp = NewsCache.formatTime(timestamp);

		// Three page views serve all items, so index 4 uses slot 1, the same slot as index 1 and
		// index 7.
		int i = index % pageCount;
		itemViews[i].headlineView.setText(headline);

		itemViews[i].timestampView.setText(timestamp);

		itemViews[i].contentLayout.removeAllViews();
		// Each time the current item is bound, a new WebView replaces whatever the slot held, and
		// the webView field then points at it.
		if(index == currentIndex){
			webView = new WebView(LibUiUtils.currentActivity);
			webView.setVerticalScrollBarEnabled(false);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			final WebSettings webSettings = webView
					.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
	
			webSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			itemViews[i].contentLayout.addView(webView);
		}
		String newsId = (String) newsInfo.get("newsid");
		// A cached body is shown without any request, but only on the current page, since only
		// that page has a WebView.
		if (contentCache.get(newsId) != null) {
			String content = (String) contentCache.get(newsId);
			if (index == currentIndex) {

				loadContent(webView, content);
			}
		} else if (load) {
			
			// load is true only when index equals currentIndex, so webView here is the one just
			// created; it is blanked while the request runs.
			webView.loadUrl("about:blank");

			// For news id 123 in English, the URL is the prefix followed by
			// 123&lang=en&product=trade.
			requestUrl = urlPrefix + newsId + "&lang=" + languageCode;

			requestUrl = requestUrl + "&product=trade";
			
			setLoadingVisibility(true);
			// The item index is the request code, and it comes back as arg2 in message 2015.
			RequestCommand.send4StringData(new FeatureRequestCallback(this, index), null, requestUrl,
					"");

		}

	}

	@Override
	public void performRequest(boolean changeLanguage) {
		if (LibUiUtils.getmRetry() != null)
			LibUiUtils.getmRetry().retryFinish();

	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}	

	@Override
	public void _refreshUI(Message msg) {
		int type = msg.what;
		switch (type) {
		case 2015:
			if (itemViews == null)
				return;
			// A body for a page the user has already left is cached but not displayed; the next
			// bind of that page reads it from contentCache.
			if (currentIndex == msg.arg2) {
				if (pendingHeadline != null) {
					// The fetched headline replaces both the one on screen and the one stored in
					// the list entry.
					itemViews[currentIndex % pageCount].headlineView
							.setText(pendingHeadline);
					((HashMap) newsList.get(currentIndex)).put("hl",
							pendingHeadline);
					pendingHeadline = null;
				}
				loadContent(webView, (String) msg.obj);
			}
			String content = NewsCache.formatNewsContnet((String) msg.obj);
			// replace removes every <p>, not only the leading one, so <p>a<p>b becomes ab.
			if (content.startsWith("<p>")) {
				content = content.replace("<p>", "");
			}
			featureContent = content;
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        pageViews.clear();
        // With these nulled, a later bindNewsItem or message 2015 returns early.
        newsList = null;
        contentCache.clear();
        itemViews = null;
	}

	@Override
	public void sendRequest(boolean changeLanguage) {

	}

	public void setData(ArrayList items, int index, boolean hasAd) {
		newsList = items;
		currentIndex = index;
	}

	/**
	 * Applies the font sizes chosen in the font popup to the three page views' headline and date.
	 */
	public void setFontLine() {
		for (int i = 0; i < pageCount; i++) {
			LibUiUtils.setTextSize(itemViews[i].timestampView, NewsCache.getDateSize());
			LibUiUtils.setTextSize(itemViews[i].headlineView, NewsCache.getHeadLineSize());
		}
	}

	/**
	 * Shares the current feature with its headline and the link of its body; nothing is shown until
	 * the body has arrived.
	 */
	public void getShareFunctionData(View v) {
		HashMap newsInfo = (HashMap) newsList.get(currentIndex);
		if (featureContent == null)
			return;
		NewsCache.showShareInterface(LibUiUtils.currentActivity, v, newsInfo, (String) newsInfo.get("hl"),
				urlPrefix + newsInfo.get("newsid") + "&lang=" + languageCode);
	}
}
