/*
 * Decides at login, from a two-factor login response, whether to show a password expiry dialog and
 * how the login then proceeds. The constructor reads the session id, the first-login and extension
 * flags and the remaining days once. check then either continues the login at once or shows a
 * message dialog whose buttons come from one of four option builders. Each button dismisses the
 * dialog, then opens the change-password dialog, sends an extend request for the session, or calls
 * the caller's LoginCallback directly. Only that callback resumes or stops the login, and the
 * class keeps no state beyond its final fields.
 */
package trade.login;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.TfaLoginResponse;
import com.talrotia.library.components.MessageDialog;
import com.talrotia.library.volley.VolleyError;

import app.account.ExtendPasswordExpiryParams;
import app.account.ExtendPasswordExpiryRequest;

import java.util.ArrayList;
import java.util.List;

import app.trade.ChangePasswordDialog;

import app.resources3.StringIds;

import callback.ResultCallback;

public class PasswordExpiryHandler {

    /**
     * The no-dialog path in check and every button lead to a call of one of these, either directly
     * or through the change-password dialog's result.
     */
    public interface LoginCallback {
        /**
         * Proceeds with the login.
         */
        void continueLogin();

        /**
         * Stops the login process.
         */
        void abortLogin();
    }

	/*
	* fields
	 */

    private final Activity activity;

    /**
     * Passed into ExtendPasswordExpiryParams when the user chooses to extend.
     */
    final String sessionId;
    /**
     * True only when the response field is exactly "Y"; null, lowercase or any other value gives
     * false.
     */
    final boolean passwordExtended;
    /**
     * Same rule as passwordExtended: only an exact "Y" counts.
     */
    final boolean firstLogin;
    /**
     * Remaining days, or -1 when the field is missing or not an integer, which check handles like
     * zero or less.
     */
    final int daysUntilExpiry;
    /**
     * Holds -1 when the response carries no value.
     */
    final int remindDays;

    /*
    *        constructors
     */

    public PasswordExpiryHandler(Activity activity, TfaLoginResponse loginResponse) {
        this.activity = activity;
        this.sessionId = loginResponse.getSessionId();
        this.firstLogin = "Y".equals(loginResponse.getFirstLogin());
        this.passwordExtended = "Y".equals(loginResponse.getPasswordExt());
        int daysUntilExpiry;
        try {
            // parseInt throws on null as well as on non-numeric text, so both fall back to -1; for
            // example "7" gives 7 and "seven" gives -1, while "-3" parses to -3.
            daysUntilExpiry = Integer.parseInt(loginResponse.getPwdExpDays());
        } catch (Exception e) {
            daysUntilExpiry = -1;
        }
        this.daysUntilExpiry = daysUntilExpiry;
        // The null check keeps the unboxing from throwing when the response has no reminder value.
        this.remindDays = loginResponse.getPwdRemindDays() != null ? loginResponse.getPwdRemindDays() : -1;
    }

	/*
	*        public api
	 */

    /**
     * @param callback Told whether to continue or abort the login.
     */
    public void check(LoginCallback callback) {
        // First login takes priority over the day count: the expired message shows even when days
        // remain, and extend is offered only when days are exactly 0 and extension is allowed. For
        // example, a first login with 5 days and extension allowed still gets change or abort
        // only. Otherwise a positive count such as 3 shows the reminder with 3 formatted into the
        // message, plus extend if allowed. Zero, negative or unparsed days continue the login with
        // no dialog.
        if (firstLogin) {
            // first login: show the expired message
            if (daysUntilExpiry == 0 && passwordExtended) {
                // offer change, extend or abort
                showPasswordDialog(activity.getString(StringIds.login_password_message_expired),
                        collect(l -> addExpiredExtendOptions(callback, l))
                );
            } else {
                // offer change or abort
                showPasswordDialog(activity.getString(StringIds.login_password_message_expired),
                        collect(list -> addExpiredNoExtendOptions(callback, list))
                );
            }
        } else if (daysUntilExpiry > 0) {
            // password expires in some days: show a reminder
            if (passwordExtended) {
                // offer change, extend or skip
                showPasswordDialog(activity.getString(StringIds.login_password_message_expiry_reminder, daysUntilExpiry),
                        collect(list -> addReminderExtendOptions(callback, list))
                );
            } else {
                // offer change or skip
                showPasswordDialog(activity.getString(StringIds.login_password_message_expiry_reminder, daysUntilExpiry),
                        collect(list -> addReminderSkipOptions(callback, list))
                );
            }
        } else {
            // nothing to remind about
            callback.continueLogin();
        }
    }

	/*
	*    internal utils
	 */

    // collects the buttons added by the collector
    private static List collect(ResultCallback<List> collector) {
        List list = new ArrayList();
        // The collector fills the fresh list synchronously, so the buttons are all present before
        // showPasswordDialog receives it.
        collector.accept(list);
        return list;
    }

    // shows the change password dialog and runs one callback depending on its result
    private void showConfirmDialog(Runnable onSuccess, Runnable onFailOrCancel) {
        // The change-password dialog reports a boolean; runOnResult maps true to onSuccess and
        // false to onFailOrCancel.
        new ChangePasswordDialog(activity, (success -> runOnResult(onSuccess, onFailOrCancel, success)))
                .show();
    }

