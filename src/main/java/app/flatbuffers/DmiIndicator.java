package app.flatbuffers;

/**
 * The string codec that flat tables share; one default instance.
 */
public class DmiIndicator {
    private static final DmiIndicator DEFAULT = new DmiIndicator();

    public static DmiIndicator getDefault() {
        return DEFAULT;
    }
}
