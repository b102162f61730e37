package app.tradinghours;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;

import java.util.List;

import app.stock2.TimeInfo;

/**
 * Groups a raw push time ("930", "1500") into the end time of its chart interval,
 * based on the trading hours of the security.
 *
 * <p>Comparisons are done as {@code (hour * 100 + minute)} integers so
 * {@code 1529} &lt; {@code 1530} numerically.
 */
public abstract class TradingPeriodGrouper {

    /**
     * Steps one minute back, borrowing from the hour, so 1500 becomes 1459 and 0930 becomes 0929.
     * 0000 becomes -41, because there is no wrap below midnight.
     */
    public static int  FormatDate(int rawMin){
        int resHour, minuteAsInt;
        resHour = rawMin / 100;
        minuteAsInt = rawMin % 100;
        minuteAsInt -= 1;
        if(minuteAsInt<0){
            resHour-=1;
            minuteAsInt=59;
        }
        return resHour*100+minuteAsInt;
    }

    private static int  resolveBaseTime(int interval ,int pmCloseTime){
         // With 1-min bars, a post-close tick goes into the last bar before the close (1600 gives
         // 1559). Wider intervals take the close itself as the end time.
         return interval==1 ? FormatDate(pmCloseTime) : pmCloseTime ;
    }

    private static String groupByTradingHours(String key, final int intervalMin, final int chartFlag, String pushTime ) {
        // Any bound left at -1 disables its branch below, so a key without trading times only goes
        // through alignToSlot.
        final int t = StringUtil.parseToInt(pushTime); /* input format: 1522 (4 digits) */
        int am_open = -1, am_close = -1, cutoff = -1, pm_open = -1, pm_close = -1;
        TimeInfo ti = LibUiUtils.getTradingTime(key);

        if (ti != null) {/* the fields follow the timeline sequence */
            am_open = StringUtil.parseToInt(ti.getAmOpen(), -1); /* morning opening time */
            am_close = StringUtil.parseToInt(ti.getAmClose(), -1); /* morning closing time */
            cutoff = StringUtil.parseToInt(ti.getCutOff(), -1); /* lunch break time */
            pm_open = StringUtil.parseToInt(ti.getPmOpen(), -1); /* afternoon opening time */
            pm_close = StringUtil.parseToInt(ti.getPmClose(), -1); /* afternoon closing time */
        }

        int endTime;

        // The branches are tried in timeline order. A time between am_open and am_close, or
        // between pm_open and pm_close, goes through the final else.
        if(am_open>0 && t < am_open){
            // In chart mode, a pre-open tick keeps its own slot and is not moved to the open.
            if(LibUiUtils.currentActivity!=null  && LibUiUtils.chartModeFlag) {
                endTime = alignToSlot(intervalMin,t);
            }else {
                // chartFlag carries the dataVendor value, so 1 selects the PRS vendor path.
                if (chartFlag == 1) {
                    if (pm_close>0 && pm_close > 2400) {/* Late-night session: closing expressed as (2400 + pivot) */
                        final int pivot = pm_close - 2400;/* boundary separating pre-midnight from post-midnight */

                        // Times above the pivot lie before midnight and belong to the evening
                        // session. Times at or below it are after midnight, up to the late close.
                        if (t > pivot) {
                            endTime = group4BeforeMorningOpen_F(am_open, intervalMin);    /* Pre-midnight part: group from the morning open */
                        } else {/* Post-midnight part: align to the slot, capped at the pivot */

                            endTime = alignToSlot(intervalMin,t);
                            if (endTime > pivot) {
                                endTime = pivot;/* clamp to post-close grouped ceiling if needed */
                            }/* keep as is if inside range */
                        }
                    } else {
                        endTime = group4BeforeMorningOpen_F(am_open, intervalMin);  /* No late-night session: group from the morning open */
                    }
                } else {
                    endTime = groupBySlot(intervalMin, am_open, false); /* Before the open: next slot after the morning open */
                }
            }
        } else if(am_close>0 && cutoff>0 && t>=am_close && t < cutoff){
            // The closing auction after the morning close goes into the slot that ends the
            // morning. Stepping back one minute first keeps an exact boundary close in its own
            // slot, e.g. 1200 with 5-min slots becomes 1159 and then 1200.
            endTime = groupBySlot(intervalMin, am_close, true);
        } else if(cutoff>0 && pm_open>0 && t>=cutoff && t < pm_open){
            endTime = groupBySlot(intervalMin, pm_open, false); /* Lunch break: next slot after the afternoon open */
        } else if (pm_close>0 && t>=pm_close) {
            if(LibUiUtils.currentActivity!=null  && LibUiUtils.chartModeFlag){
                endTime = alignToSlot(intervalMin, t);
            }else {
                endTime = resolveBaseTime(intervalMin, pm_close);
            }
        } else {
            // fall back to standard handling
            endTime = alignToSlot(intervalMin,t);
        }

    // The cap is only applied outside chart mode, so chart mode can return times after pm_close.
    if(LibUiUtils.currentActivity!=null  && !LibUiUtils.chartModeFlag) {
        endTime = capAtCloseTime(endTime, pm_close);
    } else {
        endTime = capAtCloseTime(endTime, -1);
    }
    return formatHhmm(endTime);
    }

