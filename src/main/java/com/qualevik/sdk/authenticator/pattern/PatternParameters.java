package com.qualevik.sdk.authenticator.pattern;

import android.os.Bundle;

/**
 * Limits on an enrolled pattern: the fewest and most dots it may join. The capture extensions
 * "pattern.min" and "pattern.max" override the defaults of 4 and 9.
 */
public class PatternParameters {

    private static final int DEFAULT_MIN = 4;
    private static final int DEFAULT_MAX = 9;

    private int minNumberOfTouchPoints = DEFAULT_MIN;
    private int maxNumberOfTouchPoints = DEFAULT_MAX;

    public PatternParameters() {
    }

    public PatternParameters(Bundle extensions) {
        if (extensions != null) {
            minNumberOfTouchPoints = parse(extensions.getString("pattern.min"), DEFAULT_MIN);
            maxNumberOfTouchPoints = parse(extensions.getString("pattern.max"), DEFAULT_MAX);
        }
    }

    private static int parse(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getMinNumberOfTouchPoints() {
        return minNumberOfTouchPoints;
    }

    public int getMaxNumberOfTouchPoints() {
        return maxNumberOfTouchPoints;
    }
}
