/*
 * Carries a login id and an email for a forgot-password call and lists them, in that order, after
 * the base-class timestamp as its request parameters.
 */
package app.account;

public class ForgotPasswordParams extends gateway.BaseGatewayParams {

    private String loginId;
    private String email;

    public ForgotPasswordParams(final String loginId, final String email) {
        this.loginId = loginId;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getLoginId() {
        return loginId;
    }

    @Override
    public String[] toRequestParameterArray() {
        return new String[]{
                getTimestamp(),
                getLoginId(),
                getEmail()
        };
    }
}
