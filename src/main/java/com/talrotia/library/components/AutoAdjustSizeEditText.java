/*
 * EditText that lowers its font in 1 sp steps until the current text fits the view width, and
 * never goes below a minimum size. initialize turns the 16 dp base and the 8 dp minimum into sp,
 * scaled by LibUiUtils.getResize(). It measures with a copy of the view's paint, so trial sizes do
 * not touch the text on screen. onSizeChanged, when the width changes, and onTextChanged both call
 * fitTextToWidth, which sets the final size.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.talrotia.library.android.util.LibUiUtils;

public class AutoAdjustSizeEditText extends AppCompatEditText {

    private Paint paint;
    private float baseTextSize = 16;    // initial textSize
    private static float minSizeDp = 8; // min dp required
    private float minTextSize;

    public AutoAdjustSizeEditText(Context context, AttributeSet attrs) {
        super(context,attrs);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        paint.set(this.getPaint());

        baseTextSize = LibUiUtils.px2sp(LibUiUtils.appContext,
                LibUiUtils.dip2px(LibUiUtils.appContext ,baseTextSize))*LibUiUtils.getResize();
        setTextSize(baseTextSize);

        minTextSize = LibUiUtils.px2sp(LibUiUtils.appContext,
                LibUiUtils.dip2px(LibUiUtils.appContext, minSizeDp))*LibUiUtils.getResize();
    }

    /**
     * The paint size is multiplied by scaledDensity because the paint works in pixels while
     * setTextSize takes sp. Each call starts again from baseTextSize. Example: base 16 and minimum
     * 8, with text too wide at 16 and 15 but fitting at 14, ends at 14; text still too wide at 9
     * ends at 8.
     */
    private void fitTextToWidth(String string, int textLableWidth) {
        if (textLableWidth<= 0) {
            return;
        }

        int availableWidth = textLableWidth - getPaddingLeft() - getPaddingRight();
        float scaleDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        float tempTextSize = baseTextSize;
        paint.setTextSize(tempTextSize * scaleDensity);
        while (tempTextSize > minTextSize && paint.measureText(string) > availableWidth) {
            tempTextSize -= 1;
            if (tempTextSize <= minTextSize) {
                tempTextSize = minTextSize;
                break;
            }
            paint.setTextSize(tempTextSize * scaleDensity);
        }

        setTextSize(tempTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            fitTextToWidth(getText().toString(),w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitTextToWidth(text.toString(),getWidth());
    }
}
