/*
 * Base of the message classes, holding a message reference and a type string. Subclasses set
 * msgType in their constructors.
 */
package com.talrotia.android.iq.msg;

import androidx.annotation.Keep;

@Keep
public class MsgBase {
    String msgRef;
    String msgType;

    public String getMsgRef() {
        return msgRef;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgRef(String msgRef) {
        this.msgRef = msgRef;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
