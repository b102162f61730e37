/*
 * Validates passcodes and configures the passcode EditText from extensions of the owning capture
 * fragment, all read once in the constructor. Regex rules come in three lists (disallowed,
 * required, allowed), and character-class minimums come as integers. When none of these are
 * configured, a single default rule requiring 4 to 8 digits replaces the required list.
 * validatePasscode rejects an empty candidate, then runs the regex lists and the count checks in a
 * fixed order and turns the first failure into a PasscodeValidationError, returning null when the
 * passcode passes. setPasscodeEditTextRestrictions applies the clamped maximum input length and a
 * numeric or text keyboard chosen from the type extension.
 */
package com.qualevik.sdk.authenticator.capture;

import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.qualevik.sdk.authenticator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Passcode restrictions manager.
 * <p>
 *     Passcode restrictions are read from the capture fragment's extensions: regular expression
 *     rules and required character counts.
 * </p>
 */
public class SRPPasscodeRestrictionsManager extends AbstractPasscodeRestrictionsManager {

    private static final String REQUIRED_DIGIT_COUNT_PROP = "requiredDigitCount";
    private static final String REQUIRED_UPPERCASE_CHAR_COUNT_PROP = "requiredUpperCaseCount";
    private static final String REQUIRED_LOWERCASE_CHAR_COUNT_PROP = "requiredLowerCaseCount";
    private static final String REQUIRED_SYMBOL_COUNT_PROP = "requiredSymbolCount";
    private static final String REQUIRED_VARIETY_COUNT_PROP = "requiredVarietyCount";
    private static final String DENY_CONSECUTIVE_PROP = "denyConsecutive";
    /**
     * Extension key for the EditText input length cap, which is separate from the default rule's 4
     * to 8 digit bound.
     */
    private static final String INPUT_MAX_LENGTH_PROP = "length.max";
    private static final String INPUT_TYPE_PROP = "type";
    private static int DEFAULT_MIN_LENGTH = 4;
    private static int DEFAULT_MAX_LENGTH = 8;
    private static int DEFAULT_MAX_INPUT_LENGTH = 32;
    /**
     * Hard ceiling on the configured input length; the constructor clamps larger values to it, so
     * an extension of 500 becomes 256.
     */
    private static int MAX_INPUT_LENGTH_LIMIT = 256;
    /**
     * Type used when the type extension is absent; only the value ALPHANUMERIC changes the
     * keyboard in setPasscodeEditTextRestrictions.
     */
    private static String DEFAULT_TYPE = "NUMERIC";

    private int requiredDigitCount;
    private int requiredUpperCaseCount;
    private int requiredLowerCaseCount;
    private int requiredSymbolCount;
    private int requiredVarietyCount;
    private boolean denyConsecutive;
    private String passcodeType;
    private List<PasscodeRule> allowedRules;
    private List<PasscodeRule> requiredRules;
    private List<PasscodeRule> disallowedRules;
    private int maxLength;
    /**
     * Set when any regex list is non-empty or any count is positive; it is only ever set to true,
     * and the end of the constructor checks it to decide whether the default rule is installed.
     */
    private boolean hasCustomRules;

