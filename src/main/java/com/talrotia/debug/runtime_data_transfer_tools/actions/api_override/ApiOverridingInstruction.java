/*
 * Describes one override rule: a regex and optional replacement texts for a request and a
 * response. Each override method matches the regex against the whole string it is given and, on a
 * match, logs the event and hands back the matching replacement. A null replacement turns that
 * side off. The compiled Pattern is cached lazily and is dropped when the regex changes, so every
 * caller goes through getPattern.
 */
package com.talrotia.debug.runtime_data_transfer_tools.actions.api_override;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callback.ResultCallback;

public class ApiOverridingInstruction implements Serializable {
    @Expose @SerializedName("urlRegex") String urlRegex;
    @Expose @SerializedName("requestReplacement") String requestReplacement;
    @Expose @SerializedName("responseReplacement") String responseReplacement;

    // Do NOT use this field until the `pattern` getter has been called at least once.
    private transient Pattern pattern;

    public ApiOverridingInstruction(String urlRegex, String requestReplacement, String responseReplacement) {
        this.urlRegex = urlRegex;
        this.requestReplacement = requestReplacement;
        this.responseReplacement = responseReplacement;
    }

    /**
     * Compiles urlRegex on first use and reuses the result, so an invalid regex only fails here,
     * with PatternSyntaxException, at the first match attempt.
     */
    private Pattern getPattern() {
        if (pattern == null) {
            pattern = Pattern.compile(urlRegex);
        }

        return pattern;
    }

    /**
     * Returns requestReplacement only when the whole argument matches, since matches() needs a
     * full match and not just a substring. Otherwise it returns null. With a null replacement it
     * returns null at once and never compiles the pattern.
     */
    public String overrideRequestBodyIfApplicable(String requestBody, ResultCallback<String> logCallback) {
        if (requestReplacement == null) return null;

        Matcher matcher = getPattern().matcher(requestBody);

        if (matcher.matches()) {
            String urlDetail = requestBody;

            try {
                urlDetail = matcher.group(1);
            } catch (Exception e) {
                urlDetail = requestBody;
            } finally {
                // The finally block sends both log lines whether or not group(1) threw, but only
                // when a log callback is given.
                if (logCallback != null) {
                    logCallback.accept("----> ApiOverridingInstruction Overriding Request: " + urlDetail);
                    logCallback.accept("--> Request replacement: " + requestReplacement);
                }
            }

            return requestReplacement;
        } else {
            return null;
        }
    }

    public boolean overrideResponseIfApplicable(String responseBody, ResultCallback<String> responseCallback, ResultCallback<String> logCallback) {
        if (responseReplacement == null) return false;

        Matcher matcher = getPattern().matcher(responseBody);
        boolean shouldOverride = matcher.matches();

        if (shouldOverride) {
            String urlDetail = responseBody;

            try {

                urlDetail = matcher.group(1);

            } catch (Exception e) {
                urlDetail = responseBody;
            } finally {

                if (logCallback != null) {
                    logCallback.accept("----> ApiOverridingInstruction Overriding Response: " + urlDetail);
                    logCallback.accept("--> Response replacement: " + responseReplacement);
                }
            }

            // The replacement reaches responseCallback later, on the main thread, through a posted
            // Runnable. The true return value is therefore known before the callback runs, so
            // callers must not expect the replacement to be delivered by the time this method
            // returns.
            new Handler(Looper.getMainLooper()).post(() -> responseCallback.accept(responseReplacement));
        }

        return shouldOverride;
    }

    public String getUrlRegex() {
        return urlRegex;
    }

    public String getRequestReplacement() {
        return requestReplacement;
    }

    public String getResponseReplacement() {
        return responseReplacement;
    }

    public void setRequestReplacement(String requestReplacement) {
        this.requestReplacement = requestReplacement;
    }

    public void setResponseReplacement(String responseReplacement) {
        this.responseReplacement = responseReplacement;
    }

    public void setUrlRegex(String urlRegex) {
        this.urlRegex = urlRegex;
        // Clears the cached Pattern so the next getPattern compiles the new regex instead of
        // matching against the old one.
        this.pattern = null;
    }
}
