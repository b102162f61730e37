/*
 * Draws a circular countdown ring around a code string, with a seconds-remaining label below it,
 * and switches to a struck-through code with an expired message once the countdown has ended. The
 * constructor reads styled attributes and builds the paints, and onLayout centres a
 * circleWidth-sized square in the view. startCountdown runs a linear 0 to 100 animator whose
 * updates set sweepAngle and redraw, and onDraw renders from sweepAngle and ended. When the
 * animator ends and a finish listener is registered, ended becomes true and the listener is
 * called. stopCountdown expects a prior startCountdown or restartCountdown call, since it cancels
 * the stored animator directly.
 */
package com.talrotia.android.iq.components.tfa;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talrotia.library.android.util.LibUiUtils;

import app.resources3.ColorIds;
import app.resources3.StringIds;
import app.resources3.StyleableAttrs;

public class Stopwatch extends View {
    /**
     * The elapsed part of the ring in degrees, from 0 to 360, written only by the animator's
     * update listener as whole degrees.
     */
    private float sweepAngle;
    private Paint ringPaint, textPaint;
    private RectF circleBounds;
    ValueAnimator countdownAnimator;

    private CountdownFinishListener onCountdownFinishListener;
    private int shadowColor, ringColor, ringWidth, circleWidth, progressTextSize, codeTextSize;
    private boolean ended = false;
    /**
     * Used both for the animator duration (times 1000 ms) and for the remaining-seconds label in
     * onDraw.
     */
    private int countdownTime = 5; // Default time duration in seconds
    private String otp = "337 027";

    private static int defaultShadowColor = ColorIds.shadow_color;
    private static int defaultRingColor = ColorIds.ring_color;
    /**
     * These defaults are passed as pixel values to getDimensionPixelSize, or into the text-size
     * scaling chain for the two text sizes.
     */
    private static int defaultRingWidth = 5;
    private static int defaultCircleWidth = 220;
    private static int defaultProgressTextSize = 18;
    private static int defaultPinCodeTextSize = 25;

    public interface CountdownFinishListener {
        void countdownFinished();
    }

