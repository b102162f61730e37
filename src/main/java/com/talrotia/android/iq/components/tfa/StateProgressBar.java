package com.talrotia.android.iq.components.tfa;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.resources3.DrawableIds;
import app.tfa.TfaHelper;

import app.resources3.StyleableAttrs;

/**
 * The steps of a process as numbered circles joined by a line: the steps up to the current one
 * are in the foreground colour, the rest in the background colour. Steps before the current one
 * can show a check mark, and the line can grow to the current step when it changes.
 */
public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private int maxStateNumber;
    private int currentStateNumber;
    private int backgroundColor;
    private int foregroundColor;
    private float stateSize;
    private float stateTextSize;
    private float lineThickness;
    private boolean checkStateCompleted;
    private boolean enableAllStatesCompleted;
    private boolean animateToCurrentState;
    private int animationDuration;
    private int animationStartDelay;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    /** How far the foreground line reaches, in states (1 is the first circle). */
    private float progress;
    private ValueAnimator animator;
    /** Icons drawn in the circles in place of their numbers, from the first state on. */
    private Drawable[] stateIcons;

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.StateProgressBar);
        maxStateNumber = Math.max(1, Math.min(5, a.getInt(StyleableAttrs.StateProgressBar_maxStateNumber, 4)));
        currentStateNumber = Math.max(1, Math.min(maxStateNumber, a.getInt(StyleableAttrs.StateProgressBar_currentStateNumber, 1)));
        backgroundColor = a.getColor(StyleableAttrs.StateProgressBar_stateBackgroundColor, 0xffdbdbdb);
        foregroundColor = a.getColor(StyleableAttrs.StateProgressBar_stateForegroundColor, 0xff4bb8f5);
        stateSize = a.getDimension(StyleableAttrs.StateProgressBar_spb_stateSize, 25 * density);
        stateTextSize = a.getDimension(StyleableAttrs.StateProgressBar_spb_stateTextSize, 15 * density);
        lineThickness = a.getDimension(StyleableAttrs.StateProgressBar_spb_stateLineThickness, 4 * density);
        checkStateCompleted = a.getBoolean(StyleableAttrs.StateProgressBar_spb_checkStateCompleted, false);
        enableAllStatesCompleted = a.getBoolean(StyleableAttrs.StateProgressBar_spb_enableAllStatesCompleted, false);
        animateToCurrentState = a.getBoolean(StyleableAttrs.StateProgressBar_spb_animateToCurrentProgressState, false);
        animationDuration = a.getInt(StyleableAttrs.StateProgressBar_spb_animationDuration, 4000);
        animationStartDelay = a.getInt(StyleableAttrs.StateProgressBar_spb_animationStartDelay, 100);
        a.recycle();

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(lineThickness);
        foregroundPaint.setColor(foregroundColor);
        foregroundPaint.setStrokeWidth(lineThickness);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(stateTextSize);
        checkPaint.setColor(0xffffffff);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(Math.max(2, stateSize / 10));
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        progress = currentStateNumber;
    }

    /**
     * Shows the two-factor registration's steps as icons: the channel that sends the one-time
     * code (SMS or e-mail), the mobile security key, the last step.
     */
    public void updateBitmapArray(String otpType) {
        int[] ids = {TfaHelper.isOtpThroughSms(otpType) ? DrawableIds.tfa_sms : DrawableIds.tfa_email,
                DrawableIds.tfa_mobile_auth_msk, DrawableIds.tfa_last_step};
        stateIcons = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            stateIcons[i] = ContextCompat.getDrawable(getContext(), ids[i]);
        }
        invalidate();
    }

    public void setCurrentStateNumber(StateNumber number) {
        int state = Math.min(number.getValue(), maxStateNumber);
        int previous = currentStateNumber;
        currentStateNumber = state;
        if (animator != null) {
            animator.cancel();
        }
        if (animateToCurrentState && state > previous) {
            animator = ValueAnimator.ofFloat(previous, state);
            animator.setDuration(animationDuration);
            animator.setStartDelay(animationStartDelay);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = state;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) Math.ceil(stateSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = stateSize / 2;
        float left = getPaddingLeft();
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) maxStateNumber;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // The line runs from the first circle's centre to the last; the foreground part up to the
        // progress.
        float firstX = left + cellWidth / 2;
        float lastX = left + cellWidth * (maxStateNumber - 0.5f);
        canvas.drawLine(firstX, cy, lastX, cy, backgroundPaint);
        float reached = enableAllStatesCompleted ? maxStateNumber : progress;
        canvas.drawLine(firstX, cy, firstX + cellWidth * (reached - 1), cy, foregroundPaint);

        for (int i = 1; i <= maxStateNumber; i++) {
            float cx = left + cellWidth * (i - 0.5f);
            boolean active = enableAllStatesCompleted || i <= reached;
            canvas.drawCircle(cx, cy, radius, active ? foregroundPaint : backgroundPaint);
            boolean completed = enableAllStatesCompleted || i < currentStateNumber;
            if (checkStateCompleted && completed) {
                checkPath.reset();
                checkPath.moveTo(cx - radius * 0.45f, cy);
                checkPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
                checkPath.lineTo(cx + radius * 0.45f, cy - radius * 0.35f);
                canvas.drawPath(checkPath, checkPaint);
            } else if (stateIcons != null && i <= stateIcons.length) {
                int half = (int) (radius * 0.6f);
                stateIcons[i - 1].setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
                stateIcons[i - 1].draw(canvas);
            } else {
                textPaint.setColor(active ? 0xffffffff : foregroundColor);
                float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(i), cx, baseline, textPaint);
            }
        }
    }
}
