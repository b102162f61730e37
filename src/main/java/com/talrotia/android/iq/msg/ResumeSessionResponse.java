/*
 * Response to a resume-session request; the constructor writes the package-visible msgType field
 * directly.
 */
package com.talrotia.android.iq.msg;

import androidx.annotation.Keep;

@Keep
public class ResumeSessionResponse extends ResponseMsg {
    public ResumeSessionResponse() {
        msgType = "resumeSession";
    }
}
