/*
 * Draws a filled tag with a pointed left edge and a single line of text, sized from the text.
 * setText measures the text, derives the height, the point's depth and the width, and then asks
 * for layout and a redraw. onMeasure reports exactly that size, which stays 0 by 0 until setText
 * has been called. The text colour and fill come from the theme of LibUiUtils.currentActivity.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import account.ChartUtils;
import app.resources3.AttrIds;
import app.resources3.StyleableAttrs;
import com.talrotia.library.android.util.LibUiUtils;

public class FutureClickView extends View {

    private String text;
    private int textColor;
    private int backgroundColor;
    private int width;
    private int height;
    private int halfHeight;
    private float textWidth;
    private int horizontalPadding;
    private int verticalOffset;
    private float textHeight;
    private Path path;
    private Paint fillPaint;
    private Paint textPaint;
    private float textSize;


    public FutureClickView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.TestView);
        text = typedArray.getString(StyleableAttrs.TestView_text);
        textSize = typedArray.getDimension(StyleableAttrs.TestView_textSize, 14);
        // The attribute size, 14 by default, is further scaled by the library's resize factor.
        textSize *= LibUiUtils.getResize();
        typedArray.recycle();

        typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_click_rt_txt,//0
                AttrIds.com_talrotia_click_rt_bg,//1
        });
        textColor = typedArray.getColor(0,-1);
        // A missing attribute falls back to -1 for the text and -16777216 for the fill.
        backgroundColor = typedArray.getColor(1,-16777216);
        horizontalPadding = (int) (10 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        verticalOffset = (int) (4.5 * LibUiUtils.scaleFactor * LibUiUtils.getResize());

        initPaints();
    }

    private void initPaints() {
        fillPaint = ChartUtils.createFillPaint(backgroundColor, true);
        textPaint = ChartUtils.createTextPaint(textColor, true, textSize);
    }

    // Shape with a pointed left edge followed by a rectangle
    private void buildPath(){
        path = new Path();
        // The point sits at mid-height on the left; the slanted edges reach the top and bottom at
        // x = halfHeight, and the rectangle runs from there to the full width.
        path.moveTo(0, halfHeight);
        path.lineTo(halfHeight, 0);
        path.lineTo(width, 0);
        path.lineTo(width,height);
        path.lineTo(halfHeight, height);
        path.close();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);



        // The path is rebuilt on each draw from the current width and height.
        buildPath();
        canvas.drawPath(path,fillPaint);
        // Example: height 28, textHeight 20, verticalOffset 4 give a baseline at (28 + 20 - 4) / 2
        // = 22; text starts after the point plus the padding.
        canvas.drawText(text,halfHeight +horizontalPadding,(height + textHeight - verticalOffset)/2,textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and reports the size derived in setText.
        setMeasuredDimension(width,height);
    }

    public void setText(String text){
        this.text = text;
        // With null text the previous width and height measurements are kept.
        if (text != null) {
            textWidth = ChartUtils.strWidth(textPaint, this.text);
            textHeight = ChartUtils.strHeight(textPaint,this.text);
        }

        // Example: textHeight 20, offset 4, textWidth 50, padding 10 give height 28, halfHeight 14
        // and width 50 + 20 + 14 = 84.
        int h = height = (int) textHeight +verticalOffset*2;
        halfHeight = h>>1;
        width = (int) textWidth +horizontalPadding*2+ halfHeight;

        requestLayout();
        invalidate();
    }

}
