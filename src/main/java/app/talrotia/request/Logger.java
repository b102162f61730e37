/*
 * Offers tagged logging calls whose base methods d, i and e have empty bodies. Every call,
 * including the debug, info and error aliases that forward to them, therefore discards its
 * arguments and has no effect.
 */
package app.talrotia.request;

public abstract class Logger {
    public static void d(String tag, String msg) {
    }

    public static void d(String tag, Iterable<String> msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable t) {
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
