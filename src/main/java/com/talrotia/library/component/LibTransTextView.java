/*
 * Draws one line of text straight onto a canvas with its own Paint, and shrinks the font so the
 * text fits the space the view is laid out in. The constructor reads color, size, text, gravity,
 * bold and line flags from XML attributes into that shared paint and the fields. On each pass
 * onMeasure resets the paint to scaledTextSize and sizes the view from the text, then onLayout
 * lowers the size until the text fits, then onDraw places the text by the gravity string and draws
 * any lines. Setters that change text or size call requestLayout, so the size is worked out again
 * before the next draw.
 */
package com.talrotia.library.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.resources.StyleableAttrs;

import com.talrotia.library.android.util.LibUiUtils;

public class LibTransTextView extends View {

    private Paint paint;
    /**
     * These three values are in pixels and are refreshed on every onDraw from the current paint
     * and view size.
     */
    float textWidth;
    float viewWidth;
    float viewHeight;
    /**
     * Line height, descent minus ascent, stored by onDraw and returned by getTextHeight; it stays
     * 0 until the first draw.
     */
    private float textHeight;

    private String text = "";

    private boolean isPost = false;
    float lineWidth = LibUiUtils.getResize() * 2 * LibUiUtils.scaleFactor;
    /**
     * scaledTextSize is the target size that onMeasure restores before each fit; a value of 0 or
     * less makes adjustTextSize grow the text to fill the view instead of shrinking it.
     */
    float baseTextSize;
    float scaledTextSize;


    private boolean isUnderline;
    private boolean isBottomline;
    /**
     * onDraw matches this by exact string; any value it does not list, including the default
     * "center", centers the text horizontally.
     */
    private String gravity;
    private boolean isBold;
    /**
     * Starting size for the growth loop in adjustTextSize.
     */
    private static final int MIN_TEXT_SIZE = 5;

