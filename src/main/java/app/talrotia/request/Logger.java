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
}
