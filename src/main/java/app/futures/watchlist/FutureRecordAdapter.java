/*
 * Shows a futures contract's interval records as a list whose first two rows are fixed headers,
 * the previous-day quote at row 0 and today's quote at row 1, followed by the record rows. The
 * owner calls setDigit and setList; setList replaces the records and both quotes and then triggers
 * a redraw. getView binds each row through a cached ViewHolder and uses applyChangeColor to colour
 * the change, premium and arrow. Each record is a six-element String array: time, nominal,
 * premium, high, low and volume.
 */
package app.futures.watchlist;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.List;

public class FutureRecordAdapter extends BaseAdapter{
	/**
	 * Owned by the adapter: setList copies the caller's rows in, so later changes to the caller's
	 * list are not seen until setList is called again.
	 */
	private List records=new ArrayList();
	private FutureQuote todayQuote;
	private FutureQuote preDayQuote;
	private String highKey;
	private String lowKey;
	/**
	 * Decimal places used to format the change computed for each record row.
	 */
	private int digit;
	
	private int textColor;
	private int highestColor;
	private int lowestColor;
	private int activeDayBgColor, activeNightBgColor, monthTextColor;

	public FutureRecordAdapter(){
		super();
		

		// The order of these attributes fixes the indexes 0 to 5 read below, so adding or
		// reordering attributes must keep both in step.
		final int[] attrs = new int[] { 
				AttrIds.com_talrotia_futures_active_day_bg, AttrIds.com_talrotia_futures_active_night_bg, AttrIds.com_talrotia_futures_mth_txt, AttrIds.com_talrotia_txt01,
			AttrIds.com_talrotia_future_record_highest, AttrIds.com_talrotia_future_record_lowest };

			// Theme colours are resolved once, from the current activity, and fall back to black
			// when an attribute is absent.
			TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(attrs);
			activeDayBgColor 	= a.getColor   ( 0, Color.BLACK );
			activeNightBgColor  = a.getColor   ( 1, Color.BLACK );
			monthTextColor 	    = a.getColor   ( 2, Color.BLACK );
			textColor 	        = a.getColor   ( 3, Color.BLACK );
			highestColor 	    = a.getColor   ( 4, Color.BLACK );
			lowestColor 	    = a.getColor   ( 5, Color.BLACK );
			// Releases the TypedArray after the colours are copied out; it must not be read after
			// this call.
			a.recycle();

	}

