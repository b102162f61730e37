/*
 * Shows the two-factor code prompt as a full-width bottom dialog, in either a mobile-app variant
 * (create) or an e-mail/SMS variant (createEmailAuth), both assembled by the nested
 * TfaAuthBuilder. The builder inflates and binds the views, and a completed PIN goes to
 * verifyCode. verifyCode sends the code with the static sessionId and a device token, then shows a
 * loading dialog followed by a success or error result dialog. All button clicks go to the
 * builder's single onClick, which reports logout, register or success through the TfaAuthCallback
 * stored on the dialog, so setOnAuthCallBack must be called before the user can click. Two
 * CountDownTimers run alongside: the dialog's auth timeout, which closes the builder's popups, and
 * the builder's resend countdown, which gates the resend button.
 */
package app.tfa;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.android.iq.components.tfa.PinEditText;
import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.VolleyError;

import java.lang.ref.WeakReference;

import account.HotlineDialogs;

import app.core.TradeConnection;
import app.core.TradeLoginManager;
import app.talrotia.request.Logger;
import app.resources3.AnimationIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

import gateway.ApiRequestCallbacks;

import tfa.TotpAuthAfterLoginData;
import tfa.TotpAuthAfterLoginRequest;
import tfa.TotpResendData;
import tfa.TotpResendRequest;

// bottom dialog asking for the two-factor code, by mobile app or by e-mail/SMS
public class TfaAuthDialog extends Dialog {
	private TfaAuthBuilder builder;
	/**
	 * Milliseconds, passed straight to CountDownTimer in startTimeout; set it before startTimeout,
	 * since the default 0 finishes the timer at once.
	 */
	private long authTimeout; // time to wait before auto cancel
	/**
	 * Created only by startTimeout; dismiss(), the success path of verifyCode and the handler's
	 * success branch all cancel it.
	 */
	private	CountDownTimer timer;
	private TfaAuthCallback callback;
	/**
	 * Static, so every instance shares one value and the last setSessionId call wins; verifyCode
	 * reads it when sending the code.
	 */
	private static String sessionId;

	public TfaAuthDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void dismiss() {
		// Logs and cancels the auth timeout on every dismissal, whatever the reason the dialog is
		// closing.
		super.dismiss();
		Logger.error("TFA", "TFAAuthDialog Auth TimeOut!");
		timer.cancel();
	}

	public TfaAuthBuilder getBuilder() {
		return builder;
	}

	public void setAuthTimeout(long authTimeout) {
		this.authTimeout = authTimeout;
	}

	public void setBuilder(TfaAuthBuilder builder) {
		this.builder = builder;
	}

	public void setOnAuthCallBack(TfaAuthCallback callback) {
		this.callback = callback;
	}

	/**
	 * Writes the shared static field rather than a per-dialog value.
	 */
	public void setSessionId(String sessionID) {
		sessionId = sessionID;
	}

	@Override
	public void show() {
		// The window attributes are changed after super.show(), so the gravity, size and animation
		// apply to the window the show call produced.
		super.show();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height equals the app screen height, so together with the MATCH_PARENT width the
		// bottom-anchored dialog covers the whole app area.
		params.height = AuxiliaryUtil.getAppScreenHeight();
		// Clears the decor view padding so the content reaches the screen edges.
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(params);
		getWindow().setWindowAnimations(StyleIds.AnimationPopupWindow);
	}

	public void startTimeout() {
		// Ticks once per second but does nothing on tick; only onFinish matters.
		timer = new CountDownTimer(authTimeout, 1000) {
			public void onTick(long millisUntilFinished) {}

			public void onFinish() {
				// On timeout only the builder's online and result popups are dismissed through
				// dismissDialogs; this dialog itself stays open.
				if (builder != null) {
					builder.dismissDialogs();
				}
			}
		};
		timer.start();
	}

	// builds the auth dialog and handles the clicks of it and of its popups
	public static class TfaAuthBuilder implements View.OnClickListener {

