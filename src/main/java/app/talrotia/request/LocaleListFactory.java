/*
 * Builds an android.os LocaleList from an array of locales, keeping the array's order, in one
 * static call.
 */
package app.talrotia.request;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListFactory {
    public static LocaleList create(Locale[] localeArray) {
        return new LocaleList(localeArray);
    }
}
