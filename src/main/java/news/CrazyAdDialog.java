/*
 * Shows a full-page advertisement in a WebView dialog that cannot be cancelled. The constructor
 * inflates the layout, binds the views, configures the WebView and loads the full-page
 * advertisement URL. When the first page finishes loading, the close button is hidden behind a
 * seconds countdown, and it appears once the countdown ends; tapping it dismisses the dialog. Link
 * taps are sent to the dialer, mail apps, an in-app web activity, Custom Tabs or other apps,
 * depending on the URL. Plain http(s) links stay in the WebView. A failed main-frame load
 * dismisses the dialog.
 */
package news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.bs.BSWebDetailActivity;

import app.talrotia.request.Logger;
import app.talrotia.request.StatusBarUtil;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import androidx.browser.customtabs.CustomTabsIntent;

public class CrazyAdDialog extends AlertDialog {
    private WebView webView;
    private ImageView closeButton, backButton, nextButton;
    private TextView closeText;
    /**
     * Length of the close countdown in seconds. A value of 1 or less shows the close button as
     * soon as the first page finishes.
     */
    private int countdownSeconds = 6;

    /**
     * Stays null until the first page finishes. onPageFinished creates a timer only while this is
     * null, so later navigations inside the ad do not restart the countdown.
     */
    private CountDownTimer countDownTimer;
    private View contentView;
    public CrazyAdDialog(Context context, int theme) {
        super(context, theme);
        setupDialog(context);
    }
    public CrazyAdDialog(Context context, int theme, int countdownSeconds) {
        super(context, theme);
        setupDialog(context);
        // This is assigned after setupDialog has started the load, which works because the field
        // is only read when onPageFinished fires.
        this.countdownSeconds = countdownSeconds;
        StatusBarUtil.setDialogColor(CrazyAdDialog.this);
    }
    private void setupDialog(Context context) {
        // Neither the back key nor an outside touch closes the dialog. It only closes through
        // dismiss, from the close button, a main-frame error or the in-app-open branch.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_crazy_ad_pop, null);
        bindViews();
        // bindViews has already configured the WebView at this point, so every setting and the
        // client are in place before loadUrl runs below.
        setView(contentView);
        DeltaAsiaWebViewUrl.Advertisement advertisement = DeltaAsiaWebViewUrl.Advertisement.FULL_PAGE;
        Logger.debug("CrazyAd_URL", advertisement.getUrl()+"");
        webView.loadUrl(advertisement.getUrl());
    }
    private void bindViews() {
        closeText = contentView.findViewById(ViewIds.close_tv);
        closeButton = contentView.findViewById(ViewIds.close_btn);
        backButton = contentView.findViewById(ViewIds.back);
        nextButton = contentView.findViewById(ViewIds.next);
        webView = contentView.findViewById(ViewIds.crazy_ad_wv);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                // The back and next arrows are updated after every finished page so they only show
                // when the WebView has history in that direction.
                if (backButton != null) {
                    backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                }
                if (nextButton != null) {
                    nextButton.setVisibility(view.canGoForward() ? View.VISIBLE : View.INVISIBLE);
                }
                // closeText is null-checked here, but closeButton is used without a check in this
                // block.
                if (closeText != null && countDownTimer == null) {
                    closeButton.setVisibility(View.GONE);
                    if (countdownSeconds > 1) {
                        // For example, with 6 seconds the timer runs for 6000 ms and ticks every
                        // 1000 ms.
                        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                            @Override
                            public void onFinish() {
                                if (closeText != null && closeButton != null) {
                                    closeText.setVisibility(View.GONE);
                                    closeButton.setVisibility(View.VISIBLE);
                                    closeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                        }
                                    });
                                }
                            }
                            public void onTick(long millisUntilFinished) {
                                if (closeText != null) {
                                    closeText.setVisibility(View.VISIBLE);
                                    // millisUntilFinished / 1000 is long integer division, so it
                                    // truncates before Math.round sees it; for example, 5999 ms
                                    // remaining shows "5".
                                    closeText.setText(Math.round(millisUntilFinished / 1000) + "");
                                }
                            }
                        };
                        countDownTimer.start();
                    }else {
                        // This path runs when countdownSeconds is 1 or less, and reveals the close
                        // button without a timer.
                        if (closeText != null && closeButton != null) {
                            closeText.setVisibility(View.GONE);
                            closeButton.setVisibility(View.VISIBLE);
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }
                    }
                }
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main-frame load closes the ad; failed images, scripts or frames
                // leave it open.
                if (request.isForMainFrame()) {
                    dismiss();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("crazy_ad","url = "+url);
                // Reads the "external" query parameter. It is only used after the tel: and mailto:
                // checks fail.
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                String external = null;
                if (sanitizer.getValue("external") != null) {
                    external = sanitizer.getValue("external");
                }
                // The order of checks decides the route. tel: and mailto: win over the external
                // flag; a URL containing "pdf" is only checked when no external flag is present;
                // and any scheme not starting with "http" (which also covers https) goes to the
                // system.
                if (url.toLowerCase().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AuxiliaryUtil.getCurActivity().startActivity(intent);
                } else if (url.toLowerCase().startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        AuxiliaryUtil.getCurActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (external != null) {
                    // external=false opens the URL in BSWebDetailActivity with request code 8900
                    // and closes the ad. Any other value opens a Custom Tab and leaves the dialog
                    // showing.
                    if ("false".equalsIgnoreCase(external)) { //open in app
                        Intent intent = new Intent(AuxiliaryUtil.getCurActivity(), BSWebDetailActivity.class);
                        intent.putExtra("url", url);
                        AuxiliaryUtil.getCurActivity().startActivityForResult(intent, 8900);
                        dismiss();
                    } else { //open in browser
                        new CustomTabsIntent.Builder().build().launchUrl(AuxiliaryUtil.getCurActivity(), Uri.parse(url));
                    }
                } else if(url.contains("pdf")){
                    new CustomTabsIntent.Builder().build().launchUrl(AuxiliaryUtil.getCurActivity(), Uri.parse(url));
                }  else if (!url.toLowerCase().startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The intent is started only if some activity resolves it; otherwise a toast
                    // tells the user that no related app exists.
                    if (AuxiliaryUtil.getCurActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0)
                        AuxiliaryUtil.getCurActivity().startActivity(intent);
                    else
                        Toast.makeText(AuxiliaryUtil.getCurActivity(),
                                AuxiliaryUtil.getString(StringIds.no_related_app_msg), Toast.LENGTH_LONG).show();
                }else{
                    view.loadUrl(url);
                }
                // Every URL is reported as handled, so the WebView never navigates on its own; the
                // http(s) branch above loads the page explicitly.
                return true;
            }
        });
    }

    @Override
    public void dismiss() {
        // dismiss switches the window to ADJUST_NOTHING, while show sets ADJUST_PAN before the
        // dialog appears.
        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.dismiss();
    }

    @Override
    public void show() {

        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.show();
    }
}