    public SRPPasscodeRestrictionsManager(final CaptureFragment captureFragment) {

        super(captureFragment);

        // Each list is null when no rule is configured, and the check methods treat a null list as
        // passing; these calls also set hasCustomRules when they find a rule.
        allowedRules = readRegexRules("allowedRegEx", null);
        requiredRules = readRegexRules("requiredRegEx", null);
        disallowedRules = readRegexRules("disallowedRegEx", null);

        requiredDigitCount = captureFragment.getIntegerExtension(REQUIRED_DIGIT_COUNT_PROP, 0);
        requiredUpperCaseCount = captureFragment.getIntegerExtension(REQUIRED_UPPERCASE_CHAR_COUNT_PROP, 0);
        requiredLowerCaseCount = captureFragment.getIntegerExtension(REQUIRED_LOWERCASE_CHAR_COUNT_PROP, 0);
        requiredSymbolCount = captureFragment.getIntegerExtension(REQUIRED_SYMBOL_COUNT_PROP, 0);
        requiredVarietyCount = captureFragment.getIntegerExtension(REQUIRED_VARIETY_COUNT_PROP, 0);

        // A count of zero or less imposes nothing, so only positive counts mark the restrictions
        // as custom.
        if (requiredDigitCount > 0 || requiredUpperCaseCount > 0 || requiredLowerCaseCount > 0 ||
                requiredSymbolCount > 0 || requiredVarietyCount > 0) {
            hasCustomRules = true;
        }

        denyConsecutive = captureFragment.getBooleanExtension(DENY_CONSECUTIVE_PROP, false);
        maxLength = getCaptureFragment().getIntegerExtension(INPUT_MAX_LENGTH_PROP, DEFAULT_MAX_INPUT_LENGTH);

        if (maxLength > MAX_INPUT_LENGTH_LIMIT) {
            Log.w("DAON", "Supplied maximum passcode input length is greater than " + MAX_INPUT_LENGTH_LIMIT + ". Truncating the supplied value (" + maxLength  + ") to " + MAX_INPUT_LENGTH_LIMIT + ".");
            maxLength = MAX_INPUT_LENGTH_LIMIT;
        }

        passcodeType = getCaptureFragment().getExtension(INPUT_TYPE_PROP, DEFAULT_TYPE);

        // Must follow both the regex reads and the count check; the default digit rule fills
        // requiredRules (null here, since no required regex was found) only when nothing custom
        // exists.
        if (!hasCustomRules) {
            requiredRules = buildDefaultRules();
        }
    }

    private List<PasscodeRule> buildDefaultRules() {

        List<PasscodeRule> defaultRules = new ArrayList<>(1);
        // With the defaults this builds [0-9]{4,8}; because String.matches needs the whole string
        // to match, 12345 passes while 123, 123456789 and 12a4 fail.
        String defaultRegex = "[0-9]{" + DEFAULT_MIN_LENGTH + "," + DEFAULT_MAX_LENGTH + "}";
        String message = getCaptureFragment().getString(R.string.default_passcode_mismatch_error);
        defaultRules.add(new PasscodeRule(defaultRegex, message));

        return defaultRules;
    }

    /**
     * Fails on the first disallowed pattern that matches the whole candidate and uses that rule's
     * message; the message may be null, in which case validatePasscode substitutes the generic
     * invalid text.
     */
    private PasscodeResult checkDisallowed(String candidate) {

        if (this.disallowedRules != null) {
            for (PasscodeRule disallowedRegex : this.disallowedRules) {
                try {
                    if (candidate.matches(disallowedRegex.regex)) {
                        return new PasscodeResult(false, disallowedRegex.message);
                    }
                }
                catch (PatternSyntaxException e) {
                    return invalidRegexResult(disallowedRegex, e);
                }
            }
        }

        return new PasscodeResult(true);
    }

    /**
     * Every required pattern must match the whole candidate; the first one that does not supplies
     * the failure and its message.
     */
    private PasscodeResult checkRequired(String candidate) {

        if (this.requiredRules != null) {
            for (PasscodeRule requiredRegex : this.requiredRules) {
                try {
                    if (!candidate.matches(requiredRegex.regex)) {
                        return new PasscodeResult(false, requiredRegex.message);
                    }
                }
                catch (PatternSyntaxException e) {
                    return invalidRegexResult(requiredRegex, e);
                }
            }
        }

        return new PasscodeResult(true);
    }

