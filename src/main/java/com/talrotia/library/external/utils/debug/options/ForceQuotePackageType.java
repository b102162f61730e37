/*
 * Debug option that carries, next to the enabled flag kept by DebugOption, one of four quote
 * package account types, each mapped to a fixed integer code read through getCode. The constructor
 * sets the type once and nothing here changes it.
 */
package com.talrotia.library.external.utils.debug.options;

import android.support.annotation.NonNull;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ForceQuotePackageType extends DebugOption {

    public enum AccountType {

        HK_STREAMING(7093),
        HK_MOBILE_STREAMING(7081),
        HK_RTSS(7092),
        HK_DLSS(7091);

        int code;

        AccountType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    @NonNull
    private AccountType accountType;

    public ForceQuotePackageType(boolean enabled, @NonNull AccountType accountType) {
        super(enabled);
        this.accountType = accountType;
    }

    @NonNull
    public AccountType getAccountType() {
        return accountType;
    }

}
