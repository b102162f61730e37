/*
 * TextView that shows either a mask string or its real content, switched by censorContent. Both
 * strings are kept in fields. The constructor sets the mask to six asterisks and, when XML
 * attributes are present, reads the mask, android:text and is_censored (default true), then
 * applies the choice at once.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.resources3.StyleableAttrs;

public class CensorableTextView extends AppCompatTextView {
    public static final int[] styleableAttrs = StyleableAttrs.CensorableTextView;
    private String censorText;
    private CharSequence contentText;
    private boolean isCensored;

    public CensorableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        censorText = "******";
        initAttributes(context, attrs);
    }

    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs){
        // Without attributes, censorContent is not called, so nothing here changes the displayed
        // text.
        if(context == null) return;
        if(attrs!=null){
            readAttributes(context,attrs);
        }
    }
    private void readAttributes(@NonNull Context context, @NonNull AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableAttrs);

        String cs = typedArray.getString(StyleableAttrs.CensorableTextView_censored_string);
        if(cs!=null){
            censorText = cs;
        }
        // If android:text is absent, contentText stays null, and showing the content then passes
        // null to setText.
        String ts = typedArray.getString(StyleableAttrs.CensorableTextView_android_text);
        if(ts!=null){
            contentText = ts;
        }

        boolean isCensored = typedArray.getBoolean(StyleableAttrs.CensorableTextView_is_censored, true);
        censorContent(isCensored);

        typedArray.recycle();
    }

    /**
     * Only this method changes what is shown. setCensorString and setContentString just store a
     * value, so call censorContent afterwards to display it.
     */
    public void censorContent(boolean isCensored) {
        if(isCensored)
            setText(censorText);
        else
            setText(contentText);
        this.isCensored = isCensored;
    }

    public void setCensorString(@NonNull String censorText){
        this.censorText = censorText;
    }
    @NonNull
    public String getCensorString(){
        return this.censorText;
    }

    public void setContentString(@NonNull CharSequence contentText){
        this.contentText = contentText;
    }
    public CharSequence getContentString(){
        return this.contentText;
    }
}
