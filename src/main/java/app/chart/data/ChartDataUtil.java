/*
 * Turns comma-separated rows of timestamped market data into PriceData series for charts, and
 * merges live pushed updates into an existing PriceData. Each loader sorts the caller's rows by
 * their leading epoch-millisecond time. It then picks a SimpleDateFormat and a TimeGrouper from
 * the chart-type code, and folds each row into the current bar or opens a new one.
 * getCorrectInterval maps a generic chart code to the code for a symbol's market. Per-market
 * "today" and fifth-trading-day strings are cached lazily in static fields shared by every call.
 * calTiData computes technical-indicator series through createCalculator.
 */
package app.chart.data;

import android.text.TextUtils;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.BWParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.EnvParameter;
import com.talrotia.library.chart.ui.ti.parameter.KDJParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.MomParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.PBParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import chartmodel.PriceBar;
import app.stock2.StockCodeCache;
import app.stock2.TimeInfo;
import app.tradinghours.TradingPeriodGrouper;

/**
 * Holds only static members; because it is abstract it cannot be instantiated directly, and its
 * protected grouper types are visible to subclasses and the package.
 */
public abstract class ChartDataUtil {

    /**
     * Maps an epoch-millisecond time to a group key; the loaders put two rows in one bar exactly
     * when their keys are equal, so a key only needs to compare with ==, not to be a real time.
     */
    protected static interface TimeGrouper {
        long group(long millis);
    }

    /**
     * Cuts the time line into equal buckets of interval milliseconds counted from origin, so
     * bucket edges never depend on which row comes first.
     */
    protected static class FixedIntervalGrouper implements TimeGrouper {

        /**
         * The instant that bucket edges line up with; getTimeGrouper passes startTimeUs or
         * startTimeHk.
         */
        private long origin;
        /**
         * Added to the bucket start to form the key: zero keys a bucket by its start, and an
         * offset equal to interval keys it by its end.
         */
        private long offset;
        /**
         * Bucket length in milliseconds; a zero here would make the remainder below throw
         * ArithmeticException.
         */
        protected long interval;

        public FixedIntervalGrouper(long origin, long interval, long offset) {
            this.origin = origin;
            this.interval = interval;
            this.offset = offset;
        }

        @Override
        public long group(long millis) {
            // Subtracting the remainder floors millis to the last edge at or before it. Example
            // with origin 0, interval 300000 and offset 300000: 420000 - 120000 = 300000, plus
            // 300000 gives key 600000. For times before origin Java's remainder is negative, so
            // such times round up to the next edge instead.
            return (millis - (millis - origin) % interval) + offset;
        }
    }

    /**
     * Keys a time by midnight on the last day of its calendar month, so every day of one month
     * shares a key.
     */
    protected static class MonthGrouper implements TimeGrouper {

        private boolean useUsCalendar;

        public MonthGrouper(boolean useUsCalendar) {
            this.useUsCalendar = useUsCalendar;
        }

        @Override
        public long group(long millis) {
            Calendar cal = StringUtil.getCalendar(useUsCalendar);
            cal.setTimeInMillis(millis);
            // Time-of-day fields are zeroed first so every time within the month ends on the same
            // instant.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);
            // Moving to the 1st, then forward one month, then back 24 hours lands on the month's
            // last day whatever its length: a mid-month time goes to the 1st, then to the 1st of
            // the next month, then to the day before that.
            cal.set(Calendar.DATE, 1);
            cal.add(Calendar.MONTH, 1);
            return cal.getTimeInMillis() - 1000L * 60 * 60 * 24;
        }
    }

    /**
     * Keys a time by its calendar year number, which is not a time at all but is only compared for
     * equality.
     */
    protected static class YearGrouper implements TimeGrouper {

        private boolean useUsCalendar;

        public YearGrouper(boolean useUsCalendar) {
            this.useUsCalendar = useUsCalendar;
        }

        @Override
        public long group(long millis) {
            Calendar cal = StringUtil.getCalendar(useUsCalendar);
            cal.setTimeInMillis(millis);
            return cal.get(Calendar.YEAR);
        }
    }

    /**
     * When set and equal to a pushed update's date, setReturnCodeDataForMinute keeps a world
     * stock's existing bar volume instead of adding the update's volume.
     */
    public static String lastMinuteDate = null;
    /**
     * Per-market "today" strings. getToday fills each only while it is null, so once set a value
     * is reused until other code clears it; the minute loaders use it as a date prefix of their
     * yyyyMMddHHmm labels.
     */
    public static volatile String todayHk = null;
    public static volatile String todaySh = null;
    public static volatile String todaySz = null;
    public static volatile String todayUs = null;
    /**
     * Per-market fifth-trading-day strings, filled by get5day under the same only-while-null rule.
     */
    private static String fiveDayHk = null;
    private static String fiveDaySh;
    private static String fiveDaySz;
    private static String fiveDayUs;
    /**
     * Cached result of getHkLastDay, filled on its first call.
     */
    private static String hkLastDay = null;

    /**
     * Epoch milliseconds of midnight on the date set below, in the calendar getCalendar(false)
     * returns; the origin of every FixedIntervalGrouper for non-US symbols. That date is a Monday,
     * so weekly buckets run Monday to Monday.
     */
    static final long startTimeHk;

    static {
        Calendar cal = StringUtil.getCalendar(false);
        // clear() zeroes every field, hour through millisecond included, so the origin is exactly
        // midnight and not the current time of day on that date.
        cal.clear();
        cal.set(1980, Calendar.JANUARY, 7);
        startTimeHk = cal.getTimeInMillis();
    }

    /**
     * The same origin in the calendar getCalendar(true) returns, used for US symbols so their
     * buckets align to midnight in that calendar.
     */
    static final long startTimeUs;

    static {
        Calendar cal = StringUtil.getCalendar(true);
        cal.clear();
        cal.set(1980, Calendar.JANUARY, 7);
        startTimeUs = cal.getTimeInMillis();
    }

    /**
     * Returns the bar length in minutes for a chart-type code, matched case-insensitively. Any
     * code not listed, including every day, week, month and year code, gives 5, and a null code
     * throws NullPointerException from compareToIgnoreCase. Being static synchronized, it locks
     * the class object.
     */
    public static synchronized int GetChartType(String chartType) {
        // unmatched types fall back to 5-minute
        int type = 5;
        // Each branch accepts the plain, "A" and "US" variants of one bar length; the 5-minute
        // branch also takes I5S1, I5S2 and the 5-day codes.
        if ("I1".compareToIgnoreCase(chartType) == 0 ||
                "I1A".compareToIgnoreCase(chartType) == 0 ||
                "I1US".compareToIgnoreCase(chartType) == 0) {
            // 1-minute
            type = 1;
        }
        else if ("I3".compareToIgnoreCase(chartType) == 0 ||
                "I3A".compareToIgnoreCase(chartType) == 0 ||
                "I3US".compareToIgnoreCase(chartType) == 0) {
            // 3-minute
            type = 3;
        } else if ("I10".compareToIgnoreCase(chartType) == 0 || "I10A".compareToIgnoreCase(chartType) == 0) {
            // 10-minute
            type = 10;
        } else if ("I5".compareToIgnoreCase(chartType) == 0 ||
                "I5A".compareToIgnoreCase(chartType) == 0 ||
                "I5US".compareToIgnoreCase(chartType) == 0 ||
                "I5S1".compareToIgnoreCase(chartType) == 0 ||
                "I5S2".compareToIgnoreCase(chartType) == 0 ||
                "I5day".compareToIgnoreCase(chartType) == 0 ||
                "I5dayA".compareToIgnoreCase(chartType) == 0) {
            // 5-minute
            type = 5;
        } else if ("I15".compareToIgnoreCase(chartType) == 0 ||
                "I15A".compareToIgnoreCase(chartType) == 0 ||
                "I15US".compareToIgnoreCase(chartType) == 0) {
            // 15-minute
            type = 15;
        }
        else if ("I30".compareToIgnoreCase(chartType) == 0 ||
                "I30A".compareToIgnoreCase(chartType) == 0 ||
                "I30US".compareToIgnoreCase(chartType) == 0) {
            // 30-minute
            type =30;
        } else if ("I60".compareToIgnoreCase(chartType) == 0 ||
                "I60A".compareToIgnoreCase(chartType) == 0 ||
                "I60US".compareToIgnoreCase(chartType) == 0) {
            // hourly
            type = 60;
        }

        return type;
    }

