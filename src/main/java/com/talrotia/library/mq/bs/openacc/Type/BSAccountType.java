/*
 * Groups accounts into broad kinds, each with a one-letter code, and picks a per-kind remark
 * string from the app resources.
 */
package com.talrotia.library.mq.bs.openacc.Type;

import android.content.Context;

import com.talrotia.deltaasia.R;

public enum BSAccountType{

    UNKNOWN(""),
    CASH("C"),
    MARGIN("M"),
    STOCK_OPTION("S"),
    FUTURE("F"),
    BULLION("B"),
    FOREX("X");

    private String code;

    BSAccountType(String code){
        this.code = code;
    }

    /**
     * Each known kind maps to one fixed message resource. UNKNOWN reaches the default branch and
     * gets "".
     */
    public String getRemark(Context context) {
        switch(this){
            case CASH:
                return context.getString(R.string.accreg_trade_messageA);
            case MARGIN:
                return context.getString(R.string.accreg_trade_messageM);
            case STOCK_OPTION:
                return context.getString(R.string.accreg_trade_messageK);
            case FUTURE:
                return context.getString(R.string.accreg_trade_messageT);
            case BULLION:
                return context.getString(R.string.accreg_trade_message6x);
            case FOREX:
                return context.getString(R.string.accreg_trade_message8x);
            default:
                return "";
        }
    }

    public String getCode() {
        return code;
    }
}
