/*
 * Static helpers for drawing chart series on an Android Canvas: value-range fixing, paint
 * factories, and drawers for line, filled hill, bar and OHLC candle series. PixelMapper turns a
 * data value into a pixel coordinate, and LinearMapper does this linearly between a value range
 * and a pixel range. Each series method takes an edges pair of inclusive first and last indices
 * into the value lists. drawItemSerie calls a SerieDrawer's prepareDraw once, then its draw for
 * each index, passing one reused SerieValues. TradingTimeModel turns HHMM clock times into slot
 * numbers across trading sessions, and PlotLayout holds the vertical bounds of each plot plus left
 * and right edges shared by all plots.
 */
package account;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.talrotia.library.android.util.LibUiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ChartUtils {
    /**
     * Scratch Rect shared by strHeight and strWidth; both lock on it so that one call cannot
     * overwrite the bounds between another call's getTextBounds and its read.
     */
    static Rect textBounds = new Rect();

    /**
     * Null or empty text gives 0; any other text goes to Integer.parseInt, so non-numeric text
     * throws NumberFormatException.
     */
    public static int parseToInt(String inVal) {
        int outVal = 0;
        if (!TextUtils.isEmpty(inVal)) {
            outVal = Integer.parseInt(inVal);
        }
        return outVal;
    }

    /**
     * Fixes the range in place so it can be used as an axis span. Only range[0] is tested for NaN,
     * which gives the default [0, 1]. A span under 0.001 is widened by 1e-3 on each side, so [5,
     * 5] becomes [4.999, 5.001]. It always returns true.
     */
    public static boolean correctRange(double[] range) {
        if (Double.isNaN(range[0])) {
            // No valid value, empty range.
            range[0] = 0;
            range[1] = 1;
        } else if (range[1] - range[0] < 0.001) {
            // One value or multiple same values.
            range[0] -= 1e-3;
            range[1] += 1e-3;
        }

        return true;
    }

    /**
     * Returns false only when both ends are NaN. Otherwise a missing end copies the other, so
     * [NaN, 7] becomes [7, 7]; unlike correctRange, a zero-width result is not widened.
     */
    public static boolean correctRangeForStock(double[] ranges){
        if(Double.isNaN(ranges[0]) && Double.isNaN(ranges[1])) {
            return false;
        }else {
            if(Double.isNaN(ranges[0])) {
                ranges[0] = ranges[1];
            } else if(Double.isNaN(ranges[1])) {
                ranges[1] = ranges[0];
            }
            return true;
        }
    }

    /**
     * Stroke width is one unit scaled by LibUiUtils.getResize() times LibUiUtils.scaleFactor, the
     * same scale as the other paint factories; FILL_AND_STROKE adds that stroke around filled
     * shapes.
     */
    public static Paint createFillPaint(int color, boolean antiAlias) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(1f *LibUiUtils.getResize()* LibUiUtils.scaleFactor);
        return paint;
    }

    /**
     * Builds a vertical linear gradient running from the first colour at the top to the last at
     * the bottom. No bounds are set here, and a Drawable draws only within its bounds, so the
     * caller must set them before drawHillSerie draws it.
     */
    public static GradientDrawable createHillG(int[] colors) {
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        g.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        g.setShape(GradientDrawable.RECTANGLE);
        return g;
    }

    /**
     * Stroke-only paint with the shared scaled width; a null pathEffect gives solid lines.
     */
    public static Paint createLinePaint(int color, boolean antiAlias, PathEffect pathEffect) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(1f *LibUiUtils.getResize()* LibUiUtils.scaleFactor);
        paint.setPathEffect(pathEffect);
        return paint;
    }

    /**
     * Text paint uses FILL so glyphs are solid; textSize is applied as given, without the scale
     * used for the stroke width.
     */
    public static Paint createTextPaint(int color, boolean antiAlias, float textSize) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setStrokeWidth(1f *LibUiUtils.getResize()* LibUiUtils.scaleFactor);
        paint.setTextSize(textSize);
        return paint;
    }

    /**
     * Builds a closed area: up from the baseline at the first point, along points edges[0] to
     * edges[1], then down to the baseline at the last reached x. It then fills the area with
     * fillBkg, which is either a Drawable clipped to the area or a Paint; any other type leaves it
     * unfilled. When linePaint is set, each segment is drawn before the fill, so the fill is
     * painted after the lines.
     */
    public static <X, Y> void drawHillSerie(Canvas canvas, PixelMapper xMapper, List<? extends X> xValues,
                                            PixelMapper yMapper, List<? extends Y> yValues,
                                            int[] edges, Paint linePaint,
                                            Object fillBkg, float baseline) {
        // At least two indices are needed for an area; a single index falls through to the
        // one-value case below.
        if (edges[1] > edges[0]) {
            Path path = new Path();
            float lastX = xMapper.toPixel(xValues.get(edges[0]));
            float lastY = yMapper.toPixel(yValues.get(edges[0]));
            // Starting on the baseline lets the closing edge run along the baseline, so the fill
            // covers the area under the curve.
            path.moveTo(lastX, baseline);
            path.lineTo(lastX, lastY);

            float currentX = lastX;
            float currentY = lastY;
            if (linePaint != null) {
                for (int i = edges[0] + 1; i <= edges[1]; ++i) {
                    // Indices past the end of either list are skipped. currentX keeps the last
                    // reached point, so the closing edge drops from there; edges[0] itself is not
                    // bounds-checked.
                    if (xValues.size() <= i || yValues.size() <= i) {
                        continue;
                    }
                    currentX = xMapper.toPixel(xValues.get(i));
                    currentY = yMapper.toPixel(yValues.get(i));
                    path.lineTo(currentX, currentY);
                    canvas.drawLine(lastX, lastY, currentX, currentY, linePaint);
                    lastX = currentX;
                    lastY = currentY;
                }
            } else {
                for (int i = edges[0] + 1; i <= edges[1]; ++i) {
                    if (xValues.size() <= i || yValues.size() <= i) {
                        continue;
                    }
                    currentX = xMapper.toPixel(xValues.get(i));
                    currentY = yMapper.toPixel(yValues.get(i));
                    path.lineTo(currentX, currentY);
                }
            }
            path.lineTo(currentX, baseline);
            path.close();
            if (fillBkg instanceof Drawable) {
                // The clip limits the Drawable to the hill shape; restoreToCount removes the clip
                // so later drawing on this canvas is not cut off.
                int clipSave = canvas.save();
                canvas.clipPath(path);
                ((Drawable) fillBkg).draw(canvas);
                canvas.restoreToCount(clipSave);
            } else if (fillBkg instanceof Paint) {
                canvas.drawPath(path, (Paint) fillBkg);
            }
        } else if (yValues != null && yValues.size() == 1) {
            // Five units wide, using the same resize and scale factors as the paint stroke widths.
            int width = (int) (5f * LibUiUtils.getResize()* LibUiUtils.scaleFactor);
            Path path = new Path();
            float lastX = xMapper.toPixel(xValues.get(0));
            float lastY = yMapper.toPixel(yValues.get(0));
            path.moveTo(lastX, baseline);
            path.lineTo(lastX, lastY);
            path.lineTo(lastX + width, lastY);
            path.lineTo(lastX + width, baseline);
            path.close();

            if (linePaint != null){
                // The caller's paint is changed to width 4 only for this vertical line and then
                // set back, so its later lines keep their original width.
                float strokeW = linePaint.getStrokeWidth();
                linePaint.setStrokeWidth(4f);
                canvas.drawLine(lastX, lastY, lastX, baseline, linePaint);
                linePaint.setStrokeWidth(strokeW);
            }

        }
    }

    /**
     * Draws one item per index from edges[0] to edges[1], inclusive, so a single index is allowed.
     * yValues holds one list per component, such as the four OHLC lists. ySValues is reused for
     * every index: a slot whose list is too short for index i keeps the value from an earlier
     * index, or null if it was never set. Every index must be valid for xValues, because that get
     * is not guarded.
     */
    public static <X, Y> void drawItemSerie(Canvas canvas, PixelMapper xMapper, List<? extends X> xValues,
                                            PixelMapper yMapper, List<? extends Y>[] yValues,
                                            int[] edges, SerieDrawer itemDrawer) {
        if (edges[1] >= edges[0]) {
            // Lets the drawer compute per-pass values, such as bar half width, once before any
            // item is drawn.
            itemDrawer.prepareDraw(canvas, xMapper, yMapper);
            SerieValues ySValues = new SerieValues(yValues.length);
            for (int i = edges[0]; i <= edges[1]; ++i) {
                X xValue = xValues.get(i);
                for (int j = 0; j < ySValues.length(); ++j) {
                    if (i >= 0 && yValues[j].size() > i){
                        ySValues.setValue(j, yValues[j].get(i));
                    }
                }
                itemDrawer.draw(canvas, i, xMapper, xValue, yMapper, ySValues);
            }
        }
    }

    /**
     * Joins consecutive points from edges[0] to edges[1] with straight segments. Any exception at
     * one point is printed and that point is skipped. Because lastX and lastY advance only after a
     * successful draw, the next good point joins back to the last good one. The first point is not
     * guarded, so a bad edges[0] throws.
     */
    public static <X, Y> void drawLineSerie(Canvas canvas, PixelMapper xMapper, List<? extends X> xValues,
                                            PixelMapper yMapper, List<? extends Y> yValues,
                                            int[] edges, Paint linePaint) {
        float lastX, lastY;
        float currentX, currentY;
        if (edges[1] > edges[0]) {
            lastX = xMapper.toPixel(xValues.get(edges[0]));
            lastY = yMapper.toPixel(yValues.get(edges[0]));

            currentX = lastX;
            currentY = lastY;

            for (int i = edges[0] + 1; i <= edges[1]; ++i) {
               try {
                   currentX = xMapper.toPixel(xValues.get(i));
                   currentY = yMapper.toPixel(yValues.get(i));
                   canvas.drawLine(lastX, lastY, currentX, currentY, linePaint);
                   lastX = currentX;
                   lastY = currentY;
               }catch (Exception e){
                   e.printStackTrace();
               }

            }
        }
    }

    /**
     * Skips leading nulls from edges[0]; for example, y values [null, null, 3, 4] with edges [0,
     * 3] draw from index 2 to 3. If no non-null value exists, nothing is drawn. If the first
     * non-null index is past edges[1], drawLineSerie draws nothing because its edges no longer
     * span.
     */
    public static <X, Y> void drawTrimHeadLineSerie(Canvas canvas, PixelMapper xMapper, List<? extends X> xValues,
                                                    PixelMapper yMapper, List<? extends Y> yValues,
                                                    int[] edges, Paint linePaint) {
        int firstNonNullIndex = firstNotNullIndex(yValues, edges[0]);
        int[] newEdges = new int[]{firstNonNullIndex, edges[1]};
        if (newEdges[0] >= 0){
            drawLineSerie(canvas, xMapper, xValues, yMapper, yValues, newEdges, linePaint);
        }
    }

    /**
     * The cast applies to the Math.max result before the 0.4 factor. For example, if x units are
     * 10 px apart, the width is 10 - 1 = 9, and 9 * 0.4 = 3.6, giving 7.2 px bars with a gap
     * between them. A spacing of 1 px or less gives 0.
     */
    public static float getHalfPixelW(PixelMapper xMapper) {
        return (int) Math.max(0, xMapper.toPixel(1) - xMapper.toPixel(0) - 1) * 0.4f;
    }

    /**
     * Changes and returns the same array. A NaN range[0] marks an empty range, which collapses
     * onto the value; otherwise the range grows only when needed.
     */
    public static double[] extendRange2IncludeValue(double[] range, double value) {
        if (!Double.isNaN(range[0])) {
            range[0] = Math.min(range[0], value);
            range[1] = Math.max(range[1], value);
        } else {
            range[0] = value;
            range[1] = value;
        }
        return range;
    }

    /**
     * Accumulates min and max over data[firstIndex..lastIndex] into range, or into a new NaN pair
     * when range is null. lastIndex is clamped to the list end, but firstIndex is not. Null and
     * NaN entries are skipped, and each element must be a Double because of the cast. For example,
     * [3.0, null, NaN, 1.0] over 0..10 gives [1.0, 3.0]; with no usable value, the range stays
     * NaN.
     */
    public static double[] findRange(int firstIndex, int lastIndex, List<? extends Number> data,
                                     double[] range) {
        if (range == null){
            range = new double[]{Double.NaN, Double.NaN};
        }
        if (data != null && !data.isEmpty()) {
            lastIndex = Math.min(lastIndex, data.size() - 1);
            for (int i = firstIndex; i <= lastIndex; ++i) {
                Number n = data.get(i);
                if (n == null || Double.isNaN((Double) n))
                    continue;
                if (Double.isNaN(range[0])) {
                    range[0] = n.doubleValue();
                } else {
                    range[0] = Math.min(range[0], n.doubleValue());
                }
                if (Double.isNaN(range[1])) {
                    range[1] = n.doubleValue();
                } else {
                    range[1] = Math.max(range[1], n.doubleValue());
                }
            }
        }
        return range;
    }

    /**
     * Returns the first index at or after startIndex whose element is non-null, or -1 for a null
     * list or when none is found.
     */
    public static <T> int firstNotNullIndex(List<T> list, int startIndex) {
        if (list != null){
            for (int i = startIndex; i < list.size(); ++i){
                if (list.get(i) != null){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Height of the tight glyph bounds, not the font line height, so the result depends on the
     * characters in msg.
     */
    public static int strHeight(Paint mPaint, String msg) {
        synchronized (textBounds){
            mPaint.getTextBounds(msg, 0, msg.length(), textBounds);
            return textBounds.height();
        }
    }

    /**
     * Width of the tight glyph bounds, which can differ from the advance width Paint.measureText
     * would give.
     */
    public static int strWidth(Paint mPaint, String msg) {
        synchronized (textBounds){
            mPaint.getTextBounds(msg, 0, msg.length(), textBounds);
            return textBounds.width();
        }
    }

    /**
     * Turns a data value of any type into one pixel coordinate along an axis.
     */
    public static interface PixelMapper {
        public float toPixel(Object value);
    }

    /**
     * Maps values linearly. v2PFactor is value units per pixel and is recomputed only by the two
     * setters, so writing the public valueRange elements directly leaves it stale. When the pixel
     * range has zero length the factor is NaN, and every mapped pixel is NaN.
     */
    public static class LinearMapper implements PixelMapper {
        public double[] valueRange;
        protected float[] pixelRange;
        protected double v2PFactor;

        public LinearMapper() {
            valueRange = new double[]{0, 1};
            pixelRange = new float[2];
        }

        /**
         * Example: valueRange [0, 100] and pixelRange [400, 0] give (100 - 0) / (0 - 400) = -0.25,
         * so larger values map to smaller pixel y, which suits a downward screen axis.
         */
        protected void calV2PFacotr() {
            if (pixelRange[1] != pixelRange[0]) {
                v2PFactor = (valueRange[1] - valueRange[0])
                        / (pixelRange[1] - pixelRange[0]);
            } else {
                this.v2PFactor = Double.NaN;
            }
        }

        /**
         * Returns a copy, so changing the result leaves the mapper untouched.
         */
        public float[] getPixelRange() {
            return pixelRange.clone();
        }

        /**
         * Returns a copy; use setValueRange to change the range so the factor is recomputed.
         */
        public double[] getValueRange() {
            return valueRange.clone();
        }

        public void setPixelRange(float start, float end) {
            pixelRange[0] = start;
            pixelRange[1] = end;
            calV2PFacotr();
        }

        public void setValueRange(double start, double end) {
            valueRange[0] = start;
            valueRange[1] = end;
            calV2PFacotr();
        }

        /**
         * With the example factor, 50 maps to 400 + (50 - 0) / -0.25 = 200.
         */
        public float toPixel(Number value) {
            return (float) (pixelRange[0] + (value.doubleValue() - valueRange[0])
                    / v2PFactor);
        }

        @Override
        public float toPixel(Object value) {
            // Callers must pass Number values; anything else fails the cast with
            // ClassCastException.
            return toPixel((Number) value);
        }

        /**
         * Inverse of toPixel: pixel 300 with the example ranges gives 0 + (300 - 400) * -0.25 =
         * 25.
         */
        public Number toValue(float pixel) {
            return valueRange[0] + (pixel - pixelRange[0]) * v2PFactor;
        }
    }

    /**
     * drawItemSerie calls prepareDraw once per pass, then draw for each index, with y holding that
     * index's component values.
     */
    public static interface SerieDrawer {
        public void prepareDraw(Canvas canvas, PixelMapper xMapper, PixelMapper yMapper);

        public void draw(Canvas canvas, int index, PixelMapper xMapper,
                         Object x, PixelMapper yMapper, SerieValues y);
    }

    /**
     * Fixed-size holder with one slot per y list. It is created only in this package and filled in
     * place by drawItemSerie.
     */
    public static class SerieValues {
        private Object[] values;

        SerieValues(int size) {
            values = new Object[size];
        }

        public int length() {
            return values.length;
        }

        public Object getValue(int index) {
            return values[index];
        }

        public void setValue(int index, Object value) {
            values[index] = value;
        }
    }

    /**
     * Draws each item as a bar from the pixel of value 0 to the pixel of component 0. It uses
     * downPaint when element i of valueLists[0] is greater than element i of valueLists[3], and
     * upPaint otherwise, including when valueLists is null. The defaults are red for up and blue
     * for down.
     */
    public static class BarSerieDrawer implements SerieDrawer {
        public List[] valueLists;
        public Paint upPaint;
        public Paint downPaint;
        public float halfWidth;
        public float baseline;

        public BarSerieDrawer() {
            upPaint = createFillPaint(Color.RED, false);
            downPaint = createFillPaint(Color.BLUE, false);
        }

        public void draw(Canvas canvas, int i, PixelMapper xMapper, Number x, PixelMapper yMapper, SerieValues y) {
            float left = xMapper.toPixel(x);
            float top = yMapper.toPixel((Number) y.getValue(0));
            Paint paint = upPaint;
            // valueLists must cover index i in lists 0 and 3 and hold Numbers, or the lookup
            // throws.
            if (valueLists != null) {
                if (((Number) valueLists[0].get(i)).doubleValue() > ((Number) valueLists[3].get(i)).doubleValue()) {
                    paint = downPaint;
                }
            }

            canvas.drawRect(left - halfWidth, top, left + halfWidth,
                    baseline, paint);
        }

        @Override
        public void draw(Canvas canvas, int i, PixelMapper xMapper, Object x, PixelMapper yMapper, SerieValues y) {
            draw(canvas, i, xMapper, (Number) x, yMapper, y);
        }

        @Override
        public void prepareDraw(Canvas canvas, PixelMapper xMapper, PixelMapper yMapper) {
            // Recomputed on each pass, so a changed y range or x spacing since the last draw is
            // picked up.
            baseline = yMapper.toPixel(0);
            halfWidth = getHalfPixelW(xMapper);
        }
    }

    /**
     * Draws a candle for each item from four y components. Components 0 and 3 set the body ends
     * and the paint; component 1 draws a wick above the body only if its pixel is above the body
     * top, and component 2 one below it only if its pixel is below the body bottom. The default
     * linePaint is a red stroke, so rising candles are outlines, and downPaint is a blue fill.
     */
    public static class OhlcSerieDrawer implements SerieDrawer {
        public Paint linePaint;
        public Paint downPaint;
        public float halfWidth;
        /**
         * Scratch buffer reused for every item, so one instance must not draw on two threads at
         * once.
         */
        float [] pixels = new float[4];

        public OhlcSerieDrawer() {
            linePaint = createLinePaint(Color.RED, false, null);
            downPaint = createFillPaint(Color.BLUE, false);
        }

        public void draw(Canvas canvas, int i, PixelMapper xMapper, Number x, PixelMapper yMapper, SerieValues y) {
            float xPixel = xMapper.toPixel(x);
            pixels[0] = yMapper.toPixel((Number) y.getValue(0));
            pixels[1] = yMapper.toPixel((Number) y.getValue(1));
            pixels[2] = yMapper.toPixel((Number) y.getValue(2));
            pixels[3] = yMapper.toPixel((Number) y.getValue(3));
            Paint paint = this.linePaint;
            // Resets the line width for each item, so a width set on linePaint from outside does
            // not last; downPaint is not reset.
            paint.setStrokeWidth(1f *LibUiUtils.getResize()* LibUiUtils.scaleFactor);

            float top = pixels[3];
            float bottom = pixels[0];
            // Example: component 0 = 10 and 3 = 12 keeps linePaint, with the body top at the pixel
            // of 12; component 0 = 12 and 3 = 10 switches to downPaint, with the top at the pixel
            // of 12 again.
            if (((Number) y.getValue(0)).doubleValue() > ((Number) y.getValue(3)).doubleValue()) {
                paint = downPaint;
                top = pixels[0];
                bottom = pixels[3];
            }

            if (pixels[1] < top) {
                canvas.drawLine(xPixel, pixels[1], xPixel, top, paint);
            }
            if (pixels[2] > bottom) {
                canvas.drawLine(xPixel, pixels[2], xPixel, bottom, paint);
            }
            canvas.drawRect(xPixel - halfWidth, bottom, xPixel
                    + halfWidth, top, paint);
        }

        @Override
        public void draw(Canvas canvas, int i, PixelMapper xMapper, Object x, PixelMapper yMapper, SerieValues y) {
            draw(canvas, i, xMapper, (Number) x, yMapper, y);
        }

        @Override
        public void prepareDraw(Canvas canvas, PixelMapper xMapper, PixelMapper yMapper) {
            // Only the half width is needed here; candles have no baseline.
            halfWidth = getHalfPixelW(xMapper);
        }
    }

    /**
     * Read-only list of the integers 0 to size - 1, where the element at i is i. It can serve as
     * an x-value list whose x equals the index. Only get, size, isEmpty and the toArray methods
     * give results; mutation, search and iteration throw UnsupportedOperationException.
     */
    public static class IndexList implements List<Integer>{
        private int size = 0;

        @Override
        public void add(int index, Integer element) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean add(Integer s) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean addAll(int index, Collection<? extends Integer> c) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean addAll(Collection<? extends Integer> c) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean contains(Object o) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public Integer get(int index) {
            return index;
        }

        @Override
        public int indexOf(Object o) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean isEmpty() {
            return size() == 0;
        }

        @Override
        public Iterator<Integer> iterator() {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public int lastIndexOf(Object o) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public ListIterator<Integer> listIterator() {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public ListIterator<Integer> listIterator(int index) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public Integer remove(int index) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean remove(Object o) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            throw new UnsupportedOperationException("Not support.");
        }

        @Override
        public Integer set(int index, Integer element) {
            throw new UnsupportedOperationException("Not support.");
        }

        /**
         * The size is the only state, and it starts at 0; negative values are rejected.
         */
        public void setSize(int size) {
            if (size < 0) {
                throw new IllegalArgumentException("Size cannot be negative");
            }
            this.size = size;
        }

        @Override
        public int size() {
            return size;
        }

        @Override
        public List<Integer> subList(int fromIndex, int toIndex) {
            return null;
        }

        /**
         * Builds boxed Integers 0 to size - 1; size 3 gives [0, 1, 2].
         */
        @Override
        public Object[] toArray() {
            int len = size();
            Object[] array = new Object[len];
            for (int i = 0; i < len; ++i){
                array[i] = i;
            }
            return array;
        }

        @Override
        public <T> T[] toArray(T[] a) {
            return (T[]) toArray();
        }
    }

    /**
     * Counts minutesPerOrder-long slots from the first session start, across sessions, skipping
     * the break between them. segments holds minute-of-day pairs, and cumulativeOrders[i] is the
     * slot count through the end of segment i. If setTimeInfo was not called, segments are built
     * lazily with 09:30–12:00 and 13:00–16:00. At 5 minutes, these give 150 / 5 = 30 and 180 / 5 =
     * 36 slots, so cumulativeOrders is [30, 66].
     */
    public static class TradingTimeModel {
        private int[][] segments;
        private int[] cumulativeOrders;
        /**
         * initSegments reads this value, so it must be set before the first lazy build.
         */
        private int minutesPerOrder = 5; // 5 minutes.

        private void initSegments() {
            segments = new int[][]{
                    {getMinuteOrderInDay(930), getMinuteOrderInDay(1200)},
                    {getMinuteOrderInDay(1300), getMinuteOrderInDay(1600)}};
            cumulativeOrders = new int[segments.length];
            cumulativeOrders[0] = getIntervalOrderInDay(segments[0][0],
                    segments[0][1]);
            for (int i = 1; i < cumulativeOrders.length; ++i) {
                cumulativeOrders[i] = cumulativeOrders[i - 1]
                        + getIntervalOrderInDay(segments[i][0], segments[i][1]);
            }
        }

        /**
         * Turns HHMM into minutes since midnight: 930 gives 9 * 60 + 30 = 570. The minutes part is
         * assumed below 60.
         */
        public static int getMinuteOrderInDay(int time) {
            int R = time / 100;
            int M = time % 100;
            return R * 60 + M;
        }

        /**
         * Lists the whole hours to label across HHMM segments. For {{930, 1130}, {1300, 1500}},
         * the first segment gives 10 and 11, since 9 falls before 09:30. The second adds 13
         * because it starts on the hour after a segment ending off the hour, then 14 and 15,
         * giving [10, 11, 13, 14, 15]. For {{900, 1130}}, the opening hour is kept, giving [9, 10,
         * 11].
         */
        public static ArrayList<Integer> getTickUnitForMiniChart(int[][] timeSegments){
            ArrayList<Integer> hours = new ArrayList<>();
            int prev = 0;
            for (int i = 0; i < timeSegments.length; i++){
                int beginHour = timeSegments[i][0] / 100;
                int endHour = timeSegments[i][1] / 100;
                if (timeSegments[i][0] % 100 == 0 && prev % 100 != 0){//跨时间段需要把开始时间也显示
                    hours.add(beginHour);
                }
                // Moves past the starting hour, which is added above only in the cross-segment
                // case, or kept just below for a first segment starting on the hour.
                beginHour++;
                if (i == 0 && (beginHour-1) * 100 == timeSegments[i][0]){// first segment starting on the hour keeps its opening hour
                    beginHour--;
                }
                while (beginHour <= endHour){
                    if (!hours.contains(beginHour))
                        hours.add(beginHour);
                    beginHour++;
                }
                prev = timeSegments[i][1];
            }
            return hours;
        }

        /**
         * Integer division drops a partial slot: 570 to 597 at 5 minutes is 27 / 5 = 5.
         */
        protected int getIntervalOrderInDay(int beginMinuteOrd, int endMinuteOrd) {
            return (endMinuteOrd - beginMinuteOrd) / minutesPerOrder;
        }

        /**
         * Total slot count; valid only after setTimeInfo or getModelOrder has filled
         * cumulativeOrders.
         */
        public int getModelEndOrder() {
            return cumulativeOrders[cumulativeOrders.length - 1];
        }

        /**
         * With the default segments: 1000 (minute 600) lies in segment 0, giving (600 - 570) / 5 =
         * 6. 1330 (810) lies in segment 1, giving 30 + (810 - 780) / 5 = 36. 1230 is in the break;
         * getSegIndex returns -2, giving cumulativeOrders[0] = 30, the end of the morning. 900 or
         * exactly 930 gives 0, and 1700 gives the total, 66.
         */
        public int getModelOrder(int tradingTime) {
            if (cumulativeOrders == null) {
                initSegments();
            }
            int modelOrder = 0;
            int minuteOrder = getMinuteOrderInDay(tradingTime);
            int si = getSegIndex(minuteOrder);
            if (si < 0) {
                // A negative index encodes the position: after negation, si - 1 is the segment the
                // time precedes, so the result is the total through the segment before it, or 0
                // before the first.
                si = -si;
                if (si - 1 > 0) {
                    modelOrder = cumulativeOrders[si - 2];
                }
            } else {
                if (si > 0) {
                    modelOrder = cumulativeOrders[si - 1];
                    modelOrder += getIntervalOrderInDay(segments[si][0],
                            minuteOrder);
                } else {
                    modelOrder = getIntervalOrderInDay(segments[si][0],
                            minuteOrder);
                }
            }
            return modelOrder;
        }

        /**
         * Returns s when the time is inside segment s, with its start excluded and its end
         * included. It returns -(s + 1) when the time falls before segment s, and
         * -(segments.length + 1) after all segments. The negative values are offset by one so that
         * "before segment 0" is not 0.
         */
        protected int getSegIndex(int minuteOrder) {
            if (segments == null) {
                initSegments();
            }
            for (int s = 0; s < segments.length; ++s) {
                if (minuteOrder > segments[s][0] && minuteOrder <= segments[s][1]) {
                    return s;
                } else if (minuteOrder > segments[s][0]) {
                    continue;
                }
                s = -s;
                return s - 1;
            }
            return -segments.length - 1;
        }

        /**
         * Sets the slot length and sessions from HHMM times and rebuilds the slot totals at once.
         * When the morning end equals the afternoon start, both sessions merge into one segment.
         * For example, 5 minutes with 930, 1130, 1300 and 1500 gives 120 / 5 = 24 slots each, so
         * cumulativeOrders is [24, 48].
         */
        public void setTimeInfo(int minutesPerOrder, int amStart, int amEnd, int pmStart, int pmEnd) {
            this.minutesPerOrder = minutesPerOrder;
            //Merge day when am and pm sessions are across
            if(amEnd == pmStart){
                segments = new int[][]{
                        {getMinuteOrderInDay(amStart), getMinuteOrderInDay(pmEnd)}
                };
            }else {
                segments = new int[][]{
                        {getMinuteOrderInDay(amStart), getMinuteOrderInDay(amEnd)},
                        {getMinuteOrderInDay(pmStart), getMinuteOrderInDay(pmEnd)}};
            }

            cumulativeOrders = new int[segments.length];
            cumulativeOrders[0] = getIntervalOrderInDay(segments[0][0],
                    segments[0][1]);
            for (int i = 1; i < cumulativeOrders.length; ++i) {
                cumulativeOrders[i] = cumulativeOrders[i - 1]
                        + getIntervalOrderInDay(segments[i][0], segments[i][1]);
            }
        }
    }

    /**
     * Holds the top and bottom of each plot and one left and right edge shared by all plots. The
     * arrays are sized once in the constructor; setPlotCount changes only the reported count and
     * does not resize them, so indices at or above the first count throw.
     */
    public static class PlotLayout {
        private int[] tops;
        private int[] bottoms;
        private int rightEdge;
        private int leftEdge;
        private int plotCount;

        public PlotLayout(int plotCount) {
            tops = new int[plotCount];
            bottoms = new int[plotCount];
            this.plotCount = plotCount;
        }

        public int bottom(int plotIndex) {
            return bottoms[plotIndex];
        }

        public int getPlotCount() {
            return plotCount;
        }

        /**
         * plotIndex is ignored; every plot shares the same left edge, and right does the same.
         */
        public int left(int plotIndex) {
            return leftEdge;
        }

        public int right(int plotIndex) {
            return rightEdge;
        }

        public void setBottom(int plotIndex, int bottom) {
            bottoms[plotIndex] = bottom;
        }

        public void setLeft(int left) {
            leftEdge = left;
        }

        public void setPlotCount(int plotCount) {
            this.plotCount = plotCount;
        }

        public void setRight(int right) {
            rightEdge = right;
        }

        public void setTop(int plotIndex, int top) {
            tops[plotIndex] = top;
        }

        public int top(int plotIndex) {
            return tops[plotIndex];
        }
    }

}
