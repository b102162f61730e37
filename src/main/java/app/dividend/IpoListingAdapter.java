/*
 * Binds upcoming IPO listing records, each a string-keyed map, to read-only rows, and reuses row
 * views through a holder stored as the row's tag. setList replaces the data with a copy and
 * refreshes the list.
 */
package app.dividend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

class IpoListingAdapter extends BaseAdapter {
	private ArrayList items;
	/**
	 * Stores the caller's list directly; only setList copies.
	 */
	public IpoListingAdapter(ArrayList<HashMap<String, Object>> items) {
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_calendar_ipo_listing_item, null);
			ListingHolder listingHolder = new ListingHolder();
			listingHolder.code = (TransTextView)convertView.findViewById(ViewIds.code);
			listingHolder.name = (TransTextView)convertView.findViewById(ViewIds.name);
			listingHolder.industry = (TransTextView)convertView.findViewById(ViewIds.industry);
			listingHolder.appPeriod = (TransTextView)convertView.findViewById(ViewIds.date);
			listingHolder.marketDate = (TransTextView)convertView.findViewById(ViewIds.mktdate);
			listingHolder.price = (TransTextView)convertView.findViewById(ViewIds.price);
			listingHolder.boardLot = (TransTextView)convertView.findViewById(ViewIds.volume);
			listingHolder.admitFee = (TransTextView)convertView.findViewById(ViewIds.admit_fee);
			convertView.setTag(listingHolder);
		}
		ListingHolder holder = (ListingHolder) convertView.getTag();
		Map<String, Object> value = (Map<String, Object>) items.get(position);
		holder.code.setText("" + value.get("code"));
		// The name is chosen by the language setting with no fallback, so a missing name for that
		// language shows as "null".
		holder.name.setText("" + (SettingLibHelper.checkLan(SettingLibHelper.ENG) ? value.get("nameeng") : value.get("namechi")) + "");
		holder.industry.setText(""+value.get("industry"));
		// appperiod and listdate must both be present, because toString on null throws; slashes
		// become dashes.
		holder.appPeriod.setText(value.get("appperiod").toString().replaceAll("/", "-"));
		holder.marketDate.setText(value.get("listdate").toString().replaceAll("/", "-"));
		holder.boardLot.setText(""+ value.get("boardlot"));
		// The price is read from the "offerp" key, while the board-lot field is bound to the
		// volume view.
		holder.price.setText(""+ value.get("offerp"));
		holder.admitFee.setText("" + value.get("admissionfee"));
		return convertView;
	}

	public void setList(ArrayList<HashMap<String,Object>> codeitem) {
		// Copies the input, so later changes to the caller's list do not reach the adapter.
		items = new ArrayList<HashMap<String,Object>>(codeitem);
		notifyDataSetChanged();
	}

	private class ListingHolder {
		TransTextView code, name, industry, appPeriod, marketDate, price, boardLot, admitFee;
	}

}
