/*
 * Renders a stock chart into a Canvas as a Drawable: a main price plot with optional overlay
 * indicators, up to four lower indicator plots, time-axis labels, grid lines, a dashed
 * previous-close line on 1-minute charts and a crosshair overlay. setCode and setTimeInfo set the
 * price rules, trading sessions and visible window, and setChartData hands each drawer its x
 * positions and series and marks the layout dirty. Each draw lays the plots out if needed,
 * computes value ranges, then paints borders, axes, indicators and overlays in that order. A touch
 * listener installed by setCrossEvent turns presses and moves into crosshair positions through
 * handleTouchCross and updateCrossValue, reports the selected bar's values to a ChartCallback, and
 * stops parent scroll containers from intercepting while the crosshair is active. pressTime,
 * crossState and touching are shared between the touch listener, a background delay thread and
 * runnables posted to the view.
 */
package app.chart3;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import account.ChartUtils;
import account.ChartUtils.IndexList;
import account.ChartUtils.LinearMapper;
import account.ChartUtils.PlotLayout;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;
import app.chart2.ChartRenderer;
import app.chart2.TiParameterUtil;
import app.resources3.AttrIds;
import app.stock2.StockCodeCache;
import app.stock2.TimeInfo;
import app.tradinghours.TradingPeriodGrouper;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.component.LibPullToRefreshLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class StockChartDrawable extends Drawable {

    /**
     * Shared by every instance and rebuilt by buildDateLabels together with this chart's own
     * lists, so they hold the date labels of whichever chart last received data.
     */
    public static List<Integer> dateIndexes = new ArrayList<Integer>();
    public static List<String> dateLabels = new ArrayList<String>();
    /**
     * Data indices and label texts of the date ticks for day, week, month and year periods, kept
     * index-aligned and ordered oldest to newest; drawAxisLabels reads them from the end when
     * showDayLabels is set.
     */
    private List<Integer> chartDateIndexes = new ArrayList<Integer>();
    private List<String> chartDateLabels = new ArrayList<String>();
    final private int tickCount = 4;
    /**
     * Maps the x value (a data index, or a trading-slot order in minute mode) to horizontal pixels
     * of every plot; its value range is the visible window set by setTimeInfo or setXRange.
     */
    public LinearMapper mainRange;
    /**
     * Entry 0 maps prices to the main plot's vertical pixels and entries 1 to 4 map each lower
     * indicator's values to its plot; calcValueRanges sets the value ranges and layoutPlots the
     * pixel ranges.
     */
    public LinearMapper[] subRanges;
    /**
     * Set by setChartData and cleared by drawChart after layoutPlots has run, so plot geometry is
     * recomputed on the first draw after new data.
     */
    boolean needsLayout;
    private Rect bounds;
    private PlotLayout plotLayout;

    /**
     * Overlay drawers painted inside the main plot; they share mainDrawer.bounds and subRanges[0].
     */
    ArrayList<TiDrawer.IndicatorDrawer> upIndicators;
    /**
     * One drawer per lower plot: drawer i sits in plot i + 1 and uses subRanges[i + 1]; both lists
     * are locked on themselves when replaced and drawn.
     */
    ArrayList<TiDrawer.IndicatorDrawer> downIndicators;

    Paint valuePaint, timePaint, borderPaint;
    private Paint linePaint = ChartUtils.createLinePaint(Color.BLACK, true, null);
    private Paint labelPaint = ChartUtils.createTextPaint(Color.BLACK, true, 14);
    Paint gridPaint;
    private Paint infoPaint = ChartUtils.createTextPaint(Color.BLACK, true, 14);
    /**
     * Draws the OHLC series; its times list also sets getItemCount and, in minute mode, the x
     * orders the crosshair snaps to.
     */
    TiDrawer.PriceDrawer mainDrawer;

    private PriceData quoteData;

    /**
     * Converts HHMM trading times into consecutive slot orders; configured in setTimeInfo and used
     * by setChartData, the axis labels and the five-day previous-close lookup.
     */
    private ChartUtils.TradingTimeModel timeModel;
    /**
     * Hours labelled on the 1-minute time axis; null outside minute mode.
     */
    private List<Integer> tickUnits;
    private Paint lastClosePaint;
    /**
     * Five trading days of the 5-minute chart; a day's position in this list picks which fifth of
     * the x axis its bars occupy.
     */
    private List<String> fiveDayList;
    private View crossView;
    private TimeInfo tradeTimeInfo;
    private String stockCode;
    private boolean showDayLabels = true;

    /**
     * Formats grid prices, the crosshair price and the OHLC values handed to the callback, except
     * for US indexes, which use the library's US price formatting.
     */
    NumberFormat valueFormat = new DecimalFormat("0.000");
    double touchValue;
    private int selectedTab;

    private boolean minuteMode = true;
    /**
     * Data index chosen by the crosshair, or -1 when none is selected; while -1, drawAxisLabels
     * shows grid prices and drawInfoOverlay draws only the volume legend.
     */
    private int showInfoIndex = -1;
    private String crossTime;
    private String crossPriceText;
    /**
     * Price tick size used to snap the main plot's grid to tick multiples; setChartData resets it
     * and calcValueRanges fills it lazily, falling back to 0.001.
     */
    private Double spread = null;
    private ChartCommand.ReqTypeOfChart chartType = ChartCommand.ReqTypeOfChart.Stock;
    private boolean fromTrade = false;
    private int decimals = 3;
    /**
     * Previous close used for the dashed reference line and the 1-minute value range; NaN means
     * unknown.
     */
    private double prevClose = Double.NaN;
    /**
     * Maps each bar's x order to its data position; rebuilt in minute mode by setChartData and
     * read by updateCrossInfo for 5-minute previous closes.
     */
    private SparseIntArray timeIndexMap = new SparseIntArray();
    private int gridCount = 4;
    /**
     * Prices of the gridCount horizontal grid lines from bottom to top, filled by calcValueRanges
     * and labelled by drawAxisLabels; the array length is fixed when the field is initialised.
     */
    double[] gridValues = new double[gridCount];
    private ChartColorStyle style;
    int backgroundColor = 0xFFCCCCCC;
    int axisColor = 0xFF000000;
    /**
     * x value (mapped through mainRange) and price of the crosshair; drawCrossInfo draws nothing
     * while either is NaN.
     */
    double crossPrice = Double.NaN;
    double crossY = Double.NaN;
    private String period;
    ChartCallback chartCallback;
    /**
     * Time of the press being tracked, or -1 after release or when the press only dismissed the
     * crosshair; DelayedCrossTask and ACTION_MOVE handling act only while it is set.
     */
    long pressTime = -1;
    float touchX, touchY;
    /**
     * -1 when idle; reset on every release or cancel.
     */
    int crossState = -1;//1 十字线显示中，3 在副图按下
    /**
     * Presses released sooner than this many milliseconds on the main plot count as taps; longer
     * presses show the crosshair.
     */
    private int clickTimeout = 200;
    /**
     * Largest finger movement in pixels, on either axis, for a tap in a lower plot to switch its
     * indicator.
     */
    private float touchSlop = 50;
    /**
     * Last intercept state passed to setParentsIntercept, so repeated calls with the same value
     * skip the ancestor walk.
     */
    private boolean touching = false;
    private Handler handler;

    /**
     * initDrawers creates a Handler with no Looper argument and reads theme attributes from
     * LibUiUtils.currentActivity, so construct on a thread with a Looper while an activity is
     * current.
     */
    public StockChartDrawable() {
        initDrawers();
    }

    /**
     * Chooses the trading-day list by market (SH index, SZ index, US index, otherwise HK) and
     * returns its entries at positions 1 to 5, skipping position 0; with fewer than six days
     * known, or none, the result is empty.
     */
    public static List<String> get5TradeDayList(String stockCode) {
        Vector<String> tradeDays = null;
        if (TradingPeriodGrouper.is_SH_Stock_Index(stockCode)) {
            tradeDays = StockCodeCache.getTradingDay_SH();
        } else if (TradingPeriodGrouper.is_SZ_Stock_Index(stockCode)) {
            tradeDays = StockCodeCache.getTradingDay_SZ();
        } else if (ChartDataUtil.isUSStockIndex(stockCode)) {
            tradeDays = StockCodeCache.getTradingDay_US();
        } else {
            tradeDays = StockCodeCache.getTradingDay_HK();
        }
        List<String> fiveDayList = new ArrayList<>();
        if (tradeDays != null && tradeDays.size() >= 6) {
            for (int i = 1; i < 6; i++) {
                fiveDayList.add(tradeDays.get(i));
            }
        }
        return fiveDayList;
    }

    /**
     * Fills subRanges[0] and gridValues for the main plot and one value range per lower plot from
     * the bars in validRange. For non-US stock charts the main range is snapped to multiples of
     * the tick so the four grid lines fall on tradable prices; otherwise it gets plain padding and
     * evenly spaced grid lines.
     */
    private void calcValueRanges(Canvas c, int[] validRange) {
        double[] range = {Double.NaN, Double.NaN};
        // The price drawer and every overlay widen the same range array, so the main scale covers
        // both prices and overlay indicator values.
        mainDrawer.config(c, mainRange, subRanges[0], validRange, range);
        for (int i = 0; i < upIndicators.size(); i++) {
            upIndicators.get(i).config(c, mainRange, subRanges[0], validRange, range);
        }
        double step;
        // Example of the tick-snapping branch with spread 0.5 and visible prices 10.2 to 13.9: the
        // range becomes 10.0 to 14.0, stepNum is 8, mod is 2, stepNum becomes ceil(8 / 3) = 3, so
        // the top is 10.0 + 3 * 3 * 0.5 = 14.5 and grid lines sit at 10.0, 11.5, 13.0 and 14.5.
        if (chartType == ChartCommand.ReqTypeOfChart.Stock && !ChartDataUtil.isUSStockIndex(stockCode)) {
            boolean validRangeCorrected = ChartUtils.correctRangeForStock(range);
            // Looked up once per data set, from the previous close when known, else the smallest
            // tick in the cache.
            if (spread == null) {
                if (!Double.isNaN(prevClose)) {
                    spread = StockCodeCache.getSpreadByPrice(stockCode, prevClose + "");
                } else {
                    spread = StockCodeCache.getSmallestSpread();
                }
            }

            if (spread == null || spread.isNaN()) {
                spread = 0.001;
            }

            // No usable data range and no previous close: show three ticks above zero so the grid
            // still has distinct values.
            if (!validRangeCorrected && Double.isNaN(prevClose)) {

                range[0] = 0;
                range[1] = spread * (gridCount - 1);
                step = spread;
            } else {
                if (!Double.isNaN(prevClose)) {
                    ChartUtils.extendRange2IncludeValue(range, prevClose);
                }
                range[0] = Math.floor(range[0] / spread) * spread;
                range[1] = Math.ceil(range[1] / spread) * spread;

                // Adding 0.5 before truncating rounds to the nearest whole tick count, absorbing
                // floating error from the division.
                int stepNum = (int) ((range[1] - range[0]) / spread + 0.5);
                // A flat range (all prices equal) has zero ticks; lowering the bottom by two ticks
                // gives stepNum 2, which later becomes one tick per grid interval.
                if (stepNum == 0) {
                    range[0] -= spread * 2;
                    stepNum = (int) ((range[1] - range[0]) / spread + 0.5);

                } else {
                    // Remainder of the tick count over the three intervals between the four grid
                    // lines; a remainder of 1 lowers the bottom by one tick, e.g. stepNum 7 with
                    // the bottom one tick lower still yields ceil(7 / 3) = 3 ticks per interval.
                    int mod = (int) Math.ceil(stepNum % ((gridCount - 1) * 1d));
                    if (mod == 0) {
                        range[0] = range[0];
                    } else if (mod == 1) {
                        range[0] -= spread;
                    } else {
                        range[0] = range[0];
                    }
                }
                // Ticks per grid interval, rounded up so three intervals reach at least the
                // original top; the top is then recomputed from the bottom so every grid line is a
                // whole number of ticks.
                stepNum = (int) Math.ceil(stepNum / ((gridCount - 1) * 1d));
                range[1] = range[0] + (gridCount - 1) * 1d * stepNum * spread;
                step = spread * stepNum;
            }
        } else {
            // Non-stock or US index charts: 1-minute charts include the previous close; when
            // correctRange returns false the span is padded by 10% below and 10% above, e.g. 100
            // to 110 becomes 99 to 111 with step (111 - 99) / 3 = 4.
            if (ChartDataUtil.is1Min(period) && !Double.isNaN(prevClose)) {
                ChartUtils.extendRange2IncludeValue(range, prevClose);
            }
            if (!ChartUtils.correctRange(range)) {
                double len = range[1] - range[0];
                range[0] -= len * 0.1;
                range[1] = range[0] + len * 1.2;//上下预留的距离 适当增大
            }
            step = (range[1] - range[0]) / ((gridCount - 1) * 1d);
        }

        // Grid values start at the bottom and rise by step, so the last grid value equals range[1]
        // in both branches.
        subRanges[0].setValueRange(range[0], range[1]);
        gridValues[0] = range[0];
        for (int i = 1; i < gridValues.length; i++) {
            gridValues[i] = range[0] + step * i;
        }

        // Each lower plot gets its own range: padded 10% below when correctRange returns false,
        // and volume bars always start from zero.
        for (int i = 0; i < downIndicators.size(); i++) {
            double[] bound = {Double.NaN, Double.NaN};
            downIndicators.get(i).config(c, mainRange, subRanges[i + 1], validRange, bound);
            if (!ChartUtils.correctRange(bound)) {
                bound[0] -= (bound[1] - bound[0]) * 0.1; //下方预留高度
            }
            if (downIndicators.get(i) instanceof TiDrawer.VolDrawer) {
                bound[0] = 0;
            }
            subRanges[i + 1].setValueRange(bound[0], bound[1]);
        }
    }

    /**
     * Draws the time-axis labels and the vertical grid lines through each plot, then horizontal
     * grid lines and edge price labels on the main plot and bottom and top lines on each lower
     * plot. Relies on layoutPlots and calcValueRanges having run earlier in the same draw.
     */
    private void drawAxisLabels(Canvas c) {
        int gridTop;
        int gridBottom;
        // When shown from the trade screen only the main plot is laid out, so grid lines are drawn
        // in it alone.
        int maxPlot = fromTrade ? 1 : getPlotCount();
        double[] xRange = mainRange.getValueRange();
        // The visible window may reach past the data; its upper end is clamped to the last item
        // for the spacing test below.
        xRange[1] = Math.min(getItemCount() - 1, xRange[1]);
        float h = ChartUtils.strHeight(timePaint, "0");
        // Labels sit in the gap below the main plot that layoutPlots reserves, one text height
        // below its bottom edge plus 4 pixels.
        float labelTop = plotLayout.bottom(0) + 4;
        labelTop += h;
        String label;
        if (ChartDataUtil.is1Min(period)) {
            if (tickUnits != null && timeModel != null) {

                for (int i = 0; i < tickUnits.size(); i++) {
                    int hour = tickUnits.get(i);
                    // A tick hour such as 13 is turned into HHMM 1300 and then into its slot
                    // order, so the label lines up with the bar at that time.
                    float x = mainRange.toPixel(timeModel.getModelOrder(hour * 100));
                    label = String.valueOf(hour);

                    //最后一个
                    if (i == tickUnits.size() - 1) {

                        // The last hour label is right-aligned to end at its tick so it stays
                        // inside the plot; the others are centred, and Math.max keeps every label
                        // from starting left of the plot.
                        c.drawText(label, Math.max(plotLayout.left(0), x - ChartUtils.strWidth(timePaint, label)), labelTop,
                                timePaint);
                    } else {
                        c.drawText(label, Math.max(plotLayout.left(0), x - ChartUtils.strWidth(timePaint, label) / 2),
                                labelTop, timePaint);
                    }

                    for (int p = 0; p < maxPlot; p++) {
                        gridTop = plotLayout.top(p);
                        gridBottom = (int) plotLayout.bottom(p);
                        c.drawLine(x, gridTop, x, gridBottom, gridPaint);
                    }
                }
            }

        } else if (ChartDataUtil.is5Min(period)) {
            if (fiveDayList != null && fiveDayList.size() > 0) {
                // Half the width of one day's share of the plot, so each date label is centred in
                // its day, e.g. a 500-pixel plot with five days gives add = 50.
                int add = (int) (((plotLayout.right(0) - plotLayout.left(0))) / fiveDayList.size() / 2d);
                label = null;
                for (int i = 0; i < fiveDayList.size(); i++) {
                    String day = fiveDayList.get(i);
                    // Day i starts at x order i times the slots per day, matching the orders
                    // setChartData assigns to 5-minute bars.
                    float x = mainRange.toPixel((timeModel.getModelEndOrder() * i));
                    // An eight-character day string is shown as month and day, taken from
                    // characters 4-5 and 6-7 and joined with a hyphen.
                    if (day.length() == 8) {
                        label = day.substring(4, 6) + "-" + day.substring(6, 8);
                    }

                    c.drawText(label, Math.max(plotLayout.left(0), x + add - ChartUtils.strWidth(timePaint, label) / 2),
                            labelTop, timePaint);

                    for (int p = 0; p < maxPlot; p++) {
                        gridTop = plotLayout.top(p);
                        gridBottom = (int) plotLayout.bottom(p);
                        c.drawLine(x, gridTop, x, gridBottom, gridPaint);

                    }
                }
            }
        } else if (ChartDataUtil.isDayWeekMonthYear(period)) {
            // Walks the precomputed date ticks from the newest, drawing at most maxCount (3 for
            // day, 4 for week, 5 for month, 3 otherwise) and skipping any whose position is closer
            // than half its width to the previous label's left edge.
            if (showDayLabels) {
                int maxCount = 3;
                if (ChartDataUtil.isDay(period)) {
                    maxCount = 3;
                } else if (ChartDataUtil.isWeek(period)) {
                    maxCount = 4;
                } else if (ChartDataUtil.isMonth(period)) {
                    maxCount = 5;
                }
                int labelCount = 0;
                if (chartDateIndexes != null) {
                    float preLeft = 0;
                    for (int i = chartDateIndexes.size() - 1; i >= 0; i--) {
                        if (labelCount >= maxCount)
                            break;
                        float x0 = mainRange.toPixel(chartDateIndexes.get(i));
                        String text = chartDateLabels.get(i);
                        int textWidth = ChartUtils.strWidth(timePaint, text);
                        // preLeft stays 0 until the first label is drawn, so the newest tick is
                        // always accepted.
                        if (preLeft == 0 || preLeft - x0 >= textWidth / 2) {
                            float halfWidth = textWidth / 2;
                            preLeft = x0 - halfWidth;
                            // If the newest label would stick out past the plot's right edge, it
                            // is moved to end exactly at that edge.
                            if (labelCount == 0 && Math.abs(plotLayout.right(0) - x0) < halfWidth) {
                                preLeft = plotLayout.right(0) - textWidth;
                            }
                            labelCount++;
                            c.drawText(text, Math.max(plotLayout.left(0), preLeft),
                                    labelTop, timePaint);
                            for (int p = 0; p < maxPlot; p++) {
                                gridTop = plotLayout.top(p);
                                gridBottom = (int) plotLayout.bottom(p);
                                c.drawLine(x0, gridTop, x0, gridBottom, gridPaint);
                            }
                        }
                    }
                }
            } else {
                // Without precomputed ticks the plot width is split into labelCount equal parts
                // and the labelCount - 1 inner boundaries are labelled with the date of the bar
                // under them; e.g. day charts use 4 parts and get 3 labels.
                if (xRange[1] - xRange[0] > 1) {
                    int labelCount = 0;
                    if (ChartDataUtil.isDay(period)) {
                        labelCount = 4;
                    } else if (ChartDataUtil.isWeek(period)) {
                        labelCount = 5;
                    } else if (ChartDataUtil.isMonth(period)) {
                        labelCount = 6;
                    } else {
                        labelCount = 4;
                    }

                    int step = (int) Math.round((xRange[1] - xRange[0]) / labelCount);
                    if (step > 0) {
                        float interval = (mainRange.getPixelRange()[1] - mainRange.getPixelRange()[0]) / labelCount;
                        for (int i = 1; i <= labelCount - 1; i++) {
                            int index = Math.round(mainRange.toValue((interval * i)).floatValue());
                            // Boundary positions past the last bar are clamped to it so the time
                            // list lookup stays in range.
                            if (index >= quoteData.size())
                                index = quoteData.size() - 1;
                            float x = mainRange.toPixel(index);
                            String curTime = quoteData.getTimeList().get(index);
                            // Month charts show only the year; other periods show year and month
                            // from the first six characters of the time.
                            if (ChartDataUtil.isMonth(period)) {
                                label = new StringBuffer(curTime.substring(0, 4)).toString();
                            } else {
                                label = new StringBuffer(curTime.substring(0, 4)).append("-")
                                        .append(curTime.substring(4, 6)).toString();
                            }
                            c.drawText(label, Math.max(plotLayout.left(0), x - ChartUtils.strWidth(timePaint, label) / 2),
                                    labelTop, timePaint);
                            for (int p = 0; p < maxPlot; p++) {
                                gridTop = plotLayout.top(p);
                                gridBottom = (int) plotLayout.bottom(p);
                                c.drawLine(x, gridTop, x, gridBottom, gridPaint);
                            }
                        }
                    }
                }
            }
        }
        h = ChartUtils.strHeight(valuePaint, "0");
        LinearMapper mapper = subRanges[0];

        float[] pixelRange = mapper.getPixelRange();
        double[] range = mapper.getValueRange();
        // The pixel range runs bottom to top, so the step between grid lines is positive and line
        // i sits step * i above the bottom.
        float step = (pixelRange[0] - pixelRange[1]) / ((gridCount - 1) * 1f);
        for (int i = 0; i < gridValues.length; i++) {
            float y = pixelRange[0] - step * i;
            c.drawLine(plotLayout.left(0), y, plotLayout.right(0), y, gridPaint);
            if (Double.isNaN(gridValues[i]))
                gridValues[i] = 0;
            // Grid prices are printed only while no crosshair is selected, and only on the bottom
            // and top lines, just above each line at the plot's left edge.
            if (showInfoIndex == -1) {
                float textY = Math.min(plotLayout.bottom(0), y + h / 2f);
                if (i == 0) {
                    textY = Math.min(plotLayout.bottom(0), y - 2);
                    c.drawText(ChartDataUtil.isUSStockIndex(stockCode) ? LibUiUtils.formatUsPriceD(gridValues[i]) : valueFormat.format(gridValues[i]), plotLayout.left(0) + 2,
                            textY, valuePaint);
                } else if (i == gridValues.length - 1) {
                    textY = Math.min(plotLayout.bottom(0), y - 2);
                    c.drawText(ChartDataUtil.isUSStockIndex(stockCode) ? LibUiUtils.formatUsPriceD(gridValues[i]) : valueFormat.format(gridValues[i]), plotLayout.left(0) + 2,
                            textY, valuePaint);
                }
            }
        }
        // The step equals the whole value span, so when the span exceeds the 0.0001 tolerance only
        // the bottom and top values get lines; the tolerance lets the top line survive rounding.
        for (int p = 1; p < maxPlot; p++) {
            mapper = subRanges[p];
            range = mapper.getValueRange();
            double rangeStep = (range[1] - range[0]);
            for (int i = 0; ; i++) {
                double value = range[0] + i * rangeStep;
                if (value <= range[1] + 0.0001) {
                    float yPixel = mapper.toPixel(value);
                    c.drawLine(plotLayout.left(p), yPixel, plotLayout.right(p), yPixel, gridPaint);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Clears the canvas to the background colour and outlines every laid-out plot with the axis
     * colour; runs before labels and indicators so they paint over it.
     */
    private void drawBorders(Canvas c) {
        c.drawColor(backgroundColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(axisColor);
        for (int i = 0; i < plotLayout.getPlotCount(); i++) {
            c.drawRect(plotLayout.left(i), plotLayout.top(i), plotLayout.right(i), plotLayout.bottom(i),
                    borderPaint);
        }
    }

    /**
     * Draws the crosshair lines, a time box at the top and a price box at the right edge. The time
     * box is centred on the crosshair's x and shifted to stay inside the main plot; the price box
     * is centred on its y unless it would overlap the time box, in which case it moves below it.
     */
    private void drawCrossInfo(Canvas canvas) {
        if (Double.isNaN(crossPrice) || Double.isNaN(crossY))
            return;


        // Paints are built on every call from the current style, so setStyle must have been called
        // first.
        Paint crossPaint = ChartUtils.createTextPaint(style.dialogBg, true,
                LibUiUtils.getResize() * 12 * LibUiUtils.fontScale);
        Paint linePaint = ChartUtils.createLinePaint(style.dialogDivider, true, null);

        float pixelX = mainRange.toPixel(crossPrice);
        float pixelY = subRanges[0].toPixel(crossY);

        Rect tbounds = new Rect();


        String timeText = crossTime;
        float textHeight, textWidth;
        crossPaint.getTextBounds(timeText, 0, timeText.length(), tbounds);
        textHeight = tbounds.height();
        textWidth = tbounds.width();
        Path timePath;
        float rMax = plotLayout.right(0);
        float disX = 0f;

        // Shift for a box that would cross a plot edge, e.g. crosshair x 10, text width 40 and
        // left edge 4: 10 - 26 = -16 is left of the edge, so disX = 4 + 16 + 5 = 25 and the box
        // spans 9 to 61.
        if (pixelX - textWidth * .65f <= plotLayout.left(0)) {
            disX = (plotLayout.left(0) - (pixelX - textWidth * .65f)) + 5;
        } else if (pixelX + textWidth * .65f >= rMax) {
            disX = (rMax - (pixelX + textWidth * .65f)) - 5;
        }


        float timeLeft, timeTop, timeRight, timeBottom;
        // The time box starts one and a half label-line heights from the top and is twice the text
        // height tall.
        float h = ChartUtils.strHeight(labelPaint, "j") * 1.5f;
        timeLeft = pixelX - textWidth * .65f + disX;
        timeTop = h;
        timeRight = pixelX + textWidth * .65f + disX;
        timeBottom = timeTop + textHeight * 2;
        Rect timeRect = new Rect((int) timeLeft, (int) timeTop, (int) timeRight, (int) timeBottom);
        timePath = new Path();
        timePath.moveTo(timeLeft, timeTop);
        timePath.lineTo(timeRight, timeTop);
        timePath.lineTo(timeRight, timeBottom);
        timePath.lineTo(timeLeft, timeBottom);
        timePath.close();

        float timeTextX, timeTextY;
        timeTextX = pixelX - textWidth / 2f + disX;
        timeTextY = timeTop + textHeight * 1.5f;


        //Price
        String priceText = crossPriceText;
        float priceTextX, priceTextY;
        crossPaint.getTextBounds(priceText, 0, priceText.length(), tbounds);
        float h1 = tbounds.height();
        float w = tbounds.width();
        // The price box spans 1.3 text widths ending 5 pixels inside the right edge; rTop places
        // its vertical centre on the crosshair's y.
        float rMin = rMax - w * 1.3f - 5;
        float rTop = pixelY - h1 * 1f;

        Rect priceRect;
        Path pricePath;
        float priceLeft, priceTop, priceRight, priceBottom;
        // 横线终点：价格框与时间框重叠且十字线在价格框之上时止于时间框右侧
        float lineRight = timeRight;

        priceLeft = rMin;
        // Overlap test: the time box reaches past the price box's left side and the price box
        // would start above the time box's bottom.
        if (timeRight > rMin && rTop < timeBottom) {
            priceTop = timeBottom + 5;
            // After the move, the horizontal line stops at the time box's right side if the
            // crosshair is above the moved price box, and at the price box's left side otherwise.
            if (!(pixelY < priceTop)) {
                lineRight = rMin;
            }
        } else {
            priceTop = rTop;
            lineRight = rMin;
        }

        priceRight = rMax - 5;
        priceBottom = priceTop + h1 * 2;
        priceRect = new Rect((int) priceLeft, (int) priceTop, (int) priceRight, (int) priceBottom);
        pricePath = new Path();
        pricePath.moveTo(priceLeft, priceTop);
        pricePath.lineTo(priceRight, priceTop);
        pricePath.lineTo(priceRight, priceBottom);
        pricePath.lineTo(priceLeft, priceBottom);
        pricePath.close();

        priceTextX = rMax - w * 1.15f - 5;
        priceTextY = priceTop + h1 + h1 / 2.0f;

        // Lines use the dialog background colour at full opacity; boxes are filled with the border
        // colour at alpha 0xCC, outlined with linePaint and labelled in the text colour.
        crossPaint.setColor(style.dialogBg);
        crossPaint.setAlpha(0xFF);
        // Lines are skipped when the crosshair x lies outside the main plot; the vertical line is
        // drawn from the time box down to each plot's bottom, so it reaches the lowest plot.
        if (plotLayout.left(0) < pixelX && plotLayout.right(0) > pixelX) {
            canvas.drawLine(plotLayout.left(0), pixelY, lineRight, pixelY, crossPaint);
            for (int p = 0; p < plotLayout.getPlotCount(); p++) {
                canvas.drawLine(pixelX, timeBottom, pixelX, plotLayout.bottom(p), crossPaint);
            }
        }

        crossPaint.setColor(style.dialogBorder);
        crossPaint.setAlpha(0xCC);
        canvas.drawRect(timeRect, crossPaint);//背景
        canvas.drawPath(timePath, linePaint);//线条

        crossPaint.setColor(style.dialogText);
        canvas.drawText(timeText, timeTextX, timeTextY, crossPaint);//字体

        //Price
        crossPaint.setColor(style.dialogBorder);//priceBackground
        crossPaint.setAlpha(0xCC);
        canvas.drawRect(priceRect, crossPaint);
        canvas.drawPath(pricePath, linePaint);
        crossPaint.setColor(style.dialogText);
        canvas.drawText(crossPriceText, priceTextX, priceTextY, crossPaint);
    }

    /**
     * Draws the price series and, except on tabs 0 and 1, the overlays clipped to the main plot,
     * then each lower indicator clipped to its own bounds with its own value mapper. Locks each
     * list so setUpTiList and setDownTiList cannot replace drawers mid-draw.
     */
    private void drawIndicators(Canvas c, int[] validRange) {
        c.save();
        c.clipRect(mainDrawer.bounds);
        mainDrawer.draw(c, mainRange, subRanges[0], validRange);
        if (selectedTab != 0 && selectedTab != 1) {
            synchronized (upIndicators) {
                for (int i = 0; i < upIndicators.size(); i++) {
                    upIndicators.get(i).draw(c, mainRange, subRanges[0], validRange);
                }
            }
        }
        c.restore();
        synchronized (downIndicators) {
            for (int i = 0; i < downIndicators.size(); i++) {
                c.save();
                c.clipRect(downIndicators.get(i).bounds);
                downIndicators.get(i).draw(c, mainRange, subRanges[i + 1], validRange);
                c.restore();
            }
        }
    }

    /**
     * Position of a trading day string in fiveDayList, or -1 if absent or the list is unset.
     */
    private int indexOfTradingDay(String s) {
        if (fiveDayList != null) {
            for (int i = 0; i < fiveDayList.size(); i++) {

                if (s.equals(fiveDayList.get(i))) return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds this chart's date label lists and the static lists, which all instances share.
     * They are cleared first, so null data leaves them empty.
     */
    private void buildDateLabels() {
        dateIndexes.clear();
        dateLabels.clear();
        chartDateIndexes.clear();
        chartDateLabels.clear();
        if (quoteData == null)
            return;
        List<Integer> timeIndexes = new ArrayList<Integer>();
        List<String> timeList = new ArrayList<String>();
        // Walks from the newest bar; when the month changes between bars i and i + 1, the tick
        // goes on bar i + 1, the first bar of the newer month.
        if (ChartDataUtil.isDay(period) || ChartDataUtil.isWeek(period)) {//日K及周K显示月份
            int lastMonth = 0;
            int lastMonthInterval = 3;
            for (int i = quoteData.getTimeList().size() - 1; i >= 0; i--) {
                String curTime = quoteData.getTimeList().get(i);
                if (i == quoteData.getTimeList().size() - 1) {
                    lastMonth = Integer.valueOf(curTime.substring(4, 6));
                } else if (lastMonth != Integer.valueOf(curTime.substring(4, 6))) {
                    lastMonth = Integer.valueOf(curTime.substring(4, 6));
                    // 日K每月一个标签，周K每三个月一个
                    if (!ChartDataUtil.isDay(period) && (!ChartDataUtil.isWeek(period) || lastMonthInterval != 3)) {
                        lastMonthInterval++;
                    } else {
                        timeIndexes.add(i + 1);
                        timeList.add(quoteData.getTimeList().get(i + 1).substring(0, 4) + "-"
                                + quoteData.getTimeList().get(i + 1).substring(4, 6));
                        lastMonthInterval = 1;
                    }
                }
            }
        } else if (ChartDataUtil.isMonth(period)) {//月K显示年
            // Month charts get a tick on the first bar of each year, found the same way by
            // comparing the first four characters.
            int lastYear = 0;
            for (int i = quoteData.getTimeList().size() - 1; i >= 0; i--) {
                String curTime = quoteData.getTimeList().get(i);
                if (i == quoteData.getTimeList().size() - 1) {
                    lastYear = Integer.valueOf(curTime.substring(0, 4));
                } else if (lastYear != Integer.valueOf(curTime.substring(0, 4))) {
                    lastYear = Integer.valueOf(curTime.substring(0, 4));
                    timeIndexes.add(i + 1);
                    timeList.add(quoteData.getTimeList().get(i + 1).substring(0, 4));
                }
            }
        } else if (ChartDataUtil.isYear(period)) {
            // Year charts tick every tenth bar counted back from the newest, which itself gets
            // none; with 25 bars the ticks fall on indices 14 and 4.
            for (int i = quoteData.getTimeList().size() - 1; i >= 0; i--) {
                String curTime = quoteData.getTimeList().get(i);
                if (i != quoteData.getTimeList().size() - 1
                        && (quoteData.getTimeList().size() - 1 - i) % 10 == 0) {
                    timeIndexes.add(i);
                    timeList.add(curTime.substring(0, 4));
                }
            }
        }
        // If no boundary was found, the oldest bar gets the only label so the axis is not empty.
        if (timeIndexes.size() == 0 && quoteData.getTimeList().size() > 0) {
            String curTime = quoteData.getTimeList().get(0);
            timeIndexes.add(0);
            if (ChartDataUtil.isMonth(period) || ChartDataUtil.isYear(period)) {
                timeList.add(curTime.substring(0, 4));
            } else {
                timeList.add(curTime.substring(0, 4) + "-" + curTime.substring(4, 6));
            }
        }
        // Ticks were collected newest first; reversing gives oldest-to-newest order with indices
        // and labels still paired.
        Collections.reverse(timeIndexes);
        Collections.reverse(timeList);
        dateIndexes.addAll(timeIndexes);
        dateLabels.addAll(timeList);
        chartDateIndexes.addAll(timeIndexes);
        chartDateLabels.addAll(timeList);

    }

    /**
     * Turns a touch at x0, y0 into a crosshair position. In the main plot it acts only once
     * clickTimeout has passed since the press, clamps the x value to the visible window and the
     * data, and in minute mode snaps it to the nearest bar order; a touch in a lower plot only
     * marks crossState 3 for the release handler.
     */
    private void handleTouchCross(final View v, final float x0, final float y0, boolean longPress) {
        if (quoteData == null || quoteData.size() == 0)
            return;
        final int plot = getPlotIndex((int) x0, (int) y0);
        if (plot == -1)
            return;
        if (plot == 0) {
            if (System.currentTimeMillis() - pressTime > clickTimeout) {
                touchValue = mainRange.toValue(x0).doubleValue();
                double[] range = mainRange.getValueRange();
                // Minute mode bounds the value by the window's end order; other modes by the last
                // data index.
                int maxTime = minuteMode ? (int) range[1] : quoteData.size() - 1;
                int index = Math.min(maxTime, Math.max(Math.max(0, (int) Math.ceil(range[0])),
                        Double.valueOf(Math.round(touchValue)).intValue()));
                int time;
                if (minuteMode) {
                    List<Integer> times = mainDrawer.times;
                    // When no bar has this exact order: past the last bar picks the last, between
                    // bars picks the nearer one (a tie picks the later), before the first picks
                    // position 0. E.g. orders 0, 1, 2, 5, 6 and value 4 give position 3 (order 5);
                    // value 3 gives position 2 (order 2).
                    if (times.indexOf(index) < 0) {
                        if (index > times.get(times.size() - 1)) {
                            index = times.size() - 1;
                        } else if (index >= times.get(0)) {
                            for (int i = 1; i < times.size(); i++) {
                                if (times.get(i) > index) {
                                    if (times.get(i) - index > index - times.get(i - 1)) {
                                        index = i - 1;
                                    } else {
                                        index = i;
                                    }
                                    break;
                                }
                            }
                        } else {
                            index = 0;
                        }
                        // From here index is a position in the data and time the matching x order.
                        time = times.get(index);
                    } else {
                        time = index;
                        index = times.indexOf(index);
                    }

                } else {

                    time = index;
                }

                if (index >= 0) {
                    // A long press arrives from DelayedCrossTask's background thread, so the
                    // update is posted to the view's thread.
                    if (longPress) {
                        // pIndex carries the x order and pTime the data position, in the same
                        // argument order as the direct call below.
                        final int pIndex = time, pTime = index;
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setParentsIntercept(v, true);
                                    updateCrossValue(pIndex, quoteData.getCloseList().get(pTime), pTime);
                                    // The timestamp tag marks this crosshair update; the release
                                    // handler hides the crosshair two seconds later only if the
                                    // tag has not changed since.
                                    v.setTag(System.currentTimeMillis());
                                    chartCallback.showTimeLayout(false);
                                    crossState = 1;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        try {
                            setParentsIntercept(v, true);
                            updateCrossValue(time, quoteData.getCloseList().get(index), index);
                            v.setTag(System.currentTimeMillis());
                            chartCallback.showTimeLayout(false);
                            crossState = 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Records a press that started in a lower plot, so a short tap there can switch
            // indicators on release.
            if (crossState == -1)
                crossState = 3;
        }
    }

    /**
     * Runs on its own thread for each press on the main plot: sleeps clickTimeout, then shows the
     * crosshair at the press point as a long press if the press is still tracked. Coordinates are
     * copied in the constructor so the event is not read after it has been dispatched.
     */
    class DelayedCrossTask implements Runnable {
        private View v;
        private float x, y;

        public DelayedCrossTask(View v, MotionEvent event) {
            this.v = v;
            x = event.getX();
            y = event.getY();
        }

        @Override
        public void run() {
            try {
                Thread.sleep(clickTimeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A release or cancel during the wait resets pressTime to -1, so a tap never shows the
            // crosshair.
            if (pressTime == -1)
                return;
            handleTouchCross(v, x, y, true);
        }

    }

    /**
     * Creates five plot slots and mappers (main plus up to four lower plots), paints with text
     * sizes scaled by the library's resize factor and font scale, and the dashed previous-close
     * paint whose colour comes from a theme attribute, white when absent.
     */
    private void initDrawers() {
        handler = new Handler();
        plotLayout = new PlotLayout(5);
        upIndicators = new ArrayList<TiDrawer.IndicatorDrawer>(1);
        downIndicators = new ArrayList<TiDrawer.IndicatorDrawer>(4);

        mainRange = new LinearMapper();
        subRanges = new LinearMapper[5];//主图 + 下 4
        subRanges[0] = new LinearMapper();
        subRanges[1] = new LinearMapper();
        subRanges[2] = new LinearMapper();
        subRanges[3] = new LinearMapper();
        subRanges[4] = new LinearMapper();
        valuePaint = ChartUtils.createTextPaint(Color.BLACK, true, 12);
        timePaint = ChartUtils.createTextPaint(Color.BLACK, true, 12);
        borderPaint = ChartUtils.createFillPaint(Color.BLACK, false);
        gridPaint = ChartUtils.createLinePaint(Color.LTGRAY, false, null);
        gridPaint.setStrokeWidth(1);
        labelPaint.setTextSize(LibUiUtils.getResize() * 11 * LibUiUtils.fontScale);
        timePaint.setTextSize(LibUiUtils.getResize() * 12 * LibUiUtils.fontScale);
        valuePaint.setTextSize(LibUiUtils.getResize() * 10 * LibUiUtils.fontScale);
        mainDrawer = new TiDrawer.PriceDrawer();

        timeModel = new ChartUtils.TradingTimeModel();
        // The TypedArray is recycled right after reading so its attribute buffer is returned.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_chart_last_close
        });
        lastClosePaint = ChartUtils.createLinePaint(ta.getColor(0, Color.WHITE), true, new DashPathEffect(new float[]{
                10, 5}, 1));
        lastClosePaint.setStrokeWidth(2);
        ta.recycle();
    }

    /**
     * Splits the bounds into the main plot and the lower plots, leaving a label row under the main
     * plot, then sets pixel ranges for every mapper and the drawers' bounds; getPlotIndex and all
     * drawing depend on these bounds.
     */
    private void layoutPlots(Canvas c) {
        bounds = copyBounds();
        int downIndicatorsCount = fromTrade?1:getPlotCount();
        plotLayout.setPlotCount(downIndicatorsCount);
        plotLayout.setLeft(0 + 4);//屏幕left right宽度预留
        plotLayout.setRight(bounds.right - 16);
        //上方主图占57份，每个副图占16份

        int labelHeight = ChartUtils.strHeight(timePaint, "2014") * 2;//2014为最长数据

        plotLayout.setTop(0, 4);

        if (downIndicatorsCount > 1) {
            // Main plot bottom as 57 shares of the height minus the label row, e.g. height 800,
            // label row 40 and three plots: 760 / (57 + 48 - 1) * 57 gives 416.
            plotLayout.setBottom(0, (int) (((bounds.height() - labelHeight) / (57 + (getPlotCount() * 16d) - 1)) * 57));

            // The remaining height is divided equally among the lower plots, each top starting
            // below the label row and each bottom leaving gapSize before the next.
            float height = (bounds.height() - plotLayout.bottom(0) - labelHeight + (ChartRenderer.gapSize - 4))
                    / (downIndicatorsCount - 1f);
            for (int i = 1; i < downIndicatorsCount; i++) {
                plotLayout.setTop(i, Math.round(plotLayout.bottom(0) + labelHeight + (i - 1) * height));
                plotLayout.setBottom(i, Math.round(plotLayout.top(i) + height - ChartRenderer.gapSize));
            }
        } else {
            plotLayout.setBottom(0, bounds.height() - labelHeight - 4);
        }

        mainRange.setPixelRange(plotLayout.left(0), plotLayout.right(0));
        int intervalSpace = 5;
        int headerHeight = (Math.max(TiParameterUtil.getDropSpnnerHeight(),
                ChartUtils.strHeight(labelPaint, "5-SMA:"))) + intervalSpace;
        // The main plot keeps a margin of one twentieth of its height at top and bottom, plus a
        // header row for the indicator selector and legend at the top; pixel ranges run bottom
        // first so larger values map upward.
        int inset = (plotLayout.bottom(0) - plotLayout.top(0)) / 20;
        subRanges[0].setPixelRange(plotLayout.bottom(0) - inset, plotLayout.top(0) + headerHeight + inset);
        mainDrawer.bounds.set(plotLayout.left(0), plotLayout.top(0), plotLayout.right(0), plotLayout.bottom(0));

        for (int i = 1; i < downIndicatorsCount; i++) {
            subRanges[i].setPixelRange(plotLayout.bottom(i), plotLayout.top(i) + headerHeight);
            // A lower plot with no drawer yet gets a mapper range but no bounds.
            if (downIndicators != null && downIndicators.size() > i - 1) {
                downIndicators.get(i - 1).bounds.set(plotLayout.left(i), plotLayout.top(i), plotLayout.right(i),
                        plotLayout.bottom(i));
            }
        }

        // The callback receives the new layout to position its indicator selectors.
        if (chartCallback != null)
            chartCallback.handleSpinner(plotLayout);
    }

    /**
     * Records the selected index and, unless it is -1, sends that bar's OHLC values and a previous
     * close to the callback and sets the crosshair's time and price texts. The previous close is
     * prevClose on 1-minute charts, the prior day's last close on 5-minute charts, or the prior
     * bar's close otherwise.
     */
    private void updateCrossInfo(int index) {
        if (chartCallback == null) {
            return;
        }
        setShowInfoIndex(index);
        if (index == -1)
            return;
        if (quoteData == null || index < 0) {
            chartCallback.updateOHLCInfo(null, null, null, null, null, valueFormat);
        } else {
            // The newest bar shows the data's max time instead of its own. A 12-character time
            // yyyyMMddHHmm becomes yyyy-MM-dd  HH:mm and an 8-character one yyyy-MM-dd.
            String time = quoteData.getTimeList().get(index);
            if (index == quoteData.size() - 1) {
                time = quoteData.getMaxTime();
            }
            if (time != null && time.length() == 12) {
                time = new StringBuffer(time.substring(0, 4)).append("-").append(time.substring(4, 6)).append("-")
                        .append(time.substring(6, 8)).append("  ").append(time.substring(8, 10)).append(":")
                        .append(time.substring(10, 12)).toString();
            } else if (time != null && time.length() == 8) {
                time = new StringBuffer(time.substring(0, 4)).append("-").append(time.substring(4, 6)).append("-")
                        .append(time.substring(6, 8)).toString();
            }
            Double open = quoteData.getOpenList().get(index);
            Double high = quoteData.getHighList().get(index);
            Double low = quoteData.getLowList().get(index);
            Double close = quoteData.getCloseList().get(index);
            Double preClose = null;
            if (ChartDataUtil.is1Min(period)) {
                preClose = this.prevClose;
            } else if (ChartDataUtil.is5Min(period)) {
                String data = quoteData.getTimeList().get(index);
                // Drops the trailing HHmm to get the day; the first listed day, and a day missing
                // from the list (which gives -1 and finds no key below), both end with latestValue
                // as previous close.
                int tradingDay = indexOfTradingDay(data.substring(0, data.length() - 4));
                if (tradingDay == 0) {
                    preClose = null;
                } else {
                    // Day d's bars start at order d times the slots per day, so the slot before it
                    // is the prior day's last; if that slot has no bar, the nearest earlier order
                    // with a bar is used.
                    int idx = (tradingDay * timeModel.getModelEndOrder()) - 1;
                    if (timeIndexMap.indexOfKey(idx) < 0) {
                        for (int i = idx; i >= 0; i--) {
                            if (timeIndexMap.indexOfKey(i) >= 0) {
                                idx = i;
                                break;
                            }
                        }
                    }
                    int talrotiaIdx = timeIndexMap.indexOfKey(idx);
                    if (talrotiaIdx >= 0 && talrotiaIdx < quoteData.size())
                        preClose = quoteData.getCloseList().get(talrotiaIdx);
                }
                if (preClose == null) {//没收盘的
                    preClose = quoteData.latestValue;
                }
            } else if (index - 1 >= 0 && index < quoteData.size()) {
                preClose = quoteData.getCloseList().get(index - 1);
            }
            chartCallback.updateOHLCInfo(open, high, low, close, preClose, valueFormat);
            // Crosshair time text: minute charts show the last five characters (HH:mm), month
            // charts yyyy-MM and year charts yyyy.
            if (minuteMode) {
                time = time.substring(time.length() - 5);
            } else if (ChartDataUtil.isMonth(period)) {
                time = time.substring(0, 7);
            } else if (ChartDataUtil.isYear(period)) {
                time = time.substring(0, 4);
            }
            this.setCrossStr(time,
                    ChartDataUtil.isUSStockIndex(stockCode)?LibUiUtils.formatUsPrice(quoteData.getCloseList().get(index)):valueFormat.format(quoteData.getCloseList().get(index)));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawChart(canvas);
    }

    /**
     * Synchronized with setChartData so new data is not swapped in mid-draw. Lays out if needed,
     * derives the visible index range, computes value ranges, then paints borders, axes,
     * indicators, the previous-close line and overlays in that order so later layers cover earlier
     * ones.
     */
    protected synchronized void drawChart(Canvas canvas) {

        if (needsLayout) {
            layoutPlots(canvas);
            needsLayout = false;
        }
        double[] xRange = mainRange.getValueRange();
        // Shrinks the visible window by half a slot at each end, e.g. -0.5 to 240.5 gives indices
        // 0 to 240, then clamps to the data; without data a fixed 0 to 1 is used.
        int[] validRange = new int[]{(int) (xRange[0] + 0.5), (int) (xRange[1] - 0.5)};

        if (quoteData != null) {
            validRange[0] = Math.max(validRange[0], 0);
            validRange[1] = Math.min(validRange[1], getItemCount() - 1);
        } else {
            validRange[0] = 0;
            validRange[1] = 1;
        }
        // Value ranges use the index range further limited to the window's rounded ends.
        calcValueRanges(canvas, new int[]{Math.max(validRange[0], (int) Math.round(xRange[0])),
                Math.min(validRange[1], (int) Math.round(xRange[1]))});
        drawBorders(canvas);
        drawAxisLabels(canvas);
        drawIndicators(canvas, validRange);
        // The dashed previous-close line is drawn only on 1-minute charts with a known close.
        if (!Double.isNaN(prevClose) && ChartDataUtil.is1Min(period)) {
            float y = subRanges[0].toPixel(prevClose);
            canvas.drawLine(plotLayout.left(0), y, plotLayout.right(0), y, lastClosePaint);

        }

        drawOverlay(canvas);
    }

    /**
     * Draws the indicator legends: overlays only for a selected bar and a tab other than 0 or 1,
     * lower indicators for a selected bar, and the volume drawer always, showing the newest bar
     * without its moving-average text when nothing is selected.
     */
    protected void drawInfoOverlay(Canvas c) {
        int infoIndex = showInfoIndex;
        if (getItemCount() == 0)
            return;

        if (infoIndex != -1) {

            float h = ChartUtils.strHeight(infoPaint, "j");
            // Light grey text for style index 1 and dark grey for any other.
            int grey = style.styleIndex == 1 ? 230 : 26;
            infoPaint.setColor(Color.rgb(grey, grey, grey));
            float textY = subRanges[0].getPixelRange()[0];
            if (selectedTab != 0 && selectedTab != 1) {
                for (int i = 0; i < upIndicators.size(); i++) {
                    TiDrawer.IndicatorDrawer id = upIndicators.get(i);
                    // Overlay values use US formatting for US indexes, two decimals for SH. and
                    // SZ. codes and three decimals otherwise, the same code test setCode uses.
                    if (ChartDataUtil.isUSStockIndex(stockCode)) {
                        id.useUsPrice = true;
                    } else if (!TextUtils.isEmpty(stockCode) && (stockCode.startsWith("SH.") || stockCode.startsWith("SZ."))) {
                        id.format = new DecimalFormat("0.00");
                        id.useUsPrice = false;
                    } else {
                        id.format = new DecimalFormat("0.000");
                        id.useUsPrice = false;
                    }
                    id.drawInfo(c, infoIndex, id.bounds.left + 4 + TiParameterUtil.getDropSpnnerWidth(),
                            id.bounds.top - 1);
                }
            }
        }

        for (int i = 0; i < downIndicators.size(); i++) {
            TiDrawer.IndicatorDrawer id = downIndicators.get(i);
            if (id instanceof TiDrawer.VolDrawer) {
                int drawIndex = infoIndex;

                if (infoIndex == -1) {
                    ((TiDrawer.VolDrawer) id).showSmaInfo = false;
                    drawIndex = mainDrawer.times.size() - 1;
                    // With no bars the newest position is -1, so the volume legend is skipped.
                    if (drawIndex == -1)
                        continue;

                } else {

                    ((TiDrawer.VolDrawer) id).showSmaInfo = true;
                }
                id.drawInfo(c, drawIndex, id.bounds.left + 4 + TiParameterUtil.getDropSpnnerWidth(),
                        id.bounds.top - 1);


            } else if (infoIndex != -1) {
                id.drawInfo(c, infoIndex, id.bounds.left + 4 + TiParameterUtil.getDropSpnnerWidth(),
                        id.bounds.top - 1);

            }
        }
    }

    protected synchronized void drawOverlay(Canvas c) {

        drawInfoOverlay(c);
        drawCrossInfo(c);
    }

    /**
     * Number of bars given to the price drawer, or 0 before any data is set.
     */
    public int getItemCount() {
        return mainDrawer.times != null ? mainDrawer.times.size() : 0;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Main plot plus one per lower indicator, regardless of the trade-screen flag.
     */
    public int getPlotCount() {
        return downIndicators.size() + 1;
    }

    /**
     * Hit-tests against the bounds set in layoutPlots: 0 for the main plot, i + 1 for lower plot
     * i, -1 elsewhere.
     */
    public int getPlotIndex(int x, int y) {
        if (mainDrawer.bounds.contains(x, y)) {
            return 0;
        } else {
            for (int i = 0; i < downIndicators.size(); i++) {
                if (downIndicators.get(i).bounds.contains(x, y)) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    public void setAxisValueFmt(NumberFormat fmt) {
        this.valueFormat = fmt;
    }

    /**
     * Stores new data, marks layout dirty and hands each drawer its x positions and series.
     * Non-minute charts use one position per data index; minute charts convert each bar's HHmm
     * suffix to a slot order, and 5-minute charts add the day's offset from fiveDayList, so
     * setCode and setTimeInfo must run first.
     */
    public synchronized void setChartData(PriceData data, TiConfigs.TiSettings settings) {

        quoteData = data;
        needsLayout = true;
        spread = null;
        if (data != null) {
            List<Double> values = data.getCloseList();
            if (values.size() > 0) {
                // The tick size is looked up from the latest close; calcValueRanges reuses it
                // while it stays set.
                spread = StockCodeCache.getSpreadByPrice(stockCode, values.get(data.getCloseList().size() - 1) + "");
            }
        }

        // Date labels are only rebuilt while day labels are shown; otherwise the previous lists
        // stay.
        if (showDayLabels) {
            buildDateLabels();
        }


        IndexList dlist = new IndexList();
        List<Integer> tlist = new ArrayList<Integer>();
        if (data != null) {
            dlist.setSize(data.size());
            if (minuteMode) {
                timeIndexMap.clear();
                List<String> timeList = data.getTimeList();
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    String time = timeList.get(i);
                    int order = timeModel.getModelOrder(StringUtil.parseToInt(time.substring(time.length() - 4), 0));
                    if (ChartDataUtil.is1Min(period)) {
                        tlist.add(order);
                        timeIndexMap.put(order, i);
                    } else {
                        int idx = indexOfTradingDay(time.substring(0, time.length() - 4));
                        // With S slots per day, a bar on the third listed day at slot 15 gets x
                        // order 2 * S + 15; a day missing from the list gets index -1 and a
                        // negative order.
                        tlist.add(idx * timeModel.getModelEndOrder() + order);
                        timeIndexMap.put(idx * timeModel.getModelEndOrder() + order, i);
                    }
                }
            }
            mainDrawer.times = minuteMode ? tlist : dlist;
            // Series order is open, high, low, close; the volume drawer receives the same array.
            mainDrawer.series = new List[]{
                    data.getOpenList(),
                    data.getHighList(),
                    data.getLowList(),
                    data.getCloseList()};
            for (int i = 0; i < upIndicators.size(); i++) {
                TiDrawer.IndicatorDrawer id = upIndicators.get(i);
                id.times = minuteMode ? tlist : dlist;
                id.series = data.getTiData(id.parameter);
            }
            for (int i = 0; i < downIndicators.size(); i++) {
                TiDrawer.IndicatorDrawer id = downIndicators.get(i);
                id.times = minuteMode ? tlist : dlist;
                id.series = data.getTiData(id.parameter);
                if (id instanceof TiDrawer.VolDrawer) {
                    ((TiDrawer.VolDrawer) id).setOhlcData(mainDrawer.series);
                }
                // Indicator settings copy OBV weighting and the stochastic K and D periods onto
                // matching drawers.
                if (settings != null) {
                    if (id instanceof TiDrawer.ObvDrawer) {
                        ((TiDrawer.ObvDrawer) id).weighted = settings.obv.getbWc();
                    } else if (id instanceof TiDrawer.StcDrawer) {
                        ((TiDrawer.StcDrawer) id).dPeriod = settings.stc.getDDay();
                        ((TiDrawer.StcDrawer) id).kPeriod = settings.stc.getKDay();
                    } else if (id instanceof TiDrawer.SlowStcDrawer) {
                        ((TiDrawer.SlowStcDrawer) id).slowDPeriod = settings.stcSlow.getpDDay();
                        ((TiDrawer.SlowStcDrawer) id).slowKPeriod = settings.stcSlow.getpKDay();
                    }
                }
            }
        } else {
            // Without data every drawer gets an empty position list and no series, so getItemCount
            // becomes 0.
            dlist.setSize(0);
            mainDrawer.times = dlist;
            mainDrawer.series = null;
            for (int i = 0; i < upIndicators.size(); i++) {
                TiDrawer.IndicatorDrawer id = upIndicators.get(i);
                id.times = dlist;
                id.series = null;
            }
            for (int i = 0; i < downIndicators.size(); i++) {
                TiDrawer.IndicatorDrawer id = downIndicators.get(i);
                id.times = dlist;
                id.series = null;
                if (id instanceof TiDrawer.VolDrawer) {
                    ((TiDrawer.VolDrawer) id).setOhlcData(mainDrawer.series);
                }
                if (settings != null) {
                    if (id instanceof TiDrawer.ObvDrawer) {
                        ((TiDrawer.ObvDrawer) id).weighted = settings.obv.getbWc();
                    } else if (id instanceof TiDrawer.StcDrawer) {
                        ((TiDrawer.StcDrawer) id).dPeriod = settings.stc.getDDay();
                        ((TiDrawer.StcDrawer) id).kPeriod = settings.stc.getKDay();
                    } else if (id instanceof TiDrawer.SlowStcDrawer) {
                        ((TiDrawer.SlowStcDrawer) id).slowDPeriod = settings.stcSlow.getpDDay();
                        ((TiDrawer.SlowStcDrawer) id).slowKPeriod = settings.stcSlow.getpKDay();
                    }
                }
            }
        }
    }

    /**
     * Codes starting with SH. or SZ. use two decimals, all others three; setTimeInfo reads
     * stockCode for the five-day list, so call this before it.
     */
    public void setCode(final String code, final ChartCommand.ReqTypeOfChart type) {
        this.stockCode = code;
        this.chartType = type;
        boolean isStock = !TextUtils.isEmpty(code) && (code.startsWith("SH.") || code.startsWith("SZ."));
        decimals = isStock ? 2 : 3;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Replaces the view's touch listener with the crosshair handler; the view is also what
     * updateCrossValue invalidates.
     */
    public void setCrossEvent(final View v, final ChartCallback cb) {
        crossView = v;
        this.chartCallback = cb;
        v.setOnTouchListener(new CrossTouchListener());
    }

    /**
     * Texts shown in the crosshair's time and price boxes; both must be non-null while a crosshair
     * is drawn.
     */
    public void setCrossStr(String crossTime, String cpt) {
        this.crossTime = crossTime;
        this.crossPriceText = cpt;
    }

    public void setCrossline(double crossPrice, double crossY) {
        this.crossPrice = crossPrice;
        this.crossY = crossY;
    }

    public void setCurrentSelectedTab(int selected) {
        selectedTab = selected;
    }

    /**
     * Rebuilds the lower indicator drawers under the list's lock and colours them with the current
     * style; their bounds are assigned by layoutPlots on the next draw after setChartData marks
     * layout dirty.
     */
    public void setDownTiList(List<TiParameter> params) {
        synchronized (downIndicators) {
            downIndicators.clear();
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    downIndicators.add(TiDrawer.createTiDrawer(params.get(i), linePaint, labelPaint));
                    TiDrawer.setTiColor(downIndicators.get(i), style);
                }
            }
        }
    }

    public void setFromTrade(boolean fromTrade) {
        this.fromTrade = fromTrade;
    }

    /**
     * Candle, HighLow, Line and Area select styles 0 to 3; any other string keeps the current
     * style.
     */
    public void setMainShapeType(String type) {
        int style = mainDrawer.style;
        if ("Candle".equals(type)) {
            style = 0;
        } else if ("HighLow".equals(type)) {
            style = 1;
        } else if ("Line".equals(type)) {
            style = 2;
        } else if ("Area".equals(type)) {
            style = 3;
        }
        mainDrawer.style = style;
    }

    public void setPrvClose(double close) {
        this.prevClose = close;
    }

    public void setShowInfoIndex(int index) {
        this.showInfoIndex = index;
    }

    /**
     * Applies the colour scheme to background, grid, axis text and all drawers; drawCrossInfo and
     * drawInfoOverlay read style too, so it must be set before they run.
     */
    public void setStyle(ChartColorStyle style) {
        this.style = style;
        this.backgroundColor = style.background;
        this.axisColor = style.gridline;
        this.gridPaint.setColor(this.axisColor);
        this.valuePaint.setColor(style.secondaryText);
        this.timePaint.setColor(style.secondaryLine);
        TiDrawer.setDrawerColor(mainDrawer, style);
        for (int i = 0; i < upIndicators.size(); i++) {
            TiDrawer.setTiColor(upIndicators.get(i), style);
        }
        for (int i = 0; i < downIndicators.size(); i++) {
            TiDrawer.setTiColor(downIndicators.get(i), style);
        }
    }

    /**
     * Sets the period and, for minute charts, the trading sessions in HHMM, defaulting to 930-1200
     * and 1300-1600. A morning close equal to the afternoon open is treated as one continuous
     * session. 1-minute charts span one day of slots with half a slot of margin each side;
     * 5-minute charts span five days.
     */
    public void setTimeInfo(TimeInfo tradeTimeInfo, String period) {
        this.period = period;
        this.tradeTimeInfo = tradeTimeInfo;
        this.minuteMode = ChartDataUtil.isMin(period);
        if (minuteMode) {
            int op1 = 930;
            int cl1 = 1200;
            int op2 = 1300;
            int cl2 = 1600;
            if (tradeTimeInfo != null) {
                op1 = ChartUtils.parseToInt(tradeTimeInfo.getAmOpen());
                cl1 = ChartUtils.parseToInt(tradeTimeInfo.getAmClose());
                op2 = ChartUtils.parseToInt(tradeTimeInfo.getPmOpen());
                cl2 = ChartUtils.parseToInt(tradeTimeInfo.getPmClose());
            }
            int[][] tradeHours = cl1 == op2 ? new int[][]{
                    {op1, cl2}} : new int[][]{
                    {
                            op1, cl1},
                    {op2, cl2}};
            if (ChartDataUtil.is1Min(period)) {
                timeModel.setTimeInfo(1, op1, cl1, op2, cl2);
                tickUnits = ChartUtils.TradingTimeModel.getTickUnitForMiniChart(tradeHours);
                mainRange.setValueRange(-0.5, timeModel.getModelEndOrder() + 0.5);
            } else if (ChartDataUtil.is5Min(period)) {
                timeModel.setTimeInfo(5, op1, cl1, op2, cl2);
                fiveDayList = get5TradeDayList(stockCode);
                mainRange.setValueRange(-0.5, timeModel.getModelEndOrder() * 5 + 0.5);
            }
        } else {
            tickUnits = null;
        }
    }

    /**
     * Rebuilds the overlay drawers under the list's lock; each is given the price drawer's bounds
     * object, so layoutPlots updates them all at once.
     */
    public void setUpTiList(List<TiParameter> params) {
        synchronized (upIndicators) {
            upIndicators.clear();
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    upIndicators.add(TiDrawer.createTiDrawer(params.get(i), linePaint, labelPaint));
                    TiDrawer.setTiColor(upIndicators.get(i), style);
                }
                for (int i = 0; i < upIndicators.size(); i++) {
                    upIndicators.get(i).bounds = mainDrawer.bounds;
                }
            }
        }
    }

    /**
     * Overrides the visible x window; drawChart derives the bars it draws from it.
     */
    public void setXRange(double min, double max) {
        mainRange.setValueRange(min, max);
    }

    /**
     * Moves the crosshair, updates the OHLC info and legends for index, and redraws the attached
     * view; NaN values with index -1 hide it.
     */
    public void updateCrossValue(double value, double crossY, int index) {
        setCrossline(value, crossY);
        updateCrossInfo(index);
        if (crossView != null)
            crossView.invalidate();
    }

    /**
     * Implemented by the screen hosting the chart: receives OHLC values for the selected bar (all
     * null when no data), is told to hide the time layout when a crosshair appears and show it
     * when removed, says whether pull-to-refresh applies, positions indicator selectors from the
     * layout and switches the indicator of a tapped lower plot.
     */
    public interface ChartCallback {
        public void updateOHLCInfo(Double open, Double high, Double low, Double close, Double preClose,
                                   NumberFormat valueFormat);

        public void showTimeLayout(boolean show);

        public boolean needPullTorefresh();

        public void handleSpinner(PlotLayout layout);

        public boolean isTimeLayoutShow();

        public void changeTi(int i);
    }

    /**
     * Handles touches on the chart view. A press while the crosshair is shown dismisses it;
     * otherwise a press on the main plot starts DelayedCrossTask and one elsewhere goes straight
     * to handleTouchCross. Moves keep updating the crosshair; a release schedules hiding, turns a
     * quick main-plot tap into a jump to the chart page and a still tap on a lower plot into an
     * indicator change. Every event is consumed.
     */
    private class CrossTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            if (chartCallback == null) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The time layout is hidden exactly while a crosshair is shown, so this branch
                // clears the crosshair and resets all press state.
                if (!chartCallback.isTimeLayoutShow()) {
                    updateCrossValue(Double.NaN, Double.NaN, -1);
                    chartCallback.showTimeLayout(true);
                    v.setTag(null);
                    setParentsIntercept(v, false);
                    crossState = -1;
                    pressTime = -1;
                } else {
                    touchX = event.getX();
                    touchY = event.getY();
                    pressTime = System.currentTimeMillis();
                    if (getPlotIndex((int) touchX, (int) touchY) == 0) {
                        new Thread(new DelayedCrossTask(v, event)).start();
                    } else {
                        handleTouchCross(v, event.getX(), event.getY(), false);
                    }
                }
                return true;
            } else if (MotionEvent.ACTION_MOVE == event.getAction() && pressTime != -1) {
                handleTouchCross(v, event.getX(), event.getY(), false);
                return true;
            } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                // After a crosshair release, hide it after 2000 ms unless a later touch has
                // changed the view tag in the meantime.
                if (crossState == 1 && !chartCallback.isTimeLayoutShow()) {
                    final long tag = v.getTag() == null ? -1 : (Long) v.getTag();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long newTag = v.getTag() == null ? -1 : (Long) v.getTag();
                            if (tag == newTag) {
                                updateCrossValue(Double.NaN, Double.NaN, -1);
                                chartCallback.showTimeLayout(true);
                                v.setTag(null);
                            }
                        }
                    }, 2000);
                }
                int plot = getPlotIndex((int) event.getX(), (int) event.getY());
                if (plot == 0 && MotionEvent.ACTION_UP == event.getAction() && pressTime != -1) {
                    // A tap shorter than clickTimeout on the main plot opens the full chart page
                    // for this code and period.
                    if (System.currentTimeMillis() - pressTime < clickTimeout) {
                        LibUiUtils.chartJumpFlag = true;
                        LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, stockCode, period);
                    }
                }
                // A press that began in a lower plot and moved less than touchSlop on both axes
                // switches that plot's indicator.
                if (crossState == 3 && plot > 0 && MotionEvent.ACTION_UP == event.getAction()) {
                    if (Math.abs(event.getX() - touchX) < touchSlop && Math.abs(event.getY() - touchY) < touchSlop) {
                        if (chartCallback != null)
                            chartCallback.changeTi(plot);
                    }
                }
                crossState = -1;
                setParentsIntercept(v, false);
                pressTime = -1;
                return true;
            }
            return true;
        }

    }

    /**
     * Walks up the view's ancestors starting above its direct parent; while the crosshair is
     * active it asks scroll views, list views and view pagers not to intercept touches and, when
     * the callback wants pull-to-refresh, disables it, then restores both on release.
     */
    private void setParentsIntercept(View v, boolean intercept) {
        if (touching == intercept)
            return;
        else
            touching = intercept;
        ViewParent p = v.getParent();
        while (p.getParent() != null) {
            p = p.getParent();
            if (p instanceof LibPullToRefreshLayout) {
                if (chartCallback != null && chartCallback.needPullTorefresh()) {
                    LibPullToRefreshLayout pr = (LibPullToRefreshLayout) p;
                    pr.setCanTouch(!intercept);
                    pr.setPullable(!intercept);
                }
            }
            if (p instanceof ScrollView || p instanceof ViewPager || p instanceof AbsListView || p instanceof NestedScrollView)
                p.requestDisallowInterceptTouchEvent(intercept);
        }
    }

}
