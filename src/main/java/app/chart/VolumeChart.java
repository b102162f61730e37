/*
 * Draws a volume series as a filled hill over a trading-day time axis, with hourly gridlines, four
 * value labels at the right and an optional reference line set by setPrevClose. setChartData,
 * setPrevClose and setTimeInfo only store values or raise flags. draw lays out the plot again when
 * the bounds differ from the last layout, rebuilds orderList and volumeList when data is flagged,
 * and re-ranges the value axis on every pass. valueAxis maps time-model order to x pixels, and
 * valueAxes[0] maps volume to y pixels, with larger values drawn higher.
 */
package app.chart;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import account.ChartUtils;

import app.chart.data.PriceData;
import app.futures.watchlist.FutureUtils;
import app.resources3.AttrIds;
import app.resources3.StringIds;
import app.stock2.TimeInfo;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VolumeChart extends Drawable {
	Rect chartBounds;
	boolean boundsChanged;
	private PriceData chartData;
	private boolean dataChanged;
	/**
	 * X positions in time-model order, one per entry of volumeList, filled by refreshData.
	 */
	private List orderList;
	private List volumeList;
	private ChartUtils.TradingTimeModel timeModel;
	private int fillColor = Color.LTGRAY;
	private int borderColor = Color.GRAY;
	private Paint fillPaint;
	private Paint linePaint;
	private Paint barLinePaint;
	private Paint textPaint;
	private Paint gridPaint;
	private Paint prevClosePaint;
	private GradientDrawable hillDrawable;
	private TimeInfo timeInfo;
	private List tickValues;
	/**
	 * NaN means no reference line, and the value then plays no part in the y range.
	 */
	private double prevClose = Double.NaN;

	public ChartUtils.PlotLayout plots;
	public ChartUtils.LinearMapper valueAxis;
	public ChartUtils.LinearMapper[] valueAxes;
	private int maxCount = 10;
	double[] scratchRange = new double[4];
	
	private int decimalPlaces =2;

	public VolumeChart() {
		plots = new ChartUtils.PlotLayout(1);
		plots.setPlotCount(1);
		valueAxis = new ChartUtils.LinearMapper();
		valueAxes = new ChartUtils.LinearMapper[] { new ChartUtils.LinearMapper() };
		// Each getColor index below is a position in this attribute array: 0 body, 1 border, 2
		// line, 5 text, and 6 and 7 the two hill gradient colours.
		final TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] {
				AttrIds.com_talrotia_index_chart_body,AttrIds.com_talrotia_index_chart_border, AttrIds.com_talrotia_index_chart_line, AttrIds.com_talrotia_index_chart_prv_line,
				AttrIds.com_talrotia_index_inner_grid, AttrIds.com_talrotia_txt01,AttrIds.com_talrotia_mini_chart_start,AttrIds.com_talrotia_mini_chart_end });
		textPaint = ChartUtils.createTextPaint(ta.getColor(5, Color.WHITE), true, 11f * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
		fillColor = borderColor = ta.getColor(0, Color.WHITE);
		fillPaint = ChartUtils.createFillPaint(fillColor, false);
		linePaint = ChartUtils.createLinePaint(ta.getColor(2, Color.WHITE), true, null);
		linePaint.setStrokeWidth(4f);
		gridPaint=ChartUtils.createLinePaint(ta.getColor(1, Color.WHITE), false,  new DashPathEffect(new float[]{5,2},1));
		gridPaint.setStrokeWidth(3);
		prevClosePaint = ChartUtils.createFillPaint(Color.rgb(166, 166, 166), true);
		prevClosePaint.setStrokeWidth(4);
		int[] clrNums={ ta.getColor(6, Color.WHITE) ,ta.getColor(7, Color.WHITE)};
		hillDrawable = ChartUtils.createHillG(clrNums);
		hillDrawable.setAlpha(100);
		barLinePaint = ChartUtils.createLinePaint(ta.getColor(1, Color.WHITE), false,null);
		barLinePaint.setStrokeWidth(3);
		timeModel = new ChartUtils.TradingTimeModel();
		
		// Installs the default sessions 930–1200 and 1300–1600 and the hour ticks, so a draw works
		// before any setTimeInfo call; timeModel and valueAxis must already exist.
		setTimeInfo(null);
		orderList = new ArrayList(75);
		ta.recycle();
	}

	private void adjustValueRange(Canvas context, int[] ptrFirstLast) {
		double[] vals = findRange(ptrFirstLast[0], ptrFirstLast[1], volumeList, null);
		// Adding the reference value keeps its line inside the plot even when it lies outside the
		// volumes.
		if (!Double.isNaN(this.prevClose)) {
			ChartUtils.extendRange2IncludeValue(vals, this.prevClose);
		}
		// For example, values 100 to 200 give a span of 100, so the range becomes 90 to 210.
		if (!ChartUtils.correctRange(vals)) {
			// widen the range by 10% below and 10% above the original span
			double span = vals[1] - vals[0];
			vals[0] -= span * .1;
			vals[1] = vals[0] + span * 1.2;
		}
		valueAxes[0].setValueRange(vals[0], vals[1]);
	}

	private void drawTickLabels(Canvas context) {
		final int textHeight = ChartUtils.strHeight(this.textPaint, "12");
		// Hour labels sit 6 pixels plus one text height below the plot.
		final float vpos = 6 + textHeight + plots.bottom(0);
		for (int i = 0; i < plots.getPlotCount(); i++) {
			context.drawRect(plots.left(i), plots.top(i), plots.right(i), plots.bottom(i), gridPaint);
		}
		for (int i = 0; i < tickValues.size(); i++) {
			final int hourOfDay = (Integer) tickValues.get(i);
			// The hour is turned into hhmm form before mapping, so tick 10 becomes 1000 and its
			// model order sets the x position; the label is centred on it, but never starts left
			// of 0.
			final float xPos = valueAxis.toPixel(timeModel.getModelOrder(hourOfDay * 100));
			for (int j = 0; j < plots.getPlotCount(); j++) {
				context.drawLine(xPos, plots.top(j), xPos, plots.bottom(j), gridPaint);
			}
			final String hourLabel = String.valueOf(hourOfDay);
			final int strWidth = ChartUtils.strWidth(this.textPaint, hourLabel);
			context.drawText(hourLabel, Math.max(0, xPos - strWidth / 2), vpos, this.textPaint);
		}
	
			// The plot is split into three equal steps, giving four label positions. For example,
			// top 20 and bottom 320 give labels at 20, 120, 220 and 320; only the middle two get
			// dashed lines, and each label's y is capped at the bottom.
			final float step = (plots.bottom(0) - plots.top(0)) / 3f;
			for(int i=0;i<4;i++){
				float top=plots.top(0)+i*step;
				if(i!=0&&i!=3){
					context.drawLine(plots.left(0), top, plots.right(0), top, gridPaint);
				}
				Number tickVal=valueAxes[0].toValue(top);
				String tickStr;
				if(volumeList != null && volumeList.size()!=0){
					tickStr= StringUtil.formatToE(tickVal,decimalPlaces);
				}else{
					tickStr= " -- "+LibUiUtils.getString(StringIds.com_talrotia_measurement_billion);
				}
				context.drawText(tickStr, plots.right(0)+2, Math.min(plots.bottom(0), top+textHeight/2), this.textPaint);
			}
	}

	private void drawPrevCloseLine(Canvas context) {
		// Drawn only when both a reference value and data exist. The label text sits just above
		// the line at its right end, and the path carries the line on into a tag shape beyond the
		// plot edge that holds the formatted value.
		if (!Double.isNaN(this.prevClose)&&volumeList!=null&&volumeList.size()>0) {
			float topPos = this.valueAxes[0].toPixel(this.prevClose);
			String label = LibUiUtils.getString(StringIds.com_talrotia_connect_quota_limit);
			float padding = 2f *LibUiUtils.scaleFactor*LibUiUtils.getResize();
			context.drawText(label, plots.right(0) - ChartUtils.strWidth(this.textPaint, label) - padding, topPos-padding, this.textPaint);
			String prevCloseStr = StringUtil.formatToE(this.prevClose, decimalPlaces);
			int textHeight = ChartUtils.strHeight(this.textPaint, prevCloseStr);
			int textWidth = ChartUtils.strWidth(this.textPaint, prevCloseStr);
			Path path = new Path();
			path.moveTo(plots.left(0), topPos);
			path.lineTo(plots.right(0), topPos);
			path.lineTo(plots.right(0)+3*padding, topPos- textHeight/2-padding);
			path.lineTo(plots.right(0)+3*padding + textWidth + padding, topPos- textHeight/2-padding);
			path.lineTo(plots.right(0)+3*padding + textWidth + padding, topPos + textHeight/2+padding);
			path.lineTo(plots.right(0)+3*padding + textWidth + padding-textWidth-padding, topPos + textHeight/2+padding);
			path.lineTo(plots.right(0), topPos);
			context.drawPath(path, prevClosePaint);
			context.drawText(prevCloseStr, plots.right(0) + 3*padding, topPos + textHeight/2 - padding, this.textPaint);
		}
	}


	private void drawVolumeHill(Canvas context, int[] ptrFirstLast) {
		if (volumeList == null) {
			return;
		}
		final int bottom = plots.bottom(0);
		// The gradient is stretched to the current plot area on every draw, so it follows layout
		// changes.
		hillDrawable.setBounds(plots.left(0), plots.top(0), plots.right(0), plots.bottom(0));
		ChartUtils.drawHillSerie(context, valueAxis, orderList, valueAxes[0], volumeList,
				ptrFirstLast, linePaint, hillDrawable, bottom);
	}


	@Override
	public void draw(Canvas canvas) {
		drawChart(canvas);
	}

	protected void drawChart(Canvas context) {
		// Order matters: layout, then a return on empty bounds, then data rebuild, range fit,
		// grid, hill, and the reference line last so it sits on top.
		if (boundsChanged) {
			layoutChart(context);
		}
		if (chartBounds.width() <= 0 || chartBounds.height() <= 0) {
			return;
		}
		if (dataChanged) {
			refreshData();
		}
		final double[] xrange = valueAxis.getValueRange();
		// These indices come from the x range, but whenever data exists they are replaced by the
		// whole list. The range fit uses their overlap with the rounded x range; for example, 50
		// points and a range of 0 to 80 give indices 0 to 49.
		final int[] ptrFirstLast = new int[] { (int) (xrange[0] - 1), (int) (xrange[1] + 1.5) };
		if (volumeList != null) {
			ptrFirstLast[0] = 0;
			ptrFirstLast[1] = volumeList.size() - 1;
		}
		adjustValueRange(context, new int[] { Math.max(ptrFirstLast[0], (int) Math.round(xrange[0])),
				Math.min(ptrFirstLast[1], (int) Math.round(xrange[1])) });
		drawTickLabels(context);
		drawVolumeHill(context, ptrFirstLast);
		drawPrevCloseLine(context);
	}



	/**
	 * Returns min in dst[0] and max in dst[1], reusing dst when it is given. Null entries are
	 * skipped, last is capped at the list end, and an empty or null list leaves both NaN.
	 */
	public double[] findRange(int first, int last, List<? extends Number> values, double[] dst) {
		if (dst == null) {
			dst = new double[] { Double.NaN, Double.NaN };
		}
		if (values == null || values.isEmpty()) {
			return dst;
		}
		final int endIdx = Math.min(last, values.size() - 1);
		for (int i = first; i <= endIdx; i++) {
			final Number number = values.get(i);
			if (number == null) {
				continue;
			}
			if (Double.isNaN(dst[0])) {
				dst[0] = number.doubleValue();
			} else {
				dst[0] = Math.min(dst[0], number.doubleValue());
			}
			if (Double.isNaN(dst[1])) {
				dst[1] = number.doubleValue();
			} else {
				dst[1] = Math.max(dst[1], number.doubleValue());
			}
		}
		return dst;
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	private void layoutChart(Canvas context) {
		// The right margin is reserved for the widest expected value label, and vpadding is used
		// for the left, top and bottom insets.
		final int padding = (int) (4f*LibUiUtils.scaleFactor*LibUiUtils.getResize());
		final int vpadding = (int) (18f*LibUiUtils.scaleFactor*LibUiUtils.getResize());
		final int labelHeight = ChartUtils.strHeight(this.textPaint, "101.000亿");
		final int labelWidth = ChartUtils.strWidth(this.textPaint, "101.000亿");
		this.chartBounds = this.copyBounds();
		plots.setPlotCount(1);
		plots.setLeft(this.chartBounds.left + vpadding);
		plots.setRight(this.chartBounds.right -labelWidth - padding);
		plots.setTop(0, this.chartBounds.top + vpadding);
		plots.setBottom(0, this.chartBounds.bottom - vpadding);
		final int span = plots.bottom(0) - plots.top(0);
		// The y axis is inset by one twentieth of the plot height at each end, with low values at
		// the bottom. For example, a 400-pixel plot is inset by 20 pixels top and bottom.
		this.valueAxes[0].setPixelRange(plots.bottom(0) - span / 20f, plots.top(0) + span / 20f);
		this.valueAxis.setPixelRange(plots.left(0), plots.right(0));
	}

	private void refreshData() {
		this.orderList.clear();

		this.volumeList = null;
		if (chartData != null&& chartData.size() > 0) {
			final List<String> tickTimes = chartData.getTimeList();
			final int dataSize =chartData.size();
			for (int i = 0; i < dataSize; i++) {
				final String time = tickTimes.get(i);
				// Each time's last four characters are read as hhmm, so a time ending in "0935"
				// maps to model order for 935; non-digit endings make Integer.parseInt throw.
				orderList.add(timeModel.getModelOrder(Integer.parseInt(time.substring(time.length() - 4))));
			}
			volumeList =chartData.getVolumeList();
	}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Compared against the bounds copied at the last layout, so repeating the same bounds does
		// not trigger a new layout.
		boundsChanged = !(this.getBounds().equals(chartBounds));
	}

	public void setChartData(PriceData chartData) {
		this.chartData = chartData;
		// Only flags the data; orderList and volumeList are rebuilt on the next draw.
		dataChanged = true;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public void setPrevClose(String strSubs) {
		// Commas are stripped first, so "1,234.5" gives 1234.5. A "value|suffix" string is parsed
		// only when "|suffix" equals LibUiUtils.zeroDpSuffix, and any other suffix leaves NaN. A
		// lone "," becomes empty after stripping, which gives 0.
		prevClose = Double.NaN;
		if (!TextUtils.isEmpty(strSubs)) {
			if(strSubs.contains(",")){
				strSubs= strSubs.replace(",","");
			}
			if (strSubs.contains("|")) {
				String suffix = "|" + strSubs.split("\\|")[1];
				if(LibUiUtils.zeroDpSuffix.equals(suffix)){
					prevClose = StringUtil.parseDouble(strSubs.split("\\|")[0]);
				}
			} else {
				if (!strSubs.equals("")) {
					prevClose = StringUtil.parseDouble(strSubs);
				} else {
					prevClose = 0.00;
				}
			}
		}
	}

	public void setTimeInfo(final TimeInfo timeInfo) {
		this.timeInfo = timeInfo;
		int amOpen, amClose, pmOpen, pmClose;
		if(timeInfo ==null){
			amOpen=930;
			amClose=1200;
			pmOpen=1300;
			pmClose=1600;
		}else{
			amOpen = FutureUtils.parseToInt(timeInfo.getAmOpen());
			amClose = FutureUtils.parseToInt(timeInfo.getAmClose());
			pmOpen = FutureUtils.parseToInt(timeInfo.getPmOpen());
			pmClose = FutureUtils.parseToInt(timeInfo.getPmClose());
		}
		timeModel.setTimeInfo(5, amOpen, amClose, pmOpen, pmClose);
		// Equal lunch close and afternoon open merge into one session. The default 930, 1200,
		// 1300, 1600 gives two ranges, which set the hour ticks.
		int[][] tradeTime = amClose == pmOpen ? new int[][] {{amOpen, pmClose}} : new int[][] {{amOpen, amClose},{pmOpen, pmClose}};
		tickValues =ChartUtils.TradingTimeModel.getTickUnitForMiniChart(tradeTime);
		// The x axis spans model order 0 to the session end, so valueAxis.toPixel places every
		// trading minute inside the plot.
		valueAxis.setValueRange(0, timeModel.getModelEndOrder());
	}

}
