/*
 * Builds a radio button for a tab bar whose button image switches between a normal and a selected
 * drawable as the checked state changes. Each setState overload builds a pair of drawables and
 * hands them to setStateImageDrawables, which wraps them in a StateListDrawable.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.resources3.DrawableIds;

@Keep
public class TabBarButton extends AppCompatRadioButton {

	/**
	 * Kept so setState can pass it to RadioStateDrawable.
	 */
	Context context;

	public TabBarButton(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Entries are checked in the order added and the first match wins. Checked combinations
	 * therefore resolve to the selected drawable and unchecked ones to the normal drawable before
	 * the empty catch-all highlight entry.
	 */
	private void setStateImageDrawables(Drawable selectedDrawable, Drawable normalDrawable) {
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable highligtDrawable = getResources().getDrawable(DrawableIds.com_talrotia_bottom_bar_highlight);
		stateDrawable.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, normalDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, selectedDrawable);
		stateDrawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, normalDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, selectedDrawable);
		stateDrawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, normalDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_checked }, selectedDrawable);
		stateDrawable.addState(new int[] { -android.R.attr.state_checked }, normalDrawable);
		stateDrawable.addState(new int[] {}, highligtDrawable);

		setButtonDrawable(stateDrawable);
	}

	/**
	 * Builds both images from the same image and tabId. The unchecked one gets the false flag and
	 * normalLine, the checked one the true flag and checkedLine.
	 */
	public void setState(String tabId, int image, int normalLine, int checkedLine) {
		RadioStateDrawable mouseOut = new RadioStateDrawable(context, image, tabId, false, normalLine);
		RadioStateDrawable mouseUp = new RadioStateDrawable(context, image, tabId, true, checkedLine);

		setStateImageDrawables(mouseUp, mouseOut);
	}

	public TabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Takes drawable resource ids directly, loading normalImage for unchecked and selectedImage
	 * for checked; tabId is not read.
	 */
	public void setState(String tabId, int selectedImage, int normalImage){
		Resources res = getResources();
		Drawable drawable1 = res.getDrawable(normalImage);
		Drawable drawable2 = res.getDrawable(selectedImage);
		setStateImageDrawables(drawable2,drawable1);
	}


}
