package com.talrotia.android.iq.msg;

import androidx.annotation.Keep;

/**
 * Reply to a TOTP authentication; msgType is "totpAuth" and the outcome is in the return code.
 */
@Keep
public class TOTPAuthResponse extends ResponseMsg {
    public TOTPAuthResponse() {
        setMsgType("totpAuth");
    }
}
