package app.chart.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The technical indicators' arithmetic. Each method fills the output lists it is given with one
 * value per bar, null until the bar has enough history behind it, as the chart's drawers index a
 * line by bar and skip its leading nulls.
 * Methods that return a boolean return false, with the outputs left empty, when there are too few
 * bars.
 */
public abstract class TiCalculator {

    /** Simple moving average over period; empty when the input is shorter than the period. */
    static List<Double> sma(List<Double> values, int period) {
        List<Double> out = new ArrayList<>();
        if (period <= 0 || values.size() < period) {
            return out;
        }
        double sum = 0;
        for (int i = 0; i < values.size(); i++) {
            sum += values.get(i);
            if (i >= period) {
                sum -= values.get(i - period);
            }
            if (i >= period - 1) {
                out.add(sum / period);
            }
        }
        return out;
    }

    /** Exponential moving average, seeded with the simple average of the first period values. */
    static List<Double> ema(List<Double> values, int period) {
        List<Double> out = new ArrayList<>();
        if (period <= 0 || values.size() < period) {
            return out;
        }
        double k = 2.0 / (period + 1);
        double value = 0;
        for (int i = 0; i < period; i++) {
            value += values.get(i);
        }
        value /= period;
        out.add(value);
        for (int i = period; i < values.size(); i++) {
            value = values.get(i) * k + value * (1 - k);
            out.add(value);
        }
        return out;
    }

    /** Linearly weighted moving average: the latest bar weighs period, the oldest 1. */
    static List<Double> wma(List<Double> values, int period) {
        List<Double> out = new ArrayList<>();
        if (period <= 0 || values.size() < period) {
            return out;
        }
        double weights = period * (period + 1) / 2.0;
        for (int i = period - 1; i < values.size(); i++) {
            double sum = 0;
            for (int j = 0; j < period; j++) {
                sum += values.get(i - period + 1 + j) * (j + 1);
            }
            out.add(sum / weights);
        }
        return out;
    }

    /** Puts nulls before each line's values until it holds one value per bar. */
    @SafeVarargs
    private static void alignToBars(int bars, List<Double>... lines) {
        for (List<Double> line : lines) {
            line.addAll(0, Collections.nCopies(Math.max(0, bars - line.size()), null));
        }
    }

    private static double highest(List<Double> values, int end, int period) {
        double max = values.get(end);
        for (int i = end - period + 1; i < end; i++) {
            max = Math.max(max, values.get(i));
        }
        return max;
    }

    private static double lowest(List<Double> values, int end, int period) {
        double min = values.get(end);
        for (int i = end - period + 1; i < end; i++) {
            min = Math.min(min, values.get(i));
        }
        return min;
    }

    /**
     * Five moving averages of the close; type 0 simple, 1 exponential, 2 weighted. A line whose
     * flag is off stays empty.
     */
    public static boolean calculateMA(List<Double> close, ArrayList<Double> out1, ArrayList<Double> out2,
                                      ArrayList<Double> out3, ArrayList<Double> out4, ArrayList<Double> out5,
                                      int day1, int day2, int day3, int day4, int day5, int type,
                                      boolean show1, boolean show2, boolean show3, boolean show4, boolean show5) {
        if (close == null || close.isEmpty()) {
            return false;
        }
        int[] days = {day1, day2, day3, day4, day5};
        boolean[] shown = {show1, show2, show3, show4, show5};
        List<ArrayList<Double>> outs = List.of(out1, out2, out3, out4, out5);
        for (int i = 0; i < days.length; i++) {
            if (shown[i]) {
                outs.get(i).addAll(type == 1 ? ema(close, days[i]) : type == 2 ? wma(close, days[i]) : sma(close, days[i]));
                alignToBars(close.size(), outs.get(i));
            }
        }
        return true;
    }

    /**
     * Bollinger bands on the close: middle = simple average, upper and lower = middle plus and
     * minus noOfStddev population standard deviations; %B = (close - lower) / (upper - lower);
     * band width = (upper - lower) / middle. The first band list gets the upper band, which the
     * bands' indicator shows first.
     */
    public static boolean calculateBB(List<Double> high, List<Double> low, List<Double> close, int loopBack,
                                      double noOfStddev, ArrayList<Double> uBand, ArrayList<Double> lBand,
                                      ArrayList<Double> percentBand, ArrayList<Double> bandWidth,
                                      ArrayList<Double> midBand) {
        if (close == null || loopBack <= 0 || close.size() < loopBack) {
            return false;
        }
        List<Double> mid = sma(close, loopBack);
        for (int i = loopBack - 1; i < close.size(); i++) {
            double mean = mid.get(i - loopBack + 1);
            double squares = 0;
            for (int j = i - loopBack + 1; j <= i; j++) {
                squares += (close.get(j) - mean) * (close.get(j) - mean);
            }
            double deviation = Math.sqrt(squares / loopBack);
            double upper = mean + noOfStddev * deviation;
            double lower = mean - noOfStddev * deviation;
            midBand.add(mean);
            uBand.add(upper);
            lBand.add(lower);
            percentBand.add(upper == lower ? 0.5 : (close.get(i) - lower) / (upper - lower));
            bandWidth.add(mean == 0 ? 0 : (upper - lower) / mean);
        }
        alignToBars(close.size(), uBand, lBand, percentBand, bandWidth, midBand);
        return true;
    }

