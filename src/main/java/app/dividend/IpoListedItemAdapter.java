/*
 * Shows the same listed-IPO row layout as the map-based adapter, but binds it from IpoItem
 * objects. Each bind copies the item's getter values into a holder kept as the view's tag and
 * colours the change fields by their sign. The codes list comes from the caller and is kept by
 * reference. On click it is passed with the row's unformatted code to QuoteUtils.InitQuoteData.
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
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

class IpoListedItemAdapter extends BaseAdapter {
	private ArrayList items;
	private View.OnClickListener clickListener;
	private List codes;

	/**
	 * Both lists are stored by reference, not copied, so changes the caller makes to them show up
	 * here.
	 */
	public IpoListedItemAdapter(ArrayList<IpoItem> items, List<String> codes) {
		this.items = items;
		this.codes = codes;
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListedItemHolder holder = (ListedItemHolder) v.getTag();
				if (!(TextUtils.isEmpty(holder.stockCode))) {
					// The outer field is read when the click happens, and the code is passed as
					// stored, without parseToInt.
					QuoteUtils.InitQuoteData(IpoListedItemAdapter.this.codes, holder.stockCode);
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
			// With a null root, the item layout's own root layout params are not applied, and the
			// list supplies default params.
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_calendar_ipo_listed_item, null);
			ListedItemHolder listedItemHolder = new ListedItemHolder();
			listedItemHolder.code = (TransTextView)convertView.findViewById(ViewIds.code);
			listedItemHolder.name = (TransTextView)convertView.findViewById(ViewIds.name);
			listedItemHolder.nominal = (TransTextView)convertView.findViewById(ViewIds.nominal);
			listedItemHolder.mktPrice = (TransTextView)convertView.findViewById(ViewIds.mktprice);
			listedItemHolder.openPrice = (TransTextView)convertView.findViewById(ViewIds.open_price);
			listedItemHolder.updown = (TransTextView) convertView.findViewById(ViewIds.updown);
			listedItemHolder.preChg = (TransTextView) convertView.findViewById(ViewIds.preChg);
			listedItemHolder.date = (TransTextView)convertView.findViewById(ViewIds.date);
			listedItemHolder.subRate = (TransTextView)convertView.findViewById(ViewIds.subrate);
			listedItemHolder.lotSuccess = (TransTextView)convertView.findViewById(ViewIds.lotsuccess);
			listedItemHolder.arrow = (ImageView) convertView.findViewById(ViewIds.arrow);
			listedItemHolder.imgArrow = (ImageView) convertView.findViewById(ViewIds.img_arrow);
			convertView.setOnClickListener(clickListener);
			convertView.setTag(listedItemHolder);
		}
		ListedItemHolder holder = (ListedItemHolder) convertView.getTag();
		IpoItem item = (IpoItem) items.get(position);
		// A null item is skipped, so a recycled row keeps the content of whatever item it last
		// showed.
		if (item != null) {
			LibUiUtils.reSizeView(holder.arrow, LayoutParams.WRAP_CONTENT, 15);
			LibUiUtils.reSizeView(holder.imgArrow, 13, 13);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.stockCode = item.getCode();
			// The displayed code is formatted to 5 characters, while stockCode keeps the raw value
			// used on click.
			holder.code.setText(StringUtil.formatCode(item.getCode(), 5));
			holder.name.setText(item.getName());
			holder.nominal.setText(item.getNominal());
			holder.mktPrice.setText(item.getListprice());
			holder.openPrice.setText(item.getOpenPrice());
			// getDate must not return null here, because replaceAll is called on it.
			holder.date.setText(item.getDate().replaceAll("/", "-"));
			holder.preChg.setText(item.getPreChg());
			holder.updown.setText(item.getUpdown());
			holder.subRate.setText(item.getSubRate());
			holder.lotSuccess.setText(item.getLotSuc());
			// The "" + prefix turns a null change value into the text "null" before the colour
			// lookup.
			Object[] result = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, "" + item.getPreChg());
			Object[] result2 = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, "" + item.getUpdown());
			if(result != null){
				holder.nominal.setTextColor((int)result[0]);
				holder.preChg.setTextColor((int)result[0]);
				holder.imgArrow.setImageDrawable((Drawable) result[1]);
				holder.imgArrow.setVisibility((int)result[2]);
			}
			if(result2 != null){
				holder.updown.setTextColor((int)result2[0]);
			}
		}
		return convertView;
	}

	public void setList(ArrayList<IpoItem> codeitem) {
		// Replaces the list by reference; later changes the caller makes to it reach the adapter.
		items = codeitem;
		notifyDataSetChanged();
	}

	private class ListedItemHolder {
		TransTextView code, name, nominal, date, mktPrice, openPrice;
		TransTextView updown,preChg,subRate,lotSuccess;
		String stockCode;
		ImageView arrow,imgArrow;
	}
}
