/*
 * Shows a bottom-anchored popup whose custom numeric keypad types into whichever EditText is held
 * in focusedEdit, so the soft keyboard is not used. In next mode the popup also shows a form for
 * holding shares, average price, fee and a date, and the action key moves focus from the code
 * field to shares, then price, then fee. Otherwise that key is labelled add and notifies the
 * OnAddListener. focusedEdit is the shared state: the focus listeners, setCodeEdit and dismiss
 * reassign it, and every key handler reads it. Text watchers clamp the length and decimal places
 * of the numeric fields, and the date field shows a Calendar that the date picker updates.
 */
package com.talrotia.mq.setting;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.DragListView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class PortfolioKeyboardPopup extends PopupWindow{

	/**
	 * Fixed at construction. When false, initExtraViews never runs, so the form fields, saveButton
	 * and hintText stay null.
	 */
	private boolean nextMode;
	private View rootView;
	LinearLayout topLayout,add2PorLayout,keypadLayout;
	public LinearLayout portfolioSelectLayout;
	Button button1,button2,button3,button4,button5,button6,button7,button8,button9,button0,doubleZeroButton,searchButton;
	LinearLayout backspaceLayout;
	private Button closeButton;
	private EditText holdingSharesEdit,avgPriceEdit,feeEdit,dateEdit;
	private TransTextView saveButton;
	
	/**
	 * Target of every keypad key. While it is null, all digit, 00/dot and backspace presses do
	 * nothing.
	 */
	public EditText focusedEdit;
	public TransTextView codeNameText,codeErrorText,hintText;
	public EditText codeEdit;
	
	/**
	 * Last trimmed code text read by checkValidCode.
	 */
	public String code;
	public String pendingCode;
	/**
	 * Set only by the save handler, and only when codeEdit is disabled. It blocks saving and keeps
	 * next-mode focus on the code field.
	 */
	private boolean invalidCode;
	private PopupCallback callback;
	
	private PortfolioDatePickerDialog datePickerDialog;
	
	private OnAddListener addListener;
	
	public PortfolioKeyboardPopup(boolean nextMode,PopupCallback callback){
		// The non-null background lets PopupWindow handle outside touches. setCodeEdit(true) later
		// removes both the background and focusability.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable());
		
		this.nextMode = nextMode;
		this.callback=callback;
		
		// Inflated with no parent, so the popup's size comes only from the setWidth and setHeight
		// calls below.
		rootView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_porfolio_keyboard, null);
		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
		add2PorLayout = (LinearLayout)rootView.findViewById(ViewIds.add2por);
		topLayout = (LinearLayout)rootView.findViewById(ViewIds.top_ll);
		keypadLayout =(LinearLayout)rootView.findViewById(ViewIds.keyboard_keypad);
		// Keypad height is a third of the screen height; for example, a 1920 px screen gives 640
		// px.
		keypadLayout.getLayoutParams().height = AuxiliaryUtil.getScreenHeight()/3;
		
		button1 = (Button)rootView.findViewById(ViewIds.keyboard_btn1);
		button2 = (Button)rootView.findViewById(ViewIds.keyboard_btn2);
		button3 = (Button)rootView.findViewById(ViewIds.keyboard_btn3);
		button4 = (Button)rootView.findViewById(ViewIds.keyboard_btn4);
		button5 = (Button)rootView.findViewById(ViewIds.keyboard_btn5);
		button6 = (Button)rootView.findViewById(ViewIds.keyboard_btn6);
		button7 = (Button)rootView.findViewById(ViewIds.keyboard_btn7);
		button8 = (Button)rootView.findViewById(ViewIds.keyboard_btn8);
		button9 = (Button)rootView.findViewById(ViewIds.keyboard_btn9);
		button0 = (Button)rootView.findViewById(ViewIds.keyboard_btn0);
		doubleZeroButton = (Button)rootView.findViewById(ViewIds.keyboard_btn00);
		AuxiliaryUtil.setTextSize(button1, 18);
		AuxiliaryUtil.setTextSize(button2, 18);
		AuxiliaryUtil.setTextSize(button3, 18);
		AuxiliaryUtil.setTextSize(button4, 18);
		AuxiliaryUtil.setTextSize(button5, 18);
		AuxiliaryUtil.setTextSize(button6, 18);
		AuxiliaryUtil.setTextSize(button7, 18);
		AuxiliaryUtil.setTextSize(button8, 18);
		AuxiliaryUtil.setTextSize(button9, 18);
		AuxiliaryUtil.setTextSize(button0, 18);
		AuxiliaryUtil.setTextSize(doubleZeroButton, 18);
		backspaceLayout = (LinearLayout)rootView.findViewById(ViewIds.keyboard_btn_backspace);
		
		searchButton = (Button)rootView.findViewById(ViewIds.keyboard_btn_search);
		AuxiliaryUtil.setTextSize(searchButton, 20);
		
		// Array index equals the digit, so button0 sits at index 0. Each listener captures its own
		// final copy of i and appends that digit.
		Button[] numberBbuttons = new Button[]{button0,button1,button2,button3,button4,button5,button6,button7,button8,button9};
		for(int i=0;i<10;i++){
			final int value = i;
			numberBbuttons[i].setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(focusedEdit!=null){
						focusedEdit.append(String.valueOf(value));
					}
				}
			});
		}
		doubleZeroButton.setOnClickListener(keyClickListener);
		backspaceLayout.setOnClickListener(keyClickListener);
		searchButton.setOnClickListener(keyClickListener);
		
		if(nextMode){
			searchButton.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_next));
			// Only next mode builds the form. In add mode its views stay unbound and hidden.
			initExtraViews(rootView);
		}else{
			searchButton.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_add));
			add2PorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds the form fields and installs input rules. Focus starts on holdingSharesEdit, so the
	 * keypad types there first.
	 */
	private void initExtraViews(View parentView) {
		add2PorLayout.setVisibility(View.VISIBLE);
		
		portfolioSelectLayout = (LinearLayout) parentView.findViewById(ViewIds.por_select_ll);
		holdingSharesEdit = (EditText) parentView.findViewById(ViewIds.holdingshares);
		avgPriceEdit = (EditText) parentView.findViewById(ViewIds.avgprice);
		feeEdit = (EditText) parentView.findViewById(ViewIds.fee);
		dateEdit = (EditText) parentView.findViewById(ViewIds.date);
		AuxiliaryUtil.setTextSize(holdingSharesEdit, 16);
		AuxiliaryUtil.setTextSize(avgPriceEdit, 16);
		AuxiliaryUtil.setTextSize(feeEdit, 16);
		AuxiliaryUtil.setTextSize(dateEdit, 16);
		saveButton = (TransTextView) parentView.findViewById(ViewIds.save);
		saveButton.setOnClickListener(keyClickListener);
		dateEdit.setOnClickListener(keyClickListener);
		hintText = (TransTextView) parentView.findViewById(ViewIds.hint);
		setDateToToday();
		
		// Suppresses the soft keyboard so input only comes from the custom keypad.
		AuxiliaryUtil.hideSoftInput(holdingSharesEdit);
		AuxiliaryUtil.hideSoftInput(avgPriceEdit);
		AuxiliaryUtil.hideSoftInput(feeEdit);
		holdingSharesEdit.setOnFocusChangeListener(focusListener);
		avgPriceEdit.setOnFocusChangeListener(focusListener);
		feeEdit.setOnFocusChangeListener(focusListener);
		focusedEdit = holdingSharesEdit;
		// Caps shares at 10 characters. An 11th digit resets the text to the first 10 and puts the
		// cursor at the end. setText fires this watcher again, but length 10 passes, so it does
		// not loop.
		focusedEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				if(s.length() > 10){
					holdingSharesEdit.setText(s.subSequence(0, 10));
					holdingSharesEdit.setSelection(10);
				}
			}
		});
		// Each rewrite calls setText, which re-enters this watcher. Every branch therefore
		// returns, and its output must pass the earlier checks. Traced cases: "00" becomes "0", a
		// leading "." becomes "0.", and "05" becomes "5".
		avgPriceEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				if(string.startsWith("00")){
					avgPriceEdit.setText("0");
					avgPriceEdit.setSelection(1);
					return;
				}
				if(string.startsWith(".")){
					avgPriceEdit.setText("0.");
					avgPriceEdit.setSelection(2);
					return;
				}
				if(string.startsWith("0")&&string.length()>=2&&!string.startsWith("0.")){
					string=string.substring(1, string.length());
					avgPriceEdit.setText(string);
					avgPriceEdit.setSelection(string.length());
					return;
				}
				int index = string.indexOf(".");
				// The substring from the dot includes the dot itself, so more than 3 decimals are
				// cut off; "1.2345" becomes "1.234".
				if(index != -1&&string.substring(index, string.length()).length()>4) {
					string = string.substring(0, index+4);
					avgPriceEdit.setText(string);
					avgPriceEdit.setSelection(string.length());
					return;
				}
				// Length caps. "123456789." (10 chars, trailing dot) drops the dot. An 11-char
				// value with a trailing dot or no dot keeps its first 10 chars. A 12-char value
				// containing a dot keeps its first 11.
				switch (string.length()) {
				case 10:
					if(string.endsWith(".")){
						String trimmed = s.subSequence(0, 9).toString();
						avgPriceEdit.setText(trimmed);
						avgPriceEdit.setSelection(trimmed.length());
					}
					break;
				case 11:
					if(string.endsWith(".")||index ==-1){
						String trimmed = s.subSequence(0, 10).toString();
						avgPriceEdit.setText(trimmed);
						avgPriceEdit.setSelection(trimmed.length());
					}
					break;
				case 12:
					if(index!=-1){
						String trimmed = s.subSequence(0, 11).toString();
						avgPriceEdit.setText(trimmed);
						avgPriceEdit.setSelection(trimmed.length());
					}
					break;
				}
			}
		});
		// Uses the same leading-zero and leading-dot rules as average price, but allows only 2
		// decimals.
		feeEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				if(string.startsWith("00")){
					feeEdit.setText("0");
					feeEdit.setSelection(1);
					return;
				}
				if(string.startsWith(".")){
					feeEdit.setText("0.");
					feeEdit.setSelection(2);
					return;
				}
				if(string.startsWith("0")&&string.length()>=2&&!string.startsWith("0.")){
					string=string.substring(1, string.length());
					feeEdit.setText(string);
					feeEdit.setSelection(string.length());
					return;
				}
				int index = string.indexOf(".");
				// When a third decimal arrives, the first two decimals are kept; "5.123" becomes
				// "5.12". If those two are "00", the second becomes "1", so "5.001" becomes
				// "5.01".
				if(index != -1&&string.substring(index, string.length()).length()>3) {
					String trimmed = string.substring(index, index+3);
					if(trimmed.equals(".00")){
						trimmed = string.substring(0, index+2)+"1";
					}else{
						trimmed = string.substring(0, index+3);
					}
					feeEdit.setText(trimmed);
					feeEdit.setSelection(trimmed.length());
					return;
				}
				// Same 10 and 11 character caps as average price, with no 12-character case.
				switch (string.length()) {
				case 10:
					if(string.endsWith(".")){
						String trimmed = s.subSequence(0, 9).toString();
						feeEdit.setText(trimmed);
						feeEdit.setSelection(trimmed.length());
					}
					break;
				case 11:
					if(string.endsWith(".")||index ==-1){
						String trimmed = s.subSequence(0, 10).toString();
						feeEdit.setText(trimmed);
						feeEdit.setSelection(trimmed.length());
					}
					break;
				}
			}
		});
	}
	/**
	 * Shows whatever date calendar holds, as dd/MM/yyyy; after a pick that is the chosen date.
	 * calendar is a field initializer, so it is already set before the constructor body calls
	 * this.
	 */
	private void setDateToToday() {
		Date date = calendar.getTime();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String formatString = dateformat.format(date);
		dateEdit.setText(formatString);
	}
	public void setOnAddListener(OnAddListener addListener) {
		this.addListener = addListener;
	}
	public void show(View parent){
		// Anchored at the bottom with no offset. Focus is requested after showing so the focus
		// listener can set the 00/dot label.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		if(focusedEdit!=null) focusedEdit.requestFocus();
	}
	
	/**
	 * One handler for the 00/dot key, backspace, the action key, save and the date field. As a
	 * field initializer it exists before the constructor body attaches it.
	 */
	OnClickListener keyClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ViewIds.keyboard_btn00) {
				// The focus listener switches this key's label between "00" and ".". A dot is
				// appended only if the text has none yet.
				String string = doubleZeroButton.getText().toString();
				if(string.equals("00")){
					if(focusedEdit!=null){
						focusedEdit.append(string);
					}
				}else if(string.equals(".")){
					if(focusedEdit!=null && !focusedEdit.getText().toString().contains(".")){
						if(focusedEdit!=null){
							focusedEdit.append(string);
						}
					}
				}
			} else if (id == ViewIds.keyboard_btn_backspace) {
				if(focusedEdit==null) return;
				// With no selection, backspace deletes the character before the cursor and does
				// nothing at position 0. With a selection, it deletes the selected range.
				int start = focusedEdit.getSelectionStart();
				int end = focusedEdit.getSelectionEnd();
				if(start == end){
					if(start>0){
						focusedEdit.getText().delete(start-1, end);
					}
				}else{
					focusedEdit.getText().delete(start, end);
				}
			} else if (id == ViewIds.keyboard_btn_search) {
				if(isNextMode()){
					
					if(focusedEdit!=null) focusedEdit.clearFocus();
					// Focus moves from code to shares only when invalidCode is false. From fee it
					// stays on fee.
					if(focusedEdit==codeEdit){//code
						//check code valid
						if(!isInvalidCode()){
							focusedEdit = getHoldingSharesEdit();
						}
					}else if(focusedEdit==getHoldingSharesEdit()){
						focusedEdit = getAvgPriceEdit();
					}else if(focusedEdit==getAvgPriceEdit()){
						focusedEdit = getFeeEdit();
					}
					// Requesting focus fires focusListener for the form fields, which updates the
					// 00/dot label.
					focusedEdit.requestFocus();
				}else{
					if (getAddListener() != null) {
						getAddListener().add2WatchListNoification();
					}
				}
			} else if (id == ViewIds.save) {
				// When codeEdit is enabled and focused, pendingCode is dropped and the field loses
				// focus. When it is disabled, the code is validated, invalidCode is recorded and
				// the hint shows the cannot-add message.
				if(codeEdit!=null){
					if (codeEdit.isEnabled()) {
						if (focusedEdit == codeEdit) {
							pendingCode = null;
							focusedEdit.clearFocus();
						}
					} else {
						String errCode = checkValidCode();
						setInvalidCode(errCode != null);
						if (errCode != null) {
							setInvalidCode(true);
							setErrMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_invalid_cannot_add));
						}
					}
				}
				//check if exist invalid code
				if(isInvalidCode()){
					//update focus to code field
					if(focusedEdit!=codeEdit){
						focusedEdit.clearFocus();
					}
					// An invalid code sends focus back to the code field so it can be corrected.
					codeEdit.requestFocus();
				}else{
					// Requires setOnAddListener to have been called, since the listener is used
					// here without a null check.
					getAddListener().add2WatchListNoification();
				}
			} else if (id == ViewIds.date) {
				showDatePicker();
			}
		}
	};
	
	private boolean isNextMode(){
		return nextMode;
	}
	
	
	public void setEnableEditText(EditText editText, boolean enable) {
		// Index 0 holds the enabled-state drawable and index 1 the disabled one. The TypedArray is
		// recycled once both are read.
		TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] {AttrIds.com_talrotia_pop_up_editbox, AttrIds.com_talrotia_pop_up_fix_editbox });
		Drawable enableDrawable = a.getDrawable(0);
		Drawable disableDrawable = a.getDrawable(1);
		a.recycle();
		editText.setEnabled(enable);
		LibUiUtils.setBackgroundDrawable(editText, (enable ? enableDrawable : disableDrawable));
	}
	
	/**
	 * Null or empty text hides the hint; any other text shows it. Has no effect when hintText is
	 * unbound, as in add mode.
	 */
	public void setErrMsg(String s) {
		if (hintText != null) {
			if (TextUtils.isEmpty(s)) {
				hintText.setVisibility(View.GONE);
			} else {
				hintText.setVisibility(View.VISIBLE);
			}
			hintText.setText(s);
		}
	}
	
	/**
	 * Reads codeErrorText and codeNameText, which only setCodeEdit(true) binds. An error clears
	 * the name and the hint; success hides and empties the error.
	 */
	public void setNameOrError(boolean hasError, String string) {
		if (hasError) {
			codeErrorText.setVisibility(View.VISIBLE);
			codeErrorText.setText(string);
			setErrMsg("");
			codeNameText.setText("");
		} else {
			codeErrorText.setVisibility(View.GONE);
			codeErrorText.setText("");
			codeNameText.setText(string);
		}
	}
	
	/**
	 * When show is true, binds the code row, makes codeEdit the focus target and drops the
	 * background and focusability. When false, restores the constructor's background and focusable
	 * settings.
	 */
	public void setCodeEdit(boolean show, final DragListView listView, final int position) {
		if (show) {
			topLayout.setVisibility(View.VISIBLE);
			AuxiliaryUtil.reSizeView(topLayout, LayoutParams.MATCH_PARENT, 40);
			codeEdit = (EditText) rootView.findViewById(ViewIds.code_edittext);
			AuxiliaryUtil.hideSoftInput(codeEdit);
			AuxiliaryUtil.setTextSize(codeEdit, 15);
			codeNameText = (TransTextView) rootView.findViewById(ViewIds.code_name);
			codeErrorText = (TransTextView) rootView.findViewById(ViewIds.code_error);
			closeButton = (Button) rootView.findViewById(ViewIds.close_pad);
			AuxiliaryUtil.reSizeView(closeButton, 25, 25);
			focusedEdit = codeEdit;
			// A LengthFilter also applies to keypad appends, so a sixth character is rejected.
			codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
			codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						focusedEdit = codeEdit;
						
					}
				}
			});
			closeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					codeEdit.clearFocus();
					dismiss();
					// Closing re-enables the code field and unlocks the list, since save only
					// validates when codeEdit is disabled.
					codeEdit.setEnabled(true);
					listView.setLock(false);
				}
			});

			doubleZeroButton.setText("00");
			this.setBackgroundDrawable(null);
			this.setFocusable(false);
		} else {
			this.setBackgroundDrawable(new ColorDrawable());
			this.setFocusable(true);
		}
	}
	
	
	/**
	 * Shared by the three form fields. It moves the cursor to the end so appends and backspace act
	 * there, takes focus off the code field and sets the key label: "00" for shares, "." for price
	 * and fee.
	 */
	OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				EditText editText = (EditText)v;
				editText.setSelection(editText.getText().length());		
				
				if(codeEdit!=null && focusedEdit==codeEdit){
					codeEdit.clearFocus();
				}
				focusedEdit = editText;
				
				if(focusedEdit == getHoldingSharesEdit()){
					doubleZeroButton.setText("00");
				}else if(focusedEdit == getAvgPriceEdit()){
					doubleZeroButton.setText(".");
				}else if(focusedEdit == getFeeEdit()){
					doubleZeroButton.setText(".");
				}
			}
		}
	};
	
	/**
	 * Shared by setDateToToday, the date picker's first values and dateSetListener. It starts at
	 * the current time.
	 */
	private Calendar calendar = Calendar.getInstance();
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month is zero-based, like Calendar.MONTH, so it is stored unchanged
			// before the field is refreshed.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			setDateToToday();
		}
	};
	
	/**
	 * Only delegates to DatePickerDialog.
	 */
	class PortfolioDatePickerDialog extends DatePickerDialog {

		public PortfolioDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
		}
	}
	/**
	 * Returns null when the code is valid, otherwise a message. An empty trimmed text gives the
	 * empty-code message, and a non-zero result from checkCodevalid gives the code-error message.
	 * Needs codeEdit bound and stores the text in code.
	 */
	public String checkValidCode() {
		String codeString = codeEdit.getText().toString().trim();
		this.code = codeString;
		if (codeString == null || codeString.length() == 0) {
			return LibUiUtils.getString(StringIds.com_talrotia_code_empty);
		} else if (LibUiUtils.checkCodevalid(code) != 0) {
			return LibUiUtils.getString(StringIds.com_talrotia_hk_code_error);
		} else {
			return null;
		}
	}
	
	void showDatePicker(){
		// Built once, using calendar's values at the first open, then reused. The isShowing check
		// prevents showing it twice.
		if (datePickerDialog == null) {
			datePickerDialog = new PortfolioDatePickerDialog(AuxiliaryUtil.getCurActivity(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		}
		if (!datePickerDialog.isShowing()) {
			datePickerDialog.show();
		}
	}
	
	@Override
	public void dismiss() {
		// Resets focus to codeEdit, which is null if setCodeEdit(true) never ran; keys then do
		// nothing until a form field gains focus. Also clears the code text, name and error.
		super.dismiss();
		if(focusedEdit!=null){
			focusedEdit.clearFocus();
			focusedEdit = codeEdit;
		}
		if(codeEdit!=null){
			codeEdit.setText("");
			setNameOrError(false, "");
		}
	}
	
	/**
	 * Has no methods. An instance is only stored by the constructor.
	 */
	public interface PopupCallback{
		
	}
	
	/**
	 * Notified by the action key in add mode and by save when the code is not invalid.
	 */
	public interface OnAddListener{
		public void add2WatchListNoification();
	}
	
	private EditText getHoldingSharesEdit(){
		return holdingSharesEdit;
	}
	private EditText getAvgPriceEdit(){
		return avgPriceEdit;
	}
	private EditText getFeeEdit(){
		return feeEdit;
	}
	
	private boolean isInvalidCode(){
		return invalidCode;
	}
	private void setInvalidCode(boolean invalidCode){
		this.invalidCode=invalidCode;
	}
	private OnAddListener getAddListener(){
		return addListener;
	}
}
