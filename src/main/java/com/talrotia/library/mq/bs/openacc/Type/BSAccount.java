/*
 * Maps short account codes to an account kind and a display-name string resource, one constant per
 * code. Callers look up a constant by its code and then read the kind or the localized label,
 * which is resolved through a Context.
 */
package com.talrotia.library.mq.bs.openacc.Type;

import android.content.Context;

import com.talrotia.deltaasia.R;

public enum BSAccount{

    UNKNOWN(BSAccountType.UNKNOWN, -1, ""),
    ACC_A(BSAccountType.CASH, R.string.cash_account, "A"),
    ACC_C(BSAccountType.CASH, R.string.cash_account, "C"),
    ACC_W(BSAccountType.CASH, R.string.cash_account, "W"),
    ACC_M(BSAccountType.MARGIN, R.string.margin_account, "M"),
    ACC_F1(BSAccountType.MARGIN, R.string.margin_account, "F1"),
    ACC_H(BSAccountType.MARGIN, R.string.margin_account, "H"),
    ACC_L(BSAccountType.MARGIN, R.string.margin_account, "L"),
    ACC_T(BSAccountType.FUTURE, R.string.future_account, "T"),
    ACC_R(BSAccountType.FUTURE, R.string.future_account, "R"),
    ACC_S(BSAccountType.FUTURE, R.string.future_account, "S"),
    ACC_F2(BSAccountType.FUTURE, R.string.future_account, "F2"),
    ACC_K(BSAccountType.STOCK_OPTION, R.string.option_account, "K"),
    ACC_81(BSAccountType.BULLION, R.string.bullion_account_hkd, "81"),
    ACC_82(BSAccountType.BULLION, R.string.bullion_account_usd, "82"),
    ACC_61(BSAccountType.FOREX, R.string.forex_account_hkd, "61"),
    ACC_62(BSAccountType.FOREX, R.string.forex_account_usd, "62");

    /**
     * Several codes share one kind. For example, A, C and W are all CASH and show the same
     * cash_account label.
     */
    private BSAccountType bsAccountType;
    /**
     * Holds a string resource id, not text. UNKNOWN uses -1 so getName can tell that it has no
     * label.
     */
    private int name;
    private String code;

    BSAccount(BSAccountType bsAccountType, int name, String code){
        this.bsAccountType = bsAccountType;
        this.name = name;
        this.code = code;
    }

    /**
     * Scans values() in order and ignores case, so "f1" returns ACC_F1. A null or unmatched code
     * matches no constant and falls through to UNKNOWN.
     */
    public static BSAccount getAccountByCode(String code) {
        for (BSAccount e : values()) {
            if (e.code.equalsIgnoreCase(code))
                return e;
        }
        return UNKNOWN;
    }

    public String getName(Context context) {
        // Ids of zero or below mean there is no label, which covers UNKNOWN.
        if(name <=0){
            return "";
        }
        String s = null;
        // Any exception from the resource lookup leaves s null, so the method returns "" instead
        // of throwing.
        try {
            s = context.getString(name);
        } catch (Exception e){
        }
        return s != null ? s : "";
    }

    public BSAccountType getBsAccountType() {
        return bsAccountType;
    }

    public String getCode() {
        return code;
    }
}
