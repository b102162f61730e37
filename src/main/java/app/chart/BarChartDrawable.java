/*
 * Draws a row of signed value bars onto a canvas and, when the host view is tapped, shows a popup
 * with that bar's date and value. setData stores reversed copies of the value strings and date
 * labels and marks the data dirty. The next draw parses them, lays out the legend, value-label
 * column, date row and plot area, fits the value mapper to the visible range, and paints. The
 * touch handler reads the same mappers and lists to pick the nearest bar and sets selectedIndex,
 * which drawChart highlights. Dismissing the popup clears that selection.
 */
package app.chart;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import account.ChartUtils;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chart that draws a series of up/down coloured bars from a zero line. The value axis always includes zero.
 * <p>
 * You must call {@link #setData(List, List)} to set the data to be drawn.
 */
public class BarChartDrawable extends Drawable {

    /**
     * The x index of data to be drawn
     */
    private final List xIndexes = new ArrayList();
    /**
     * Parsed doubles in the same order as labels. NaN entries are kept rather than dropped, so
     * positions stay aligned with labels and xIndexes.
     */
    private final ArrayList values = new ArrayList();
    private final List labels = new ArrayList();
    /**
     * Value strings as passed to setData, reversed; updateData parses them on the next draw.
     */
    private final List rawValues = new ArrayList();
    private int maxLegendHeight = 0;
    private String longestLegendLabel = "";
    /**
     * Only bars whose index is a multiple of this get a date label, for example 0, 3 and 6.
     */
    private int labelInterval = 3;
    private boolean showLegend = false;
    private String minLabel = "";
    private String maxLabel = "";
    private String longestLabel = "";
    /**
     * Index of the highlighted bar, or -1 for none. The touch handler sets it, and the popup's
     * dismiss listener resets it.
     */
    private int selectedIndex = -1;
    /**
     * Paddings and gaps are given in units that are multiplied by the library's resize and scale
     * factors.
     */
    private final int leftPadding = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private final int topPadding = (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private final int rightPadding = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private final int bottomPadding = (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    /**
     * Full bar width in pixels; drawBar spreads it half on each side of the bar centre. updateData
     * recomputes it from the spacing between indexes.
     */
    private float barWidth = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private final int legendPadding = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private int axisGap = (int) (2 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private final int legendGap = (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private final int labelGap = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private View anchorView;
    private final ChartUtils.PlotLayout plot;
    private final ChartUtils.LinearMapper xAxis, yAxis;
    private final Paint dateTextPaint, valueTextPaint, axisPaint, legendTextPaint;
    private final Paint upFillPaint, downFillPaint, selectionPaint;
    private final String[] legendLabels;
    private final int[] legendWidths;
    private final int[] legendHeights;
    private final DecimalFormat numberFormat;
    private PopupWindow popup;
    /**
     * Tells if the bounds changed since last draw.
     */
    private boolean boundsChanged;
    /**
     * Tells if the data changed since last draw.
     */
    private boolean dataDirty;
    /**
     * The rectangle used to draw date labels at bottom.
     */
    private Rect dateRect;
    /**
     * The rectangle used to draw value axis labels.
     */
    private Rect valueRect;
    /**
     * The rectangle used to draw the legend labels.
     */
    private Rect legendRect;
    /**
     * The bounds of this whole chart.
     */
    private Rect chartBounds;
    /**
     * Measured sizes of the date and value labels.
     */
    private int dateStrWidth, dateStrHeight, valueStrHeight, valueRectHeight;
    /**
     * Extremes across the non-NaN values. setData resets them, updateData widens them value by
     * value, and drawChart uses their signs to choose which end labels to draw.
     */
    private double minValue;
    private double maxValue;
    private View popupView;
    private TransTextView dateText, netFlowText;

    /**
     * Reads the grid, text and selection colours from the current activity's theme, falling back
     * to opaque white, and builds the paints. With a null view no popup or touch listener is
     * created, so the chart only draws.
     */
    public BarChartDrawable(View view) {
        this.anchorView = view;
        TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_stock_conn_axixs_grid,
                AttrIds.com_talrotia_stock_conn_axixs_txt,
                AttrIds.com_talrotia_stock_conn_quota_pn_selected_bg
        });

        int gridColor = a.getColor(0, 0xffffffff);
        int textColor = a.getColor(1, 0xffffffff);
        int pressColor = a.getColor(2, 0xffffffff);
        a.recycle();

        // A single plot region is used, and index 0 is the only one read anywhere.
        plot = new ChartUtils.PlotLayout(1);
        plot.setPlotCount(1);
        xAxis = new ChartUtils.LinearMapper();
        yAxis = new ChartUtils.LinearMapper();

        int upColor = LibUiUtils.getColorByUpDown(true);
        int downColor = LibUiUtils.getColorByUpDown(false);
        dateTextPaint = ChartUtils.createTextPaint(textColor, true, 13 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        valueTextPaint = ChartUtils.createTextPaint(textColor, true, 13 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        axisPaint = ChartUtils.createTextPaint(gridColor, true, 15 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        legendTextPaint = ChartUtils.createTextPaint(textColor, true, 13 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        upFillPaint = ChartUtils.createFillPaint(upColor, true);
        downFillPaint = ChartUtils.createFillPaint(downColor, true);
        selectionPaint = ChartUtils.createFillPaint(pressColor, true);
        legendLabels = new String[]{LibUiUtils.getString(StringIds.com_talrotia_connect_quota_capital_inflow), LibUiUtils.getString(StringIds.com_talrotia_connect_quota_capital_outflow)};
        legendWidths = new int[2];
        legendHeights = new int[2];
        numberFormat = new DecimalFormat("0.00");
        if (view != null) {
            // The popup shows the tapped date and value, and outside touches close it. On
            // dismissal the selection is cleared and the view is redrawn, so the highlight goes
            // away with the popup.
            popup = new PopupWindow();
            //set contentView for window
            popupView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_smallchart_pn_tip_layout, null);
            dateText = popupView.findViewById(ViewIds.tv_date);
            netFlowText = popupView.findViewById(ViewIds.tv_net_flow);
            popup.setContentView(popupView);

            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    selectedIndex = -1;
                    anchorView.invalidate();
                }
            });
            view.setOnTouchListener(new TouchHandler());
        }
    }

    /**
     * The date row is one text height plus legendPadding tall. It sits directly above the legend
     * when the legend is shown, otherwise on the bottom padding. It needs chartBounds, and
     * legendRect when shown, to be laid out first.
     */
    private void layoutDateRect() {
        Rect measure = measureText(dateTextPaint, "00/00");
        int left = chartBounds.left + leftPadding;
        int top;
        int bottom;
        int right = chartBounds.right - rightPadding;

        if (showLegend) {
            top = legendRect.top - measure.height() - legendPadding;
            bottom = legendRect.top;
        } else {
            top = chartBounds.bottom - bottomPadding - measure.height() - legendPadding;
            bottom = chartBounds.bottom - bottomPadding;
        }
        dateRect = new Rect(left, top, right, bottom);
    }

    /**
     * The column is as wide as longestLabel and spans the padded height; the plot starts just
     * right of it.
     */
    private void layoutValueRect() {
        Rect measure = measureText(valueTextPaint, longestLabel);

        int left = chartBounds.left + leftPadding;
        int right = left + measure.width();
        int top = chartBounds.top + topPadding;
        int bottom = chartBounds.bottom - bottomPadding;

        valueRect = new Rect(left, top, right, bottom);
    }

    /**
     * Recomputes every rectangle from the current bounds and label sizes, then gives the mappers
     * their pixel ranges. The order matters: the legend rect places the date rect, and the value
     * and date rects fix the plot's left and bottom edges.
     */
    private void layoutChart() {
        chartBounds = copyBounds();

        valueRectHeight = measureText(valueTextPaint, longestLabel).height();
        valueStrHeight = ChartUtils.strHeight(valueTextPaint, longestLabel);
        dateStrWidth = ChartUtils.strWidth(dateTextPaint, "00/00");
        dateStrHeight = ChartUtils.strHeight(dateTextPaint, "00/00");
        for (int i = 0; i < legendLabels.length; i++) {
            legendWidths[i] = ChartUtils.strWidth(legendTextPaint, legendLabels[i]);
            legendHeights[i] = ChartUtils.strHeight(legendTextPaint, legendLabels[i]);
            // maxLegendHeight is not reset between layouts, so it keeps the tallest label seen.
            // That label, through longestLegendLabel, sets the legend row height.
            if (legendHeights[i] > maxLegendHeight) {
                maxLegendHeight = legendHeights[i];
                longestLegendLabel = legendLabels[i];
            }
        }

        if (showLegend) {
            layoutLegendRect();
        }
        layoutValueRect();
        layoutDateRect();

        plot.setPlotCount(1);
        plot.setLeft(valueRect.right + axisGap);
        plot.setTop(0, chartBounds.top + topPadding);
        plot.setRight(chartBounds.right - rightPadding);
        plot.setBottom(0, dateRect.top);

        xAxis.setPixelRange(plot.left(0), plot.right(0));
        // The range runs bottom first, so larger values map higher on screen. It is inset by one
        // label height plus labelGap at each end, so min and max labels drawn at the extremes stay
        // inside the plot.
        yAxis.setPixelRange(plot.bottom(0) - valueRectHeight - labelGap, plot.top(0) + valueRectHeight + labelGap);

    }

    /**
     * Fits the value mapper to indexRange of values, widened to take in zero so every bar grows
     * from the zero line. Example: 3 and 5 give 0..5, and -2 and 4 give -2..4. When both ends are
     * zero, as with all-zero data, it uses -1..1 so the mapper never gets a zero-width span.
     */
    private void updateYRange(int[] indexRange) {

        double[] yRange = ChartUtils.findRange(indexRange[0], indexRange[1], values, null);
        double lower = Math.min(0, yRange[0]);
        double upper = Math.max(0, yRange[1]);
        if (lower == 0 && upper == 0) {
            yAxis.setValueRange(-1, 1);
        } else
            yAxis.setValueRange(Math.min(0, yRange[0]), Math.max(0, yRange[1]));
    }

    /**
     * For each index it paints the selection band, the bar and, at each labelInterval step, a date
     * label. It then paints the zero line, the vertical axis and the min/max labels. Labels are
     * read by the value index, so labels needs at least as many entries as values.
     */
    private void drawChart(Canvas canvas) {
        if (values.size() > 0) {
            for (int index = 0; index < values.size(); index++) {
                float x = (float) xAxis.toPixel((Number) xIndexes.get(index));
                float y0 = (float) yAxis.toPixel(0);
                float yi = (float) yAxis.toPixel((Number) values.get(index));
                if (index == selectedIndex) {
                    Rect selectionRect = new Rect();
                    selectionRect.top = plot.top(0);
                    selectionRect.bottom = plot.bottom(0);
                    // The highlight spans half an index either side of the bar and the full plot
                    // height.
                    selectionRect.left = (int) xAxis.toPixel(index - 0.5);
                    selectionRect.right = (int) xAxis.toPixel(index + 0.5);
                    canvas.drawRect(selectionRect, selectionPaint);
                }
                float difference = yi - y0;
                // Nonzero bars are at least 2 px tall so tiny values stay visible. A NaN value
                // gives a NaN difference, which is also raised to 2, but drawBar then skips it.
                int bh = (int) Math.abs(difference);
                if (difference != 0 && bh < 2) {
                    bh = 2;
                }
                drawBar(canvas, (int) (x), (int) (y0), bh, (Double) values.get(index));
                if (index % labelInterval == 0) {

                    // The box is centred on the bar using the width of the "00/00" template. Text
                    // starts at the box's left, so only labels of that width end up centred.
                    Rect dateLabelRect = new Rect((int) (x - dateStrWidth / 2), dateRect.top, (int) (x + dateStrWidth / 2), dateRect.bottom);
                    drawCenteredText(canvas, dateTextPaint, dateLabelRect, (String) labels.get(index));
                }

            }
            canvas.drawLine(plot.left(0), (float) yAxis.toPixel(0), plot.right(0), (float) yAxis.toPixel(0), axisPaint);
            float[] yRange = yAxis.getPixelRange();
            canvas.drawLine(plot.left(0), yRange[0], plot.left(0), yRange[1], axisPaint);
            // A minimum of zero or above, or a maximum of zero or below, gets no label.
            if (minValue < 0) {
                drawEndLabel(canvas, valueTextPaint, minLabel, minValue);
            }
            if (maxValue > 0) {
                drawEndLabel(canvas, valueTextPaint, maxLabel, maxValue);
            }
        }
    }

    /**
     * Fills a circle whose diameter is the bounds' width, touching the top and left edges.
     */
    private void drawDot(Canvas canvas, Paint color, Rect bounds) {
        int radius = bounds.width() / 2;
        canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, color);
    }


    /**
     * Places dot, inflow label, dot and outflow label in one row, centred in legendRect. When the
     * row is wider than the rect, it starts at the rect's left edge. iconHeight is the dot radius,
     * half the first label's height less 3 scaled units. Example: labels 40 and 60 px wide,
     * iconHeight 5, gaps 5 and 10 give totalWidth 20 + 10 + 10 + 100 = 140.
     */
    private void drawLegend(Canvas canvas) {
        int iconGap = (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        int labelGap = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        int iconHeight = (legendHeights[0] / 2 - (int) (3 * LibUiUtils.getResize() * LibUiUtils.scaleFactor));
        int totalWidth =
                iconHeight * 2 * 2 +
                        iconGap * 2 +
                        labelGap +
                        legendWidths[0] + legendWidths[1];
        int left = Math.max(legendRect.left, legendRect.left + (legendRect.width() - totalWidth) / 2);
        Rect bounds = new Rect(left, legendRect.top, left + totalWidth, legendRect.bottom);
        //inflow legend dot
        int edge = bounds.height() / 2;
        // Each dot spans the row's vertical middle plus or minus iconHeight.
        Rect buyDotRect = new Rect(
                bounds.left,
                bounds.top + edge - iconHeight,
                left + iconHeight * 2,
                bounds.bottom - edge + iconHeight
        );
        //inflow label
        Rect buyTextRect = new Rect(
                buyDotRect.right + iconGap,
                legendRect.top,
                buyDotRect.right + iconGap + legendWidths[0],
                (legendHeights[0] + bounds.height()) / 2 + legendRect.top
        );
        //outflow legend dot
        Rect sellDotRect = new Rect(
                buyTextRect.right + labelGap,
                bounds.top + edge - iconHeight,
                buyTextRect.right + labelGap + iconHeight * 2,
                bounds.bottom - edge + iconHeight
        );
        //outflow label
        Rect sellTextRect = new Rect(
                sellDotRect.right + iconGap,
                legendRect.top,
                sellDotRect.right + iconGap + legendWidths[1],
                (legendHeights[1] + bounds.height()) / 2 + legendRect.top
        );
        // The up colour marks inflow and the down colour outflow, the same paints the bars use.
        drawDot(canvas, upFillPaint, buyDotRect);
        drawCenteredText(canvas, legendTextPaint, buyTextRect, legendLabels[0]);
        drawDot(canvas, downFillPaint, sellDotRect);
        drawCenteredText(canvas, legendTextPaint, sellTextRect, legendLabels[1]);
    }

    /**
     * Draws a single bar starting from the zero line.
     */
    private void drawBar(Canvas canvas, int cx, int y0, int bh, double value) {
        // A NaN value leaves its slot in the bar row empty.
        if (Double.isNaN(value) || bh < 0) {
            return;
        }
        boolean rising = value > 0;
        float halfWidth = barWidth;
        Paint fill = (rising) ? upFillPaint : downFillPaint;
        // The bar leaves a 1 px gap at the zero line. Example: y0 = 100 and bh = 20 give 79..99
        // for a rise and 101..121 for a fall.
        int barTop = (rising) ? (y0 - bh - 1) : (y0 + 1);
        int barBottom = (rising) ? (y0 - 1) : (y0 + bh + 1);
        Rect rect = new Rect(cx - (int) (halfWidth / 2f),
                barTop, cx + (int) (halfWidth / 2f), barBottom);
        canvas.drawRect(rect, fill);
    }

    /**
     * Starts the text at bounds.left and puts the baseline where the font's top-to-bottom box is
     * centred on the rect. Example: top 0, bottom 40, metrics top -30, bottom 8 give baseline 31,
     * so the font box spans 1..39.
     */
    private void drawCenteredText(Canvas canvas, Paint paint, Rect bounds, String text) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int y = (bounds.bottom + bounds.top - metrics.bottom - metrics.top) / 2;
        canvas.drawText(text, bounds.left, y, paint);
    }

    /**
     * Right-aligns the label to the value column's right edge, centred on yVal's pixel height.
     */
    private void drawEndLabel(Canvas canvas, Paint paint, String text, double yVal) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Rect r = new Rect(valueRect.right - bounds.width(), (int) (yAxis.toPixel(yVal) - (bounds.height() / 2)), valueRect.right, (int) (yAxis.toPixel(yVal) + (bounds.height() / 2)));
        drawCenteredText(canvas, paint, r, text);
    }

    /**
     * Returns the glyph bounds with bottom replaced by the same centring expression
     * drawCenteredText uses. height() is therefore that value minus the glyph top, and the layout
     * methods size rows and columns by it.
     */
    private static Rect measureText(Paint paint, String maxText) {
        Rect rect = new Rect();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        paint.getTextBounds(maxText, 0, maxText.length(), rect);
        rect.bottom = (rect.bottom + rect.top - metrics.bottom - metrics.top) / 2;
        return rect;
    }


    /**
     * Turns a single-finger press inside the plot into a bar selection and popup. Drags over 20 px
     * and cancels close the popup; downX and downY keep the press point for the drag test.
     */
    private class TouchHandler implements View.OnTouchListener {
        float downX;
        float downY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int size = xIndexes.size();
            boolean isShown;
            boolean isUp;
            if (size == 0) {
                // With no data, returning false leaves the touch to the view. Otherwise every
                // event is consumed, so the later move and cancel events keep coming here.
                return false;
            }
            if (MotionEvent.ACTION_DOWN == event.getAction()) {
                // Closing an open popup runs its dismiss listener, which clears the old selection
                // before a new one is picked.
                if (popup != null && popup.isShowing())
                    popup.dismiss();
                int w = 0;
                int h = 0;
                //just response single touch
                if (event.getPointerCount() == 1) {
                    this.downX = event.getX();
                    this.downY = event.getY();
                    isShown = false;
                    isUp = false;
                    if (this.downX > plot.left(0) && this.downX < plot.right(0) && this.downY > plot.top(0) && this.downY < plot.bottom(0)) {
                        // Rounds the touch's x value to the nearest index, no lower than 0 or the
                        // axis start and no higher than the last index. Example: with range -1..10
                        // and ten bars, 3.4 picks 3, -0.7 picks 0 and 9.8 picks 9.
                        double mxIndex = xAxis.toValue(this.downX).doubleValue();
                        double[] r = xAxis.getValueRange();
                        int len = xIndexes.size() - 1;
                        int from = Math.max(Math.max(0, (int) Math.ceil(r[0])), Double.valueOf(Math.round(mxIndex)).intValue());
                        int to = Math.min(len, from);
                        selectedIndex = to;
                        // popupView is only set in the same branch that creates popup, so popup is
                        // used below without its own null check.
                        if (values.size() > selectedIndex && values.get(selectedIndex) != null && popupView != null) {
                            String date = (String) labels.get(selectedIndex);
                            // Formatting with "0.00" and parsing back rounds the value to two
                            // decimals. A NaN result keeps the popup hidden.
                            double targetVal = StringUtil.parseDouble(numberFormat.format(values.get(selectedIndex)), Double.NaN);
                            isShown = !Double.isNaN(targetVal);
                            isUp = targetVal > 0;

                            if (dateText != null) {
                                dateText.setText(date);
                            }
                            if (netFlowText != null) {
                                netFlowText.setText(StringUtil.formatNumberToStringWithSuffix(Double.valueOf(targetVal), 2, true));
                                netFlowText.setTextColor(LibUiUtils.getColorByUpDown(targetVal > 0));
                            }
                            w = (int) (100 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
                            // The height is 3.3 times one character's height in the date paint;
                            // the width is a fixed 100 scaled units.
                            h = (int) (ChartUtils.strHeight(dateTextPaint, "我") * 3.3);

                            popup.setWidth(w);
                            popup.setHeight(h);

                        }

                        if (isShown) {
                            if (isUp) {
                                // x centres the popup on the bar. y turns the bar tip's canvas
                                // position into an offset from the anchor's bottom by subtracting
                                // chartBounds.bottom. A rising bar's popup sits h + 10 px above
                                // the tip, and a falling bar's sits 10 px below it.
                                popup.showAsDropDown(anchorView, (int) xAxis.toPixel(selectedIndex) - (w / 2), (int) yAxis.toPixel((Number) values.get(selectedIndex)) - chartBounds.bottom - h - 10);
                            } else {
                                popup.showAsDropDown(anchorView, (int) xAxis.toPixel(selectedIndex) - (w / 2), (int) yAxis.toPixel((Number) values.get(selectedIndex)) - chartBounds.bottom + 10);
                            }
                            anchorView.invalidate();
                        } else {
                            // With no popup shown there is also no highlight.
                            selectedIndex = -1;
                        }
                    }
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                // Moving more than 20 px from the press point on either axis closes the popup, and
                // with it the highlight.
                if ((Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20)) {
                    if (popup != null && popup.isShowing())
                        popup.dismiss();
                }
            } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                // On ACTION_UP the popup stays open until the next press, an outside touch, a drag
                // or a cancel.
                if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                    if (popup != null && popup.isShowing())
                        popup.dismiss();
                }
            }
            return true;
        }

    }


    /**
     * Shows or hides the capital inflow/outflow legend under the bars.
     */
    public void setNeedRemark(boolean needRemark) {
        // Marked dirty so that the next draw reruns updateData and layoutChart, adding or removing
        // the legend row.
        showLegend = needRemark;
        dataDirty = true;
    }

    /**
     * Closing the popup also clears the selection through its dismiss listener.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing())
            popup.dismiss();
    }

    /**
     * Rebuilds xIndexes and values from labels and rawValues. For n labels the x value range is
     * -1..n, which leaves an empty slot at each end. With no labels values stays empty and no bars
     * are drawn. The min and max start from setData's reset and are only widened here.
     */
    private void updateData() {
        xIndexes.clear();
        values.clear();
        xAxis.setValueRange(0, 1);
        if (labels != null && labels.size() > 0) {
            xAxis.setValueRange(-1, labels.size());
            for (int p = 0; p < labels.size(); p++) {
                xIndexes.add(p);
            }
            for (Object value : rawValues) {
                double val = StringUtil.parseDouble((String) value);
                values.add(val);
                if (Double.isNaN(val)) {
                    continue;
                }
                String shortVal = StringUtil.formatNumberToStringWithSuffix(val, 2, true);

                maxValue = Math.max(val, maxValue);
                minValue = Math.min(val, minValue);
                // On a new or equal extreme the label is taken from this value's short form.
                // longestLabel then picks the longer of the two, and that width sizes the value
                // column.
                if (minValue == val) {
                    minLabel = shortVal;
                }
                if (maxValue == val) {
                    maxLabel = shortVal;
                }
                if (minLabel.length() > maxLabel.length())
                    longestLabel = minLabel;
                else
                    longestLabel = maxLabel;
            }
            if (labels.size() >= 2) {
                // The width is half the pixel step between neighbouring indexes, at least 1 px,
                // using whatever pixel range the x mapper holds at this point. Example: 300 px
                // over -1..10 is about 27.3 px per index, giving a 13.6 px bar.
                barWidth = Math.max(1f, ((float) (xAxis.toPixel((Number) xIndexes.get(1)) - xAxis.toPixel((Number) xIndexes.get(0)))) / 2f);
            } else {
                // With a single label the width is half the whole pixel range.
                barWidth = Math.max(1f, ((xAxis.getPixelRange()[1] - xAxis.getPixelRange()[0]) / 2f));
            }
        }
    }

    /**
     * The legend row is one legend-text height plus legendGap tall and sits on the bottom padding.
     */
    private void layoutLegendRect() {
        Rect measure = measureText(legendTextPaint, longestLegendLabel);
        int left = chartBounds.left + leftPadding;
        int top = chartBounds.bottom - bottomPadding - measure.height() - legendGap;

        int right = chartBounds.right - rightPadding;
        int bottom = chartBounds.bottom - bottomPadding;
        legendRect = new Rect(left, top, right, bottom);

    }

    @Override
    public void draw(Canvas canvas) {
        // Layout runs before the size check because chartBounds is only assigned in layoutChart.
        if (boundsChanged) {
            layoutChart();
        }

        if (chartBounds.width() <= 0 || chartBounds.height() <= 0) {
            return;
        }

        // After new data the layout is repeated, because longestLabel, and with it the value
        // column and the plot's left edge, may have changed.
        if (dataDirty) {
            dataDirty = false;
            updateData();
            layoutChart();
        }
        double[] xValRange = xAxis.getValueRange();

        // values is never null, so the range becomes 0..size-1 and is then clamped by the rounded
        // x value range. With -1..n this keeps every bar. Example: 10 values give 0..9, and no
        // values give 0..-1.
        int[] indexRange = new int[]{(int) (xValRange[0] - 1), (int) (xValRange[1] + 1.5)};
        if (values != null) {
            indexRange[0] = 0;
            indexRange[1] = values.size() - 1;
        }
        indexRange[0] = Math.max(indexRange[0], (int) Math.round(xValRange[0]));
        indexRange[1] = Math.min(indexRange[1], (int) Math.round(xValRange[1]));

        updateYRange(indexRange);
        drawChart(canvas);

        if (showLegend)
            drawLegend(canvas);
    }

    /**
     * Alpha and colour filters have no effect on drawing, and opacity is reported as unknown.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The new bounds are compared with the ones captured at the last layout, and draw relays
        // out while this flag is set.
        boundsChanged = !getBounds().equals(chartBounds);
    }

    /**
     * Both lists are reversed, so the last entry given is drawn leftmost. drawChart reads a label
     * for each value index, so dates needs at least as many entries as newValues.
     */
    public void setData(List<String> newValues, List<String> dates) {
        rawValues.clear();
        rawValues.addAll(newValues);
        labels.clear();
        labels.addAll(dates);
        Collections.reverse(rawValues);
        Collections.reverse(labels);
        // The extremes and labels are reset so that updateData measures this series alone instead
        // of widening the previous one's.
        minValue = Double.MAX_VALUE;
        maxValue = Double.MIN_VALUE;
        minLabel = "";
        maxLabel = "";
        longestLabel = "";
        dataDirty = true;
    }


}