    public LibTransTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TestView);
        setTextColor(a.getColor(StyleableAttrs.TestView_textColor, Color.WHITE));
        // The default of 22 is in pixels, and the result is multiplied only by
        // LibUiUtils.getResize(), while setTextSize also multiplies by scaleFactor.
        baseTextSize = a.getDimension(StyleableAttrs.TestView_textSize, 22);
        baseTextSize = scaledTextSize = baseTextSize * LibUiUtils.getResize();
        String textString = a.getString(StyleableAttrs.TestView_text);
        if (TextUtils.isEmpty(textString)) {
            this.text = "";
        } else {
            this.text = textString;
        }
        String cavString = a.getString(StyleableAttrs.TestView_gravity);

        // A missing gravity becomes "center"; "contain" replaces the text with a bracketed
        // placeholder, and onDraw draws that placeholder between its own separately drawn
        // brackets.
        if (TextUtils.isEmpty(cavString)) {
            cavString = "center";
        } else {
            if ("contain".equals(cavString)) {
                this.text = "(        )";
            }
        }
        gravity = cavString;
        isBold = "bold".equals(a.getString(StyleableAttrs.TestView_textStyle));
        if (isBold) {
            paint.setFakeBoldText(true);
        }
        isUnderline = "true".equals(a.getString(StyleableAttrs.TestView_isUnderline));
        if (isUnderline) {
            paint.setUnderlineText(true);
            // onDraw sets the stroke width again before it draws each line, so this value holds
            // only until the first draw.
            float strokeWidth = (2 * LibUiUtils.getResize()) / LibUiUtils.scaleFactor;
            paint.setStrokeWidth(strokeWidth);
        }
        isBottomline = "true".equals(a.getString(StyleableAttrs.TestView_isBottomline));
        if (isBottomline) {
            paint.setUnderlineText(true);
            float strokeWidth = (2 * LibUiUtils.getResize()) / LibUiUtils.scaleFactor;
            paint.setStrokeWidth(strokeWidth);
        }

        a.recycle();
    }

    /**
     * This runs after onMeasure has reset the paint to scaledTextSize, so each fit starts from the
     * target size and not from a size shrunk on an earlier pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int availableWidth = right - left;
        int availableHeight = bottom - top;

        adjustTextSize(availableWidth, availableHeight);
    }

    /**
     * Leaves the size unchanged when there is no text or no area. Example: at a fixed size of 20,
     * text 120 px wide in a 100 px space is tried at 19, 18 and so on, stopping at the first size
     * where both width and line height fit.
     */
    private void adjustTextSize(int viewWidth, int viewHeight) {
        if("".equals(this.text) || viewWidth < 1 || viewHeight < 1) {
            return;
        }

        float priceWidth = 0;

        // In "contain" mode the width of the two brackets is reserved, because onDraw draws them
        // beside the text.
        if("contain".equals(gravity)){
            priceWidth = getTextWidth(paint,"()");
        }

        float availableWidth = viewWidth - getPaddingLeft() - getPaddingRight() - priceWidth;
        float availableHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        float oldTextSize = scaledTextSize;
        float desireTextSize;
        if (oldTextSize > 0) {
            // Fix size text
            desireTextSize = oldTextSize;
            paint.setTextSize(desireTextSize);
            if (getTextWidth(paint, text) > availableWidth ||
                    paint.descent() - paint.ascent() > availableHeight) {
                while ((desireTextSize = desireTextSize - 1) > 0) {
                    paint.setTextSize(desireTextSize);
                    if (getTextWidth(paint, text) <= availableWidth &&
                            paint.descent() - paint.ascent() <= availableHeight) {
                        break;
                    }
                }
            }
        } else {
            // Auto fit
            desireTextSize = MIN_TEXT_SIZE;
            // The text grows from MIN_TEXT_SIZE in steps of 1 while both its width and its height
            // are still under the limits, then steps back one size if the last step went past
            // either limit.
            paint.setTextSize(desireTextSize);
            while (getTextWidth(paint, text) < availableWidth &&
                    paint.descent() - paint.ascent() < availableHeight) {
                paint.setTextSize(++desireTextSize);
            }

            if (getTextWidth(paint, text) > availableWidth ||
                    paint.descent() - paint.ascent() > availableHeight) {
                paint.setTextSize(--desireTextSize);
            }
        }

        // This is reached when the shrink loop ran down to 0; the paint already holds 1 at that
        // point, and this keeps it there.
        if (desireTextSize < 1) {
            // Min size is 1
            paint.setTextSize(1);
        }
    }

    private void initPaint() {
        gravity = "center";
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * Adds up each character's width rounded up, so the result is an integer at least as large as
     * the raw total. For example, widths 3.2 and 4.5 give 4 + 5 = 9. A null or empty string gives
     * 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public String getText() {
        return text;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /**
     * Draws at whatever size onLayout left in the paint; textWidth and textHeight are taken at
     * that size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null || text.isEmpty() || getWidth() <= 0) {
            return;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        textWidth = getTextWidth(paint, text);
        setTextHeight(paint.descent() - paint.ascent());

        // The underline sits a quarter of the spare height above the bottom, lifted by the
        // descent.
        if (isUnderline) {
            float strokeWidth = (2 * LibUiUtils.getResize()) * LibUiUtils.scaleFactor;
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(0, viewHeight - (viewHeight - getTextHeight()) / 4 - paint.descent(),
                    viewWidth, viewHeight - (viewHeight - getTextHeight()) / 4 - paint.descent(),
                    paint);
        }
        // The bottom line is drawn one stroke width above the bottom edge.
        if (isBottomline) {
            float strokeWidth = (2 * LibUiUtils.getResize()) * LibUiUtils.scaleFactor;
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(0, (viewHeight) - strokeWidth,
                    getWidth(), (viewHeight) - strokeWidth,
                    paint);
        }
        // Most branches use baseline = viewHeight - (viewHeight - textHeight) / 2 - descent, which
        // centers the box from ascent to descent. With height 100, textHeight 30 and descent 6 the
        // baseline is 59, so the box spans 35 to 65.
        if ("left|center_vertical".equals(gravity)) {//左对齐  可垂直居中
            canvas.drawText(text, getPaddingLeft(), viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
        } else if ("right|center_vertical".equals(gravity)) { //右对齐  可垂直居中
            canvas.drawText(text, viewWidth - textWidth - getPaddingRight(), viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
        } else if ("left|center_bottom".equals(gravity)) {
            // Without the descent, the baseline sits at the bottom of the centered box, so
            // descenders hang below it.
            canvas.drawText(text, getPaddingLeft(), viewHeight - (viewHeight - getTextHeight()) / 2, paint);
        } else if ("realRight".equals(gravity)) {
            canvas.drawText(text, viewWidth - textWidth - getPaddingRight(), viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
        } else if ("realLeft".equals(gravity)) {
            canvas.drawText(text, getPaddingLeft(), viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
        } else if ("left".equals(gravity)) {
            canvas.drawText(text, getPaddingLeft(), viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
        } else if ("right".equals(gravity)) {
            canvas.drawText(text, viewWidth - textWidth - getPaddingRight(), viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
        } else if ("contain".equals(gravity)) {
            // The brackets are measured and drawn at scaledTextSize, and the fitted size is then
            // restored for the text. Example: width 200, no padding, bracket width 10 and text
            // width 50 put "(" at 0, ")" at 190 and the text at 140, so the text ends where ")"
            // starts.
            float oldSize = paint.getTextSize();
            paint.setTextSize(scaledTextSize);
            float w = getTextWidth(paint, ")");

            float displayX = getPaddingLeft();
            float displayY = viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent();
            canvas.drawText("(", getPaddingLeft(), displayY, paint);

            displayX = displayX + w;

            float startX = displayX;
            float endX = viewWidth - w - getPaddingRight();

            // When the view is too narrow for both brackets, ")" stays right after "(" and the
            // text starts after it. Otherwise the text is aligned right against ")", but it never
            // starts left of the end of "(".
            if (endX < startX) {
                startX += w;
            } else {
                displayX = endX;
            }
            canvas.drawText(")", displayX, displayY, paint);

            paint.setTextSize(oldSize);

            float textStart = displayX - textWidth;
            if (textStart < startX) {
                textStart = startX;
            }
            canvas.drawText(text, textStart, displayY, paint);
        } else {
            paint.setStrokeWidth(10f);
            canvas.drawText(text, (viewWidth - textWidth) / 2, viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
        }

    }

    /**
     * Null becomes empty and unchanged text does nothing; otherwise requestLayout runs measure and
     * fit again before the redraw.
     */
    public void setText(String text) {
        if (text == null)
            text = "";

        if (!this.text.equals(text)) {
            this.text = text;
            requestLayout();
            invalidate();
        }
    }

    public void setText(int text) {
        setText(Integer.toString(text));
    }

    public void setTextSize(float textSize) {
        // The argument is multiplied by getResize() and scaleFactor, so 10 with both factors at
        // 1.5 becomes 22.5. Only a changed value starts a new layout.
        textSize = textSize * LibUiUtils.getResize() * LibUiUtils.scaleFactor;

        if (scaledTextSize != textSize) {
            scaledTextSize = textSize;
            paint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    //设置文字颜色
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    //设置文字居左
    public void setLeft(String location) {
        // Unlike setLocation, this stores null, and onDraw then takes its centered branch.
        this.gravity = location;
    }

    public void setLocation(String location) {
        if (location == null)
            return;

        this.gravity = location;
    }

    public void setIsPost(boolean isPost) {
        this.isPost = isPost;
    }

    //设置是否加粗
    public void setFakeBoldText(boolean isBold) {
        if (isBold) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }
        invalidate();
    }

    //设置是否下划线
    public void setUnderlineText(boolean isUnderline) {
        if (this.isUnderline == isUnderline)
            return;

        this.isUnderline = isUnderline;
        // The paint's underline flag stays on while the bottom line is still enabled.
        paint.setUnderlineText(this.isUnderline || this.isBottomline);

        invalidate();
    }

    //设置是否底线
    public void setBottomlineText(boolean isBottomline) {
        if (this.isBottomline == isBottomline)
            return;

        this.isBottomline = isBottomline;

        invalidate();
    }

    /**
     * A width of 0 hides the view with GONE and leaves the layout params as they are. A negative
     * width, or a height of 0 or less, keeps the current value. The new params are LinearLayout
     * params that carry only width and height.
     */
    public void setWidth(int width, int height) {
        if (width == 0){
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        width = width <= 0 ? lp.width: width;
        height = height <= 0 ? lp.height: height;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Starts from the spec sizes. When scaledTextSize is positive, it caps them by the text
        // size plus padding for WRAP_CONTENT, or by a fixed layout size; a spec size of 0 takes
        // that value outright.
        int newMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int newMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (scaledTextSize > 0) {
            paint.setTextSize(scaledTextSize);
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (newMeasuredWidth > 0) {
                    newMeasuredWidth = Math.min(newMeasuredWidth,
                            Math.round(getTextWidth(paint, text) + getPaddingLeft() + getPaddingRight()));
                } else {
                    newMeasuredWidth = Math.round(getTextWidth(paint, text) + getPaddingLeft() + getPaddingRight());
                }
            } else if (lp.width > 0) {
                if (newMeasuredWidth > 0) {
                    newMeasuredWidth = Math.min(newMeasuredWidth, lp.width);
                } else {
                    newMeasuredWidth = lp.width;
                }
            }

            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (getParent() != null) {
                    // The parent's measured height is taken first as a floor, but the next step
                    // caps it, so a wrapped view is never taller than one line plus padding.
                    newMeasuredHeight = Math.max(newMeasuredHeight, ((View)(getParent())).getMeasuredHeight());
                }
                if (newMeasuredHeight > 0) {
                    newMeasuredHeight = Math.min(newMeasuredHeight,
                            Math.round(paint.descent() - paint.ascent() + getPaddingTop() + getPaddingBottom()));
                } else {
                    newMeasuredHeight = Math.round(paint.descent() - paint.ascent() + getPaddingTop() + getPaddingBottom());
                }
            } else if (lp.height > 0) {
                if (newMeasuredHeight > 0) {
                    newMeasuredHeight = Math.min(newMeasuredHeight, lp.height);
                } else {
                    newMeasuredHeight = lp.height;
                }
            }
        }
        setMeasuredDimension(newMeasuredWidth, newMeasuredHeight);
    }
}
