/*
 * Holds a ShapeDrawable, a stored position, a paint and a moving flag, and draws a circle at the
 * canvas origin. Its radius scales with the LibUiUtils resize and scale factors. While moving, the
 * circle is filled with the set paint; otherwise a white stroked outline is derived from that same
 * paint. The position getters and setters only store values, and drawCircle never reads them, so
 * the caller positions the canvas first. Both drawing branches read the paint given to setPaint.
 */
package com.talrotia.library.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

import com.talrotia.library.android.util.LibUiUtils;

public class MovableCircle
{
    private ShapeDrawable shape;
    private float positionX = 0;
    private float positionY = 0;
    private Paint paint;

    private float scale = 1f;
    private Boolean moving = false;

    public MovableCircle(ShapeDrawable shape) {
        this.shape = shape;
    }

    public void IsMoving(Boolean moving){
        this.moving = moving;
    }

    public void drawCircle(Canvas canvas) {
        // The radius is five base units scaled twice; with getResize() 1.5 and scaleFactor 2 it is
        // 5 * 1.5 * 2 = 15 pixels.
        float radius = 5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor;

        if (moving) {
            canvas.drawCircle(0, 0, radius, paint);
        }else{
            // idle: draw a white outline instead
            Paint outline = new Paint(paint);
            outline.setColor(Color.WHITE);
            outline.setStyle(Paint.Style.STROKE);
            // The outline width is one base unit scaled the same way, so with the factors above it
            // is 3 pixels.
            outline.setStrokeWidth(1 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
            canvas.drawCircle(0, 0, radius, outline);
        }
    }

    /**
     * The height and width come from the wrapped shape's size as set by resizeShape, not from the
     * drawn radius.
     */
    public float getHeight() {
        return shape.getShape().getHeight();
    }

    public float getWidth() {
        return shape.getShape().getWidth();
    }

    public float getX() {
        return positionX;
    }

    public float getY() {
        return positionY;
    }

    public void resizeShape(float width, float height) {
        shape.getShape().resize(width, height);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setX(float x) {
        this.positionX = x;
    }

    public void setY(float y) {
        this.positionY = y;
    }
}
