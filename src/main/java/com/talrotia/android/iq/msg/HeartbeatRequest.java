/*
 * Heartbeat message that carries a session id. The constructor fixes msgType to "heartbeat", and
 * sessionId starts as an empty string.
 */
package com.talrotia.android.iq.msg;

import androidx.annotation.Keep;

@Keep
public class HeartbeatRequest extends MsgBase {
    private String sessionId = "";

    public HeartbeatRequest() {
        setMsgType("heartbeat");
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
