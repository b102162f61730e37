package app.futures.watchlist;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.chart.data.PriceData;
import app.stock2.TimeInfo;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Intraday chart behind a futures row: the future's minute line and, for day contracts, its
 * underlying index, placed on the trading sessions of the future, with the reference price
 * (previous close or index nominal) as a dashed line. Prices are labelled at the right edge.
 */
public class QuoteDetailView extends Drawable {
    private final Paint futurePaint, indexPaint, gridPaint, textPaint;
    private DecimalFormat df = new DecimalFormat("0");
    private boolean nightCode;
    private String preClose;
    private TimeInfo futureTime, indexTime;
    private PriceData futureLine, indexLine;

    public QuoteDetailView() {
        float stroke = 1.5f * LibUiUtils.getResize() * LibUiUtils.scaleFactor;
        futurePaint = linePaint(Color.rgb(0x33, 0x99, 0xff), stroke);
        indexPaint = linePaint(Color.rgb(0xff, 0x99, 0x00), stroke);
        gridPaint = linePaint(Color.GRAY, 1);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
        textPaint = FutureUtils.createTextPaint(Color.GRAY, true, 11.5f * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    }

    private static Paint linePaint(int color, float width) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        p.setStrokeWidth(width);
        return p;
    }

    public void setDf(DecimalFormat df) {
        this.df = df;
    }

    public void setNightCode(boolean nightCode) {
        this.nightCode = nightCode;
    }

    public void setPreClose(String preClose) {
        this.preClose = preClose;
    }

    public void setTradingTime(TimeInfo futureTime, TimeInfo indexTime) {
        this.futureTime = futureTime;
        this.indexTime = indexTime;
    }

    /**
     * Either line may be null, which leaves it undrawn. Night contracts draw no index line.
     */
    public void initChartData(PriceData futureLine, PriceData indexLine) {
        this.futureLine = futureLine;
        this.indexLine = nightCode ? null : indexLine;
        invalidateSelf();
    }

    /**
     * Session bounds in minutes of the day as {open, close, open, close}; a session that passes
     * midnight gets 24 hours added to its close. Defaults are the day sessions 09:15-12:00 and
     * 13:00-16:30.
     */
    private int[] sessions() {
        TimeInfo t = futureTime != null ? futureTime : indexTime;
        int[] s = {915, 1200, 1300, 1630};
        if (t != null) {
            s[0] = StringUtil.parseToInt(t.getAmOpen(), s[0]);
            s[1] = StringUtil.parseToInt(t.getAmClose(), s[1]);
            s[2] = StringUtil.parseToInt(t.getPmOpen(), s[2]);
            s[3] = StringUtil.parseToInt(t.getPmClose(), s[3]);
        }
        for (int i = 0; i < 4; i++) {
            s[i] = s[i] / 100 * 60 + s[i] % 100;
        }
        if (s[1] < s[0]) s[1] += 24 * 60;
        if (s[2] < s[0]) s[2] += 24 * 60;
        if (s[3] < s[2]) s[3] += 24 * 60;
        return s;
    }

    /**
     * Position of a time (its last four digits read as HHmm) along the trading minutes, from 0 to
     * 1; -1 when the time can't be read.
     */
    private float timeRatio(String time, int[] s) {
        if (time == null || time.length() < 4) return -1;
        int hhmm = StringUtil.parseToInt(time.substring(time.length() - 4), -1);
        if (hhmm < 0) return -1;
        int m = hhmm / 100 * 60 + hhmm % 100;
        if (m < s[0]) m += 24 * 60;
        int am = Math.max(s[1] - s[0], 0);
        int total = am + Math.max(s[3] - s[2], 0);
        if (total <= 0) return -1;
        int pos;
        if (m <= s[1]) {
            pos = m - s[0];
        } else if (m < s[2]) {
            pos = am;
        } else {
            pos = am + Math.min(m - s[2], s[3] - s[2]);
        }
        return Math.max(0, Math.min(1f, pos / (float) total));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float right = b.right - FutureUtils.getRigthDrawDataLength();
        float left = b.left, top = b.top + textPaint.getTextSize(), bottom = b.bottom - textPaint.getTextSize();
        if (right <= left || bottom <= top) return;

        double ref = (preClose == null || preClose.length() == 0) ? Double.NaN : StringUtil.parseDouble(preClose, Double.NaN);
        boolean hasRef = !Double.isNaN(ref) && ref != 0;
        double min = hasRef ? ref : Double.MAX_VALUE, max = hasRef ? ref : -Double.MAX_VALUE;
        for (PriceData line : new PriceData[]{futureLine, indexLine}) {
            if (line == null || line.getCloseList() == null) continue;
            for (Double v : line.getCloseList()) {
                if (v == null || Double.isNaN(v)) continue;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (min > max) return;
        if (max == min) {
            max += 1;
            min -= 1;
        }

        int[] s = sessions();
        if (hasRef) {
            float y = yOf(ref, min, max, top, bottom);
            canvas.drawLine(left, y, right, y, gridPaint);
            canvas.drawText(df.format(ref), right + 2, y + textPaint.getTextSize() / 3, textPaint);
        }
        canvas.drawText(df.format(max), right + 2, top + textPaint.getTextSize() / 3, textPaint);
        canvas.drawText(df.format(min), right + 2, bottom + textPaint.getTextSize() / 3, textPaint);
        drawLine(canvas, indexLine, indexPaint, s, min, max, left, right, top, bottom);
        drawLine(canvas, futureLine, futurePaint, s, min, max, left, right, top, bottom);
    }

    private static float yOf(double v, double min, double max, float top, float bottom) {
        return (float) (bottom - (v - min) / (max - min) * (bottom - top));
    }

    private void drawLine(Canvas canvas, PriceData line, Paint paint, int[] s, double min, double max,
                          float left, float right, float top, float bottom) {
        if (line == null || line.getCloseList() == null || line.getTimeList() == null) return;
        List<Double> closes = line.getCloseList();
        List<String> times = line.getTimeList();
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < closes.size() && i < times.size(); i++) {
            Double v = closes.get(i);
            float r = timeRatio(times.get(i), s);
            if (v == null || Double.isNaN(v) || r < 0) continue;
            float x = left + r * (right - left);
            float y = yOf(v, min, max, top, bottom);
            if (started) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                started = true;
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        futurePaint.setAlpha(alpha);
        indexPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
