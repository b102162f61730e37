package com.qualevik.sdk.authenticator.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad. The user joins dots with one stroke; the pattern is the sequence of dot
 * numbers (0-8, row by row). Enrolment asks for the pattern twice and stores it through the
 * passcode manager; authentication asks the manager to validate it. Each outcome is reported to
 * the receiver.
 */
public class PatternCollect extends View {

    public enum Mode {
        ENROLL, AUTHENTICATE
    }

    public enum Status {
        FIRST_ENROLLMENT_COMPLETE, ENROLLED, INVALID_CONFIRMATION_ENROLLMENT, INVALID_ENROLMENT_MIN_SIZE,
        INVALID_ENROLMENT_MAX_SIZE, INVALID_ENROLMENT_WEAK_PATTERN, VERIFIED, NOT_VERIFIED, CANCELLED, ERROR
    }

    public static class PatternCollectResult {
        private final Mode mode;
        private final Status status;

        PatternCollectResult(Mode mode, Status status) {
            this.mode = mode;
            this.status = status;
        }

        public Mode getMode() {
            return mode;
        }

        public Status getStatus() {
            return status;
        }
    }

    public interface PatternCollectResultReceiver {
        void onPatternCollectResult(PatternCollectResult result);
    }

    private static final int GRID = 3;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();

    private PatternParameters parameters = new PatternParameters();
    private Mode mode;
    private PatternCollectResultReceiver receiver;
    private IPasscodeManager manager;
    private String firstEntry;
    private float touchX = -1;
    private float touchY = -1;

    public PatternCollect(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(8f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setParameters(PatternParameters parameters) {
        this.parameters = parameters != null ? parameters : new PatternParameters();
    }

    public void startCapture(Mode mode, PatternCollectResultReceiver receiver, PatternParameters parameters, IPasscodeManager manager) {
        this.mode = mode;
        this.receiver = receiver;
        this.manager = manager;
        this.firstEntry = null;
        setParameters(parameters);
        clearPattern();
    }

    private void clearPattern() {
        selected.clear();
        touchX = -1;
        touchY = -1;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) GRID;
    }

    private float centreX(int dot) {
        return (dot % GRID + 0.5f) * cellSize();
    }

    private float centreY(int dot) {
        return (dot / GRID + 0.5f) * cellSize();
    }

    private int dotAt(float x, float y) {
        float cell = cellSize();
        if (cell <= 0) {
            return -1;
        }
        int column = (int) (x / cell);
        int row = (int) (y / cell);
        if (column < 0 || column >= GRID || row < 0 || row >= GRID) {
            return -1;
        }
        int dot = row * GRID + column;
        float dx = x - centreX(dot);
        float dy = y - centreY(dot);
        // Only the inner part of a cell picks its dot, so diagonal strokes don't catch neighbours.
        return dx * dx + dy * dy <= (cell * 0.35f) * (cell * 0.35f) ? dot : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cellSize() * 0.1f;
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centreX(selected.get(i - 1)), centreY(selected.get(i - 1)),
                    centreX(selected.get(i)), centreY(selected.get(i)), linePaint);
        }
        if (!selected.isEmpty() && touchX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centreX(last), centreY(last), touchX, touchY, linePaint);
        }
        for (int dot = 0; dot < GRID * GRID; dot++) {
            dotPaint.setColor(selected.contains(dot) ? Color.DKGRAY : Color.GRAY);
            canvas.drawCircle(centreX(dot), centreY(dot), radius, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mode == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(event.getX(), event.getY());
                if (dot >= 0 && !selected.contains(dot)) {
                    selected.add(dot);
                }
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                String pattern = patternString();
                clearPattern();
                if (pattern.length() > 0) {
                    onPatternEntered(pattern);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                report(Status.CANCELLED);
                return true;
            default:
                return false;
        }
    }

    private String patternString() {
        StringBuilder builder = new StringBuilder();
        for (int dot : selected) {
            builder.append(dot);
        }
        return builder.toString();
    }

    private void onPatternEntered(String pattern) {
        try {
            if (mode == Mode.AUTHENTICATE) {
                report(manager.validate(pattern) ? Status.VERIFIED : Status.NOT_VERIFIED);
            } else if (firstEntry == null) {
                if (pattern.length() < parameters.getMinNumberOfTouchPoints()) {
                    report(Status.INVALID_ENROLMENT_MIN_SIZE);
                } else if (pattern.length() > parameters.getMaxNumberOfTouchPoints()) {
                    report(Status.INVALID_ENROLMENT_MAX_SIZE);
                } else if (isStraightLine(pattern)) {
                    report(Status.INVALID_ENROLMENT_WEAK_PATTERN);
                } else {
                    firstEntry = pattern;
                    report(Status.FIRST_ENROLLMENT_COMPLETE);
                }
            } else if (firstEntry.equals(pattern)) {
                manager.store(pattern);
                firstEntry = null;
                report(Status.ENROLLED);
            } else {
                firstEntry = null;
                report(Status.INVALID_CONFIRMATION_ENROLLMENT);
            }
        } catch (RuntimeException e) {
            report(Status.ERROR);
        }
    }

    /**
     * A pattern whose dots all lie on one straight line is too easy to guess.
     */
    private static boolean isStraightLine(String pattern) {
        if (pattern.length() < 3) {
            return true;
        }
        int x0 = (pattern.charAt(0) - '0') % GRID;
        int y0 = (pattern.charAt(0) - '0') / GRID;
        int x1 = (pattern.charAt(1) - '0') % GRID;
        int y1 = (pattern.charAt(1) - '0') / GRID;
        for (int i = 2; i < pattern.length(); i++) {
            int x = (pattern.charAt(i) - '0') % GRID;
            int y = (pattern.charAt(i) - '0') / GRID;
            if ((x1 - x0) * (y - y0) != (y1 - y0) * (x - x0)) {
                return false;
            }
        }
        return true;
    }

    private void report(Status status) {
        if (receiver != null) {
            receiver.onPatternCollectResult(new PatternCollectResult(mode, status));
        }
    }
}
