/*
 * Shows a disclaimer dialog that fills the screen over a transparent background. Its opt-out
 * checkbox appears only when opt-out is enabled in InputSettings and this is the first showing. On
 * confirm, a checked box stores a per-account flag in shared preferences. If a game welcome is
 * still pending, the dialog switches the main menu and shows the welcome message once, then
 * closes.
 */
package app.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.core.TradeLoginManager;
import app.talrotia.request.DesCipherUtil;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.resources3.StringIds;

public class DisclaimerDialog extends Dialog {

	private Button confirmButton;
	/**
	 * Field initializers run after super(context) returns and before the constructor body, so the
	 * view is already inflated when setContentView uses it.
	 */
	private View disclaimerView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_trade_disclaimer, null);
	CheckBox showCheckBox;
	SharedPreferences prefs;

	public DisclaimerDialog(Context context, boolean isFirstTime) {
		super(context);
		// Android requires window features to be requested before setContentView, so this call
		// must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(disclaimerView);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Width and height are set to the full screen size, so the layout's own margins and
		// transparent areas decide what shows around the content.
		layoutParams.width = AuxiliaryUtil.getScreenWidth();
		layoutParams.height = AuxiliaryUtil.getScreenHeight();
		window.setAttributes(layoutParams);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		initView(isFirstTime);
	}

	private void initView(final boolean isFirstTime) {
		showCheckBox = (CheckBox) disclaimerView.findViewById(ViewIds.is_show);
		// The checkbox is visible only when the global opt-out setting is on and isFirstTime is
		// true; every other combination hides it.
		if(!InputSettings.disclaimerOptOutEnabled) {
			showCheckBox.setVisibility(View.GONE);
		} else {
			showCheckBox.setVisibility(isFirstTime ? View.VISIBLE : View.GONE);
		}
		//Init
		AuxiliaryUtil.setTextSize(disclaimerView.findViewById(ViewIds.disclaimer_title), 16);
		AuxiliaryUtil.setTextSize(disclaimerView.findViewById(ViewIds.disclaimer_trade), 16);
		AuxiliaryUtil.setTextSize(disclaimerView.findViewById(ViewIds.is_show), 16);

		confirmButton = (Button) disclaimerView.findViewById(ViewIds.disclaimer1_confirm);
		AuxiliaryUtil.setTextSize(confirmButton, 16);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (showCheckBox.isChecked()) {
					String accountID = TradeLoginManager.getValue("accountId");
					prefs = AuxiliaryUtil.getGlobalContext().getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
					// The key joins "isShow" with the encrypted account ID, so each account keeps
					// its own flag; commit writes synchronously before the dialog closes.
					prefs.edit().putInt("isShow" + DesCipherUtil.encryptString(accountID), 1).commit();
				}
				
				FragmentActivity context = AuxiliaryUtil.getMainActivity();
				if(AppUtil.pendingGameWelcome && TradeLoginManager.pendingAuth
						&& context instanceof MainActivity) {
					((MainActivity) context).changeMainMenu(6);
					TradeMsgDialog dialog = new TradeMsgDialog(context, TradeMsgDialog.NOLY_CONFIRM_BTN);
					dialog.showMsg(AuxiliaryUtil.getString(StringIds.game_welcome_msg));
					dialog.show();
					// Clearing the flag stops later confirms from showing the welcome again.
					AppUtil.pendingGameWelcome = false;
				}

				dismiss();
			}
		});
	}

}
