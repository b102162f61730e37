/*
 * Draws a bar chart with horizontal grid lines, y-axis value labels and sparse x-axis labels.
 * setChartData stores reversed copies of the string values and labels and raises a flag. setBounds
 * marks the layout as stale. draw then rebuilds the layout and the numeric bar series from that
 * shared state before painting the axes and then the bars. The bars start from a zero baseline up
 * to the upper bound of the data range.
 */
package app.chart;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import account.ChartUtils;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources3.AttrIds;

public class BarChartDrawable2 extends Drawable {

    private Rect bounds;
    private boolean dataChanged;
    private boolean boundsChanged;
    /**
     * Raw string values and x labels, both kept in reverse of the order passed to setChartData.
     */
    private final List values;
    private final List labels;
    private final int leftPadding;
    private final int topPadding;
    private final int rightPadding;
    private final int bottomPadding;
    private final int labelOffset;
    private float barScale;
    private final View view;
    private final ChartUtils.PlotLayout plotArea;
    private final ChartUtils.LinearMapper xAxis;
    private final ChartUtils.LinearMapper[] yAxes;
    private final Paint gridPaint;
    private final Paint labelPaint;
    private final Paint yLabelPaint;
    /**
     * Single-slot array holding the parsed bar heights; the slot is null until updateData finds at
     * least one label.
     */
    private final List[] barData;
    private final DecimalFormat valueFormat;
    private final List indices;
    private final Paint barPaint;

    /**
     * All paddings scale with the library resize and scale factors. The type selects the bar
     * colour: 2 uses attribute index 1, 3 uses index 2, and 0 and 1 both use index 3. Any other
     * type leaves the Paint's default colour.
     */
    BarChartDrawable2(int type, View view) {
        values = new ArrayList();
        labels = new ArrayList();
        leftPadding = (int) (18 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        topPadding = (int) (18 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        rightPadding = (int) (18 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        bottomPadding = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        labelOffset = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        barScale = 1.0F;
        this.view = view;
        TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_stock_conn_axixs_txt,
                AttrIds.com_talrotia_quota_a_graph_bar,
                AttrIds.com_talrotia_quota_a_sz_graph_bar,
                AttrIds.com_talrotia_quota_hk_graph_bar,
                AttrIds.com_talrotia_stock_conn_axixs_grid,
                AttrIds.com_talrotia_stock_conn_quota_axixs_y_txt});
        // Each missing attribute falls back to -1. The array is recycled only after all six
        // colours are read.
        int xLabelColor = array.getColor(0, -1);
        int redFillColor = array.getColor(1, -1);
        int greenFillColor = array.getColor(2, -1);
        int paintColor = array.getColor(3, -1);
        int gridLineColor = array.getColor(4, -1);
        int yLabelColor = array.getColor(5, -1);
        array.recycle();
        plotArea = new ChartUtils.PlotLayout(1);
        plotArea.setPlotCount(1);
        xAxis = new ChartUtils.LinearMapper();
        yAxes = new ChartUtils.LinearMapper[]{new ChartUtils.LinearMapper(), new ChartUtils.LinearMapper()};
        barData = new ArrayList[1];
        gridPaint = ChartUtils.createFillPaint(gridLineColor, false);
        labelPaint = ChartUtils.createTextPaint(xLabelColor, true, LibUiUtils.getResize() * 11.5F * LibUiUtils.scaleFactor);
        yLabelPaint = ChartUtils.createTextPaint(yLabelColor, true, LibUiUtils.getResize() * 11.5F * LibUiUtils.scaleFactor);
        valueFormat = new DecimalFormat("0.000");
        indices = new ArrayList(75);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setTextSize(LibUiUtils.getResize() * 11.5F * LibUiUtils.scaleFactor);

        if (type == 2) {
            barPaint.setColor(redFillColor);
        } else if (type == 3) {
            barPaint.setColor(greenFillColor);
        } else if (type == 0) {
            barPaint.setColor(paintColor);
        } else if (type == 1) {
            barPaint.setColor(paintColor);
        }
    }

    /**
     * The lower value bound is pinned to 0 so every bar grows from the plot bottom. Only the
     * second element returned by findRange is used, as the upper bound.
     */
    private void updateValueRange(final int[] chartIndexRange) {
        final double[] range = ChartUtils.findRange(chartIndexRange[0], chartIndexRange[1], this.barData[0], null);
        this.yAxes[0].setValueRange(0, range[1]);
    }

    private void drawAxes(final Canvas canvas) {
        String label;

        // The sample text only supplies a label height; layoutPlot measures the same string, so
        // both reserve the same space.
        final int labelH = ChartUtils.strHeight(labelPaint, "27/01");
        // This equals the bottom reserved in layoutPlot plus the label height and offset, so the x
        // labels sit bottomPadding above the drawable's bottom edge.
        final int labelBaseline = (int) plotArea.bottom(0) + labelH + labelOffset;
        // x-axis labels are drawn for every third entry only
        for (int i = 0; i < labels.size(); i++) {
            if (i % 3 == 0) {
                label = (String) labels.get(i);
                // Each label is centred on its tick but clamped at x = 0 so the first label is not
                // cut off on the left.
                canvas.drawText(label, Math.max(0, this.xAxis.toPixel(i) - ChartUtils.strWidth(this.labelPaint, label) / 2),
                        labelBaseline, this.labelPaint);
            }

        }
        final float[] range = yAxes[0].getPixelRange();
        // The pixel range runs bottom to top, so this difference is the plot height, split into 5
        // steps for 6 grid lines.
        float yRange = range[0] - range[1];
        float freq = yRange / 5.0F;
        double[] valueRange = this.yAxes[0].getValueRange();
        double per = (valueRange[1] - valueRange[0]) / 5.0D;
        float y;
        for (int i = 0; i < 6; ++i) {
            y = range[0] - i * freq;
            canvas.drawLine(plotArea.left(0), y, plotArea.right(0), y, this.gridPaint);
            double ii = per * i;
            if(values.size()>0) {
                // For example, an upper bound of 500 gives per = 100 and labels for 0, 100, 200,
                // 300, 400 and 500. The value is rounded to three decimals before being passed to
                // the suffix formatter.
                label = StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble(valueFormat.format(ii)), 2);
                // When the upper bound is 0, per is 0, so the grid lines are drawn without any
                // labels.
                if (per > 0) {
                    canvas.drawText(
                            label,
                            (int) plotArea.left(0) - 5
                                    - ChartUtils.strWidth(this.yLabelPaint, label),
                            Math.min(plotArea.bottom(0), y + labelH / 2), this.yLabelPaint);
                }
            }
        }

    }

