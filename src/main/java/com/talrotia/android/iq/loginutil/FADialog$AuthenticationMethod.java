/*
 * Lists the authentication methods; each has a string key that fromKey matches ignoring case.
 */
package com.talrotia.android.iq.loginutil;

public enum FADialog$AuthenticationMethod {
    Email("Email"), SMS("SMS");

    String key;

    FADialog$AuthenticationMethod(String key) {
        this.key = key;
    }

    /**
     * Returns null when no key matches, and also for a null argument, because equalsIgnoreCase
     * returns false for null.
     */
    public static FADialog$AuthenticationMethod fromKey(String key) {
        for (FADialog$AuthenticationMethod method : FADialog$AuthenticationMethod.values()) {
            if (method.key.equalsIgnoreCase(key)) {
                return method;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }
}
