/*
 * Draws four white L-shaped corner brackets that outline a frame inset from the view's edges.
 * Sizes are fixed in density-independent units when the view is constructed. The outline path is
 * built on the first draw from the view's size at that moment, and is reused on later draws.
 */
package com.qualevik.sdk.authenticator.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class QRViewRectangle extends View {

    float density;
    Paint paint;
    Path path;

    int cornerLength;
    float strokeWidth;
    int horizontalMargin;
    int verticalMargin;

    int innerWidth;
    int innerHeight;

    /**
     * Margins in dp, converted to pixels by initialize.
     */
    final double ratioX = 3.0;
    final double ratioY = 3.0;

    public QRViewRectangle(Context context) {
        super(context);
        initialize(context);
    }

    public QRViewRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public QRViewRectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    void initialize(Context c) {

        // Needed so onDraw is called for this view.
        this.setWillNotDraw(false);
        paint = new Paint();
        density = (c.getResources().getDisplayMetrics().density);
        // Example at density 2: the margins are 6 px, the corner arms 40 px and the stroke 6 px.
        horizontalMargin = (int)(this.ratioX * this.density);
        verticalMargin = (int)(this.ratioY * this.density);
        cornerLength = (int) (20.0F * density); // corner length

        strokeWidth = this.density * 3.0F;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(Color.WHITE);

        // Shifts each bracket outward by about half the stroke so its inner edge lies near the
        // margin line; a 6 px stroke gives round(3.5) = 4.
        int adjustForStroke = Math.round((strokeWidth+1) / 2);

        // Built once from the size at the first draw; a later size change keeps the old path.
        if (this.path == null) {
            this.innerWidth = this.getWidth() - horizontalMargin * 2;
            this.innerHeight = this.getHeight() - verticalMargin * 2;

            this.path = new Path();

            // Corners go clockwise from top-left, each drawn as one moveTo and two lineTo calls
            // through the corner point.
            this.path.moveTo(horizontalMargin - adjustForStroke, verticalMargin + cornerLength - adjustForStroke);
            this.path.lineTo(horizontalMargin - adjustForStroke, verticalMargin - adjustForStroke);
            this.path.lineTo(horizontalMargin + cornerLength - adjustForStroke, verticalMargin - adjustForStroke);

            // Right and bottom coordinates add adjustForStroke while left and top ones subtract
            // it, so all four brackets move outward together.
            this.path.moveTo(horizontalMargin + innerWidth - cornerLength + adjustForStroke, verticalMargin- adjustForStroke);
            this.path.lineTo(horizontalMargin + innerWidth + adjustForStroke, verticalMargin - adjustForStroke);
            this.path.lineTo(horizontalMargin+ innerWidth + adjustForStroke, verticalMargin + cornerLength - adjustForStroke);

            this.path.moveTo(horizontalMargin + innerWidth + adjustForStroke, verticalMargin + innerHeight - cornerLength + adjustForStroke);
            this.path.lineTo(horizontalMargin + innerWidth + adjustForStroke, verticalMargin + innerHeight + adjustForStroke);
            this.path.lineTo(horizontalMargin + innerWidth - cornerLength + adjustForStroke, verticalMargin + innerHeight + adjustForStroke);

            this.path.moveTo(horizontalMargin + cornerLength - adjustForStroke, verticalMargin + innerHeight + adjustForStroke);
            this.path.lineTo(horizontalMargin - adjustForStroke, verticalMargin + innerHeight + adjustForStroke);
            this.path.lineTo(horizontalMargin - adjustForStroke, verticalMargin + innerHeight - cornerLength + adjustForStroke);

        }

        // Paint style, width and colour are set again on every draw before the cached path is
        // stroked.
        canvas.drawPath(this.path, this.paint);
    }
}
