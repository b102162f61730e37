/*
 * Draws divider lines between grid cells and measures the grid to its full content height. The
 * constructor reads the line colour once, and dispatchDraw draws the lines over the children after
 * they have drawn. It takes the column count from the first child's width.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import app.resources3.StyleableAttrs;

@SuppressWarnings("ALL")
public class MyGridViewLine extends GridView {
    /**
     * Colour used for every line; black when the layout sets no my_divider attribute.
     */
    int dividerColor;
    public MyGridViewLine(Context context,AttributeSet attrs) {
        super(context,attrs);
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, StyleableAttrs.MyGridViewLine);
         dividerColor= typedArray.getColor(
                StyleableAttrs.MyGridViewLine_my_divider, Color.BLACK);
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        View firstItem = getChildAt(0);
        if (firstItem == null) {
            return;
        }

        // Assumes equal-width cells: a 900 px grid with 300 px cells gives 3 columns.
        int grid_column = getWidth() / firstItem.getWidth();

        int grid_count = getChildCount();

        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(dividerColor);
        for (int i = 0; i < grid_count; ++i) {

            View itemView = getChildAt(i);
            int index = i + 1;

            // With 3 columns and 7 children, indexes 3 and 6 end a row and get only a bottom line.
            // Index 7 lies past 7 - 7 % 3 = 6, in the short last row, so it gets only a right
            // line. Every other child gets both.
            if (index % grid_column == 0) {
                canvas.drawLine(itemView.getLeft(), itemView.getBottom(),
                        itemView.getRight(), itemView.getBottom(), paint);
            } else if (index > grid_count - grid_count % grid_column) {
                canvas.drawLine(itemView.getRight(), itemView.getTop(),
                        itemView.getRight(), itemView.getBottom(), paint);
            } else {
                canvas.drawLine(itemView.getRight(), itemView.getTop(),
                        itemView.getRight(), itemView.getBottom(), paint);
                canvas.drawLine(itemView.getLeft(), itemView.getBottom(),
                        itemView.getRight(), itemView.getBottom(), paint);

            }
        }

        // close the empty cells of an incomplete last row with vertical lines
        int remaining = grid_count % grid_column;
        if (remaining != 0) {
            // Draws one vertical line per empty slot, starting at the last child's right edge and
            // stepping one cell width each time; 7 children in 3 columns give 2 lines.
            for (int i = 0; i < grid_column - remaining; ++i) {
                View itemView = getChildAt(grid_count - 1);
                canvas.drawLine(itemView.getRight()+itemView.getWidth()* i, itemView.getTop(),
                        itemView.getRight()+itemView.getWidth()* i, itemView.getBottom(), paint);
            }

        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets the grid grow to all of its rows instead of the
        // parent's limit. The shift keeps the size within the bits a MeasureSpec leaves for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }}
