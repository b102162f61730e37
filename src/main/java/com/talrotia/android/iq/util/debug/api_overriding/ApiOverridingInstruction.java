/*
 * A Gson-serializable rule that pairs a URL regex with optional request and response replacement
 * strings. Each override method first checks that its replacement is set. It then matches the
 * whole input against a lazily compiled pattern and logs the match under the NotificationSimulator
 * debug tag. On a match, the request method returns the replacement, while the response method
 * delivers it to a listener.
 */
package com.talrotia.android.iq.util.debug.api_overriding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talrotia.android.iq.helper.debug.NotificationSimulator;
import app.talrotia.request.Logger;
import com.talrotia.library.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiOverridingInstruction implements Serializable {

    @Expose
    @SerializedName("urlRegex")
    String urlRegex;

    @Expose
    @SerializedName("requestReplacement")
    @Nullable
    String requestReplacement;

    @Expose
    @SerializedName("responseReplacement")
    @Nullable
    String responseReplacement;

    /**
     * Because this field is transient, Gson and Java serialization skip it, and it is rebuilt from
     * urlRegex on first use after construction or deserialization.
     */
    private transient Pattern pattern;

    public ApiOverridingInstruction(@NonNull String urlRegex,
                                    @Nullable String requestReplacement,
                                    @Nullable String responseReplacement) {
        this.urlRegex = urlRegex;
        this.requestReplacement = requestReplacement;
        this.responseReplacement = responseReplacement;
    }

    @NonNull
    private Pattern getPattern() {
        // An invalid urlRegex throws PatternSyntaxException here, on the first override call
        // rather than at construction.
        if (pattern == null) {
            pattern = Pattern.compile(urlRegex);
        }
        return pattern;
    }

    /**
     * Overrides the request body if request replacement is registered
     * and urlRegex pattern matched the given body request or body request sits in the capture group
     * @param body request body url
     */
    @Nullable
    public String overrideRequestBodyIfApplicable(@NonNull String body) {
        if(requestReplacement == null) return null;

        Matcher matcher = getPattern().matcher(body);
        // matches() needs the entire body to fit the regex. For example, ".*quote\\?(.*)" matches
        // "api/quote?code=5" with group(1) "code=5", but the regex "quote" alone would not match
        // that body.
        if (matcher.matches()) {
            try {
                // group(1) throws when the regex has no capture group; that exception is swallowed
                // and the full body is logged instead. The captured text is used only for the log
                // line, never returned.
                body = matcher.group(1);
            } catch (Exception ignored) {
            }
            Logger.d(NotificationSimulator.debugOption.tag, "----> ApiOverridingInstruction Overriding Request: " + body);
            Logger.d(NotificationSimulator.debugOption.tag, "--> Request replacement: " + requestReplacement);
            return requestReplacement;
        }
        return null;
    }

    public boolean overrideResponseIfApplicable(@NonNull String body, @NonNull Response.Listener<String> listener) {
        // Returns false without touching the listener when no response replacement is set.
        if(responseReplacement == null) return false;

        boolean isOverrode = false;
        Matcher matcher = getPattern().matcher(body);
        if (matcher.matches()) {
            isOverrode = true;
            try {
                body = matcher.group(1);
            } catch (Exception ignored) {
            }
            Logger.d(NotificationSimulator.debugOption.tag, "----> ApiOverridingInstruction Overriding Response: " + body);
            Logger.d(NotificationSimulator.debugOption.tag, "--> Response replacement: " + responseReplacement);
            // The listener receives the replacement synchronously, before true is returned.
            listener.onResponse(responseReplacement);
        }
        return isOverrode;
    }

    public void setRequestReplacement(@Nullable String requestReplacement) {
        this.requestReplacement = requestReplacement;
    }

    public void setResponseReplacement(@Nullable String responseReplacement) {
        this.responseReplacement = responseReplacement;
    }

    public void setUrlRegex(@NonNull String urlRegex) {
        this.urlRegex = urlRegex;
    }
}
