package app.talrotia.request;

/**
 * The step LocaleContextWrapper runs before it builds and installs a LocaleList (API 24 and up).
 * Like LocaleListFactory it only fences off the newer platform API; it has nothing to set up of
 * its own, the locale itself is applied by the caller.
 */
public abstract class LocaleSetup {

    public static void prepare() {
        // nothing to prepare: Configuration.setLocales and LocaleList.setDefault need no set-up
    }
}
