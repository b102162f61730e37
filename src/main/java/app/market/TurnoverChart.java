/*
 * Draws a stacked bar chart of several numeric series over a list of dated points as an Android
 * Drawable, with an optional popup that lists the per-layer values of a touched bar. The
 * constructor fixes the mode (quote turnover or market) and creates one Paint per layer color.
 * setChartData stores the raw series and their per-point totals and marks the data dirty. Each
 * draw lays out the plot area when the bounds changed, rebuilds the cumulative stacks when data or
 * layer visibility changed, fits the y scale, then paints the grid and labels before the bars. The
 * touch listener and the popup share selectedIndex with the drawing code, which paints a vertical
 * marker at that index.
 */
package app.market;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import account.ChartUtils;
import account.ChartUtils.LinearMapper;
import account.ChartUtils.PlotLayout;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TurnoverChartTooltipsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 成交金額Chart
 */
public class TurnoverChart extends Drawable {
    /**
     * Copy of the drawable's bounds taken at the last layout; setBounds compares new bounds
     * against it to decide whether layoutChart must run again.
     */
    private Rect chartBounds;
    private boolean boundsChanged;

    private int seriesCount = 0; // 圖層數量
    /**
     * Smallest single layer value and largest running per-point sum seen in setChartData, NaN
     * until data arrives; maxValue becomes the y ceiling when autoScale is off.
     */
    private double minValue = Double.NaN;
    private double maxValue = Double.NaN;
    private boolean autoScale = true; // y軸是否自動放大至可見範圍的最大值，否的話是固定至全局最大值
    private int labelCount = 3; // x軸要有幾個label數量
    private boolean quoteTurnover = true;// 是否PE10
    private boolean marketMode = false;//是否市場模式
    private List<Double>[] series; // 圖層數據
    private List<String> labels; // x軸的日期labels
    private List<Integer> indices; // x軸的indices
    private List<Double>[] stackedSeries; // 累加後的圖層數據
    /**
     * Sum of all layers for each point; when present, its size sets the index range treated as
     * visible in drawChart.
     */
    private List<Double> totals;

    private Paint[] barPaints; // 圖層顏色，都有一個相對應的Paint
    private Paint textPaint; // 文字Paint
    private Paint smallTextPaint; // 小文字Paint
    private Paint gridPaint; // 外外圍border paint
    private Paint dashedPaint; // 虛線Paint
    private float progress = 1; // 動畫進展的百分比progress(暫時不在app中使用)
    private int yAxisSide = 0; // y軸要positive在哪一方，0在左邊，1在右邊
    private int chartType = 4; //3表示PE10，4表示市場模式
    private View anchorView;
    /**
     * Index of the point picked by touch, or -1 for none; drawStackedBars paints a marker line
     * there and the popup's dismiss listener resets it.
     */
    private int selectedIndex = -1;
    private PopupWindow popup;
    private TurnoverChartTooltipsView tooltipsView;
    private String[] seriesNames;
    private int[] seriesColors;



    /**
     * Scaled by the same factors as the text sizes; besides the axis marks it is reused as spacing
     * for x labels, value labels and the right-hand y labels.
     */
    private int tickLength = (int) (10 * LibUiUtils.scaleFactor*LibUiUtils.getResize()); // y軸mark線的長度

    /**
     * xScale maps point indices across the plot width; yScales[0] maps stacked values from the
     * plot bottom up to the level computed in layoutChart.
     */
    private LinearMapper[] yScales;
    private PlotLayout plotArea;
    private LinearMapper xScale;

    /**
     * One visibility flag per layer; hidden layers are left out of the stack sums, the axis check
     * and the tooltip.
     */
    private boolean[] drawBars;

    /**
     * Set by setChartData and setNeedDrawBar; drawChart then calls computeStacks once and clears
     * it.
     */
    private boolean dataDirty;

