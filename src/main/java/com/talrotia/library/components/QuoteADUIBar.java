/*
 * Shows up, down, unchanged and no-trv counts as four coloured text bars whose widths follow the
 * counts, and opens a detail dialog on tap. The constructor inflates the bar layout, picks theme
 * colours by the up-down colour setting and wires the click. update stores the TradeCountBucket
 * that both the bars and the dialog read, and refreshes an open dialog. The dialog is built lazily
 * on the first tap and dropped on detach.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.SettingLibHelper;

import app.talrotia.model.TradeCountBucket;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class QuoteADUIBar extends LinearLayout{
	
	private TransTextView upBar,downBar,noChgBar,noTrvBar;
	private TradeCountBucket adData;
	private String code;

	public QuoteADUIBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		int p = (int) (3 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
		setPadding(p, p, p, p);
		
		View adBar = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_adui_bar_layout, null);
		addView(adBar, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		upBar = (TransTextView) adBar.findViewById(ViewIds.up_bar);
		downBar = (TransTextView) adBar.findViewById(ViewIds.down_bar);
		noChgBar = (TransTextView) adBar.findViewById(ViewIds.nochg_bar);
		noTrvBar = (TransTextView) adBar.findViewById(ViewIds.no_trv_bar);	
		LibUiUtils.reSizeView(upBar,0,18);
		LibUiUtils.reSizeView(downBar,0,18);
		LibUiUtils.reSizeView(noChgBar,0,18);
		LibUiUtils.reSizeView(noTrvBar,0,18);
		TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] {
				AttrIds.com_talrotia_up_txt,
				AttrIds.com_talrotia_unchange_txt,
				AttrIds.com_talrotia_down_txt,
				AttrIds.com_talrotia_notrv_txt});
		int up=-1,down=-1,noChg=-1,noTrv=-1;
		// When the setting is RED_UP the up and down bars swap attribute slots, taking indexes 2
		// and 0; the unchanged and no-trv colours are the same in both modes.
		if(SettingLibHelper.upDownColor == SettingLibHelper.RED_UP){
			up = a.getColor(2,-1);
			noChg = a.getColor(1, -1);
			down = a.getColor(0, -1);
			noTrv = a.getColor(3, -1);
		}else{
			up = a.getColor(0, -1);
			noChg = a.getColor(1, -1);
			down = a.getColor(2, -1);
			noTrv = a.getColor(3, -1);
		}
		a.recycle();
		
		upBar.setBackgroundColor(up);
		downBar.setBackgroundColor(down);
		noChgBar.setBackgroundColor(noChg);
		noTrvBar.setBackgroundColor(noTrv);
		adBar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Built on the first tap and reused; nothing is shown until update has supplied
				// data.
				if(popupDialog == null){
					popupDialog = new UpDownRatioDialog(LibUiUtils.currentActivity);
				}
				if(adData!=null){
					popupDialog.setData(adData);
					popupDialog.show();
				}
				
			}
		});
	}
	
	private UpDownRatioDialog popupDialog;
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismisses a visible dialog and drops the reference, so a fresh one is built after
		// reattaching.
		if(popupDialog!=null){
			if(popupDialog.isShowing())
				popupDialog.dismiss();
			popupDialog = null;
		}
	}

	public void setCode(String code) {
		// Hides the bar when switching to a different non-null code; the same code or null leaves
		// visibility as it is.
		if(code!=null&&!code.equals(this.code)) setVisibility(View.GONE);
		this.code = code;
	}
	
	public void update(TradeCountBucket data) {
		// Null data is ignored and the last counts stay. Each bar shows its count and takes it as
		// its layout weight, so widths are proportional: counts 30 and 10 give the up bar three
		// times the down bar's share.
		if(data==null)return;
		adData = data;
		upBar.setText(adData.getUp().toString());
		downBar.setText(adData.getDown().toString());
		noChgBar.setText(adData.getNo().toString());
		noTrvBar.setText(adData.getNoTrv().toString());
		((LinearLayout.LayoutParams)upBar.getLayoutParams()).weight=adData.getUp();
		((LinearLayout.LayoutParams)downBar.getLayoutParams()).weight=adData.getDown();
		((LinearLayout.LayoutParams)noChgBar.getLayoutParams()).weight=adData.getNo();
		((LinearLayout.LayoutParams)noTrvBar.getLayoutParams()).weight=adData.getNoTrv();
		// An open dialog is refreshed in place; a closed one receives the data on its next tap.
		if(popupDialog!=null&&popupDialog.isShowing()){
			popupDialog.setData(adData);
		}
	}
}
