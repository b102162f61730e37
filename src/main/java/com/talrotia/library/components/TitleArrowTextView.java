/*
 * Draws one or more lines of text with an optional arrow bitmap beside them, shrinking the text
 * size until it fits the view. The constructor reads styled attributes, scales the base size by
 * LibUiUtils.getResize(), splits the text on newlines and posts an update that replaces
 * WRAP_CONTENT layout params with the measured text size. Each onDraw resets the paint to
 * baseTextSize, shrinks it first by width and then by height, and then places the text and arrow
 * according to the gravity string and arrowPosition. The fields texts, lineCount, textWidth and
 * textHeight are shared state: splitLines and then getTextWandH must run whenever the text or the
 * paint size changes, before those fields are read.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.SettingLibHelper;

import app.resources3.StyleableAttrs;

public class TitleArrowTextView extends View {
    private String text = "";
    private Paint paint;
    /**
     * -1 means no resource; onDraw then falls back to arrowDrawable.
     */
    int arrowResId = -1; // the arrow's resource ID
    /**
     * onDraw places the arrow before the text only for "left"; any other value, including null,
     * puts it after the text.
     */
    String arrowPosition = "left";

    /**
     * onDraw recognises "left|center_vertical", "right|center_vertical", "left" and "right"; any
     * other value centres the text horizontally. Any value containing "right" also right-aligns
     * each line within the text block.
     */
    private String gravity;
    private String textStyle;
    float currentTextSize;
    /**
     * onDraw always starts fitting from this size, so shrinking done in one draw does not build up
     * across later draws.
     */
    float baseTextSize; // Layout base text size for deciding how much we can grow or shrink.
    /**
     * Lines of text split on "\n"; lineCount always equals texts.length.
     */
    private String[] texts;

    private int lineCount;

    public TitleArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.TestView);
        setTextColor(ta.getColor(StyleableAttrs.TestView_textColor, Color.WHITE));
        currentTextSize = ta.getDimension(StyleableAttrs.TestView_textSize, 22);
        // The attribute size, 22 when absent, is multiplied by the global resize factor. For
        // example, 22 with getResize() 1.5 gives 33, which becomes both the base size and the
        // current size.
        baseTextSize = currentTextSize * LibUiUtils.getResize();
        currentTextSize = baseTextSize;
        setTextSize(currentTextSize);
        String txt = ta.getString(StyleableAttrs.TestView_text);
        // The literal value "contain" is replaced by a pair of parentheses around spaces, and a
        // null or empty value becomes "".
        if (txt != null && !txt.equals("") && txt.equals("contain"))
            text = "(        )";
        else if (txt != null && !txt.equals(""))
            text = txt;
        else
            text = "";
        // This must run before getTextWandH, which reads texts and lineCount.
        splitLines(text);

        // default gravity is center
        gravity = ta.getString(StyleableAttrs.TestView_gravity);
        if (gravity == null || gravity.equals(""))
            gravity = "center";
        textStyle = ta.getString(StyleableAttrs.TestView_textStyle);
        // Only "bold" turns on fake bold; any other style value is ignored.
        if (textStyle != null && textStyle.equals("bold"))
            paint.setFakeBoldText(true);
        getTextWandH();
        // Measure a adapt suitable size
        final int widthPixel = !text.isEmpty() && text != null ? ((int) Math.ceil(textWidth) + 2) : 0;       // add right margin 2 pixel
        final int heightPixel = (int) Math.ceil(textHeight) + getPaddingBottom() + getPaddingTop();

        // Deferred with post so that it runs after the inflater has attached layout params.
        // widthPixel and heightPixel are captured here and are not recomputed.
        post(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();

                // Only WRAP_CONTENT dimensions are replaced with fixed pixel sizes; exact and
                // MATCH_PARENT sizes are kept.
                if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        || params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && widthPixel > 0)
                        params.width = widthPixel;
                    if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.height = heightPixel;
                    setLayoutParams(params);
                }
            }
        });
        ta.recycle();
    }

    /**
     * Renders the drawable into a square of 15 × scaleFactor × getResize() pixels, ignoring its
     * intrinsic size; scaleFactor 2 and resize 1 give 30×30. Drawables that are not opaque get
     * ARGB_8888 so their transparency survives.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = (int) (15 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        int h = (int) (15 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        Bitmap bitmap = Bitmap
                .createBitmap(
                        w,
                        h,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    Bitmap arrowBitmap;
    Drawable arrowDrawable;

    /**
     * Null text leaves texts and lineCount unchanged. String.split drops trailing empty strings,
     * so "a\n" counts as one line, while "" still counts as one empty line.
     */
    private void splitLines(String text) {
        if (text != null) {
            texts = text.split("\n");
            lineCount = texts.length;
        }
    }

    /**
     * Sets gravity to "center" before the constructor reads the gravity attribute.
     */
    private void initPaint() {
        gravity = "center";
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * Lowers the size in steps of 0.2 until lineCount line heights fit availableHeight. The height
     * is measured through the paint field, which is the same object onDraw passes in. The result
     * never drops below 1.
     */
    private float fitTextHeight(String text, float initTextSize, float availableHeight, Paint paint) {
        float textSize = initTextSize;
        paint.setTextSize(textSize);
        while (textSize > 0.7 && (getPaintHeight() * lineCount) > availableHeight) {
            textSize -= 0.2;
            if (textSize > 1) {
                paint.setTextSize(textSize);
            } else {
                textSize = 1;
                break;
            }
        }
        return textSize;
    }

    /**
     * Picks the widest line once, at the starting size, and shrinks only until that line fits
     * availableWidth; the stop at 1 works as in fitTextHeight.
     */
    private float fitTextWidth(String text, float initTextSize, float availableWidth, Paint paint) {
        float textSize = initTextSize;
        paint.setTextSize(textSize);
        String maxWidthString = "";
        float maxWidth = 0;
        for (String line : texts) {
            float measureText = paint.measureText(line);
            if (measureText > maxWidth) {
                maxWidth = measureText;
                maxWidthString = line;
            }
        }
        while (textSize > 0.7 && (paint.measureText(maxWidthString)) > availableWidth) {
            textSize -= 0.2;
            if (textSize > 1) {
                paint.setTextSize(textSize);
            } else {
                textSize = 1;
                break;
            }
        }
        return textSize;
    }

    /**
     * Height of one line at the current paint size; ascent is negative, so the difference is
     * positive.
     */
    private float getPaintHeight() {
        return (paint.descent() - paint.ascent());
    }

    float textWidth;
    float textAscent;

    /**
     * Must be rerun after every paint size change, because onDraw positions the text from these
     * values.
     */
    private void getTextWandH() {
        textWidth = 0;
        for (String line : texts) {
            textWidth = Math.max(paint.measureText(line), textWidth);
        }
        textHeight = getPaintHeight() * lineCount;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    @Override
    public void invalidate() {
        super.invalidate();

    }

    float availableWidth;
    float textHeight;
    float availableHeight;

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view draws nothing when the text is empty or the view has not been laid out yet.
        if (text == null || text.isEmpty() || getWidth() <= 0)
            return;
        // Resets the paint to the base size so that the fitting below starts fresh on every draw.
        paint.setTextSize(baseTextSize);
        getTextWandH();
        textAscent = paint.ascent();
        // 2 px is reserved, matching the right margin added when a WRAP_CONTENT width is sized.
        availableWidth = getWidth() - 2;
        availableHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        // 10 px gap between arrow and text, set to 0 when there is no arrow.
        int arrowMargin = 10;
        float arrowWidth = 0;
        float arrowHeight = 0;
        float x_arrow = 0;
        float y_arrow = 0;
        // A resource ID takes precedence over a drawable. It is decoded and scaled to a square of
        // 20 × scaleFactor × getResize() on every draw, then centred vertically within
        // availableHeight.
        if (this.arrowResId != -1) {
            arrowBitmap = BitmapFactory.decodeResource(this.getResources(), arrowResId);
            arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap, (int) (20 * LibUiUtils.scaleFactor * LibUiUtils.getResize()), (int) (20 * LibUiUtils.scaleFactor * LibUiUtils.getResize()), true);
            arrowWidth = arrowBitmap.getWidth();
            arrowHeight = arrowBitmap.getHeight();
            y_arrow = (availableHeight - arrowHeight) / 2;
        } else if (arrowDrawable != null) {
            arrowBitmap = drawableToBitmap(arrowDrawable);
            arrowWidth = arrowBitmap.getWidth();
            arrowHeight = arrowBitmap.getHeight();
            y_arrow = (availableHeight - arrowHeight) / 2;
        } else {
            arrowMargin = 0;
        }

        // Example: availableWidth 200, arrow 30, margin 10 and textWidth 170; 170 > 160, so the
        // text is fitted to 200 − 30 − leftMargin and the gap shrinks by 5.
        if (textWidth > (availableWidth - arrowWidth - arrowMargin)) {
            synchronized (this) {
                arrowMargin -= 5;
                // With the English language setting, 5 px more is kept free on the left.
                float leftMargin = SettingLibHelper.globalLan == SettingLibHelper.ENG ? 5 : 0f;
                currentTextSize = fitTextWidth(text, baseTextSize, (availableWidth - arrowWidth - leftMargin), paint);
                paint.setTextSize(currentTextSize);
            }
        }
        // Height fitting starts from the size that width fitting produced, so the final size
        // satisfies both limits.
        if (textHeight > availableHeight) {
            synchronized (this) {
                currentTextSize = fitTextHeight(text, currentTextSize, availableHeight, paint);
                paint.setTextSize(currentTextSize);
            }
        }
        getTextWandH();
        // Baseline of the first line, with the block centred vertically. Example: height 100, two
        // lines of 30 (textHeight 60) and descent 6 give 100 − 20 − 6 − 30 = 44.
        float y_text = availableHeight - (availableHeight - textHeight) / 2 - paint.descent() - getPaintHeight() * (lineCount - 1);
        float x_text = 0;
        if ("left|center_vertical".equals(gravity)) {
            if (arrowPosition != null && arrowPosition.equals("left")) {
                x_arrow = 0;
                x_text = x_arrow + arrowWidth + arrowMargin;
            } else {
                x_text = 0;
                x_arrow = x_text + textWidth + arrowMargin;
            }
        } else if ("right|center_vertical".equals(gravity)) {
            if (arrowPosition != null && arrowPosition.equals("left")) {
                x_text = availableWidth - textWidth;
                x_arrow = x_text - arrowWidth - arrowMargin;
                // Keeps the arrow from starting left of the view when the text fills the width.
                x_arrow = x_arrow < 0 ? 0 : x_arrow;
            } else {
                x_arrow = availableWidth - arrowWidth;
                x_text = x_arrow - textWidth - arrowMargin;
            }
        } else if ("left".equals(gravity)) {
            if (arrowPosition != null && arrowPosition.equals("left")) {
                x_arrow = 2;
                x_text = x_arrow + arrowWidth + arrowMargin;
            } else {
                x_text = 2;
                x_arrow = x_text + textWidth + arrowMargin;
            }
        } else if ("right".equals(gravity)) {
            if (arrowPosition != null && arrowPosition.equals("left")) {
                x_text = availableWidth - textWidth - 2;
                x_arrow = x_text - arrowWidth - arrowMargin;
            } else {
                x_arrow = availableWidth - arrowWidth - 2;
                x_text = x_arrow - textWidth - arrowMargin;
            }
        } else {
            // Centres text, gap and arrow as one unit: width 200, text 100, arrow 20 and margin 10
            // start the unit at 35.
            if (arrowPosition != null && arrowPosition.equals("left")) {
                x_arrow = (availableWidth - textWidth - arrowWidth - arrowMargin) / 2;
                x_text = x_arrow + arrowWidth + arrowMargin;
            } else {
                x_text = (availableWidth - textWidth - arrowWidth - arrowMargin) / 2;
                x_arrow = x_text + textWidth + arrowMargin;
            }
        }

        for (int i = 0; i < texts.length; i++) {
            // With right gravity each line is shifted by the difference between the widest line
            // and its own width, so all lines end at the same x.
            float x = gravity.contains("right")
                    ? textWidth - paint.measureText(texts[i]) + x_text : x_text;
            float y = getPaintHeight() * i + y_text;
            canvas.drawText(texts[i], x, y, paint);
        }
        // arrowBitmap was rebuilt above from whichever source is set.
        if (arrowResId != -1 || arrowDrawable != null) {
            canvas.drawBitmap(arrowBitmap, x_arrow, y_arrow, paint);
        }
    }

    /**
     * The width always takes the full spec size. A nonzero height becomes lineCount line heights
     * plus padding, capped at the spec size, and is measured at the paint's current size, which
     * may be a fitted size from the last draw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (desiredHeight > 0) {
            desiredHeight = Math.round(getPaintHeight() * lineCount + getPaddingTop() + getPaddingBottom());
            desiredHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), desiredHeight);
        }
        setMeasuredDimension(parentWidth, desiredHeight);

    }

    /**
     * The drawable is used only while arrowResId is still -1.
     */
    @Keep
    public void setArrow(Drawable arrow, String arrowPosition) {
        this.arrowDrawable = arrow;
        this.arrowPosition = arrowPosition;
        invalidate();
    }

    /**
     * Resource arrows are always placed on the left.
     */
    public void setArrow(int resID) {
        this.arrowResId = resID;
        this.arrowPosition = "left";
        invalidate();
    }

    public void setFakeBoldText(boolean isFakeBold) {
        if (isFakeBold)
            paint.setFakeBoldText(true);
        else
            paint.setFakeBoldText(false);
    }

    /**
     * Neither gravity setter triggers a redraw; the new value applies at the next onDraw.
     * setLocation ignores null, but setLeft stores it.
     */
    public void setLeft(String gravity) {
        this.gravity = gravity;
    }

    public void setLocation(String gravity) {
        if (gravity == null) {
            return;
        }
        this.gravity = gravity;
    }

    /**
     * Null text and unchanged text are ignored. The view must already have layout params, since
     * they are read without a check.
     */
    public void setText(String text) {
        if (text != null && !this.text.equals(text)) {
            this.text = text;
            splitLines(text);
            getTextWandH();
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    || params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Measured at the paint's current size, which may still be a size fitted
                    // during an earlier draw.
                    params.width = (int) Math.ceil(textWidth) + 2;   // add right margin 2 pixel
                }

                if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    paint.measureText("9我g");
                    params.height = (int) Math.ceil(textHeight) + getPaddingBottom() + getPaddingTop();
                }
                setLayoutParams(params);
            }
            invalidate();
        }
    }

    public void setText(int stringID) {
        setText(getContext().getString(stringID));
    }

    @Keep
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * A size of 0 or below still goes to the paint but leaves baseTextSize unchanged, so the next
     * onDraw restores the old base size. Unlike the constructor, no resize factor is applied and
     * no redraw is requested.
     */
    public void setTextSize(float textSize) {
        if (textSize > 0) {
            this.baseTextSize = textSize;
        }
        paint.setTextSize(textSize);
    }

}
