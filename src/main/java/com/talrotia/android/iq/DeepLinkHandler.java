/*
 * Parses deep links whose host is "landing" into decoded query parameters, and acts on the "page"
 * parameter; only "login" does anything. If login is on, the link is kept as pending and the user
 * is logged out. Otherwise the login/logout popup is shown on the current activity. One static
 * pending Uri carries a link to a later call: setUnhandledDeepLinkUri stores it, and
 * handleUnhandledDeepLinkLanding takes it, clears it and replays it here. Welcome stores its
 * launch link this way when it is the task root.
 */
package com.talrotia.android.iq;

import android.net.Uri;
import android.text.TextUtils;

import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.talrotia.request.LibraryFacade;

abstract class DeepLinkHandler {

    /**
     * One slot only, so a second store overwrites the first; null means nothing is waiting.
     */
    private static Uri pendingUri = null;

    public static void handleDeepLinkLanding(Uri data) {
        if (data == null) {
            return;
        }

        final String host = data.getHost();

        if (!"landing".equalsIgnoreCase(host)) {
            return;
        }

        final String query = data.getQuery();

        if (TextUtils.isEmpty(query)) {
            return;
        }

        final Map<String,String> queryParams = new HashMap<>();

        for (String param : query.split("&")) {
            if (TextUtils.isEmpty(param)) {
                continue;
            }

            // Pairs that don't split into exactly two parts are skipped: "a=b=c" gives three, and
            // "a=" gives one because split drops trailing empty strings.
            String[] paramPair = param.split("=");

            if (paramPair.length != 2) {
                continue;
            }

            String key = paramPair[0];
            String value = paramPair[1];

            if (key == null || value == null) {
                continue;
            }

            // A malformed percent escape throws IllegalArgumentException and only that pair is
            // dropped. A repeated key keeps its last value, so "page=x&page=login" yields login.
            try {
                key = URLDecoder.decode(key, "UTF-8");
                value = URLDecoder.decode(value, "UTF-8");
                queryParams.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) { }
        }

        final String page = queryParams.get("page");

        if (page == null) {
            return;
        }

        switch (page) {
            case "login":
                if (LibraryFacade.isLoginOn()) {
                    setUnhandledDeepLinkUri(data);
                    LoginManager.goToLogout();
                } else {
                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                }

                break;
        }
    }

    public static void handleUnhandledDeepLinkLanding() {
        final Uri landing = pendingUri;

        if (landing == null) {
            return;
        }

        // Cleared before replay, so the link runs once; a replay that defers again stores its own
        // Uri.
        pendingUri = null;

        handleDeepLinkLanding(landing);
    }

    public static void setUnhandledDeepLinkUri(Uri data) {
        pendingUri = data;
    }

}
