package app.warrant.distribution;

/**
 * One label of the warrant filter popup: the text shown, its position in the label group, and the
 * query filter it adds when selected ("" for the "all" label).
 */
public class FutureDepthFormatter {
    private final String name;
    private final int position;
    private final String filter;

    public FutureDepthFormatter(String name, int position, String filter) {
        this.name = name;
        this.position = position;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public String getFilter() {
        return filter;
    }
}