    /**
     * Rewrites the HHmm part of a 12-character yyyyMMddHHmm label into the time
     * TradingPeriodGrouper.groupMin picks for the symbol's security type and bar length, keeping
     * the date. Any other length returns null, which the minute loaders treat as "merge into the
     * current bar".
     */
    private static synchronized String groupDateTime(String symbolCode, String dateTime,
                                                     String chartType) {
        String result = null;
        if (dateTime.length() == 4 + 8) {
            // 8 = date (yyyyMMdd)
            // 4 = time (HHmm)
            String date = dateTime.substring(0, 8);
            String time = dateTime.substring(8);

            // GetChartType turns the code into minutes, so "I15US" passes 15 to groupMin.
            int chtType = GetChartType(chartType);

            time = TradingPeriodGrouper.groupMin(symbolCode, TradingPeriodGrouper
                    .getSecurityType(symbolCode), chtType, time);

            result = date + time;
        }
        return result;
    }

    /**
     * Picks an indicator by the parameter's runtime class, testing in the order below so the first
     * matching class wins. Any other parameter gives null, which calTiData treats as nothing to
     * compute.
     */
    private static TiIndicator createCalculator(TiParameter param) {
        if (param instanceof MacdParameter) {
            return new MacdTi((MacdParameter) param);
        }
        if (param instanceof MaParameter) {
            return new MaIndicator((MaParameter) param);
        }
        if (param instanceof SarParameter) {
            return new SarTi((SarParameter) param);
        }
        if (param instanceof SriParameter) {
            return new RsiIndicator((SriParameter) param);
        }
        if (param instanceof BBollParameter) {
            return new BollingerBandsTi((BBollParameter) param);
        }
        if (param instanceof VolParameter) {
            return new VolIndicator((VolParameter) param);
        }
        if (param instanceof ObvParameter) {
            return new ObvTi((ObvParameter) param);
        }
        if (param instanceof RocParameter) {
            return new RocTi((RocParameter) param);
        }
        if (param instanceof MomParameter) {
            return new MomentumTi((MomParameter) param);
        }
        if (param instanceof DmiParameter) {
            return new DmiTi((DmiParameter) param);
        }
        if (param instanceof StcParameter) {
            StcParameter stcParam = (StcParameter) param;
            if (stcParam.getType() == 0)
                return new StcIndicator((StcParameter) param);
            else
                return new StcIndicator((StcParameter) param);
        }
        if (param instanceof EnvParameter) {
            return new EnvelopeTi((EnvParameter) param);
        }
        if (param instanceof BWParameter) {
            return new BandWidthTi((BWParameter) param);
        }
        if (param instanceof PBParameter) {
            return new PercentBTi((PBParameter) param);
        }
        if (param instanceof WillianParameter) {
            return new WilliamsIndicator((WillianParameter) param);
        }
        if (param instanceof KDJParameter) {
            return new KdjTi((KDJParameter) param);
        }
        return null;
    }

    /**
     * For timestamps whose time part is at most 0600, shifts the time back six
     * hours, formats it with the given format and adds 600 to the result.
     */
    private static String shiftTimeStamp(SimpleDateFormat format,
                                         String original, boolean isWorldStockRequest) {
        // Only digit strings longer than four characters are examined; anything else comes back as
        // given.
        if (original.length() > 4) {
            if (TextUtils.isDigitsOnly(original)) {
                // The last four characters are read as HHmm, so "0530" becomes 530 and is compared
                // with 600, meaning 06:00.
                String subTimePart = original.substring(original.length() - 4,
                        original.length());
                int time = Integer.valueOf(subTimePart);
                if (time <= 600) {
                    // from 12am to 6am (inclusive)
                    try {
                        DateFormat df = isWorldStockRequest ? StringUtil
                                .getSimpleDateFormatUS("yyyyMMddHHmm") : StringUtil
                                .getSimpleDateFormat("yyyyMMddHHmm");
                        Date d = df.parse(original);
                        // The net effect is that the result's date prefix is the previous day, so
                        // in the minute loaders' today-prefix test a row stamped between midnight
                        // and 06:00 matches the date before it. Example: 0530 shifts back to 2330
                        // of the day before, and adding 600 to the number leaves time digits 2930
                        // under that earlier date.
                        original = String.valueOf(Long.valueOf(
                                format.format(new Date(d.getTime() - 1000L * 60 * 60 * 6)))
                                + 10 * 60);

                    } catch (ParseException e) {
                        // On a parse failure the stack trace is printed and the input is returned
                        // unchanged.
                        e.printStackTrace();
                    }

                }
            }
        }
        return original;
    }

