/*
 * Builds a horizontal row of one icon and one text label from layout attributes, reading the icon,
 * its side and its tint once in the constructor. When the gravity attribute is "right" the text
 * comes first and the icon second; any other value, or none, puts the icon first. A scaled margin
 * sits on the icon's side that faces the text. The setters then forward to the two child views.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.resources3.StyleableAttrs;

public class IconTextView extends LinearLayout {
	private TransTextView textView;
	private ImageView iconView;
	/**
	 * Only the exact string "right" changes the order of the children.
	 */
	private String gravity;
	private Drawable iconDrawable;
	private String  iconTint;

	/**
	 * GONE rather than INVISIBLE, so the hidden icon takes no space.
	 */
	public void setIconVisible (boolean isVisible){
		iconView.setVisibility(isVisible?VISIBLE:GONE);
	}

	public void setImage(Drawable drawable){
		iconDrawable = drawable;
		iconView.setImageDrawable(drawable);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextColor(int colorInt) {
		textView.setTextColor(colorInt);
		invalidate();
	}

	public void setTextSize(float size) {
		textView.setTextSize(size);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The same visibility is also set on the text child.
		textView.setVisibility(visibility);
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconView = new ImageView(context);
		textView = new TransTextView(context, attrs);


		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A gap of 5 multiplied by both scale factors, truncated to an int.
		int padding = (int) (5f * LibUiUtils.getResize()* LibUiUtils.scaleFactor);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TestView);
		// The icon comes from the iconVisible attribute and is null when it is not set.
		iconDrawable = typedArray.getDrawable(StyleableAttrs.TestView_iconVisible);
		gravity = typedArray.getString(StyleableAttrs.TestView_gravity);
		iconTint = typedArray.getString(StyleableAttrs.TestView_icon_tint);
		setOrientation(HORIZONTAL);
		if("right".equals(gravity)) {
			addView(textView);
			// The margin goes on the icon's leading side here and on its trailing side below, so
			// the gap always falls between the icon and the text.
			layoutParams.setMargins(padding, 0, 0, 0);
			iconView.setLayoutParams(layoutParams);
			addView(iconView);
		}else{
			addView(iconView);
			layoutParams.setMargins(0, 0, padding, 0);
			iconView.setLayoutParams(layoutParams);
			addView(textView);
		}
		if(iconDrawable != null){
			iconView.setImageDrawable(iconDrawable);
			LibUiUtils.reSizeView(iconView, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		}
		if(iconTint != null){
			try {
				// parseColor accepts strings such as "#RRGGBB". Any exception here is caught and
				// printed, so construction goes on without a tint.
				int tintInt =Color.parseColor(iconTint);
				iconDrawable.setTint(tintInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Recycled only after every attribute has been read from it.
		typedArray.recycle();
	}
}
