/*
 * Draws a multi-pane price chart into a SurfaceView on its own HandlerThread. setChartData hands
 * the price series to a main price drawer and indicator series to upper drawers, which overlay the
 * price pane, and to lower drawers, which each own a pane below it. repaintChart posts a task that
 * locks the canvas and runs drawChart (layout while needsLayout is set, value ranges, background
 * and borders, axes, drawers), then drawOverlay (info text and crosshair). xAxis maps bar indices
 * to pixels and follows setXRange; yAxes[0] maps prices and yAxes[i + 1] serves lower pane i. init
 * must run before repaints, and each drawer list is locked while it is replaced or drawn.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.TiParameter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import account.ChartUtils;
import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;
import app.chart3.ChartColorStyle;
import app.chart3.TiDrawer;
import app.stock2.StockCodeCache;

public class ChartRenderer {
    /**
     * Price step that aligns stock price axes. It is null until setChartData derives it from the
     * last close; if it is still null, computeRanges falls back to
     * StockCodeCache.getSmallestSpread.
     */
    private Double spread = null;
    /**
     * Crosshair position as a bar index and a price, not pixels; either value being NaN hides the
     * crosshair.
     */
    double crossX = Double.NaN, crossY = Double.NaN;
    /**
     * Only ReqTypeOfChart.Stock selects the spread-aligned price axis in computeRanges.
     */
    private ChartCommand.ReqTypeOfChart type;
    /**
     * Source of the time strings under the x axis; null means no x labels are drawn.
     */
    private PriceData chartData;

    /**
     * Supplies the instrument code, the indicator settings and, after each frame, computeScroll.
     */
    ChartFragment chartView;
    public SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    private ChartColorStyle style;

    /**
     * Static, so every renderer shares it: setChartSize keeps the largest width and the smallest
     * height it has seen, with 0 meaning unset.
     */
    public static int maxWidth;
    public static int maxHeight;

    /**
     * drawCrosshair measures both with getTextBounds, so both must be non-null before a crosshair
     * position is set.
     */
    private String crossTimeStr, crossPriceStr;

    HandlerThread renderThread;
    Handler renderHandler;
    /**
     * Built in init. repaintChart removes it before posting, so queued repaints collapse into one
     * frame.
     */
    private Runnable repaintTask;

    /**
     * Pane rectangles: index 0 is the price pane and index i is the pane of lower drawer i - 1.
     */
    public ChartUtils.PlotLayout plotLayout;

    public ChartUtils.LinearMapper xAxis;
    /**
     * Five mappers: one for the price axis plus up to four for lower panes.
     */
    public ChartUtils.LinearMapper[] yAxes;
    /**
     * Shared by every indicator drawer that setUpTiList and setDownTiList create.
     */
    private Paint linePaint = ChartUtils.createLinePaint(Color.BLACK, true, null);
    public TiDrawer.PriceDrawer mainDrawer;
    /**
     * Indicators drawn over the price pane. They use yAxes[0] and share the mainDrawer.bounds
     * object, so a relayout moves them along with it.
     */
    ArrayList upperDrawers;
    /**
     * Drawer i owns pane i + 1 and yAxes[i + 1]; with five mappers the list must hold no more than
     * four drawers.
     */
    ArrayList lowerDrawers;

    /**
     * Passed to every created drawer for its info row. Its text height also sets the info strip
     * that layoutPlots reserves at the top of each pane.
     */
    private Paint infoPaint = ChartUtils.createTextPaint(Color.BLACK, true, 14);
    private Paint overlayPaint = ChartUtils.createTextPaint(Color.BLACK, true, 14);
    /**
     * Item whose values drawInfoOverlay shows; -1 means the last item.
     */
    private int showInfoIndex = -1;

    /**
     * Formats price labels outside the US market and lower-pane labels other than volume and OBV;
     * setAxisValueFmt replaces it.
     */
    NumberFormat axisFormat = new DecimalFormat("0.000");
    Paint yAxisPaint, xAxisPaint, borderPaint, gridPaint;
    /**
     * The five price gridline values from computeRanges, bottom to top, read by drawAxes.
     */
    double[] axisValues = new double[5];
    int backgroundColor = Color.LTGRAY;
    int borderColor = Color.BLACK;

    /**
     * Vertical gap in pixels left under each lower pane; static, so all renderers share it.
     */
    public static int gapSize = 8;

    public ChartRenderer(ChartFragment chartView) {
        this.chartView = chartView;
        // Allocates the mappers, paints and price drawer; init attaches the render thread and the
        // surface later.
        initComponents();
    }

    /**
     * Computes the data value limits of each plot's indicator.
     *
     * @param indexLimits The visible index limits.
     */
    private void computeRanges(Canvas chartCanvas, int[] indexLimits) {
        // compute ranges for price plot
        double[] ra = new double[]{Double.NaN, Double.NaN};
        // The price drawer and every upper drawer are configured against the same ra array, so the
        // price axis range comes from what they all leave in it.
        mainDrawer.config(chartCanvas, xAxis, yAxes[0], indexLimits, ra);
        for (int i = 0; i < upperDrawers.size(); i++) {
            ((TiDrawer.IndicatorDrawer) upperDrawers.get(i)).config(chartCanvas, xAxis, yAxes[0], indexLimits, ra);
        }

        double minV = ra[0];
        double maxV = ra[1];
        double deltaV;
        // Stock charts other than US stock indexes get an axis aligned to whole price spreads, so
        // each of the five gridlines lands on a valid price.
        if (type == ChartCommand.ReqTypeOfChart.Stock && !ChartDataUtil.isUSStockIndex(chartView.chartModel.getCode())) {
            // When canAdjust is false the axis falls back to a fixed 0 to four spreads. spread is
            // resolved first because both branches need it.
            boolean canAdjust = ChartUtils.correctRangeForStock(ra);
            //正股用周期计算
            if (spread == null)
                spread = StockCodeCache.getSmallestSpread();
            if (canAdjust) {
                // Both ends widen outward to whole spreads. Example with spread 0.05 and ra
                // [10.02, 10.37]: minV = floor(200.4) * 0.05 = 10.00, maxV = ceil(207.4) * 0.05 =
                // 10.40, spreadCount = 8.
                minV = Math.floor(ra[0] / spread) * spread;
                maxV = Math.ceil(ra[1] / spread) * spread;
                int spreadCount = (int) ((maxV - minV) / (spread) + 0.5);//0.5为四舍五入
                // Zero spreads means a flat range such as [10, 10]. With spread 0.05, minV drops
                // two spreads to 9.90, spreadCount becomes 2, and the steps below give maxV 10.10
                // with one spread per gridline.
                if (spreadCount == 0) {
                    minV = minV - 2 * spread;//往下加2个
                    maxV = maxV;//不改
                    spreadCount = (int) ((maxV - minV) / (spread) + 0.5);//0.5为四舍五入
                } else {
                    // spreadCount is whole, so this is its remainder by 4. Remainders 1 and 2 add
                    // one spread below, and the ceiling at the end covers the rest above. Example:
                    // 5 spreads from 10.00 to 10.25 move minV to 9.95; ceil(5 / 4) = 2 spreads per
                    // interval then gives maxV 10.35.
                    int spreadMod4 = (int) Math.ceil(spreadCount % 4.0);
                    if (spreadMod4 == 0) {//能被4整除
                        maxV = maxV;
                    } else {
                        if (spreadMod4 == 3) {//除4余3
                            maxV = maxV;
                        } else {//除4余1或2
                            minV = minV - spread;
                            maxV = maxV;
                        }
                    }
                }

                // spreadCount becomes the number of spreads per gridline interval, and maxV is
                // rebuilt so four equal intervals of deltaV start at minV. In the 10.00 to 10.40
                // example it stays 2, so deltaV is 0.10.
                spreadCount = (int) Math.ceil(spreadCount / 4.0);
                maxV = minV + 4 * spreadCount * spread;
                deltaV = spreadCount * spread;
            } else {//无法按价位对齐
                // No alignment is possible here, so the axis shows 0 to four spreads, one spread
                // per interval.
                minV = 0;
                maxV = 4 * spread;
                deltaV = spread;
            }
        } else {
            // All other charts split their range into four equal intervals.
            int paddingCount = 4;
            // move min & max values by ten percent each
            if (!ChartUtils.correctRange(ra)) {
                // When correctRange reports false, the range is padded by ten percent on both
                // sides: [100, 200] becomes 90 to 210.
                deltaV = ra[1] - ra[0];
                minV = ra[0] - deltaV * 0.1;
                maxV = minV + deltaV * 1.2;
            } else {
                // Otherwise the range is used as correctRange left it.
                minV = ra[0];
                maxV = ra[1];
            }
            deltaV = (maxV - minV) / paddingCount;
        }

        // update price axis
        yAxes[0].setValueRange(minV, maxV);

        // prepare axis labels with the new data range
        axisValues[0] = minV;
        // Labels for the five gridlines, minV through minV + 4 * deltaV; in the stock path the top
        // label equals maxV.
        axisValues[1] = minV + 1 * deltaV;
        axisValues[2] = minV + 2 * deltaV;
        axisValues[3] = minV + 3 * deltaV;
        axisValues[4] = minV + 4 * deltaV;

        // loop for volume & ti plots
        for (int i = 0; i < lowerDrawers.size(); i++) {
            // compute ranges for this plot
            double[] plotRange = new double[]{Double.NaN, Double.NaN};
            ((TiDrawer.IndicatorDrawer) lowerDrawers.get(i))
                    .config(chartCanvas, xAxis, this.yAxes[i + 1], indexLimits, plotRange);

            // pad the lower bound by ten percent
            if (!ChartUtils.correctRange(plotRange)) {
                // Each lower pane gets its own range. Only the lower bound is padded, so [0, 50]
                // with correctRange false becomes -5 to 50.
                deltaV = plotRange[1] - plotRange[0];
                plotRange[0] -= deltaV * 0.1;
            }
            // Volume panes always start at zero, which overrides any padding.
            if (lowerDrawers.get(i) instanceof TiDrawer.VolDrawer) {
                plotRange[0] = 0;
            }

            // update pane axis
            this.yAxes[i + 1].setValueRange(plotRange[0], plotRange[1]);
        }
    }

    /**
     * Draws X and Y axes for all panes.
     */
    private void drawAxes(Canvas canvas) {
        // Gridlines cross all plotCount panes. range[1] below is clamped to the last item, so no
        // label is looked up past the data.
        int plotCount = getPlotCount();
        // x axis
        double[] range = xAxis.getValueRange();
        // index range of visible data
        range[1] = Math.min(getItemCount() - 1, range[1]);
        // The label baseline sits just under the price pane, inside the titleHeight gap that
        // layoutPlots leaves for it.
        float xLabelY = plotLayout.bottom(0) + 4 +
                ChartUtils.strHeight(xAxisPaint, "0");
        if (range[1] - range[0] > 1) {
            // Labels and vertical gridlines fall about every third of the visible span. Example:
            // range [10.3, 70] gives round(19.9) = 20, so indices 20, 40 and 60 are labelled.
            int spread = (int) Math.round((range[1] - range[0]) / 3.0);
            // A span under 1.5 bars rounds to 0; skipping it avoids a modulo by zero.
            if (spread > 0) {
                int first = (int) Math.floor(range[0]);
                int last = (int) Math.ceil(range[1]);
                float prevEnd = -1;
                for (int i = first; i <= last; i++) {
                    if (i % spread == 0) {
                        float x = xAxis.toPixel(Integer.valueOf(i));
                        // Indices that map outside the price pane, or that are below zero, get
                        // neither a label nor a gridline.
                        if (x < plotLayout.left(0) || x > plotLayout.right(0)) {
                            continue;
                        }
                        if (i < 0) {
                            continue;
                        }
                        //将字符串的长度样式转换成20-30 9:00或20-30 14:00
                        if (chartData != null && chartData.getTimeList().size() > i) {
                            String lable = null;
                            String labelStr = (String) chartData.getTimeList().get(i);
                            int size = labelStr.length();
                            StringBuffer lableBF = null;
                            // For strings longer than eight characters, the last eight are split
                            // into pairs shown as AB-CD EF:GH, so "....ABCDEFGH" becomes "AB-CD
                            // EF:GH". Shorter strings are sliced four, two and two, so "12345678"
                            // becomes "1234-56-78"; these need eight characters. size is measured
                            // before convertTime24To00, so that call must keep the length.
                            if (size > 8) {
                                labelStr = ChartDataUtil.convertTime24To00(labelStr);
                                lableBF = new StringBuffer(labelStr.substring(size - 8, size - 6));
                                lableBF.append("-").append(labelStr.substring(size - 6, size - 4));
                                lableBF.append(" ").append(labelStr.substring(size - 4, size - 2));
                                lableBF.append(":").append(labelStr.substring(size - 2));
                            } else {
                                lableBF = new StringBuffer(labelStr.substring(0, 4));
                                lableBF.append("-").append(labelStr.substring(4, 6));
                                lableBF.append("-").append(labelStr.substring(6, 8));
                            }
                            lable = lableBF.toString();
                            int lableWidth = ChartUtils.strWidth(xAxisPaint, lable);
                            // The label is centred on its gridline, then pushed inside the pane's
                            // left and right edges.
                            float lableX = x - lableWidth / 2;
                            lableX = Math.max(plotLayout.left(0), lableX);
                            if (lableX + lableWidth > plotLayout.right(0)) {
                                lableX = plotLayout.right(0) - lableWidth;
                            }
                            // If the previous label, with its ten percent spacing, reaches past
                            // this start, this label moves right to where that one ends.
                            if (prevEnd != -1 && prevEnd > lableX) lableX = prevEnd;//如果前一个过长，并且覆盖了后面的，则覆盖数等于前一个的结束位置
                            canvas.drawText(lable, lableX, xLabelY, xAxisPaint);
                            prevEnd = lableX + lableWidth * 1.1f;

                            for (int p = 0; p < plotCount; p++) {
                                canvas.drawLine(x, plotLayout.top(p), x, plotLayout.bottom(p), gridPaint);
                            }
                        }
                    }
                }
            }
        } else if (chartData != null && chartData.size() == 1) {//只一个点的时候
            float x = xAxis.toPixel(Integer.valueOf(0));
            if (x < plotLayout.left(0) || x > plotLayout.right(0)) {
                // Returning here also ends the method before any y-axis gridlines or labels are
                // drawn.
                return;
            }
            String lable = null;
            String labelStr = (String) chartData.getTimeList().get(0);
            int size = labelStr.length();
            StringBuffer lableBF = null;
            if (size > 8) {
                labelStr = ChartDataUtil.convertTime24To00(labelStr);
                lableBF = new StringBuffer(labelStr.substring(size - 4, size - 2));
                lableBF.append(":").append(labelStr.substring(size - 2));
                lableBF.append(" ").append(labelStr.substring(size - 8, size - 6));
                lableBF.append("-").append(labelStr.substring(size - 6, size - 4));
            } else {
                lableBF = new StringBuffer(labelStr.substring(0, 4));
                lableBF.append("-").append(labelStr.substring(4, 6));
                lableBF.append("-").append(labelStr.substring(6, 8));
            }
            lable = lableBF.toString();
            int lableWidth = ChartUtils.strWidth(xAxisPaint, lable);
            float lableX = x - lableWidth / 2;
            lableX = Math.max(plotLayout.left(0), lableX);
            canvas.drawText(lable, lableX, xLabelY, xAxisPaint);

            for (int p = 0; p < plotCount; p++) {
                canvas.drawLine(x, plotLayout.top(p), x, plotLayout.bottom(p), gridPaint);
            }
        }

        float labelHeight = ChartUtils.strHeight(yAxisPaint, "0");
        String currentCode = "";
        if (null != chartView && null != chartView.chartModel) {
            currentCode = chartView.chartModel.getCode();
        }
        // Digit count passed to formatNumberToStringWithSuffix for volume and OBV labels: 2 for
        // SZ. and SH. codes, 3 otherwise.
        int k = 3;
        if (!TextUtils.isEmpty(currentCode) && (currentCode.startsWith("SZ.") || currentCode.startsWith("SH."))) {
            k = 2;
        }
        boolean usMarket = ChartDataUtil.isUSStockIndex(currentCode);
        // price y axis
        ChartUtils.LinearMapper axis = yAxes[0];
        float[] pixelRange = axis.getPixelRange();
        double[] valueRange = axis.getValueRange();
        // pixelRange[0] is the bottom pixel, so stepping by a quarter of the span moves each
        // gridline up, matching axisValues[0..4] from bottom to top.
        float deltaP = (pixelRange[0] - pixelRange[1]) / 4;
        for (int i = 0; i < 5; i++) {
            float y = pixelRange[0] - i * deltaP;
            canvas.drawLine(plotLayout.left(0), y, plotLayout.right(0), y, gridPaint);
            // A NaN value is written back into axisValues as 0, so the label reads 0.
            if (Double.isNaN(axisValues[i]))//当前设备没有价格，则会出现空
                axisValues[i] = 0;
            double v = axisValues[i];
            String str;
            if (usMarket) {
                str = LibUiUtils.formatUsPriceD(v);
            } else {
                str = axisFormat.format(v);
            }
            // Labels are right-aligned against the pane's left edge, with the width of one extra
            // "0" as a margin.
            int w = ChartUtils.strWidth(yAxisPaint, str + "0");
            // The baseline moves half a text height down to centre the label on its line, but
            // never below the pane.
            y = Math.min(plotLayout.bottom(0), y + labelHeight / 2);
            canvas.drawText(str,
                    plotLayout.left(0) - w,
                    y, yAxisPaint);
        }

        // volume and ti y axes
        for (int p = 1; p < plotCount; p++) {
            // Lines start at the lower bound and step by the whole range, so a positive range gets
            // only its bottom and top labelled; the 0.0001 tolerance keeps the top line despite
            // rounding.
            axis = yAxes[p];
            double[] range2 = axis.getValueRange();
            double delta2 = range2[1] - range2[0];
            int l = 0;
            double v = range2[0];
            while (v <= range2[1] + 0.0001) {
                float y = axis.toPixel(v);
                canvas.drawLine(plotLayout.left(p), y, plotLayout.right(p), y, gridPaint);
                String str = "";
                if (Double.isNaN(v))//当前设备没有成交量，则会出现空
                    v = 0;
                // Volume and OBV panes show whole numbers with a suffix; other indicators use
                // axisFormat.
                if (lowerDrawers != null && lowerDrawers.size() > 0 && (lowerDrawers.get(p - 1) instanceof TiDrawer.ObvDrawer || lowerDrawers.get(p - 1) instanceof TiDrawer.VolDrawer)) {
                    str = StringUtil.formatNumberToStringWithSuffix(Double.valueOf(v).longValue(), k);
                } else {
                    str = axisFormat.format(v);
                }
                int w = ChartUtils.strWidth(yAxisPaint, str + "0");
                y = Math.min(plotLayout.bottom(p), y + labelHeight / 2);
                canvas.drawText(str,
                        plotLayout.left(p) - w,
                        y, yAxisPaint);
                l++;
                v = range2[0] + l * delta2;
            }
        }
    }

    private void drawBorder(Canvas canvas) {
        // fill all the chart background
        canvas.drawColor(backgroundColor);

        // The canvas was just filled, which clears the previous frame. Each pane then gets a
        // stroked outline in the border color, and the later steps draw on top.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        for (int i = 0; i < plotLayout.getPlotCount(); i++) {
            canvas.drawRect(plotLayout.left(i), plotLayout.top(i),
                    plotLayout.right(i), plotLayout.bottom(i), this.borderPaint);
        }
    }

    private void drawCrosshair(Canvas canvas) {
        if (Double.isNaN(crossX) || Double.isNaN(crossY)) {
            return;
        }
        // Paints are built on every call; the text size scales with the LibUiUtils resize and
        // scale factors.
        Paint usePaint = ChartUtils.createTextPaint(style.dialogBg, true, LibUiUtils.getResize() * 12 * LibUiUtils.scaleFactor);
        Paint crossLinePaint = ChartUtils.createLinePaint(style.dialogDivider, true, null);

        // crossX is a bar index and crossY a price; both are converted to pixels here.
        float px = xAxis.toPixel(crossX);
        float py = yAxes[0].toPixel(crossY);

        int rightmargin = 5;
        Rect rect = new Rect();
        usePaint.getTextBounds(crossTimeStr, 0, crossTimeStr.length(), rect);
        float timeTextHeight = rect.height();
        float timeTextWidth = rect.width();
        float dx = 0;
        float frameClipRight = (float) plotLayout.right(0);
        float frameClipLeft = (float) plotLayout.left(0);
        // The time box is 1.3 times the text width and centred on the crosshair; dx slides it to
        // stay 5 px inside the pane. Example: pane left 50, px 60 and width 40 give a box left of
        // 34, so dx = 21 and the box spans 55 to 107.
        if (px - 0.65f * timeTextWidth <= frameClipLeft) {
            dx = frameClipLeft - (px - 0.65f * timeTextWidth) + 5;
        } else {
            if (px + 0.65f * timeTextWidth >= frameClipRight) {
                dx = frameClipRight - (px + 0.65f * timeTextWidth) - 5;
            }
        }
        // The time box hangs below the info row at the top, 1.5 text lines down, and is two text
        // heights tall.
        float infoHeight = ChartUtils.strHeight(infoPaint, "j") * 1.5f;
        float timeFrameLeft = px - 0.65f * timeTextWidth + dx;
        float timeFrameRight = px + 0.65f * timeTextWidth + dx;
        float timeFrameBottom = infoHeight + timeTextHeight * 2;
        Rect timeFrameRect = new Rect((int) timeFrameLeft, (int) infoHeight,
                (int) timeFrameRight, (int) timeFrameBottom);
        Path timeFramePath = new Path();
        timeFramePath.moveTo(timeFrameLeft, infoHeight);
        timeFramePath.lineTo(timeFrameRight, infoHeight);
        timeFramePath.lineTo(timeFrameRight, timeFrameBottom);
        timeFramePath.lineTo(timeFrameLeft, timeFrameBottom);
        timeFramePath.close();
        float timeTextX = px - timeTextWidth / 2 + dx;
        float timeTextY = infoHeight + 1.5f * timeTextHeight;

        usePaint.getTextBounds(crossPriceStr, 0, crossPriceStr.length(), rect);
        float priceTextHeight = rect.height();
        float priceTextWidth = rect.width();
        // The price box hugs the right edge with a 5 px margin and is also 1.3 times its text
        // width; its top starts one text height above the price line.
        float priceFrameLeft = frameClipRight - 1.3f * priceTextWidth + -rightmargin;
        float priceFrameTop = py - priceTextHeight;//基准线就是顶部
        // right end of the horizontal cross line
        float crossLineEnd = timeFrameRight;
        // If the price box would cover the time box, it drops to 5 px below it. The horizontal
        // line then ends at the price box when the line is at or below that box's top, and at the
        // time box's right edge otherwise. With no overlap, the line ends at the price box.
        if (timeFrameRight > priceFrameLeft && priceFrameTop < timeFrameBottom) {//与时间框发生重叠了
            priceFrameTop = timeFrameBottom + 5;
            if (!(py < priceFrameTop)) {
                crossLineEnd = priceFrameLeft;
            }
        } else {
            crossLineEnd = priceFrameLeft;
        }
        float priceFrameRight = frameClipRight + -rightmargin;
        float priceFrameBottom = priceTextHeight * 2 + priceFrameTop;
        Rect priceFrameRect = new Rect((int) (priceFrameLeft), (int) (priceFrameTop),
                (int) (priceFrameRight), (int) (priceFrameBottom));
        Path priceFramePath = new Path();
        priceFramePath.moveTo(priceFrameLeft, priceFrameTop);
        priceFramePath.lineTo(priceFrameRight, priceFrameTop);
        priceFramePath.lineTo(priceFrameRight, priceFrameBottom);
        priceFramePath.lineTo(priceFrameLeft, priceFrameBottom);
        priceFramePath.close();
        float priceTextX = frameClipRight - priceTextWidth * 1.15f + -rightmargin;
        // The baseline sits 1.5 text heights below the box top, which centres the text in its
        // double-height box.
        float priceTextY = priceFrameTop + priceTextHeight + (priceTextHeight / 2);

        usePaint.setColor(style.dialogBg);
        usePaint.setAlpha(255);
        // Lines are drawn only while px is strictly inside the price pane. The vertical line runs
        // from the time box to each pane bottom, and the last pass reaches the lowest pane.
        if (plotLayout.left(0) < px && plotLayout.right(0) > px) {
            // line from data point to price-axis
            canvas.drawLine(plotLayout.left(0),
                    py, crossLineEnd, py, usePaint);
            for (int p = 0; p < plotLayout.getPlotCount(); p++) {
                canvas.drawLine(px,
                        timeFrameBottom, px, plotLayout.bottom(p), usePaint);
            }
        }

        // setColor also sets the alpha, so alpha 204 is applied after it. Boxes are filled
        // translucent and outlined with crossLinePaint, and the text uses the text color at its
        // own alpha.
        usePaint.setColor(style.dialogBorder);
        usePaint.setAlpha(204);
        canvas.drawRect(timeFrameRect, usePaint);
        canvas.drawPath(timeFramePath, crossLinePaint);
        usePaint.setColor(style.dialogText);
        canvas.drawText(crossTimeStr, timeTextX, timeTextY, usePaint);

        usePaint.setColor(style.dialogBorder);
        usePaint.setAlpha(204);
        canvas.drawRect(priceFrameRect, usePaint);
        canvas.drawPath(priceFramePath, crossLinePaint);
        usePaint.setColor(style.dialogText);
        canvas.drawText(crossPriceStr, priceTextX, priceTextY, usePaint);
    }

    private void drawDrawers(Canvas canvas, int[] indexRange) {
        // The price pane is clipped to mainDrawer.bounds so overlays stay inside it; save and
        // restore bring back the full canvas for the lower panes.
        canvas.save();
        canvas.clipRect(mainDrawer.bounds);
        mainDrawer.draw(canvas, xAxis, yAxes[0], indexRange);
        // drawChart already holds both list locks; Java monitors are reentrant, so these blocks do
        // not stall.
        synchronized (upperDrawers) {
            for (int i = 0; i < upperDrawers.size(); i++) {
                ((TiDrawer.IndicatorDrawer) upperDrawers.get(i)).draw(canvas, xAxis, yAxes[0], indexRange);
            }
        }
        canvas.restore();

        // draw drawers
        synchronized (lowerDrawers) {
            for (int i = 0; i < lowerDrawers.size(); i++) {
                canvas.save();
                // Each lower drawer draws clipped to its own pane, with its own y mapper, over the
                // wider indexRange so edge bars show in part.
                canvas.clipRect(((TiDrawer.IndicatorDrawer) lowerDrawers.get(i)).bounds);
                ((TiDrawer.IndicatorDrawer) lowerDrawers.get(i)).draw(canvas, xAxis, yAxes[i + 1], indexRange);
                canvas.restore();
            }
        }
    }

    private void initComponents() {
        // Five slots: the price pane plus up to four lower panes.
        plotLayout = new ChartUtils.PlotLayout(5);
        this.upperDrawers = new ArrayList(1);
        this.lowerDrawers = new ArrayList(4);

        xAxis = new ChartUtils.LinearMapper();
        yAxes = new ChartUtils.LinearMapper[5];
        for (int i = 0; i < yAxes.length; i++) {
            yAxes[i] = new ChartUtils.LinearMapper();
        }

        yAxisPaint = ChartUtils.createTextPaint(Color.BLACK, true, 12);
        xAxisPaint = ChartUtils.createTextPaint(Color.BLACK, true, 12);
        borderPaint = ChartUtils.createFillPaint(Color.BLACK, false);
        gridPaint = ChartUtils.createLinePaint(Color.LTGRAY, false, null);

        // instantiate pane drawers
        this.mainDrawer = new TiDrawer.PriceDrawer();
    }

    /**
     * Set by size and font changes. While it is true, drawChart recomputes the pane rectangles
     * before drawing.
     */
    boolean needsLayout;

    /**
     * 在这里计算和设置各个plot的位置和大小
     */
    private void layoutPlots(Canvas canvas) {
        int pc = getPlotCount();
        this.plotLayout.setPlotCount(pc);

        // The left margin fits the widest expected y label, "10000.000M", because labels are drawn
        // to the left of the panes.
        this.plotLayout.setLeft(ChartUtils.strWidth(yAxisPaint, "10000.000M") + 4);
        this.plotLayout.setRight(surfaceView.getWidth() - 8);

        // bottom area at the top plot. Used for x-axis.
        int titleHeight = (int) ChartUtils.strHeight(xAxisPaint, "2014") + 8;
        // titleHeight, which is the x-label height plus 8, is left under the price pane for the x
        // labels.
        this.plotLayout.setTop(0, 4);
        // The price pane gets half of the height minus titleHeight, and the rest is split evenly.
        // Example: height 800, titleHeight 28 and three panes give bottom0 = 386 and h = (800 -
        // 386 - 28 + 4) / 2 = 195, so pane 1 spans 414 to 601 and pane 2 spans 609 to 796.
        if (pc > 1) {
            // break from 50-50%
            this.plotLayout.setBottom(0,
                    (surfaceView.getHeight() - titleHeight) / 2);
            // distribute remaining vertical space between other plots
            float h = (surfaceView.getHeight() -
                    plotLayout.bottom(0) - titleHeight + (gapSize - 4)) / (pc - 1.0f);
            for (int i = 1; i < pc; i++) {
                this.plotLayout.setTop(i, Math.round(plotLayout.bottom(0) + titleHeight + (i - 1) * h));
                this.plotLayout.setBottom(i, Math.round(plotLayout.top(i) + h - gapSize));
            }
        } else {
            // A lone price pane stops titleHeight plus 4 above the bottom, which keeps room for
            // the x labels.
            this.plotLayout.setBottom(0,
                    surfaceView.getHeight() - titleHeight - 4);
        }

        // The x mapper spans the price pane. Every pane shares the same left and right edges, so
        // this mapper serves all of them.
        this.xAxis.setPixelRange(plotLayout.left(0), plotLayout.right(0));
        // Each pane's y mapper stops this far below the pane top, leaving a strip for the info
        // text drawn at bounds.top - 1.
        int pixelMapHeight = 5 + (int) ChartUtils.strHeight(infoPaint, "5-SMA:");
        // The price pane also keeps a twentieth of its height free at top and bottom; a pane from
        // 4 to 386 gets padding 19. The bottom pixel comes first, so higher prices map to smaller
        // y.
        int padding = (plotLayout.bottom(0) - plotLayout.top(0)) / 20;
        yAxes[0].setPixelRange(plotLayout.bottom(0) - padding,
                plotLayout.top(0) + pixelMapHeight + padding);
        // 将计算好的数据给drawer用于刷新数据
        this.mainDrawer.bounds.set(plotLayout.left(0), plotLayout.top(0),
                plotLayout.right(0), plotLayout.bottom(0));
        // Upper drawers share the mainDrawer.bounds object set above, so only lower drawers need
        // bounds here; drawer i - 1 gets pane i.
        for (int i = 1; i < pc; i++) {
            yAxes[i].setPixelRange(plotLayout.bottom(i),
                    plotLayout.top(i) + pixelMapHeight);

            ((TiDrawer.IndicatorDrawer) lowerDrawers.get(i - 1)).bounds.set(plotLayout.left(i),
                    plotLayout.top(i), plotLayout.right(i), plotLayout.bottom(i));
        }
    }

    public void destory() {

        // Stops the render looper. With the handler cleared, repaintChart does nothing and post
        // runs tasks on the caller's thread.
        renderThread.quit();
        renderHandler = null;
    }

    /**
     * 刷新chart
     *
     * @param chartCanvas
     */
    protected synchronized void drawChart(Canvas chartCanvas) {
        int[] indexRange = new int[2];
        synchronized (upperDrawers) {
            synchronized (lowerDrawers) {
                //更新canvas时候，看下对应的view是否需要重绘
                if (needsLayout) {
                    layoutPlots(chartCanvas);
                }
                // set visible data range
                double[] xRange = this.xAxis.getValueRange();
                // The drawn range is widened by one bar on the left and about 1.5 on the right so
                // edge bars show in part. Example: xRange [10.4, 50.2] gives [9, 51], which is
                // then clamped to the data.
                indexRange[0] = (int) (xRange[0] - 1);
                indexRange[1] = (int) (xRange[1] + 1.5);

                if (chartData != null) {
                    indexRange[0] = Math.max(indexRange[0], 0);
                    indexRange[1] = Math.min(indexRange[1], getItemCount() - 1);
                } else {
                    // With no data, a fixed [0, 1] is used.
                    indexRange[0] = 0;
                    indexRange[1] = 1;
                }

                int[] modifyIndexRange = new int[2];
                // Value ranges use only bars whose rounded index is in view. The example gives
                // [10, 50], so half-hidden bars cannot stretch the axes.
                modifyIndexRange[0] = Math.max(indexRange[0], (int) Math.round(xRange[0]));//这是为了在四舍五入情况下，不要用那些在范围之外的数据点进行主图,vol,tis区间线位置计算
                modifyIndexRange[1] = Math.min(indexRange[1], (int) Math.round(xRange[1]));

                // The order matters: computeRanges sets the y ranges and axisValues that drawAxes
                // reads, and drawBorder paints the background that the axes and drawers go on top
                // of.
                this.computeRanges(chartCanvas, modifyIndexRange);
                this.drawBorder(chartCanvas);
                this.drawAxes(chartCanvas);
                this.drawDrawers(chartCanvas, indexRange);
            }
        }
    }

    /**
     * Draws informational text at the upper-left corner
     * of each pane.
     */
    protected void drawInfoOverlay(Canvas canvas) {
        // if the chart is empty, just skip it
        int idx = showInfoIndex;
        int count = getItemCount();
        // With no items, nothing is drawn.
        if (count == 0) {
            return;
        }

        // When no item is touched, the last item is shown.
        if (idx == -1) {
            // update TI info if no item is touched
            idx = this.mainDrawer.times.size() - 1;

            // skip also if remaining data is empty
            if (idx == -1) {
                return;
            }
        }
        int textHeight = ChartUtils.strHeight(overlayPaint, "j");
        // styleId 1 gets light text; any other id gets dark text.
        int textColor = ChartColorStyle.styleId == 1 ? Color.rgb(230, 230, 230) : Color.rgb(26, 26, 26);

        overlayPaint.setColor(textColor);

        ChartUtils.LinearMapper mapper = yAxes[0];
        float[] pixelRange = mapper.getPixelRange();
        int y = 0;

        // The market sets the upper drawers' number format: US codes use US price formatting, SZ.
        // and SH. codes two decimals, and all others three. A new DecimalFormat is made on every
        // draw.
        int type = 0;// 0 ,HK ,1 US,2 SS SZ
        if (null != chartView && null != chartView.chartModel && null != chartView.chartModel.getCode()) {
            String currentCode = chartView.chartModel.getCode();
            if (!TextUtils.isEmpty(currentCode)) {
                if (ChartDataUtil.isUSStockIndex(currentCode)) {
                    type = 1;
                } else if (currentCode.startsWith("SZ.") || currentCode.startsWith("SH.")) {
                    type = 2;
                }
            }
        }
        for (int i = 0; i < upperDrawers.size(); i++) {
            TiDrawer.IndicatorDrawer drawer = (TiDrawer.IndicatorDrawer) this.upperDrawers.get(i);
            if (type == 1) {
                drawer.useUsPrice = true;
            } else if (type == 2) {
                drawer.format = new DecimalFormat("0.00");
                drawer.useUsPrice = false;
            } else {
                drawer.format = new DecimalFormat("0.000");
                drawer.useUsPrice = false;
            }
            Rect bounds = drawer.bounds;
            // Upper drawers all share mainDrawer.bounds, so each one gets the same position, 4 px
            // inside the price pane.
            y = bounds.top - 1;//用于记录下一个要画ti的y
            ((TiDrawer.IndicatorDrawer) this.upperDrawers.get(i)).
                    drawInfo(canvas, idx, 4 + bounds.left, y);
        }

        // Each lower drawer's info row starts at the top of its own pane.
        for (int i = 0; i < lowerDrawers.size(); i++) {
            TiDrawer.IndicatorDrawer drawer = (TiDrawer.IndicatorDrawer) this.lowerDrawers.get(i);
            Rect bounds = drawer.bounds;
            y = bounds.top - 1;
            ((TiDrawer.IndicatorDrawer) this.lowerDrawers.get(i)).
                    drawInfo(canvas, idx, 4 + bounds.left, y);
        }
    }

    /**
     * Draws pane info and crosshair.
     */
    protected synchronized void drawOverlay(Canvas canvas) {
        // draw the info if there is data
        synchronized (upperDrawers) {
            // Only the info text needs the list locks; the crosshair reads no drawer list.
            synchronized (lowerDrawers) {
                this.drawInfoOverlay(canvas);
            }
        }

        // draw crosshair
        this.drawCrosshair(canvas);
    }

    /**
     * Returns the number of data items.
     */
    public int getItemCount() {
        // Counts the IndexList that setChartData sets; the count is 0 before any data arrives.
        return mainDrawer.times == null ? 0 : mainDrawer.times.size();
    }

    public int getPlotCount() {
        // The price pane plus one pane per lower drawer; upper drawers share the price pane.
        return 1 + lowerDrawers.size();
    }

    /**
     * Gets the index of the pane under the (x,y) coordinates.
     *
     * @param x The abscissa.
     * @param y The ordinate.
     * @return The index of the plot.
     */
    public int getPlotIndex(int x, int y) {
        // A point in the price pane returns 0, a point in lower drawer i's pane returns i + 1, and
        // any other point returns -1.
        if (mainDrawer.bounds.contains(x, y)) {
            return 0;
        }
        for (int i = 0; i < lowerDrawers.size(); i++) {
            if (((TiDrawer.IndicatorDrawer) lowerDrawers.get(i)).bounds.contains(x, y)) {
                return i + 1;
            }
        }
        return -1;
    }

    public ChartCommand.ReqTypeOfChart getType() {
        return this.type;
    }

    /**
     * Gets the index range of visible data points in the x axis.
     *
     * @return The index range.
     */
    public double[] getXRange() {
        // The values are bar indices and may be fractional.
        return xAxis.getValueRange();
    }

    public void init(SurfaceView surfaceView) {
        // The task draws only if lockCanvas returns a canvas. Unlocking and computeScroll run in
        // finally, so a draw that throws still posts the canvas.
        repaintTask = new Runnable() {
            @Override
            public void run() {

                if (surfaceHolder == null) {
                    return;
                }
                final Canvas canvas = surfaceHolder.lockCanvas();//如果没有被锁定，返回当前的canvas对象或者为空
                if (canvas != null) {
                    try {
                        drawChart(canvas);
                        drawOverlay(canvas);
                    } finally {
                        try {
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        chartView.computeScroll();
                    }
                }
            }
        };

        // The render thread is started here, so init must run before repaintChart or post is used.
        renderThread = new HandlerThread("ChartRepaint");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());

        // listen for layout changes to redraw
        this.surfaceView = surfaceView;
        ((View) surfaceView.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in the parent's width or height forces a relayout; moving the
                // parent at the same size does not.
                if ((right - left) != (oldRight - oldLeft) ||
                        (bottom - top) != (oldBottom - oldTop)) {
                    needsLayout = true;
                    repaintChart();
                }
            }
        });

        surfaceHolder = surfaceView.getHolder();
        // A new surface has no picture yet, so surfaceCreated queues a repaint.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                repaintChart();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // nothing to do
            }
        });
    }

    /**
     * Post tasks to renderThread.
     */
    public void post(Runnable task) {
        // The task runs on the render thread. Once destory has cleared the handler, it runs at
        // once on the caller's thread while holding the renderThread monitor.
        if (renderHandler != null) {
            this.renderHandler.post(task);
        } else {
            synchronized (renderThread) {
                task.run();
            }
        }
    }

    /**
     * Queues a repaint on the render thread, replacing any pending one.
     */
    public void repaintChart() {
        // Does nothing before init or after destory.
        if (this.renderHandler != null) {
            this.renderHandler.removeCallbacks(repaintTask);
            this.renderHandler.post(repaintTask);
        }
    }

    public void setAxisValueFmt(NumberFormat axisValueFmt) {
        this.axisFormat = axisValueFmt;
    }

    /**
     * Sets the data source.
     */
    public synchronized void setChartData(PriceData data) {
        this.chartData = data;
        // The spread comes from the last close price, passed as a string along with the code. If
        // there is no close, spread stays null and computeRanges fetches the smallest spread.
        spread = null;//重置周期
        if (data != null) {
            List closeList = data.getCloseList();
            if (closeList.size() > 0)
                spread = StockCodeCache.getSpreadByPrice(chartView.chartModel.getCode(), "" + closeList.get(data.getCloseList().size() - 1));//使用最后的价格取得价位
        }
        // One IndexList, sized to the data and shared by every drawer, is what getItemCount reads.
        ChartUtils.IndexList indices = new ChartUtils.IndexList();

        if (data != null) {
            indices.setSize(data.size());
            // Set the price data
            this.mainDrawer.times = indices;
            // The series are given in the order open, high, low, close.
            this.mainDrawer.series = new List[]{data.getOpenList(),
                    data.getHighList(), data.getLowList(), data.getCloseList()};

            // 设置up ti data
            for (int i = 0; i < this.upperDrawers.size(); i++) {
                TiDrawer.IndicatorDrawer drawer = (TiDrawer.IndicatorDrawer) this.upperDrawers.get(i);
                drawer.times = indices;
                // Each indicator takes its own series from data.getTiData for its parameter.
                drawer.series = data.getTiData(drawer.parameter);
            }

            // 设置下面的pane的ti data
            for (int i = 0; i < this.lowerDrawers.size(); i++) {
                TiDrawer.IndicatorDrawer drawer = (TiDrawer.IndicatorDrawer) this.lowerDrawers.get(i);
                drawer.times = indices;
                drawer.series = data.getTiData(drawer.parameter);
                // Lower drawers of these types also get extra inputs: volume gets the OHLC series,
                // OBV its weighting flag, and both stochastic kinds their K and D periods from
                // chartView.tiConfig.
                if (drawer instanceof TiDrawer.VolDrawer) {
                    ((TiDrawer.VolDrawer) drawer).setOhlcData(mainDrawer.series);
                } else if (drawer instanceof TiDrawer.ObvDrawer) {
                    if (chartView != null)
                        ((TiDrawer.ObvDrawer) drawer).weighted = chartView.tiConfig.obv.getbWc();
                } else if (drawer instanceof TiDrawer.StcDrawer) {
                    if (chartView != null) {
                        ((TiDrawer.StcDrawer) drawer).dPeriod = chartView.tiConfig.stc.getDDay();
                        ((TiDrawer.StcDrawer) drawer).kPeriod = chartView.tiConfig.stc.getKDay();
                    }
                } else if (drawer instanceof TiDrawer.SlowStcDrawer) {
                    if (chartView != null) {
                        ((TiDrawer.SlowStcDrawer) drawer).slowDPeriod = chartView.tiConfig.stcSlow.getpDDay();
                        ((TiDrawer.SlowStcDrawer) drawer).slowKPeriod = chartView.tiConfig.stcSlow.getpKDay();
                    }
                }
            }

        } else {
            // With no data, every drawer gets a size-0 index list and a null series, so
            // getItemCount returns 0.
            indices.setSize(0);
            // Set the price data
            this.mainDrawer.times = indices;
            this.mainDrawer.series = null;

            // 设置up ti data
            for (int i = 0; i < this.upperDrawers.size(); i++) {
                TiDrawer.IndicatorDrawer drawer = (TiDrawer.IndicatorDrawer) this.upperDrawers.get(i);
                drawer.times = indices;
                drawer.series = null;
            }

            // 设置下面的pane的ti data
            for (int i = 0; i < this.lowerDrawers.size(); i++) {
                TiDrawer.IndicatorDrawer drawer = (TiDrawer.IndicatorDrawer) this.lowerDrawers.get(i);
                drawer.times = indices;
                drawer.series = null;
                if (drawer instanceof TiDrawer.VolDrawer) {
                    ((TiDrawer.VolDrawer) drawer).setOhlcData(mainDrawer.series);
                } else if (drawer instanceof TiDrawer.ObvDrawer) {
                    if (chartView != null)
                        ((TiDrawer.ObvDrawer) drawer).weighted = chartView.tiConfig.obv.getbWc();
                } else if (drawer instanceof TiDrawer.StcDrawer) {
                    if (chartView != null) {
                        ((TiDrawer.StcDrawer) drawer).dPeriod = chartView.tiConfig.stc.getDDay();
                        ((TiDrawer.StcDrawer) drawer).kPeriod = chartView.tiConfig.stc.getKDay();
                    }
                } else if (drawer instanceof TiDrawer.SlowStcDrawer) {
                    if (chartView != null) {
                        ((TiDrawer.SlowStcDrawer) drawer).slowDPeriod = chartView.tiConfig.stcSlow.getpDDay();
                        ((TiDrawer.SlowStcDrawer) drawer).slowKPeriod = chartView.tiConfig.stcSlow.getpKDay();
                    }
                }


            }
        }
    }

    protected void setChartSize(int width, int height) {
        // The width only grows and the height only shrinks. Example: heights 900 then 700 store
        // 700, and a later 800 leaves it at 700.
        if (maxWidth == 0 || maxWidth < width) {
            maxWidth = width;
            needsLayout = true;
        }
        if (maxHeight == 0 || maxHeight > height) {
            maxHeight = height;
            needsLayout = true;
        }
        // The view's height is then pinned to maxHeight.
        if (maxHeight > 0) {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.height = maxHeight;
            surfaceView.setLayoutParams(params);
        }
    }

    public void setChartSize() {
        // Resetting both to 0 makes the call below adopt the current view size and request a
        // relayout.
        maxWidth = 0;
        maxHeight = 0;
        setChartSize(surfaceView.getWidth(), surfaceView.getHeight());
    }

    public void setCrossStr(String crossTimeStr, String crossPriceStr) {
        // drawCrosshair reads these on the render thread.
        this.crossTimeStr = crossTimeStr;
        this.crossPriceStr = crossPriceStr;
    }

    /**
     * Sets the coordinates of the indicator crossline (if any).
     * Use NaN to hide the indicator.
     *
     * @param pixelX The value on the x (index) axis.
     * @param pixelY The value on the price axis.
     */
    public void setCrossline(double pixelX, double pixelY) {
        // Takes effect on the next repaint; nothing is queued here.
        this.crossX = pixelX;
        this.crossY = pixelY;
    }

    /**
     * Sets the Ti drawers for down screen panel.
     *
     * @param leftUsage The ti parameters.
     */
    public void setDownTiList(List<TiParameter> leftUsage) {
        synchronized (lowerDrawers) {
            // The new drawers get their data on the next setChartData and their pane bounds on the
            // next layoutPlots.
            lowerDrawers.clear();
            for (int i = 0; i < leftUsage.size(); i++) {
                lowerDrawers.add(TiDrawer.createTiDrawer(leftUsage.get(i), linePaint, infoPaint));
                TiDrawer.setTiColor((TiDrawer) lowerDrawers.get(i), style);
            }
        }
    }

    /**
     * Sets the text font size in the inforamtion plot.
     *
     * @param infoFontSize The text size.
     */
    public void setInfoFontSize(float infoFontSize) {
        infoPaint.setTextSize(infoFontSize);
        // The info text height sets the strip that layoutPlots leaves at the top of each pane, so
        // a relayout is requested.
        needsLayout = true;
    }

    /**
     * Sets the price drawer type.
     *
     * @param shape The shape name.
     */
    public void setMainShapeType(String shape) {
        // The four known names map to 0 through 3; any other name keeps the current style.
        int index = mainDrawer.style;

        if ("Candle".equals(shape)) {
            index = 0;
        } else if ("HighLow".equals(shape)) {
            index = 1;
        } else if ("Line".equals(shape)) {
            index = 2;
        } else if ("Area".equals(shape)) {
            index = 3;
        }
        mainDrawer.style = index;
    }

    public void setShowInfoIndex(int showInfoIndex) {
        // -1 shows the last item.
        this.showInfoIndex = showInfoIndex;
    }

    /**
     * Sets the style color values.
     *
     * @param style The ChartColorStyle to apply.
     */
    public void setStyle(ChartColorStyle style) {
        this.style = style;
        // The border takes the gridline color, x-axis text the secondary line color and y-axis
        // text the secondary text color. drawCrosshair reads the dialog colors, so a style must be
        // set before a crosshair is drawn.
        backgroundColor = style.background;
        borderColor = style.gridline;

        gridPaint.setColor(style.gridline);
        yAxisPaint.setColor(style.secondaryText);
        xAxisPaint.setColor(style.secondaryLine);


        TiDrawer.setDrawerColor(this.mainDrawer, style);
        for (int i = 0; i < upperDrawers.size(); i++) {
            TiDrawer.setTiColor((TiDrawer) upperDrawers.get(i), style);
        }
        for (int i = 0; i < lowerDrawers.size(); i++) {
            TiDrawer.setTiColor((TiDrawer) lowerDrawers.get(i), style);
        }
    }

    /**
     * Sets the Ti drawers.
     *
     * @param usage The ti parameters.
     */
    public void setTiList(List<TiParameter> usage, List<TiParameter> leftUsage) {
        // Replaces both lists, each under its own lock.
        setUpTiList(usage);
        setDownTiList(leftUsage);
    }

    public void setType(ChartCommand.ReqTypeOfChart type) {
        // computeRanges reads this.
        this.type = type;
    }

    /**
     * Sets the Ti drawers for main screen panel.
     *
     * @param usage The ti parameters.
     */
    public void setUpTiList(List<TiParameter> usage) {
        synchronized (upperDrawers) {
            upperDrawers.clear();
            for (int i = 0; i < usage.size(); i++) {
                upperDrawers.add(TiDrawer.createTiDrawer(usage.get(i), linePaint, infoPaint));
                TiDrawer.setTiColor((TiDrawer) upperDrawers.get(i), style);
            }
            // Every upper drawer shares the price drawer's bounds object, so later layouts move
            // them together.
            for (int i = 0; i < upperDrawers.size(); i++) {
                ((TiDrawer.IndicatorDrawer) upperDrawers.get(i)).bounds = mainDrawer.bounds;
            }
        }
    }

    public void setXAxisFontSize(float fontSize) {
        // The x-label height sets titleHeight in layoutPlots, hence the relayout flag.
        xAxisPaint.setTextSize(fontSize);
        needsLayout = true;
    }

    public void setXRange(double leftBarIndex, double rightBarIndex) {
        // The values are bar indices and may be fractional; drawChart widens and rounds them into
        // index ranges.
        xAxis.setValueRange(leftBarIndex, rightBarIndex);
    }

    public void setYAxisFontSize(float yAxisFontSize) {
        // layoutPlots sizes the left margin from label widths in this paint, hence the relayout
        // flag.
        yAxisPaint.setTextSize(yAxisFontSize);
        needsLayout = true;
    }
}
