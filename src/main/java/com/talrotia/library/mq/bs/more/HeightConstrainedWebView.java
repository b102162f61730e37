/*
 * A WebView that caps its measured height at a pixel limit taken from layout attributes. The
 * constructor reads the limit once, through init and then readMaxHeight. onMeasure rewrites the
 * incoming height spec before WebView's own measuring runs. A limit of zero leaves measuring
 * unchanged.
 */
package com.talrotia.library.mq.bs.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.resources.StyleableAttrs;

public class HeightConstrainedWebView extends WebView {
    public static final int attributes[] = StyleableAttrs.HeightConstrainedWebView;

    int maxHeight = 0;

    public HeightConstrainedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context == null)
            return;
        if (attrs != null) {
            readMaxHeight(context, attrs);
        }
    }

    private void readMaxHeight(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, attributes);
        // Zero is the default when the attribute is absent, and onMeasure treats zero as no cap.
        maxHeight = array.getDimensionPixelSize(StyleableAttrs.HeightConstrainedWebView_max_height, 0);
        // TypedArray instances must be recycled after use, so the value is copied into the field
        // first.
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            switch (hMode) {
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.AT_MOST);
                    break;
                // An unbounded parent would let the page grow freely; it is turned into an upper
                // bound instead, e.g. a max of 400px gives AT_MOST 400.
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                // Even an exact request is reduced, e.g. EXACTLY 600 with a max of 400 becomes
                // EXACTLY 400, while EXACTLY 300 stays 300.
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
