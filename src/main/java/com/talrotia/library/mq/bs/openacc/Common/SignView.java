/*
 * Captures a handwritten signature: touch samples are appended to one point list, and each draw
 * joins consecutive points with line segments both on screen and on an off-screen bitmap sized to
 * the display width and the view's minimum height. getViewByBitmap hands out a copy of that
 * bitmap, resetCanvas clears the points and whitens it, and isValid reports whether at least two
 * points were recorded.
 */
package com.talrotia.library.mq.bs.openacc.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Signature view that draws the touch strokes and mirrors them onto a bitmap
 */
public class SignView extends View{
    private final List<PointF> points = new ArrayList<>();
    private Paint paint = new Paint();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Bitmap getViewByBitmap(){
        if(bitmap != null){
            // copy(..., false) returns an immutable snapshot, so later strokes do not change what
            // the caller holds.
            return bitmap.copy(bitmap.getConfig(),false);
        }
        return null;
    }

    /*
    * init data
    * init the paint object and init the bitmapCanvas
    * init the bitmap
    * */
    public void initView() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // RGB_565 has no alpha channel, so the white fill below is the background of the exported
        // image.
        bitmap = Bitmap.createBitmap(displayMetrics.widthPixels, getMinimumHeight(), Bitmap.Config.RGB_565);
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PointF p1;
        PointF p2;
        for (int i = 1; i < points.size(); i++) {
            p1 = points.get(i - 1);
            p2 = points.get(i);
            // Segments with a gap of 50 px or more on either axis are skipped, which splits
            // strokes: lifting at (10,10) and touching down at (200,10) gives a 190 px jump and no
            // joining line.
            if(Math.abs(p1.x - p2.x) < 50 && Math.abs(p1.y - p2.y) < 50) {
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
                bitmapCanvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Historical samples are stored first, then the event's current position. An ACTION_DOWN
        // has no history and adds only its current point.
        for (int i = 0; i < ev.getHistorySize(); i++) {
            points.add(new PointF(ev.getHistoricalX(i), ev.getHistoricalY(i)));
        }
        points.add(new PointF(ev.getX(), ev.getY()));
        invalidate();
        return true;
    }

    public void resetCanvas() {
        points.clear();
        invalidate();
        bitmapCanvas.drawColor(Color.WHITE);
    }

    public boolean isValid(){
        // A lone tap records one point, so a tap without movement is not a valid signature.
        return points.size() > 1;
    }

    public void setvBitmap(Bitmap vBitmap) {
        this.bitmap = vBitmap;
    }
}
