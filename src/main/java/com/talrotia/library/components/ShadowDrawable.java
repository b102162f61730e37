/*
 * Fills a rectangle with a solid colour whose paint carries a shadow layer taken from
 * ShadowProperty. The rectangle is inset by the shadow offset on every side within the bounds,
 * which leaves room for the blur. Until bounds with positive width and height arrive, the
 * rectangle stays empty and nothing visible is drawn. setAlpha and setColorFilter have no effect.
 */
package com.talrotia.library.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {

    private Paint paint;

    /**
     * This starts as an empty rect and is replaced on each valid bounds change.
     */
    private RectF shadowRect;

    private RectF boundsRect = new RectF();

    private int shadowOffset;

    private int width;
    private int height;

    private ShadowProperty shadowProperty;

    private float radiusX;
    private float radiusY;

    public ShadowDrawable(ShadowProperty shadowProperty, int color, float radiusX, float radiusY) {
        this.shadowProperty = shadowProperty;
        this.shadowOffset = shadowProperty.getShadowOffset();
        this.radiusX = radiusX;
        this.radiusY = radiusY;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setShadowLayer(shadowProperty.getShadowRadius(), shadowProperty.getShadowDx(), shadowProperty.getShadowDy(), shadowProperty.getShadowColor());
        shadowRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        // With radii of 0, as ShadowBinder passes them, the corners are square.
        canvas.drawRoundRect(shadowRect, radiusX, radiusY, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Bounds with zero or negative width or height are ignored, and the previous rect is kept.
        if ((bounds.right - bounds.left) > 0 && (bounds.bottom - bounds.top) > 0) {
            boundsRect.left = bounds.left;
            boundsRect.right = bounds.right;
            boundsRect.top = bounds.top;
            boundsRect.bottom = bounds.bottom;
            // Only the width and height are used, so the rect is placed from 0,0 whatever the
            // bounds origin is. With an offset of 6 and bounds of 200 by 100, the rect is (6, 6,
            // 194, 94).
            width = (int) (boundsRect.right - boundsRect.left);
            height = (int) (boundsRect.bottom - boundsRect.top);
            // inset the drawn rect so the shadow fits inside the bounds
            shadowRect = new RectF(shadowOffset, shadowOffset, width - shadowOffset, height - shadowOffset);
            invalidateSelf();
        }
    }
}
