/*
 * Feeds a ListView with one side of a bid/ask depth book, held as a map from Integer level key to
 * SpreadQuote, one adapter per side. Callers set prices through setOriginalPrice, setSpread and
 * setPrvClose, and set the levels through setBidAskMap; getView then builds each row's label,
 * price, volume and count and colours the price against the previous close. Every refresh goes
 * through notifyDataByTime, which throttles notifyDataSetChanged to one call per 500 ms so bursts
 * of quote updates coalesce. The buy side lists keys in order and the sell side in reverse.
 */
package app.chart2;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.LibTransTextView;

import java.util.HashMap;
import java.util.Map;

import app.talrotia.model.SpreadQuote;
import app.talrotia.widget.NumberDisplay;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class BidAskAdapter extends BaseAdapter{
	/**
	 * Keyed by row level from 0; getCount and the reversed sell-side lookup assume the keys run
	 * 0..size-1 with no gaps, otherwise rows come back null and render blank.
	 */
	private Map bidAskMap = new HashMap();
	double originalPrice;
	private int textColor = Color.WHITE;
	private int highlightColor = Color.RED;
	/**
	 * Both spread and originalPrice use -1 to mean unset, which suppresses the derived price in
	 * non-A-share rows.
	 */
	double spread = -1;
	double prvClose = -1;
	private float scale;
	private boolean buySide = true;
	private boolean aShare = false;
	private int selectedIndex = -1;
	int selectedBackground;
	private ListView listView;
	private int textSize = -1;
	
	/**
	 * heightScale is kept as a float so the row height division in getView is fractional; a
	 * textSize of -1 keeps the layout's own size.
	 */
	public BidAskAdapter (boolean isBuySide,int heightScale, ListView listView,int textSize){
		this.buySide = isBuySide;
		scale = heightScale;
		this.listView = listView;
		this.textSize = textSize;
		selectedBackground = Color.rgb(239, 239, 239);
	}
	
	public void clearOtherData() {
		selectedIndex = -1;
		spread =-1;
		originalPrice = -1;
		prvClose = -1; 
	}
	@Override
	public int getCount() {
		return bidAskMap.size();
	}
	@Override
	public Object getItem(int position) {
		return bidAskMap.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_chart_bid_ask_item, parent, false);
			holder = new ViewHolder();
			holder.lineNum = (LibTransTextView) convertView.findViewById(ViewIds.line_num);
			holder.price = (LibTransTextView) convertView.findViewById(ViewIds.price);
			holder.volume = (LibTransTextView) convertView.findViewById(ViewIds.volume);
			holder.number = (LibTransTextView) convertView.findViewById(ViewIds.number);
			if (textSize != -1) {
				holder.lineNum.setTextSize(textSize);
				holder.price.setTextSize(textSize);
				holder.volume.setTextSize(textSize);
				holder.number.setTextSize(textSize);
			} 
			// Setting a listener makes the row clickable, so taps stop at the row and do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sizes every row to an equal share of the list, e.g. a 500 px list with scale 10 gives 50
		// px rows.
		convertView.getLayoutParams().height =(int) (listView.getHeight()/scale);
		if (selectedIndex == position)
			convertView.setBackgroundColor(selectedBackground);
		else
			LibUiUtils.setBackgroundDrawable(convertView, null);
		
		if (aShare) 
			holder.number.setVisibility(View.GONE);
		else holder.number.setVisibility(View.VISIBLE);
		
		SpreadQuote spreadQuote;
		String lineNumText = "", priceText = "", volumeText = "", numberText = "";
		/** 買盤用position當line number,賣盤用bidAskMap.size()-position當line number*/
		if (buySide) {
			spreadQuote = (SpreadQuote) bidAskMap.get(position);
		}else {
			// Sell side reverses the order: with 5 levels, row 0 shows key 4 and is labelled sell
			// 5, matching the label built further down.
			spreadQuote = (SpreadQuote) bidAskMap.get(bidAskMap.size()-position-1);
		}
		if (spreadQuote != null) {
			holder.lineNum.setTextColor(textColor);
			holder.volume.setTextColor(textColor);
			holder.number.setTextColor(textColor);
			if(buySide){
				lineNumText = LibUiUtils.getString(StringIds.com_talrotia_chart_summary_buy)+(position+1);
				if (!aShare) {
					volumeText = spreadQuote.getBidVolume();
					numberText = spreadQuote.getBidNumber();
					// The price is derived as originalPrice minus spread times the level's spread
					// count and rounded to 3 places, e.g. 10.0 - 0.01*3 = 9.97; it stays empty
					// until both inputs are set and the level has a volume.
					if (originalPrice != -1 && spread != -1 && !TextUtils.isEmpty(volumeText)) {
						priceText = StringUtil.formatRoundNumber(originalPrice - spread*spreadQuote.getSpreadNo(),3);
					}
				}else {
					// A-share rows take the price straight from the quote at 2 places and hide the
					// count column.
					volumeText = NumberDisplay.getNumberOfShareDisplay(spreadQuote.getBidVolume());
					priceText = StringUtil.formatRoundNumber(spreadQuote.getBidPrice(),2);
				}
			}else {
				lineNumText = LibUiUtils.getString(StringIds.com_talrotia_chart_summary_sell)+(bidAskMap.size()-position);
				if (!aShare) {
					volumeText = spreadQuote.getAskVolume();
					numberText = spreadQuote.getAskNumber();
					if (originalPrice != -1 && spread != -1 && !TextUtils.isEmpty(volumeText)) {
						priceText = StringUtil.formatRoundNumber(originalPrice + spread*spreadQuote.getSpreadNo(),3);
					}
				}else {
					volumeText = NumberDisplay.getNumberOfShareDisplay(spreadQuote.getAskVolume());
					priceText = StringUtil.formatRoundNumber(spreadQuote.getAskPrice(),2);
				}
				
			}
			
			int color = textColor;
			// An equal price keeps the plain text colour; only strictly higher or lower prices get
			// the up or down colour.
			if (!TextUtils.isEmpty(priceText) && !Double.isNaN(prvClose)) {
				double price = StringUtil.parseDouble(priceText);
				if (price > prvClose)
					color = LibUiUtils.getColorByUpDown(true);
				else if (price < prvClose)
					color = LibUiUtils.getColorByUpDown(false);
			}
			holder.price.setTextColor(color);
		}
		// The texts are written even when the quote is null, so a recycled row is cleared to empty
		// strings rather than showing stale values.
		convertView.setTag(ViewIds.spread_price,priceText);
		holder.lineNum.setText(lineNumText);
		holder.price.setText(priceText);
		holder.volume.setText(volumeText);
		holder.number.setText(numberText);
		return convertView;
	}
    private long lastNotifyTime = 0;
    private long notifyIntervalMs = 500;
    private boolean pendingNotify = false;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler();
	/**
	 * If 500 ms have passed since the last refresh it refreshes now; otherwise it schedules one
	 * refresh for the time left, e.g. last at 1000 and a call at 1200 posts a 300 ms delay.
	 * pendingNotify ensures further calls inside the window add no extra posts.
	 */
	public void notifyDataByTime(){
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastNotifyTime >= notifyIntervalMs) {
            // 距离上次刷新已超过刷新间隔，直接刷新
            notifyDataSetChanged();
            lastNotifyTime = System.currentTimeMillis();
        } else {
            // 距离上次刷新不足刷新间隔，延迟刷新
            if (!pendingNotify) {
                pendingNotify = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingNotify = false;
                        lastNotifyTime = System.currentTimeMillis();
                        notifyDataSetChanged();
                    }
                }, notifyIntervalMs - (System.currentTimeMillis() - lastNotifyTime));
            }
        }
	}
	
	public void setAShare(boolean bool) {
		aShare = bool;
	}
	public void setBidAskMap(Map<Integer, SpreadQuote> bidAskMap) {
		// Copies the caller's map so later changes to it do not alter rows between refreshes.
		this.bidAskMap = new HashMap(bidAskMap);
		notifyDataByTime();
	}
	
	public void setColor(int textColor,int highlightColor){
		this.textColor =textColor;
		this.highlightColor = highlightColor;
	}
	
	public void setOriginalPrice(double price){
		originalPrice = price;
	}
	public void setPrvClose(double price){
		prvClose = price;
		if (listView != null) {
			// Posting to the list runs the refresh on its UI thread; without a list no refresh
			// happens.
			listView.post(new Runnable() {
				@Override
				public void run() {
					notifyDataByTime();
				}
			});
		}
	}
	
	public void setSpread(double sp){
		spread =sp;
	}
	class ViewHolder {
		LibTransTextView lineNum, price, volume,number;
	} 
}