    /**
     * Computes one indicator series per parameter, in list order, into tiDatas and returns that
     * same map. A null or empty list leaves the map untouched, and parameters with no matching
     * indicator are skipped.
     */
    public static HashMap<TiParameter, List<Double>[]> calTiData(PriceData data,
                                                                 List<TiParameter> params, HashMap<TiParameter, List<Double>[]> tiDatas) {
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                calTiData(data, params.get(i), tiDatas);
            }
        }
        return tiDatas;
    }

    /**
     * Rewrites an hour of 2400 as 0000 of the next date, so a label ending "2400" becomes the
     * following day's date plus "0000". Null, empty or eight-character strings come back
     * unchanged.
     */
    public static String convertTime24To00(String chartTime) {
        if (!TextUtils.isEmpty(chartTime) && chartTime.length() > 8) {
            String dateStr = chartTime.substring(0, 8);
            String timeStr = chartTime.substring(8);
            if ("2400".equals(timeStr)) {
                // getNextDay adds 24 hours to a parsed date instead of incrementing digits, so
                // month and year ends roll over correctly.
                dateStr = getNextDay(dateStr);
                timeStr = "0000";
            }
            chartTime = dateStr + timeStr;
        }
        return chartTime;
    }

    /**
     * Loads full price bars without the five-day or date-window limits that limitRange turns on.
     */
    public static PriceData createChartData(String symbolCode, List<String> results, String chartType) {
        return createChartData(symbolCode, results, chartType, false);
    }

    /**
     * Builds a volume-only series; the open, high, low and close lists come back empty but
     * non-null. A null list gives null, and otherwise the caller's list is sorted in place before
     * it is read.
     */
    public static PriceData createChartDataForVol(String symbolCode, List<String> results, String chartType) {
        if (results == null) {
            return null;
        }
        boolean isWorldStockRequest = isUSStockIndex(symbolCode);
        // Each row is "millis,value,..." and is split on commas; field 0 is the epoch-millisecond
        // time.
        Pattern p = Pattern.compile("\\,");
        // Sets the initial capacity only; the lists still grow as bars are added.
        int predictedBuckets = bucketCapacity(results.size());

        List<String> timeList = new ArrayList<String>(predictedBuckets);
        List<Number> volumeList = new ArrayList<Number>(predictedBuckets);

        // unused arrays
        List<Number> openList = new ArrayList<Number>(predictedBuckets);
        List<Number> highList = new ArrayList<Number>(predictedBuckets);
        List<Number> lowList = new ArrayList<Number>(predictedBuckets);
        List<Number> closeList = new ArrayList<Number>(predictedBuckets);
        TimeGrouper timeGrouper = getTimeGrouper(chartType, isWorldStockRequest);
        SimpleDateFormat format = getDateFormat(chartType, isWorldStockRequest);
        Collections.sort(results, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int toReturnInt = 0;
                // empty rows sort first, then rows without a comma, then timestamped rows
                if (TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs)) {
                    return TextUtils.isEmpty(lhs) ? (TextUtils.isEmpty(rhs) ? 0 : -1) : 1;
                }
                if (!lhs.contains(",") || !rhs.contains(",")) {
                    return !lhs.contains(",") ? (!rhs.contains(",") ? 0 : -1) : 1;
                }
                // A failed parse prints a stack trace and compares the pair as equal, leaving
                // their relative order to the sort.
                try {
                    long left = StringUtil.parseToLong(lhs.substring(0, lhs.indexOf(",")));
                    long right = StringUtil.parseToLong(rhs.substring(0, rhs.indexOf(",")));
                    toReturnInt = left < right ? -1 : (left > right ? 1 : 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return toReturnInt;
            }
        });
        String[] fields = null;
        // Index of the last bar, -1 until the first one is opened; merge steps write to this
        // index.
        int j = -1;
        // Holds the last row's millis after the loop, for maxTime below.
        long time = -1;
        if (isMin(chartType)) {
            String todayDate = getToday(symbolCode);
            int size = results.size();

            // Starts as "0" so the first formatted label never equals it, and that row opens the
            // first bar.
            String prevGroupTime = "0";
            for (int i = 0; i < size; i++) {
                fields = p.split(results.get(i));
                time = StringUtil.parseToLong(fields[0]);
                // the group time
                String groupTime = format.format(new Date(time));
                // Only rows whose shifted label starts with today's date are snapped to
                // trading-period buckets. Rows from earlier days keep their exact minute label, so
                // each distinct minute becomes its own bar. groupDateTime can return null here,
                // which sends the row into the current bar.
                if (!TextUtils.isEmpty(groupTime) && !TextUtils.isEmpty(todayDate) &&
                        shiftTimeStamp(format, groupTime, isWorldStockRequest).indexOf(todayDate) == 0) {
                    groupTime = groupDateTime(symbolCode, groupTime, chartType);
                }
                // Rows with fewer than two fields are dropped and leave prevGroupTime as it was.
                if (fields.length >= 2) {
                    long tempVol = StringUtil.parseToLong(fields[1], 0);
                    // A null label, or one equal to the previous label, merges: the bar's volume
                    // is replaced by this row's, so the last row in a bar decides its volume.
                    if ((groupTime == null) || (prevGroupTime == null) || prevGroupTime.equals(groupTime)) {
                        volumeList.set(j, tempVol);
                    } else {
                        // A new label appends a bar; labels arrive in ascending order because the
                        // rows were sorted first.
                        timeList.add(groupTime);
                        volumeList.add(tempVol);
                        j++;
                    }
                    prevGroupTime = groupTime;
                }
            }
        } else {
            int size = results.size();
            // Key of the current bar; 0 stands for no bar yet.
            long time2 = 0;
            for (int i = 0; i < size; ++i) {
                fields = p.split(results.get(i));
                if (fields == null || fields.length < 2) {
                    continue;
                }
                time = StringUtil.parseToLong(fields[0]);
                // Consecutive rows with the same group key form one bar.
                long group = timeGrouper.group(time);

                long tempVol = StringUtil.parseToLong(fields[1], 0);
                if (time2 != group) {
                    // A new bar is labelled with this row's own date, not with the group key.
                    timeList.add(format.format(new Date(time)));
                    volumeList.add(tempVol);
                    ++j;
                } else {
                    // Inside a bar the latest row's volume replaces the total. The exception is
                    // the very last row when useDynamicToken is false: its volume is added, so a
                    // bar at 100 with a final row of 20 becomes 120.
                    if (LibUiUtils.useDynamicToken || (i != (size - 1))) {
                        volumeList.set(j, tempVol);
                    } else {
                        volumeList.set(j, tempVol + ((Number) volumeList.get(j)).longValue());
                    }
                }
                time2 = group;
            }
        }

        PriceData data = new PriceData();
        data.timeList = timeList;
        data.openList = openList;
        data.highList = highList;
        data.lowList = lowList;
        data.closeList = closeList;
        data.volumeList = volumeList;
        // fields is non-null once any row was split. maxTime is then the unrounded time of the last
        // row seen, even when that row was skipped.
        if (fields != null) {
            data.maxTime = format.format(new Date(time));
        }
        return data;
    }

    /**
     * Builds a close-only series in the same way as the volume loader, leaving the other lists
     * empty; the caller's list is sorted in place, and a null list gives null.
     */
    public static PriceData createChartDataLine(String symbolCode, List<String> results, String chartType) {
        if (results == null) {
            return null;
        }
        boolean isWorldStockRequest = isUSStockIndex(symbolCode);
        Pattern p = Pattern.compile("\\,");
        int predictedBuckets = bucketCapacity(results.size());

        List<String> timeList = new ArrayList<String>(predictedBuckets);
        List<Number> volumeList = new ArrayList<Number>(predictedBuckets);

        // open/high/low are unused here
        List<Number> openList = new ArrayList<Number>(predictedBuckets);
        List<Number> highList = new ArrayList<Number>(predictedBuckets);
        List<Number> lowList = new ArrayList<Number>(predictedBuckets);
        List<Number> closeList = new ArrayList<Number>(predictedBuckets);
        TimeGrouper timeGrouper = getTimeGrouper(chartType, isWorldStockRequest);
        SimpleDateFormat format = getDateFormat(chartType, isWorldStockRequest);
        Collections.sort(results, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int toReturnInt = 0;
                // empty rows sort first, then rows without a comma, then timestamped rows
                if (TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs)) {
                    return TextUtils.isEmpty(lhs) ? (TextUtils.isEmpty(rhs) ? 0 : -1) : 1;
                }
                if (!lhs.contains(",") || !rhs.contains(",")) {
                    return !lhs.contains(",") ? (!rhs.contains(",") ? 0 : -1) : 1;
                }
                try {
                    long left = StringUtil.parseToLong(lhs.substring(0, lhs.indexOf(",")));
                    long right = StringUtil.parseToLong(rhs.substring(0, rhs.indexOf(",")));
                    toReturnInt = left < right ? -1 : (left > right ? 1 : 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return toReturnInt;
            }
        });
        String[] fields = null;
        int j = -1;
        long time = -1;
        if (isMin(chartType)) {
            String todayDate = getToday(symbolCode);

            /** line chart for 5 days only */
            String date5day = "all";
            if (is5Day(chartType)) {
                date5day = get5day(symbolCode) + "0000";
            }

            int size = results.size();

            String prevGroupTime = "0";
            for (int i = 0; i < size; i++) {
                fields = p.split(results.get(i));
                time = StringUtil.parseToLong(fields[0]);
                // the group time
                String groupTime = format.format(new Date(time));

                /** line chart for 5 days only */
                if (is5Day(chartType) && date5day.compareTo(groupTime) > 0) {
                    // A skipped row has still set fields and time, so if every row falls before
                    // the cutoff, maxTime comes from the last of them.
                    continue;
                }

                if (!TextUtils.isEmpty(groupTime) && !TextUtils.isEmpty(todayDate) &&
                        shiftTimeStamp(format, groupTime, isWorldStockRequest).indexOf(todayDate) == 0) {
                    groupTime = groupDateTime(symbolCode, groupTime, chartType);
                }
                if (fields.length >= 2) {
                    // An unparsable close becomes NaN instead of dropping the row.
                    double tempClose = StringUtil.parseDouble(fields[1], Double.NaN);
                    // Merging replaces the bar's close with this row's, so each bar shows the last
                    // close in its interval.
                    if ((groupTime == null) || (prevGroupTime == null) || prevGroupTime.equals(groupTime)) {
                        closeList.set(j, tempClose);
                    } else {
                        timeList.add(groupTime);
                        closeList.add(tempClose);
                        j++;
                    }
                    prevGroupTime = groupTime;
                }
            }
        } else {
            int size = results.size();
            long time2 = 0;
            // Group key of the row being read; compared with time2, the key of the current bar.
            long time3;
            for (int i = 0; i < size; ++i) {
                fields = p.split(results.get(i));
                if (fields == null || fields.length < 2) {
                    continue;
                }
                time = StringUtil.parseToLong(fields[0]);
                time3 = timeGrouper.group(time);
                double tempClose = StringUtil.parseDouble(fields[1], Double.NaN);
                // Within a day/week/month/year group the latest row wins: its time label and close
                // replace the earlier ones. As in the volume loader, rows with fewer than two
                // fields are skipped.
                if (time2 != time3) {
                    timeList.add(format.format(new Date(time)));
                    closeList.add(tempClose);
                    ++j;
                } else {
                    timeList.set(j, format.format(new Date(time)));
                    closeList.set(j, tempClose);
                }
                time2 = time3;
            }
        }

        PriceData data = new PriceData();
        data.timeList = timeList;
        data.openList = openList;
        data.highList = highList;
        data.lowList = lowList;
        data.closeList = closeList;
        data.volumeList = volumeList;
        if (fields != null) {
            data.maxTime = format.format(new Date(time));
        }
        return data;
    }

    /**
     * Rounds a row count up to the next of a few fixed list capacities: 50 rows give 72, and 240
     * or more rows are used as is.
     */
    private static int bucketCapacity(int n) {
        if (n < 32) {
            return 32;
        } else if (n < 72) {
            return 72;
        } else if (n < 108) {
            return 108;
        } else if (n < 162) {
            return 162;
        } else if (n < 240) {
            return 240;
        } else {
            return n;
        }
    }

    /**
     * Minute charts label bars as yyyyMMddHHmm and all others as yyyyMMdd, with the US formatter
     * for US symbols. Both forms are fixed-width digits, so lexical order matches time order,
     * which the cutoff comparisons and binarySearch rely on.
     */
    private static SimpleDateFormat getDateFormat(String chartType,
                                                  boolean isWorldStockRequest) {
        if (isMin(chartType)) {
            return isWorldStockRequest ? StringUtil
                    .getSimpleDateFormatUS("yyyyMMddHHmm") : StringUtil
                    .getSimpleDateFormat("yyyyMMddHHmm");
        } else {
            return isWorldStockRequest ? StringUtil
                    .getSimpleDateFormatUS("yyyyMMdd") : StringUtil
                    .getSimpleDateFormat("yyyyMMdd");
        }
    }

    /**
     * Parses both labels with the chart type's format and compares their group keys. A label that
     * fails to parse prints a stack trace and counts as time 0.
     */
    private static boolean isSameGroup(String chartType, String time1, String time2,
                                       boolean isWorldStockRequest) {
        TimeGrouper timeGrouper = getTimeGrouper(chartType, isWorldStockRequest);
        DateFormat format = getDateFormat(chartType, isWorldStockRequest);

        long t1 = 0;
        long t2 = 0;
        try {
            t1 = format.parse(time1).getTime();
            t2 = format.parse(time2).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeGrouper.group(t1) == timeGrouper.group(t2);
    }

    /**
     * Fills each market's fifth-trading-day cache on first need, then picks one by symbol: the SH
     * test first, then SZ, then US, with the HK value for every other symbol.
     */
    public static String get5day(String symbolCode){
        if (fiveDayHk == null) {
            fiveDayHk = LibUiUtils.get5thDay(StockCodeCache.getTradingDay_HK());
        }
        if (fiveDaySh == null) {
            fiveDaySh = LibUiUtils.get5thDay(StockCodeCache.getTradingDay_SH());
        }
        if (fiveDaySz == null) {
            fiveDaySz = LibUiUtils.get5thDay(StockCodeCache.getTradingDay_SZ());
        }
        if (fiveDayUs == null) {
            fiveDayUs = LibUiUtils.get5thDay(StockCodeCache.getTradingDay_US());
        }
        return TradingPeriodGrouper.is_SH_Stock_Index(symbolCode) ? fiveDaySh : (TradingPeriodGrouper.is_SZ_Stock_Index(symbolCode) ? fiveDaySz : (isUSStockIndex(symbolCode) ? fiveDayUs : fiveDayHk));
    }

    /**
     * Maps a generic interval code to the code used for the symbol's market. Day, week, month and
     * year codes pick one of three families by security type: type 2 gives I103 to I107, type 31
     * the US codes, and any other type I100 to I106. Minute codes get a "US" or "A" suffix, or
     * none, and codes matching nothing come back unchanged.
     */
    public static String getCorrectInterval(String symbolCode, String interval) {

        boolean isUSStockIndex;
        boolean isA;
        /** share & index DAY/WEEK/MONTH */
        if (isDayWeekMonthYear(interval)){
            int sec = TradingPeriodGrouper.getSecurityType(symbolCode);
            if(sec == 2){
                // Day, week and month are tested in turn; a code that passed the outer test but
                // none of these is a year code and gets the year value.
                if (isDay(interval)){
                    interval = "I103";
                } else if (isWeek(interval)){
                    interval = "I104";
                } else if (isMonth(interval)){
                    interval = "I105";
                } else
                    interval = "I107";
            }
            else
                if(sec == 31){ // US Index
                    if (isDay(interval)){
                        interval = "I100US";
                    } else if (isWeek(interval)){
                        interval = "I101US";
                    }  else if (isMonth(interval)){
                        interval = "I102US";
                    } else
                        interval = "I106US";
                } else{
                    if (isDay(interval)){
                        interval = "I100";
                    } else if (isWeek(interval)){
                        interval = "I101";
                    }  else if (isMonth(interval)){
                        interval = "I102";
                    } else
                        interval = "I106";
                }

        } else {
            /** share & index 1 min, 3 min, 5 min, 15min, 30min & 60min **/
            isUSStockIndex = isUSStockIndex(symbolCode);
            // US wins: the A-share prefix test is not even run for a US symbol.
            isA = isUSStockIndex ? false : isAShareStockIndex(symbolCode);
            if (is1Min(interval)) {
                if (isUSStockIndex) {
                    interval = "I1US";
                } else if (isA) {
                    interval = "I1A";
                } else {
                    interval = "I1";
                }
            } else if (is3Min(interval)) {
                if (isUSStockIndex) {
                    interval = "I3US";
                } else if (isA) {
                    interval = "I3A";
                } else {
                    interval = "I3";
                }
                // 3-minute is mapped to 5-minute for US symbols
                if (isUSStockIndex){
                    interval = "I5US";
                }
            } else if (is5Min(interval)) {
                // 5-day codes also pass is5Min, so they come back as plain 5-minute codes.
                if (isUSStockIndex) {
                    interval = "I5US";
                } else if (isA) {
                    interval = "I5A";
                } else {
                    interval = "I5";
                }
            } else if (is15Min(interval)) {
                if (isUSStockIndex) {
                    interval = "I15US";
                } else if (isA) {
                    interval = "I15A";
                } else {
                    interval = "I15";
                }
            } else if (is30Min(interval)) {
                if (isUSStockIndex) {
                    interval = "I30US";
                } else if (isA) {
                    interval = "I30A";
                } else {
                    interval = "I30";
                }
            } else if (is60Min(interval)) {
                if (isUSStockIndex) {
                    interval = "I60US";
                } else if (isA) {
                    interval = "I60A";
                } else {
                    interval = "I60";
                }
            }
        }
        return interval;
    }

    /**
     * Gives the label a minute loader would give one timestamp string: the formatted time, snapped
     * to a trading-period bucket when it falls on today's date. For non-minute chart types the
     * label has eight characters, so a label matching today goes through groupDateTime and comes
     * back null.
     */
    public static String getGroupTime(String symbolCode, String chartType, String time, boolean isWorldStockRequest){
        SimpleDateFormat format = getDateFormat(chartType, isWorldStockRequest);
        String todayDate = getToday(symbolCode);
        long longTime = StringUtil.parseToLong(time);
        // the group time
        String groupTime = format.format(new Date(longTime));
        if (!TextUtils.isEmpty(groupTime) && !TextUtils.isEmpty(todayDate) &&
                shiftTimeStamp(format, groupTime, isWorldStockRequest).indexOf(todayDate) == 0) {
            groupTime = groupDateTime(symbolCode, groupTime, chartType);
        }
        return groupTime;


    }

    /**
     * Caches LibUiUtils.getLastDay of the HK trading days on the first call and returns the cached
     * value afterwards.
     */
    public static String getHkLastDay() {
        if (hkLastDay == null) {
            hkLastDay = LibUiUtils.getLastDay(StockCodeCache.getTradingDay_HK());
        }
        return hkLastDay;
    }

    /**
     * Returns the yyyyMMdd date 24 hours after dateStr, using the non-US formatter whatever the
     * symbol. An unparsable input prints a stack trace and is returned unchanged.
     */
    public static String getNextDay(String dateStr) {
        String result = dateStr;
        try {
            DateFormat format = StringUtil.getSimpleDateFormat("yyyyMMdd");
            Date date = format.parse(dateStr);
            date = new Date(date.getTime() + 1000L * 60 * 60 * 24);
            result = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Chooses the grouper for a chart type. Minute groupers key each bar by its end, so a time
     * from 09:30 up to but not including 09:35 gets key 09:35, while day groupers key by the
     * midnight that starts the day. 3-minute, 10-minute and unknown codes get null, and 5-day
     * codes get the 5-minute grouper.
     */
    protected static TimeGrouper getTimeGrouper(String chartType,
                                              boolean isWorldStockRequest) {
        TimeGrouper grouper = null;
        // Despite its name, this value is passed as each grouper's origin, not as its offset
        // argument.
        long offset = isWorldStockRequest ? startTimeUs : startTimeHk;
        if (is1Min(chartType)) {
            grouper = new FixedIntervalGrouper(offset, 1000L * 60, 1000L * 60);
        } else if (is5Min(chartType)) {
            grouper = new FixedIntervalGrouper(offset, 1000L * 60 * 5, 1000L * 60 * 5);
        } else if (is15Min(chartType)) {
            grouper = new FixedIntervalGrouper(offset, 1000L * 60 * 15, 1000L * 60 * 15);
        } else if (is30Min(chartType)) {
            grouper = new FixedIntervalGrouper(offset, 1000L * 60 * 30, 1000L * 60 * 30);
        } else if (is60Min(chartType)) {
            grouper = new FixedIntervalGrouper(offset, 1000L * 60 * 60, 1000L * 60 * 60);
        } else if (isDay(chartType)) {
            grouper = new FixedIntervalGrouper(offset, 1000L * 60 * 60 * 24, 0);
        } else if (isWeek(chartType)) {
            // weekly buckets, with the group time shifted by five days
            grouper = new FixedIntervalGrouper(offset, 1000L * 60 * 60 * 24 * 7, 1000L * 60 * 60 * 24 * 5);
        } else if (isMonth(chartType)) {
            grouper = new MonthGrouper(isWorldStockRequest);
        } else if (isYear(chartType)) {
            grouper = new YearGrouper(isWorldStockRequest);
        }
        return grouper;
    }

    /**
     * Returns LibUiUtils.getTradingTime for the symbol's trading key; a null symbol, or a null or
     * empty key, gives null.
     */
    public static TimeInfo getTimeInfo(String symbolCode) {
        TimeInfo timeinfo = null;
        if (symbolCode == null) {
            return timeinfo;
        }
        int security_type = TradingPeriodGrouper.getSecurityType(symbolCode);
        String trading_code = TradingPeriodGrouper.getTradingKey(symbolCode,
                security_type);
        if (trading_code != null && !"".equals(trading_code)) {
            timeinfo = LibUiUtils.getTradingTime(trading_code);
        }
        return timeinfo;
    }

    /**
     * Fills each market's today cache on first need and returns the one for the symbol, tested SH,
     * then SZ, then US, with HK for all others. Callers treat an empty or null result as "today
     * unknown".
     */
    public static String getToday(String symbolCode) {
        if (todayHk == null) {
            todayHk = LibUiUtils.getToday_HK();
        }
        if (todaySh == null) {
            todaySh = LibUiUtils.getToday_SH();
        }
        if (todaySz == null) {
            todaySz = LibUiUtils.getToday_SZ();
        }
        if (todayUs == null) {
            todayUs = LibUiUtils.getToday_US();
        }
        return TradingPeriodGrouper.is_SH_Stock_Index(symbolCode) ? todaySh : (TradingPeriodGrouper.is_SZ_Stock_Index(symbolCode) ? todaySz : (isUSStockIndex(symbolCode) ? todayUs : todayHk));
    }

    /**
     * These chart-type tests match exact, case-sensitive codes, unlike GetChartType, and a null
     * code gives false.
     */
    public static boolean is15Min(String chartType){
        return "I15".equals(chartType) || "I15A".equals(chartType) || "I15US".equals(chartType);
    }

    public static boolean is1Min(String chartType){
        return "I1".equals(chartType) || "I1A".equals(chartType) || "I1US".equals(chartType);
    }

    public static boolean is30Min(String chartType){
        return "I30".equals(chartType) || "I30A".equals(chartType) || "I30US".equals(chartType);
    }

    public static boolean is3Min(String chartType){
        return "I3".equals(chartType) || "I3A".equals(chartType) || "I3US".equals(chartType);
    }

    public static boolean is5Day(String chartType) {
        return "I5day".equals(chartType) || "I5dayA".equals(chartType);
    }

    /**
     * 5-day codes count as 5-minute, so they share its grouper, its format and the limitRange
     * five-day window.
     */
    public static boolean is5Min(String chartType){
        return "I5".equals(chartType) || "I5A".equals(chartType) || is5Day(chartType) || "I5US".equals(chartType);
    }

    public static boolean is60Min(String chartType){
        return "I60".equals(chartType) || "I60A".equals(chartType) || "I60US".equals(chartType);
    }

    /**
     * Tests for an A-share symbol by prefix; a null or empty symbol gives false.
     */
    public static boolean isAShareStockIndex(String sym) {
        return !TextUtils.isEmpty(sym) &&
                (sym.startsWith("SH.") || sym.startsWith("SZ.") ||
                        sym.startsWith("CSI.") || sym.startsWith("SZSE."));
    }

    public static boolean isDay(String chartType){
        return "I100".equals(chartType) || "I103".equals(chartType) || "I100US".equals(chartType);
    }

    public static boolean isDayWeekMonthYear(String chartType){
        return isDay(chartType) || isWeek(chartType) || isMonth(chartType) || isYear(chartType);
    }

    /**
     * True for every intraday code. 3- and 10-minute codes have no TimeGrouper, but the minute
     * loaders group by label, so they never need one.
     */
    public static boolean isMin(String chartType){
        return is1Min(chartType) || is3Min(chartType) || is5Min(chartType) || is15Min(chartType) || is30Min(chartType) || is60Min(chartType) || "I10".equals(chartType) || "I10A".equals(chartType) || "I5day".equals(chartType) || "I5dayA".equals(chartType);
    }

    public static boolean isMonth(String chartType){
        return "I102".equals(chartType) || "I105".equals(chartType) || "I102US".equals(chartType);
    }

    /**
     * True when the date in dateStr, moved one day earlier, is strictly after calcal. The day is
     * set to day - 1, and set() leaves the calendar's other fields, including time of day, as they
     * were. dateStr needs at least eight leading digits.
     */
    public static boolean isRange(Calendar calcal, String dateStr,
                                  boolean isWorldStockRequest) {
        int year = Integer.valueOf(dateStr.substring(0, 4));
        int month = Integer.valueOf(dateStr.substring(4, 6)) - 1;
        int day = Integer.valueOf(dateStr.substring(6, 8)) - 1;

        Calendar cal = StringUtil.getCalendar(isWorldStockRequest);
        cal.set(year, month, day);
        return cal.compareTo(calcal) == 1;
    }

    /**
     * Case-insensitive "US" prefix test; a null or empty symbol gives false.
     */
    public static boolean isUSStockIndex(String sym) {
        return !TextUtils.isEmpty(sym) && sym.toUpperCase().startsWith("US");
    }

    public static boolean isWeek(String chartType){
        return "I101".equals(chartType) || "I104".equals(chartType) || "I101US".equals(chartType);
    }

    public static boolean isYear(String chartType){
        return "I106".equals(chartType) || "I107".equals(chartType) || "I106US".equals(chartType);
    }

    /**
     * Merges the pushed bars stored under chartType into today's day, week, month or year bar, or
     * appends a bar for today; it returns false on every path. priceData.dataSet accumulates the
     * pushes across calls, startTime holds the volume already counted and endTime the last
     * transno.
     */
    public static boolean setReturnCodeDataForDayWeekMonth(Map<String, Object> chartMonthlyMap, String chartType, String symbolCode, PriceData priceData, boolean isWorldStockRequest){
        List<PriceBar> bars = (List<PriceBar>) chartMonthlyMap.get(chartType);
        if(bars != null && bars.size() > 0){
            // set data to list
            String todayDate = getToday(symbolCode);
            if (TextUtils.isEmpty(todayDate)) {
                return false;
            }
            boolean insert = false;
            int finalIndex = -1;
            List<String> timelist = priceData.timeList;
            List<Number> volumelist = priceData.volumeList;
            List<Number> openlist = priceData.openList;
            List<Number> highlist = priceData.highList;
            List<Number> lowlist = priceData.lowList;
            List<Number> closelist = priceData.closeList;
            // finalIndex is set inside the test to the last index and stays -1 when the list is
            // empty, so an append then lands at index 0.
            if (timelist.size() > 0) {
                // insert unless the last entry is today or in the same group as today
                if (!todayDate.equals(timelist.get((finalIndex=timelist.size()-1)))
                        && !isSameGroup(chartType, todayDate, timelist.get(finalIndex), isUSStockIndex(symbolCode))) {
                    insert = true;
                }
            } else {
                insert = true;
            }

            // The running bar: any non-zero pushed field overwrites it, so the latest non-zero
            // value wins, while volume only ever rises to the largest pushed value.
            PriceBar bar = priceData.dataSet;;
            for(int i = 0; i < bars.size(); i++){

                PriceBar tempBar = bars.get(i);
                if (tempBar != null) {

                    if (tempBar.getTransno() != 0) {
                        bar.setTransno(tempBar.getTransno());
                    }
                    if(tempBar.getClose() != 0){
                        bar.setClose(tempBar.getClose());
                    }
                    if(tempBar.getHigh() != 0){
                        bar.setHigh(tempBar.getHigh());
                    }
                    if(tempBar.getLow() != 0){
                        bar.setLow(tempBar.getLow());
                    }
                    if(tempBar.getOpen() != 0){
                        bar.setOpen(tempBar.getOpen());
                    }
                    if(tempBar.getVolume() > bar.getVolume()){
                        bar.setVolume(tempBar.getVolume());
                    }
                }
            }
            // An append happens only when all four prices are non-zero; the pushed volume then
            // becomes the baseline, and endTime takes the transno even when nothing is appended.
            if (insert) {
                finalIndex = finalIndex + 1;
                double open = bar.getOpen();
                double high = bar.getHigh();
                double low = bar.getLow();
                double close = bar.getClose();
                long vol = bar.getVolume();
                if (open != 0 && high != 0 && low != 0 && close != 0) {
                    priceData.addOrUpdate(finalIndex, todayDate, open, high, low, close, vol);
                    priceData.startTime = bar.getVolume();
                    priceData.maxTime = todayDate;
                }
                priceData.endTime = bar.getTransno();
            }else {
                // The update runs when volume is zero or negative, or has grown past the baseline,
                // so a repeated push with the same volume changes nothing.
                if (bar.getVolume() <= 0 || bar.getVolume() > priceData.startTime) {
                    // A zero baseline takes the bar's volume, so the first update adds nothing to
                    // the bar's volume.
                    if (priceData.startTime == 0) {
                        priceData.startTime = bar.getVolume();
                    }
                    double open = bar.getOpen();
                    double high = bar.getHigh();
                    double low = bar.getLow();
                    double close = bar.getClose();
                    if (open != 0 && high != 0 && low != 0 && close != 0) {
                        // The bar's first open is kept unless it is 0; high and low widen, and
                        // close takes the pushed close when it is positive.
                        double o = openlist.get(finalIndex).doubleValue();
                        if (o == 0) {
                            o = bar.getOpen();
                        }
                        double h = Math.max(highlist.get(finalIndex).doubleValue(), bar.getHigh());
                        double l = Math.min(lowlist.get(finalIndex).doubleValue(), bar.getLow());
                        double c = bar.getClose() > 0 ? bar.getClose() : closelist.get(finalIndex).doubleValue();

                        if (!(o == 0 || h == 0 || l == 0 || c == 0)) {
                            // Only growth since the last merge is added: a bar at 5000 with
                            // baseline 1200 and a push of 1500 becomes 5000 + 1500 - 1200 = 5300,
                            // and the baseline moves to 1500.
                            long vol = volumelist.get(finalIndex).longValue() + bar.getVolume() - priceData.startTime;
                            timelist.set(finalIndex, todayDate);
                            priceData.addOrUpdate(finalIndex, todayDate, o, h, l, c, vol);
                            priceData.startTime = bar.getVolume();
                            priceData.maxTime = todayDate;
                        }
                        priceData.endTime = bar.getTransno();
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Folds pushed minute ticks into intraday OHLCV bars. Only the first entry of each list item
     * is read; its value array holds price at 0, volume at 1, "time|date" at 4 and a transno at 5.
     * It returns false on every path.
     */
    public static boolean setReturnCodeDataForMinute(Map<String, Object> chartMap, String chartType, String symbolCode, PriceData priceData, boolean isWorldStockRequest){
        List<HashMap<String, String[]>> bars = (List<HashMap<String, String[]>>)chartMap.get(chartType);
        int size = bars.size();
        String[] valueFull;
        String[] value;
        if(size > 0){
            List<String> timeList = priceData.timeList;
            List<Number> volList = priceData.volumeList;
            List<Number> openList = priceData.openList;
            List<Number> highList = priceData.highList;
            List<Number> lowList = priceData.lowList;
            for(int i = 0; i < size; i++){
                // only the first entry of each map is used
                Iterator<Map.Entry<String, String[]>> mapItemIt = bars.get(i).entrySet().iterator();
                if (mapItemIt.hasNext()) {
                    Map.Entry<String, String[]> entry = mapItemIt.next();
                    valueFull = entry.getValue();
                    String[] timeStr = valueFull[4].split("\\|");
                    if (timeStr.length == 2) {
                        String todayStr = timeStr[1];
                        String time = timeStr[0];
                        // The first update seeds maxTime with its own date, so it passes the check
                        // below.
                        if (priceData.maxTime == null) {
                            priceData.maxTime = todayStr;
                        }
                        // Updates dated before the newest date already applied are ignored;
                        // same-date updates pass.
                        if (todayStr.compareTo(priceData.maxTime) >= 0) {
                            value = entry.getValue();
                            // An empty transno becomes -1, which always passes. Otherwise a number
                            // below endTime is dropped as stale, while an equal number is applied
                            // again.
                            long transno = value[5].length() > 0 ? StringUtil.parseToLong(value[5]) : -1;
                            if (transno < 0 || transno >= priceData.endTime) {
                                double price = StringUtil.parseDouble(value[0]);
                                long volume = StringUtil.parseToLong(value[1]);
                                // binarySearch needs timeList in ascending order, with labels in
                                // the same format as the update's time.
                                int index = Collections.binarySearch(timeList, time);
                                double high;
                                double low;
                                double open;
                                if (index >= 0) {
                                    // The casts need Double values in these lists; any other
                                    // Number type throws ClassCastException.
                                    open = (Double) openList.get(index);
                                    high = Math.max(((Double) highList.get(index)).doubleValue(), price);
                                    low = Math.min(((Double) lowList.get(index)).doubleValue(), price);
                                    // Volumes add up within a bar, except for a world stock whose
                                    // update date equals lastMinuteDate: there the bar keeps its
                                    // current volume and the tick's volume is ignored.
                                    if (!isWorldStockRequest || lastMinuteDate == null || todayStr.compareTo(lastMinuteDate) != 0) {
                                        volume += ((Number) volList.get(index)).longValue();
                                    } else {
                                        volume = ((Number) volList.get(index)).longValue();
                                    }
                                } else {
                                    // A miss returns -(insertion point) - 1; undoing that gives
                                    // the position that keeps timeList sorted, and the new bar
                                    // opens with open, high and low all at the price.
                                    index = -index - 1;
                                    open = price;
                                    high = price;
                                    low = price;
                                }
                                priceData.addOrUpdate(index, time, open, high, low, price, volume);
                                // maxTime and endTime advance so later ticks with an older date or
                                // a lower transno are skipped.
                                priceData.maxTime = todayStr;
                                priceData.endTime = transno;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    } 

    /**
     * Line-chart variant: the same date and transno filtering, but only the price is written, at
     * the matching index or at the insertion point that keeps timeList sorted; it returns false on
     * every path.
     */
    public static boolean setReturnCodeDataForMinuteLine(Map<String, Object> chartMap, String chartType, String symbolCode, PriceData priceData, boolean isWorldStockRequest) {
        List<HashMap<String, String[]>> bars = (List<HashMap<String, String[]>>) chartMap.get(chartType);
        int size = bars.size();

        String[] valueFull;
        String[] value;
        if (size > 0) {

            List<String> timeList = priceData.timeList;
            for (int i = 0; i < size; i++) {
                // only the first entry of each map is used
                Iterator<Map.Entry<String, String[]>> mapItemIt = bars.get(i).entrySet().iterator();
                if (mapItemIt.hasNext()) {
                    Map.Entry<String, String[]> entry = mapItemIt.next();
                    valueFull = entry.getValue();
                    String[] timeStr = valueFull[4].split("\\|");
                    if (timeStr.length == 2) {
                        String todayStr = timeStr[1];
                        String time = timeStr[0];
                        if (priceData.maxTime == null) {
                            priceData.maxTime = todayStr;
                        }
                        if (todayStr.compareTo(priceData.maxTime) >= 0) {
                            value = entry.getValue();
                            long transno = value[5].length() > 0 ? StringUtil.parseToLong(value[5]) : -1;
                            if (transno < 0 || transno >= priceData.endTime) {
                                double price = StringUtil.parseDouble(value[0]);
                                int index = Collections.binarySearch(timeList, time);
                                if (index < 0) {
                                    index = -index - 1;
                                }
                                priceData.addOrUpdate(index, time, price);
                                priceData.maxTime = todayStr;
                                priceData.endTime = transno;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Builds full OHLCV bars. With limitRange, 5-minute charts keep only rows from the fifth
     * trading day on, and day, week and month charts keep only rows within 3 months, 1 year or 5
     * years of today. The caller's list is sorted in place, and a null list gives null.
     */
    public static PriceData createChartData(String symbolCode, List<String> results, String chartType, boolean limitRange) {
        if (results == null) {
            return null;
        }
        boolean isWorldStockRequest = isUSStockIndex(symbolCode);
        Pattern p = Pattern.compile("\\,");

        int predictedBuckets = bucketCapacity(results.size());
        List<String> timeList = new ArrayList<String>(predictedBuckets);
        List<Number> openList = new ArrayList<Number>(predictedBuckets);
        List<Number> highList = new ArrayList<Number>(predictedBuckets);
        List<Number> lowList = new ArrayList<Number>(predictedBuckets);
        List<Number> closeList = new ArrayList<Number>(predictedBuckets);
        List<Number> volumeList = new ArrayList<Number>(predictedBuckets);
        TimeGrouper timeGrouper = getTimeGrouper(chartType, isWorldStockRequest);
        SimpleDateFormat format = getDateFormat(chartType, isWorldStockRequest);
        Collections.sort(results, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int toReturnInt = 0;
                // empty rows sort first, then rows without a comma, then timestamped rows
                if (TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs)) {
                    return TextUtils.isEmpty(lhs) ? (TextUtils.isEmpty(rhs) ? 0 : -1) : 1;
                }
                if (!lhs.contains(",") || !rhs.contains(",")) {
                    return !lhs.contains(",") ? (!rhs.contains(",") ? 0 : -1) : 1;
                }
                try {

                    long left = StringUtil.parseToLong(lhs.substring(0, lhs.indexOf(",")));
                    long right = StringUtil.parseToLong(rhs.substring(0, rhs.indexOf(",")));
                    toReturnInt = left < right ? -1 : (left > right ? 1 : 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return toReturnInt;
            }
        });
        String[] fields = null;
        int j = -1;
        long time = -1;
        // With limitRange on a 5-minute chart, this is the close of the row just before the first
        // kept row; it stays null otherwise.
        Double latestValue = null;
        if (isMin(chartType)) {
            String todayDate = getToday(symbolCode);

            // limit 5-minute data to the last 5 trading days
            String date5day = "all";
            if (limitRange && is5Min(chartType)) { //  only use for 5 minute
                date5day = get5day(symbolCode) + "0000";
            } else {
                // date5day is null whenever the window does not apply; the check below tests
                // limitRange and is5Min first, so it is never compared in that case.
                date5day = null;
            }

            int size = results.size();

            String prevGroupTime = "0";
            // -10 means no row kept yet; the first kept row sets startIndex to the index of the
            // row before it.
            int startIndex = -10;
            for (int i = 0; i < size; i++) {
                fields = p.split(results.get(i));
                time = StringUtil.parseToLong(fields[0]);
                // the group time
                String groupTime = format.format(new Date(time));

                if (limitRange && is5Min(chartType) && date5day.compareTo(groupTime) > 0) {
                    continue;
                }
                if (startIndex == -10){
                    startIndex = i-1;
                }
                if (!TextUtils.isEmpty(groupTime) && !TextUtils.isEmpty(todayDate) &&
                        shiftTimeStamp(format, groupTime, isWorldStockRequest).indexOf(todayDate) == 0) {
                    groupTime = groupDateTime(symbolCode, groupTime, chartType);
                }
                // Rows with fewer than six fields are dropped and leave prevGroupTime as it was.
                if (fields.length >= 6) {
                    double tempOpen = StringUtil.parseDouble(fields[1], Double.NaN);
                    double tempHigh = StringUtil.parseDouble(fields[2], Double.NaN);
                    double tempLow = StringUtil.parseDouble(fields[3], Double.NaN);
                    double tempClose = StringUtil.parseDouble(fields[4], Double.NaN);
                    long tempVol = StringUtil.parseToLong(fields[5], 0);

                    // Merging keeps the first row's open, widens high and low, and takes close and
                    // volume from the latest row.
                    if ((groupTime == null) || (prevGroupTime == null) || prevGroupTime.equals(groupTime)) {

                        highList.set(j, Math.max(highList.get(j).doubleValue(), tempHigh));

                        lowList.set(j, Math.min(lowList.get(j).doubleValue(), tempLow));

                        closeList.set(j, tempClose);
                        volumeList.set(j, tempVol);
                    } else {
                        timeList.add(groupTime);
                        openList.add(tempOpen);
                        highList.add(tempHigh);
                        lowList.add(tempLow);
                        closeList.add(tempClose);
                        volumeList.add(tempVol);
                        j++;
                    }
                    prevGroupTime = groupTime;
                }
            }
            // Example: if rows 0 to 9 fall before the cutoff and row 10 is the first kept row,
            // startIndex is 9 and latestValue is row 9's close. If row 0 is kept, startIndex is
            // -1, and if no row is kept it stays -10; in both cases no value is set.
            if (limitRange && startIndex >= 0 && startIndex < results.size()) {
                  //  only use for 5 minute
                fields = p.split(results.get(startIndex));
                double difference = StringUtil.parseDouble(fields[4], Double.NaN);
                latestValue = difference;
            }
        } else {
            String currentDate = getToday(symbolCode);
            // Today's date is split into year, zero-based month and day for Calendar.set; when
            // today is unknown the fields stay MAX_VALUE and calcal is left as getCalendar
            // returned it.
            int cYear = Integer.MAX_VALUE, cMonth = Integer.MAX_VALUE, cDay = Integer.MAX_VALUE;
            if (!TextUtils.isEmpty(currentDate)) {
                cYear = Integer.valueOf(currentDate.substring(0, 4));
                cMonth = Integer.valueOf(currentDate.substring(4, 6)) - 1;
                cDay = Integer.valueOf(currentDate.substring(6, 8));
            }
            int size = results.size();
            long time2 = 0;
            long time3 = 0;
            for (int i = 0; i < size; ++i) {
                fields = p.split(results.get(i));
                if (fields == null || fields.length < 6) continue;
                time = StringUtil.parseToLong(fields[0]);
                // A new calendar is taken for each row because add() below moves it back in place.
                Calendar calcal = StringUtil.getCalendar(isWorldStockRequest);
                if (cYear != Integer.MAX_VALUE)
                    calcal.set(cYear, cMonth, cDay);
                if (limitRange) {
                    // DateFormat.format accepts a Number as epoch milliseconds, so the long time
                    // formats directly.
                    String dateStr = format.format(time);
                    // Year charts get no window here, so no rows are dropped for them.
                    if(isDay(chartType))
                    {
                        // Window start: 3 months back for day charts, 1 year for week charts and 5
                        // years for month charts.
                        calcal.add(Calendar.MONTH,-3);
                    } else if(isWeek(chartType))
                    {
                        calcal.add(Calendar.YEAR,-1);
                    }else if(isMonth(chartType))
                    {
                        calcal.add(Calendar.YEAR,-5);
                    }
                    // A row is kept only when the day before its date is strictly after the window
                    // start.
                    if(!isYear(chartType) && !isRange(calcal, dateStr, isWorldStockRequest))
                    {
                        continue;
                    }
                }
                time3 = timeGrouper.group(time);
                double tempOpen = StringUtil.parseDouble(fields[1], Double.NaN);
                double tempHigh = StringUtil.parseDouble(fields[2], Double.NaN);
                double tempLow = StringUtil.parseDouble(fields[3], Double.NaN);
                double tempClose = StringUtil.parseDouble(fields[4], Double.NaN);
                long tempVol = StringUtil.parseToLong(fields[5], 0);

                // Rows whose group key differs from the current bar's open a new bar labelled with
                // their own date.
                if (time2 != time3) {
                    timeList.add(format.format(new Date(time)));
                    openList.add(tempOpen);
                    highList.add(tempHigh);
                    lowList.add(tempLow);
                    closeList.add(tempClose);
                    volumeList.add(tempVol);
                    ++j;
                } else {
                    // The label moves to the latest row's date, so a week or month bar shows the
                    // last day seen in it.
                    timeList.set(j, format.format(new Date(time)));
                    highList.set(j, Math.max(highList.get(j).doubleValue(), tempHigh));

                    lowList.set(j, Math.min(lowList.get(j).doubleValue(), tempLow));

                    closeList.set(j, tempClose);
                    // Same volume rule as the volume loader: the final row's volume is added when
                    // useDynamicToken is false, and otherwise the latest row's volume replaces the
                    // bar's.
                    if (!LibUiUtils.useDynamicToken && (i == (size - 1))) {
                        volumeList.set(j, tempVol + ((Number) volumeList.get(j)).longValue());
                    } else {
                        volumeList.set(j, tempVol);
                    }
                }
                time2 = time3;
            }
        }

        PriceData data = new PriceData();
        data.timeList = timeList;
        data.openList = openList;
        data.highList = highList;
        data.lowList = lowList;
        data.closeList = closeList;
        data.volumeList = volumeList;
        // Only the minute branch sets latestValue, so day-type charts always carry null here.
        data.latestValue = latestValue;
        // maxTime is the formatted time of the last row read, even if that row was dropped by the
        // checks above.
        if (fields != null) {
            data.maxTime = format.format(new Date(time));
        }
        return data;
    }

    /**
     * Builds the indicator for one parameter, feeds it the price data and stores its series under
     * the parameter, replacing any earlier entry. Null data, or a parameter with no indicator,
     * leaves the map untouched.
     */
    public static HashMap<TiParameter, List<Double>[]> calTiData(PriceData data,
                                                                 TiParameter param, HashMap<TiParameter, List<Double>[]> tiDatas) {
        if (data != null) {
            TiIndicator ti = createCalculator(param);
            if (ti != null) {
                ti.setOringalData(data);
                tiDatas.put(param, ti.GetTIdata());
            }
        }
        return tiDatas;
    }

}