    public Stopwatch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stopwatch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.Stopwatch);
        shadowColor = a.getColor(StyleableAttrs.Stopwatch_shadowColor, getResources().getColor(defaultShadowColor));
        ringColor = a.getColor(StyleableAttrs.Stopwatch_ringColor, getResources().getColor(defaultRingColor));
        ringWidth = a.getDimensionPixelSize(StyleableAttrs.Stopwatch_ringWidth, defaultRingWidth);
        circleWidth = a.getDimensionPixelSize(StyleableAttrs.Stopwatch_circleWidth, defaultCircleWidth);
        // The attribute or default size is multiplied by getResize, passed through dip2px and then
        // px2sp, and truncated to int. onDraw uses the result directly as the Paint text size.
        progressTextSize = (int) LibUiUtils.px2sp(LibUiUtils.appContext, LibUiUtils.dip2px(LibUiUtils.appContext,a.getDimensionPixelSize(StyleableAttrs.Stopwatch_progressTextSize, defaultProgressTextSize) * LibUiUtils.getResize()));
        codeTextSize = (int) LibUiUtils.px2sp(LibUiUtils.appContext, LibUiUtils.dip2px(LibUiUtils.appContext,a.getDimensionPixelSize(StyleableAttrs.Stopwatch_pinCodeTextSize, defaultPinCodeTextSize) * LibUiUtils.getResize()));
        a.recycle();

        initPaints();
        circleBounds = new RectF();
    }

    private ValueAnimator createCountdownAnimator(long durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    private void initPaints() {
        // Only antialiasing is set here, because onDraw sets style, width and colour on every
        // pass. The same paint draws the shadow ring, the progress arc and the strike line.
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Makes sure onDraw is invoked for this view.
        setWillNotDraw(false);
    }

    public int getCircleWidth() {
        return circleWidth;
    }

    public boolean isEnd() {
        return ended;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw shadow ring
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(shadowColor);
        // The shadow is a full circle starting at the top (-90 degrees), and the progress arc is
        // drawn over it.
        canvas.drawArc(circleBounds, -90, 360, false, ringPaint); // full shadow ring

        // Draw progress based on sweep angle
        ringPaint.setColor(ringColor);
        // The sweep is negative, so the arc runs counter-clockwise from the top and covers the
        // unelapsed part. For example, sweepAngle 90 gives -270, which covers three quarters of
        // the ring. At 360 the sweep is 0 and nothing is drawn.
        canvas.drawArc(circleBounds, -90, sweepAngle - 360, false, ringPaint); // modified sweep

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (!ended) {
            // Show OTP and countdown
            int remainingSeconds = countdownTime - (int) ((sweepAngle / 360f) * countdownTime);
            String text = remainingSeconds+ getResources().getString(StringIds.tfa_totpGenerator_show_second);

            // Draw progress text
            textPaint.setTextSize(progressTextSize);
            textPaint.setColor(getResources().getColor(ColorIds.white));
            Paint.FontMetricsInt fmProgress = textPaint.getFontMetricsInt();
            // Subtracting half of fm.top + fm.bottom from the bounds' vertical centre puts the
            // text's visual centre on the circle's centre. The added 70 px then moves the label
            // below the code.
            int textBaselineProgress = (int)((circleBounds.bottom + circleBounds.top - fmProgress.bottom - fmProgress.top) / 2f);
            canvas.drawText(text, circleBounds.centerX(), textBaselineProgress + 70, textPaint); // Offset below center

            // Draw OTP text
            textPaint.setTextSize(codeTextSize);
            textPaint.setColor(getResources().getColor(ColorIds.white));
            Paint.FontMetricsInt fmCode = textPaint.getFontMetricsInt();
            int textBaselineCode = (int)((circleBounds.bottom + circleBounds.top - fmCode.bottom - fmCode.top) / 2f);
            canvas.drawText(otp, circleBounds.centerX(), textBaselineCode, textPaint); // Centered OTP
        } else {
            // Show expired message and crossed out OTP
            // Draw OTP text
            textPaint.setTextSize(codeTextSize);
            textPaint.setColor(getResources().getColor(ColorIds.white));
            Paint.FontMetricsInt fmCode = textPaint.getFontMetricsInt();
            int textBaselineCode = (int)((circleBounds.bottom + circleBounds.top - fmCode.bottom - fmCode.top) / 2f);
            canvas.drawText(otp, circleBounds.centerX(), textBaselineCode, textPaint); // Centered OTP

            // Draw crossed out OTP
            ringPaint.setColor(getResources().getColor(ColorIds.white));
            // Integer division halves the width, so a ringWidth of 5 gives a 2 px line.
            ringPaint.setStrokeWidth(ringWidth/2);
            // The endpoints are 2*centerX - radius and radius, which are symmetric about the
            // centre. For a 400 px wide view and circleWidth 220, left is 90 and right is 310, so
            // the line spans x 290 to 110 through the vertical centre.
            canvas.drawLine(circleBounds.left+circleBounds.centerX(), circleBounds.centerY(), circleBounds.right-circleBounds.centerX(), circleBounds.centerY(), ringPaint);

            // Expired message
            String expiredMessage = getResources().getString(StringIds.tfa_totpGenerator_show_expired);
            textPaint.setTextSize(progressTextSize);

            Paint.FontMetricsInt fmExpired = textPaint.getFontMetricsInt();
            int textBaselineExpired = (int)((circleBounds.bottom + circleBounds.top - fmExpired.bottom - fmExpired.top) / 2f);
            // Centred the same way as the code, then moved 60 px down.
            canvas.drawText(expiredMessage, circleBounds.centerX(), textBaselineExpired + 60, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // These divisions are done in int before widening, so a circleWidth of 221 gives a radius
        // of 110.
        float radius = circleWidth / 2;
        float centerX = width / 2;
        float centerY = height / 2;

        // The bounds are not clipped to the view, so a circleWidth larger than the measured size
        // draws past the edges.
        circleBounds.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
        );
    }

    public void restartCountdown() {
        if (countdownAnimator != null) {
            // Removing listeners before cancel matters, because cancel would otherwise fire
            // onAnimationEnd. That would set ended and call the finish listener for the abandoned
            // countdown.
            countdownAnimator.removeAllListeners();
            countdownAnimator.removeAllUpdateListeners();
            countdownAnimator.cancel();
        }
        ended = false;
        invalidate();
        // Each call creates a new animator after detaching and cancelling the previous one, so
        // only the new animator updates sweepAngle.
        startCountdown();
    }

    // Setters
    public void setCircleWidth(int circleWidth) {
        // Takes effect only at the next layout, because circleBounds is computed in onLayout.
        this.circleWidth = circleWidth;
    }

    public void setCodeTextSize(int codeTextSize) {
        this.codeTextSize = codeTextSize;
    }

    public void setCountdownTime(int seconds) {
        this.countdownTime = seconds;
    }

    /**
     * Does not invalidate, so the change appears on the next redraw.
     */
    public void setEnd(boolean ended) {
        this.ended = ended;
    }

    public void setOTP(String otp) {
        this.otp = otp;
    }

    public void setOnCountdownFinishListener(CountdownFinishListener listener) {
        onCountdownFinishListener = listener;
    }

    public void setProgressTextSize(int progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    public void startCountdown() {
        // The int multiplication gives milliseconds, so 5 seconds becomes 5000.
        countdownAnimator = createCountdownAnimator(countdownTime * 1000);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is turned into a float by formatting it as a string and
                // parsing it back.
                float progress = Float.valueOf(String.valueOf(animation.getAnimatedValue())); // value between 0 and 100
                // The int cast truncates, so progress 50.7 gives 182 degrees.
                sweepAngle = (int) ((progress / 100f) * 360f); // convert to angle
                invalidate();
            }
        });
        countdownAnimator.start();
        // This listener is attached after start. ended is set only when a finish listener is
        // registered; without one, the view keeps showing the countdown layout with 0 remaining.
        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationEnd(Animator animator) {
                if (onCountdownFinishListener != null) {
                    ended = true;
                    invalidate();
                    onCountdownFinishListener.countdownFinished();
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    public void stopCountdown() {
        // Cancelling fires onAnimationEnd, so a registered finish listener is called and the
        // expired state is drawn.
        countdownAnimator.cancel();
    }
}