		/**
		 * Handles messages posted through getMyHandler; a message with what 651 carries a String
		 * result in obj, where "0" means success and anything else shows the error dialog with
		 * code "10008".
		 */
		public static class AuthHandler extends Handler {
			/**
			 * Holds the builder weakly so a queued message does not keep the builder and its views
			 * alive.
			 */
			private final WeakReference ownerRef;

			@Override
			public void handleMessage(Message msg) {
				TfaAuthBuilder owner = (TfaAuthBuilder) ownerRef.get();
				String mReturnMsg = (String) msg.obj;
				switch (msg.what) {
				case 651:
					// Both branches dismiss the loading dialog first, so it never stays under the
					// result dialog.
					if (!mReturnMsg.equals("0")) {
						if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
							owner.loadingDialog.dismiss();
						}
						owner.showErrorResultDialog(owner.context,"10008");
					} else {
						if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
							owner.loadingDialog.dismiss();
						}
						owner.showSuccessResultDialog(owner.context);
						// On success the auth timeout is stopped, the same way verifyCode's
						// onSuccess stops it.
						owner.dialog.timer.cancel();
					}
					break;
				}

			}

			private AuthHandler(TfaAuthBuilder owner) {
				ownerRef = new WeakReference(owner);
			}

		}
		View emailView;
		Dialog resultDialog;
		LayoutInflater inflater;
		View mobileView;
		Dialog loadingDialog;
		Context context;
		TfaAuthDialog dialog;
		/**
		 * Resend countdown length in seconds; initResendTimer multiplies it by 1000, giving 60000
		 * ms.
		 */
		int resendSeconds = 60*1;
		/**
		 * Becomes true when the resend countdown finishes and false again once a new code is
		 * requested.
		 */
		boolean canResend=false;

		/**
		 * Created with the builder itself as owner; getMyHandler hands it out.
		 */
		private AuthHandler messageHandler = new AuthHandler(this);

		private LinearLayout onlineRoot;
		private Button resendButton;
		private Button exitButton;
		private Button onlineLogoutButton;
		/**
		 * Built once in showOnlineDialog and reused on later opens.
		 */
		Dialog onlineDialog;

		private TextView dividingLineText;
		private LinearLayout groupLayout;
		private LinearLayout onlineGroup;
		private PinEditText mobilePinCode;
		private Button externalLogoutButton;
		private Button externalRegisterButton;
		private TextView helpText;
		/**
		 * Recreated by initResendTimer, which create calls and which showOnlineDialog calls again
		 * on the first open.
		 */
		CountDownTimer resendTimer;

		private LinearLayout emailTopGroup;
		private LinearLayout emailBottomGroup;

		private TextView emailClueMsg;
		private TextView emailTotpPrefix;
		private TextView emailAssistant;
		private PinEditText emailPinCode;
		private Button emailLogoutButton;

		public TfaAuthBuilder(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Needs bindEmailViews to have run first, because every field used here is assigned there.
		 */
		private void bindEmailListeners() {
			emailPinCode.setOnPinEnteredListener(new PinEditText.OnPinEnteredListener() {
				@Override
				public void onPinEntered(CharSequence pin) {
					// Fires when the PIN view reports a complete entry and sends the code for
					// verification right away.
					verifyCode(pin.toString());
				}
			});
			emailPinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus drives the keyboard: gaining focus opens it on the PIN field, and
					// losing focus hides it for the root view.
					if (hasFocus) {
						TfaHelper.showSoftKeyboard(context, emailPinCode, null);
					} else {
						TfaHelper.hideSoftKeyboard(context, emailView, null);
					}
				}
			});
			emailView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Tapping anywhere moves focus to the focusable root, which takes it off the
					// PIN field and triggers the focus listener above to hide the keyboard.
					// Returning false leaves the touch unconsumed.
					if (emailPinCode.hasFocus()) {
						emailView.requestFocus();
					}
					return false;
				}
			});

			emailLogoutButton.setOnClickListener(this);
			emailAssistant.setOnClickListener(this);
		}

		private void bindEmailViews(View emailView,String otpType) {
			emailTopGroup = (LinearLayout) emailView.findViewById(ViewIds.tfa_email_auth_topGroup);
			TfaHelper.setDrawableColor(context, emailTopGroup.getBackground(), ColorIds.tfa_bg_color);
			emailBottomGroup = (LinearLayout) emailView.findViewById(ViewIds.tfa_email_auth_bottomGroup);
			TfaHelper.setDrawableColor(context, emailBottomGroup.getBackground(), ColorIds.tfa_bg_color);

			emailClueMsg = (TextView) emailView.findViewById(ViewIds.tfa_email_auth_clueMsg);
			// Any otpType other than TfaConstants.emailOtpType gets the SMS wording, both here and
			// for the assistant text below.
			if(otpType.equals(TfaConstants.emailOtpType)){
				emailClueMsg.setText(context.getString(StringIds.tfa_auth_sms_email_content));
			}else{
				emailClueMsg.setText(context.getString(StringIds.tfa_auth_sms_sms_content));
			}
			emailTotpPrefix = (TextView) emailView.findViewById(ViewIds.tfa_email_auth_totpPrefix);
			emailAssistant = (TextView) emailView.findViewById(ViewIds.tfa_email_auth_assistant);

			if(otpType.equals(TfaConstants.emailOtpType)){
				emailAssistant.setText(context.getString(StringIds.tfa_auth_sms_email_cannotreceive));
			}else{
				emailAssistant.setText(context.getString(StringIds.tfa_auth_sms_sms_cannotreceive));
			}

			emailPinCode = (PinEditText) emailView.findViewById(ViewIds.tfa_email_auth_pinCode);
			emailLogoutButton = (Button) emailView.findViewById(ViewIds.tfa_email_auth_external_logout_button);
			TfaHelper.setDrawableColor(context,emailLogoutButton.getBackground(), ColorIds.tfa_positive_button_color);

			AuxiliaryUtil.reSizeView(emailView.findViewById(ViewIds.tfa_email_auth_icon), 0, 0);
			AuxiliaryUtil.setTextSize(emailView.findViewById(ViewIds.tfa_email_auth_title), 18);
			AuxiliaryUtil.reSizeView(emailView.findViewById(ViewIds.tfa_email_auth_topGroup_icon), 54, 100);
			AuxiliaryUtil.setTextSize(emailClueMsg, 16);
			AuxiliaryUtil.setTextSize(emailTotpPrefix, 25);
			AuxiliaryUtil.setTextSize(emailView.findViewById(ViewIds.tfa_email_auth_totpLine), 18);
			AuxiliaryUtil.setTextSize(emailAssistant, 12);
			AuxiliaryUtil.reSizeView(emailLogoutButton, -1, 40);
			AuxiliaryUtil.setTextSize(emailLogoutButton, 18);
			// Lets the root take focus in touch mode, which the touch listener in
			// bindEmailListeners depends on to pull focus off the PIN field.
			emailView.setFocusable(true);
			emailView.setFocusableInTouchMode(true);
		}

		/**
		 * Same pattern as bindEmailListeners, applied to the mobile view; it must run after
		 * bindMobileViews.
		 */
		private void bindMobileListeners() {
			mobilePinCode.setOnPinEnteredListener(new PinEditText.OnPinEnteredListener() {
				@Override
				public void onPinEntered(CharSequence pin) {
					verifyCode(pin.toString());
				}
			});
			mobilePinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						TfaHelper.showSoftKeyboard(context, mobilePinCode, null);
					} else {
						TfaHelper.hideSoftKeyboard(context, mobileView, null);
					}
				}
			});
			mobileView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mobilePinCode.hasFocus()) {
						mobileView.requestFocus();
					}
					return false;
				}
			});
			// The help text, online group and both buttons all route to onClick, which tells them
			// apart by view id.
			helpText.setOnClickListener(this);
			onlineGroup.setOnClickListener(this);
			externalLogoutButton.setOnClickListener(this);
			externalRegisterButton.setOnClickListener(this);
		}

		private void bindMobileViews(View mobileView) {
			dividingLineText = (TextView) mobileView.findViewById(ViewIds.tfa_dividing_line_text);
			// mutate() gives this view its own copy of the drawable, so tinting it black does not
			// change other views that share the same resource.
			TfaHelper.setDrawableColor(context, dividingLineText.getBackground().mutate(), ColorIds.black);
			groupLayout = (LinearLayout) mobileView.findViewById(ViewIds.tfa_mobile_auth_Group);
			TfaHelper.setDrawableColor(context, groupLayout.getBackground(), ColorIds.tfa_bg_color);
			onlineGroup = (LinearLayout) mobileView.findViewById(ViewIds.tfa_mobile_auth_onlineGroup);
			mobilePinCode = (PinEditText) mobileView.findViewById(ViewIds.tfa_mobile_auth_pinCode);
			externalLogoutButton = (Button) mobileView.findViewById(ViewIds.tfa_mobile_auth_external_logout_button);
			TfaHelper.setDrawableColor(context, externalLogoutButton.getBackground(), ColorIds.tfa_positive_button_color);
			externalRegisterButton = (Button) mobileView.findViewById(ViewIds.tfa_mobile_auth_external_register_button);
			TfaHelper.setDrawableColor(context, externalRegisterButton.getBackground(), ColorIds.tfa_positive_button_color);
			helpText = (TextView) mobileView.findViewById(ViewIds.tfa_mobile_auth_help);

			AuxiliaryUtil.reSizeView(mobileView.findViewById(ViewIds.tfa_mobile_auth_icon), 0, 0);
			AuxiliaryUtil.setTextSize(mobileView.findViewById(ViewIds.tfa_mobile_auth_title), 18);
			AuxiliaryUtil.reSizeView(mobileView.findViewById(ViewIds.tfa_mobile_auth_online_icon), 54, 100);
			AuxiliaryUtil.setTextSize(mobileView.findViewById(ViewIds.tfa_mobile_auth_online_content), 16);
			AuxiliaryUtil.setTextSize(dividingLineText, 13);
			AuxiliaryUtil.reSizeView(dividingLineText, 25, 25);
			AuxiliaryUtil.reSizeView(mobileView.findViewById(ViewIds.tfa_mobile_auth_offline_icon), 60, 60);
			AuxiliaryUtil.setTextSize(mobileView.findViewById(ViewIds.tfa_mobile_auth_offline_content), 16);
			AuxiliaryUtil.setTextSize(helpText, 12);
			AuxiliaryUtil.reSizeView(externalRegisterButton, -1, 40);
			AuxiliaryUtil.setTextSize(externalRegisterButton, 18);
			AuxiliaryUtil.reSizeView(externalLogoutButton, -1, 40);
			AuxiliaryUtil.setTextSize(externalLogoutButton, 18);
			// Makes the root focusable in touch mode so the touch listener can move focus off the
			// PIN field.
			mobileView.setFocusable(true);
			mobileView.setFocusableInTouchMode(true);
		}

		/**
		 * Called by the auth timeout in the outer dialog; each popup is dismissed only if it
		 * exists and is showing.
		 */
		private void dismissDialogs() {
			if (onlineDialog != null && onlineDialog.isShowing()) {
				onlineDialog.dismiss();
			}
			if(resultDialog != null && resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
		}

		/**
		 * Builds the countdown but does not start it; callers start it. Each tick shows the
		 * remaining whole seconds, e.g. 45300 ms left gives 45300 / 1000 = 45 inside the brackets.
		 */
		private void initResendTimer() {
			resendTimer = new CountDownTimer(resendSeconds*1000, 1000) {
				public void onTick(long millisUntilFinished) {
					// The button is read on every tick, so a timer started before the online
					// dialog exists begins updating the button once showOnlineDialog binds it.
					if (resendButton != null) {
						resendButton.setEnabled(false);
						resendButton.setText(context.getString(StringIds.tfa_auth_wait_hud_resend)
								+"("+ millisUntilFinished / 1000 + context.getString(StringIds.tfa_reg_email_countdown)+")");
					}
				}

				public void onFinish() {
					if (resendButton != null) {
						// Re-enables resend only once the full countdown has run.
						resendButton.setEnabled(true);
						resendButton.setText(context.getString(StringIds.tfa_auth_wait_hud_resend));
					}
					canResend=true;
				}
			};
		}

		private void onViewReady() {
		}

		/**
		 * Asks the server to send a fresh code, using the sessionId in
		 * TradeLoginManager.loginParams rather than the static sessionId field. Only network and
		 * bad-response failures show a message; success and gateway errors are silent.
		 */
		private void requestNewCode() {
			TotpResendRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
				@Override
				public void onSuccess(BasicGatewayResponse basicGatewayResponse) {
				}

				@Override
				public void onError(BasicGatewayResponse basicGatewayResponse, String errorMessage) {
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.showErrorMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error));
				}

				@Override
				public void onBadServerResponse() {
					AppUtil.showErrorMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error));
				}
			},new TotpResendData((String) TradeLoginManager.loginParams.get("sessionId")));
		}

		/**
		 * Shows the loading dialog before sending, so the response hooks below have something to
		 * dismiss.
		 */
		private void verifyCode(String code) {
			showLoadingDialog(context);
			TfaHelper.hideSoftKeyboard(context, mobilePinCode, null);
			TotpAuthAfterLoginRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
				@Override
				public void onSuccess(BasicGatewayResponse basicGatewayResponse) {
					showSuccessResultDialog(context);
					dialog.timer.cancel();
				}

				// A rejected code clears both PIN fields so the user can type again, then shows
				// the error dialog with code "10007".
				@Override
				public void onError(BasicGatewayResponse basicGatewayResponse, String errorMessage) {
					clearPinFields();
					showErrorResultDialog(context,"10007");
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure closes the loading dialog and shows a toast-style error
					// instead of the result dialog.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error),"10007"));
				}

				@Override
				public boolean onResponseBeforeHandling(BasicGatewayResponse basicGatewayResponse) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					return super.onResponseBeforeHandling(basicGatewayResponse);
				}

				@Override
				public void onBadServerResponse() {
					AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error),"10007"));
				}
			},new TotpAuthAfterLoginData(sessionId,code,TfaHelper.getDeviceToken()));
		}

		/**
		 * Each call inflates a new loading dialog and replaces loadingDialog. The dialog is not
		 * cancelable, so only the verifyCode hooks or the handler close it.
		 */
		private void showLoadingDialog(Context context) {
			View view = inflater.inflate(LayoutIds.tfa_mobile_auth_loading_dialog, null);
			LinearLayout root = (LinearLayout) view.findViewById(ViewIds.tfa_mobile_auth_root);
			TfaHelper.setDrawableColor(context, root.getBackground(), ColorIds.white);
			ImageView icon = (ImageView) view.findViewById(ViewIds.tfa_mobile_auth_icon);
			ImageView loading = (ImageView) view.findViewById(ViewIds.tfa_mobile_auth_loading);
			loading.startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.rotating));
			TextView statusMessage = (TextView) view.findViewById(ViewIds.tfa_mobile_auth_status_message);

			AuxiliaryUtil.reSizeView(icon, 60, 60);
			AuxiliaryUtil.reSizeView(loading, 60, 60);
			AuxiliaryUtil.setTextSize(statusMessage, 16);
			loadingDialog = new Dialog(context, StyleIds.TFALoadingDialog);
			loadingDialog.setCancelable(false);
			loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			loadingDialog.show();
			// sizeDialog is called after show so it resizes the window just created; e.g. a 1080
			// px wide, 2000 px tall app gives 864 × 600.
			sizeDialog(loadingDialog, (int) (AuxiliaryUtil.getScreenWidth() * 0.8), (int) (AuxiliaryUtil.getAppScreenHeight() * 0.3));
		}

		/**
		 * Builds a new result dialog on each call and stores it in resultDialog, the field that
		 * onClick and dismissDialogs close. Only the continue button is made visible.
		 */
		private void showSuccessResultDialog(final Context context) {
			View view = inflater.inflate(LayoutIds.tfa_mobile_auth_result_dialog, null);
			LinearLayout root = (LinearLayout) view.findViewById(ViewIds.tfa_mobile_auth_result_root);
			TfaHelper.setDrawableColor(context, root.getBackground(), ColorIds.white);
			ImageView icon = (ImageView) view.findViewById(ViewIds.tfa_mobile_auth_result_icon);
			TextView statusMessage = (TextView) view.findViewById(ViewIds.tfa_mobile_auth_result_status_message);
			Button resultContinue = (Button) view.findViewById(ViewIds.tfa_mobile_auth_result_continue);
			Button resultRetry = (Button) view.findViewById(ViewIds.tfa_mobile_auth_result_retry);
			Button resultLogout = (Button) view.findViewById(ViewIds.tfa_mobile_auth_result_logout);

			AuxiliaryUtil.reSizeView(icon, 60, 60);
			AuxiliaryUtil.setTextSize(statusMessage, 16);
			AuxiliaryUtil.setTextSize(resultContinue, 16);
			AuxiliaryUtil.setTextSize(resultRetry, 16);
			AuxiliaryUtil.setTextSize(resultLogout, 16);

			resultContinue.setOnClickListener(this);
			resultRetry.setOnClickListener(this);
			resultLogout.setOnClickListener(this);

			resultDialog = new Dialog(context, StyleIds.TFALoadingDialog);
			resultDialog.setCancelable(false);
			resultDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Applied after setContentView but before show, so the icon and message are set by the
			// time the dialog appears.
			icon.setBackgroundResource(DrawableIds.tfa_auth_verified_green);
			statusMessage.setText(context.getString(StringIds.tfa_auth_wait_hud_success));
			resultContinue.setVisibility(View.VISIBLE);
			resultDialog.show();
			sizeDialog(resultDialog, (int) (AuxiliaryUtil.getScreenWidth() * 0.8), (int) (AuxiliaryUtil.getAppScreenHeight() * 0.35));
		}

		/**
		 * Shares its layout with the success dialog but shows retry and logout, and appends
		 * errorCode to the failure text.
		 */
		private void showErrorResultDialog(final Context context,String errorCode) {
			View view = inflater.inflate(LayoutIds.tfa_mobile_auth_result_dialog, null);
			LinearLayout root = (LinearLayout) view.findViewById(ViewIds.tfa_mobile_auth_result_root);
			TfaHelper.setDrawableColor(context, root.getBackground(), ColorIds.white);
			ImageView icon = (ImageView) view.findViewById(ViewIds.tfa_mobile_auth_result_icon);
			TextView statusMessage = (TextView) view.findViewById(ViewIds.tfa_mobile_auth_result_status_message);
			Button resultContinue = (Button) view.findViewById(ViewIds.tfa_mobile_auth_result_continue);
			Button resultRetry = (Button) view.findViewById(ViewIds.tfa_mobile_auth_result_retry);
			Button resultLogout = (Button) view.findViewById(ViewIds.tfa_mobile_auth_result_logout);

			AuxiliaryUtil.reSizeView(icon, 60, 60);
			AuxiliaryUtil.setTextSize(statusMessage, 16);
			AuxiliaryUtil.setTextSize(resultContinue, 16);
			AuxiliaryUtil.setTextSize(resultRetry, 16);
			AuxiliaryUtil.setTextSize(resultLogout, 16);

			resultContinue.setOnClickListener(this);
			resultRetry.setOnClickListener(this);
			resultLogout.setOnClickListener(this);

			resultDialog = new Dialog(context, StyleIds.TFALoadingDialog);
			resultDialog.setCancelable(false);
			resultDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			icon.setBackgroundResource(DrawableIds.tfa_auth_totp_error);

			statusMessage.setText(ApiRequestCallbacks.GatewayCallback.appendApiCode(context.getString(StringIds.tfa_auth_wait_hud_fail),errorCode));
			resultRetry.setVisibility(View.VISIBLE);
			resultLogout.setVisibility(View.VISIBLE);
			resultDialog.show();
			// Uses 0.4 of the app height, taller than the 0.35 of the success dialog, to fit the
			// two visible buttons.
			sizeDialog(resultDialog, (int) (AuxiliaryUtil.getScreenWidth() * 0.8), (int) (AuxiliaryUtil.getAppScreenHeight() * 0.4));
		}

		/**
		 * Each view is checked rather than its PIN field, because the matching bind*Views call
		 * assigns the PIN field whenever that view has been inflated through the create methods.
		 */
		void clearPinFields() {
			if (mobileView != null) {
				mobilePinCode.setText(null);
			}
			if (emailView != null) {
				// Setting null clears the text.
				emailPinCode.setText(null);
			}
		}

		private void showCustomerServiceHotline(Context context) {
			HotlineDialogs.showDialogBox_PleaseCallCSHotline();
		}

		/**
		 * On first use this inflates, binds, shows and sizes the dialog; after that it only shows
		 * the existing one again, keeping its timer binding and size.
		 */
		private void showOnlineDialog(Context context) {
			if (onlineDialog == null) {
				// init dialog
				View view = inflater.inflate(LayoutIds.tfa_mobile_auth_online_dialog, null);
				onlineRoot = (LinearLayout) view.findViewById(ViewIds.tfa_mobile_auth_online_root);
				TfaHelper.setDrawableColor(context, onlineRoot.getBackground(), ColorIds.white);
				resendButton = (Button) view.findViewById(ViewIds.tfa_mobile_auth_resend);
				TfaHelper.setDrawableColor(context, resendButton.getBackground(), ColorIds.light_blue);
				exitButton = (Button) view.findViewById(ViewIds.tfa_mobile_auth_exit);
				onlineLogoutButton = (Button) view.findViewById(ViewIds.tfa_mobile_auth_online_logout);

				AuxiliaryUtil.reSizeView(view.findViewById(ViewIds.tfa_mobile_auth_online_msk_icon), 56, 102);
				AuxiliaryUtil.setTextSize(view.findViewById(ViewIds.tfa_mobile_auth_online_msk_content), 16);
				AuxiliaryUtil.reSizeView(resendButton, -1, 40);
				AuxiliaryUtil.setTextSize(resendButton, 16);
				AuxiliaryUtil.setTextSize(exitButton, 16);
				AuxiliaryUtil.setTextSize(onlineLogoutButton, 16);

				// Recreates resendTimer now that resendButton exists; the new instance is not
				// started here.
				initResendTimer();
				resendButton.setOnClickListener(this);
				exitButton.setOnClickListener(this);
				onlineLogoutButton.setOnClickListener(this);

				onlineDialog = new Dialog(context, StyleIds.TFALoadingDialog);
				onlineDialog.setCancelable(false);
				onlineDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// Shown before sizing so sizeDialog changes the live window; e.g. 1080 × 0.90 =
				// 972 px wide and 2000 × 0.5 = 1000 px tall.
				onlineDialog.show();

				// size view
				double viewDisplayDampingIndex = 0.90;
				int width = (int) (AuxiliaryUtil.getScreenWidth() * viewDisplayDampingIndex);
				int height = (int) (AuxiliaryUtil.getAppScreenHeight() * 0.5);
				sizeDialog(onlineDialog, width, height);
			} else {
				onlineDialog.show();
			}
		}

		/**
		 * Creates a {@link TfaAuthDialog} with the arguments supplied to this
		 * builder.
		 */
		public TfaAuthDialog create() {
			// The mobile view is inflated only once per builder, but views and listeners are
			// rebound and a new dialog is created on every call.
			if(mobileView == null) {
				mobileView = inflater.inflate(LayoutIds.tfa_mobile_auth_view, null);
			}

			bindMobileViews(mobileView);

			initResendTimer();
			// The countdown starts as soon as the dialog is built, so resend stays disabled for
			// resendSeconds after the prompt appears.
			resendTimer.start();

			bindMobileListeners();

			// The dialog must be assigned before any click, because onClick reaches the callback
			// through dialog.callback.
			dialog = new TfaAuthDialog(context, StyleIds.Eson);
			dialog.setBuilder(this);
			dialog.setCancelable(false);
			dialog.setContentView(mobileView);
			onViewReady();

			return dialog;
		}

		/**
		 * Builds the e-mail/SMS variant. otpType selects the wording, and emailOrMobileStr is
		 * shown as the code prefix; no resend timer is started here.
		 */
		public TfaAuthDialog createEmailAuth(String emailOrMobileStr,String otpType) {
			if(emailView == null) {
				emailView = inflater.inflate(LayoutIds.tfa_email_auth_view, null);
			}

			bindEmailViews(emailView,otpType);

			bindEmailListeners();

			emailTotpPrefix.setText(emailOrMobileStr);

			dialog = new TfaAuthDialog(context, StyleIds.Eson);
			dialog.setBuilder(this);
			dialog.setCancelable(false);
			dialog.setContentView(emailView);
			// The assistant text stays disabled, so its click handler does not fire on this
			// dialog.
			emailAssistant.setEnabled(false);
			onViewReady();

			return dialog;
		}

		/**
		 * Gives other code the AuthHandler, so it can post a what 651 message carrying the
		 * verification result.
		 */
		public AuthHandler getMyHandler() {
			return messageHandler;
		}

		/**
		 * One listener serves both dialog variants and all popups, dispatching on view id. Every
		 * logout, register or continue path that ends the flow cancels the resend countdown first,
		 * where one exists.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ViewIds.tfa_mobile_auth_onlineGroup) {
				showOnlineDialog(context);
			} else if (id == ViewIds.tfa_mobile_auth_help) {
				showCustomerServiceHotline(inflater.getContext());
			} else if (id == ViewIds.tfa_mobile_auth_external_logout_button) {
				// Null-checked because the e-mail flow never creates a resend timer.
				if(resendTimer != null)
					resendTimer.cancel();
				// Passes false for byOtherPlatformLogin, as every logout branch here does.
				dialog.callback.onOptionLogoutCallBack(false);
			} else if (id == ViewIds.tfa_mobile_auth_external_register_button) {
				if(resendTimer != null)
					resendTimer.cancel();
				dialog.callback.onOptionRegisterCallBack();
			} else if (id == ViewIds.tfa_mobile_auth_result_continue) {
				resultDialog.dismiss();
				if(resendTimer != null)
					resendTimer.cancel();
				dialog.callback.onAuthSuccessCallBack();
			} else if (id == ViewIds.tfa_mobile_auth_result_retry) {
				// Retry only closes the error dialog; the user re-enters the code in the
				// still-open prompt.
				resultDialog.dismiss();
			} else if (id == ViewIds.tfa_mobile_auth_result_logout) {
				resultDialog.dismiss();
				if(resendTimer != null)
					resendTimer.cancel();
				dialog.callback.onOptionLogoutCallBack(false);
			} else if (id == ViewIds.tfa_mobile_auth_resend) {
				// Reconnects first, then requests the code, closes the popup and restarts the
				// countdown so resend is disabled again.
				TradeConnection.connect();
				requestNewCode();
				onlineDialog.dismiss();
				resendTimer.start();
				canResend=false;
			} else if (id == ViewIds.tfa_mobile_auth_exit) {
				// hide() keeps the dialog so showOnlineDialog can show it again without rebuilding
				// it.
				onlineDialog.hide();
			} else if (id == ViewIds.tfa_mobile_auth_online_logout) {
				onlineDialog.dismiss();
				if(resendTimer != null)
					resendTimer.cancel();
				dialog.callback.onOptionLogoutCallBack(false);
			} else if (id == ViewIds.tfa_email_auth_assistant) {
				showCustomerServiceHotline(inflater.getContext());
			} else if (id == ViewIds.tfa_email_auth_external_logout_button) {
				// Unlike the mobile logout, this path has no resend countdown to cancel.
				dialog.callback.onOptionLogoutCallBack(false);
			}
		}

		/**
		 * Overwrites the window size and sets a transparent background, so only the dialog's own
		 * rounded layout shows; call it after show so the window exists.
		 */
		private void sizeDialog(Dialog dialog, int width, int height) {
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = width;
			params.height = height;
			window.setBackgroundDrawableResource(ColorIds.transparent);
			window.setAttributes(params);
		}
	}

	/**
	 * Implemented by the code that opens the dialog and set through setOnAuthCallBack; onClick
	 * invokes these methods for continue, logout and register.
	 */
	public static interface TfaAuthCallback {
		void onAuthSuccessCallBack();

		void onOptionLogoutCallBack(boolean byOtherPlatformLogin);

		void onOptionRegisterCallBack();
	}

}
