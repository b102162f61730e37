/*
 * Builds chart drawers for technical indicators and for the price series, and draws them onto an
 * Android Canvas through the shared ChartUtils helpers. createTiDrawer chooses a concrete
 * IndicatorDrawer from the runtime type of the parameter, and setTiColor and setDrawerColor copy
 * colors from a ChartColorStyle onto that drawer's fields. Every drawer reads the shared times,
 * series, bounds and paint fields. config widens a value range in place, draw renders the series
 * for an index pair, and drawInfo prints a row of colored value labels for one data index. The MA,
 * MACD and stochastic drawers shrink the text paint to fit the row and restore its size
 * afterwards.
 */
package app.chart3;

import static account.ChartUtils.drawHillSerie;
import static account.ChartUtils.drawItemSerie;
import static account.ChartUtils.drawTrimHeadLineSerie;
import static account.ChartUtils.findRange;
import static account.ChartUtils.getHalfPixelW;
import static account.ChartUtils.strHeight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.KDJParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;

import account.ChartUtils;
import account.ChartUtils.BarSerieDrawer;
import account.ChartUtils.LinearMapper;
import account.ChartUtils.OhlcSerieDrawer;
import account.ChartUtils.PixelMapper;
import account.ChartUtils.SerieDrawer;
import account.ChartUtils.SerieValues;
import app.chart2.TiParameterUtil;
import app.resources.StringIds;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * chart3 drawer
 */
public abstract class TiDrawer {

	/**
	 * List of times or time labels.
	 */
	public List times;
	/**
	 * List of value series.
	 */
	public List[] series;
	/**
	 * Bounds of the drawer.
	 */
	public Rect bounds = new Rect();

	/**
	 * Line paint shared by all series of one drawer; subclasses set its color just before each
	 * series, so it keeps the color of whichever series was drawn last. createTiDrawer assigns it
	 * for indicator drawers, and PriceDrawer creates its own in its constructor.
	 */
	Paint paint;

	/**
	 * Creates a new instance of TI drawer with the given technical indicator parameter.
	 * 
	 * @param param	the technical indicator parameter
	 * @param paint	the paint to draw the technical indicator
	 * @return the TI drawer
	 */
	public static IndicatorDrawer createTiDrawer(TiParameter param, Paint paint, Paint textPaint) {
		// The instanceof checks run in order and the first match wins. A parameter of none of
		// these types leaves drawer null when the paint lines below are reached.
		IndicatorDrawer drawer = null;
		if (param instanceof MaParameter) {
			drawer = new MaDrawer();
			drawer.parameter = (MaParameter) param;
		} else if (param instanceof SarParameter) {
			drawer = new SarDrawer();
			drawer.parameter = (SarParameter) param;
		} else if (param instanceof BBollParameter) {
			drawer = new BollDrawer();
			drawer.parameter = (BBollParameter) param;
		} else if (param instanceof VolParameter) {
			drawer = new VolDrawer();
			drawer.parameter = (VolParameter) param;
			// Volume and OBV show grouped whole numbers, so 1234567.8 prints as "1,234,568". MACD
			// shows five decimals. Every other drawer keeps IndicatorDrawer.defaultFormat with
			// three decimals.
			drawer.format = new DecimalFormat("#,###");
		} else if (param instanceof DmiParameter) {
			drawer = new DmiDrawer();
			drawer.parameter = (DmiParameter) param;
		} else if (param instanceof MacdParameter) {
			drawer = new MacdDrawer();
			drawer.parameter = (MacdParameter) param;
			drawer.format = new DecimalFormat("0.00000");
		} else if (param instanceof RocParameter) {
			drawer = new RocDrawer();
			drawer.parameter = (RocParameter) param;
		} else if (param instanceof SriParameter) {
			drawer = new RsiDrawer();
			drawer.parameter = (SriParameter) param;
		} else if (param instanceof ObvParameter) {
			drawer = new ObvDrawer();
			drawer.parameter = (ObvParameter) param;
			drawer.format = new DecimalFormat("#,###");
		} else if (param instanceof StcParameter) {
			StcParameter stc = (StcParameter) param;
			// A type of exactly 1 selects StcDrawer; any other type value selects SlowStcDrawer.
			// Both receive the same StcParameter.
			if (1 == stc.getType()) {
				drawer = new StcDrawer();
				drawer.parameter = stc;
			} else {
				drawer = new SlowStcDrawer();
				drawer.parameter = stc;
			}
		} else if (param instanceof WillianParameter) {
			drawer = new WillianDrawer();
			drawer.parameter = (WillianParameter) param;
		} else if (param instanceof KDJParameter) {
			drawer = new KdjDrawer();
			drawer.parameter = (KDJParameter) param;
		}
		// A supplied paint replaces the drawer's paint. With no supplied paint, a black line paint
		// is created only when the drawer has none yet.
		if (paint != null) {
			drawer.paint = paint;
		} else {
			if (drawer.paint == null) {
				drawer.paint = ChartUtils.createLinePaint(Color.BLACK, true, null);
			}
		}
		// Assigned even when null. Every drawInfo measures and draws with this paint, so callers
		// of drawInfo need a non-null textPaint here.
		drawer.textPaint = textPaint;
		return drawer;
	}

