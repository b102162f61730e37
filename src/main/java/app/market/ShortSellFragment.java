/*
 * Fragment that shows a single web page in a MyWebView, taking its URL from a string resource.
 * onCreateView inflates the layout, and initView sets up the web view and reads the URL.
 * sendRequest then loads that URL through mHandler, and the loading indicator is hidden when a
 * page finishes. A refresh scrolls back to the top and requests the page again, and pause and
 * resume are passed on to the web view.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.resources.StringIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyWebView;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

public class ShortSellFragment extends RefreshContentFragment {
    private MyWebView webView;
    private String url;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View view){
        webView = (MyWebView)view.findViewById(ViewIds.mywebview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        // Links open inside this same view instead of being handed to another app, and every
        // finished page, including ones reached by following a link, hides the loading indicator.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                setLoadingVisibility(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true; // don't use the default out searcher or i.e.
            }

        });
        // sendRequest loads this URL and skips the load while it is still null.
        url = LibUiUtils.getString(StringIds.com_talrotia_market_short_sell_url);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.com_talrotia_market_short_sell,null);
        initView(view);
        return createView(view);

    }

    @Override
    public void sendRequest(boolean inbackground) {
        // The load runs through mHandler instead of on the caller's thread, and the inbackground
        // flag is not used.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(url!=null){
                    webView.loadUrl(url);
                }
            }
        });

    }


    @Override
    public void _refreshUI(Message msg) {
    }

    @Override
    public boolean refreshChildAndScrollTop(){
        // Only when the page is scrolled down does this jump to the top, reload, and report true;
        // at the top it returns false and does nothing.
        if(webView.getScrollY()!=0){
            webView.scrollTo(0, 0);
            performRequest(true);
            return true;
        }else{
            return false;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView is null until onCreateView has run initView, so the pause and resume calls are
        // skipped before then.
        if(webView!=null)
            webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView!=null)
            webView.onResume();
    }
}
