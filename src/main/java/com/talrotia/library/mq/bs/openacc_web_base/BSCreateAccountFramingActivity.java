/*
 * Hosts the account-opening web page in an AccountWebView, placed inside a framed layout that has
 * a back button. Its WebViewClient sorts the links the page opens. Dial, mail, Play Store, pdf and
 * other non-http links go to other apps, and some app-scheme links finish this activity with a
 * result code for the caller. All other links either open a detail screen or a Custom Tab, or load
 * in place. A photo picker reaches the web view through onICameraReady, and the web view is
 * destroyed in onDestroy.
 */
package com.talrotia.library.mq.bs.openacc_web_base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.deltaasia.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import app.talrotia.request.LibraryFacade;
import com.talrotia.library.mq.basefragments.BaseThemeActivity;
import com.talrotia.library.mq.bs.BSWebDetailActivity;

import java.util.List;

import app.talrotia.request.Logger;

public class BSCreateAccountFramingActivity extends BaseThemeActivity implements BaseThemeActivity.PhotoCallback{
    private FrameLayout frameLayout;
    private View layoutView;
    private AccountWebView webView;
    /**
     * Holds the last picker passed to onICameraReady. onCreate applies it to the new web view if
     * it is already set.
     */
    private BaseThemeActivity.PhotoPicker photoHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field starts null, so onCreate builds a web view tied to this activity.
        if (webView == null) {
            webView = new AccountWebView(this);
        }