	/**
	 * Sets the drawers' color based on color style.
	 * 
	 * @param drawer	the price drawer
	 * @param colors	the color style
	 */
	public static void setDrawerColor(PriceDrawer drawer, ChartColorStyle colors) {
		// The candle renderer takes the up color on its linePaint and the down color on its
		// downPaint. The OHLC renderer and styles 1 and 2 use the plain line color.
		PriceDrawer.getCandleRenderer(drawer).linePaint.setColor(colors.candleUp);
		PriceDrawer.getCandleRenderer(drawer).downPaint.setColor(colors.candleDown);
		drawer.linePaint.setColor(colors.splineOrOhlc);
		drawer.lineColor = colors.splineOrOhlc;
		drawer.hillColor = colors.stock6;
		// stock7 is split into its channels and rebuilt with alpha 191, about 75% opaque
		// (191/255). It is passed twice, so both entries given to createHillG are the same color.
		// PriceDrawer.draw later casts fill to a Drawable.
		int red = Color.red(colors.stock7);
		int green = Color.green(colors.stock7);
		int blue = Color.blue(colors.stock7);
		drawer.fill = ChartUtils.createHillG(new int[] { Color.argb(191, red, green, blue), Color.argb(191, red, green, blue) });
	}

	/**
	 * Sets the TI drawers' color based on color style.
	 * 
	 * @param drawer	the TI drawer
	 * @param colors	the color style
	 */
	public static void setTiColor(TiDrawer drawer, ChartColorStyle colors) {
		// A null style returns at once and leaves every color on the drawer unchanged.
		if (null == colors) {
			return;
		}
		// Only the first four MA colors come from the style. The fifth line keeps its default
		// Color.YELLOW.
		if (drawer instanceof MaDrawer) {
			MaDrawer maDrawer = (MaDrawer) drawer;
			maDrawer.colors[0] = colors.ma1;
			maDrawer.colors[1] = colors.ma2;
			maDrawer.colors[2] = colors.ma3;
			maDrawer.colors[3] = colors.ma4;
		} else if (drawer instanceof SarDrawer) {
			SarDrawer sarDrawer = (SarDrawer) drawer;
			sarDrawer.dotPaint.setColor(colors.sar);
		} else if (drawer instanceof BollDrawer) {
			BollDrawer bollDrawer = (BollDrawer) drawer;
			bollDrawer.bandColor = colors.bbUpDown;
			bollDrawer.midColor = colors.bbMiddle;
		} else if (drawer instanceof VolDrawer) {
			// In VolDrawer, downColor (from volFlat) colors the volume label text, and upColor
			// (from volSma) colors the SMA line and its label. The bar colors are set on the bar
			// renderer's own up and down paints.
			VolDrawer volDrawer = (VolDrawer) drawer;
			volDrawer.downColor = colors.volFlat;
			volDrawer.upColor = colors.volSma;
			volDrawer.barRenderer.upPaint.setColor(colors.volUp);
			volDrawer.barRenderer.downPaint.setColor(colors.volDown);
		} else if (drawer instanceof DmiDrawer) {
			DmiDrawer dmiDrawer = (DmiDrawer) drawer;
			dmiDrawer.plusDiColor = colors.dmiP;
			dmiDrawer.minusDiColor = colors.dmiN;
			dmiDrawer.adxColor = colors.dmiAdx;
			dmiDrawer.adxrColor = colors.dmiAdxr;
		} else if (drawer instanceof MacdDrawer) {
			MacdDrawer macdDrawer = (MacdDrawer) drawer;
			macdDrawer.lineColors[0] = colors.macd1;
			macdDrawer.lineColors[1] = colors.macd2;
			macdDrawer.lineColors[2] = colors.macdDiff;
			macdDrawer.zeroLineColor = colors.zeroLine;
			macdDrawer.positivePaint.setColor(colors.macdAboveDiff);
			macdDrawer.negativePaint.setColor(colors.macdBelowDiff);
		} else if (drawer instanceof RocDrawer) {
			RocDrawer rocDrawer = (RocDrawer) drawer;
			rocDrawer.lineColor = colors.roc;
			rocDrawer.zeroLineColor = colors.zeroLine;
		} else if (drawer instanceof RsiDrawer) {
			RsiDrawer rsiDrawer = (RsiDrawer) drawer;
			rsiDrawer.rsiColor = colors.rsi;
			rsiDrawer.smaColor = colors.rsiSma;
		} else if (drawer instanceof ObvDrawer) {
			ObvDrawer obvDrawer = (ObvDrawer) drawer;
			obvDrawer.lineColor = colors.obv;
		} else if (drawer instanceof StcDrawer) {
			StcDrawer stcDrawer = (StcDrawer) drawer;
			stcDrawer.kColor = colors.stcK;
			stcDrawer.dColor = colors.stcD;
		} else if (drawer instanceof SlowStcDrawer) {
			SlowStcDrawer stcDrawer = (SlowStcDrawer) drawer;
			stcDrawer.kColor = colors.stclK;
			stcDrawer.dColor = colors.stclD;
		} else if (drawer instanceof WillianDrawer) {
			WillianDrawer willDrawer = (WillianDrawer) drawer;
			willDrawer.willColor = colors.will;
			willDrawer.smaColor = colors.willSma;
		} else if (drawer instanceof KdjDrawer) {
			KdjDrawer kdjDrawer = (KdjDrawer) drawer;
			kdjDrawer.lineColors[0] = colors.kdjK;
			kdjDrawer.lineColors[1] = colors.kdjD;
			kdjDrawer.lineColors[2] = colors.kdjJ;
		}
	}

