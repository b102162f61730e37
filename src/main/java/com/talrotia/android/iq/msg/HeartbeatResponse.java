/*
 * Response to a heartbeat; msgType is preset to "heartbeat" when the object is built.
 */
package com.talrotia.android.iq.msg;

import androidx.annotation.Keep;

@Keep
public class HeartbeatResponse extends ResponseMsg {
    public HeartbeatResponse() {
        setMsgType("heartbeat");
    }
}
