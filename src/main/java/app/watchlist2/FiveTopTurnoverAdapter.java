/*
 * Feeds a fixed five-row list where each row shows a change figure and one or two turnover
 * amounts. Each amount is drawn both as comma-grouped text and as a horizontal bar. Callers pass
 * rows and a reference value to setFiveTopTurnoverData, which derives the bar scale from the
 * shorter screen side, pads the list to five entries and triggers a redraw. getView then reads
 * each row and sizes its bars through toBarWidth. Until that first call the scale is zero, so
 * getView leaves row contents as inflated.
 */
package app.watchlist2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;

public class FiveTopTurnoverAdapter extends BaseAdapter {
	/**
	 * Decides whether the second amount column is bound and filled, and picks three rather than
	 * two decimals for the change figure.
	 */
	private boolean showNonAms;
	/**
	 * Shared empty row used as padding; its length of zero makes getView blank the row.
	 */
	String[] buff;
	List buff2;
	private double turnoverScale;
	
	public FiveTopTurnoverAdapter() {
		showNonAms = true;
		buff = new String[0];
		buff2 = new ArrayList();
	}

	/**
	 * Number of real rows from the last data call, counted before padding.
	 */
	int dataCount;

	@Override
	public int getCount() {
		// Fixed at five; rows beyond the fifth are never shown, and padding gives getItem and
		// getView five entries.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return buff2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TurnoverHolder turnoverHolder;
		String[] data;
		if(convertView == null) {
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(app.resources3.LayoutIds.com_talrotia_quote_transactions_listitem, parent, false);
			// The cast relies on the parent being a list view, since inflating with a parent gives
			// the view that parent's layout params type.
			android.widget.AbsListView.LayoutParams layoutparams = (android.widget.AbsListView.LayoutParams)convertView.getLayoutParams();
			layoutparams.height = (int)(28F * LibUiUtils.scaleFactor * LibUiUtils.getResize());
			convertView.setLayoutParams(layoutparams);
			convertView.requestLayout();
			turnoverHolder = new TurnoverHolder();
			turnoverHolder.remarkChangeView = (TransTextView)convertView.findViewById(app.resources3.ViewIds.remark_change);
			turnoverHolder.amsColorView = (TransTextView)convertView.findViewById(app.resources3.ViewIds.ams_color);
			turnoverHolder.amsView = (TransTextView)convertView.findViewById(app.resources3.ViewIds.AMS);
			// These two fields stay null unless the flag was set when the row was created.
			if(showNonAms) {
				turnoverHolder.nonAmsColorView = (TransTextView)convertView.findViewById(app.resources3.ViewIds.nonams_color);
				turnoverHolder.nonAmsView = (TransTextView)convertView.findViewById(app.resources3.ViewIds.Non_AMS);
			}
			convertView.setTag(turnoverHolder);
		} 
		else {
			turnoverHolder = (TurnoverHolder)convertView.getTag();
		}
		if(turnoverScale != 0.0D) {
			data = (String[])buff2.get(position);
			// Padding rows and any row shorter than four fields blank their text and collapse the
			// bars, so a recycled view keeps nothing from an earlier row.
			if(data.length < 4) {
				turnoverHolder.remarkChangeView.setText("");
				turnoverHolder.amsView.setText("");
				turnoverHolder.amsColorView.setWidth(0, 0);
				if(showNonAms) {
					turnoverHolder.nonAmsView.setText("");
					turnoverHolder.nonAmsColorView.setWidth(0, 0);
				}
			}
			else {
				turnoverHolder.remarkChangeView.setText(StringUtil.formatRoundNumber(data[1], showNonAms ? 3 : 2));
				turnoverHolder.amsView.setText(data[2] != null ? StringUtil.bigNumFormatByComma(Long.valueOf(Long.parseLong(data[2]))) : "");
				// Bar length is the amount times the scale: with a 1080-pixel side and a reference
				// of 1000 the scale is 0.53325, so an amount of 500 gives 266 pixels.
				int amsBar = toBarWidth(StringUtil.parseDouble(data[2], 0.0D) * turnoverScale);
				turnoverHolder.amsColorView.setWidth(amsBar, -1);
				LibUiUtils.reSizeView(turnoverHolder.amsColorView, 0, 17);
				if(showNonAms) {
					turnoverHolder.nonAmsView.setText(data[3] != null ? StringUtil.bigNumFormatByComma(Long.valueOf(Long.parseLong(data[3]))) : "");
					int nonAmsBar = toBarWidth(StringUtil.parseDouble(data[3], 0.0D) * turnoverScale);
					turnoverHolder.nonAmsColorView.setWidth(nonAmsBar, -1);
					LibUiUtils.reSizeView(turnoverHolder.nonAmsColorView, 0, 17);
				}
			}
		} 
		return convertView;
	}
	
	// very small positive bars are widened to 1/200 of the shorter screen side
	private int toBarWidth(double rawWidth) {
		// With a 1080-pixel side, a raw width of 3 gives 1080 / 3 = 360 > 200, so the bar becomes
		// 5 pixels; zero and negative widths are truncated unchanged.
		if(rawWidth > 0.0D && (double)minScreenDimension() / rawWidth > 200D) {
			return minScreenDimension() / 200;
		}
		else {
			return (int)rawWidth;
		}
	}

	private int minScreenDimension() {
		int height = LibUiUtils.displayHeight;
		int width = LibUiUtils.displayWidth;
		return height >= width ? LibUiUtils.displayWidth : LibUiUtils.displayHeight;
	}
	
	public void setFiveTopTurnoverData(List<String[]> list, double d) {
		// An amount equal to d yields a bar 0.49375 of the shorter screen side, and other amounts
		// scale linearly from that.
		turnoverScale = (minScreenDimension() * 0.49375D) / d;
		buff2.clear();
		buff2.addAll(list);
		dataCount = buff2.size();
		// pad with empty rows so there are always five entries
		if(dataCount < 5) {
		    for(int i = 0; i < 5 - dataCount; i++) {
				buff2.add(buff);
		    }
		}
		notifyDataSetChanged();
	}

	class TurnoverHolder {
		TransTextView remarkChangeView;
		TransTextView amsColorView;
		TransTextView nonAmsColorView;
		TransTextView amsView;
		TransTextView nonAmsView;
	}
}
