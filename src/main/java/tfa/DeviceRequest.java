/*
 * Carries a device id as gateway parameters; its array holds the inherited timestamp and then the
 * id, two entries in that order.
 */
package tfa;

import gateway.BaseGatewayParams;

public class DeviceRequest extends BaseGatewayParams
{
    private String deviceId;

    public DeviceRequest(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    @Override
    public String[] toRequestParameterArray()
    {
        return (new String[] {
                BaseGatewayParams.getTimestamp(), getDeviceId()
        });
    }
}
