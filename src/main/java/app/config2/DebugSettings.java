/*
 * Builds a set of shared static debug and logging switch objects once, when the class loads, and
 * exposes them to any code that reads these fields. Most are constructed with a boolean as their
 * first argument; the class is abstract, so it only serves as a holder for these fields.
 */
package app.config2;

import com.talrotia.library.external.utils.debug.options.QuotePackageOverridingOption;

import app.api.trace.RennoNexApplier;
import app.api.trace.CountedApiLogger;
import app.api.trace.TaggedTrace;
import app.api.trace.TraceBase;
import app.api.trace.TradeApiLogger;

public abstract class DebugSettings {
    public static final RennoNexApplier environmentConfig = new RennoNexApplier(
            false,
            ApiOverrides.OverrideGroups.mainApiOverrides
    );

    public static final QuotePackageOverridingOption quotePackageOverride = new QuotePackageOverridingOption(
            false,
            QuotePackageOverridingOption.AccountType.HK_STREAMING
    );

    public static final TraceBase mockConfigA = new TraceBase(false);

    public static final TraceBase mockConfigB = new TraceBase(false);

    public static final TradeApiLogger liveTradeConfig = new TradeApiLogger(
            true
    );

    /**
     * The anonymous subclass makes isApplicable report false whatever was passed to the
     * constructor, so the true given here does not make this logger apply.
     */
    public static final TradeApiLogger uatTradeConfig = new TradeApiLogger(
            true, "UAT Trade Api"
    ) {
        @Override
        public boolean isApplicable() {
            return false;
        }
    };

    public static final CountedApiLogger mockConfigC = new CountedApiLogger(false);

    /** The stock-name search logs through the same logger as the news search. */
    public static final CountedApiLogger recentSearchLogger = mockConfigC;

    public static final CountedApiLogger apiLogger = new CountedApiLogger(false);

    public static final CountedApiLogger mockConfigE = new CountedApiLogger(true);

    public static  final TaggedTrace WEB_VIEW = new TaggedTrace(false);

    public static final TraceBase mockConfigG = new TraceBase(false);
}
