package app.bidi;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Helper methods for language layout directionality. These methods delegate to the
 * corresponding android.text.TextUtils methods.
 */
public abstract class LayoutDirectionHelper {

    /**
     * Return the layout direction for a given Locale
     *
     * @param locale The Locale for which we want the layout direction.
     * @return the layout direction. This may be one of:
     *         {@link android.view.View#LAYOUT_DIRECTION_LTR} or
     *         {@link android.view.View#LAYOUT_DIRECTION_RTL}.
     */
    public static int getLayoutDirectionFromLocale(Locale locale) {
        // The only shown caller compares this with View.LAYOUT_DIRECTION_RTL; any other value is
        // treated as left-to-right.
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