    /**
     * When no allowed rule matches, the reported message is that of the last non-matching rule
     * that has one, else the generic not-allowed text; for rule 1 with message A and rule 2 with
     * message B, a candidate matching neither reports B.
     */
    private PasscodeResult checkAllowed(String candidate) {

        String message = getCaptureFragment().getString(R.string.passcode_not_allowed);

        if (this.allowedRules != null) {
            for (PasscodeRule allowedRegex : this.allowedRules) {
                // Allowed passcode is valid if any rule matches
                try {
                    if (candidate.matches(allowedRegex.regex)) {
                        return new PasscodeResult(true);
                    }
                    else if (allowedRegex.message != null) {
                        message = allowedRegex.message;
                    }
                }
                catch (PatternSyntaxException e) {
                    return invalidRegexResult(allowedRegex, e);
                }
            }
            // Reached only when the list exists and nothing matched; an empty list cannot occur
            // here because readRegexRules returns null instead.
            return new PasscodeResult(false, message);
        }

        return new PasscodeResult(true);
    }

    /**
     * Checks variety first, then digits, lowercase, uppercase and symbols, so a candidate short on
     * several classes reports only the first in this order; counts default to zero, which always
     * pass.
     */
    private PasscodeResult checkCharacterCounts(String candidate) {

        CharCounts charCounts = countCharacters(candidate);

        if (countVarietyTypes(charCounts) < requiredVarietyCount) {
            return new PasscodeResult(false, getCaptureFragment().getString(R.string.passcode_not_enough_variety));
        }

        if (charCounts.digitCount < requiredDigitCount) {
            // The quantity string is picked and formatted with the required count, so the message
            // reads as singular or plural for that number.
            return new PasscodeResult(false, getCaptureFragment().getResources().getQuantityString(R.plurals.requiredDigits, requiredDigitCount, requiredDigitCount));
        }

        if (charCounts.lowerCaseCount < requiredLowerCaseCount) {
            return new PasscodeResult(false, getCaptureFragment().getResources().getQuantityString(R.plurals.requiredLowerCaseChars, requiredLowerCaseCount, requiredLowerCaseCount));
        }

        if (charCounts.upperCaseCount < requiredUpperCaseCount) {
            return new PasscodeResult(false, getCaptureFragment().getResources().getQuantityString(R.plurals.requiredUpperCaseChars, requiredUpperCaseCount, requiredUpperCaseCount));
        }

        if (charCounts.symbolCount < requiredSymbolCount) {
            return new PasscodeResult(false, getCaptureFragment().getResources().getQuantityString(R.plurals.requiredSymbols, requiredSymbolCount, requiredSymbolCount));
        }

        return new PasscodeResult(true);
    }

    /**
     * Puts each char into exactly one bucket, testing digit before uppercase before lowercase;
     * anything else, including spaces and letters with no case, counts as a symbol. For Ab1! each
     * count is 1, so the variety is 4.
     */
    private CharCounts countCharacters(String candidate) {

        CharCounts charCounts = new CharCounts();

        for (int idx = 0; idx < candidate.length(); idx++) {

            char currentChar = candidate.charAt(idx);

            if (Character.isDigit(currentChar)) {
                charCounts.digitCount++;
            }
            else if (Character.isUpperCase(currentChar)) {
                charCounts.upperCaseCount++;
            }
            else if (Character.isLowerCase(currentChar)) {
                charCounts.lowerCaseCount++;
            }
            else {
                charCounts.symbolCount++;
            }
        }

        return charCounts;
    }