	/**
	 * Returns the total width of the info texts, with the given space between them.
	 */
	public int getCurrentInfoWidth(List<String> infos, int space, Paint paint){
		// Sums each text's measured width and adds the space between neighbors but not after the
		// last. For example, widths 40, 55 and 30 with space 15 give 40+15+55+15+30 = 155. An
		// empty list returns 0.
		int totalTextwidth = 0;
		for (int i = 0; i < infos.size(); i++) {
			totalTextwidth += ChartUtils.strWidth(paint, infos.get(i));
			if (i != infos.size() - 1)
				totalTextwidth += space;
		}
		return totalTextwidth;
	}

	/**
	 * Shrinks the paint's text size until the info texts fit within the given width.
	 */
	public void resizeInfoPaint(List<String> infos, int maxWidth, int space, Paint paint) {
		// Drops the text size one unit at a time and re-measures after each step; it stops once
		// the total width is below maxWidth, so an equal width still shrinks once more, or once
		// the text size reaches 1.
		while (getCurrentInfoWidth(infos, space, paint) >= maxWidth && paint.getTextSize() > 1) {
			// Changes the caller's paint in place. Every caller saves getTextSize first and sets
			// it back after drawing, so the shrink does not build up across calls.
			paint.setTextSize(paint.getTextSize() - 1);
		}
	}

