/*
 * Looks up the response class registered for a message type string in a static map.
 */
package app.core;

import com.talrotia.android.iq.msg.MsgBase;
import com.talrotia.android.iq.msg.ResumeSessionResponse;
import com.talrotia.android.iq.msg.TOTPAuthResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps msgType values to their response classes.
 */
public abstract class MessageTypes {
    private static Map responseClasses = new HashMap();

    private static void registerTypes() {
        responseClasses.put("resumeSession", ResumeSessionResponse.class);
        responseClasses.put("connection", com.talrotia.android.iq.DefaultResponseMsg.class);
        responseClasses.put("totpAuth", TOTPAuthResponse.class);
    }

    public static Class<? extends MsgBase> getResponseClass(String type) {
        return (Class<? extends MsgBase>) responseClasses.get(type);
    }

    public static boolean isValidMsgType(String type) {
        // The map is filled lazily here, so getResponseClass returns null for every type until
        // isValidMsgType has run once. Unregistered types stay null afterwards.
        if (responseClasses.isEmpty()) {
            registerTypes();
        }
        return responseClasses.get(type) != null;
    }
}
