/*
 * Shows news article HTML in a WebView subclass that rewrites the markup before loading it.
 * loadArticleData either wraps the body in a header template, swapping image sources for lazy
 * placeholders and injecting script tags, or, for news id 7, adds style blocks before and after
 * the body and widens oversized image widths. When a stock listener is set, bracketed stock codes
 * first become clickable spans. Those spans call the JavaScriptInterface under the name talrotia,
 * which moves to the main thread and passes the code to the StockClickListener. The chrome client
 * shows full-screen video in a FullscreenDialog, and the view client sends mailto links to an
 * email intent and tracks load state.
 */
package com.talrotia.android.tablenews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;

import account.NewsCache;

import app.talrotia.request.Logger;

import app.resources3.StringIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleWebView extends WebView {
    private static final Pattern imageWidthPattern = Pattern.compile("width: (0|1|2|3|4|5|6|7|8|9|){3,10}px");
    private static final Pattern bodyPattern = Pattern.compile("<body>(.+?)</body>");
    /**
     * Five ASCII digits inside ASCII or full-width parentheses, e.g. "(00700)" or "（00700）".
     */
    private static final Pattern stockCode5DigitPattern = Pattern.compile("[\\(（][\\d]{5}[）\\)]");
    /**
     * Six digits after one of 深, 滬 or 沪 and one of three colon forms, e.g. "(滬:600000)".
     */
    private static final Pattern stockCodeWithMarketPattern = Pattern.compile("[\\(（][深滬沪][:：﹕][\\d]{6}[）\\)]");
    /**
     * Six digits with an optional SH: or SZ: prefix, e.g. "(SH:600000)" or "(600000)".
     */
    private static final Pattern stockCodePattern = Pattern.compile("[\\(（]((SH|SZ)[:：﹕])?[\\d]{6}[）\\)]");
    /**
     * Group 1 is the whole input and group 2 is a run of five or six digits with a non-digit on
     * each side, so "(00700)" gives group 2 "00700"; the $1 and $2 in buildStockSpan refer to
     * these groups.
     */
    private static final Pattern codeDigitsPattern = Pattern.compile("(.*[^\\d]+([\\d]{5,6})[^\\d]+.*)");
    private static final Pattern imgSrcPattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
    private static final Pattern imgTagSrcPattern = Pattern.compile("<img[^>]+(src)\\s*=\\s*['\"][^'\"]+['\"][^>]*>");
    private static final Pattern iframeSrcPattern = Pattern.compile("<iframe[^>]+(src)\\s*=\\s*['\"][^'\"]+['\"][^>]*>");
    private static final Pattern videoSrcPattern = Pattern.compile("<video[^>]+(src)\\s*=\\s*['\"][^'\"]+['\"][^>]*>");
    private static final Pattern anchorHrefPattern = Pattern.compile("\\<a\\s*[^\\<\\>]*(href=\"([^\\\"]*))\"\\s*[^\\<\\>]*>");

    /**
     * Weak so this view does not keep its context alive; readers check for null before use.
     */
    private WeakReference contextRef;
    private FullscreenDialog fullscreenDialog;
    private String lang = "TC";
    private String paramJson;

    /**
     * Final HTML passed to loadDataWithBaseURL, kept from the last loadArticleData call.
     */
    private String content = "";
    /**
     * Last value reported by onProgressChanged, in the WebView's 0 to 100 range.
     */
    private int progress = 0;
    /**
     * Set by stopLoading and cleared by onPageStarted.
     */
    private boolean stopped = false;
    /**
     * Cleared on every page start and set by any resource error, so it covers only the current
     * load.
     */
    private boolean loadError = false;
    /**
     * Guards onPause and onResume so each super call runs only on a real change of state.
     */
    private boolean paused = false;
    private boolean pageFinished = false;

    private int textSize = 20;
    /**
     * True when the last over-scroll hit an edge; onTouchEvent reads it to decide whether a parent
     * may take over a drag.
     */
    private boolean overScrolled = false;

    private StockClickListener stockClickListener;

    private String buildStockSpan() {
        // Used as a regex replacement with codeDigitsPattern: $1 becomes the whole bracketed code
        // as link text and $2 becomes the bare digits passed to clickedOnStockSpinClicked on the
        // talrotia interface.
        return "<span style=\"color:#0079FF;  font-size:95%%;\" " + "onclick=\"talrotia.clickedOnStockSpinClicked('$2');\">" + "$1</span>";
    }

    /**
     * Walks up through the ancestors until it reaches a pager, list, grid or scroll container and
     * returns it. It returns null when the chain ends in a null parent, and returns the first
     * parent that is not a View, such as the window root, when no such container is found.
     */
    private ViewParent findParentToIntercept(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent == null) return viewParent;
        if (!(viewParent instanceof ViewPager || viewParent instanceof AbsListView || viewParent instanceof ScrollView || viewParent instanceof HorizontalScrollView || viewParent instanceof GridView)) {
            if ((viewParent instanceof View)) return findParentToIntercept((View) viewParent);
            else return viewParent;
        } else return viewParent;
    }

    /**
     * Collects the full text of each non-overlapping match in order, duplicates included; an input
     * with no match gives an empty, mutable list.
     */
    private List findAllMatches(String s, Pattern pattern) {
        List matches = new ArrayList();
        Matcher matcher = pattern.matcher(s);
        while (matcher.find())
            matches.add(matcher.group());

        return matches;
    }

    /**
     * Sets up the chrome client, view client and settings once at construction. The textSize of 22
     * is only a starting value, because refreshFontSize later replaces it with the cached size.
     */
    private void init(Context context) {
        contextRef = new WeakReference<>(context);
        textSize = 22;
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setupChromeClient();
        setupWebClient(context);
        setupWebSettings(context);
        setBackgroundColor(0xffffffff);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Builds an ACTION_SEND intent of type message/rfc822: the address goes in as a one-element
     * array, while CC goes in as a single string.
     */
    public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * Finds codes in a newline-free copy but replaces them in the original string, so a code
     * broken by a line break is matched yet left unchanged. Six-digit forms are searched only when
     * the A-share quote type is not none, and the plain SH/SZ form only for English.
     */
    private String linkifyStockCodes(String s) {
        String stripped = stripNewlines(s);
        List codes = findAllMatches(stripped, stockCode5DigitPattern);
        if (!ConfigurationUtils.isAShareQuoteTypeNone()) {
            //search for 6 digit codes having market prefix
            codes.addAll(findAllMatches(stripped, stockCodeWithMarketPattern));
            //search for 6 digit codes with optional SH/SZ prefix in English
            if (lang.equalsIgnoreCase("EN")) {
                codes.addAll(findAllMatches(stripped, stockCodePattern));
            }
        }

        //extract the 5 or 6 digits code
        Map codeMap = new LinkedHashMap();
        Iterator iterator = codes.iterator();
        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            Matcher m = codeDigitsPattern.matcher(item);
            // The ternary gives "" when group 2 is absent, so such an item goes to the else
            // branch.
            String code = m.find() ? m.group(2) : "";
            // Six-digit codes are linked only when checkCodevalid returns 1 or 2. Five-digit codes
            // are always linked, e.g. "(00700)" becomes a span showing "(00700)" that passes
            // '00700'.
            if (code != null && code.length() == 6) {
                //check if the code is valid
                int validity = LibUiUtils.checkCodevalid(code);
                if (validity == 1 || validity == 2) {
                    String replacement = codeDigitsPattern.matcher(item).replaceAll(buildStockSpan());
                    codeMap.put(item, replacement);
                }
            } else {
                String replacement = codeDigitsPattern.matcher(item).replaceAll(buildStockSpan());
                codeMap.put(item, replacement);
            }
        }

        Iterator iteratorCodeMap = codeMap.entrySet().iterator();
        while (iteratorCodeMap.hasNext()) {
            Map.Entry entry = (Map.Entry) iteratorCodeMap.next();
            // String.replace swaps every occurrence of the bracketed text, so repeated codes are
            // all linked in one pass.
            s = s.replace((CharSequence) entry.getKey(), (CharSequence) entry.getValue());
        }

        return s;
    }

    private static String stripNewlines(String s) {
        return s.replace("\n", "").replace("\r", "");
    }

    // Replaces image sources with a placeholder so the real source is loaded lazily by blazy.js
    private String injectLazyImages(String s) {
        // The matcher scans the string as it was passed in, so rewriting s inside the loop does
        // not shift the scan.
        Matcher m = imgTagSrcPattern.matcher(s);

        while (m.find()) {
            // imgTagSrcPattern has one group, so groupCount() is 1 and only group 0, the whole
            // tag, is visited.
            for (int i = 0; i < m.groupCount(); ++i) {
                String value = m.group(i);
                if (value != null && value.contains("src")) {
                    // Every "src" in the tag is rewritten, so <img src="a.jpg"> becomes an img
                    // with the placeholder src, class b-lazy and data-src="a.jpg"; the same tag
                    // text elsewhere in s changes too.
                    String replacement = value.replace("src", " src=\"data:image/gif;base64,R0lGODlhAQABAAAAACH5BAEKAAEALAAAAAABAAEAAAICTAEAOw==\" class=\"b-lazy\" data-src");
                    s = s.replace(value, replacement);
                }
            }
        }

        return s;
    }

    private void setupChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                // Ending the custom view closes the dialog, whose dismiss listener then calls
                // onCustomViewHidden.
                if (ArticleWebView.this.fullscreenDialog != null) {
                    ArticleWebView.this.fullscreenDialog.dismiss();
                }

                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                ArticleWebView.this.progress = newProgress;
            }

            @Override
            public void onShowCustomView(final View view, final CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (view != null) {
                    final Context context = ArticleWebView.this.getContext();
                    if (context != null) {
                        if (ArticleWebView.this.fullscreenDialog == null) {
                            ArticleWebView.this.fullscreenDialog = new FullscreenDialog(context);
                        }

                        ArticleWebView.this.fullscreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                callback.onCustomViewHidden();
                            }
                        });
                        ArticleWebView.this.fullscreenDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                if (ArticleWebView.this.fullscreenDialog != null) {
                                    ArticleWebView.this.fullscreenDialog.setContentView(view);
                                }

                            }
                        });
                        ArticleWebView.this.fullscreenDialog.show();
                    }
                }

            }
        });
    }

    private String scaleImageWidths(String s) {
        // Matches are found in a newline-free copy and collected into a map to drop duplicates.
        // Each width is then converted with dip2px and, when it exceeds LibUiUtils.displayHeight,
        // every copy of it is replaced.
        List imageWidths = findAllMatches(stripNewlines(s), imageWidthPattern);
        Map imageWidthMap = new LinkedHashMap();
        Iterator iteratorImageWidth = imageWidths.iterator();

        while (iteratorImageWidth.hasNext()) {
            String width = (String) iteratorImageWidth.next();
            imageWidthMap.put(width, width);
        }

        iteratorImageWidth = imageWidthMap.entrySet().iterator();

        while (iteratorImageWidth.hasNext()) {
            Map.Entry entry = (Map.Entry) iteratorImageWidth.next();
            String newValue = ((String) entry.getKey()).replace("width: ", "").replace("px", "");
            if (LibUiUtils.dip2px(LibUiUtils.appContext, StringUtil.parseFloat(newValue)) > LibUiUtils.displayHeight) {
                // The key holds only letters, digits, a colon and a space, so as a regex it
                // matches itself literally, e.g. "width: 800px" becomes "width: 100% !important"
                // when 800 dip is larger than displayHeight.
                s = s.replaceAll((String) entry.getKey(), "width: 100% !important");
            }
        }

        return s;
    }

    private void setupWebClient(final Context context) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Logger.debug("ArticleWebView", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page-finished flag is set before the font refresh and the settings pass run.
                ArticleWebView.this.pageFinished = true;
                ArticleWebView.this.refreshFontSize();
                // Settings are applied again once the page has finished, and the JavaScript
                // interface is added again under the same "talrotia" name.
                ArticleWebView.this.setupWebSettings(context);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load resets the error, finished and stopped flags, so they describe only
                // the current page.
                ArticleWebView.this.loadError = false;
                ArticleWebView.this.pageFinished = false;
                ArticleWebView.this.stopped = false;
                ArticleWebView.this.refreshFontSize();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ArticleWebView.this.loadError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This older callback ignores the handling result, so only mailto links take
                // effect; returning true keeps the WebView from navigating.
                try {
                    ArticleWebView.this.OverrideUrlHandling(url);
                } catch (Exception ignored) {
                }

                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // A false result means the link was not mailto or could not be handled, so it
                    // is opened by an ACTION_VIEW intent through the setup context. Returning true
                    // keeps every link out of this WebView, and any exception is dropped.
                    if (request != null && request.getUrl() != null && !ArticleWebView.this.OverrideUrlHandling(request.getUrl().toString())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                        context.startActivity(intent);
                    }
                } catch (Exception ignored) {
                }

                return true;
            }
        });
    }

    private void setupWebSettings(Context context) {
        WebSettings settings = super.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This second cache mode replaces LOAD_DEFAULT set two lines above, so cache-else-network
        // is the mode in effect.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // JavaScript must be on for the injected scripts and the talrotia bridge to work.
        settings.setJavaScriptEnabled(true);
        // The page scripts call the Java methods below through the name "talrotia", as in the stock
        // span's onclick handler.
        addJavascriptInterface(new ArticleWebView.JavaScriptInterface(context), "talrotia");
    }

    /**
     * Returns true only for a mailto link handled while the context is still alive. Any other URL,
     * a cleared context or any exception gives false.
     */
    protected boolean OverrideUrlHandling(String url) {
        try {
            if (contextRef != null) {
                Context context = (Context) contextRef.get();
                if (context != null) {
                    if (url.startsWith("mailto:")) {
                        MailTo mt = MailTo.parse(url);
                        // MailTo.parse splits the link into recipient, subject, body and CC for
                        // the email intent.
                        Intent i = newEmailIntent(context.getApplicationContext(), mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        context.startActivity(i);
                        return true;
                    }

                    return false;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Both replacements depend on the literal tags "<body>" and "</body>", so the body tag must
     * not have attributes yet when this runs.
     */
    public String addJsLibToScript(String s) {
        // jQuery, blazy and the album script go before the body so they exist while it loads;
        // talrotia.js goes after the body so it runs once the content is in place.
        return s.replace("<body>", "<script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script><script src=\"file:///android_asset/html/blazy.js\" type=\"text/javascript\"></script><script src=\"file:///android_asset/html/album_js_aos.js\" type=\"text/javascript\"></script><body>")
                .replace("</body>", "</body><script src=\"file:///android_asset/html/talrotia.js\" type=\"text/javascript\"></script>");
    }

    @Override
    public void destroy() {
        if (this.fullscreenDialog != null) {
            if (this.fullscreenDialog.isShowing()) {
                this.fullscreenDialog.dismiss();
            }

            this.fullscreenDialog = null;
        }

        this.stopLoading();
        this.setWebChromeClient((WebChromeClient) null);
        this.setWebViewClient((WebViewClient) null);

        ViewParent viewParent = this.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(this);
        }

        this.removeAllViews();
        this.clearHistory();
        this.freeMemory();
        this.clearCache(true);
        super.destroy();
    }

    @Override
    @Deprecated
    public WebSettings getSettings() {
        return super.getSettings();
    }

    /**
     * Stock codes are linked only when a StockClickListener is already set, so
     * setOnStockClickableElementClickedListener must be called before this to get clickable codes.
     * A null data string loads as an empty page.
     */
    public void loadArticleData(Context context, String data, int news_id) {
        if (data == null) {
            data = "";
        }

        if (stockClickListener != null) {
            data = linkifyStockCodes(data);
        }

        // News id 7 skips the header template, lazy images and script injection. It widens large
        // image widths and puts iframe and video styles before the data and image styles after it.
        if (news_id == 7) {
            data = scaleImageWidths(data);
            data = ("<style>" + LibUiUtils.getString(StringIds.com_talrotia_content_webstyle_iframe) + LibUiUtils.getString(StringIds.com_talrotia_content_webstyle_video) + "</style>") + data+("<style>"+ LibUiUtils.getString(StringIds.com_talrotia_content_webimgstyle)+"</style>");
            content = data;
        } else {
            // The header resource must contain the [body-content] placeholder and a plain <body>
            // tag.
            content = context.getString(StringIds.htmlHeader);
            content = content.replace("[body-content]", data);
            content = injectLazyImages(content);
            content = addJsLibToScript(content);
            content = content.replace("<iframe", "<iframe allowfullscreen");
            // Runs after addJsLibToScript, because once the body tag has a style attribute the
            // literal "<body>" that the script injection looks for is gone.
            content = content.replace("<body>", "<body style=\"background-color:transparent;word-wrap:break-word;\">");
        }

        this.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", (String) null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // let the view grow to the full height of its content
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedX or clampedY is true when the content could not scroll further on that axis.
        this.overScrolled = clampedX || clampedY;
    }

    @Override
    public void onPause() {
        if (!this.paused) {
            this.paused = true;
            super.onPause();
        }

    }

    @Override
    public void onResume() {
        if (this.paused) {
            super.onResume();
            this.paused = false;
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent viewParent = this.findParentToIntercept(this);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.overScrolled = false;
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(this.overScrolled ? !this.overScrolled : true);
                }
                break;
            default:
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        return super.onTouchEvent(event);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Applies the cached text size only while the weakly held context is still alive; it runs on
     * every page start and finish.
     */
    public void refreshFontSize() {
        if (contextRef != null) {
            Context context = (Context) contextRef.get();
            if (context != null) {
                this.setTextSize();
            }
        }
    }

    @Override
    public void reload() {
        // clearCache(true) also deletes disk cache files, so the reload fetches fresh content.
        this.clearCache(true);
        super.reload();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setEnableCache(boolean enable) {
        // In WebSettings, 1 is LOAD_CACHE_ELSE_NETWORK and 2 is LOAD_NO_CACHE.
        this.getSettings().setCacheMode(enable ? 1 : 2);
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * The listener is not stored; it is called at once, and only when paramJson already holds a
     * value.
     */
    public void setOnGetParamJsonJSInterfaceFoundListener(ArticleWebView.OnParamJsonFoundListener listener) {
        if (this.paramJson != null) {
            listener.onParamJsonFound(this.paramJson);
        }

    }

    public void setOnStockClickableElementClickedListener(ArticleWebView.StockClickListener listener) {
        this.stockClickListener = listener;
    }

    public void setTextSize() {
        this.textSize = NewsCache.getContentSize();
        // Maps the cached size to a percent zoom with 18 as 100%: a size of 22 gives round(26 *
        // 100 / 22) = 118, and 14 gives 82.
        int zoom = (int) Math.round((double) (this.textSize + 4) * 1.0D * 100.0D / 22.0D);
        this.getSettings().setTextZoom(zoom);
        this.requestLayout();
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        this.stopped = true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    public void setOnWebViewLoadingListener(ArticleWebView.WebViewLoadingListener listener) {
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.webViewStyle);
        this.init(context);
    }

    public interface OnParamJsonFoundListener {
        void onParamJsonFound(String paramJson);
    }

    public interface StockClickListener {
        void OnStockBuyClicked(String code);

        void OnStockSellClicked(String code);

        void OnStockCodeClicked(String code);
    }

    public interface WebViewLoadingListener {
    }

    /**
     * Hosts the WebView's full-screen custom view in a black, full-screen container and forces
     * landscape while showing and portrait on dismiss, when its context is an Activity.
     */
    private static class FullscreenDialog extends Dialog {
        private FrameLayout container;
        private WeakReference contextRef;

        private FullscreenDialog(Context context) {
            super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            this.contextRef = new WeakReference<>(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.container = new FrameLayout(context);
            this.container.setBackgroundColor(Color.BLACK);
            // super.setContentView is used so the container becomes the dialog's content, because
            // the override below only swaps children inside the container.
            super.setContentView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        private void applyFullscreenLayout() {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = this.getWindow();
            if (window != null) {
                // Clearing bit 2 removes background dimming.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                lp.copyFrom(window.getAttributes());
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.horizontalMargin = 0.0F;
                lp.verticalMargin = 0.0F;
                lp.gravity = Gravity.CENTER;
                // -3 is every bit except the value 2.
                lp.flags &= -3;
                window.setAttributes(lp);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

        }

        @Override
        public void dismiss() {
            // The orientation is reset only when the dialog is actually showing, so repeated
            // dismiss calls do nothing.
            if (this.isShowing()) {
                if (this.contextRef != null) {
                    Context context = (Context) this.contextRef.get();
                    if (context instanceof Activity) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

                super.dismiss();
            }

        }

        @Override
        public void setContentView(View view) {
            // Replaces any earlier view, so the container always holds just the latest custom
            // view, stretched to fill it.
            if (this.container != null) {
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                this.container.removeAllViews();
                this.container.addView(view);
            }

        }

        @Override
        public void show() {
            if (!this.isShowing()) {
                // The window layout is applied before super.show so the dialog opens full screen.
                this.applyFullscreenLayout();
                if (this.contextRef != null) {
                    Context context = (Context) this.contextRef.get();
                    if (context instanceof Activity) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }

                super.show();
            }

        }
    }

    /**
     * Its methods are called from page JavaScript under the name talrotia, which the WebView runs
     * off the main thread, so each one sends the listener call to the main thread.
     */
    public class JavaScriptInterface {
        private final List fullWidthDigits = Arrays.asList("０", "１", "２", "３", "４", "５", "６", "７", "８", "９");
        private WeakReference contextRef;

        JavaScriptInterface(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        /**
         * Swaps each full-width digit for its index in the list, which equals its ASCII value. One
         * replace changes every copy of that digit, e.g. "０７０" becomes "070" after two
         * replacements.
         */
        private String decodeFullWidthDigits(String s) {
            int len = s.length();

            for (int i = 0; i < len; ++i) {
                if (s.length() > i) {
                    int index = this.fullWidthDigits.indexOf(String.valueOf(s.charAt(i)));
                    if (index >= 0) {
                        s = s.replace((String) this.fullWidthDigits.get(index), String.valueOf(index));
                    }
                }
            }

            return s;
        }

        @JavascriptInterface
        @Keep
        public void clickedOnStockSpinClicked(String code) {
            final String c = this.decodeFullWidthDigits(code);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (ArticleWebView.this.stockClickListener != null) {
                        ArticleWebView.this.stockClickListener.OnStockCodeClicked(c);
                    }

                }
            };
            // Calls off the main thread are posted to this view's handler, and main-thread calls
            // run at once; the listener is checked when the Runnable runs, so one cleared in
            // between is skipped.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ArticleWebView.this.post(r);
            } else {
                r.run();
            }

        }

        @JavascriptInterface
        @Keep
        public void clickedOnStockBuyClicked(String code) {
            // Same thread handling as clickedOnStockSpinClicked, sent to OnStockBuyClicked.
            final String c = this.decodeFullWidthDigits(code);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (ArticleWebView.this.stockClickListener != null) {
                        ArticleWebView.this.stockClickListener.OnStockBuyClicked(c);
                    }

                }
            };
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ArticleWebView.this.post(r);
            } else {
                r.run();
            }

        }

        @JavascriptInterface
        @Keep
        public void clickedOnStockSellClicked(String code) {
            // Same thread handling as clickedOnStockSpinClicked, sent to OnStockSellClicked.
            final String c = this.decodeFullWidthDigits(code);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (ArticleWebView.this.stockClickListener != null) {
                        ArticleWebView.this.stockClickListener.OnStockSellClicked(c);
                    }

                }
            };
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ArticleWebView.this.post(r);
            } else {
                r.run();
            }

        }
    }
}
