/*
 * Reports which HK or US quote type the app is configured for by reading ConfigurationUtils flags.
 * Each HK check ORs two flags, and each US check reads one.
 */
package app.trade;

import com.talrotia.library.android.util.ConfigurationUtils;

public abstract class QuoteTypes {
    /**
     * True when the HK quote type is set to either Bmp or RT.
     */
    public static boolean isHkBmpOrRealtime(QuoteType pQuoteType) {
        return ConfigurationUtils.isHkQuoteTypeBmp()
                || ConfigurationUtils.isHkQuoteTypeRT();
    }

    /**
     * True when the HK quote type is Ss or MobileSs.
     */
    public static boolean isHkSsOrMobileSs(QuoteType pQuoteType) {
        return ConfigurationUtils.isHkQuoteTypeSs()
                || ConfigurationUtils.isHkQuoteTypeMobileSs();
    }

    public static boolean isUsDelayed(QuoteType pQuoteType) {
        return ConfigurationUtils.isUSQuoteTypeDL();
    }

    public static boolean isUsRealtime(QuoteType pQuoteType) {
        return ConfigurationUtils.isUSQuoteTypeRT();
    }

    public static boolean isUsSs(QuoteType pQuoteType) {
        return ConfigurationUtils.isUSQuoteTypeSs();
    }
}