    /** Rounds the minute digit up to the next whole hour when minutes >= 60, and caps the result at the afternoon close. */
    private static int capAtCloseTime(int endTime, int pmCloseTime) {
        // advanceToNextSlot can leave 60 in the minute field, e.g. 1455 becomes 1460. This carries
        // it into the hour (1500) before the close cap.
        if ((endTime % 100) >= 60) {
            endTime = ((endTime / 100) + 1) * 100;
        }
        if (pmCloseTime > 0 && endTime > pmCloseTime) {
            endTime = pmCloseTime;
        }
        return endTime;
    }

    private static String formatHhmm(int endTime) {
        // Pads to four digits, so 930 becomes "0930". A negative value is not padded the same way.
        return String.format("%04d", endTime);
    }

    /**
     * Advances a minute to the next slot boundary, without carrying into the hour.
     * E.g. for 5-min slots: 14→15, 15→20, 59→60.
     */
    private static int advanceToNextSlot(int time, int intervalMin) {
        int h = time / 100;
        int m = time % 100;
        // With 5-min slots, a minute already on a boundary still moves up a whole slot: 15 gives
        // 20, not 15.
        int nextSlot = (m / intervalMin + 1) * intervalMin;
        return h * 100 + nextSlot;
    }

    /**
     * Advances a minute to the next slot boundary, carrying into the hour.
     * For 5-min slots: 02→05, 05→10, 55→00 of the next hour.  For 1-min: no change.
     */
    private static int alignToSlot(int intervalMin, int time) {
        if (intervalMin == 1) return time;
        int h = time / 100;
        int m = time % 100;
        int slotIndex = m / intervalMin + 1;
        int nextSlot = slotIndex * intervalMin;
        // 60 is not always a multiple of the slot length. With 7-min slots, 58 gives 63, and that
        // is also rolled to the next hour.
        if (nextSlot >= 60) { h++; nextSlot = 0; }
        return h * 100 + nextSlot;
    }

    private static int groupBySlot(int intervalMin, int time, boolean isAmClose) {
        // A 1-min interval returns the boundary unchanged, so the isAmClose one-minute step-back
        // is skipped too.
        if (intervalMin == 1) return time;
        int input = isAmClose ? FormatDate(time) : time;
        return advanceToNextSlot(input, intervalMin);
    }