    @Override
    public void setPasscodeEditTextRestrictions(EditText editText) {
        // A numeric password keyboard is set first and is replaced below only for the ALPHANUMERIC
        // type; setFilters replaces any filters the view already had with the single length
        // filter.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});

        if ("ALPHANUMERIC".equals(passcodeType)) {
            // Supply a text input type to request a default keyboard for entry of
            // alphabetic passcodes.
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    @Override
    public IPasscodeRestrictionsManager.PasscodeValidationError validatePasscode(String candidate) {

        // The candidate must be non-null; an empty one is rejected before any rule runs, so empty
        // input never reaches the regex checks or reports a rule message.
        if (candidate.length() == 0) {
            IPasscodeRestrictionsManager.PasscodeValidationError error = new IPasscodeRestrictionsManager.PasscodeValidationError();
            error.setMessage(getCaptureFragment().getString(R.string.passcode_empty));
            return error;
        }

        PasscodeResult result = runAllChecks(candidate);

        // A failure without its own message, such as a rule configured with no .message extension,
        // falls back to the generic invalid text.
        if (!result.valid) {
            IPasscodeRestrictionsManager.PasscodeValidationError error = new IPasscodeRestrictionsManager.PasscodeValidationError();
            if (result.message != null) {
                error.setMessage(result.message);
            }
            else {
                error.setMessage(getCaptureFragment().getString(R.string.passcode_invalid));
            }
            return error;
        }

        // Null tells the caller the passcode is valid.
        return null;
    }

    /**
     * Reads prefix.1, prefix.2 and so on until the first missing index, so numbering must be
     * contiguous: with allowedRegEx.1 and allowedRegEx.3 set, only the first is read. Each rule's
     * optional message comes from the same name plus .message.
     */
    private List<PasscodeRule> readRegexRules(String prefix, List<PasscodeRule> defaultRules) {

        List<PasscodeRule> passcodeRules = new ArrayList<>();
        int count = 0;
        String regex;

        do {
            count++;
            String ruleName = prefix + "." + count;
            regex = getCaptureFragment().getExtension(ruleName, null);
            if (regex != null) {
                PasscodeRule passcodeRule = new PasscodeRule(regex);
                passcodeRule.message = getCaptureFragment().getExtension(ruleName + ".message", null);
                passcodeRules.add(passcodeRule);
            }
        } while (regex != null);

        // The defaultRules argument is returned unchanged when nothing was found; every call here
        // passes null.
        if (passcodeRules.isEmpty()) {
            return defaultRules;
        }
        else {
            hasCustomRules = true;
            return passcodeRules;
        }
    }

    /**
     * Runs disallowed, required, allowed, then character counts, and returns the first failing
     * stage's result; changing this order changes which message the user sees when several rules
     * fail.
     */
    private PasscodeResult runAllChecks(String candidate) {

        PasscodeResult result = checkDisallowed(candidate);
        if (!result.valid) {
            return result;
        }

        result = checkRequired(candidate);
        if (!result.valid) {
            return result;
        }

        result = checkAllowed(candidate);
        if (!result.valid) {
            return result;
        }

        result = checkCharacterCounts(candidate);
        if (!result.valid) {
            return result;
        }

        return new PasscodeResult(true);
    }

    /**
     * Patterns are compiled only when matched, so a malformed regex surfaces here during
     * validation and fails every candidate that reaches that rule, with the pattern text formatted
     * into the message.
     */
    private PasscodeResult invalidRegexResult(PasscodeRule regex, Exception e) {

        Log.e("DAON", "Invalid regex value: " + regex.regex, e);
        return new PasscodeResult(false, getCaptureFragment().getString(R.string.invalid_regex, regex.regex));
    }

    /**
     * Counts how many of the four classes occur at least once, giving 0 to 4 for comparison with
     * requiredVarietyCount.
     */
    private int countVarietyTypes(CharCounts charCounts) {

        int count = 0;

        if (charCounts.symbolCount > 0) {
            count++;
        }

        if (charCounts.upperCaseCount > 0) {
            count++;
        }

        if (charCounts.lowerCaseCount > 0) {
            count++;
        }

        if (charCounts.digitCount > 0) {
            count++;
        }

        return count;
    }

    private static class PasscodeRule {
        String regex;
        String message;

        PasscodeRule() {
        }

        PasscodeRule(String regex) {
            this.regex = regex;
        }

        PasscodeRule(String regex, String message) {
            this.regex = regex;
            this.message = message;
        }
    }

    private class CharCounts {
        private int digitCount;
        private int upperCaseCount;
        private int lowerCaseCount;
        private int symbolCount;
    }

    /**
     * Message is null for a passing result and may also be null for a failing one.
     */
    private class PasscodeResult {
        boolean valid;
        String message;

        public PasscodeResult(boolean valid) {
            this.valid = valid;
        }

        public PasscodeResult(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }
    }
}
