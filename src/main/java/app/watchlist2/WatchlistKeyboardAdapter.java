/*
 * Shows stock search results as rows of a market tag, the formatted code and the name, backed by a
 * Vector of StockInfo. setStockList replaces the backing Vector with a fresh copy and refreshes.
 * getStockList hands out the Vector in use, so changes made through it appear only after the next
 * refresh.
 */
package app.watchlist2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.talrotia.model.StockInfo;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.util.List;
import java.util.Vector;

public class WatchlistKeyboardAdapter extends BaseAdapter
{

	private Vector<StockInfo> stocks = new Vector<StockInfo>();

	@Override
	public int getCount()
	{
		return stocks.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Vector.get throws for a position outside the list, while getView guards that case
		// itself.
		return stocks.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Returns the backing Vector itself, not a copy; setStockList replaces it rather than changing
	 * it.
	 */
	public List<StockInfo> getStockList()
	{
		return stocks;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		KeyboardHolder holder = null;
		if (convertView == null)
		{
			holder = new KeyboardHolder();
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_watchlist_keyboard_listview_item, parent, false);
			holder.rootView = convertView;
			holder.codeTag = (ImageView)convertView.findViewById(ViewIds.code_tag);
			holder.codeText = (TextView)convertView.findViewById(ViewIds.keypad_code);
			holder.nameText = (TextView)convertView.findViewById(ViewIds.keypad_name);
			LibUiUtils.setTextSize(holder.codeText, 12f);
			LibUiUtils.setTextSize(holder.nameText, 14f);
			holder.nameText.setMaxWidth((int)(LibUiUtils.getResize() * 250f * LibUiUtils.scaleFactor));
			holder.addIcon = (ImageView)convertView.findViewById(ViewIds.add_icon);
			holder.addedText = (TransTextView)convertView.findViewById(ViewIds.added_tv);
			LibUiUtils.reSizeView(holder.addIcon, 0, 35);
			LibUiUtils.reSizeView(holder.codeTag,20,0);
			// The product is cut to an int before the multiply by 5, so a factor of 1.8 gives
			// padding 5, not 9.
			int resize = (int)(LibUiUtils.getResize() * LibUiUtils.scaleFactor) * 5;
			convertView.setPadding(resize, resize, resize, resize);
			convertView.setTag(holder);
		}
		else
		{
			holder = (KeyboardHolder)convertView.getTag();
		}
		// A position past the end returns the row unchanged.
		if (stocks.size() <= position)
		{
			return convertView;
		}
		StockInfo info = stocks.get(position);
		if (info != null)
		{
			// Market 1 shows the label_sh drawable and 2 the label_sz drawable. Any other result
			// hides the tag, so a recycled row does not keep an old label.
			int market = LibUiUtils.checkCodevalid(info.getCode());
			switch(market){
				case 1:
					holder.codeTag.setVisibility(View.VISIBLE);
					holder.codeTag.setImageResource(DrawableIds.com_talrotia_label_sh);
					break;
				case 2:
					holder.codeTag.setVisibility(View.VISIBLE);
					holder.codeTag.setImageResource(DrawableIds.com_talrotia_label_sz);
					break;
				default:
					holder.codeTag.setVisibility(View.GONE);
					break;
			}
			holder.codeText.setText(StringUtil.formatCodeByRealCode(info.getCode()));
			holder.nameText.setText(info.getName());
		}
		return convertView;
	}

	/**
	 * The list must be non-null, since addAll on null throws. The old Vector is dropped, so a list
	 * handed out earlier by getStockList no longer backs the adapter.
	 */
	public void setStockList(Vector<StockInfo> list)
	{
		stocks = new Vector<StockInfo>();
		stocks.addAll(list);
		notifyDataSetChanged();
	}

	private class KeyboardHolder
	{
		View rootView;
		ImageView codeTag;
		TextView codeText;
		TextView nameText;
		ImageView addIcon;
		TransTextView addedText;
	}
}
