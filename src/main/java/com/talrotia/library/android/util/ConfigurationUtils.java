/*
 * Holds app-wide display and trading modes as static integer codes and answers yes/no questions
 * about them. The package-private code fields can be written by other classes in this package, and
 * initConfig puts them back to defaults. Each predicate compares one field with a fixed code.
 * getTradeAShareType combines the HK and SH quote types with three flags into a single 0, 1 or 2,
 * which the isTradeSHQuoteType methods read.
 */
package com.talrotia.library.android.util;

import androidx.annotation.Keep;

public class ConfigurationUtils
{
    static int usQuoteType = 0;
    static int hourlyDelayIndexMode = 0;
    static int currentIndexList = 0;
    static int analyticsMode = 1;
    static int adMode = 0;
    private static boolean needShowGlobalDjiFlag = false;
    private static boolean needShowGlobalSpiFlag = false;
    private static int comScoreMode = 1;
    static int hkQuoteType = 0;
    static int shQuoteType = 0;
    static int szQuoteType = 0;

    private static boolean tradeAShareEnabled = false;
    private static boolean tradeAShareAllowed = false;
    private static boolean indexListEnabled = false;

    /**
     * Returns 0 unless trading is allowed. It returns 2 if isHkQuoteTypeSs and isShQuoteTypeSs
     * both hold (hk 3 or 4, sh 2), else 1 if useDynamicToken and tradeAShareEnabled are both true.
     * For example, allowed with hk 4 and sh 2 gives 2, while hk 1 with both flags true gives 1.
     */
    public static int getTradeAShareType(){
        if (tradeAShareAllowed) {
            if(isHkQuoteTypeSs() && isShQuoteTypeSs()) {
                return 2;
            }
            if(LibUiUtils.useDynamicToken && tradeAShareEnabled){
                return 1;
            }
        }
        return 0;
    }

    static private boolean showHourlyDelayIndex = true;
    public static boolean isShowingHourlyDelayIndex(){
        return showHourlyDelayIndex;
    }

    public static void initConfig() {
        hkQuoteType = 0;
        shQuoteType = 0;
        szQuoteType = 0;
        usQuoteType = 0;
        // With the default showHourlyDelayIndex of true this yields 0; the mode is 1 only when the
        // index is not shown.
        hourlyDelayIndexMode = !isShowingHourlyDelayIndex() ? 1 : 0;
        currentIndexList = indexListEnabled ? 1 : 0;
        adMode = 0;
        comScoreMode = 1;
        analyticsMode = 1;
    }

    public static int getCurrentAdMode() {
        return adMode;
    }

    public static int getCurrentAnalyticsMode() {
        return analyticsMode;
    }

    public static int getCurrentIndexList(){
        return currentIndexList;
    }

    /**
     * True only when both the SH and SZ codes are 0.
     */
    public static boolean isAShareQuoteTypeNone(){
        return isShQuoteTypeNone() && isSzQuoteTypeNone();
    }

    @Keep
    public static boolean isComScoreModeOn() {
        // Code 0 means on, so the 1 set by initConfig leaves it off.
        return comScoreMode == 0;
    }

    /**
     * HK codes map as 0 DL, 1 RT, 2 BMP, 3 full Ss and 4 mobile Ss.
     */
    public static boolean isHkQuoteTypeBmp() {
        return hkQuoteType == 2;
    }

    @Keep
    public static boolean isHkQuoteTypeDL() {
        return hkQuoteType == 0;
    }

    @Keep
    public static boolean isHkQuoteTypeFullSs() {
        return hkQuoteType == 3;
    }

    @Keep
    public static boolean isHkQuoteTypeMobileSs() {
        return hkQuoteType == 4;
    }

    @Keep
    public static boolean isHkQuoteTypeRT() {
        return hkQuoteType == 1;
    }

    @Keep
    public static boolean isHkQuoteTypeSs() {
        // Covers both full (3) and mobile (4); BMP (2) does not count.
        return hkQuoteType == 3 || hkQuoteType == 4;
    }

    public static boolean isNeedShowGlobal_DJI() {
        return needShowGlobalDjiFlag;
    }

    public static boolean isNeedShowGlobal_SPI() {
        return needShowGlobalSpiFlag;
    }

    public static boolean isShQuoteTypeNone() {
        return shQuoteType == 0;
    }

    public static boolean isShQuoteTypeSs() {
        return shQuoteType == 2;
    }

    public static boolean isSzQuoteTypeNone() {
        return szQuoteType == 0;
    }

    public static boolean isSzQuoteTypeSs() {
        return szQuoteType == 2;
    }

    @Keep
    public static boolean isTradeSHQuoteTypeBMP() {
        return getTradeAShareType() == 1;
    }

    @Keep
    public static boolean isTradeSHQuoteTypeNone() {
        return getTradeAShareType() == 0;
    }

    @Keep
    public static boolean isTradeSHQuoteTypeStreaming() {
        return getTradeAShareType() == 2;
    }

    @Keep
    public static boolean isUSQuoteTypeDL() {
        return usQuoteType == 0;
    }

    @Keep
    public static boolean isUSQuoteTypeRT() {
        return usQuoteType == 1;
    }

    @Keep
    public static boolean isUSQuoteTypeSs() {
        return usQuoteType == 2;
    }
}
