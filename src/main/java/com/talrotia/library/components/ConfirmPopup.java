/*
 * Shows a centred confirmation popup with a message and two buttons, filled from the constructor's
 * strings. Both buttons share one click listener, which calls the matching method of an optional
 * OnButtonClickListener and then dismisses the popup. Callers construct it, may set the listener,
 * then call show with an anchor view.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;

public class ConfirmPopup extends PopupWindow {
	
	private View contentView;
	
	private TransTextView text,btn1,btn2;
	
	public interface OnButtonClickListener {
		public void Btn1Click();
		
		public void Btn2Click();
		
	}
	
	/**
	 * May stay null; a button click then just dismisses the popup.
	 */
	private OnButtonClickListener listener;
	
	public void setOnBtnPopListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	public ConfirmPopup(Context context,String text_tmp,String btn1Txt,String btn2Txt) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(LayoutIds.com_talrotia_btn_popup, null);
		setContentView(contentView);
		setFocusable(true);
		// setOutsideTouchable below relies on this background so that touches outside the popup
		// can close it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		// The width is 70% of LibUiUtils.displayHeight: a value of 1920 gives 1344. The height
		// wraps the content.
		setWidth((int) (LibUiUtils.displayHeight * 0.7));

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


		text=(TransTextView)contentView.findViewById(ViewIds.text);
		btn1=(TransTextView)contentView.findViewById(ViewIds.btn1);
		btn2=(TransTextView)contentView.findViewById(ViewIds.btn2);
		text.setText(text_tmp);
		btn1.setText(btn1Txt);
		btn2.setText(btn2Txt);
		
		btn1.setOnClickListener(buttonClickListener);	
		btn2.setOnClickListener(buttonClickListener);
	}
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			if (id == ViewIds.btn1) {
				if(listener != null) listener.Btn1Click();
			} else if (id == ViewIds.btn2) {
				if(listener != null) listener.Btn2Click();
			}
			// This runs after the callback on every click handled here, so a callback cannot keep
			// the popup open.
			ConfirmPopup.this.dismiss();
		}
	};

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void show(View parent) {
		// A null anchor shows nothing instead of failing.
		if (parent == null) {
			return;
		}
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
