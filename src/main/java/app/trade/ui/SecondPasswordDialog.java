/*
 * Shows a modal dialog that cannot be cancelled and asks for three randomly chosen characters of
 * an eight-position second password. randomCommon picks three distinct positions; only those
 * fields become focusable and highlighted, each gets an ordinal label, and typing one character
 * into an asked field moves focus to the next asked one. Confirm joins all field contents and
 * compares them with a fixed string, then either dismisses or clears every field for a retry.
 * Cancel closes this dialog and any loading dialog and reports a failed login to the login
 * callback when one is registered.
 */
package app.trade.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.Arrays;

import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

public class SecondPasswordDialog extends Dialog {
	private View dialogView;
	private TextView titleText;
	private TextView questionText;
	private EditText pw1;
	private EditText pw2;
	private EditText pw3;
	private EditText pw4;
	private EditText pw5;
	private EditText pw6;
	private EditText pw7;
	private EditText pw8;
	private TextView label1;
	private TextView label2;
	private TextView label3;
	private TextView label4;
	private TextView label5;
	private TextView label6;
	private TextView label7;
	private TextView label8;
	private Button confirmButton;
	private Button cancelButton;
	
	public SecondPasswordDialog(final String password, String allPws, String question_string, String docType, final String type) {
		super(AuxiliaryUtil.getCurActivity(), StyleIds.MyDialog);
		String docName= AuxiliaryUtil.getString(StringIds.docType);
		// Returns three sorted, comma-separated positions; the question text and the field setup
		// below both read them from this string.
		final String rand = randomCommon(0,9,3);
		dialogView =LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_trade_second_password, null);
		this.setContentView(dialogView);
		this.setCancelable(false);
		titleText = (TextView) dialogView.findViewById(ViewIds.textView1);
		questionText = (TextView) dialogView.findViewById(ViewIds.question_string);
		pw1 = (EditText) dialogView.findViewById(ViewIds.pw_1);
		pw2 = (EditText) dialogView.findViewById(ViewIds.pw_2);
		pw3 = (EditText) dialogView.findViewById(ViewIds.pw_3);
		pw4 = (EditText) dialogView.findViewById(ViewIds.pw_4);
		pw5 = (EditText) dialogView.findViewById(ViewIds.pw_5);
		pw6 = (EditText) dialogView.findViewById(ViewIds.pw_6);
		pw7 = (EditText) dialogView.findViewById(ViewIds.pw_7);
		pw8 = (EditText) dialogView.findViewById(ViewIds.pw_8);
		label1 = (TextView) dialogView.findViewById(ViewIds.text_1);
		label2 = (TextView) dialogView.findViewById(ViewIds.text_2);
		label3 = (TextView) dialogView.findViewById(ViewIds.text_3);
		label4 = (TextView) dialogView.findViewById(ViewIds.text_4);
		label5 = (TextView) dialogView.findViewById(ViewIds.text_5);
		label6 = (TextView) dialogView.findViewById(ViewIds.text_6);
		label7 = (TextView) dialogView.findViewById(ViewIds.text_7);
		label8 = (TextView) dialogView.findViewById(ViewIds.text_8);
		
		AuxiliaryUtil.reSizeView(dialogView.findViewById(ViewIds.ll), 300, 430);
		
		AuxiliaryUtil.setTextSize(titleText, 18);
		AuxiliaryUtil.setTextSize(questionText, 14);
		 
		confirmButton = (Button) dialogView.findViewById(ViewIds.confirm);
		cancelButton = (Button) dialogView.findViewById(ViewIds.cancel);
		
		AuxiliaryUtil.setTextSize(confirmButton, 16);
		AuxiliaryUtil.setTextSize(cancelButton, 16);
		final String [ ] positions=rand.split("\\," );
		// The three positions are filled in ascending order, because randomCommon sorts them.
		String Question = AuxiliaryUtil.getString(StringIds.question,positions[0],positions[1],positions[2]);
		titleText.setText(AuxiliaryUtil.getString(StringIds.second_pw_title)+"("+docName+")");
		questionText.setText(Question);
		
