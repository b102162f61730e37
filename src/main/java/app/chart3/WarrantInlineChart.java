/*
 * Draws a compact strip chart showing where the underlying's nominal price lies relative to a
 * price range from lowerLimit to upLimit. Callers set the prices, and optionally a precomputed
 * rate, through the setters. Each draw lays out the axes with updateAxes, maps the range onto
 * priceAxis, then renders everything in drawStrikeMarker. The usable width is cut into four units:
 * the first shows distances below the range, the middle two the range itself, and the last
 * distances above it. The marker and its labels appear only once all three prices are set, and
 * clearData returns the chart to that empty state.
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

import account.ChartUtils;
import com.talrotia.deltaasia.R;
import app.resources.StringIds;
import app.resources3.AttrIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

public class WarrantInlineChart extends Drawable {
	public static int defaultWidth = 120;

	/**
	 * LinearMapper for the real price (of underlying)
	 */
	public ChartUtils.LinearMapper priceAxis;

	/**
	 * LinearMapper for negative rates, left of the price range (6 .. 0)
	 */
	public ChartUtils.LinearMapper strikeAxis;

	/**
	 * LinearMapper for the vertical axis on the left side (0 .. 2)
	 */
	public ChartUtils.LinearMapper rateAxisLeft;

	/**
	 * LinearMapper for the right side rate axis
	 */
	public ChartUtils.LinearMapper rateAxisRight;

    public ChartUtils.PlotLayout plotter; // bounds of the plot area

	private int textSize = 12;
	private int smallTextSize = 9;
	private Paint linePaint;
	private Paint textPaint;
	private Paint fillPaint;

	private int axisColor;
	private int chartLineColor;
	private int strikeInColor;
	private int strikeOutColor;
	private int strikeOutRangeColor;
	private int specialTextColor;
	int unitWidth; // a quarter of the usable plot width
	boolean showAxis = true; // recompute the layout before each draw

	//the highest price of the range
	private Double upLimit = Double.NaN;

	//the lowest price of the range
	private Double lowerLimit = Double.NaN;

	//the nominal price of the underlying asset
	private Double underlyingNominal = Double.NaN;

	//the distance in percent between the price range and the nominal price
	private Double rate = Double.NaN;

	//Whether the rate is calculated by upLimit,lowerLimit and UnderlyingNominal
	private boolean needCalculate = true;
	/**
	 * True when the last drawn rate is exactly 0, meaning the nominal price lies inside the range;
	 * it selects the marker color and label text.
	 */
	private boolean isAtStrike;
	int rightMargin = 50;//right side margin

	private int digit = 2;// decimal places of the price

	/**
	 * Alpha and color filters are ignored; every paint keeps the colors read in initColorAndPaint.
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

	/**
	 * The four mappers get their pixel and value ranges later, in updateAxes. initColorAndPaint
	 * reads theme attributes from LibUiUtils.currentActivity, so that must be set before
	 * construction.
	 */
	public WarrantInlineChart() {
		plotter = new ChartUtils.PlotLayout(1);
		plotter.setPlotCount(1);
		strikeAxis = new ChartUtils.LinearMapper();
		priceAxis = new ChartUtils.LinearMapper();
		rateAxisRight = new ChartUtils.LinearMapper();
		rateAxisLeft = new ChartUtils.LinearMapper();
		initColorAndPaint();
	}
	public void initColorAndPaint() {
		// getColor indices follow the order of this attribute array: 0 is the text attribute
		// (axisColor), 1 the axis line (chartLineColor) and 2 the chart line (linePaint's color).
		// The TypedArray is recycled right after reading, as the platform requires.
		TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_warrant_inline_text,
				AttrIds.com_talrotia_warrant_inline_axis_line, AttrIds.com_talrotia_warrant_inline_chart_line,
				AttrIds.com_talrotia_warrant_inline_special_txt,AttrIds.com_talrotia_warrant_inline_strike_out_range});
		axisColor = ta.getColor(0, Color.BLACK);
		chartLineColor = ta.getColor(1, Color.GRAY);
		int gridColor = ta.getColor(2, Color.GREEN);
		specialTextColor = ta.getColor(3, Color.BLACK);
		strikeOutRangeColor = ta.getColor(4, Color.BLACK);
		ta.recycle();
		strikeInColor = LibUiUtils.getColor(R.color.com_talrotia_inlinewarrant_strike_in);
		strikeOutColor = LibUiUtils.getColor(R.color.com_talrotia_inlinewarrant_strike_out);

		// The sizes are multiplied in place, so each further call of this method scales them
		// again.
		textSize = (int) (textSize * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
		smallTextSize = (int) (smallTextSize * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
		linePaint = ChartUtils.createLinePaint(gridColor, true, null);
		textPaint = ChartUtils.createTextPaint(axisColor, true, textSize);
		fillPaint = ChartUtils.createFillPaint(chartLineColor, true);
	}
	
	/**
	 * Vertical positions come from rateAxisLeft, where 0 is the base line and 1 the top of the
	 * range step. Horizontal positions come from the three horizontal mappers, so updateAxes must
	 * have run before this method.
	 */
	private void drawStrikeMarker(Canvas c) {
		int left = plotter.left(0);
		int right = plotter.right(0);
		int top = plotter.top(0);
		int bottom = plotter.bottom(0);
		
		//arrow head on top of the left axis
		fillPaint.setColor(chartLineColor);
		Path path = new Path();
		path.moveTo(left, rateAxisLeft.toPixel(0));
		path.lineTo(left, top+5);
		path.lineTo(left-5, top+5);
		path.lineTo(left, top);
		path.lineTo(left+5, top+5);
		path.lineTo(left, top+5);
		path.close();
		c.drawPath(path, fillPaint);

		//arrow head at the right end of the base line
		path = new Path();
		// Pixel row of the base line, shared by the right arrow, the marker triangle and the
		// dashed marker line.
		int rValue = (int)rateAxisLeft.toPixel(0);
		path.moveTo(left, rValue);
		path.lineTo(right-5, rValue);
		path.lineTo(right-5, rValue-5);
		path.lineTo(right, rValue);
		path.lineTo(right-5, rValue+5);
		path.lineTo(right-5, rValue);
		path.close();
		c.drawPath(path, fillPaint);

		path = new Path();
		//outline of the price range
		float y =  rateAxisLeft.toPixel(0.25);
		float y1 = rateAxisLeft.toPixel(1);
		float xLeft = priceAxis.getPixelRange()[0];
		float xRight = priceAxis.getPixelRange()[1];
		path.moveTo(left,y);
		path.lineTo(xLeft,y);
		path.lineTo(xLeft,y1);
		path.lineTo(xRight,y1);
		path.lineTo(xRight,y);
		path.lineTo(right-rightMargin,y);
		c.drawPath(path, linePaint);
		
		path.reset();

		//label of the 0.25 line
		textPaint.setColor(axisColor);
		String tip = "0.25";
		c.drawText(tip, left - ChartUtils.strWidth(textPaint, tip + " ") - 4, y + ChartUtils.strHeight(textPaint, tip) / 2, textPaint);
		//label of the 1 line
		tip = "1";
		// Measuring "5 " gives a one-digit width plus a space, so both labels end about one space
		// and 4 px left of the axis.
		c.drawText(tip, left - ChartUtils.strWidth(textPaint, "5 ") - 4, y1 + ChartUtils.strHeight(textPaint, tip) / 2, textPaint);
		//the marker needs all three prices
		if(!Double.isNaN(underlyingNominal) && !Double.isNaN(upLimit) && !Double.isNaN(lowerLimit)){
			// Proceeds when the rate will be computed here, or when needCalculate is false and
			// setRate supplied a non-NaN rate.
			if(needCalculate || (!needCalculate && !Double.isNaN(rate))){
				if(needCalculate){
					rate = 0.0;
					// The rate is the percent distance from the nominal price to the nearest range
					// end: negative below, positive above, 0 inside. Example: nominal 90 with
					// lowerLimit 100 gives (90-100)/90*100 = -11.11, and nominal 110 with upLimit
					// 100 gives 10/110*100 = 9.09.
					if(underlyingNominal < lowerLimit){
						rate = (underlyingNominal - lowerLimit) / underlyingNominal * 100;
					}else if(underlyingNominal > upLimit){
						rate = (underlyingNominal - upLimit) / underlyingNominal * 100;
					}
				}
				isAtStrike = rate == 0;

				//paint the lowerLimit
				float leftText = xLeft;
				tip = StringUtil.formatRoundNumber(lowerLimit, digit);
				leftText -= ChartUtils.strWidth(textPaint, tip)/2;
				c.drawText(tip, leftText, bottom-6, textPaint);

				//paint the upperLimit
				leftText = xRight;
				tip = StringUtil.formatRoundNumber(upLimit, digit);
				leftText -= ChartUtils.strWidth(textPaint, tip)/2;
				c.drawText(tip, leftText, bottom-6, textPaint);

				// Selects one of three colors: inside the range, within 5 percent outside it, or
				// further out. For example, -11.11 fails the 5 percent test and uses
				// strikeOutRangeColor.
				boolean sign5 = Math.abs(rate) <= 5;

				int color;
				if(isAtStrike){
					color = strikeInColor;
				}else if(sign5){
					color = strikeOutColor;
				}else{
					color = strikeOutRangeColor;
				}
				fillPaint.setColor(color);

				float cursorLength = 5;
				//marker position on the bottom axis
				float positionInPixel = priceAxis.toPixel(underlyingNominal);
				if(!isAtStrike){
					if(rate < 0){
						// Below the range, the distance is capped at 5 so the marker stays within
						// the first unit, whose value range runs from 6 at its left edge to 0 at
						// the start of the range.
						positionInPixel = (float) strikeAxis.toPixel(Math.min(Math.abs(rate), 5));
					}else if(rate > 0){
						//rates above 5 are placed just past the end of the axis
						double shownRate = rate > 5 ? 6.2 : rate;
						positionInPixel = (float)rateAxisRight.toPixel(Math.abs(shownRate));
					}
				}
				// For distances beyond 5 percent, a short dashed stub a quarter unit wide is drawn
				// on the 0.25 line, centered in the outer unit on the side of the rate.
				if(!sign5){
					if(!Double.isNaN(underlyingNominal) && !Double.isNaN(rate)){
						Paint p = ChartUtils.createLinePaint(specialTextColor, false, new DashPathEffect(new float[]{6, 8}, 1));
						int initWidth = unitWidth/4;
						path.reset();
						int centerX = left;
						if(rate < 0){
							centerX = left + unitWidth/2;
						}else if(rate > 0){
							centerX = left + unitWidth*3+unitWidth/2;
						}
						path.moveTo(centerX - initWidth/2, y);
						path.lineTo(centerX + initWidth/2, y);
						c.drawPath(path, p);
					}
				}
				path.reset();
				// A downward triangle whose tip touches the base line at the marker position.
				path.moveTo(positionInPixel - cursorLength, rValue - cursorLength);
				path.lineTo(positionInPixel + cursorLength, rValue - cursorLength);
				path.lineTo(positionInPixel, rValue);
				path.close();
				c.drawPath(path, fillPaint);
				
				path.reset();
				
				// The dashed line and the label box sit above height 1.25, just over the range
				// step at 1.
				float y_temp = rateAxisLeft.toPixel(1.25);
				Paint p = ChartUtils.createLinePaint(color, false, new DashPathEffect(new float[]{4,4}, 1));
				path.moveTo(positionInPixel,rValue);
				path.lineTo(positionInPixel,y_temp);
				c.drawPath(path, p);
				
				textPaint.setTextSize(smallTextSize);
				tip = "";
				// Outside the range, the label combines the distance text with the rate to two
				// decimals, number first when the ENG language check passes and after the text
				// otherwise; inside the range, a fixed string is used.
				if(!isAtStrike){
					tip = LibUiUtils.getString(StringIds.com_talrotia_warrant_chart_strike_distance);
					if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
						tip = StringUtil.formatRoundNumber(rate, 2) + "%" + tip;
					}else{
						tip += StringUtil.formatRoundNumber(rate, 2) + "%";
					}
				}else{
					tip = LibUiUtils.getString(StringIds.com_talrotia_warrant_chart_itr);
				}
				int tipWidth = ChartUtils.strWidth(textPaint, tip);
				int tipHeight = ChartUtils.strHeight(textPaint, tip);
				String rateTip = tip;

				textPaint.setTextSize(textSize);
				textPaint.setStrokeWidth(1*2*LibUiUtils.getResize()*LibUiUtils.scaleFactor);
				tip = StringUtil.formatRoundNumber(underlyingNominal, digit);
				int priceWidth = ChartUtils.strWidth(textPaint, tip);

				// This string is used only to measure the box height; the drawn price uses the
				// rounded form.
				tip = "" + underlyingNominal;
				int recttBottom = 25 + tipHeight + ChartUtils.strHeight(textPaint, tip);
				int recttWidth = 30 + Math.max(priceWidth, tipWidth);
				// Shifts the box center so the box stays at least 5 px inside the plot's left and
				// right edges; the dashed line and triangle already drawn keep the unclamped
				// position.
				if(positionInPixel - recttWidth/2.0f < left + 5){
					positionInPixel = left + 5 + recttWidth/2.0f;
				}
				if(positionInPixel + recttWidth/2.0f > right - 5){
					positionInPixel = (right - 5) - recttWidth/2;
				}
				
				Rect rectt = new Rect();
				rectt.left = (int)(positionInPixel - recttWidth/2.0f);
				rectt.right =(int) (positionInPixel + recttWidth/2.0f);
				rectt.top = (int)(y_temp - recttBottom);
				rectt.bottom = (int)y_temp;
				
				if(rectt.left != rectt.right) {
					c.drawRect(rectt, fillPaint);
				}
				textPaint.setColor(Color.WHITE);
				
				tip = StringUtil.formatRoundNumber(underlyingNominal, digit);
				
				c.drawText(tip, positionInPixel - priceWidth/2.f, y_temp - tipHeight - 15, textPaint);
				
				textPaint.setTextSize(smallTextSize);
				textPaint.setStrokeWidth(1*1*LibUiUtils.getResize()*LibUiUtils.scaleFactor);
				
				// The rate text sits 10 px above the box bottom and the price line tipHeight plus
				// 5 above that; the size is reset afterwards so the next draw starts at textSize.
				c.drawText(rateTip, positionInPixel - tipWidth/2.f, y_temp - 10, textPaint);
				textPaint.setTextSize(textSize);
			}
		}
	}
	
	/**
	 * updateAxes sets bounds, so it must run before the size check; with showAxis false, the
	 * layout from the previous draw is reused.
	 */
	@Override
	public void draw(Canvas canvas) {
		
		//update the axises
		if(showAxis){
			updateAxes(canvas);
		}

        if (bounds.width() <= 0 || bounds.height() <= 0) return;

        // The range mapping is refreshed on every draw because the setters can change the limits
        // between draws.
        priceAxis.setValueRange(lowerLimit, upLimit);

		drawStrikeMarker(canvas);
	}


	/**
	 * Copy of the drawable bounds, taken by updateAxes and checked by draw.
	 */
	Rect bounds;

	/**
	 * The left edge leaves room for the "0.25" label, measured as "0.2 5", and rateAxisLeft stops
	 * two text heights plus 6 px above the bottom to leave a row for the limit prices. Example:
	 * plot left 40, right 300 and rightMargin 50 give unitWidth (300-50-40)/4 = 52, so strikeAxis
	 * covers 40..92, priceAxis 92..196 and rateAxisRight 196..248.
	 */
	private void updateAxes(Canvas canvas) {
		bounds = copyBounds();
		plotter.setPlotCount(1);
		plotter.setLeft(bounds.left + ChartUtils.strWidth(textPaint, "0.2 5"));
		plotter.setRight(bounds.right - 4);

		plotter.setTop(0, bounds.top + 4);
		int n = 6;
		plotter.setBottom(0, bounds.bottom);

		rateAxisLeft.setPixelRange(plotter.bottom(0) - ChartUtils.strHeight(textPaint, "12") * 2 - n, plotter.top(0));
		rateAxisLeft.setValueRange(0.0, 2.0);

		unitWidth = (int)(Math.abs((plotter.left(0) - (plotter.right(0) - rightMargin))/4.0f));
		int x = plotter.left(0);
		priceAxis.setPixelRange(x + unitWidth, x + unitWidth*3);
		strikeAxis.setPixelRange(x, x + unitWidth);
		strikeAxis.setValueRange(6.0, 0.0);
		rateAxisRight.setPixelRange(x + unitWidth*3, x + unitWidth*4);
		rateAxisRight.setValueRange(0.0, 6.0);
	}

	public void setUpLimitPrice(Double upLimitPrice) {
		this.upLimit = upLimitPrice;
	}

	public void setLowerLimtPrice(Double lowerLimtPrice) {
		this.lowerLimit = lowerLimtPrice;
	}

	public void setUnderlyNominal(Double underlyNominal) {
		this.underlyingNominal = underlyNominal;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	/**
	 * With false, drawStrikeMarker uses the rate from setRate as given and skips the marker while
	 * that rate is NaN.
	 */
	public void setNeedCaculate(boolean caculate) {
		this.needCalculate = caculate;
	}

	public boolean isNeedCaculate() {
		return needCalculate;
	}

	/**
	 * Returns to the empty state: NaN prices hide the marker and limit labels until all three
	 * prices are set again, and the rate is then recomputed from them.
	 */
	public void clearData(){
		upLimit = Double.NaN;
		lowerLimit = Double.NaN;
		underlyingNominal = Double.NaN;
		rate = Double.NaN;
		isAtStrike = false;
		needCalculate = true;
	}

	/**
	 * Sets the decimal places for the limit and nominal price labels; the rate label always uses
	 * 2.
	 */
	public void setDigit(int x) {
		this.digit = x;
	}
}