    /**
     * Returns 0 for null or for a key with no '.'. The four exact keys are checked before the
     * prefix rules, so "CSI.HDQ" gives 2 and not 11.
     */
    public static int getSecurityType(String securityKey) {
        if (securityKey == null)
            return 0;

        int pos = securityKey.indexOf('.');

        if (pos >= 0) {
            String arr[] = new String[2];

            arr[0] = securityKey.substring(0, pos);
            arr[1] = securityKey.substring(pos + 1);

            if (securityKey.equals("HSIS.SDQ") || securityKey.equals("CSI.HDQ") || securityKey.equals("HSIS.ZDQ") || securityKey.equals("SZSE.KDQ")) {
                return 2;
            } else if (securityKey.startsWith("SH.")) {
                return 21;
            } else if (securityKey.startsWith("SZ.")) {
                return 10;
            } else if (securityKey.startsWith("CSI.")) {
                return 11;
            } else if (securityKey.startsWith("SZSE.")) {
                return 12;
            } else if (securityKey.startsWith("US.")) {
                return 31;
            } else {
                /**
                 * compare with the future codes listed under the key's prefix
                 */
                List<String> pmbFutCodeList = LibUiUtils.getFutureMap().get(arr[0]);

                if (pmbFutCodeList != null && pmbFutCodeList.contains(arr[1]))
                    return 1;
                else
                    return 2;
            }
        }
        return 0;
    }

    public static String getTradingKey(String RIC, final int dataVendor){
        String key = "";
        // String.split drops trailing empty pieces. "AB." gives length 1, so every two-part case
        // leaves the key empty.
        String ricSegs[] = RIC.split("\\.");

        switch (dataVendor) {
            case 0: /** MDF */
                key = "MDF." + RIC;
                break;
            case 1:
                /** PRS */
                if (ricSegs.length >= 1)
                    key = "PRS." + ricSegs[0];
                break;
            case 2: /** DSPRD */
                if (ricSegs.length == 2) {
                    if ("HSIS.SDQ".equals(RIC)
                            || "HSIS.ZDQ".equals(RIC)) {
                        int pos = RIC.indexOf('.');
                        key = "MDF." + RIC.substring(pos + 1);
                    } else if ("CSI.HDQ".equals(RIC)
                            || "SZSE.KDQ".equals(RIC)) {
                        int pos = RIC.indexOf('.');
                        key = "MDF." + RIC.substring(pos + 1);
                    } else {
                        key = "HSIL." + ricSegs[1];
                    }
                }
                break;
            case 10: {
                if (ricSegs.length == 2) {
                    key = "SSCC." + ricSegs[1];
                }

                break;
            }

            case 21: {
                if (ricSegs.length == 2) {
                    key = "CIIS." + ricSegs[1];
                }

                break;
            }

            case 12: {
                if (ricSegs.length == 2) {
                    key = "SZSE." + ricSegs[1];
                }

                break;
            }

            case 11: {
                if (ricSegs.length == 2) {
                    key = "CSI." + ricSegs[1];
                }
                break;
            }

            case 31: {
                if (ricSegs.length == 2) {
                    key = "MS." + ricSegs[1];
                }

                break;
            }
        }

        return key;
    }

    public static int group4BeforeMorningOpen_F(int time, int min) {
        int hour = time / 100, minute = time % 100;
        /***@doc 1) For 1-minute interval, just no-change */
        if (min == 1) return time;

        /***@doc 2) for > 1min interval, advance by one interval and floor the minute to a multiple of it. */
        final int total = (minute + min);                                                   /* 1) calculate new minute  */
        // Carry into the hour happens before flooring. Example: 0955 with 15-min slots gives total
        // 70, so 1000 + 1 hour... 900+100+(10/15)*15 = 1000. 0920 with 15 gives total 35, so 0930.
        return hour * 100 + (total / 60) * 100 + (total % 60 / min) * min; /* 2) calculate new hour */
    }

    public static String groupMin(String RIC, final int dataVendor, final int intervalMin, String pushTime  ) {
        String key = getTradingKey(RIC, dataVendor);

        if (!key.equals("")) {
            // The vendor code is passed as chartFlag.
            return groupByTradingHours(key, intervalMin, dataVendor, pushTime);
        } else {
            // No key could be built, so the raw push time is returned without grouping.
            return pushTime;
        }
    }

    public static boolean is_SH_Stock_Index(String securityKey) {
        int coCodeType = getSecurityType(securityKey);
        return coCodeType == 21
                || coCodeType == 11;
    }

    public static boolean is_SZ_Stock_Index(String securityKey) {
        int coCodeType = getSecurityType(securityKey);
        return coCodeType == 10
                || coCodeType == 12;
    }
}
