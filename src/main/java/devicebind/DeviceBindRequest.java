package devicebind;

import app.resources3.StringIds;
import com.talrotia.android.iq.trade.api.unused.CheckDeviceBindResponse;
import gateway.ApiRequestCallbacks;

/**
 * Checks the device binding at login and parses the reply as CheckDeviceBindResponse.
 */
public class DeviceBindRequest extends ApiRequestCallbacks {

    public static DeviceBindRequest getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int getUrlPathStringRes() {
        return StringIds.check_bindDevice_url;
    }

    public void request(GatewayCallback gatewayCallback, DeviceBindParams requestObject) {
        sendRequest(CheckDeviceBindResponse.class, gatewayCallback, requestObject, true);
    }

    @Override
    public boolean isRequireEncryption() {
        return true;
    }

    /**
     * Loaded on the first getInstance call, so the instance is created lazily and thread-safely.
     */
    private static abstract class SingletonHolder {

        private static final DeviceBindRequest instance = new DeviceBindRequest();
    }

}