	/**
	 * index is the same pair that config hands to findRange as index[0] and index[1]. Subclasses
	 * pass it unchanged to the ChartUtils series helpers. Each override returns without drawing
	 * when series is null.
	 */
	public abstract void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index);

	/**
	 * Drawer that extends the value range by its series' values.
	 */
	public static abstract class RangeDrawer extends TiDrawer {

		/**
		 * findRange is called for each series with the same valueRange array, so the array ends up
		 * covering the combined range of every series. VolDrawer treats a NaN lower bound after
		 * this call as "no values found".
		 */
		public void config(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index, double[] valueRange) {
			if (series != null) {
				for (int i = 0; i < series.length; i++) {
					findRange(index[0], index[1], series[i], valueRange);
				}
			}
		}
	}

	/**
	 * Drawer to draw TI values.
	 */
	public static abstract class IndicatorDrawer extends RangeDrawer {

		/**
		 * One static instance shared by every drawer that does not get its own format in
		 * createTiDrawer. It renders three decimals, so 12.3456 prints as "12.346".
		 */
		static NumberFormat defaultFormat = new DecimalFormat("0.000");
		public Paint textPaint;

		public TiParameter parameter;
		public NumberFormat format = defaultFormat;

		/**
		 * When true, only the MA, SAR and Bollinger labels format values through
		 * LibUiUtils.formatUsPriceD instead of format. The other drawers ignore this flag.
		 */
		public boolean useUsPrice = false;

		/**
		 * Implementations place the text baseline at the given y plus the measured height of "j"
		 * plus 2 px. Labels are laid out left to right from startX with a 15 px gap. Each returns
		 * the x just past the last gap, or startX unchanged when series is null, so several
		 * drawers can chain on one row.
		 */
		public abstract float drawInfo(Canvas canvas, int index, float startX, float baseY);
	}

	/**
	 * Drawer to draw price.
	 */
	public static class PriceDrawer extends RangeDrawer {

		/**
		 * Style 0 draws candles, 1 draws OHLC bars, 2 draws a close line, and 3 draws a filled
		 * hill. Any other value draws nothing.
		 */
		public int style;
		public int lineColor;
		public int hillColor;

		/**
		 * Used only by the OHLC bar renderer below. setDrawerColor recolors it.
		 */
		public Paint linePaint = ChartUtils.createLinePaint(Color.CYAN, false, null);

		private OhlcSerieDrawer candleRenderer = new OhlcSerieDrawer();

		private SerieDrawer ohlcRenderer = new SerieDrawer() {

			// The four-slot buffer is reused for every item instead of being allocated per bar.
			// halfWidth is set in prepareDraw and read in draw.
			float[] pixels = new float[4];
			private float halfWidth;

			@Override
			public void prepareDraw(Canvas canvas, PixelMapper xMapper, PixelMapper yMapper) {
				halfWidth = getHalfPixelW(xMapper);
			}

			@Override
			public void draw(Canvas canvas, int i, PixelMapper xMapper, Object timeValue, PixelMapper yMapper,
					SerieValues serie) {
				Number time = (Number) timeValue;
				float x = xMapper.toPixel(time);
				pixels[0] = yMapper.toPixel((Number) serie.getValue(0)); //open
				pixels[1] = yMapper.toPixel((Number) serie.getValue(1)); //high
				pixels[2] = yMapper.toPixel((Number) serie.getValue(2)); //low
				pixels[3] = yMapper.toPixel((Number) serie.getValue(3)); //close
				
				// A vertical stroke runs from high to low. A tick of halfWidth to the left marks
				// the open, and a tick to the right marks the close.
				canvas.drawLine(x, pixels[1], x, pixels[2], linePaint);
				canvas.drawLine(x - halfWidth, pixels[0], x, pixels[0], linePaint);
				canvas.drawLine(x, pixels[3], x + halfWidth, pixels[3], linePaint);
			}
		};
		public Object fill;
		public float bottomY;

		public PriceDrawer() {
			// Field initializers run before this body, but lineColor is still 0 here. draw sets
			// the real color on paint before styles 2 and 3 use it.
			paint = ChartUtils.createLinePaint(lineColor, true, null);
		}

		/**
		 * Package-level accessor so the static setDrawerColor can reach the private candle
		 * renderer.
		 */
		static OhlcSerieDrawer getCandleRenderer(PriceDrawer drawer) {
			return drawer.candleRenderer;
		}

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			switch (style) {
			case 0:
				// Candles and OHLC bars receive the whole series array. The line and hill styles
				// use only series[3], which the OHLC renderer reads as the close value.
				ChartUtils.drawItemSerie(canvas, xMapper, times, yMapper, series, index, candleRenderer);
				break;
			case 1:
				ChartUtils.drawItemSerie(canvas, xMapper, times, yMapper, series, index, ohlcRenderer);
				break;
			case 2:
				paint.setColor(lineColor);
				drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[3], index, paint);
				break;
			case 3:
				paint.setColor(hillColor);
				((Drawable) fill).setBounds(bounds);
				// The fill drawable's bounds follow the drawer's bounds on every draw. The bottom
				// edge of the bounds is passed as the hill's base y, so the hill follows layout
				// changes.
				bottomY = bounds.bottom;
				drawHillSerie(canvas, xMapper, times, yMapper, series[3], index, paint, fill, bottomY);
				break;
			}
		}
	}

	public static class MaDrawer extends IndicatorDrawer {

		/**
		 * Color i goes to MA series i. The fifth entry is the only one setTiColor leaves alone.
		 */
		public int[] colors = new int[] { Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW };
		List infoTexts = new ArrayList(4);

		MaDrawer() {
		}
		
		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null) {
				return;
			}
			// The five show flags are indexed by series position, so this loop expects at most
			// five series. Hidden or null lines are skipped.
			boolean[] smas =  new boolean[] { ((MaParameter)parameter).getSma1(), ((MaParameter)parameter).getSma2(), ((MaParameter)parameter).getSma3(), ((MaParameter)parameter).getSma4(), ((MaParameter)parameter).getSma5() };
			for (int i = 0; i < series.length; i++) {
				if (smas[i] && series[i] != null) {
					paint.setColor(colors[i]);
					drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[i], index, paint);
				}
			}
		}

		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			// The baseline sits 2 px below the given y plus the height of "j", a glyph with a
			// descender, so the labels clear the area above them.
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			// Parameter type 1 labels the lines EMA and type 2 labels them WMA. Any other value
			// falls back to SMA.
			String typeStr = (1 == ((MaParameter)parameter).getType()) ? "-EMA: " : ((2 == ((MaParameter)parameter).getType()) ? "-WMA: " : "-SMA: ");
			infoTexts.clear();
			int[] days = new int[] { ((MaParameter)parameter).getDay1(), ((MaParameter)parameter).getDay2(), ((MaParameter)parameter).getDay3(), ((MaParameter)parameter).getDay4(), ((MaParameter)parameter).getDay5() };
			boolean[] sma =  new boolean[] { ((MaParameter)parameter).getSma1(), ((MaParameter)parameter).getSma2(), ((MaParameter)parameter).getSma3(), ((MaParameter)parameter).getSma4(), ((MaParameter)parameter).getSma5() };
			int[] textColors = new int[series.length];
			for (int i = 0; i < series.length; i++) {
				// A label is made only for a visible line that has a non-null value at this index.
				// Short lists and gaps are skipped without error.
				if(sma[i] && series[i] != null && series[i].size() > index && series[i].get(index) != null){
					textColors[infoTexts.size()] = colors[i];
					infoTexts.add(days[i] + typeStr + (useUsPrice ? LibUiUtils.formatUsPriceD(series[i].get(index)) : format.format(series[i].get(index))));
				}
			}
			float textSize = textPaint.getTextSize();
			// The available width is the drawer width minus the dropdown spinner width and 3 px.
			// With bounds 480 wide and a spinner 120 wide, the labels must fit in 357 px.
			int limitWidth = bounds.width() - TiParameterUtil.getDropSpnnerWidth() - 3;
			// Shrinking runs only when the labels overflow. The loop then keeps going until the
			// total width is strictly below the limit or the size reaches 1.
			if(getCurrentInfoWidth(infoTexts, 15, textPaint) > limitWidth)
				resizeInfoPaint(infoTexts, limitWidth, 15, textPaint);

			// Each text gets the color of the series it was built from, so it matches its line.
			for (int i = 0; i < infoTexts.size(); i++) {
				String text = (String) infoTexts.get(i);
				textPaint.setColor(textColors[i]);
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			// Restores the size measured before shrinking, so the next call starts from the
			// caller's size again.
			textPaint.setTextSize(textSize);
			return startx;
		}
	}

	public static class SarDrawer extends IndicatorDrawer {

		/**
		 * This color is used both for the dots and for the SAR label text.
		 */
		public Paint dotPaint = ChartUtils.createFillPaint(Color.RED, true);

		ChartUtils.SerieDrawer dotRenderer = new SerieDrawer() {

			@Override
			public void prepareDraw(Canvas canvas, PixelMapper xMapper, PixelMapper yMapper) {
			}

			@Override
			public void draw(Canvas canvas, int i, PixelMapper xMapper, Object timeValue, PixelMapper yMapper,
					SerieValues values) {
				Number time = (Number) timeValue;
				// Each SAR value becomes a filled circle of radius 3 px at its time position.
				canvas.drawCircle(xMapper.toPixel(time), yMapper.toPixel((Number) values.getValue(0)), 3, dotPaint);
			}
		};

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			// Unlike most drawers, this one also skips drawing when the first series is missing or
			// empty.
			if (series == null || series[0] == null || series[0].isEmpty()) {
				return;
			}
			drawItemSerie(canvas, xMapper, times, yMapper, series, index, dotRenderer);
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			if(series[0] != null && series[0].size() > index && series[0].get(index) != null){
				textPaint.setColor(dotPaint.getColor());
				String text = "SAR: " + ((useUsPrice ? LibUiUtils.formatUsPriceD(series[0].get(index)) : format.format(series[0].get(index))));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			return startx;
		}
	}

	public static class BollDrawer extends IndicatorDrawer {

		/**
		 * One color serves both the upper and lower bands. midColor is used only for the middle
		 * line.
		 */
		public int bandColor, midColor;

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			paint.setColor(bandColor);
			// series[0] is drawn as a band, series[1] as the middle and series[2] as a band.
			// drawInfo names them lower, middle and upper, and lists them from upper to lower.
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
			paint.setColor(midColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[1], index, paint);
			paint.setColor(bandColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[2], index, paint);
		}

		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (null == series) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			if(series[2] != null && series[2].size() > index && series[2].get(index) != null){
				textPaint.setColor(bandColor);
				String text = "Upper BB: " + ((useUsPrice ? LibUiUtils.formatUsPriceD(series[2].get(index)) : format.format(series[2].get(index))));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			if(series[1] != null && series[1].size() > index && series[1].get(index) != null){
				textPaint.setColor(midColor);
				String text = "Middle BB: " + ((useUsPrice ? LibUiUtils.formatUsPriceD(series[1].get(index)) : format.format(series[1].get(index))));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			if(series[0] != null && series[0].size() > index && series[0].get(index) != null){
				textPaint.setColor(bandColor);
				String text = "Lower BB: " + ((useUsPrice ? LibUiUtils.formatUsPriceD(series[0].get(index)) : format.format(series[0].get(index))));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			return startx;
		}
	}

	public static class VolDrawer extends IndicatorDrawer {

		/**
		 * setOhlcData hands this renderer its valueLists. setTiColor colors its up and down
		 * paints.
		 */
		ChartUtils.BarSerieDrawer barRenderer = new BarSerieDrawer();
		public int upColor = Color.GREEN;
		public int downColor = Color.GRAY;
		public boolean showSmaInfo = true; 

		@Override
		public void config(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index, double[] valueRange) {
			// The volume axis always starts at 0. When findRange found no values (NaN low), the
			// range falls back to 0..1 so the axis still has a nonzero span.
			super.config(canvas, xMapper, yMapper, index, valueRange);
			if (Double.isNaN(valueRange[0])) {
				valueRange[0] = 0;
				valueRange[1] = 1;
			} else {
				valueRange[0] = 0;
			}
		}

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null) {
				return;
			}
			// Only series[0] is drawn as bars, wrapped in a one-element array. series[1] holds the
			// moving-average line.
			drawItemSerie(canvas, xMapper, times, yMapper, new List[] { series[0] }, index, barRenderer);
			// The average line is drawn only when the parameter's showSma is set and the series
			// exists.
			if (((VolParameter)parameter).getShowSma() && series[1] != null) {
				paint.setColor(upColor);
				drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[1], index, paint);
			}
		}

		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			// The label prefix comes from a string resource id rather than a literal, so it
			// follows the app's resources.
			String str = LibUiUtils.getString(StringIds.com_talrotia_chart_summary_volume) + ": ";
			if(series[0] != null && series[0].size() > index && series[0].get(index) != null){
				textPaint.setColor(downColor);
				String text = str + ((format.format(series[0].get(index))));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			// Clearing showSmaInfo hides the average label even while draw still draws the line.
			if(!showSmaInfo)
				return startx;
			if(((VolParameter)parameter).getShowSma() && series[1] != null && series[1].size() > index && series[1].get(index) != null){
				textPaint.setColor(upColor);
				String text = ((VolParameter)parameter).getSmaDay() + "-SMA: " + ((format.format(series[1].get(index))));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			return startx;
		}

		public void setOhlcData(List<? extends Number>[] data) {
			barRenderer.valueLists = data;
		}
	}

	public static class DmiDrawer extends IndicatorDrawer {

		/**
		 * One color per DMI line. adxrColor is used only when the parameter shows ADXR.
		 */
		public int plusDiColor, minusDiColor, adxColor, adxrColor;

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			paint.setColor(plusDiColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
			paint.setColor(minusDiColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[1], index, paint);
			paint.setColor(adxColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[2], index, paint);
			// series[3] is read only when ADXR is shown, so a three-entry series array works when
			// it is hidden.
			if (((DmiParameter)parameter).getShowADXR()) {
				paint.setColor(adxrColor);
				drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[3], index, paint);
			}
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			if(series[0] != null && series[0].size() > index && series[0].get(index) != null){
				textPaint.setColor(plusDiColor);
				String text = "+DI: " + (format.format(series[0].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			if(series[1] != null && series[1].size() > index && series[1].get(index) != null){
				textPaint.setColor(minusDiColor);
				String text = "-DI: " + (format.format(series[1].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			if(series[2] != null && series[2].size() > index && series[2].get(index) != null){
				textPaint.setColor(adxColor);
				String text = "ADX: " + (format.format(series[2].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			if (((DmiParameter)parameter).getShowADXR()) {
				if(series[3] != null && series[3].size() > index && series[3].get(index) != null){
					textPaint.setColor(adxrColor);
					String text = "ADXR: " + (format.format(series[3].get(index)));
					canvas.drawText(text, startx, baseY, textPaint);
					startx += (ChartUtils.strWidth(textPaint, text)+15);
				}
			}
			return startx;
		}
	}

	public static class MacdDrawer extends IndicatorDrawer {

		public int[] lineColors = { Color.RED, Color.GREEN, Color.LTGRAY };

		public int zeroLineColor = Color.CYAN;
		
		public Paint positivePaint = ChartUtils.createFillPaint(Color.RED, false);
		public Paint negativePaint = ChartUtils.createFillPaint(Color.CYAN, false);

		private float zeroY, halfWidth;

		/**
		 * prepareDraw stores the pixel y of value 0 and the half bar width in the drawer's fields.
		 * draw then reuses zeroY for the zero line after the histogram pass.
		 */
		private SerieDrawer histRenderer = new SerieDrawer() {
			@Override
			public void prepareDraw(Canvas canvas, PixelMapper xMapper, PixelMapper yMapper) {
				zeroY = yMapper.toPixel(0);
				halfWidth = getHalfPixelW(xMapper);
			}

			@Override
			public void draw(Canvas canvas, int i, PixelMapper xMapper, Object timeValue, PixelMapper yMapper,
					SerieValues serie) {
				Number time = (Number) timeValue;

				if (serie.getValue(0) == null) {
					return;
				}
				float x = xMapper.toPixel(time);
				float y = yMapper.toPixel((Number) serie.getValue(0));
				Paint paint = positivePaint;
				// A negative value takes negativePaint. Zero and positive values take
				// positivePaint.
				if(((Number) serie.getValue(0)).doubleValue() <0)
					paint = negativePaint;
				// Each bar spans from the value's pixel y to the zero line, with half the bar
				// width on each side of the time position.
				canvas.drawRect(x - halfWidth, y, x + halfWidth, zeroY, paint);
			}
		};
		List infoTexts = new ArrayList(3);

		MacdDrawer() {
		}

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			// The zero line is drawn only with the histogram and right after drawItemSerie,
			// because zeroY is filled in during that pass.
			if (series[2] != null) {
				drawItemSerie(canvas, xMapper, times, yMapper, new List[] {series[2]}, index, histRenderer);
				paint.setColor(zeroLineColor);
				canvas.drawLine(xMapper.toPixel(xMapper.valueRange[0]), zeroY, xMapper.toPixel(xMapper.valueRange[1]),
						zeroY, paint);
			}
			if (series[0] != null) {
				paint.setColor(lineColors[0]);
				drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
			}
			if (series[1] != null) {
				paint.setColor(lineColors[1]);
				drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[1], index, paint);
			}
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			// The three labels pair with series 0, 1 and 2. Each starts with the matching period
			// from the parameter.
			String[] labels = new String[] { ((MacdParameter)parameter).getMacd1() + " MACD1: ", ((MacdParameter)parameter).getMacd2() + " MACD2: ",
					((MacdParameter)parameter).getDiff() + " DIFF: " };
			infoTexts.clear();
			for (int i = 0; i < 3; i++) {
				if(series[i] != null && series[i].size() > index && series[i].get(index) != null){
					infoTexts.add(labels[i] + (format.format(series[i].get(index))));
				}
			}
			float textSize = textPaint.getTextSize();
			int limitWidth = bounds.width() - TiParameterUtil.getDropSpnnerWidth() - 3;
			if(getCurrentInfoWidth(infoTexts, 15, textPaint) > limitWidth)
				resizeInfoPaint(infoTexts, limitWidth, 15, textPaint);

			for (int i = 0; i < infoTexts.size(); i++) {
				String text = (String) infoTexts.get(i);
				// Colors are taken by position in infoTexts.
				textPaint.setColor(lineColors[i]);
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			textPaint.setTextSize(textSize);
			return startx;
		}
	}

	public static class RocDrawer extends IndicatorDrawer {

		public int lineColor = Color.RED;
		public int zeroLineColor = Color.CYAN;

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			paint.setColor(lineColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
			paint.setColor(zeroLineColor);
			// A horizontal line at value 0 spans the full x value range. It is drawn after the ROC
			// line, so it sits on top of it.
			canvas.drawLine(xMapper.toPixel(xMapper.valueRange[0]), yMapper.toPixel(0),
					xMapper.toPixel(xMapper.valueRange[1]), yMapper.toPixel(0), paint);
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			String label = ((RocParameter)parameter).getDayInterval() + " ROC: ";
			if(series[0] != null && series[0].size() > index && series[0].get(index) != null){
				textPaint.setColor(lineColor);
				String text = label + (format.format(series[0].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			return startx;
		}
	}

	public static class RsiDrawer extends IndicatorDrawer {

		public int rsiColor = Color.RED;
		public int smaColor = Color.CYAN;

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			paint.setColor(rsiColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
			paint.setColor(smaColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[1], index, paint);
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			// The label starts with the RSI period. The average label uses its own period from
			// getSmaDay.
			String label = ((SriParameter)parameter).getDay()+" RSI: ";
			if(series[0] != null && series[0].size() > index && series[0].get(index) != null){
				textPaint.setColor(rsiColor);
				String text = label + (format.format(series[0].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			// The average label appears only when showSma is set and a value exists at this index.
			if(((SriParameter)parameter).getShowSma() && series[1] != null && series[1].size() > index && series[1].get(index) != null){
				textPaint.setColor(smaColor);
				String text = ((SriParameter)parameter).getSmaDay() + "-SMA: " + (format.format(series[1].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			return startx;
		}
	}

	public static class ObvDrawer extends IndicatorDrawer {

		public int lineColor = Color.RED;
		/**
		 * weighted changes only the label text. createTiDrawer leaves it false.
		 */
		public boolean weighted;

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			paint.setColor(lineColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			String label = weighted ? "OBV(Weighted): " : "OBV: ";
			if(series[0] != null && series[0].size() > index && series[0].get(index) != null){
				textPaint.setColor(lineColor);
				String text = label + (format.format(series[0].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			return startx;
		}
	}

	public static class StcDrawer extends IndicatorDrawer {

		/**
		 * These periods appear only in the label text. They start at 0 and createTiDrawer does not
		 * set them.
		 */
		public int kPeriod, dPeriod;
		public int kColor = Color.RED, dColor = Color.GREEN;
		List infoTexts = new ArrayList(2);

		StcDrawer() {
		}

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			if (series[0] != null) {
				paint.setColor(kColor);
				drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
			}
			if (series[1] != null) {
				paint.setColor(dColor);
				drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[1], index, paint);
			}
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			infoTexts.clear();
			int[] colors = new int[] {kColor, dColor} ;
			String[] labels = new String[] { kPeriod + "%K: ", dPeriod + "%D: " };
			// The suffix is added only to the second text and names the indicator. With dPeriod 3
			// and value 45.12, the text reads "3%D: 45.120  STC".
			String[] suffix = new String[] { "", "  STC" };
			for (int i = 0; i < 2; i++) {
				if(series[i] != null && series[i].size() > index && series[i].get(index) != null){
					infoTexts.add(labels[i] + (format.format(series[i].get(index))) + suffix[i]);
				}
			}
			float textSize = textPaint.getTextSize();
			int limitWidth = bounds.width() - TiParameterUtil.getDropSpnnerWidth() - 3;
			if(getCurrentInfoWidth(infoTexts, 15, textPaint) > limitWidth)
				resizeInfoPaint(infoTexts, limitWidth, 15, textPaint);

			for (int i = 0; i < infoTexts.size(); i++) {
				String text = (String) infoTexts.get(i);
				textPaint.setColor(colors[i]);
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			textPaint.setTextSize(textSize);
			return startx;
		}
	}
	
	public static class SlowStcDrawer extends IndicatorDrawer {

		public int slowKPeriod;
		public int slowDPeriod;
		public int kColor = Color.RED, dColor = Color.GREEN;
		List infoTexts = new ArrayList(2);

		SlowStcDrawer() {
		}

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			paint.setColor(kColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
			paint.setColor(dColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[1], index, paint);
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			infoTexts.clear();
			int[] colors = new int[] {kColor, dColor} ;
			String[] labels = new String[] { slowKPeriod + "%SK: ", slowDPeriod + "%SD: " };
			// Same layout as StcDrawer. With slowDPeriod 3 the second text ends in "  STC(Slow)".
			String[] suffix = new String[] { "", "  STC(Slow)" };
			for (int i = 0; i < 2; i++) {
				if(series[i] != null && series[i].size() > index && series[i].get(index) != null){
					infoTexts.add(labels[i] + (format.format(series[i].get(index))) + suffix[i]);
				}
			}
			float textSize = textPaint.getTextSize();
			int limitWidth = bounds.width() - TiParameterUtil.getDropSpnnerWidth() - 3;
			if(getCurrentInfoWidth(infoTexts, 15, textPaint) > limitWidth)
				resizeInfoPaint(infoTexts, limitWidth, 15, textPaint);

			for (int i = 0; i < infoTexts.size(); i++) {
				String text = (String) infoTexts.get(i);
				textPaint.setColor(colors[i]);
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			textPaint.setTextSize(textSize);
			return startx;
		}
	}

	public static class WillianDrawer extends IndicatorDrawer {

		public int willColor = Color.RED;
		public int smaColor = Color.GREEN;

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			paint.setColor(willColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[0], index, paint);
			// Returns after the %R line when the average is hidden or missing, so series[1] is
			// drawn only when it is shown and present.
			if (!((WillianParameter)parameter).getShowSma() || series[1] == null)
				return;
			paint.setColor(smaColor);
			drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[1], index, paint);
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			// The label starts with the parameter's getN_diff value. The average label uses
			// getSmaDay.
			String label = ((WillianParameter)parameter).getN_diff()+" WILL %R: ";
			if(series[0] != null && series[0].size() > index && series[0].get(index) != null){
				textPaint.setColor(willColor);
				String text = label + (format.format(series[0].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			if(((WillianParameter)parameter).getShowSma() && series[1] != null && series[1].size() > index && series[1].get(index) != null){
				textPaint.setColor(smaColor);
				String text = ((WillianParameter)parameter).getSmaDay() + "-SMA: " + (format.format(series[1].get(index)));
				canvas.drawText(text, startx, baseY, textPaint);
				startx += (ChartUtils.strWidth(textPaint, text)+15);
			}
			return startx;
		}
	}

	public static class KdjDrawer extends IndicatorDrawer {

		public int[] lineColors = { Color.RED, Color.GREEN, Color.BLUE };

		@Override
		public void draw(Canvas canvas, LinearMapper xMapper, LinearMapper yMapper, int[] index) {
			if (series == null)
				return;
			// The three show flags are indexed by series position, in K, D, J order, so this loop
			// expects at most three series.
			boolean[] showKJD = new boolean[]{((KDJParameter)parameter).isShowK(), ((KDJParameter)parameter).isShowD(), ((KDJParameter)parameter).isShowJ()};

			for (int i = 0; i < series.length; i++) {
				if (showKJD[i] && series[i] != null) {
					paint.setColor(lineColors[i]);
					drawTrimHeadLineSerie(canvas, xMapper, times, yMapper, series[i], index, paint);
				}
			}
		}
		
		@Override
		public float drawInfo(Canvas canvas, int index, float startX, float bottomY) {
			if (series == null) {
				return startX;
			}
			// The J label has no period prefix. Only K and D show their day counts.
			String[] labels = new String[] { ((KDJParameter)parameter).getkDay() + " K: ", ((KDJParameter)parameter).getdDay() + " D: ", " J: "};
			float baseY = bottomY + strHeight(textPaint, "j") + 2;
			float startx = startX;
			boolean[] showKJD = new boolean[]{((KDJParameter)parameter).isShowK(), ((KDJParameter)parameter).isShowD(), ((KDJParameter)parameter).isShowJ()};
			for (int i = 0; i < series.length; i++) {
				if(showKJD[i] && series[i] != null && series[i].size() > index && series[i].get(index) != null){
					textPaint.setColor(lineColors[i]);
					String text = labels[i] + (format.format(series[i].get(index)));
					canvas.drawText(text, startx, baseY, textPaint);
					startx += (ChartUtils.strWidth(textPaint, text)+15);
				}
			}
			return startx;
		}
	}
}
