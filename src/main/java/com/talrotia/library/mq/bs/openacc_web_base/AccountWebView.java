package com.talrotia.library.mq.bs.openacc_web_base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talrotia.library.mq.basefragments.BaseThemeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Web view of the online account-opening form. The form's file inputs (ID card, address proof,
 * signature photos) are answered with a photo from the hosting screen's photo picker, handed over
 * as a JPEG file.
 */
public class AccountWebView extends WebView {
    private static final int PURPOSE_FILE_INPUT = 1;

    private BaseThemeActivity.PhotoPicker iPhotoHandler;
    /**
     * The form's pending file request; WebView expects each to be answered exactly once.
     */
    private ValueCallback<Uri[]> pendingFileCallback;

    public AccountWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return showPhotoPicker(filePathCallback);
            }
        });
    }

    public void setiPhotoHandler(BaseThemeActivity.PhotoPicker iPhotoHandler) {
        this.iPhotoHandler = iPhotoHandler;
    }

    private boolean showPhotoPicker(ValueCallback<Uri[]> filePathCallback) {
        if (iPhotoHandler == null) return false;
        if (pendingFileCallback != null) {
            pendingFileCallback.onReceiveValue(null);
        }
        pendingFileCallback = filePathCallback;
        iPhotoHandler.pickPhoto(PURPOSE_FILE_INPUT, new BaseThemeActivity.PhotoCallback() {
            @Override
            public void onPhotoResult(int purpose, Bitmap bmpImage) {
                ValueCallback<Uri[]> callback = pendingFileCallback;
                pendingFileCallback = null;
                if (callback == null) return;
                Uri uri = bmpImage == null ? null : saveAsJpeg(bmpImage);
                callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }

            @Override
            public void onICameraReady(BaseThemeActivity.PhotoPicker picker) {
                setiPhotoHandler(picker);
            }
        });
        return true;
    }

    private Uri saveAsJpeg(Bitmap bitmap) {
        File file = new File(getContext().getCacheDir(), "account_upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