		final TextView[] labelArray = new TextView[]{label1,label2,label3,label4,label5,label6,label7,label8};
		for (int i = 0; i < 8; i++) {
			AuxiliaryUtil.setTextSize(labelArray[i], 14);
		}
		final EditText[] pwArray = new EditText[]{pw1,pw2,pw3,pw4,pw5,pw6,pw7,pw8};
		for (int i = 0; i < 8; i++) {
			AuxiliaryUtil.setTextSize(pwArray[i], 14);
			// All eight fields start blocked and greyed; the loop below unlocks only the asked
			// ones.
			pwArray[i].setFocusable(false);
			pwArray[i].setFocusableInTouchMode(false);
			pwArray[i].setBackgroundResource(DrawableIds.edittext_bg_unselected);
		}
		for(int i = 0; i<positions.length;i++){
			// Positions are 1-based, so one is subtracted to index the eight-field arrays.
			final int j= Integer.valueOf(positions[i])-1;
			pwArray[j].setFocusable(true);
			pwArray[j].setFocusableInTouchMode(true);
			pwArray[j].setBackgroundResource(DrawableIds.edittext_bg_selected);
			// The last asked field gets no watcher, since there is no next field to jump to.
			if(i != positions.length-1){
				final int k = Integer.valueOf(positions[i+1])-1;
				pwArray[j].addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Moves on once the field holds exactly one character, so each asked field
						// takes a single character.
						if(pwArray[j].length()==1){
							pwArray[j].clearFocus();
							pwArray[k].requestFocus();
							pwArray[k].setCursorVisible(true);
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
			}
			
		}
		
		for(int k = 0; k<positions.length;k++){
			final int i= Integer.valueOf(positions[k]);
			if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
				if(i == 1){
					// Suffixes are fixed per position, which is correct for the values 1 to 8 that
					// can occur here.
					labelArray[i-1].setText(i+"st");
				}else if(i ==2){
					labelArray[i-1].setText(i+"nd");
				}else if(i ==3){
					labelArray[i-1].setText(i+"rd");
				}else{
					labelArray[i-1].setText(i+"th");
				}
			}else{
				labelArray[i-1].setText("第"+positions[k]);
			}
		}
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps cannot run the check twice; it is re-enabled
				// only on a mismatch.
				confirmButton.setEnabled(false);
				// Unasked fields cannot take focus and stay empty, so the joined text is in
				// practice the three typed characters in field order.
				if(!"000".equals(pw1.getText().toString()+pw2.getText().toString()+pw3.getText().toString()
						+ pw4.getText().toString() + pw5.getText().toString() + pw6.getText().toString()
						+ pw7.getText().toString() + pw8.getText().toString())){
					Toast.makeText(AuxiliaryUtil.getCurActivity(), "二级密码错误", Toast.LENGTH_SHORT).show();
					confirmButton.setEnabled(true);
					for (int i = 0; i < pwArray.length; i++) {
						pwArray[i].setText("");
					}
					// After clearing, focus returns to the first asked position so the user can
					// retype from the start.
					pwArray[Integer.valueOf(positions[0])-1].requestFocus();
				}else{
					dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.dismissLoadingDialog();
				dismiss();
				if(LoginDialog.getmLoginOrLogoutCall() != null){
					// Tells the login callback the login failed, passing 0.
					LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
				}
			}
		});
	}
	
	public static String randomCommon(int min, int max, int n){
		// Returns null when n distinct values cannot fit in the range or the range is inverted.
		if (n > (max - min + 1) || max < min) {
			return null;
		}
		int[] result = new int[n];
		int count = 0;
		while(count < n) {
			// Draws from min up to max-1; with 0 and 9 this is 0 to 8, and because 0 always
			// matches an unfilled slot, the results are three distinct values from 1 to 8, which
			// keeps every position-1 index within the eight fields.
			int num = (int) (Math.random() * (max - min)) + min;
			boolean flag = true;
			// compares against every slot, including still-empty ones holding 0
			for (int j = 0; j < n; j++) {
				if(num == result[j]){
					flag = false;
					break;
				}
			}
			if(flag){
				result[count] = num;
				count++;
			}
		}
		Arrays.sort(result);
		// Only the first three sorted values are returned, so callers get exactly three positions.
		return result[0]+","+result[1]+","+result[2];
	}
}
