/*
 * Decides whether a span of text is right-to-left. Each public heuristic pairs an optional
 * RtlChecker, which scans the characters and returns a true, false or unknown state, with a
 * fallback direction that is used when the checker finds nothing decisive or when there is no
 * checker. TextDirectionHeuristicImpl validates the arguments, runs the checker and maps the
 * unknown state to defaultIsRtl. LOCALE has no checker and takes its direction from the default
 * locale on each call.
 */
package app.bidi;

import android.view.View;

import java.util.Locale;

/**
 * A set of standard {@link TextDirectionHeuristic} instances.
 */
public abstract class TextDirectionHeuristics {
    public static final TextDirectionHeuristic LTR;
    public static final TextDirectionHeuristic RTL;
    public static final TextDirectionHeuristic FIRSTSTRONG_LTR;
    public static final TextDirectionHeuristic FIRSTSTRONG_RTL;
    public static final TextDirectionHeuristic ANY_RTL_LTR;
    public static final TextDirectionHeuristic LOCALE;
    /**
     * Tri-state results that the checkers share; they are only compared for equality, never
     * ordered.
     */
    private static final int STATE_TRUE = 0;
    private static final int STATE_FALSE = 1;
    private static final int STATE_UNKNOWN = 2;

    static {
        // With a null checker, LTR and RTL ignore the text and always return their fixed
        // direction.
        LTR = new DefaultTextDirectionHeuristic(null, false);
        RTL = new DefaultTextDirectionHeuristic(null, true);
        FIRSTSTRONG_LTR = new DefaultTextDirectionHeuristic(FirstStrongChecker.INSTANCE, false);
        FIRSTSTRONG_RTL = new DefaultTextDirectionHeuristic(FirstStrongChecker.INSTANCE, true);
        ANY_RTL_LTR = new DefaultTextDirectionHeuristic(AnyRtlChecker.ANY_RTL, false);
        LOCALE = LocaleTextDirectionHeuristic.INSTANCE;
    }

    /**
     * Counts explicit embedding and override marks as strong, alongside ordinary strong letters.
     */
    static int classifyDirectionality(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return STATE_TRUE;
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return STATE_FALSE;
            default:
                return STATE_UNKNOWN;
        }
    }

    /**
     * Only plain strong letters count here, so an LRE mark classifies as unknown here but as false
     * in classifyDirectionality.
     */
    static int classifyDirectionalityLegacy(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return STATE_TRUE;
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return STATE_FALSE;
            default:
                return STATE_UNKNOWN;
        }
    }

    private interface RtlChecker {
        int checkRtl(CharSequence charSequence, int start, int count);
    }

    private static class FirstStrongChecker implements RtlChecker {
        static final FirstStrongChecker INSTANCE = new FirstStrongChecker();

        @Override
        public int checkRtl(CharSequence cs, int start, int count) {
            int state = STATE_UNKNOWN;
            // Stops at the first character that is not unknown: in "12 abc", the digits and space
            // stay unknown and 'a' gives false, so the result is LTR.
            for (int i = start, e = start + count; i < e && state == STATE_UNKNOWN; i++) {
                state = classifyDirectionality(Character.getDirectionality(cs.charAt(i)));
            }
            return state;
        }
    }

    private static class AnyRtlChecker implements RtlChecker {
        /**
         * The only instance; it looks for any RTL character.
         */
        static final AnyRtlChecker ANY_RTL = new AnyRtlChecker(true);
        private final boolean anyRtl;

        private AnyRtlChecker(boolean anyRtl) {
            this.anyRtl = anyRtl;
        }

        @Override
        public int checkRtl(CharSequence cs, int start, int count) {
            // Set when the direction not being looked for appears, so text with only that
            // direction resolves to it instead of unknown.
            boolean haveUnlabeledText = false;
            // For ANY_RTL, "abc" reaches the end with the flag set and returns false, one Hebrew
            // letter returns true at once, and digits alone return unknown.
            for (int i = start, e = start + count; i < e; ++i) {
                int dir = classifyDirectionalityLegacy(Character.getDirectionality(cs.charAt(i)));
                if (dir == STATE_TRUE) {
                    if (anyRtl) {
                        return STATE_TRUE;
                    }
                    haveUnlabeledText = true;
                } else if (dir == STATE_FALSE) {
                    if (!anyRtl) {
                        return STATE_FALSE;
                    }
                    haveUnlabeledText = true;
                }
            }
            // only the direction not looked for was found
            return haveUnlabeledText ? (anyRtl ? STATE_FALSE : STATE_TRUE) : STATE_UNKNOWN;
        }
    }

    private static abstract class TextDirectionHeuristicImpl implements TextDirectionHeuristic {
        private final RtlChecker checker;

        TextDirectionHeuristicImpl(RtlChecker checker) {
            this.checker = checker;
        }

        /**
         * Unknown from the checker falls back to the subclass default.
         */
        private boolean resolveRtl(CharSequence str, int start, int count) {
            final int result = checker.checkRtl(str, start, count);
            switch (result) {
                case STATE_TRUE:
                    return true;
                case STATE_FALSE:
                    return false;
                default: //STATE_UNKNOWN:
                    return defaultIsRtl();
            }
        }

        protected abstract boolean defaultIsRtl();

        @Override
        public boolean isRtl(CharSequence cs, int offset, int length) {
            // Requires offset + length <= cs.length(); the subtraction avoids int overflow. For
            // example, a 5-character string with offset 3 and length 3 throws, because 5 - 3 = 2 <
            // 3.
            if (cs == null || offset < 0 || length < 0 || (cs.length() - length) < offset) {
                throw new IllegalArgumentException();
            }
            // The arguments are validated even when no checker exists, so LTR, RTL and LOCALE
            // reject bad ranges too.
            return (checker == null) ? defaultIsRtl() : resolveRtl(cs, offset, length);
        }
    }

    private static class DefaultTextDirectionHeuristic extends TextDirectionHeuristicImpl {
        private final boolean defaultRtl;

        DefaultTextDirectionHeuristic(RtlChecker checker, boolean defaultRtl) {
            super(checker);
            this.defaultRtl = defaultRtl;
        }

        @Override
        protected boolean defaultIsRtl() {
            return defaultRtl;
        }
    }

    private static class LocaleTextDirectionHeuristic extends TextDirectionHeuristicImpl {
        /**
         * Created once; its null checker means isRtl never scans the text.
         */
        static final LocaleTextDirectionHeuristic INSTANCE;

        static {
            INSTANCE = new LocaleTextDirectionHeuristic();
        }

        LocaleTextDirectionHeuristic() {
            super(null);
        }

        @Override
        protected boolean defaultIsRtl() {
            // Read on every call, so a change of default locale takes effect without rebuilding
            // the heuristic.
            return LayoutDirectionHelper.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
    }
}
