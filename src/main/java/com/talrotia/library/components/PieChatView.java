/*
 * Draws a ring-shaped pie chart of up to four named values, with optional slice labels and one or
 * two lines of text in the hole. setDataMap sums the values and turns each into a sweep angle and
 * a rounded percent string, held in parallel arrays indexed by map position; the colour lists and
 * the isPop flags use the same index. onMeasure derives the outer and inner radii from the
 * available size. onDraw moves the canvas origin to the centre, then drawData builds one closed
 * path per non-zero slice and drawCenterText fits the centre text into the hole. Data must be set
 * before the next draw, which startDraw or invalidate triggers.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import account.ChartUtils;
import app.resources3.AttrIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PieChatView extends View {
	/**
	 * Returns false, so this listener never consumes a touch.
	 */
	public class PieTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return false;
		}
		
	}
	
   /**
    * Equals Float.MIN_VALUE, the smallest positive float; drawData uses it to test whether a sweep
    * is an exact multiple of 360 degrees.
    */
   public static final float epsilon = 1.4E-45f;//epsilon 為1.4E-45f 不为0.
	public static final int[] defaultColors = new int[] { Color.rgb(210, 26, 112), Color.rgb(255, 202, 222), Color.rgb(200, 240, 250), Color.rgb(23, 121, 192)};
	/**
	 * Size of sliceAngles, percentVals and mCumulativeAngles, and the entry count balancePercents
	 * assumes.
	 */
	private final int sliceCount = 4;
	private Double total = 0.0;
	/**
	 * Slices whose percent is below this value are drawn without a label.
	 */
	private int minPercentShow = 8;
	private LinkedHashMap dataMap = new LinkedHashMap();
	private ArrayList labelColors= new ArrayList();
	private ArrayList dataColors = new ArrayList();
	private Paint slicePaint;
	private Paint labelPaint;
	private float[] sliceAngles = new float[sliceCount];
	private String[] percentVals = new String[sliceCount];
	/**
	 * Per-slice flags by map position: a true entry draws that slice shifted outward by popLength
	 * along its middle angle.
	 */
	boolean[] isPop = new boolean[]{false,false,false,false};
	/**
	 * Inner radius as a fraction of the outer; onMeasure and setmInsideRadius derive insideRadius
	 * from it.
	 */
	private float insideRatio = 0.5f;
	private float centerX, centerY;
	/**
	 * Multiplies each slice's start offset and sweep in drawData; labels are drawn only while it
	 * is exactly 1.
	 */
	private float sweepScale = 1f;
	private boolean animateOnce = false;
	/**
	 * Start angle of the first slice; 270 degrees points straight up, since canvas angles run
	 * clockwise from the positive x axis.
	 */
	float startAngle = 270f;
	/**
	 * Gap between adjacent slices as an arc length in pixels; updateSlices sets it to 0 when at
	 * most one value is non-zero.
	 */
	private float sliceSpace = 3.0f;
	
	private boolean needsRedraw = true;
	private float outsideRadius, insideRadius;
	/**
	 * Outward shift of popped slices, also reserved on each side when measuring; stays 0 until
	 * setOnClickInterface gets a non-null argument.
	 */
	private float popLength = 0;
	RectF  popOuterBounds = new RectF ();      
	RectF  popInnerBounds = new RectF ();
	RectF innerBounds = new RectF();
	RectF outerBounds = new RectF();
	/**
	 * Scratch map that drawData refills from dataMap on each draw and then iterates.
	 */
	Map dataCopy = new LinkedHashMap();
	private boolean needLabel;//control display label
	private int centerTextSize = 13,centerTextSize2 = 15;
	private int centerTextColor,centerTextColor2;
	private int labelSize = 11;private int valueSize = 14;
	private String centerText;private String centerText2;
	
	private int emptyColor =Color.rgb(137,145,152);

	public PieChatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
		
	}
	
	public PieChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int[] colors=QuoteUtils.getPieChartColors();
		// Theme attributes come from LibUiUtils.currentActivity; index 0 feeds both centre colours
		// and indexes 5 to 8 the four label colours, in slice order.
		TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] {
				AttrIds.com_talrotia_txt01,
				AttrIds.com_talrotia_sell_bg1,
				AttrIds.com_talrotia_sell_bg2,
				AttrIds.com_talrotia_buy_bg2,
				AttrIds.com_talrotia_buy_bg1,
				AttrIds.com_talrotia_pie_part_text1,
				AttrIds.com_talrotia_pie_part_text2,
				AttrIds.com_talrotia_pie_part_text3,
				AttrIds.com_talrotia_pie_part_text4});
		centerTextColor = a.getColor(0, -1);
		centerTextColor2 = a.getColor(0, -1);
		for(int color:colors)
		{
		dataColors.add(color);
		}
		labelColors.add(a.getColor(5,-1));
		labelColors.add(a.getColor(6, -1));
		labelColors.add(a.getColor(7, -1));
		labelColors.add(a.getColor(8, -1));
		
		a.recycle();
		
		
		slicePaint = new Paint();
		labelPaint = new Paint();
		centerPaint =new Paint();
		
		slicePaint.setAntiAlias(true);
		slicePaint.setStyle(Paint.Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setAntiAlias(true);
		centerPaint.setStyle(Paint.Style.FILL);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		// Sizes are stored pre-scaled by scaleFactor and getResize; the size setters below scale
		// the same way.
		labelSize = (int) (labelSize*LibUiUtils.scaleFactor*LibUiUtils.getResize());
		valueSize= (int) (valueSize*LibUiUtils.scaleFactor*LibUiUtils.getResize());
		centerTextSize = (int) (centerTextSize*LibUiUtils.scaleFactor*LibUiUtils.getResize());
		centerTextSize2 = (int) (centerTextSize2*LibUiUtils.scaleFactor*LibUiUtils.getResize());
		// Starting radii only; onMeasure replaces both once the view is measured.
		outsideRadius = LibUiUtils.scaleFactor*200.0f*LibUiUtils.getResize();
		insideRadius = outsideRadius/2;
		setOnTouchListener(new PieTouchListener());

	}




	/**
	 * Fills sliceAngles, percentVals and mCumulativeAngles in map order, and needs total to
	 * already hold the sum of the map's values. Each slice gets value/total*360 degrees, except
	 * the last, which gets 360 minus the earlier sweeps so they add to exactly 360; values 1, 1, 1
	 * give 120, 120 and 360-240 = 120.
	 */
	private void updateSlices(LinkedHashMap map) {
		int dataSize = map.size();
		int count = 0;
		int index = 0;
		float beforeAngle = 0.0F;
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			
			String name = (String) iterator.next();
			Double value = (Double) map.get(name);
			// Counts non-zero values; with at most one, no gap is drawn, so a lone slice closes
			// into a full ring.
			if(value!=0.0)count++;
			if(index==dataSize-1)
			{
				sliceAngles[index] = 360.0f-beforeAngle;
			}
			else
			{
				sliceAngles[index] = (float)((value/total)*360.0);
			}
			percentVals[index] =StringUtil.formateChg((value/total)*100.0,0,false);
			if(index==0)
			{
				mCumulativeAngles[index] = sliceAngles[index];
			}else mCumulativeAngles[index] = mCumulativeAngles[index-1]+sliceAngles[index];
			beforeAngle+=sliceAngles[index];
			index++;
		}
		if(count<=1)sliceSpace = 0.0f; else sliceSpace =3.0f;
		balancePercents();
	}
	//be sure that the percents add to 100
	private void balancePercents() {
		// Picks the last of the four entries whose percent parses to non-zero (checking index 3,
		// then 2, then 1, else 0) and overwrites it with 100 minus the sum of the entries before
		// it, absorbing rounding; for 33, 33, 33, 0 the index is 2 and it becomes 100-66 = 34.
		int length = percentVals.length;
		int index = length-1;
		if(StringUtil.parseToInt(percentVals[index])==0)
		{
			index = length-2;
			if(StringUtil.parseToInt(percentVals[index])==0)
			{
				index = length-3;
				if(StringUtil.parseToInt(percentVals[index])==0)
				{
					index = length-4;
				}
			}
		}
		int total =0;
		for(int i = 0;i<index; i++)
		{
		total+=StringUtil.parseToInt(percentVals[i]);
		}
		percentVals[index] = StringUtil.formateChg(100-total,0,false);
	}
	
	/**
	 * Draws centerText, plus centerText2 below it when both are non-empty, at the translated
	 * origin. The else branch belongs to the inner test, so an empty centerText draws nothing and
	 * an empty centerText2 draws centerText alone. Each loop decrements before measuring, so text
	 * is drawn at least one unit below its set size and keeps shrinking until it fits the hole's
	 * diameter minus a margin or the size reaches zero.
	 */
	private void drawCenterText(Canvas canvas) 
	{ 
		if(!StringUtil.isEmpty(centerText))
		if(!StringUtil.isEmpty(centerText2))
		{
			float textSize = centerTextSize;
			do 
			{ 
				textSize--;
				if (textSize <= 0.0f) 
					break; 
				centerPaint.setTextSize(textSize); 
				} 
			while (ChartUtils.strWidth(centerPaint,centerText)>insideRadius*2-outsideRadius*0.02f*LibUiUtils.getResize()*LibUiUtils.scaleFactor);
			centerPaint.setColor(centerTextColor);
			// The first line sits just above the centre: its baseline is raised by 2% of the outer
			// radius, scaled.
			canvas.drawText(centerText, 0,-outsideRadius*0.02f*LibUiUtils.getResize()*LibUiUtils.scaleFactor, centerPaint);
			float height = PieChatView.calcTextHeight(centerPaint, "Q");
			// The second line's baseline lies one "Q" height plus 5 scaled pixels below the
			// centre.
			float y = height+5*LibUiUtils.getResize()*LibUiUtils.scaleFactor;
			centerPaint.setColor(centerTextColor2);
			float textSize2 = centerTextSize2;
			do 
			{ 
				textSize2--;
				if (textSize2 <= 0.0f) 
					break; 
				centerPaint.setTextSize(textSize2); 
				} 
			while (ChartUtils.strWidth(centerPaint,centerText2)>insideRadius*2-6*LibUiUtils.getResize()*LibUiUtils.scaleFactor);
			canvas.drawText(centerText2, 0,y, centerPaint);
		}
		else
		{
			float s = centerTextSize;
			centerPaint.setTextSize(centerTextSize);
			do 
			{ 
				s--;
				if (s <= 0.0f) 
					break; 

				centerPaint.setTextSize(s); 

				} 
			while (ChartUtils.strWidth(centerPaint,centerText)>insideRadius*2-(4*LibUiUtils.getResize()*LibUiUtils.scaleFactor));
			float height = PieChatView.calcTextHeight(centerPaint, "Q");
			
			centerPaint.setColor(centerTextColor);
			
			// A baseline at half the text height puts the single line's glyphs roughly centred on
			// the origin.
			canvas.drawText(centerText, 0,height/2.0f, centerPaint);
		}
}
	/**
	 * Height of the bounding box of str's glyphs at the paint's current size, in whole pixels
	 * since Rect holds ints.
	 */
	public static int calcTextHeight(Paint paint, String str){
		Rect rect = new Rect();
		rect.set(0, 0, 0, 0);
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.height();
	} 
	/**
	 * Places the label at the ring's middle radius along currentAngle, pushed out by popLength for
	 * popped slices. With insideRatio 0.5, pos is 0.75, so on a 200 px outer radius the label
	 * centre sits 150 px from the origin.
	 */
	private void drawLabel(Canvas canvas, float currentAngle, String labelName, String labelValue, float popAngle, boolean ispop) {	
		// Reset on each call because drawing the value text leaves the paint at valueSize.
		labelPaint.setTextSize(labelSize);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		
		float txtHeight = PieChatView.calcTextHeight(labelPaint, "Q")+4*LibUiUtils.getResize()*LibUiUtils.scaleFactor;
		float pos = insideRatio+(1f-insideRatio)/2f;//the center of inner && outter
		float cosCurrentAngle = (float) Math.cos(currentAngle*0.017453292F);
		float sinCurrentAngle = (float) Math.sin(currentAngle*0.017453292F);
		float x ;
		float y;
		if(ispop)
		{
			x = (outsideRadius * pos + popLength) * cosCurrentAngle;
			y = (outsideRadius * pos + popLength) * sinCurrentAngle;
		}
		else
		{
			x = outsideRadius * pos  * cosCurrentAngle;
			y = outsideRadius * pos  * sinCurrentAngle;
		}
		//text + value
		if(needLabel)
		{
			// With names on, the name and the percent stack one text line apart; otherwise the
			// percent alone is lowered half a line to centre it on the point.
			canvas.drawText(labelName, x, y, labelPaint);
			labelPaint.setTextSize(valueSize);
			canvas.drawText(labelValue, x, y + txtHeight, labelPaint);
		}else canvas.drawText(labelValue, x, y + txtHeight/2, labelPaint);
	}
	
	/**
	 * Sums the values in key order; each value must be a non-null Double, since each is unboxed
	 * for the addition.
	 */
	private Double sumValues(Map map) {
		Double overal = 0.0D;
		Iterator iterator = map.keySet().iterator();

		while (iterator.hasNext()) {

			String name = (String) iterator.next();
			Double value = (Double) map.get(name);

			overal += value;
		}

		return overal;
	}

	/**
	 * Uses an exact size as given; otherwise requests the full diameter plus padding and pop room
	 * on both sides, capped by an AT_MOST limit. It then refits the radii to the measured size: at
	 * 400 by 300 with no padding or pop, outsideRadius becomes 150 and, with insideRatio 0.5,
	 * insideRadius 75.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		float caculateWidth,caculateHeight;
		if (widthMode == MeasureSpec.EXACTLY) {
			caculateWidth = widthSize;
		} else {
			 caculateWidth = getPaddingLeft() + getPaddingRight()+ popLength*2 + outsideRadius * 2;
			if (widthMode == MeasureSpec.AT_MOST) {
				caculateWidth = Math.min( caculateWidth, widthSize);
			}
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			caculateHeight = heightSize;
		} else {
			caculateHeight =  getPaddingTop() + getPaddingBottom() + popLength*2 + outsideRadius * 2;
			if (heightMode == MeasureSpec.AT_MOST) {
				caculateHeight = Math.min( caculateHeight, heightSize);
			}
		}

		setMeasuredDimension( (int) caculateWidth,(int)caculateHeight);
		float min =Math.min(  caculateWidth-getPaddingLeft() - getPaddingRight()- popLength*2,caculateHeight- getPaddingTop() - getPaddingBottom()- popLength*2)*1.0f/2.0f;
		// Truncated to whole pixels; this overwrites any radius set through setmOutsideRadius or
		// setmInsideRadius on each measure.
		outsideRadius = (int)min;
		insideRadius = outsideRadius * insideRatio;
		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre of the padded content area, using integer division; everything after the
		// translate draws relative to it.
		centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
		centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
		
		canvas.translate(centerX, centerY);
		drawData(canvas);
		drawCenterText(canvas);
	}

	/**
	 * Builds and fills one closed ring-segment path per non-zero slice, walking dataCopy in step
	 * with sliceAngles, percentVals, dataColors, labelColors and isPop by index. With no entries
	 * or a zero total it draws a single ring in emptyColor instead and returns.
	 */
	protected void drawData(final Canvas canvas) {
		float currentStartAngle = (startAngle)%360;
		float[] sliceAngles = this.sliceAngles;
		float outsideRadius = this.outsideRadius;
		float insideRadius = this.insideRadius;
		Path p = new Path(); 
		dataCopy.clear();
		dataCopy.putAll(dataMap);
		Iterator iterator = dataCopy.entrySet().iterator();
		
        // Outer circle clockwise, inner counter-clockwise: under the default winding fill the
        // opposite directions cancel inside, leaving the hole unfilled.
        if(dataMap.size()==0||total.doubleValue()==0.0)
        {
        	p.addCircle(0,0,outsideRadius,Path.Direction.CW);
	        p.addCircle(0,0,insideRadius,Path.Direction.CCW);
	        p.close();
	        slicePaint.setColor(emptyColor);
	        canvas.drawPath(p, slicePaint);
	        return;
        }
		float currentAngle = currentStartAngle%360f;
		int index = 0;
		float totalAngle =0.0f;
		float targetRatio = sweepScale;
		// slice gap converted from arc length to degrees on each ring
		float len = sliceSpace/(outsideRadius*0.017453292F);
		// The same gap in degrees on the inner ring, larger because the radius is smaller: 3 px is
		// about 1.72 degrees at radius 100 against 0.86 at radius 200, so the gap keeps one pixel
		// width on both rings.
		float innerLen = sliceSpace/(insideRadius*0.017453292F);
		while (iterator.hasNext()) {
			String name = (String) ((Map.Entry) iterator.next()).getKey();
			Float value = sliceAngles[index];
			// Zero slices are skipped but still advance index, so colours, labels and pop flags
			// stay bound to map position.
			if(value==0.0f)
			{
				index++;
				continue;
			}
			// Middle angle of the slice, used for the pop direction and the label position.
			float angle = (value/2f + currentAngle)%360f;
			slicePaint.setColor(((Integer) dataColors.get(index)).intValue());
			
			// The outer arc starts half a gap after the slice start and sweeps the slice minus a
			// full gap, so each neighbour gives up half; a slice narrower than the gap is clamped
			// to zero sweep.
			float x0 = startAngle+(totalAngle+len/2)*targetRatio;
			float x1 = (value-len)*targetRatio;
			if(x1<0.0f)
			{
				x1=0.0f;
			}
			float y0 = startAngle+(totalAngle+innerLen/2)*targetRatio;
			float y1 = (value-innerLen)*targetRatio;
			if(y1<0.0f)
			{
				y1=0.0f;
			}
			// the inner arc is drawn backwards from its end angle
			float y2 = y0+y1;
			// The path is reused: the outer arc runs clockwise from x0, a line drops to the inner
			// arc's end y2, the inner arc runs back counter-clockwise by y1, and close joins it to
			// the start.
			p.reset();
			if(isPop[index])
			{
				// Offsets the whole slice centre by popLength along its middle angle.
				float popX = popLength*(float)Math.cos(angle*0.017453292F);
				float popY = popLength*(float)Math.sin(angle*0.017453292F);
				popOuterBounds.set(popX -outsideRadius, popY -outsideRadius, popX +outsideRadius ,popY +outsideRadius);
				float sx = (float)Math.cos(x0*0.017453292F)*outsideRadius+popX;
				float sy = (float)Math.sin(x0*0.017453292F)*outsideRadius+popY;
				// A lone non-zero slice spanning 360 degrees with no gap lands here; arcTo treats
				// the sweep modulo 360, so the ring is built from two opposite-direction circles
				// instead.
				if(x1>= 360.0f && x1%360.0f <= epsilon)
				p.addCircle(popX,popY,outsideRadius,Path.Direction.CW);
				else
				{
				p.moveTo(sx, sy); 
				p.arcTo(popOuterBounds,x0,x1); 
				}

				popInnerBounds.set(popX - insideRadius, popY - insideRadius, popX +insideRadius, popY  +insideRadius);
				if(x1>= 360.0f && x1%360.0f <= epsilon)
				p.addCircle(popX,popY,insideRadius,Path.Direction.CCW);
				else
				{
				p.lineTo(popX+(float)Math.cos(y2*0.017453292F)*insideRadius, popY+(float)Math.sin(y2*0.017453292F)*insideRadius);
				p.arcTo(popInnerBounds,y2,-y1);
				}
			}else
			{
				outerBounds.set(0 - outsideRadius, 0 - outsideRadius, 0 + outsideRadius, 0 + outsideRadius);
				float sx = (float)Math.cos(x0*0.017453292F)*outsideRadius;
				float sy = (float)Math.sin(x0*0.017453292F)*outsideRadius;
				if(x1>= 360.0f && x1%360.0f <= epsilon)
				p.addCircle(0,0,outsideRadius,Path.Direction.CW);
				else
				{
				p.moveTo(sx, sy); 
				p.arcTo(outerBounds,x0,x1);
				}

				innerBounds.set(0 - insideRadius, 0 - insideRadius, 0 +insideRadius, 0  +insideRadius);
				if(x1>= 360.0f && x1%360.0f <= epsilon)
				p.addCircle(0,0,insideRadius,Path.Direction.CCW);
				else
				{
				p.lineTo((float)Math.cos(y2*0.017453292F)*insideRadius, (float)Math.sin(y2*0.017453292F)*insideRadius);
				p.arcTo(innerBounds,y2,-y1);
				}
			}
			p.close();
			canvas.drawPath(p, slicePaint);
			// Labels appear only at full sweep scale and for slices whose percent reaches
			// minPercentShow; with the default 8, a 7% slice stays unlabelled.
			if(targetRatio==1f&&StringUtil.parseFloat(percentVals[index])>=minPercentShow)
	        {
	        labelPaint.setColor(((Integer)this.labelColors.get(index)).intValue());
	        drawLabel(canvas, angle, name, percentVals[index]+"%", angle, isPop[index]);
	        }
			
			totalAngle+=value;
			currentAngle+=value;
			index++;
			
			
		}
		
	}
	
	public  interface OnClickInterface
	{
	}
	private Paint centerPaint;
	/**
	 * Running end angle of each slice measured from the first slice's start, filled by
	 * updateSlices.
	 */
	private float[] mCumulativeAngles = new float[sliceCount];
	
	/**
	 * Empties the data but keeps total and the slice arrays; the next draw finds an empty map and
	 * shows the empty ring.
	 */
	public void clear() {
		dataMap.clear();
		invalidate();
	}

	/**
	 * Returns the list object itself, so changes to it reach later draws.
	 */
	public ArrayList<Integer> getDataColors() {
		return dataColors;
	}


	public int getMinPercentShowData() {
		return minPercentShow;
	}

	

	/**
	 * Returns the array itself; entries are the rounded percent strings after balancing.
	 */
	public String[] getPercentVals() {
		return percentVals;
	}

	public float getPopLenght() {
		return popLength;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public float getmOutsideRadius() {
		return outsideRadius;
	}
	public void setAnimateOnce(boolean animateOnce) {
		this.animateOnce = animateOnce;
	}
	public void setCenterText(String centerText) {	
		this.centerText = centerText;
	}
	public void setCenterText2(String centerText2) {
		// Takes the first number in the text, optional minus and decimals included; if its
		// magnitude is 1000 or more, that text is replaced in the string by
		// StringUtil.formatRoundNumber with 0 as the second argument, while smaller numbers stay
		// as given.
		Pattern p = Pattern.compile("[-]?\\d+\\.?\\d*");
		Matcher m = p.matcher(centerText2);
		if (m.find()) 
		{
			String group = m.group();
			double price = StringUtil.parseDouble(group);
			if(Math.abs(price) >= 1000)
			{
				centerText2 = centerText2.replaceAll(group, StringUtil.formatRoundNumber(price, 0));			
			}
		}
		this.centerText2 = centerText2;
	}

	

	public void setCenterTextColor(int centerTextColor) {
		this.centerTextColor = centerTextColor;
	}
	
	public void setCenterTextColor2(int centerTextColor2) {
		this.centerTextColor2 = centerTextColor2;
	}

	public void setCenterTextSize(int centerTextSize) {
		this.centerTextSize = (int) (centerTextSize*LibUiUtils.scaleFactor*LibUiUtils.getResize());
	}
	
	public void setCenterTextSize2(int centerTextSize2) {
		this.centerTextSize2 = (int) (centerTextSize2*LibUiUtils.scaleFactor*LibUiUtils.getResize());
	}

	public void setDataColors(ArrayList<Integer> dataColors) {
		this.dataColors = dataColors;
	}

	/**
	 * Sums the values before updateSlices because the slice angles divide by total. Nothing is
	 * invalidated here; call startDraw or invalidate to show the data.
	 */
	public void setDataMap(LinkedHashMap<String, Double> dataMap) {
		this.needsRedraw = !this.animateOnce || this.dataMap.size() == 0;
		this.dataMap = dataMap;
		this.total = this.sumValues(this.dataMap);
		this.updateSlices(this.dataMap); //while dataMap be Changed the display percent will be auto recalculated
	}

	/**
	 * Indexed by map position like the slices, so it needs an entry for each slice drawn.
	 */
	public void setIsPop(boolean[] isPop) {
		this.isPop = isPop;
		this.invalidate();//When the boolean value is changed, the display should be updated
	}

	public void setMinPercentShowData(int minPercentShow) {
		this.minPercentShow = minPercentShow;
	}

	public void setNeedLabel(boolean needLabel) {
		this.needLabel = needLabel;
	}

	/**
	 * A non-null argument sets an 8-unit scaled pop offset, which also widens the measured size;
	 * null leaves the offset unchanged.
	 */
	public void setOnClickInterface(OnClickInterface onClick) {
		if(onClick != null)
		{
			popLength = 8*LibUiUtils.scaleFactor*LibUiUtils.getResize();
		}
	}
	public void setPopLenght(float popLength) {
	}

	public void setTextLabelSize(int labelSize) {
		this.labelSize =  (int) (labelSize*LibUiUtils.scaleFactor*LibUiUtils.getResize());
	}

	public void setTextValueSize(int valueSize) {
		this.valueSize =(int) (valueSize*LibUiUtils.scaleFactor*LibUiUtils.getResize());
	}

	/**
	 * Takes the inner radius as a fraction of the outer one, not as a length.
	 */
	public void setmInsideRadius(float mInsideRadius) {
		this.insideRadius =outsideRadius*mInsideRadius;
		this.insideRatio = mInsideRadius;
	}

	/**
	 * Scaled like the text sizes; the next onMeasure replaces it from the measured size.
	 */
	public void setmOutsideRadius(int mOutsideRadius) {
		this.outsideRadius = mOutsideRadius*LibUiUtils.scaleFactor*LibUiUtils.getResize();
	}
	/**
	 * Redraws only when both the map and the colour list are non-null.
	 */
	public void startDraw(int durationMillis) {
		if((this.dataMap == null) || (this.dataColors == null)) {
			return;
		}
		this.invalidate();
	}
	
}
