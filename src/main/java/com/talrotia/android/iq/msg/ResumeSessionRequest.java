/*
 * Request to resume a session, carrying the session, login and device ids. The constructor fixes
 * msgType to "resumeSession".
 */
package com.talrotia.android.iq.msg;

import androidx.annotation.Keep;

@Keep
public class ResumeSessionRequest extends MsgBase {
    /**
     * All three ids start as empty strings rather than null, so a request that is never filled in
     * still has non-null values.
     */
    private String sessionId = "";
    private String loginId = "";
    private String deviceId = "";

    public ResumeSessionRequest() {
        setMsgType("resumeSession");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
