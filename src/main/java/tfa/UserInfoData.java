/*
 * Holds a session id and emits it as the second of two parameters, after the timestamp supplied by
 * BaseGatewayParams.
 */
package tfa;

import gateway.BaseGatewayParams;

public class UserInfoData extends BaseGatewayParams
{

    private String sessionId;

    public UserInfoData(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray()
    {
        return (new String[] {
                BaseGatewayParams.getTimestamp(), getSessionId()
        });
    }
}
