/*
 * Provides an on-screen numeric keypad in a PopupWindow at the bottom of the current activity,
 * typing into whichever EditText was last passed to showKeyboard. showKeyboard stores the mode
 * (type), tick table (spreadType) and lot size, which onClick and showSpinner then read; onClick
 * relies on inputField, which is only set there. After each key, quantities and price text without
 * a decimal point are regrouped with thousands separators, and the caret is moved by the change in
 * text length. The spinner row opens a SpinnerDialog of values stepped down and up from the
 * current one. A KeyboardListener is asked to recalculate after edits and is told when the
 * keyboard closes.
 */
package app.trade.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import app.talrotia.request.Logger;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

public class PlaceOrderKeyboard implements View.OnClickListener{
	/**
	 * Shared by onClick and showSpinner: two or three fixed decimals for prices, integerFormat for
	 * price text that has no decimal point yet, and qtyFormat for quantities.
	 */
	protected NumberFormat decimalFormat2 = new DecimalFormat("#,###,##0.00"),decimalFormat3 = new DecimalFormat("#,###,##0.000"),integerFormat = new DecimalFormat("#,###,##0"),qtyFormat = new DecimalFormat("#,###,###");
	/**
	 * Both labels are built once, on first use in getSpinnerText, from the step counts at that
	 * time.
	 */
	private String qtyLabel = null;
	private String priceLabel = null;
	/**
	 * Besides the values noted, 0 makes onClick ignore every key, and 4 is handled like 1 for the
	 * '.' key, backspace regrouping and the spinner. Only 1 is regrouped after a digit key.
	 */
	int type = 0; //1 => price  2 => qty

	Context context;
	View keyboardView;
	LayoutInflater inflater;

	EditText inputField;
	public PopupWindow popupWindow;

	Button digit1Button;
	Button digit2Button;
	Button digit3Button;
	Button digit4Button;
	Button digit5Button;
	Button digit6Button;
	Button digit7Button;
	Button digit8Button;
	Button digit9Button;
	Button digit0Button;
	Button doubleZeroButton;
	Button searchButton;
	LinearLayout backspaceView;

	KeyboardListener callback;
	LinearLayout spinnerRow;
	TextView spinnerKeyText;
	SpinnerDialog spinnerDialog; 

	/**
	 * Number of values listed on each side of the current one in the spinner. While ascending is
	 * false the list is reversed so the highest value comes first.
	 */
	private int qtySteps = 50;
	private int priceSteps = 50;
	private boolean ascending = false;
	private boolean showPriceSpinner = true;
	private boolean showQtySpinner = true;

	/**
	 * isASharePrice switches the price spinner to two-decimal stepping with TradeUtil.minTick.
	 */
	public PlaceOrderKeyboard(Context context,boolean isBuy,TradeMainFragment orderInfo,boolean isASharePrice){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.isBuy=isBuy;
		this.orderInfo=orderInfo;
		this.isASharePrice = isASharePrice;
		        
		initViews();
	}
	
	/**
	 * Leaves isASharePrice false.
	 */
	public PlaceOrderKeyboard(Context context,boolean isBuy,TradeMainFragment orderInfo){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.isBuy=isBuy;
		this.orderInfo=orderInfo;        
		initViews();
	}



	boolean isBuy=false;
	TradeMainFragment orderInfo=null;
	boolean isASharePrice = false;
	boolean isUS = false;
	String market = "HKG";

	/**
	 * Besides returning the label, sets the extra key to "." for price modes or "000" for
	 * quantity. Types 0 and 3 give empty text.
	 */
	private String getSpinnerText(){
		switch(type){
		case 0 :  
			return "";
		case 1 : 
		case 4 : 
			doubleZeroButton.setText(".");
			if(priceLabel == null){
				priceLabel = context.getResources().getString(StringIds.orderSpinnerValue_left)
						+ " "+priceSteps+" " + context.getResources().getString(StringIds.orderSpinnerValue_price_right);
			}
			return priceLabel;
		case 2 : 
			doubleZeroButton.setText("000");
			if(qtyLabel == null){
				qtyLabel = context.getResources().getString(StringIds.orderSpinnerValue_left)
						+ " "+qtySteps+" " + context.getResources().getString(StringIds.orderSpinnerValue_qty_right);
			}
			return qtyLabel;
		case 3 : 
			return "";
		}
		return "";
	}