    /**
     * With a non-null view, a popup and a touch listener are attached to it; with a null color
     * array the constructor stops after choosing the mode, so no layer arrays, paints or scales
     * are created.
     */
    public TurnoverChart(int[] color,View v,boolean quoteTurnover) {
        super();
        anchorView = v;
        this.quoteTurnover = quoteTurnover;
        if(null != v){
            popup = new PopupWindow();
            tooltipsView = (TurnoverChartTooltipsView) LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_turnover_tooltips_pop, null);
            tooltipsView.setQuoteTurnover(quoteTurnover);
            popup.setContentView(tooltipsView);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the selection and invalidating the host view removes the marker
                    // line once the popup closes.
                    selectedIndex = -1;
                    v.invalidate();
                }
            });
            v.setOnTouchListener(new ChartTouchListener());
        }

        // Quote mode is chart type 3 with horizontal date labels and buy, sell and other layer
        // names; market mode is type 4 with vertical labels and value text over the bars. Both
        // modes put the y axis on the right.
        if(quoteTurnover){
            chartType=3;
            yAxisSide = 1;
            labelCount = 3;
            seriesNames = new String[]{LibUiUtils.getString(StringIds.com_talrotia_trans_turnover_buy), LibUiUtils.getString(StringIds.com_talrotia_trans_turnover_sell), LibUiUtils.getString(StringIds.com_talrotia_trans_turnover_others)};
            marketMode = false;
        }else{
            chartType=4;
            yAxisSide=1;
            seriesNames = new String[]{LibUiUtils.getString(StringIds.com_talrotia_market_turnover_chart_warrant), LibUiUtils.getString(StringIds.com_talrotia_market_turnover_chart_cbbc), LibUiUtils.getString(StringIds.com_talrotia_market_turnover_chart_stock)};
            marketMode = true;
        }


        if (color == null) // 不傳color就回傳
            return;

        // The color array is kept by reference and fixes the layer count; setChartData and
        // computeStacks read exactly this many series.
        seriesColors = color; // 先把顏色set進去
        seriesCount = seriesColors.length; // 顏色有多少就有多少個圖層
        drawBars = new boolean[seriesCount]; // 圖層有幾個就new幾個
        stackedSeries = new List[seriesCount]; // 圖層有幾個就new幾個
        barPaints = new Paint[seriesCount]; // 顏色有幾個就new幾個
        for (int i = 0; i < seriesCount; i++)
            barPaints[i] = ChartUtils.createFillPaint(color[i], false);// 設好每一個顏色的Paint
        for (int i = 0; i < seriesCount; i++)
            drawBars[i] = true; // 一開始圖層全都draw出來
        initPaints();
        // A single plot region with a single y scale; layoutChart fills in their pixel ranges.
        plotArea = new PlotLayout(1);
        plotArea.setPlotCount(1);
        xScale = new LinearMapper();
        yScales = new LinearMapper[] {new LinearMapper()};

    }

    /**
     * new完class後，把data丟進來,並進行data操作
     *labels=日期列表
     */
    public void setChartData(List<String> labels, List<Double>[] data) {
        // The series array must hold at least seriesCount lists, each at least as long as
        // series[0], since every layer is read at every index of the first one.
        this.labels = labels;
        series = data; // 仍然是存進來
        if (series != null) {
            List<Double> totals = new ArrayList<Double>(); // 要把每一天的總數算出來
            // maxValue tracks the running sum after each layer, so it ends as the largest
            // per-point total; e.g. layers 5, 3, 2 give running sums 5, 8, 10 and maxValue 10,
            // while minValue tracks single layer values.
            for (int i = 0; i < series[0].size(); i++) { // 從第一個圖層開始加起，有多少data就加幾次
                double value = 0; // 每一天從0開始
                for (int j = 0; j < seriesCount; j++) { // 有幾個圖層就加幾次
                    double v = series[j].get(i);
                    value += v; // 每次進到下一個圖層就把加上去
                    // 用來知道這張圖最高point在哪裡
                    if (Double.isNaN(minValue) || minValue > v) {
                        minValue = v;
                    }
                    if (Double.isNaN(maxValue) || maxValue < value) {
                        maxValue = value;
                    }
                }
                totals.add(value); // 全部加起來後就加進去totals
            }
            this.totals = totals; // totals從所有圖層中算出來，最後set進去
        }
        dataDirty = true; // 為了第一次call draw會進去computeStacks
    }

    /**
     * data更新後，可能造成最高或最低點改變，所以y軸需要有變化
     */
    private void updateYRange(Canvas canvas, int[] visibleRange) {
        // Both paths pin the lower bound to 0 so bars grow from the plot bottom; with autoScale
        // the upper bound comes from the stacked layers inside the given index window, otherwise
        // from maxValue.
        double[] range = new double[] { Double.NaN, Double.NaN };
        if (this.autoScale) { // 是不是依照可見範圍的最大值作為y軸最大值
            if (stackedSeries != null) {
                // 把每一個圖層的range都存進去range裡面
                for (int i = 0; i < stackedSeries.length; i++) {
                    ChartUtils.findRange(visibleRange[0], visibleRange[1],
                            stackedSeries[i], range);
                }
            }
            range[0] = 0;
        } else {
            range[0] = 0;
            range[1] = this.maxValue;
        }
        // 設range
        yScales[0].setValueRange(range[0], range[1]);
    }

    /**
     * 畫出這張圖的綁格、y軸、x軸、y軸標籤
     */
    private void drawAxes(Canvas canvas, int[] visibleRange) {
        // Only plot 0 exists, so the grid is one rectangle around the plot area.
        int startIndex = 0;
        // 畫出卦格
        for (int i = startIndex; i < plotArea.getPlotCount(); i++)
            canvas.drawRect(plotArea.left(i), plotArea.top(i),
                    plotArea.right(i), plotArea.bottom(i), gridPaint);
        boolean drawBars = false;
        // Ticks and labels are skipped when no layer is visible or computeStacks has not yet built
        // the indices; the grid rectangle is still drawn.
        if (this.drawBars != null && indices != null) {
            for (boolean draws : this.drawBars) {
                if (draws) {
                    drawBars = true;
                    break;
                }
            }
        }
        if (!drawBars)
            return;

        // 畫分割的間距
        int strH = ChartUtils.strHeight(textPaint, "12"); // x軸文字高度
        // Bottom edge of the plot; x labels sit below it, offset by the tick length and the text
        // height.
        int y = plotArea.bottom(startIndex); // The bottom of the graph
        //畫虛線外的刻度
        if (indices != null && indices.size() > 0) {
            // Market mode draws a short tick at each slot boundary: indices.size()+1 ticks, each
            // half a slot left of an index center. Example: centers 50px apart give a spacing of
            // 49, so each tick sits 24.5px left of its index.
            if(!quoteTurnover){
                //畫x軸的點(避免有nan出現)
                float indexDistance = Math.max(0,(xScale.toPixel(1) - xScale.toPixel(0))-1);//一個點與另一個點之間的距離,有可能算出來會是-1
                for (int radioIndex = 0; radioIndex <= indices.size(); radioIndex++) {
                    float px = xScale.toPixel(radioIndex)-(indexDistance/2);
                    canvas.drawLine(px, plotArea.bottom(startIndex), px,
                            plotArea.bottom(startIndex) + tickLength/2, gridPaint);
                }
            }
            // 畫x軸的label
            if (visibleRange != null) {
                // x axis label總共有幾個
                int n = labelCount;
                for (int i = 0; i < n; i++) {
                    // Labels are spread evenly from the first point's pixel across the span of the
                    // visible range, then snapped to the nearest index and clamped to 0..size-1 so
                    // each lines up with a bar; in market mode labelCount equals the point count,
                    // so every point is labeled.
                    float xLabel = xScale.toPixel(0) + i * Math.abs((xScale.toPixel(visibleRange[0]) - xScale.toPixel(visibleRange[1]))/ (n - 1)*1f);
                    // toValue轉為index(最小是0 最大是有幾個point，ex.10個point就是9)，toPixel從index轉為 x
                    // 取得是第幾個point
                    int jointIndex = (int) Math.round(xScale.toValue(xLabel)
                            .doubleValue());
                    // 要限制在最小是0 最大是有幾個point，ex.10個point就是9
                    jointIndex = Math.max(0, jointIndex);
                    jointIndex = Math.min(indices.size() - 1, jointIndex);
                    //point的位置
                    xLabel = xScale.toPixel(jointIndex);
                    // 要draw出來的文字
                    String label = (labels != null ? labels
                            .get(jointIndex) : null);
                    // Quote labels keep the text from character index 5 onward; market labels keep
                    // characters 5 to 9.
                    if(!TextUtils.isEmpty(label)){
                        if(quoteTurnover){
                            label =label.substring(5);
                        }else{
                            label =label.substring(5,10);
                        }
                    }
                    int textW = ChartUtils.strWidth(textPaint,label);
                    if (!TextUtils.isEmpty(label)) {
                        // Type 3 centers the label horizontally under its bar and adds a tick line
                        // down toward it.
                        if(chartType==3){
                            canvas.drawText(label, xLabel-(textW/2),
                                    y + tickLength + strH, textPaint);
                            if(quoteTurnover)
                                canvas.drawLine(xLabel, plotArea.bottom(0),
                                        xLabel, y + (tickLength / 2),
                                        gridPaint);
                        }else{
                            //利用drawTextOnPath可以設定文字是否為直的
                            xLabel = xLabel+(strH/2);
                            // The path runs from the lower point up to the upper one, so
                            // drawTextOnPath renders the label vertically, reading upward;
                            // shifting x by half the text height centers the turned text on the
                            // bar.
                            Path textPath = new Path();
                            textPath.moveTo(xLabel, y + tickLength+textW);
                            textPath.lineTo(xLabel, y + tickLength);
                            textPath.close();
                            canvas.drawTextOnPath(label, textPath, 0, 0, textPaint);
                        }


                    }
                }



            }
        }
        //把虛線放在圖的中間
        //高 = top + |top - bottom| / 2
        int currentHeight = plotArea.top(startIndex) + (Math.abs(plotArea.top(startIndex)-plotArea.bottom(startIndex))/2);
        // Dashed midline halfway between plot top and bottom; the same height is reused as the
        // middle y label position.
        canvas.drawLine(plotArea.left(startIndex), currentHeight, plotArea.right(startIndex
        ), currentHeight, dashedPaint);
        {
            LinearMapper yScale = yScales[startIndex]; // 設好range後，就有這個scale
            // 畫出y軸的文字
            int count = 3;
            // Three y labels at the top, middle and bottom pixel rows; each value comes back
            // through yScale.toValue, so the top label reads above the data maximum because the y
            // range ends at levelTop, below the plot top.
            float[] yLabels = new float[count];

            yLabels[0] = plotArea.top(startIndex); // 最高值

            yLabels[1] = currentHeight;
            yLabels[2] = plotArea.bottom(startIndex); // 最低值 0.0
            for (int i = 0; i < count; i++) {
                float value = yLabels[i];
                canvas.drawLine(plotArea.left(startIndex), value,
                        plotArea.right(startIndex), value, dashedPaint);
                // y axis需要按照yAxisSide決定要放哪一邊，0是左邊，1是右邊
                Number num = yScale.toValue(value);
                // Both branches format the same way, two decimals with a magnitude suffix.
                String label = quoteTurnover?StringUtil.formatNumberToStringWithSuffix(num, 2, false) : StringUtil.formatNumberToStringWithSuffix(num, 2, false);
                // 算label應該要放的 x
                float xText;
                float yText;
                // The top label's baseline moves down one text height to stay inside the plot, the
                // middle one half a height to center on its line, and the bottom one sits on the
                // line.
                if(i==0){
                    yText=value+strH;
                }else{
                    if(i==2){
                        yText=value;
                    }else{
                        yText=value+(strH/2);
                    }
                }
                // Left-side labels are right-aligned against the plot's left edge; right-side
                // labels start one tick length past the right edge, joined to the plot by a short
                // dashed connector.
                if (yAxisSide == 0) {
                    int labelWidth = ChartUtils.strWidth(textPaint, label+0);
                    xText = plotArea.left(startIndex) - labelWidth-2;
                } else {
                    xText = plotArea.right(startIndex) + tickLength;

                    canvas.drawLine( plotArea.right(startIndex),value,xText-(tickLength/2),value, dashedPaint);


                }
                // 畫出來

                canvas.drawText(label, xText, yText, textPaint);
            }

        }


    }


    /**
     * Each point gets a bar centered on its x pixel, reaching from the layer's stacked value down
     * to the plot bottom.
     */
    private void drawBars(Canvas canvas, LinearMapper xScale,
                          List<Integer> indices, LinearMapper yScale, List<Double> series,
                          int[] visibleRange, boolean calcWidth, Paint barPaint) {
        if (series == null)
            return;
        // Draw the bars
        int bottom = this.plotArea.bottom(0);
        // progress limits how many points are drawn and scales bar heights from the bottom; at 1
        // every point is drawn at full height.
        for (int i = 0; i < series.size() * progress; i++) {
            // N+1 points, N segments, N blocks
            float px = xScale.toPixel(i);
            Double value = series.get(i);
            float py = bottom - ((bottom - yScales[0].toPixel(value)) * progress);
            // Slot width minus 1, clamped at 0; the bar spans 0.2 of it on each side of center, so
            // 40% of the slot. Example: 50px between centers gives 49 and a bar 19.6px wide.
            float barWidth = Math.max( 0, xScale.toPixel(1) - xScale.toPixel(0) - 1);
            float barLeft = barWidth * 0.2f;
            // A zero stack value draws no rectangle, but its value text is still drawn when
            // requested.
            if (series.get(i)  != 0)
                canvas.drawRect(px - barLeft, py, px + barLeft, bottom, barPaint);



            // Value text uses whole numbers with a suffix, centered over the bar and raised half a
            // tick above its top.
            if (calcWidth) {
                String text = StringUtil.formatNumberToStringWithSuffix(series.get(i), 0, false);
                int textWidth = (int) ChartUtils.strWidth(smallTextPaint,
                        text);
                canvas.drawText(text, px - (textWidth / 2), py - tickLength/2,
                        smallTextPaint);
            }
        }

    }

    /**
     * 畫出stackedSeries
     */
    private void drawStackedBars(Canvas canvas, int[] visibleRange) {
        if (stackedSeries == null || drawBars == null)
            return;

        //選中日期
        if(selectedIndex != -1){
            // The selection marker uses the text paint and spans the full plot height.
            float px = xScale.toPixel(selectedIndex);
            canvas.drawLine(px, plotArea.top(0), px, plotArea.bottom(0), textPaint);
        }
        /**
         * market模式最左邊的bar標籤要顯示，其餘繪製bar時label為空
         */
        int count = 0;
        // Layers are painted from last to first: higher layers hold larger cumulative sums, so
        // drawing them first lets each lower layer's shorter bar paint over its share, which gives
        // the stacked look. In market mode only the first visible layer painted, the one holding
        // the full visible sum, gets value text.
        boolean  bShowLabel = false;
        // 從最後一個圖層繪製到第一個圖層
        for(int i =seriesCount-1;i >= 0;i--){
            if (drawBars[i]) {
                bShowLabel = false;
                if(marketMode && count == 0){
                    bShowLabel = true;
                    count++;
                }
                drawBars(canvas, xScale, indices, yScales[0],
                        stackedSeries[i], visibleRange,bShowLabel, barPaints[i]);
            }
        }
    }

    /**
     * 設定顏色paint
     */
    private void initPaints() {
        //gridPaint,textPaint和零軸顏色
        int gridPaintColor =LibUiUtils.getColor(ColorIds.com_talrotia_index_inner_grid);
        int dashedPaintColor =LibUiUtils.getColor(ColorIds.com_talrotia_index_inner_grid);
        int zeroLineColor = LibUiUtils.getColor(ColorIds.com_talrotia_txt01);
        int textPaintColor =LibUiUtils.getColor(ColorIds.com_talrotia_market_trans_xy_value_txt);
        // In quote mode the colors come from the current activity's theme attributes, white when
        // an attribute is absent; the TypedArray is recycled right after reading.
        if(quoteTurnover){
            TypedArray ta = null;
            ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                    AttrIds.com_talrotia_index_inner_grid,
                    AttrIds.com_talrotia_index_inner_grid,
                    AttrIds.com_talrotia_txt01,
                    AttrIds.com_talrotia_market_trans_xy_value_txt,
            });
            gridPaintColor = ta.getColor(0, Color.WHITE);
            dashedPaintColor = ta.getColor(1, Color.WHITE);
            zeroLineColor = ta.getColor(2, Color.WHITE);
            textPaintColor = ta.getColor(3, Color.WHITE);
            ta.recycle();
        }

        // Dash pattern of 5 pixels drawn and 2 skipped; both text sizes use the same scale factors
        // as tickLength.
        dashedPaint = ChartUtils.createLinePaint(dashedPaintColor, false, new DashPathEffect(new float[] { 5, 2 }, 1));
        dashedPaint.setStrokeWidth(1f);
        textPaint = ChartUtils.createTextPaint(textPaintColor, true,10f*LibUiUtils.getResize()*LibUiUtils.scaleFactor);
        smallTextPaint = ChartUtils.createTextPaint(textPaintColor, true,
          9f*LibUiUtils.getResize()*LibUiUtils.scaleFactor);
        gridPaint = ChartUtils.createLinePaint(gridPaintColor, false, null);

    }

    /**
     * 把圖層從下到上累加做好
     */
    private void computeStacks() {
        // Builds indices 0..labels.size()-1 and replaces stackedSeries with cumulative sums of the
        // visible layers; the x axis length comes from labels, each stack's length from its
        // series.
        if (series == null || series.length == 0) {
            return;
        }


        indices = new ArrayList<Integer>();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                indices.add(Integer.valueOf(i));
            }
        }
        // Market mode labels every point.
        if (!quoteTurnover){
            labelCount = indices.size();
        }

        // 圖層累加
        List<Double>[] jointSeries = new List[]{new ArrayList<Double>(),new ArrayList<Double>(),new ArrayList<Double>()} ;
        // Stack j at point i sums the visible layers 0..j. Example: layers 5, 3, 2 all visible
        // give 5, 8, 10; hiding layer 1 gives 5, 5, 7. jointSeries holds three lists, matching the
        // three layer names.
        int k =0;
        //從0開始for每一個圖層
        for (int j = 0; j < seriesCount; j++) {
            k=j;
            for (int i = 0; i < series[j].size(); i++) {
                double v = 0;
                // 從 series 是最底層的圖，從最底層成上去
                for (int l = j; l >= 0; l--) {
                    if(drawBars[l])
                       v += series[l].get(i); // 從最底層累加上去
                }

                jointSeries[k].add(v);
            }
        }
        this.stackedSeries = jointSeries;

        // The range -0.5 to n-0.5 gives each index a unit slot centered on the index, so the first
        // and last bars keep half a slot of room at the edges.
        xScale.setValueRange(-0.5, indices.size() - 0.5);
    }

    /**
     * 各種大小和位置的計算
     */
    private void layoutChart(Canvas canvas) {
        // Margins are measured with sample strings: "20-12" for a date label and "0000.0000" for
        // the width reserved for y labels.
        int tickTextMargin =4; // x軸(右邊是y軸)文字的Margin
        int tickTextLength = ChartUtils.strWidth(textPaint, "20-12"); // x軸文字的長度
        int labelHeight = ChartUtils.strWidth(textPaint, "0000.0000"); //y軸寬度
        //PE10模式的x軸文字是橫的，所以用文字高度
        if(chartType == 3){
            // Type 3 labels are horizontal, so the space below the plot is one text height; market
            // labels are vertical, so it is the text width.
            tickTextLength = ChartUtils.strHeight(textPaint, "20-12");
        }
        // the rect of market turnover chart
        this.chartBounds = copyBounds();
        this.plotArea.setPlotCount(1); // 只需要一個

        // Calculate the left and the right
        if (yAxisSide == 0) {
            // 在左邊的話，left要放一格與y軸的值的value等寬
            this.plotArea.setLeft(chartBounds.left + labelHeight);
            this.plotArea.setRight(chartBounds.right - tickTextMargin-labelHeight/3);
        } else {
            // 在右邊的話，right要放y軸文字留出空間, 並減去tick
            this.plotArea.setLeft(chartBounds.left + tickTextMargin+labelHeight/3);
            this.plotArea.setRight(chartBounds.right - (labelHeight)-tickLength);
        }

        // the top and the bottom
        //四周各留出一些距離
        this.plotArea.setTop(0,chartBounds.top+2);
        // The bottom reserves the x label size plus 6px and a tick; the top keeps 2px.
        this.plotArea.setBottom(0,chartBounds.bottom -  tickTextLength-6-tickLength);
        //上下分段的位置
        float oneOfHeights = (this.plotArea.bottom(0) - this.plotArea.top(0)) / 20.0f;
        float levelTop = plotArea.top(0)+oneOfHeights;
        //市場模式的bar上方有數值文字，需要多算出一些高度，所以下面的bar整體會被壓縮一些
        if(marketMode)
            levelTop = levelTop + ChartUtils.strHeight(smallTextPaint, "1B")+(tickLength/2);
        // Value 0 maps to the plot bottom and the range maximum to levelTop.
        this.yScales[0].setPixelRange(
                this.plotArea.bottom(0), levelTop);


        this.xScale.setPixelRange(this.plotArea.left(0), this.plotArea.right(0));



    }

    /**
     * 關閉PopupWindow
     */
    public void dismissPop() {
        // Closing the popup also fires its dismiss listener, which clears the selection.
        if(null != popup && popup.isShowing())
            popup.dismiss();
    }

    @Override
    public void draw(Canvas canvas) {
        this.drawChart(canvas);
    }

    /**
     * Order matters: layout sets the pixel ranges, computeStacks sets the x value range and
     * stacks, updateYRange fits y to those stacks, and only then are axes and bars painted, bars
     * over axes.
     */
    protected void drawChart(Canvas canvas) { // call draw就會進來
        // step 1. calculate fixed measurement here. Do this if the bounds is
        // really changed
        if (boundsChanged) { // 上次這次bounds改變
            layoutChart(canvas);
        }

        // chartBounds is assigned only in layoutChart, so the first draw relies on setBounds
        // having flagged a change.
        if (this.chartBounds.width() <= 0 || this.chartBounds.height() <= 0)
            // we can't do anything unless we have bounds with width and height
            return;

        if (this.dataDirty) {
            this.computeStacks(); // compute stacks for the new data
            this.dataDirty = false; // 因為已經reget data了，所以dataDirty = false
        }

        // calculate the visible range
        double[] xRange = xScale.getValueRange(); // 取得range，int就無條件捨去
        // The visible range is widened from the x value range, and replaced by the full range
        // 0..size-1 when totals exist; the y range then uses its overlap with the rounded x range.
        // Example: 10 points give -0.5..9.5, rounding to 0..10, clipped to 0..9.
        int[] visibleRange = new int[] { (int) (xRange[0] - 1),
                (int) (xRange[1] + 1.5) };

        if (totals != null) { // 有totals就直接顯示全部
            visibleRange[0] = 0;
            visibleRange[1] = totals.size() - 1;
        }


        // compute y ranges
        updateYRange(canvas,
                new int[] {
                        Math.max(visibleRange[0],
                                (int) Math.round(xRange[0])),
                        Math.min(
                                visibleRange[1],
                                (int) Math.round(xRange[1])) });

        // first layer: draw axis
        drawAxes(canvas, visibleRange);

        // draw bars which might have dynamic values
        drawStackedBars(canvas, visibleRange);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Alpha and color filters are ignored; drawing uses the paints as created.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    /**
     * 用於判定是否bounds改變
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // True when the new bounds differ from those of the last layout, including before any
        // layout, when chartBounds is still null.
        boundsChanged = !getBounds().equals(chartBounds);
    }

    /**
     * @param drawBars 每一個圖層是否要draw出來
     */
    public void setNeedDrawBar(boolean[] drawBars) {
        // The array is kept by reference, so later changes by the caller affect the next stack
        // rebuild; passing null leaves the dirty flag as it was.
        this.drawBars = drawBars;
        if (drawBars != null)
            dataDirty = true;
    }

    /**
     * 若PopupWindow正在顯示該日期，更新其中的數值
     */
    public void updatePopData(String date) {
        // Refreshes values only when the popup is open on the point whose label equals the date;
        // values follow the same visible-layer order, reversed in market mode, as on touch, so
        // they line up with the names already shown.
        if(null != popup && popup.isShowing() && selectedIndex >= 0){
            if(labels != null && labels.get(selectedIndex).equals(date) && tooltipsView != null){
                List<String> values = new ArrayList<String>();
                for(int i = 0;i< drawBars.length;i++){
                    if(drawBars[i]){
                        values.add(StringUtil.formatNumberToStringWithSuffix(series[i].get(selectedIndex),1, false));
                    }
                }
                if(!quoteTurnover){
                    Collections.reverse(values);
                }
                tooltipsView.updateValue(values);
            }
        }
    }

    private class ChartTouchListener implements View.OnTouchListener{
        float px;
        float py;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without computed indices, touches are not consumed; past this check every event
            // returns true.
            if(indices == null || indices.size() == 0){
                return false;
            }
            // Any new press first closes an open popup.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                //点击事情发生的时候，让popupwindow消失
                if(null != popup && popup.isShowing()){
                    popup.dismiss();
                }
                if(event.getPointerCount() == 1){
                    px = event.getX();
                    py = event.getY();
                    // Only single-finger presses strictly inside the plot area select a point.
                    if(px > plotArea.left(0) && px < plotArea.right(0) && py > plotArea.top(0) && py < plotArea.bottom(0)){
                        double radioIndex = xScale.toValue(px).doubleValue();
                        double[] xRange = xScale.getValueRange();
                        int maxRadioIndex = indices.size()-1;
                        // The touch x maps back to an index, rounded, held at least at the ceiling
                        // of the range start (0 for -0.5) and at most the last index. Example: 3.4
                        // selects point 3; with 10 points, 9.6 rounds to 10 and is clamped to 9.
                        int index = Math.max(Math.max(0 ,(int)Math.ceil(xRange[0])),Double.valueOf(Math.round(radioIndex)).intValue());
                        selectedIndex = Math.min(maxRadioIndex, index);
                        if(drawBars != null) {
                            List<String> names = new ArrayList<String>();
                            List<String> values = new ArrayList<String>();
                            List<Integer> colors = new ArrayList<Integer>();
                            // The popup only opens when some visible layer has a nonzero stacked
                            // value at the point; otherwise the selection is cleared.
                            boolean selected = false;
                            for(int i = 0;i< drawBars.length;i++){
                                if(drawBars[i]){
                                    if(stackedSeries[i].get(selectedIndex).doubleValue() != 0){
                                        selected = true;
                                    }
                                    names.add(seriesNames[i]);
                                    values.add(StringUtil.formatNumberToStringWithSuffix(series[i].get(selectedIndex),1, false));
                                    colors.add(seriesColors[i]);
                                }
                            }
                            // Market mode lists the layers top to bottom, reversing the bottom-up
                            // build order.
                            if(!quoteTurnover){
                                Collections.reverse(names);
                                Collections.reverse(values);
                                Collections.reverse(colors);
                            }
                            if(names.size() > 0){
                                if(tooltipsView != null){
                                    String dateStr = labels.get(index);
                                    if(quoteTurnover){
                                        dateStr = dateStr.substring(5);
                                    }else{
                                        dateStr = dateStr.substring(5,10);
                                    }
                                    tooltipsView.setText(dateStr, names, values, colors);
                                    int w = (int) (LibUiUtils.getResize() * 130 * LibUiUtils.scaleFactor);
                                    // Width is 130 scaled units; height is one text height per row
                                    // plus 4.5 more, e.g. 3 rows at 12px give 90px.
                                    int h = (int)(ChartUtils.strHeight(textPaint, "000我")*(names.size()+4.5));// 字体高度乘以（行數+4.5）
                                    popup.setWidth(w);
                                    popup.setHeight(h);
                                }
                            }

                            if(selected){
                                // showAsDropDown places the popup relative to the anchor's bottom;
                                // the y offset py minus the chart bottom lifts it to the touch
                                // height and px shifts it to the touch x. Invalidating paints the
                                // marker line.
                                popup.showAsDropDown(anchorView,(int)px,(int)(py-chartBounds.bottom));
                                anchorView.invalidate();
                            }else{
                                selectedIndex = -1;
                            }

                        }

                    }
                }
                return true;
            }else if(MotionEvent.ACTION_MOVE == event.getAction()){
                // Dragging more than 20px on either axis from the press point closes the popup.
                if(Math.abs(event.getX()-px) > 20 || Math.abs(event.getY()-py) > 20){
                    if(null != popup && popup.isShowing()){
                        popup.dismiss();
                    }
                }
            }else if(MotionEvent.ACTION_UP == event.getAction()
                    || MotionEvent.ACTION_CANCEL == event.getAction()){
                // A cancel closes the popup; a plain release leaves it open.
                if(MotionEvent.ACTION_CANCEL == event.getAction()){///用户滑动相关视图的时候
                    if(null != popup && popup.isShowing()){
                        popup.dismiss();
                    }
                }
            }
            return true;
        }
    }
}
