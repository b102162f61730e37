/*
 * Draws one line of text on a canvas with a single Paint, shrinks the paint's size so the text
 * fits the laid-out box, and places it according to a gravity string. The constructor reads
 * colour, size, text, gravity and line flags from styled attributes. onMeasure sizes the view from
 * the requested textSize, onLayout then calls fitTextSize to reduce the paint size, and onDraw
 * uses that fitted size. Because onMeasure resets the paint to textSize, fitting has to follow
 * each measure pass before the next draw. setText can be called off the main thread; the change is
 * then applied on the main thread.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.resources3.StyleableAttrs;
import app.thread.AppExecutors;
import com.talrotia.library.android.util.LibUiUtils;

public class TransTextView extends View {

    private Paint paint;

    /**
     * Never null: the constructor and setText turn null or empty input into an empty string, which
     * setText's equals check and the empty guards in fitTextSize and onDraw depend on.
     */
    private String text = "";

    /**
     * textSize is the requested, already scaled size that onMeasure and the contain brackets use;
     * after layout the paint may hold a smaller fitted size.
     */
    float textSize, baseTextSize;

    /**
     * Height of the last drawn text (descent minus ascent); it stays 0 until the first onDraw.
     */
    private float textHeight;

    float textWidth;

    /**
     * Picks the drawing branch in onDraw by exact string match; null or any unmatched value falls
     * through to horizontal centring.
     */
    private String gravity;

    private boolean isPost = false;

    private boolean isBold;
    private boolean isUnderline;
    private boolean isBottomline;

    float viewWidth;
    float viewHeight;
    float strokeWidth = 2 * LibUiUtils.getResize() * LibUiUtils.scaleFactor;

    public TransTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.TestView);
        setTextColor(ta.getColor(StyleableAttrs.TestView_textColor, Color.WHITE));
        // 22 is used when the attribute is absent, and the next line scales the result by
        // getResize only; setTextSize also multiplies by scaleFactor, so the same number passed
        // there can give a different size.
        baseTextSize = ta.getDimension(StyleableAttrs.TestView_textSize, 22);
        textSize = baseTextSize = baseTextSize * LibUiUtils.getResize();
        String tempText = ta.getString(StyleableAttrs.TestView_text);
        if (TextUtils.isEmpty(tempText)) {
            text = "";
        } else {
            text = tempText;
        }
        gravity = ta.getString(StyleableAttrs.TestView_gravity);
        if (TextUtils.isEmpty(gravity)) {
            gravity = "center";
        } else {
            // The contain style ignores any text attribute and shows a bracket placeholder until
            // setText replaces it.
            if ("contain".equals(gravity)) {
                text = "(        )";
            }
        }

        isBold = "bold".equals(ta.getString(StyleableAttrs.TestView_textStyle));
        if (isBold)
            paint.setFakeBoldText(true);

        isUnderline = "true".equals(ta.getString(StyleableAttrs.TestView_isUnderline));
        if (isUnderline) {
            // Setting the paint's underline flag makes drawText underline the glyphs as well,
            // apart from the full-width line that onDraw draws.
            paint.setUnderlineText(true);
            float lineWidth = 2 * LibUiUtils.getResize() / LibUiUtils.scaleFactor;
            paint.setStrokeWidth(lineWidth);
        }

        isBottomline = "true".equals(ta.getString(StyleableAttrs.TestView_isBottomline));
        if (isBottomline) {
            paint.setUnderlineText(true);
            float lineWidth = 2 * LibUiUtils.getResize() / LibUiUtils.scaleFactor;
            paint.setStrokeWidth(lineWidth);
        }

        // Recycled only after the last attribute has been read.
        ta.recycle();
    }

    /**
     * Changes only the paint's size, never the textSize field, so the next onMeasure starts again
     * from the requested size. The available space is the view size minus padding, and for contain
     * also minus the width of the two brackets.
     */
    private void fitTextSize(int width, int height) {
        if ("".equals(text) || width < 1 || height < 1) return;
        float realWidth = 0;
        if ("contain".equals(gravity))
            realWidth = getTextWidth(paint, "()");
        float _width = width - getPaddingLeft() - getPaddingRight() - realWidth;
        float _height = height - getPaddingTop() - getPaddingBottom();
        float oldTs = textSize;
        if (oldTs > 0) {
            paint.setTextSize(oldTs);
            // Shrinks one unit at a time until both the width and the line height fit. For
            // example, with textSize 30, text 120 px wide and 100 px available, and width roughly
            // proportional to size, the loop stops near 25.
            if (getTextWidth(paint, text) > _width || (paint.descent() - paint.ascent()) > _height) {
                do {
                    oldTs--;
                    // Stops before a size of zero or less is set on the paint.
                    if (oldTs <= 0) break;
                    paint.setTextSize(oldTs);
                } while (getTextWidth(paint, text) > _width || (paint.descent() - paint.ascent()) > _height);
            }
        } else {
            // A non-positive requested size switches to growing from 5 upward until the text
            // reaches either limit, then steps back one unit if it overshot.
            oldTs = 5;
            paint.setTextSize(oldTs);
            while (getTextWidth(paint, text) < _width && (paint.descent() - paint.ascent()) < _height) {
                oldTs++;
                paint.setTextSize(oldTs);
            }
            if (getTextWidth(paint, text) > _width || (paint.descent() - paint.ascent()) > _height) {
                oldTs--;
                paint.setTextSize(oldTs);
            }

        }

        // Raises the paint to 1 when shrinking went below it; a fractional start such as 30.5
        // steps down to 0.5 before the loop breaks.
        if (oldTs < 1) {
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
     * Sums each character's width rounded up, so the result can exceed the paint's own
     * measurement: two glyphs of 10.2 px give 22, not 20.4. fitTextSize and onMeasure both use
     * this, so they size for slightly wider text.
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

    /**
     * Returns the paint's current size, which after layout is the fitted size rather than the
     * textSize field.
     */
    public float getTextSize() {
        return paint.getTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn for empty text or before the view has a width.
        if (text != null && !text.isEmpty() && getWidth() > 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            textWidth = getTextWidth(paint, text);

            setTextHeight(paint.descent() - paint.ascent());

            if (isUnderline) {
                float lineWidth = 2 * LibUiUtils.getResize() * LibUiUtils.scaleFactor;
                paint.setStrokeWidth(lineWidth);
                // The underline sits a quarter of the free vertical space above the bottom, raised
                // by the descent. Its stroke width is set again here, which replaces the width the
                // constructor set.
                canvas.drawLine(0, viewHeight - (viewHeight - getTextHeight()) / 4 - paint.descent(), viewWidth, viewHeight - (viewHeight - getTextHeight()) / 4 - paint.descent(), paint);
            }

            if (isBottomline) {
                float lineWidth = 2 * LibUiUtils.getResize() * LibUiUtils.scaleFactor;
                paint.setStrokeWidth(lineWidth);
                // The bottom line runs across the full width, one stroke width above the bottom
                // edge.
                canvas.drawLine(0, viewHeight - lineWidth, getWidth(), viewHeight - lineWidth, paint);
            }

            if ("left|center_vertical".equals(gravity)) {
                // The baseline centres the text box vertically: with height 40, ascent -16 and
                // descent 4 (text height 20), y = 40 - 10 - 4 = 26, so the glyph box spans 10 to
                // 30.
                canvas.drawText(text, getPaddingLeft(), viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
            } else if ("right|center_vertical".equals(gravity)) {
                canvas.drawText(text, viewWidth - textWidth - getPaddingRight(), viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
            } else if ("left|center_bottom".equals(gravity)) {
                // Without the descent term the baseline sits at the bottom of the centred box,
                // which moves the text down by the descent.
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
                // The brackets are drawn at the unfitted textSize and the text at the fitted size,
                // which is saved here and restored below. The opening bracket sits at the left
                // padding and the closing one against the right padding.
                float size = paint.getTextSize();
                paint.setTextSize(textSize);
                float realWidth = getTextWidth(paint, ")");
                float l = getPaddingLeft();
                float y = viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent();
                canvas.drawText("(", getPaddingLeft(), y, paint);
                l += realWidth;
                float r = viewWidth - realWidth - getPaddingRight();

                // When the view is too narrow for both brackets, the closing bracket is placed
                // right after the opening one, and the text's left limit moves past it.
                if (r < l) {
                    r = l;
                    l += realWidth;
                }
                canvas.drawText(")", r, y, paint);
                paint.setTextSize(size);
                // The text is right-aligned against the closing bracket but never starts left of
                // the space after the opening one.
                r = r - textWidth;
                if (r < l) {
                    r = l;
                }

                canvas.drawText(text, r, y, paint);
            } else {
                // The default branch centres horizontally: a view 200 wide with text 120 wide
                // gives x = 40.
                paint.setStrokeWidth(10);
                canvas.drawText(text, (viewWidth - textWidth) / 2, viewHeight - (viewHeight - getTextHeight()) / 2 - paint.descent(), paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fitting runs here, after measurement has reset the paint to textSize and before the next
        // draw, so the text is drawn at a size that fits the final bounds.
        fitTextSize(right - left, bottom - top);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int iw = MeasureSpec.getSize(widthMeasureSpec);
        int ih = MeasureSpec.getSize(heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();

        // With a non-positive textSize the spec sizes are kept unchanged. Otherwise the paint is
        // reset to the requested size, so wrap-content sizes reflect the unfitted text.
        if (textSize > 0) {
            paint.setTextSize(textSize);
            // Wrap content takes the text width plus horizontal padding, capped by the spec size
            // when that is positive; a fixed width is capped by the spec in the same way.
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (iw > 0)
                    iw = Math.min(iw, Math.round(getTextWidth(paint, text) + getPaddingLeft() + getPaddingRight()));
                else
                    iw = Math.round(getTextWidth(paint, text) + getPaddingLeft() + getPaddingRight());
            } else if (params.width > 0) {
                if (iw > 0)
                    iw = Math.min(iw, params.width);
                else
                    iw = params.width;
            }

            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (getParent() != null) {
                    // The result is the line height plus vertical padding, limited by the larger
                    // of the spec height and the parent's measured height whenever that is
                    // positive.
                    ih = Math.max(ih, ((View) getParent()).getMeasuredHeight());
                }
                if (ih > 0) {
                    ih = Math.min(ih, Math.round(paint.descent() - paint.ascent() + getPaddingTop() + getPaddingBottom()));
                } else {
                    ih = Math.round(paint.descent() - paint.ascent() + getPaddingTop() + getPaddingBottom());
                }
            } else if (params.height > 0) {
                if (ih > 0)
                    ih = Math.min(ih, params.height);
                else
                    ih = params.height;
            }
        }
        setMeasuredDimension(iw, ih);
    }

    /**
     * Only invalidates; the measured size and the fitted text size are left as they were.
     */
    public void setFakeBoldText(boolean fakeBold) {
        if (fakeBold) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }
        invalidate();
    }

    public void setUnderlineText(boolean underline) {
        if (isUnderline != underline) {
            isUnderline = underline;
            // The paint's underline flag stays on while the bottom line is enabled, as the
            // constructor sets it for either flag.
            paint.setUnderlineText(underline || isBottomline);
            invalidate();
        }
    }

    public void setBottomlineText(boolean bottomline) {
        // Changes only the drawn bottom line and leaves the paint's underline flag as it is.
        if (isBottomline != bottomline) {
            isBottomline = bottomline;
            invalidate();
        }
    }

    /**
     * Shows the number's decimal string through the String overload.
     */
    public void setText(int text) {
        setText(Integer.toString(text));
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // From other threads the whole update is posted to the main thread, so the text field
            // and invalidate change there only. On the main thread the text changes at once.
            final String newText = text;
            AppExecutors.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    setText(newText);
                }
            });
            return;
        }
        // Unchanged text does nothing, which avoids a redundant layout and redraw.
        if (!this.text.equals(text)) {
            this.text = text;
            // requestLayout is posted to the main thread. Layout, and therefore fitting, happens
            // after the invalidate.
            AppExecutors.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            invalidate();
        }
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize) {
        // Scales by both getResize and scaleFactor; for example, 14 with factors 1.5 and 2 gives
        // 42. The requested layout pass then refits the paint.
        textSize = textSize * LibUiUtils.getResize() * LibUiUtils.scaleFactor;
        if ((this.textSize) != textSize) {
            this.textSize = textSize;
            paint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }
    }

    public void setWidth(int width, int height) {
        // A width of 0 hides the view without touching its layout params.
        if (width == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            ViewGroup.LayoutParams p = getLayoutParams();
            // Zero or negative arguments, including MATCH_PARENT and WRAP_CONTENT, keep the
            // current params' value for that axis; the same applies to height.
            if (width <= 0) {
                width = p.width;
            }
            if (height <= 0) {
                height = p.height;
            }
            // The new LinearLayout params carry only the width and height, so margins or weight
            // set on the previous params are not carried over.
            setLayoutParams(new LinearLayout.LayoutParams(
                    width,
                    height));
        }
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    /**
     * Null is ignored here and the current gravity is kept; setLeft below stores null as well,
     * which makes onDraw centre the text.
     */
    public void setLocation(String gravity) {
        if (gravity == null) {
            return;
        }
        this.gravity = gravity;
    }

    public void setIsPost(boolean isPost) {
        this.isPost = isPost;
    }

    public void setLeft(String gravity) {
        this.gravity = gravity;
    }

}
