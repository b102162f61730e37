package com.talrotia.android.iq;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talrotia.library.components.MyWebView;

/**
 * The ad banner above the main screen's bottom bar. Each tab asks for its own ad page through
 * MainActivity.updateAD; the page is loaded only when it changes, and the web view follows the
 * activity's lifecycle.
 */
public class AdWebViewManager implements LifecycleEventObserver {
    private final Activity activity;
    private final MyWebView adView;
    private String currentAd;

    public AdWebViewManager(Activity activity, MyWebView adView) {
        this.activity = activity;
        this.adView = adView;
    }

    public void updateAd(String url) {
        if (adView == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);
        if (!url.equals(currentAd)) {
            currentAd = url;
            adView.loadUrl(url);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (adView == null) {
            return;
        }
        switch (event) {
            case ON_RESUME:
                adView.onResume();
                break;
            case ON_PAUSE:
                adView.onPause();
                break;
            case ON_DESTROY:
                adView.destroy();
                break;
            default:
                break;
        }
    }
}
