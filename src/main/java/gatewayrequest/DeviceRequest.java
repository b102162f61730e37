package gatewayrequest;

import gateway.BaseGatewayParams;

/**
 * Body of the device binding call: the trade session, the device's push token, the device id
 * (empty to name the session's own device) and whether the device stays bound ("Y") or is
 * removed ("N").
 */
public class DeviceRequest extends BaseGatewayParams {
    private final String sessionId;
    private final String deviceToken;
    private final String deviceId;
    private final String bind;

    public DeviceRequest(String sessionId, String deviceToken, String deviceId, String bind) {
        this.sessionId = sessionId;
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
        this.bind = bind;
    }

    @Override
    public String[] toRequestParameterArray() {
        // The gateway reads these by position.
        return new String[]{getTimestamp(), sessionId, deviceToken, deviceId, bind, clientInfo, clientDetail};
    }
}
