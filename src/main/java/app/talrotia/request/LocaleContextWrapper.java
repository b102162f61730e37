package app.talrotia.request;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.view.ContextThemeWrapper;

import com.talrotia.library.android.util.LibUiUtils;

import java.util.Locale;

/**
 * A context wrapper that applies a given locale to a context at runtime.
 */
public class LocaleContextWrapper extends ContextThemeWrapper {

    /**
     * Initializes the wrapper with the given base context.
     */
    public LocaleContextWrapper(Context baseContext) {
        // The base is attached here rather than passed to a super constructor, so it is fixed once
        // and any theme comes from getTheme below.
        attachBaseContext(baseContext);
    }

    /**
     * Creates a context with the specified locale applied.
     *
     * @param baseContext The original context to wrap.
     * @param locale      The locale to apply.
     * @return The context with the new locale applied.
     */
    private static Context createLocalizedContext(Context baseContext, Locale locale) {
        // Retrieve the current configuration from the base context.
        Configuration configuration = baseContext.getResources()
                .getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For API 24 (Nougat) and above the locale is also set as the default locale list.
            configuration.setLocale(locale);

            // Runs before the list is built and made the process default, so whatever it prepares
            // is in place first.
            LocaleSetup.prepare();

            // Apply the new locale to the configuration.
            LocaleList localeList = LocaleListFactory.create(new Locale[]{locale});
            // Sets the process-wide default list, so later locale lookups anywhere in the app see
            // this locale, not only this context.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            // Return a context which is configured with the new locale.
            return baseContext.createConfigurationContext(configuration);
        } else {
            // The same configuration object returned by getResources is changed in place before
            // the copy is made.
            configuration.setLocale(locale);

            // Return a context which is configured with the new locale.
            return baseContext.createConfigurationContext(configuration);
        }
    }

    /**
     * Wraps the given context and applies the given locale to it.
     *
     * @param context The context to wrap.
     * @param locale  The locale to apply.
     * @return The context wrapper with the updated locale.
     */
    public static ContextWrapper wrap(Context context, Locale locale) {
        Context newContext;

        // The locale is applied on all API levels before the context is wrapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For API 24 and above, we recreate the context with the new locale.
            newContext = createLocalizedContext(context, locale);
        } else {
            // For previous API levels, the context is also recreated with the new locale.
            newContext = createLocalizedContext(context, locale);
        }

        // Create and return a new wrapper context with the updated locale.
        LocaleContextWrapper contextWrapper = new LocaleContextWrapper(newContext);

        // Share the wrapper's resources with the library.
        LibUiUtils.resources = contextWrapper.getResources();

        return contextWrapper;
    }

    @Override
    public Object getSystemService(String name) {
        return super.getSystemService(name);
    }

    /**
     * Returns the theme of the base context.
     */
    @Override
    public Resources.Theme getTheme() {
        // Delegates to the base context's theme instead of one built by ContextThemeWrapper.
        return getBaseContext().getTheme();
    }
}
