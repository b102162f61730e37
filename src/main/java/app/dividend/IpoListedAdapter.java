/*
 * Binds listed IPO records, each a string-keyed map, to list rows, and reuses row views through a
 * holder stored as each row's tag. getView fills the holder from the map at its position and
 * colours the change fields using AppUtil.getCurrentColorArrowInt. The holder also keeps the row's
 * code, so one shared click listener can open a quote screen for it. setList copies the records
 * and builds a parallel codes list that the listener passes to QuoteUtils.InitQuoteData; codes is
 * only assigned in setList.
 */
package app.dividend;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

class IpoListedAdapter extends BaseAdapter {
	private View.OnClickListener clickListener;
	/**
	 * Raw list of Map<String, Object> records. The constructor stores the caller's list as given,
	 * while setList replaces it with a copy.
	 */
	private List items;
	/**
	 * Holds one code per record in items order, each passed through StringUtil.parseToInt. It
	 * stays null until setList runs.
	 */
	private List codes ;
	IpoListedAdapter(List items) {
		this.items = items;
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListedHolder holder = (ListedHolder) v.getTag();
				// A row that has no stored code does nothing when clicked.
				if (!(TextUtils.isEmpty(holder.stockCode))) {
					// The clicked code goes through the same parseToInt conversion setList applies
					// to codes, so it is written the same way as the entries in codes.
					QuoteUtils.InitQuoteData(codes, "" + StringUtil.parseToInt(holder.stockCode));
					AppUtil.startCommonAct(1);
				}
			}
		};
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
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the view; the ListView adds it itself.
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_calendar_ipo_listed_item, parent, false);
			ListedHolder listedHolder = new ListedHolder();
			listedHolder.code = (TransTextView)convertView.findViewById(ViewIds.code);
			listedHolder.name = (TransTextView)convertView.findViewById(ViewIds.name);
			listedHolder.nominal = (TransTextView)convertView.findViewById(ViewIds.nominal);
			listedHolder.mktPrice = (TransTextView)convertView.findViewById(ViewIds.mktprice);
			listedHolder.openPrice = (TransTextView)convertView.findViewById(ViewIds.open_price);
			listedHolder.updown = (TransTextView) convertView.findViewById(ViewIds.updown);
			listedHolder.preChg = (TransTextView) convertView.findViewById(ViewIds.preChg);
			listedHolder.date = (TransTextView)convertView.findViewById(ViewIds.date);
			listedHolder.subRate = (TransTextView)convertView.findViewById(ViewIds.subrate);
			listedHolder.lotSuccess = (TransTextView)convertView.findViewById(ViewIds.lotsuccess);
			listedHolder.arrow = (ImageView) convertView.findViewById(ViewIds.arrow);
			listedHolder.imgArrow = (ImageView) convertView.findViewById(ViewIds.img_arrow);
			// The listener and holder are set only when a view is first inflated, and recycled
			// views keep them.
			convertView.setOnClickListener(clickListener);
			convertView.setTag(listedHolder);
		}
		ListedHolder holder = (ListedHolder) convertView.getTag();

		//resize
		Map<String, Object> value = (Map<String, Object>) items.get(position);
		// These sizes are reapplied on every bind, not only for new views.
		LibUiUtils.reSizeView(holder.arrow, LayoutParams.WRAP_CONTENT, 15);
		LibUiUtils.reSizeView(holder.imgArrow, 13, 13);
		holder.arrow.setVisibility(View.VISIBLE);
		// The "" + concatenation turns a missing code into the text "null", not an empty string.
		holder.stockCode = "" + value.get("code");
		holder.code.setText(holder.stockCode);
		// With English selected, nameeng is shown unless it is empty, in which case namechi is
		// used; otherwise the preference is reversed.
		if(SettingLibHelper.checkLan(SettingLibHelper.ENG))
			holder.name.setText(StringUtil.isEmpty((String)value.get("nameeng")) ? (String)value.get("namechi") : (String)value.get("nameeng"));
		else
			holder.name.setText(StringUtil.isEmpty((String)value.get("namechi"))? (String)value.get("nameeng") : (String)value.get("namechi"));
		holder.nominal.setText("" + value.get("nominal"));
		String offerPrice = "" + value.get("offerprice");
		// An offerprice with no "-" serves as both start and end; "3.20 -
		// 3.80" gives "3.20" and "3.80".
		int dashIndex = offerPrice.indexOf("-");
		String startPriceStr = dashIndex < 0 ? offerPrice.trim() : offerPrice.substring(0,dashIndex).trim();
		String endPriceStr = dashIndex < 0 ? offerPrice.trim() : offerPrice.substring(dashIndex + 1,offerPrice.length()).trim();
		holder.mktPrice.setText(""+value.get("listprice"));
		holder.openPrice.setText(""+ value.get("openlistdate"));
		// listdate must be present, because toString on null throws. Slashes become dashes, so
		// "a/b/c" is shown as "a-b-c".
		holder.date.setText(value.get("listdate").toString().replaceAll("/", "-"));
		holder.subRate.setText(""+ value.get("oversubscribtionrate"));
		holder.lotSuccess.setText(""+value.get("onelotsuccessrate"));
		String preChg = "";
		String preChgText;
		  // The % sign is stripped before formatting. If anything fails, including a missing key,
		  // the text is empty, and preChg keeps whatever was assigned before the failure.
		  try {
			  preChg = value.get("changepct").toString().replace("%", "");
			  preChgText = StringUtil.formatChgPer(preChg,2,true, false);
		  } catch (Exception e) {
			  e.printStackTrace();
			  preChgText = "";
		  }
		String upDown = "";
		try{
			// accchg is handled the same way; on failure upDown stays "".
			String rawUpDown = (value.get("accchg").toString().replace("%",""));
			upDown = StringUtil.formatChgPer(rawUpDown,2,true, false);
		} catch (Exception e){
			e.printStackTrace();
		}
		holder.preChg.setText(preChgText);
		holder.updown.setText(upDown);
		// the arrow colour follows the raw change value, not the formatted text
		Object[] result = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, preChg);
		// Unlike preChg, this lookup uses the formatted text rather than the raw value.
		Object[] result2 = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, upDown);

		// The result array holds the colour at index 0, the arrow drawable at 1 and its visibility
		// at 2. When the result is null, a recycled row keeps the colours set for an earlier item.
		if(result != null){
			holder.nominal.setTextColor((int)result[0]);
			holder.preChg.setTextColor((int)result[0]);
			holder.imgArrow.setImageDrawable((Drawable) result[1]);
			holder.imgArrow.setVisibility((int)result[2]);
		}
		if(result2 != null){
			holder.updown.setTextColor((int)result2[0]);
		}

		return convertView;
	}

	public void setList(List<Map<String, Object>> listItems) {
		// Copies the input, so later changes to the caller's list do not reach the adapter.
		items = new ArrayList<Map<String, Object>>(listItems);
		codes = new ArrayList();
		for(int index = 0; index < items.size(); index++) {
			Map<String, Object> item = (Map<String, Object>) items.get(index);
			// The code is read as a String, and a null code is passed to parseToInt.
			String code = (String) item.get("code");
			codes.add("" + StringUtil.parseToInt(code));
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views and the code of the record bound to it.
	 */
	private class ListedHolder {
		TransTextView code, name, nominal, date, mktPrice, openPrice;
		TransTextView updown,preChg,subRate,lotSuccess;
		String stockCode;
		ImageView arrow, imgArrow;
	}
}