    // shows the message with the buttons; each button dismisses the dialog before its action
    private void showPasswordDialog(String message, List buttons) {
        MessageDialog dialog = new MessageDialog(activity, MessageDialog.Type.ALERT);
        dialog.setTitle(activity.getString(StringIds.login_password_title));
        // The risk text is appended after a blank line to every message.
        dialog.setMessage(message + "\n\n" + activity.getString(StringIds.login_password_message_risk));
        // The raw list must hold MessageDialog.Button items or this cast fails. Each button's
        // action is rewrapped so the message closes before the action runs, for example before the
        // change-password dialog opens.
        for (MessageDialog.Button button : (List<MessageDialog.Button>) buttons) {
            Runnable originalRun = button.getOnClickRunnable();
            button.setOnClickRunnable(() -> dismissAndRun(dialog, originalRun));
        }
        dialog.setButtons(buttons);
        dialog.show();
    }

    // sends the request for the session and ignores the response
    private static void sendSessionRequest(String sessionId) {
        // Every outcome callback is empty, so whether the request succeeds or fails does not
        // change what the login flow does next.
        ExtendPasswordExpiryRequest.getInstance()
                .request(
                        new gateway.ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
                            @Override
                            public void onBadServerResponse() {
                            }

                            @Override
                            public void onError(BasicGatewayResponse response, String message) {
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                            @Override
                            @SuppressLint("MissingSuperCall")
                            public boolean onResponseBeforeHandling(BasicGatewayResponse response) {
                                return true;
                            }

                            @Override
                            public void onSuccess(BasicGatewayResponse response) {
                            }
                        },
                        new ExtendPasswordExpiryParams(sessionId));
    }

    // sends the request, then runs onSuccess
    private void notifyThenRun(Runnable onSuccess, Runnable onFailOrCancel) {
        // onSuccess runs right after sending, without waiting for a reply, and onFailOrCancel is
        // not run on this path.
        sendSessionRequest(sessionId);
        onSuccess.run();
    }

    private void changeNowWithPrompt(LoginCallback callback) {
        // Expired password: a successful change continues the login, while a failed or cancelled
        // change aborts it.
        showConfirmDialog(
                callback::continueLogin,
                () -> callback.abortLogin()
        );
    }

    private void extendPasswordWithNotice(LoginCallback callback) {
        // Both arguments continue the login, and notifyThenRun uses only the first.
        notifyThenRun(
                callback::continueLogin,
                () -> callback.continueLogin()
        );
    }

    /**
     * Button order is change now, emphasized extend, then abort.
     */
    private void addExpiredExtendOptions(LoginCallback callback, List buttons) {
        buttons.add(new MessageDialog.Button(activity.getString(StringIds.login_password_button_change_now),
                () -> changeNowWithPrompt(callback)));
        buttons.add(new MessageDialog.Button(MessageDialog.Button.Style.EMPHASIZED,
                activity.getString(StringIds.login_password_button_extend),
                () -> extendPasswordWithNotice(callback)));
        buttons.add(new MessageDialog.Button(activity.getString(StringIds.login_password_button_abort),
                callback::abortLogin));
    }

    private void changeNowPromptOnly(LoginCallback callback) {
        showConfirmDialog(
                callback::continueLogin,
                () -> callback.abortLogin()
        );
    }

    /**
     * Without extend, the expired message offers only change now or abort; the change result
     * decides continue or abort as in changeNowPromptOnly.
     */
    private void addExpiredNoExtendOptions(LoginCallback callback, List buttons) {
        buttons.add(new MessageDialog.Button(activity.getString(StringIds.login_password_button_change_now),
                () -> changeNowPromptOnly(callback)));
        buttons.add(new MessageDialog.Button(activity.getString(StringIds.login_password_button_abort),
                callback::abortLogin));
    }

    /**
     * In reminder mode both results of the change dialog continue the login, so a failed change
     * does not block it.
     */
    private void changeNowPromptAndContinue(LoginCallback callback) {
        showConfirmDialog(
                callback::continueLogin,
                () -> callback.continueLogin()
        );
    }

    private void extendPasswordSilently(LoginCallback callback) {
        notifyThenRun(
                callback::continueLogin,
                () -> callback.continueLogin()
        );
    }

    /**
     * Button order is change now, emphasized extend, then skip. Skip continues without sending any
     * request.
     */
    private void addReminderExtendOptions(LoginCallback callback, List buttons) {
        buttons.add(new MessageDialog.Button(activity.getString(StringIds.login_password_button_change_now),
                () -> changeNowPromptAndContinue(callback)));
        buttons.add(new MessageDialog.Button(MessageDialog.Button.Style.EMPHASIZED,
                activity.getString(StringIds.login_password_button_extend),
                () -> extendPasswordSilently(callback)));
        buttons.add(new MessageDialog.Button(activity.getString(StringIds.login_password_button_skip),
                callback::continueLogin));
    }

    /**
     * Like changeNowPromptAndContinue, both dialog results continue the login.
     */
    private void changeNowPromptSkip(LoginCallback callback) {
        showConfirmDialog(
                callback::continueLogin,
                () -> callback.continueLogin()
        );
    }

    /**
     * Reminder without extension: change now or skip, and either path ends in continueLogin.
     */
    private void addReminderSkipOptions(LoginCallback callback, List buttons) {
        buttons.add(new MessageDialog.Button(activity.getString(StringIds.login_password_button_change_now),
                () -> changeNowPromptSkip(callback)));
        buttons.add(new MessageDialog.Button(activity.getString(StringIds.login_password_button_skip),
                callback::continueLogin));
    }

    private static void runOnResult(Runnable onSuccess, Runnable onFailOrCancel, boolean result) {
        if (result) {
            onSuccess.run();
        } else {
            onFailOrCancel.run();
        }
    }

    /**
     * The message dialog closes first, so it is gone before the action, which may open another
     * dialog or finish the login step.
     */
    private static void dismissAndRun(MessageDialog dialog, Runnable runnable) {
        dialog.dismiss();
        runnable.run();
    }
}
