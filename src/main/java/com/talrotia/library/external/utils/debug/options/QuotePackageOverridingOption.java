/*
 * A TaggedTrace option that pairs an enabled flag, passed straight to the superclass constructor,
 * with one AccountType chosen by the caller. Each AccountType constant holds a fixed integer that
 * getCode returns unchanged.
 */
package com.talrotia.library.external.utils.debug.options;

import app.api.trace.TaggedTrace;

public class QuotePackageOverridingOption extends TaggedTrace {

    public enum AccountType {
        HK_STREAMING(7093),
        HK_MOBILE_STREAMING(7081),
        HK_RTSS(7092),
        HK_DLSS(7091)
        ;

        int code;

        AccountType(int code) {
            this.code = code;
        }

        public int getCode() { return code; }
    }

    private AccountType accountType;

    public QuotePackageOverridingOption(boolean isEnabled, AccountType accountType) {
        super(isEnabled);
        this.accountType = accountType;
    }

    public AccountType getAccountType() {
        return this.accountType;
    }
}
