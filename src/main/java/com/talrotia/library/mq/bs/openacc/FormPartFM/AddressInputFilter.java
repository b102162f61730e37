package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an address line to what an address holds: letters of any script, digits, spaces and the
 * usual address punctuation. Other characters (emoji, symbols, control characters) are dropped as
 * they are typed or pasted.
 */
public class AddressInputFilter implements InputFilter {
    private static final String ALLOWED_PUNCTUATION = ",.-/#'()&:;";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isAllowed(c)) {
                if (kept != null) kept.append(c);
            } else if (kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            }
        }
        // null keeps the input unchanged.
        return kept == null ? null : kept;
    }

    private static boolean isAllowed(char c) {
        if (Character.isSurrogate(c)) return false;
        return Character.isLetterOrDigit(c) || c == ' ' || ALLOWED_PUNCTUATION.indexOf(c) >= 0;
    }
}
