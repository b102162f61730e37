package app.bidi;

/**
 * Decides whether a run of text reads right to left; TextDirectionHeuristics holds the standard
 * ones.
 */
public interface TextDirectionHeuristic {

    /**
     * True if the length characters of cs from offset read right to left.
     */
    boolean isRtl(CharSequence cs, int offset, int length);
}
