package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.resources3.StyleableAttrs;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot marked. In the
 * inside and outside modes the marked dot follows the pages as they are dragged; in the solo mode
 * it moves once a page is selected. In the outside mode the marked dot is drawn as a ring around
 * the page's dot.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int MODE_INSIDE = 0;
    private static final int MODE_OUTSIDE = 1;
    private static final int MODE_SOLO = 2;
    private static final int GRAVITY_LEFT = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float margin;
    private int gravity;
    private int mode;

    private ViewPager viewPager;
    private int count;
    private int position;
    private float offset;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CircleIndicator);
        paint.setColor(a.getColor(StyleableAttrs.CircleIndicator_ci_background, 0xffcccccc));
        selectedPaint.setColor(a.getColor(StyleableAttrs.CircleIndicator_ci_selected_background, 0xff333333));
        radius = a.getDimension(StyleableAttrs.CircleIndicator_ci_radius, 4 * density);
        margin = a.getDimension(StyleableAttrs.CircleIndicator_ci_margin, 6 * density);
        gravity = a.getInt(StyleableAttrs.CircleIndicator_ci_gravity, GRAVITY_CENTER);
        mode = a.getInt(StyleableAttrs.CircleIndicator_ci_mode, MODE_SOLO);
        a.recycle();
        if (mode == MODE_OUTSIDE) {
            selectedPaint.setStyle(Paint.Style.STROKE);
            selectedPaint.setStrokeWidth(Math.max(1, radius / 3));
        }
    }

    /**
     * Shows the pages of this pager, which must have its adapter set, and follows its scrolling.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        position = pager.getCurrentItem();
        offset = 0;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mode != MODE_SOLO) {
            this.position = position;
            this.offset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mode == MODE_SOLO) {
            this.position = position;
            this.offset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float step = radius * 2 + margin;
        float width = count * radius * 2 + (count - 1) * margin;
        float startX;
        if (gravity == GRAVITY_LEFT) {
            startX = getPaddingLeft() + radius;
        } else if (gravity == GRAVITY_RIGHT) {
            startX = getWidth() - getPaddingRight() - width + radius;
        } else {
            startX = (getWidth() - width) / 2 + radius;
        }
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, y, radius, paint);
        }
        float selectedX = startX + (position + offset) * step;
        float selectedRadius = mode == MODE_OUTSIDE ? radius + selectedPaint.getStrokeWidth() : radius;
        canvas.drawCircle(selectedX, y, selectedRadius, selectedPaint);
    }
}
