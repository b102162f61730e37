package com.talrotia.android.iq.components.tfa;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.resources3.StyleableAttrs;

/**
 * Entry of a PIN code of maxLength characters, drawn one character a slot over a line (or a
 * background drawable) per slot; the slot to fill next is marked. The characters can be hidden
 * behind a mask. When the last character is entered the OnPinEnteredListener is told the code.
 */
public class PinEditText extends AppCompatEditText {

    private static final String XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    private static final int ANIMATION_NONE = -1;
    private static final int ANIMATION_FROM_BOTTOM = 0;
    private static final int ANIMATION_POP_IN = 1;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private int numChars = 4;
    private float space;
    private float lineStroke;
    private float lineStrokeSelected;
    private float textBottomPadding;
    private String mask;
    private String repeatedHint;
    private boolean masked;
    private boolean isSquare;
    private int animationType;
    private ColorStateList lineColors;
    private Drawable pinBackground;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint charPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float animatedFraction = 1f;
    private OnPinEnteredListener onPinEnteredListener;
    /** False while the EditText constructor sets the first text, before these fields exist. */
    private boolean ready;

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.PinEditText);
        animationType = a.getInt(StyleableAttrs.PinEditText_pinAnimationType, ANIMATION_NONE);
        pinBackground = a.getDrawable(StyleableAttrs.PinEditText_pinBackgroundDrawable);
        isSquare = a.getBoolean(StyleableAttrs.PinEditText_pinBackgroundIsSquare, false);
        mask = a.getString(StyleableAttrs.PinEditText_pinCharacterMask);
        space = a.getDimension(StyleableAttrs.PinEditText_pinCharacterSpacing, 24 * density);
        lineColors = a.getColorStateList(StyleableAttrs.PinEditText_pinLineColors);
        lineStroke = a.getDimension(StyleableAttrs.PinEditText_pinLineStroke, 1 * density);
        lineStrokeSelected = a.getDimension(StyleableAttrs.PinEditText_pinLineStrokeSelected, 2 * density);
        repeatedHint = a.getString(StyleableAttrs.PinEditText_pinRepeatedHint);
        textBottomPadding = a.getDimension(StyleableAttrs.PinEditText_pinTextBottomPadding, 8 * density);
        int activated = a.getColor(StyleableAttrs.PinEditText_colorControlActivated, 0xff808080);
        a.recycle();

        if (lineColors == null) {
            lineColors = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_focused}, new int[]{}},
                    new int[]{activated, activated, 0xff808080});
        }
        masked = mask != null;
        if (mask == null) {
            mask = "\u25CF";
        }
        if (attrs != null) {
            numChars = attrs.getAttributeIntValue(XML_NAMESPACE_ANDROID, "maxLength", numChars);
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(numChars)});
        setBackgroundResource(0);
        setCursorVisible(false);
        setLongClickable(false);
        charPaint.set(getPaint());
        hintPaint.set(getPaint());
        hintPaint.setColor(getCurrentHintTextColor());
        ready = true;
        // A tap anywhere puts the cursor after the last character, where the next one goes.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(getText() == null ? 0 : getText().length());
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        onPinEnteredListener = listener;
    }

    /** Shows the characters themselves. */
    public void showCharacters() {
        masked = false;
        invalidate();
    }

    /** Shows the mask in place of each character. */
    public void hideCharacters() {
        masked = true;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!ready || text == null) {
            return;
        }
        setSelection(text.length());
        if (lengthAfter > lengthBefore && animationType != ANIMATION_NONE) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedFraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animatedFraction = 0f;
            animator.start();
        }
        if (text.length() == numChars && lengthAfter > lengthBefore && onPinEnteredListener != null) {
            onPinEnteredListener.onPinEntered(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float charSize = space < 0 ? available / (numChars * 2f - 1) : (available - space * (numChars - 1)) / numChars;
        float gap = space < 0 ? charSize : space;
        float bottom = getHeight() - getPaddingBottom();
        if (isSquare) {
            charSize = Math.min(charSize, getHeight() - getPaddingTop() - getPaddingBottom());
        }
        charPaint.setColor(getCurrentTextColor());
        float startX = getPaddingLeft();
        for (int i = 0; i < numChars; i++) {
            float left = startX + i * (charSize + gap);
            boolean selected = isFocused() && i == Math.min(length, numChars - 1);
            int[] state = selected ? new int[]{android.R.attr.state_selected}
                    : isFocused() ? new int[]{android.R.attr.state_focused} : new int[]{};
            if (pinBackground != null) {
                float top = isSquare ? bottom - charSize : getPaddingTop();
                pinBackground.setBounds((int) left, (int) top, (int) (left + charSize), (int) bottom);
                pinBackground.setState(state);
                pinBackground.draw(canvas);
            } else {
                linePaint.setStrokeWidth(selected ? lineStrokeSelected : lineStroke);
                linePaint.setColor(lineColors.getColorForState(state, lineColors.getDefaultColor()));
                canvas.drawLine(left, bottom, left + charSize, bottom, linePaint);
            }
            float middle = left + charSize / 2;
            float baseline = bottom - textBottomPadding;
            if (i < length) {
                String shown = masked ? mask : String.valueOf(text.charAt(i));
                float textWidth = charPaint.measureText(shown);
                boolean last = i == length - 1;
                if (last && animationType == ANIMATION_POP_IN) {
                    float size = getTextSize() * animatedFraction;
                    charPaint.setTextSize(size);
                    textWidth = charPaint.measureText(shown);
                    canvas.drawText(shown, middle - textWidth / 2, baseline, charPaint);
                    charPaint.setTextSize(getTextSize());
                } else if (last && animationType == ANIMATION_FROM_BOTTOM) {
                    float offset = (1f - animatedFraction) * textBottomPadding;
                    charPaint.setAlpha((int) (255 * animatedFraction));
                    canvas.drawText(shown, middle - textWidth / 2, baseline + offset, charPaint);
                    charPaint.setAlpha(255);
                } else {
                    canvas.drawText(shown, middle - textWidth / 2, baseline, charPaint);
                }
            } else if (repeatedHint != null) {
                float hintWidth = hintPaint.measureText(repeatedHint);
                canvas.drawText(repeatedHint, middle - hintWidth / 2, baseline, hintPaint);
            }
        }
    }
}
