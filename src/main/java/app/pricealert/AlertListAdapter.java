/*
 * Backs both alert lists. It holds its own copy of AlertItem rows and binds each one to a recycled
 * row showing the code, stock name, alert type label and alert value. In edit mode a row shows a
 * delete button that calls AlertManager.deleteAlert with the row position and this adapter's
 * listener. Otherwise the row shows an icon and the alert time, formatted with the two given
 * formats. Names come from nameMap, which starts as AlertManager.nameCache and is replaced by
 * setNameMap.
 */
package app.pricealert;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.alerts.AlertItem;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter; setList replaces its contents, and getmList exposes this same list.
	 */
	private List items = new ArrayList();
	/**
	 * Set only by the first constructor; the edit-mode adapter never formats times, so they stay
	 * null there.
	 */
	SimpleDateFormat timeFormat, dateFormat;
	/**
	 * Stays false unless the second constructor sets it.
	 */
	private boolean editMode = false;

	private AlertEditListener listener;
	/**
	 * Read from the theme attribute com_talrotia_txt01; getColor falls back to -1 when it is
	 * missing.
	 */
	private int textColor;
	Map nameMap;
	HashMap typeNames;

	  /**
     * 删除一个item
     *
     * @param position 要删除的item的位置
     */
    public void deleteItem(int position) {
        // Out-of-range positions are ignored; with 3 rows, positions 3 and -1 leave the list
        // untouched.
        if (position >= 0 && items != null && items.size() > position) {
            items.remove(position);
            notifyDataSetChanged();  // 通知Data改变了
        }
    }

	/**
	 * Monitor variant: no listener, and editMode stays false.
	 */
	public AlertListAdapter(List<AlertItem> alerts, HashMap<String, String> typeNames, SimpleDateFormat timeFormat,
			SimpleDateFormat dateFormat) {
		items.addAll(alerts);
		this.typeNames = typeNames;
		this.timeFormat = timeFormat;
		this.dateFormat = dateFormat;
		nameMap = AlertManager.nameCache;
		// The styled attributes come from the current activity, and the array is recycled once the
		// colour is read.
		TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
		textColor = array.getColor(0, -1);
		array.recycle();
	}


	/**
	 * Edit variant: no time formats, and deletes report through listener.
	 */
	public AlertListAdapter(List<AlertItem> alerts, HashMap<String, String> typeNames2, boolean edit,
			AlertEditListener listener) {
		items.addAll(alerts);
		typeNames = typeNames2;
		editMode = edit;
		this.listener = listener;
		nameMap = AlertManager.nameCache;
		TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
		textColor = array.getColor(0, -1);
		array.recycle();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are removed or re-sorted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row is inflated and its views looked up once; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_price_monitor_field_value, null);
			viewHolder = new ViewHolder();
			viewHolder.hourText = (TransTextView) convertView.findViewById(ViewIds.hour);
			viewHolder.dateText = (TransTextView) convertView.findViewById(ViewIds.date);
			
			viewHolder.codeText = (TransTextView) convertView.findViewById(ViewIds.code);
			viewHolder.nameText = (TransTextView) convertView.findViewById(ViewIds.name);
			viewHolder.typeText = (TransTextView) convertView.findViewById(ViewIds.type);
			viewHolder.alertedValText = (TransTextView) convertView.findViewById(ViewIds.alerted_val);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(ViewIds.delete);
			viewHolder.timeLayout = (LinearLayout) convertView.findViewById(ViewIds.time_ly);
			viewHolder.alertIcon = (ImageView) convertView.findViewById(ViewIds.imageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sizes and padding are reapplied on every bind, for new and recycled rows alike.
		LibUiUtils.reSizeView(viewHolder.deleteButton, 0, 30);
		// The padding is truncated to int; for example, a resize factor of 1.5 with scaleFactor
		// 1.0 gives 7.5, which becomes 7.
		int padding = (int) (LibUiUtils.getResize() * 5 * LibUiUtils.scaleFactor);
		viewHolder.deleteButton.setPadding(padding, padding, padding, padding);
		LibUiUtils.reSizeView(viewHolder.alertIcon, 0, 30);
		if (items != null) {
			if (items.size() > position) {
				final AlertItem item = (AlertItem) items.get(position);
				if (item != null) {
					if (editMode) {
						viewHolder.deleteButton.setVisibility(View.VISIBLE);
						viewHolder.alertIcon.setVisibility(View.INVISIBLE);
						viewHolder.timeLayout.setVisibility(View.GONE);
						
						// The listener captures the item and position at bind time; the position
						// reaches delPasAtPosition after deleteAlert completes.
						viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertManager.deleteAlert(item.getId(), position, getListener(AlertListAdapter.this));
							}
						});
					} else {
						viewHolder.deleteButton.setVisibility(View.GONE);
						viewHolder.alertIcon.setVisibility(View.VISIBLE);
						viewHolder.timeLayout.setVisibility(View.VISIBLE);
						String timeStr = item.getTime();
						// The time string is parsed as epoch milliseconds, and a non-numeric value
						// throws NumberFormatException.
						Date time = new Date(Long.valueOf(timeStr));
						String hour = timeFormat.format(time);
						viewHolder.hourText.setText(hour);
						String date = dateFormat.format(time);
						viewHolder.dateText.setText(date);
					}
					String code = item.getCode();
					String alerted_value = item.getValue();
					// Codes prefixed "SH." or "SZ." use 2 decimals; all others use 3.
					int decimal = 3;
					if (code.startsWith("SH.") || code.startsWith("SZ.")) {
						decimal = 2;
					}
					// For type "38", an empty value shows blank and values parsing to 10000 or
					// more are reformatted. For example, an SH. code worth 25000 is formatted with
					// 2 decimals, while 9999 keeps its original string.
					if(item.getAlerttype().equals("38")){
						if (TextUtils.isEmpty(alerted_value)){
							alerted_value = "";
						}else if(StringUtil.formatKMBToDouble(alerted_value) >= 10000){
							alerted_value = StringUtil.bigNumVolumeFormatEx4Double(StringUtil.formatKMBToDouble(alerted_value), decimal, true,
									10000);
						}
					}
					String alerttype = item.getAlerttype();
					viewHolder.codeText.setText(QuoteUtils.formatCodeByRealCode(code));
					// The name is cleared first so a recycled row never keeps the previous name
					// when nameMap is null.
					viewHolder.nameText.setText("");
					String typeStr = alerttype;
					// The label comes from typeNames when it has the type code; otherwise the raw
					// code is shown.
					if (typeNames != null && typeNames.containsKey(alerttype)) {
						typeStr = (String) typeNames.get(alerttype);
					}
					viewHolder.typeText.setText(typeStr);
					viewHolder.alertedValText.setText(alerted_value);
					if (nameMap != null) {
						viewHolder.nameText.setText(((String) nameMap.get(code)));
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Returns the live list; changing it alters the rows without a redraw until
	 * notifyDataSetChanged.
	 */
	public List<AlertItem> getmList() {
		return items;
	}
	
	class ViewHolder {
		TransTextView hourText, dateText;
		TransTextView codeText;
		TransTextView nameText;
		TransTextView typeText;
		TransTextView alertedValText;
		ImageView deleteButton;
		LinearLayout timeLayout;
		ImageView alertIcon;
	}

	/**
	 * data must be non-null, because addAll rejects null.
	 */
	public void setList(List<AlertItem> data) {
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the map reference and redraws every row with it.
	 */
	public void setNameMap(Map<String, String> nameMap2) {
		nameMap = nameMap2;
		notifyDataSetChanged();
	}

	/**
	 * Static accessor that the delete click handler uses to reach the listener.
	 */
	static AlertEditListener getListener(AlertListAdapter alertListAdapter) {
		return alertListAdapter.listener;
	}
}
