/*
 * Paints a chart tooltip: a bordered, nearly opaque box, a title line, then one row per label with
 * a coloured dot, the label and its value. Colours come from the current activity's theme
 * attributes, which override the resource colours read first. setText supplies four parallel lists
 * and redraws, and updateValue swaps in new values only. setQuoteTurnover rebuilds the colours and
 * paints and decides whether values use each row's colour or one default colour.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import account.ChartUtils;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import com.talrotia.deltaasia.R;
import com.talrotia.library.android.util.LibUiUtils;

import java.util.List;

public class TurnoverChartTooltipsView extends View {
    private String title;
    /**
     * Raw lists: labels, values and colors run in parallel, and values and colors must hold at
     * least as many entries as labels, because onDraw indexes all three with the same i.
     */
    private List labels;
    private List values;
    private List colors;

    float padding;
    float lineSpacing;
    private Paint titlePaint;
    private Paint labelPaint;
    private Paint valuePaint;
    int textColor, backgroundColor, borderColor, defaultValueColor;
    private boolean isQuoteTurnover = true;

    public TurnoverChartTooltipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorsAndPaints();
    }

    private void initColorsAndPaints() {
        padding = 10 * LibUiUtils.scaleFactor * LibUiUtils.getResize();
        lineSpacing = 4 * LibUiUtils.scaleFactor * LibUiUtils.getResize();
        textColor = LibUiUtils.getColor(ColorIds.com_talrotia_txt01);
        backgroundColor = LibUiUtils.getColor(R.color.com_talrotia_white);
        borderColor = LibUiUtils.getColor(ColorIds.com_talrotia_greyish);
        defaultValueColor = LibUiUtils.getColor(ColorIds.com_talrotia_list_hilo);
        // Theme attributes are read by position in this array: index 0 gives the text colour, 2
        // the default value colour, 3 the background and 4 the border. The fallbacks apply when
        // the theme lacks an attribute.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_txt01,
                AttrIds.com_talrotia_app_bg,
                AttrIds.com_talrotia_list_hilo,
                AttrIds.com_talrotia_chart_tooltips_bg,
                AttrIds.com_talrotia_chart_tooltips_border
        });

        backgroundColor = ta.getColor(3, Color.BLACK);
        textColor = ta.getColor(0, Color.WHITE);
        borderColor = ta.getColor(4, Color.BLACK);
        defaultValueColor = ta.getColor(2, Color.BLACK);
        ta.recycle();

        // All three paints are recreated here, so the row colours set on them during a draw are
        // discarded whenever setQuoteTurnover runs.
        titlePaint = ChartUtils.createTextPaint(textColor, true, 11.5f * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        labelPaint = ChartUtils.createTextPaint(textColor, true, 11.5f * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        valuePaint = ChartUtils.createTextPaint(textColor, true, 11.5f * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        valuePaint.setStrokeWidth(3 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setText supplies a non-empty label list.
        if (labels != null && labels.size() > 0) {
            int width = getWidth();
            int height = getHeight();
            float strokeWidth = 1.5f * LibUiUtils.getResize() * LibUiUtils.scaleFactor;
            Paint boardPaint = ChartUtils.createFillPaint(borderColor, true);
            boardPaint.setStrokeWidth(strokeWidth);
            boardPaint.setStyle(Paint.Style.STROKE);
//             Border rectangle
            float l = 0 + strokeWidth / 2;
            // Insetting by half the stroke width keeps the whole border line inside the view.
            float t = 0 + strokeWidth / 2;
            float r = width - strokeWidth / 2;
            float b = height - strokeWidth / 2;
            canvas.drawRect(l, t, r, b, boardPaint);

//             Fill background
            boardPaint.setColor(backgroundColor);
            // The fill reuses the border paint and rectangle and is drawn after the border, so it
            // covers the inner half of the stroke; alpha 250 of 255 leaves it nearly opaque.
            boardPaint.setStyle(Paint.Style.FILL);
            boardPaint.setAlpha(250);
            canvas.drawRect(l, t, r, b, boardPaint);

            // Draw title
            int textHeight = ChartUtils.strHeight(titlePaint, title);
            // The title's height spaces every row: padding 10, height 14 and spacing 4 put the
            // title baseline at 24 and the first two rows at 42 and 60.
            float currentY = padding + (textHeight);
            canvas.drawText(title, padding, currentY, titlePaint);

            // Draw labels and values
            for (int i = 0; i < labels.size(); i++) {
                labelPaint.setColor((int) colors.get(i));
                // Values take the row colour in quote-turnover mode, and the themed default colour
                // otherwise.
                if (isQuoteTurnover)
                    valuePaint.setColor((int) colors.get(i));
                else
                    valuePaint.setColor(defaultValueColor);
                currentY += textHeight + lineSpacing;
                float currentX = padding;

                // A dot of radius 5, centred half a text height above the baseline; x then
                // advances past its 10 px diameter plus padding.
                canvas.drawCircle(currentX + 5, currentY - textHeight / 2, 5, labelPaint);

                currentX += 5 + 5;
                currentX += padding;

                canvas.drawText(labels.get(i) + " :", currentX, currentY, labelPaint);
                // The value starts where the measured label text ends, after a leading space.
                currentX += ChartUtils.strWidth(labelPaint, labels.get(i) + " :");
                canvas.drawText(" " + values.get(i), currentX, currentY, valuePaint);
            }
        }
    }

    /**
     * Does not invalidate, so the new value colouring appears at the next redraw.
     */
    public void setQuoteTurnover(boolean quoteTurnover) {
        isQuoteTurnover = quoteTurnover;
        initColorsAndPaints();
    }

    public void setText(String title, java.util.List<String> labels, java.util.List<String> values, java.util.List<Integer> colors) {
        this.title = title;
        // The caller's list objects are stored as given, so later changes to them show at the next
        // draw.
        this.labels = labels;
        this.values = values;
        this.colors = colors;
        this.invalidate();
    }

    public void updateValue(java.util.List<String> values) {
        this.values = values;
        this.invalidate();
    }


}