	/**
	 * Run by the next key. It closes the popup only in types 2 and 4, then reports isMannual
	 * false. When the popup closes here, its OnDismissListener also reports true.
	 */
	void dismissKeyboard(){
		if(popupWindow != null&&popupWindow.isShowing()){
			if(type==2||type==4){
				popupWindow.dismiss();
			}

		}
		if(callback != null) {
			callback.keyboardCallback(type, false);
			callback.calTotalMoNey();
		}
	}

	/**
	 * Called on each showKeyboard, so the label follows the current type and the click opens the
	 * spinner for the current inputField.
	 */
	private void bindSpinner(final TextView spinnerKeyText){
		spinnerKeyText.setText(getSpinnerText());
		spinnerRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSpinner(inputField);
			}
		});
	}

	/**
	 * Closes the popup in any mode and reports isMannual true.
	 */
	public void closeKeyBoard(){
		if(popupWindow != null&&popupWindow.isShowing()) popupWindow.dismiss();
		if(callback != null) {
			callback.keyboardCallback(type, true);
			callback.calTotalMoNey();
		}

	}

	/**
	 * The null check on keyboardView means the views and popup are built once per instance. Every
	 * key shares this object as listener, and onClick tells them apart by view id.
	 */
	void initViews(){
		if(keyboardView==null){
			keyboardView=inflater.inflate(LayoutIds.com_talrotia_trade_order_keyboard, null);
			digit1Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn1);
			digit2Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn2);
			digit3Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn3);
			digit4Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn4);
			digit5Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn5);
			digit6Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn6);
			digit7Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn7);
			digit8Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn8);
			digit9Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn9);
			digit0Button = (Button) keyboardView.findViewById(ViewIds.keyboard_btn0);
			doubleZeroButton = (Button) keyboardView.findViewById(ViewIds.keyboard_btn00);
			AuxiliaryUtil.setTextSize(digit1Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit2Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit3Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit4Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit5Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit6Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit7Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit8Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit9Button, 18.0F);
			AuxiliaryUtil.setTextSize(digit0Button, 18.0F);
			AuxiliaryUtil.setTextSize(doubleZeroButton, 18.0F);
			backspaceView = (LinearLayout) keyboardView.findViewById(ViewIds.keyboard_btn_backspace);
			searchButton = (Button) keyboardView.findViewById(ViewIds.keyboard_btn_search);
			AuxiliaryUtil.setTextSize(searchButton, 20.0F);
			// The ten digit keys take onClick's final branch. The extra key, backspace and next
			// are registered below because each has its own branch.
			Button[] buttons = {digit0Button,digit1Button,digit2Button,digit3Button,digit4Button,digit5Button,digit6Button,digit7Button,digit8Button,digit9Button};
			for(Button button:buttons){
				button.setOnClickListener(this);
			}
			doubleZeroButton.setOnClickListener(this);
			backspaceView.setOnClickListener(this);
			searchButton.setOnClickListener(this);
			searchButton.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_next));
			spinnerRow = (LinearLayout) keyboardView.findViewById(ViewIds.tableRowSpinner);
			spinnerKeyText = (TextView) keyboardView.findViewById(ViewIds.tv_key);
			AuxiliaryUtil.setTextSize(spinnerKeyText, 18.0F);
			AuxiliaryUtil.reSizeView(keyboardView.findViewById(ViewIds.tv_arro),20, 20);
			popupWindow = new PopupWindow(keyboardView,LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT
					);
			// callback is used here without a null check, so a listener must be set before the
			// popup can be dismissed.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					callback.keyboardCallback(type, true);
					callback.calTotalMoNey();
				}
			});
		}

	}

	/**
	 * spreadType -1 makes the price spinner list only "0", and lotSize 0 does the same for
	 * quantity.
	 */
	int spreadType=-1;
	int lotSize=0;

	/**
	 * Strips separators and parses the rest. Example: "1,2345" gives 12345. If parsing fails (text
	 * too long for an int) it logs and returns 0. Empty text is replaced by "0" and 0 is returned.
	 */
	protected int getQty() {
		String sQty = inputField.getText().toString().replaceAll(",", "");
		int absQty = 0;
		if(!sQty.equals("")){
			try {
				absQty = Integer.valueOf(sQty);
			} catch (Exception e) {
				if (Log.isLoggable("PlaceOrderKeyboard", Log.ERROR)) {
					Logger.error("PlaceOrderKeyboard", e.toString());
				}
			}
		}else{
			inputField.setText("0");
		}
		return absQty;
	}
	  @Override
	  public void onClick(View view) {
	    // do nothing until an input type has been set
	    if(type==0) return;
	    // the EditText being edited
	    EditText editable = this.inputField;
	    if (view.getId() == ViewIds.keyboard_btn_backspace) {
	    	int endLength = inputField.getText().toString().length();
	    	int startSelect = inputField.getSelectionStart();
	    	int endSelect = inputField.getSelectionEnd();
			// With no selection, the character before the caret is deleted. A comma is deleted
			// with the digit before it, so "1,|234" becomes "234".
			if (startSelect == endSelect){
				if (startSelect > 0){
					String previousChar = String.valueOf(editable.getText().charAt(startSelect - 1));
					if(previousChar != null && !previousChar.equals("")){
						// a thousands separator is removed together with the digit before it
						if(previousChar.equals(",")){
							editable.getText().delete(startSelect - 2, endSelect);
						}
						else{
							editable.getText().delete(startSelect - 1, endSelect);
						}
					}

				}
			}else{
				// A selection is deleted as it stands.
				editable.getText().delete(startSelect, endSelect);
			}
	    	String tmpCurrent = inputField.getText().toString().replaceAll(",", "");
	    	if(type == 2){
	    		if(!inputField.getText().toString().equals("")){
		    		inputField.setText(qtyFormat.format(TradeUtil.parseToLong(tmpCurrent)));
					// Moves the caret by the change in length. Example: "12,345" with the caret at
					// 6 loses its last digit and is regrouped to "1,234". That is 5 characters, so
					// the caret goes to 6 + (5 - 6) = 5. Negative results are clamped to 0.
					int newSelect = startSelect+(inputField.getText().toString().length()-endLength);
					if(newSelect >= 0){
						inputField.setSelection(newSelect);
					}else{
						inputField.setSelection(0);
					}
		    	}
	    		
	    	}
	    	// Once a "." is present, price text is left as typed, so fraction digits are not
	    	// regrouped or rounded away.
	    	if((type == 1 || type == 4) && (!inputField.getText().toString().equals("")) && (!tmpCurrent.contains("."))){
	    		long value = TradeUtil.parseToLong(tmpCurrent);
	    		inputField.setText(integerFormat.format(value));
				int newSelect = startSelect+(inputField.getText().toString().length()-endLength);
				if(newSelect >= 0){
					inputField.setSelection(newSelect);
				}else{
					inputField.setSelection(0);
				}

			}

	    } else if (view.getId() == ViewIds.keyboard_btn00) {
	    	// The label set in showKeyboard decides what is inserted: "." in price modes, "000"
	    	// for quantity, "00" otherwise.
	    	TextView textView = (Button) view;
	    	String points = (String) textView.getText();
	    	if ((type == 1) || ((type == 4 ))) {
	    		// Only one decimal point is allowed. A second press does nothing.
	    		if (editable.getText().toString().indexOf('.') < 0) {
	    			int start = inputField.getSelectionStart();
					int end = inputField.getSelectionEnd();
					if (end != start) editable.getText().delete(start, end);
					editable.getText().insert(start, points);
				}
	    	} else {
				// Same insertion as a digit key. Example in type 2: "1,234" with the caret at the
				// end plus "000" gives "1,234000". That regroups to "1,234,000", and the caret
				// goes to 5 + (9 - 5) = 9.
				int endLength = inputField.getText().toString().length();
				int qty = 0;
				String cText = (String)((Button)view).getText(); 
				int startSelect = inputField.getSelectionStart();
				int endSelect = inputField.getSelectionEnd();
				if(endSelect != startSelect) editable.getText().delete(startSelect,endSelect);
				editable.getText().insert(startSelect, cText);	    						
				if(type == 2){
					qty = getQty();
					inputField.setText(qtyFormat.format(qty));
					int newSelect = startSelect+(inputField.getText().toString().length()-endLength);
					// A caret position of zero or less is replaced by 1.
					if(newSelect > 0){
						inputField.setSelection(newSelect);
					}else{
						inputField.setSelection(1);
					}
				}
			}
			
	    } else if (view.getId() == ViewIds.keyboard_btn_search) {
	    	dismissKeyboard();
	    }else { 
	    	// Any selection is replaced by the key's label at the caret. Type 2 is then regrouped
	    	// as a quantity. Type 1 is regrouped as an integer while it has no decimal point.
	    	// Other modes keep the text as typed.
	    	int endLength = inputField.getText().toString().length();
			int qty = 0;
			String cText = (String)((Button)view).getText(); 
			int startSelect = inputField.getSelectionStart();
			int endSelect = inputField.getSelectionEnd();
			if(endSelect != startSelect) editable.getText().delete(startSelect,endSelect);
			editable.getText().insert(startSelect, cText);	    						
			if(type == 2){
				qty = getQty();
				inputField.setText(qtyFormat.format(qty));
				int newSelect = startSelect+(inputField.getText().toString().length()-endLength);
				if(newSelect > 0){
					inputField.setSelection(newSelect);
				}else{
					inputField.setSelection(1);
				}
			}
			if(type == 1){
				String tmpCurrent = inputField.getText().toString().replaceAll(",", "");
				if(!tmpCurrent.contains(".")){
					double value = TradeUtil.parseDouble(tmpCurrent, 0);
					// Example: "999" plus "9" at the end becomes "9,999", and the caret moves from
					// 3 to 3 + (5 - 3) = 5.
					inputField.setText(integerFormat.format(value));
					int newSelect = startSelect+(inputField.getText().toString().length()-endLength);
					if(newSelect > 0){
						inputField.setSelection(newSelect);
					}else{
						inputField.setSelection(1);
					}
				}
			}
	    }
	    // Every key except those ignored in type 0 ends with a recalculation request.
	    if(callback != null) callback.calTotalMoNey();
	  }

	  public void setMyKeyboardCallBack(KeyboardListener callback){
		  this.callback= callback;
	  }
	  private double nominal = 0.00;

	  /**
	   * Starting price for the price spinner when the field is empty.
	   */
	  public void setNominal(double nominal){
		  this.nominal = nominal;
	  }

	  /**
	   * Read by showKeyboard to show or hide the spinner row for price modes.
	   */
	  public void setShowPriceSpinner(boolean showPriceSpinner) {
		  this.showPriceSpinner = showPriceSpinner;
	  }

	  public void setShowQtySpinner(boolean showQtySpinner) {
		  this.showQtySpinner = showQtySpinner;
	  }

	  /**
	   * Rebinds the target field and mode on every call. The popup is shown only if it is not
	   * already open, so moving to another field keeps it open and just changes the mode.
	   */
	  public void showKeyboard(EditText v, int type, int spreadType,int lotSize) {
		  inputField = v;
		  this.type = type;
		  this.spreadType=spreadType;
		  this.lotSize = lotSize;
		  if(popupWindow!=null&&!popupWindow.isShowing()){
			  popupWindow.setBackgroundDrawable(new ColorDrawable());
			  popupWindow.setAnimationStyle(StyleIds.AnimationPopupWindow);
			  popupWindow.showAtLocation(AuxiliaryUtil.getCurActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		  }
		  if(type == 1 || type == 4){
			  if(showPriceSpinner){
				  spinnerRow.setVisibility(View.VISIBLE);
				  bindSpinner(spinnerKeyText);
			  }
			  else spinnerRow.setVisibility(View.GONE);
			  doubleZeroButton.setText(".");
		  }else if(type == 2){
			  if(showQtySpinner){
				  spinnerRow.setVisibility(View.VISIBLE);
				  bindSpinner(spinnerKeyText);
			  }
			  else spinnerRow.setVisibility(View.GONE);
			  doubleZeroButton.setText("000");
		  }else{
			  spinnerRow.setVisibility(View.GONE);
			  doubleZeroButton.setText("00");
		  }
	  }


	public void setUS(boolean US) {
		isUS = US;
	}

	/**
	 * Builds a list with the current value at currentIndex, up to the step count of lower values
	 * before it and the same number of higher values after it. It then shows the list in a dialog.
	 */
	private void showSpinner(EditText v) {
			double dprice = 0;
			DecimalFormat formt=new DecimalFormat("#,###,##0.000");
			// Truncates to three decimals instead of rounding.
			formt.setRoundingMode(RoundingMode.DOWN);
			String title = "";
			ArrayList<String> value = new ArrayList<String>();
			// index of the current value in the list
			int currentIndex = 0;
			int qty = 0;
			String fieldText = v.getText().toString();

			if(type == 2){
				if(lotSize != 0){
					if(!("".equals(fieldText))){
						try{
							// Parses grouped text first and falls back to StringUtil.parseToInt on
							// failure.
							qty = qtyFormat.parse(fieldText).intValue();
						}catch(ParseException ex){
							qty = StringUtil.parseToInt(fieldText, 0);
						}
					}else{
						qty = 0;
					}
					// A quantity that TradeUtil rejects for the lot size is moved up with getQtyUp
					// before the list is built.
					if(!(TradeUtil.isValidQty(qty,lotSize))){
						qty = TradeUtil.getQtyUp(qty,lotSize);
					}
					value.add(0,qtyFormat.format(qty));
					int lowerQty = qty;
					// Lower values are inserted at the front. The loop stops at the first value
					// that is not positive, so near zero the list has fewer lower entries.
					for(int i = 0;i<qtySteps;i++){
						lowerQty = TradeUtil.getQtyDown(lowerQty,lotSize);
						if(lowerQty > 0) value.add(0,qtyFormat.format(lowerQty));
						else break;
					}
					// The current value is the last entry of the lower section.
					currentIndex = value.size()-1;
					for(int i = 0;i<qtySteps;i++){
						qty = TradeUtil.getQtyUp(qty,lotSize);
						value.add(qtyFormat.format(qty));
					}
				}else value.add("0");

				title = AuxiliaryUtil.getString(StringIds.OrdTicket_Qty);
			}
			if(type == 1 || (type == 4)){
				if(spreadType == -1) value.add("0");
				else{
					if(!(("".equals(fieldText)))){
						try {
							// US prices below 1 are read with three truncated decimals, others
							// with two. A-share prices use two decimals and other markets three.
							if(isUS){
								dprice = (TradeUtil.parseDouble(fieldText,0)<1 ? formt : decimalFormat2).parse(fieldText).doubleValue();
							}else if(isASharePrice){
								dprice = decimalFormat2.parse(fieldText).doubleValue();
							}else{
								dprice = formt.parse(fieldText).doubleValue();
							}
						} catch (ParseException e) {
							dprice = TradeUtil.parseDouble(fieldText, 0);
						}
					}else{
						// An empty field starts from nominal.
						dprice = nominal;
					}

					// Other markets snap to a valid tick with getPriceUp. US prices are floored at
					// 0.001 and A-share prices at 0.01.
					if(!isASharePrice && !isUS){
						if(!(TradeUtil.isValidPrice(spreadType,dprice))){
							dprice = TradeUtil.getPriceUp(spreadType, dprice);
						}
						value.add(0,formt.format(dprice));
					}else if(isUS){
						if(dprice<.001){
							dprice = .001D;
						}
						value.add(0,(dprice<1 ? formt : decimalFormat2).format(dprice));
					}else{
						if(dprice < 0.01){dprice = 0.01;}
						value.add(0,decimalFormat2.format(dprice));
					}
					double lowerPrice = dprice;
					for(int i = 0;i<priceSteps;i++){
						String priceText=null;
						if(isUS){
							lowerPrice=TradeUtil.getUSPriceDown(lowerPrice);
							if(lowerPrice<1){
								priceText = formt.format(lowerPrice);
							}else{
								priceText=decimalFormat2.format(lowerPrice);
							}
						}else if(isASharePrice){
							lowerPrice = TradeUtil.getASharePriceDown(TradeUtil.minTick, lowerPrice);
							priceText = decimalFormat2.format(lowerPrice);
						}else{
							lowerPrice = TradeUtil.getPriceDown(spreadType, lowerPrice);
							priceText = formt.format(lowerPrice);
						}
						// A lower step that formats to a text already listed is skipped, so each
						// text appears once.
						if(!value.contains(priceText))value.add(0,priceText);
					}
					currentIndex = value.size()-1;
					// Higher values are appended with no duplicate check.
					for(int i = 0;i<priceSteps;i++){
						String priceText= null;
						if(isUS){
							dprice = TradeUtil.getUSPriceUp(dprice);
							if(dprice<1){
								priceText = formt.format(dprice);
							}else{
								priceText=decimalFormat2.format(dprice);
							}

						}else if(isASharePrice){
							dprice = TradeUtil.getASharePriceUp(TradeUtil.minTick, dprice);
							priceText = decimalFormat2.format(dprice);
						}else{
							dprice = TradeUtil.getPriceUp(spreadType, dprice);
							priceText = formt.format(dprice);
						}
						value.add(priceText);
					}
				}
				title = AuxiliaryUtil.getString(StringIds.OrdTicket_Price);
			}
			// Reverses the list and mirrors the index. Example: 5 values with the current one at 1
			// puts it at 5 - 1 - 1 = 3.
			if(!ascending){
				ArrayList<String> tmp_value = new ArrayList<String>();
				int max = value.size();
				for(int i = max-1;i>=0;i--){
					tmp_value.add(value.get(i));
				}
				value = tmp_value;
				currentIndex = value.size() - currentIndex - 1;
			}
			// The dialog is shown before setSelect marks the current value.
			spinnerDialog = new SpinnerDialog(value,title);
			spinnerDialog.show();
			spinnerDialog.setSelect(currentIndex);
			spinnerDialog.setmCallback(new SpinnerDialog.SelectListener() {
				@Override
				public void changeSelect(int select, String value) {
					// The chosen text replaces the field as is, and the caret goes to its end.
					inputField.setText(value);
					inputField.setSelection(value.length());
					if(callback != null){
						callback.calTotalMoNey();
					}
				}
			});
		}

	  
	  /**
	   * calTotalMoNey is called after edits and closes. keyboardCallback reports a close: false
	   * from the next key, true from closeKeyBoard and popup dismissal.
	   */
	  public interface KeyboardListener{
		  void calTotalMoNey();
		  void keyboardCallback(int type, boolean isMannual);
	  }
	  

}
