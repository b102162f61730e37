/*
 * Shows a trade list newest first. setList copies the trades, and getView reads them from the end
 * of the list. The flag, volume, type and turnover are coloured by the bid/ask flag, the price by
 * comparison with prvClose, and large trades get a visible block marker. The text and stripe
 * colours are read from the theme once, in the constructor, while the up and down colours are read
 * again on every bind. setPrvClose triggers no refresh, so a new close only shows when rows are
 * next bound.
 */
package app.watchlist2;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.talrotia.model.Trade;
import app.talrotia.widget.NumberDisplay;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;

public class TradeListAdapter extends BaseAdapter{
	/**
	 * Replaced by a copy in setList, so later changes to the caller's list do not reach this
	 * adapter until setList is called again.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	/**
	 * Forced onto every newly inflated row, overriding the height from the layout.
	 */
	private int rowHeight;
	private int textColor ;
	private int upColor;
	private int downColor;
	private int stripeColor;
	/**
	 * When true, prices are rounded to 2 decimals; otherwise to 3.
	 */
	private boolean useTwoDecimals;
	
	
	/**
	 * Starts at 0.0 until setPrvClose runs; a NaN value turns off price colouring against the
	 * close.
	 */
	private double prvClose;
	
	public TradeListAdapter(LayoutInflater inflater,int rowHeight,boolean useTwoDecimals){
		this.inflater = inflater;
		this.rowHeight = rowHeight;
		this.useTwoDecimals = useTwoDecimals;
			// The theme is asked for two attributes: index 0 gives the default text colour (white
			// if unset) and index 1 the stripe colour (black if unset).
			int[] attrs={AttrIds.com_talrotia_txt01 ,AttrIds.com_talrotia_list_bg};
			TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(attrs);
			textColor = a.getColor(0, 0xFFFFFFFF);
			stripeColor= a.getColor(1, 0xFF000000);
			a.recycle();
	}

	@Override
	public int getCount() {
		if(items==null)
			return 0;
		else
			return items.size();
	}

	@Override
	public Object getItem(int position) {
		// The position indexes the list in stored order, oldest first, while getView shows row 0
		// as the newest trade.
		if(items!=null&&items.size()>position){
			return items.get(position);
		}
		else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TradeRowHolder holder;
		View item_view = convertView;
		if(convertView==null){
			holder = new TradeRowHolder();
			item_view = (View)inflater.inflate(LayoutIds.com_talrotia_quote_trans_dets_list_item, parent, false);
			// The layout params exist because the row was inflated against parent; the height is
			// changed and set back on the view.
			ViewGroup.LayoutParams p = item_view.getLayoutParams();
			p.height = rowHeight;
			item_view.setLayoutParams(p);
			holder.time = (TransTextView)item_view.findViewById(ViewIds.time);
			holder.flag = (TransTextView)item_view.findViewById(ViewIds.flag);
			holder.volume= (TransTextView)item_view.findViewById(ViewIds.volume);
			holder.price= (TransTextView)item_view.findViewById(ViewIds.price);
			holder.turnover= (TransTextView)item_view.findViewById(ViewIds.turnover);
			holder.type= (TransTextView)item_view.findViewById(ViewIds.type);
			holder.block = item_view.findViewById(ViewIds.block);
			
			item_view.setTag(holder);
		}
		else{
			holder = (TradeRowHolder)convertView.getTag();
		}
		// The up and down colours are read on every bind, so a change to the colour setting
		// appears at the next refresh.
		upColor = LibUiUtils.getColorByUpDown(false);
		downColor = LibUiUtils.getColorByUpDown(true);
		Trade trade = null;
		// the newest trade is at the end of the list but shown in the first row
		if(items!=null){
			// With 10 trades, position 0 reads index 9 and position 9 reads index 0.
			trade = (Trade)items.get(items.size()-1-position);
		}
		int color = textColor;
		if(trade!=null){
			String time = trade.getTime();
			// A time exactly 10 characters long is cut to its first 8 characters; other lengths
			// are shown as they are.
			if(!TextUtils.isEmpty(time)&&time.length()==10){
				time = time.substring(0,8);
			}
			holder.time.setText(time);
			// An empty flag is shown as "-".
			holder.flag.setText(TextUtils.isEmpty(trade.getBidAskFlag())?"-":trade.getBidAskFlag());
			holder.type.setText(trade.getTransType());
			if(trade.getVolume()!=null&&!trade.getVolume().equals("")){
				holder.volume.setText(NumberDisplay.getNumberOfShareDisplay(trade.getVolume()));
			}
			if(trade.getPrice()!=null){
				holder.price.setText(StringUtil.formatRoundNumber(trade.getPrice(), useTwoDecimals?2:3));
			}
			
			// "A" takes the down colour, "B" the up colour, and any other flag keeps the default
			// text colour.
			if("A".equals(trade.getBidAskFlag())){
				color = downColor;
			}
			else if ("B".equals(trade.getBidAskFlag())){
				color = upColor;
			}
			holder.flag.setTextColor(color);
			holder.volume.setTextColor(color);
			holder.type.setTextColor(color);
			
			// Turnover is price times volume, or 0 when the price is missing. For example, 12.5 ×
			// 100000 = 1250000 makes the block visible.
			double turnOver = trade.getPrice()!=null?trade.getPrice()*trade.getVolume():0;
			// mark trades with a turnover of at least one million
			if(turnOver>=1000000){
				holder.block.setVisibility(View.VISIBLE);
			}
			else{
				holder.block.setVisibility(View.INVISIBLE);
			}
			
			holder.turnover.setTextColor(color);
			holder.turnover.setText(StringUtil.formatNumberToStringWithSuffix(turnOver, 2, false));
		
			// Price is coloured against the previous close, not by the bid/ask flag. It stays
			// neutral when the two are equal, the close is NaN or the price is missing.
			if(trade.getPrice()==null||Double.isNaN(prvClose)||prvClose==trade.getPrice()){
				color = textColor;
			}
			else{
				color = LibUiUtils.getColorByUpDown(trade.getPrice()>prvClose);
			}
			holder.price.setTextColor(color);
			
			// The arrival animation only runs for the top row, and only when the trade is marked
			// as the latest.
			if(position==0&&trade.isLasted()){
				LibUiUtils.startAniFIFO(item_view, trade.getBidAskFlag(), trade);
			}
		}
		else{
			// With no trade, the text fields are blanked so a recycled row does not show another
			// trade's values.
			holder.time.setText("");
			holder.flag.setText("");
			holder.volume.setText("");
			holder.price.setText("");
			holder.turnover.setText("");
		}
		// alternate the background in blocks of five rows
		if(position/5 %2 ==0){
			item_view.setBackgroundColor(stripeColor);
		}
		else{
			LibUiUtils.setBackgroundDrawable(item_view, null);
		}
		return item_view;
	}

	/**
	 * Copies the list and notifies, so all rows rebind in reverse order against the new trades.
	 */
	public void setList(List<Trade> items){
		this.items = new ArrayList(items);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only stores the value; price colours change when rows are next bound, for example after
	 * setList.
	 */
	public void setPrvClose(double prvClose){
		this.prvClose = prvClose;
	}
	
	/**
	 * Caches one trade row's views; block is the marker shown for trades with a turnover of at
	 * least one million.
	 */
	class TradeRowHolder{
		TransTextView time;
		TransTextView flag;
		TransTextView volume;
		TransTextView price;
		TransTextView turnover;
		TransTextView type;
		View block;
	}

}