    private void drawChart(final Canvas canvas) {
        // bounds is assigned only in layoutPlot, so setBounds must run before the first draw.
        if (this.boundsChanged) {
            this.layoutPlot();
        }
        if (this.bounds.width() > 0 && this.bounds.height() > 0) {
            if (this.dataChanged) {
                this.updateData();
            }
            final double[] r = this.xAxis.getValueRange();
            int indexes[] = {(int) (r[0] - 1), (int) (r[1] + 1.5)};
            List barDatas = barData[0];
            if (barDatas != null) {
                // When bar data exists, the span widened by the x range is replaced by the full
                // list, 0 to size-1.
                indexes[0] = 0;
                indexes[1] = barDatas.size() - 1;
            }
            // With n labels the x range is -1..n, so rounding and clamping give [0, n-1]; for
            // example, 10 labels pass [0, 9].
            this.updateValueRange(new int[]{Math.max(indexes[0], (int) Math.round(r[0])),
                    Math.min(indexes[1], (int) Math.round(r[1]))});
            this.drawAxes(canvas);
            drawBars(canvas);
        }
    }

    private void drawBars(final Canvas canvas) {
        float barDelta;
        if (this.barData[0] != null) {
            barDelta = 0.2f;
            final int baseline = (int) plotArea.bottom(0);
            // With barScale at 1 every bar is drawn at full height. A smaller scale would draw
            // fewer bars and shrink each one toward the baseline.
            for (int i = 0; i < this.barData[0].size() * barScale; ++i) {
                final float x = this.xAxis.toPixel(i);
                final float y = baseline
                        - ((baseline - this.yAxes[0].toPixel((Number) this.barData[0]
                        .get(i))) * barScale);
                // The bar half-width is 0.2 of the tick spacing less one pixel; for example, ticks
                // 100 px apart give dist 99 and a bar spanning x ± 19.8.
                final float dist = Math.max(0,
                        this.xAxis.toPixel(1) - this.xAxis.toPixel(0) - 1);
                canvas.drawRect(x - dist * barDelta, y, x + dist * barDelta, baseline, barPaint);
            }
        }

    }

    private void updateData() {

        // The derived state is reset first, so an empty label list leaves barData null and the x
        // range at 0..1.
        indices.clear();
        barData[0] = null;
        xAxis.setValueRange(0, 1);
        if (labels != null && labels.size() > 0) {
            // The extra slot on each side of the label indices keeps the first and last bars away
            // from the plot edges.
            xAxis.setValueRange(-1, labels.size());

            for(int i=0;i<labels.size();i++) {
                indices.add(i);
            }

            barData[0] = new ArrayList();
            Double doubleValue;
            // Values are parsed independently of the label count, so the bar count follows the
            // number of values.
            for(String value:(List<String>) values) {
                doubleValue = StringUtil.parseDouble(value);
                barData[0].add(doubleValue);
            }
        }

    }

    private void layoutPlot() {
        bounds = copyBounds();

        plotArea.setPlotCount(1);
        // leave room on the left for the widest y-axis label
        plotArea.setLeft(bounds.left + leftPadding + ChartUtils.strWidth(this.barPaint, "888.88億"));
        plotArea.setRight(bounds.right - rightPadding);
        plotArea.setTop(0, bounds.top + topPadding);
        plotArea.setBottom(
                0,
                bounds.bottom
                        - bottomPadding
                        - ChartUtils.strHeight(labelPaint, "27/01")
                        - labelOffset);

        final int range = (int) plotArea.bottom(0) - (int) plotArea.top(0);
        yAxes[0].setPixelRange(plotArea.bottom(0), plotArea.top(0));
        // The second y mapper gets the same pixel range with the top lowered by a twentieth of the
        // plot height.
        yAxes[1].setPixelRange(plotArea.bottom(0), plotArea.top(0) + range / 20.0f);
        xAxis.setPixelRange(plotArea.left(0), plotArea.right(0));

    }

    @Override
    public void draw(Canvas canvas) {
        drawChart(canvas);
    }

    @Override
    public int getOpacity() {
        // 0 corresponds to PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setBounds(final int left, final int top, final int right, final int bottom) {
        super.setBounds(left, top, right, bottom);
        // The new bounds are compared with those cached by the last layout. The first call always
        // compares against null, so it flags a layout.
        this.boundsChanged = !this.getBounds().equals(this.bounds);
    }

    public void setChartData(final List<String> values, final List<String> labels) {
        this.values.clear();
        this.labels.clear();
        this.values.addAll(values);
        this.labels.addAll(labels);
        // Both lists are reversed together, so each value stays paired with the label at the same
        // index.
        Collections.reverse(this.values);
        Collections.reverse(this.labels);
        this.dataChanged = true;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
