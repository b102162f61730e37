package com.talrotia.Rene;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty box shown where a photo is to be uploaded (address proof, bank receipt): a framed area
 * with a hint text. The screen that holds it reacts to taps on it and replaces it with the photo
 * once one is chosen.
 */
public class UploadImageBoxLayout extends LinearLayout {
    private final TextView hintView;

    public UploadImageBoxLayout(Context context) {
        this(context, null);
    }

    public UploadImageBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(int resId) {
        hintView.setText(resId);
    }
}