	@Override
	public int getCount() {
		if(records!=null){
			// Adds two for the header rows, so an empty record list still shows both quote
			// headers.
			return records.size()+2;
		}
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Header row indexes; any other position is a record row.
	 */
	private final int todayPosition=1,preDayPosition=0;
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
 		// Inflates and looks up the child views only for a fresh row and reuses the holder stored
 		// in the tag for recycled rows.
 		if(convertView==null){
			LayoutInflater mInflater=LayoutInflater.from(LibUiUtils.currentActivity);
			convertView=mInflater.inflate(LayoutIds.com_talrotia_future_record_list_item, parent,false);
			holder=new ViewHolder();
			holder.time=(TransTextView) convertView.findViewById(ViewIds.time);
			holder.last=(TransTextView) convertView.findViewById(ViewIds.last);
			holder.prem=(TransTextView) convertView.findViewById(ViewIds.prem);
			holder.high=(TransTextView) convertView.findViewById(ViewIds.high);
			holder.low=(TransTextView) convertView.findViewById(ViewIds.low);
			holder.vol=(TransTextView) convertView.findViewById(ViewIds.vol);
			holder.chg=(TransTextView) convertView.findViewById(ViewIds.chg);
			holder.arrow = (ImageView) convertView.findViewById(ViewIds.arrow);
			holder.timeBg= convertView.findViewById(ViewIds.time_bg);

			LibUiUtils.reSizeView(holder.arrow, 10, 10);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//2 header
		if(position==todayPosition || position==preDayPosition){
			FutureQuote quote;
			if(position==todayPosition){
				quote=todayQuote;
			}else{
				quote=preDayQuote;
			}
			// A missing quote is replaced by an empty FutureQuote, so the header still renders
			// with whatever its getters return.
			if(quote==null){
				quote=new FutureQuote();
			}
			if(position==todayPosition){
				holder.time.setText(LibUiUtils.getString(StringIds.com_talrotia_future_today));
				holder.timeBg.setBackgroundColor(activeDayBgColor);
			}else{
				holder.time.setText(LibUiUtils.getString(StringIds.com_talrotia_future_pre_day));
				holder.timeBg.setBackgroundColor(activeNightBgColor);
			}

			holder.time.setTextColor(monthTextColor);
			holder.last.setText(quote.getNominal());
			holder.prem.setText(quote.getPrem());
			holder.chg.setText(quote.getChg());
			holder.high.setText(quote.getHigh());
			holder.low.setText(quote.getLow());
			holder.vol.setText(quote.getVol());
			applyChangeColor(holder, quote.getChg(), quote.getPrem());
			
		}else{
			// records are listed in reverse order below the two header rows
			int index=records.size()-position+1;
			String[] record=null;
			if(records!=null&&records.size()>index){
				record=(String[]) records.get(index);
			}
			if(record!=null){
				String timeStr =  record[0];
				holder.time.setText(timeStr);
				holder.timeBg.setBackgroundColor(Color.TRANSPARENT);
				holder.time.setTextColor(textColor);
				holder.last.setText(record[1]);
				holder.prem.setText(record[2]);
				holder.high.setText(record[3]);
				holder.low.setText(record[4]);
				holder.vol.setText(record[5]);
				
				String chgStr = null;
				// The change is the record's nominal price minus today's close, for example 25010
				// - 25000 = 10.0. It stays null when today's quote or either value is missing.
				if(todayQuote!=null&&!TextUtils.isEmpty(record[1])&&!TextUtils.isEmpty(todayQuote.getClose())){
					chgStr = (StringUtil.parseDouble(record[1]) - StringUtil.parseDouble(todayQuote.getClose())) + "";
				}
				holder.chg.setText(StringUtil.formatRoundNumber(chgStr, digit, true));
				applyChangeColor(holder, chgStr, record[2]);
				// A high equal to highKey gets the highest colour when the up colour is red, and
				// the lowest colour otherwise. The low column below uses the mirror rule.
				if(!TextUtils.isEmpty(highKey)&& highKey.equals(record[3])){
					if(SettingLibHelper.upDownColor==SettingLibHelper.RED_UP){
						holder.high.setTextColor(highestColor);
					}else{
						holder.high.setTextColor(lowestColor);
					}
				}else{
					// Resetting to the normal colour is required because recycled rows may still
					// carry a highlight from an earlier binding.
					holder.high.setTextColor(textColor);
				}
				if(!TextUtils.isEmpty(lowKey)&&lowKey.equals(record[4])){
					if(SettingLibHelper.upDownColor==SettingLibHelper.RED_UP){
						holder.low.setTextColor(lowestColor);
					}else{
						holder.low.setTextColor(highestColor);
					}
				}else{
					holder.low.setTextColor(textColor);
				}
			}
			
		}
		return convertView;
	}


	private class ViewHolder {
		TransTextView time;
		TransTextView last;
		TransTextView prem;
		TransTextView high;
		TransTextView low;
		TransTextView vol;
		TransTextView chg;
		ImageView arrow;
		View timeBg;

	}
	
	public void setDigit(int digit){
		this.digit = digit;
	}
	
	/**
	 * Replaces all records and both header quotes in one step, then notifies the list so getCount
	 * and getView see the new data.
	 */
	public void setList(List<String[]> list, FutureQuote today, FutureQuote preDay){
		records.clear();
		records.addAll(list);
		this.todayQuote = today;
		this.preDayQuote = preDay;
		notifyDataSetChanged();		
	}
	/**
	 * Takes the text colour, arrow drawable and arrow visibility from the change value, in the
	 * order the casts expect. The premium is coloured by its sign on its own: up colour above
	 * zero, down colour below zero, and the plain text colour when it is zero or empty.
	 */
	private void applyChangeColor(ViewHolder holder, String chg, String prem) {
		Object[] data = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, chg);
		holder.last.setTextColor((Integer) data[0]);
		holder.chg.setTextColor((Integer) data[0]);
		holder.arrow.setImageDrawable((Drawable) data[1]);
		holder.arrow.setVisibility((Integer) data[2]);
		if(TextUtils.isEmpty(prem)){
			holder.prem.setTextColor(textColor);
		}else{
			if(StringUtil.parseDouble(prem) > 0){
				holder.prem.setTextColor(AppUtil.getColorByUpDown(true));
			}else if(StringUtil.parseDouble(prem) < 0){
				holder.prem.setTextColor(AppUtil.getColorByUpDown(false));
			}else{
				
				holder.prem.setTextColor(textColor);
			}
		}
	}
}