        if(photoHandler!=null){
            webView.setiPhotoHandler(photoHandler);
        }

        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if(webView != null) {
            // The page starts loading before the custom WebViewClient below is attached.
            webView.loadUrl(DeltaAsiaWebViewUrl.Content.OPEN_ACCOUNT.getUrl());
        }
        webView.setWebViewClient(new WebViewClient() {

            // Every branch returns true, so the WebView never follows a link on its own. In-place
            // loads happen only through the explicit view.loadUrl call further down.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!TextUtils.isEmpty(url)){
                    Logger.d("testURL", url);
                    // The scheme checks lower-case the URL, so both "TEL:" and "tel:" open the
                    // dialer.
                    if(url.toLowerCase().startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AuxiliaryUtil.getCurActivity().startActivity(intent); return true;
                    }else if(url.toLowerCase().startsWith("mailto:")){
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        // If no mail app exists, the exception is only printed and the link is
                        // still consumed.
                        try {
                            AuxiliaryUtil.getCurActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }else if(!TextUtils.isEmpty(url)&&url.startsWith("CentalineCN://")){
                        try {
                            if(url.contains("landing")){
                                UrlQuerySanitizer urlQuerySanitizer=new UrlQuerySanitizer(url);
                                // preIPOLogin needs both ipo_id and ipo_ccy. It finishes with
                                // result code 4 only when no user is logged in; otherwise the link
                                // is consumed and nothing happens.
                                if("preIPOLogin".equalsIgnoreCase(urlQuerySanitizer.getValue("page"))
                                        &&!TextUtils.isEmpty(urlQuerySanitizer.getValue("ipo_id"))&&!TextUtils.isEmpty(urlQuerySanitizer.getValue("ipo_ccy"))){
                                        if(!LibraryFacade.isLoginOn()) {
                                            setResult(4);
                                            finish();
                                        }
                                }else if("quote".equalsIgnoreCase(urlQuerySanitizer.getValue("page"))){
                                    setResult(1);
                                    finish();
                                }else if("preipo".equalsIgnoreCase(urlQuerySanitizer.getValue("page"))){
                                    // The code is stored only if it is all digits, so "1234" is
                                    // kept and "12a" is not. Result code 10 is set either way.
                                    String pid=urlQuerySanitizer.getValue("code");
                                    if(!TextUtils.isEmpty(pid)&&TextUtils.isDigitsOnly(pid)){LibraryFacade.setPreIPOCode(pid);}
                                    setResult(10);
                                    finish();
                                }else if(!("login".equalsIgnoreCase(urlQuerySanitizer.getValue("page")))&&!("loginAddAccount".equalsIgnoreCase(urlQuerySanitizer.getValue("page")))){
                                    if("edda_deposit".equalsIgnoreCase(urlQuerySanitizer.getValue("page"))){
                                        // eDDA Deposit
                                        setResult(5);
                                        finish();
                                    }
                                } else{
                                    // Reached only for page=login or page=loginAddAccount. The
                                    // boolean extra tells the two apart, and an optional number
                                    // goes back with result code 2.
                                    Intent resultIntent=new Intent();
                                    resultIntent.putExtra("loginAddAccount",("loginAddAccount".equalsIgnoreCase(urlQuerySanitizer.getValue("page"))));
                                    if(!TextUtils.isEmpty(urlQuerySanitizer.getValue("number"))){
                                        resultIntent.putExtra("number",urlQuerySanitizer.getValue("number"));
                                    }
                                    setResult(2,resultIntent);
                                    finish();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(!url.toLowerCase().startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        List<ResolveInfo>resolveInfoList = getPackageManager().queryIntentActivities(intent,0);
                        if (resolveInfoList.size()>0) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(BSCreateAccountFramingActivity.this, AuxiliaryUtil.getString(R.string.no_related_app_msg),Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }else{
                        // For http and https links, an explicit external query parameter takes
                        // priority over the pdf and Play Store checks.
                        UrlQuerySanitizer urlQuerySanitizer=new UrlQuerySanitizer(url);
                        String external=null;
                        if(urlQuerySanitizer.getValue("external")!=null){
                            external=urlQuerySanitizer.getValue("external");
                        }
                        if(external!=null) {
                            // external=false opens the link in BSWebDetailActivity with request
                            // code 8900. Any other value, such as external=true, opens a Custom
                            // Tab.
                            if("false".equalsIgnoreCase(external)){

                                Intent intent = new Intent(BSCreateAccountFramingActivity.this, BSWebDetailActivity.class);
                                intent.putExtra("url", url);
                                startActivityForResult(intent, 8900);
                                return true;
                            }else {
                                CustomTabsIntent.Builder builder= new CustomTabsIntent.Builder();
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(BSCreateAccountFramingActivity.this, Uri.parse(url));
                                return true;
                            }
                        }else if(url.contains("pdf")) {
                            CustomTabsIntent.Builder builder= new CustomTabsIntent.Builder();
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(BSCreateAccountFramingActivity.this, Uri.parse(url));
                            return true;
                        }else if(url.toLowerCase().startsWith("https://play.google.com/store/apps/details")){
                            Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            BSCreateAccountFramingActivity.this.startActivity(intent);
                            return true;
                        }else {
                            // Any remaining http link stays in this web view.
                            view.loadUrl(url);
                            return true;
                        }
                    }
                }
                return true;
            }
        });

        // The inflated root is kept in layoutView for the back button and setContentView, while
        // frame_layout alone hosts the web view.
        frameLayout = (FrameLayout) (layoutView =getLayoutInflater().inflate(R.layout.framing_activity_layout, null, false)).findViewById(R.id.frame_layout);
        frameLayout.addView(webView);
        BSCreateAccountFramingActivity activity = this;
        layoutView.findViewById(R.id.back).setOnClickListener(view -> activity.onBackClick(view));
        setContentView(layoutView);
        // Runs the same callback with the picker the base class holds, so the web view gets it
        // right away.
        onICameraReady(cameraPhotoHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view and clears the field. The null check makes a second call do
        // nothing.
        if(webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onICameraReady(BaseThemeActivity.PhotoPicker iPhotoHandler) {
        photoHandler = iPhotoHandler;
        if(webView!=null) {
            webView.setiPhotoHandler(iPhotoHandler);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onPhotoResult(int resultCode, Bitmap photoBitmap) {
        return;
    }
}
