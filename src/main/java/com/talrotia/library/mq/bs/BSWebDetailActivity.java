/*
 * Shows the page named by the "url" intent extra in a WebView with back, forward and close
 * buttons, and sends links the page should not load itself to other apps or a custom tab. onCreate
 * reads the extra, applies the theme, inflates the layout and calls initView, which wires the
 * WebViewClient, the settings and the buttons; only then is the URL loaded and the layout shown.
 * With no URL the activity closes at once. Back navigation walks the WebView history before
 * finishing, and pause and resume are passed to the WebView.
 */
package com.talrotia.library.mq.bs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.MyWebView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.mq.setting.SettingHelper;

import app.talrotia.request.Logger;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import androidx.browser.customtabs.CustomTabsIntent;

public class BSWebDetailActivity extends AppCompatActivity {
	private MyWebView webView;
	private ImageView backButton,nextButton,closeButton;
	private View rootView;

	/**
	 * Starts empty and is replaced only by a non-empty "url" extra, so an empty value here means
	 * there is nothing to show.
	 */
	private String url = "";

	private void initView() {
		
		webView = (MyWebView) rootView.findViewById(ViewIds.webview);
		webView.setWebViewClient(new WebViewClient() {
			// The forward button is shown only when the WebView has forward history, rechecked
			// each time a page finishes loading.
			public void onPageFinished(WebView view, String url) {
				if(nextButton != null) {
					nextButton.setVisibility(webView.canGoForward() ? View.VISIBLE : View.INVISIBLE);
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug("test_link", "" + url);
				// Parses the query string so that a link such as "...?external=1" has a non-empty
				// "external" value and opens outside the WebView.
				UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
				if (url.startsWith("mailto:")) {
					Intent mailintent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					// Started and caught rather than queried first: from Android 11 a query sees no
					// mail app that the manifest does not declare.
					try {
						AuxiliaryUtil.getCurActivity().startActivity(mailintent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(BSWebDetailActivity.this,AuxiliaryUtil.getString(StringIds.no_related_app_msg),Toast.LENGTH_LONG).show();
					}
				} else if (url.startsWith("tel:")) {
					Intent telintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// Unlike mailto, this start is not wrapped in a try.
					AuxiliaryUtil.getCurActivity().startActivity(telintent);
				} else if (url.contains("BrightSmart_Portal/BrightSmart_asp/Admin/Home/doc.asp")) {
					Intent urlintent = new Intent();
					urlintent.setAction(Intent.ACTION_VIEW);
					urlintent.setData(Uri.parse(url));
					AuxiliaryUtil.getCurActivity().startActivity(urlintent);
				} else if (!TextUtils.isEmpty(sanitizer.getValue("external"))||url.contains("pdf")) {
					// external links and PDFs open in a custom tab
					new CustomTabsIntent.Builder().build().launchUrl(AuxiliaryUtil.getCurActivity(), Uri.parse(url));
				}
				else if(url.toLowerCase().startsWith("http")){
					// http and https pages, including "HTTP" in upper case, are loaded into this
					// WebView explicitly, because returning true above stops the default load.
					view.loadUrl(url);
				}
				else {
					Intent urlintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// Any other scheme is started only if some activity resolves it; otherwise the
					// user gets the no-related-app toast.
					if (getPackageManager().queryIntentActivities(urlintent, 0).size()>0){
						startActivity(urlintent);
					}else {
						Toast.makeText(BSWebDetailActivity.this,AuxiliaryUtil.getString(StringIds.no_related_app_msg),Toast.LENGTH_LONG).show();
					}
				}

				return true;
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setBlockNetworkImage(false);
		// Overview mode together with a wide viewport fits the page width to the screen.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Pinch zoom is on while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        webView.canGoBack();

		webView.setWebChromeClient(new WebChromeClient());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21, mixed content runs in compatibility mode.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		} 

		backButton = (ImageView)rootView.findViewById(ViewIds.back);
		nextButton = (ImageView)rootView.findViewById(ViewIds.next);
		// The forward button stays hidden until onPageFinished finds forward history.
		nextButton.setVisibility(View.INVISIBLE);
		closeButton = (ImageView)rootView.findViewById(ViewIds.close);
		if(backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back button follows the same rule as onBackPressed: step back while
					// history exists, otherwise close.
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			});
		}
		
		if(nextButton != null) {
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView != null && webView.canGoForward()) {
						webView.goForward();
					}
				}
			});
		}

		if(closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This reacts only above Android P, and only when the "Follow System" preference is true.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P&&SettingHelper.getSetupPref().getBoolean("Follow System", false)){
			switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
				case Configuration.UI_MODE_NIGHT_YES:
					// The background changes and the activity is recreated only when the colour
					// actually differs, so a configuration change that keeps the same night mode
					// does not rebuild the screen and reload the page.
					if (SettingHelper.bgColor != SettingHelper.DARK){
						SettingHelper.changeBgColor(SettingHelper.DARK);
						recreate();
					}
					break;
				case Configuration.UI_MODE_NIGHT_NO:
					if (SettingHelper.bgColor != SettingHelper.WHITE){
						SettingHelper.changeBgColor(SettingHelper.WHITE);
						recreate();
					}
					break;
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URL is taken only when the extras exist and hold a non-empty "url" string.
		if (getIntent() != null && getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("url"))) {
			url = getIntent().getExtras().getString("url");
		}
        // The theme is applied before the layout is inflated, and initView runs before any load,
        // so the link routing is already in place for the first page.
        AppUtil.setTheme(this,false);
		rootView = getLayoutInflater().inflate(LayoutIds.bs_webview_ad_activity_layout, null,false);
		initView();
		if(!TextUtils.isEmpty(url)) {
			Logger.debug("test_link",""+url);
			webView.loadUrl(url);
			setContentView(rootView);
		} else {
			// With no URL the activity finishes without ever calling setContentView.
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(webView != null) {
			// The WebView is paused together with the activity.
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(webView != null) {
			webView.onResume();
		}
	}
}
