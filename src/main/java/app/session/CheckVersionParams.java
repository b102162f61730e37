/*
 * Carries the client channel and version for the version check, laid out by
 * toRequestParameterArray as timestamp, channel, version.
 */
package app.session;

import gateway.BaseGatewayParams;

public class CheckVersionParams extends BaseGatewayParams {

    private String clientChannel;

    private String clientVersion;

    public CheckVersionParams(String clientChannel, String clientVersion) {
        this.clientChannel = clientChannel;
        this.clientVersion = clientVersion;
    }

    public String getClientChannel() {
        return clientChannel;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * Both values go into the array exactly as given, null included.
     */
    @Override
    public String[] toRequestParameterArray() {
        return new String[]{getTimestamp(), getClientChannel(), getClientVersion()};
    }
}