    /** Envelope: a simple average of the close over ema bars, and bands env percent above and below. */
    public static boolean calculateEnv(List<Double> close, ArrayList<Double> upper, ArrayList<Double> middle,
                                       ArrayList<Double> lower, int ema, double env) {
        if (close == null || ema <= 0 || close.size() < ema) {
            return false;
        }
        for (double value : sma(close, ema)) {
            middle.add(value);
            upper.add(value * (1 + env / 100));
            lower.add(value * (1 - env / 100));
        }
        alignToBars(close.size(), upper, middle, lower);
        return true;
    }

    /**
     * MACD: the line is the fast EMA less the slow EMA, the signal its EMA over diff bars, the
     * histogram the line less the signal; the fourth list is the zero line.
     */
    public static boolean calculateMacd(List<Double> close, ArrayList<Double> macdLine, ArrayList<Double> signal,
                                        ArrayList<Double> histogram, ArrayList<Double> zero,
                                        int fast, int slow, int diff) {
        if (close == null || fast <= 0 || slow <= 0 || diff <= 0 || close.size() < Math.max(fast, slow) + diff - 1) {
            return false;
        }
        List<Double> fastEma = ema(close, fast);
        List<Double> slowEma = ema(close, slow);
        // Both averages end at the last bar, so they are paired from the end.
        int count = Math.min(fastEma.size(), slowEma.size());
        List<Double> line = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            line.add(fastEma.get(fastEma.size() - count + i) - slowEma.get(slowEma.size() - count + i));
        }
        List<Double> signalLine = ema(line, diff);
        int start = line.size() - signalLine.size();
        for (int i = 0; i < signalLine.size(); i++) {
            macdLine.add(line.get(start + i));
            signal.add(signalLine.get(i));
            histogram.add(line.get(start + i) - signalLine.get(i));
            zero.add(0.0);
        }
        alignToBars(close.size(), macdLine, signal, histogram, zero);
        return true;
    }

    /** RSI with Wilder's smoothing over day bars, and its simple average over smaDay bars if asked. */
    public static boolean calculateRsi(List<Double> close, ArrayList<Double> rsi, ArrayList<Double> rsiSma,
                                       boolean isSma, int day, int smaDay) {
        if (close == null || day <= 0 || close.size() <= day) {
            return false;
        }
        double gain = 0;
        double loss = 0;
        for (int i = 1; i <= day; i++) {
            double change = close.get(i) - close.get(i - 1);
            gain += Math.max(change, 0);
            loss += Math.max(-change, 0);
        }
        gain /= day;
        loss /= day;
        rsi.add(rsiOf(gain, loss));
        for (int i = day + 1; i < close.size(); i++) {
            double change = close.get(i) - close.get(i - 1);
            gain = (gain * (day - 1) + Math.max(change, 0)) / day;
            loss = (loss * (day - 1) + Math.max(-change, 0)) / day;
            rsi.add(rsiOf(gain, loss));
        }
        if (isSma) {
            rsiSma.addAll(sma(rsi, smaDay));
        }
        alignToBars(close.size(), rsi, rsiSma);
        return true;
    }

    private static double rsiOf(double gain, double loss) {
        if (loss == 0) {
            return gain == 0 ? 50 : 100;
        }
        return 100 - 100 / (1 + gain / loss);
    }

    /** Momentum: the close less the close n bars before, and its simple average over n bars. */
    public static boolean calculateMom(List<Double> close, ArrayList<Double> mom, ArrayList<Double> average, int n) {
        if (close == null || n <= 0 || close.size() <= n) {
            return false;
        }
        for (int i = n; i < close.size(); i++) {
            mom.add(close.get(i) - close.get(i - n));
        }
        average.addAll(sma(mom, n));
        alignToBars(close.size(), mom, average);
        return true;
    }

    /** Rate of change in percent over n bars, and its simple average over n bars. */
    public static boolean calculateRoc(List<Double> close, ArrayList<Double> roc, ArrayList<Double> average, int n) {
        if (close == null || n <= 0 || close.size() <= n) {
            return false;
        }
        for (int i = n; i < close.size(); i++) {
            double before = close.get(i - n);
            roc.add(before == 0 ? 0 : (close.get(i) - before) / before * 100);
        }
        average.addAll(sma(roc, n));
        alignToBars(close.size(), roc, average);
        return true;
    }

    /**
     * On-balance volume: each bar adds its volume when the close rises and takes it away when it
     * falls. Weighted, the volume counts by where the close lies in the bar's range, from -1 at
     * the low to 1 at the high.
     */
    public static boolean calculateObv(List<Double> close, List<Double> high, List<Double> low, List<Long> volume,
                                       ArrayList<Double> obv, boolean weighted) {
        int size = close == null || volume == null ? 0 : Math.min(close.size(), volume.size());
        if (size < 2 || (weighted && (high == null || low == null || high.size() < size || low.size() < size))) {
            return false;
        }
        double total = 0;
        obv.add(total);
        for (int i = 1; i < size; i++) {
            double v = volume.get(i);
            if (weighted) {
                double range = high.get(i) - low.get(i);
                v *= range == 0 ? 0 : ((close.get(i) - low.get(i)) - (high.get(i) - close.get(i))) / range;
            }
            if (close.get(i) > close.get(i - 1)) {
                total += v;
            } else if (close.get(i) < close.get(i - 1)) {
                total -= v;
            }
            obv.add(total);
        }
        return true;
    }

    /**
     * Wilder's DMI over n bars: +DI, -DI, ADX, and ADXR (the average of today's ADX and the ADX
     * n bars before).
     */
    public static boolean calculateDmi(List<Double> close, List<Double> high, List<Double> low,
                                       ArrayList<Double> plusDi, ArrayList<Double> minusDi, ArrayList<Double> adx,
                                       ArrayList<Double> adxr, int n) {
        int size = Math.min(close.size(), Math.min(high.size(), low.size()));
        if (n <= 0 || size <= n) {
            return false;
        }
        double tr = 0;
        double plus = 0;
        double minus = 0;
        List<Double> dx = new ArrayList<>();
        for (int i = 1; i < size; i++) {
            double up = high.get(i) - high.get(i - 1);
            double down = low.get(i - 1) - low.get(i);
            double barPlus = up > down && up > 0 ? up : 0;
            double barMinus = down > up && down > 0 ? down : 0;
            double barTr = Math.max(high.get(i) - low.get(i),
                    Math.max(Math.abs(high.get(i) - close.get(i - 1)), Math.abs(low.get(i) - close.get(i - 1))));
            if (i <= n) {
                tr += barTr;
                plus += barPlus;
                minus += barMinus;
                if (i < n) {
                    continue;
                }
            } else {
                tr = tr - tr / n + barTr;
                plus = plus - plus / n + barPlus;
                minus = minus - minus / n + barMinus;
            }
            double pdi = tr == 0 ? 0 : 100 * plus / tr;
            double mdi = tr == 0 ? 0 : 100 * minus / tr;
            plusDi.add(pdi);
            minusDi.add(mdi);
            dx.add(pdi + mdi == 0 ? 0 : 100 * Math.abs(pdi - mdi) / (pdi + mdi));
        }
        if (dx.size() >= n) {
            double value = 0;
            for (int i = 0; i < n; i++) {
                value += dx.get(i);
            }
            value /= n;
            adx.add(value);
            for (int i = n; i < dx.size(); i++) {
                value = (value * (n - 1) + dx.get(i)) / n;
                adx.add(value);
            }
        }
        for (int i = n; i < adx.size(); i++) {
            adxr.add((adx.get(i) + adx.get(i - n)) / 2);
        }
        alignToBars(size, plusDi, minusDi, adx, adxr);
        return true;
    }

    /**
     * KDJ: RSV = where the close lies in the last rsvDay bars' range, in percent; K smooths RSV
     * over kDay bars and D smooths K over dDay bars, both starting at 50; J = 3K - 2D.
     */
    public static boolean calculateKDJ(List<Double> close, List<Double> high, List<Double> low,
                                       ArrayList<Double> k, ArrayList<Double> d, ArrayList<Double> j,
                                       int rsvDay, int kDay, int dDay) {
        int size = Math.min(close.size(), Math.min(high.size(), low.size()));
        if (rsvDay <= 0 || kDay <= 0 || dDay <= 0 || size < rsvDay) {
            return false;
        }
        double kValue = 50;
        double dValue = 50;
        for (int i = rsvDay - 1; i < size; i++) {
            double hh = highest(high, i, rsvDay);
            double ll = lowest(low, i, rsvDay);
            double rsv = hh == ll ? 50 : (close.get(i) - ll) / (hh - ll) * 100;
            kValue = ((kDay - 1) * kValue + rsv) / kDay;
            dValue = ((dDay - 1) * dValue + kValue) / dDay;
            k.add(kValue);
            d.add(dValue);
            j.add(3 * kValue - 2 * dValue);
        }
        alignToBars(size, k, d, j);
        return true;
    }

    /** Fast stochastic: %K over kDay bars, %D its simple average over dDay bars. */
    public static boolean calculateSto(List<Double> close, List<Double> high, List<Double> low,
                                       ArrayList<Double> k, ArrayList<Double> d, int kDay, int dDay) {
        int size = Math.min(close.size(), Math.min(high.size(), low.size()));
        if (kDay <= 0 || dDay <= 0 || size < kDay + dDay - 1) {
            return false;
        }
        for (int i = kDay - 1; i < size; i++) {
            double hh = highest(high, i, kDay);
            double ll = lowest(low, i, kDay);
            k.add(hh == ll ? 50 : (close.get(i) - ll) / (hh - ll) * 100);
        }
        d.addAll(sma(k, dDay));
        alignToBars(size, k, d);
        return true;
    }

    /**
     * Slow stochastic: the fast %K over kDay bars, the slow %K (its average over dDay bars) and
     * the slow %D (the slow %K's average over dDay bars).
     */
    public static boolean calculateStoSlow(List<Double> close, List<Double> high, List<Double> low,
                                           ArrayList<Double> fastK, ArrayList<Double> slowK, ArrayList<Double> slowD,
                                           int kDay, int dDay) {
        boolean calculated = calculateSto(close, high, low, fastK, slowK, kDay, dDay);
        // The slow %K's values follow its leading nulls.
        int first = slowK.lastIndexOf(null) + 1;
        if (!calculated || slowK.size() - first < dDay) {
            fastK.clear();
            slowK.clear();
            return false;
        }
        slowD.addAll(sma(slowK.subList(first, slowK.size()), dDay));
        alignToBars(slowK.size(), slowD);
        return true;
    }

    /**
     * Volume as it is, and its simple average over smaDay bars if asked; true when the average
     * was computed.
     */
    public static boolean calculateVol(List<Long> volume, ArrayList<Double> vol, ArrayList<Double> volSma,
                                       boolean isSma, int day, int smaDay) {
        if (volume == null) {
            return false;
        }
        for (Long value : volume) {
            vol.add(value == null ? 0.0 : value.doubleValue());
        }
        if (!isSma || smaDay <= 0 || vol.size() < smaDay) {
            return false;
        }
        volSma.addAll(sma(vol, smaDay));
        alignToBars(vol.size(), volSma);
        return true;
    }

    /**
     * Williams %R over n bars, from 0 at the range's high to -100 at its low, and its simple
     * average over smaDay bars if asked.
     */
    public static boolean calculateWilliam(List<Double> high, List<Double> low, List<Double> close,
                                           ArrayList<Double> will, ArrayList<Double> willSma,
                                           int n, int smaDay, boolean showSma) {
        int size = Math.min(close.size(), Math.min(high.size(), low.size()));
        if (n <= 0 || size < n) {
            return false;
        }
        for (int i = n - 1; i < size; i++) {
            double hh = highest(high, i, n);
            double ll = lowest(low, i, n);
            will.add(hh == ll ? -50 : (hh - close.get(i)) / (hh - ll) * -100);
        }
        if (showSma) {
            willSma.addAll(sma(will, smaDay));
        }
        alignToBars(size, will, willSma);
        return true;
    }

    /**
     * Wilder's parabolic SAR over the first len bars: the acceleration starts at minSpeed, grows by
     * minSpeed at each new extreme and stops at maxSpeed; the trend turns when a bar crosses the
     * SAR. The first bar holds the starting point, as the SAR dots' drawer reads a value at every bar.
     */
    public static boolean calculateSAR(double maxSpeed, double minSpeed, List<Double> high, List<Double> low,
                                       ArrayList<Double> sar, int len) {
        int size = Math.min(len, Math.min(high.size(), low.size()));
        if (size < 2) {
            return false;
        }
        boolean rising = high.get(1) >= high.get(0);
        double value = rising ? low.get(0) : high.get(0);
        double extreme = rising ? high.get(1) : low.get(1);
        double step = minSpeed;
        sar.add(value);
        for (int i = 1; i < size; i++) {
            if (i > 1) {
                value += step * (extreme - value);
                if (rising) {
                    value = Math.min(value, Math.min(low.get(i - 1), low.get(i - 2)));
                } else {
                    value = Math.max(value, Math.max(high.get(i - 1), high.get(i - 2)));
                }
            }
            if (rising && low.get(i) < value || !rising && high.get(i) > value) {
                rising = !rising;
                value = extreme;
                extreme = rising ? high.get(i) : low.get(i);
                step = minSpeed;
            } else if (rising && high.get(i) > extreme || !rising && low.get(i) < extreme) {
                extreme = rising ? high.get(i) : low.get(i);
                step = Math.min(step + minSpeed, maxSpeed);
            }
            sar.add(value);
        }
        return true;
    }
}
