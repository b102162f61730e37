/*
 * WebView that reports itself as a text editor, so the input method treats it as an editable
 * target.
 */
package com.talrotia.library.mq.news;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AlertWebView extends WebView {
    public AlertWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    // ImeOptions
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

}
