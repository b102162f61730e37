/*
 * Supplies the rows of a CustomSpinner from a string array. getView inflates a row only when no
 * recycled view is given, caches its text and tick views in a ViewHolder stored as the view tag,
 * and scales the row height and tick size. It then paints the background and tick by comparing the
 * row with selectedPosition from the base adapter. getItem returns "" for positions past the end
 * of the array.
 */
package com.talrotia.library.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TransTextView;

/**
 * Spinner adapter that marks the selected entry with a tick
 */
public class CustomSpinnerTwoAdapter extends CustomSpinner.BaseSpinnerAdapter {
	/**
	 * Fixed background colours for unselected and selected rows, assigned in the constructor.
	 */
	private int normalColor;
	private int highlightColor;
	private String[] items;

	@Keep
	public CustomSpinnerTwoAdapter(Context context, String[] strArray) {
		this.items = strArray;
		LibUiUtils.currentActivity.obtainStyledAttributes(new int[] { AttrIds.com_talrotia_pulldown_txt });
		normalColor = Color.rgb(29, 34, 40);
		highlightColor = Color.rgb(31, 38, 48);
	}
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_custom_spinner_textview, parent, false);
			holder = new ViewHolder();
			holder.setTextView((TransTextView) convertView.findViewById(ViewIds.text_view));
			holder.setTickView((ImageView) convertView.findViewById(ViewIds.tick));
			// The row height is 40 times getResize times scaleFactor; for example, 1.5 and 1.0
			// give 60 px.
			convertView.getLayoutParams().height = (int) (LibUiUtils.getResize() * 40.0F * LibUiUtils.scaleFactor);
			LibUiUtils.reSizeView(holder.getTickView(), 15, 15);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the colour and visibility, because a recycled row keeps whatever state
		// its last position gave it.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(highlightColor);
			holder.getTickView().setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(normalColor);
			holder.getTickView().setVisibility(View.GONE);
		}

		if (null != items && items.length > 0) {
			holder.getTextView().setText(items[position]);

		}

		return convertView;
	}

	@Override
	public String getItem(int position) {
		// Positions at or beyond the array length return an empty string instead of throwing;
		// negative positions are not checked.
		if (items.length <= position) {
			return "";
		} else {
			return items[position];
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private TransTextView textView;
		private ImageView tickView;

		public TransTextView getTextView() {
			return textView;
		}

		public void setTextView(TransTextView textView) {
			this.textView = textView;
		}

		public ImageView getTickView() {
			return tickView;
		}

		public void setTickView(ImageView tickView) {
			this.tickView = tickView;
		}
	}
}
