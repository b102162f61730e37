/*
 * Binds a list of US stock codes to list rows, looking up each code's quote in a shared map and
 * filling in code, name, price, change, high/low and status labels. The constructor copies the
 * codes into the inherited codeList and keeps the quote map by reference, so entries added to that
 * map later appear on the next getView. getView reuses rows through a UsViewHolder stored as the
 * view tag, and rows whose code has no quote are blanked. Tapping a row hands the whole code list
 * and the tapped code to QuoteUtils.InitQuoteData, then starts the common activity.
 */
package app.watchlist2;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import app.talrotia.storage.PorDataStruct;
import com.talrotia.deltaasia.R;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import java.util.List;
import java.util.Map;

public class UsListAdapter extends QuoteListAdapter {
	
	/**
	 * Keyed by stock code; getView casts each value to PorDataStruct, so any other value type
	 * would throw ClassCastException there.
	 */
	private Map quoteData;
	/**
	 * Color given to the price and change fields of rows with no quote, so a recycled row does not
	 * keep the colors of its previous stock.
	 */
	private int defaultColor;
	/**
	 * Result of the latest getCurrentColorArrowInt call: index 0 is a text color, 1 the arrow
	 * drawable, 2 a visibility constant. It is shared by all rows and overwritten on each bind.
	 */
	private Object[] lastArrowColors = null;
	
	public UsListAdapter(List<String> codes, Map<String, Object> quoteData) {
		// Clearing first makes codeList hold exactly the given codes rather than adding them to
		// earlier content.
		this.codeList.clear();
		this.codeList.addAll(codes);
		this.quoteData = quoteData;
		defaultColor = LibUiUtils.getColor(R.color.com_talrotia_black);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UsViewHolder holder;
		// A view with no tag has no holder to reuse, so it is inflated again as if none had been
		// passed.
		if(null == convertView || (convertView!=null& convertView.getTag()==null)){
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_us_listitem_view, parent, false);
			holder = new UsViewHolder();
			holder.code = (TransTextView) convertView.findViewById(ViewIds.code);
			holder.name = (TextView)convertView.findViewById(ViewIds.name);
			LibUiUtils.setTextSize(holder.name, 16);
			holder.nominal = (TransTextView)convertView.findViewById(ViewIds.nominal);
			holder.change = (TransTextView)convertView.findViewById(ViewIds.change);
			holder.changePer = (TransTextView)convertView.findViewById(ViewIds.change_per);
			holder.mthHighLow = (LinearLayout)convertView.findViewById(ViewIds.mth_high_low);
			holder.remind = (TransTextView)convertView.findViewById(ViewIds.remind);
			holder.highLow = (TransTextView)convertView.findViewById(ViewIds.high_low);
			holder.suspend = (TransTextView)convertView.findViewById(ViewIds.suspend);
			holder.vcm = (TransTextView)convertView.findViewById(ViewIds.vcm);
			holder.finStatus = (TransTextView)convertView.findViewById(ViewIds.fin_status);
			// Only index 0 is read, with 0xff00 as the fallback when the theme lacks the
			// attribute; the TypedArray must be recycled once read.
			TypedArray a= LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_list_hilo,AttrIds.com_talrotia_list_hilo});
			int highLowColor = a.getColor(0, 0xff00);
			a.recycle();
			holder.highLow.setTextColor(highLowColor);
			holder.arrowImg = (ImageView)convertView.findViewById(ViewIds.arrow_img);
			// The listener finds the holder through the tag set just below, so the click handler
			// and the tag both live on the row view.
			convertView.setOnClickListener(quoteClickListener);
			convertView.setTag(holder);
		}else{
			holder = (UsViewHolder) convertView.getTag();
		}
		final String code = (String) codeList.get(position);
		// Stored so the click listener knows which code this recycled row is showing now.
		holder.quoteCode = code;
		
		PorDataStruct ds = null;
		// A missing key and a null value both leave ds null and lead to the blank branch.
		if(quoteData.get(code)!=null){
			ds = (PorDataStruct) quoteData.get(code);
		}
		if(ds!=null){
			AppUtil.checkVCM(holder.vcm,ds.getVcmIndicator(),false);
			AppUtil.checkMth52HighLow(ds,holder.mthHighLow,false);
			AppUtil.checkSuspend(ds.getSuspend(), holder.suspend);
			AppUtil.checkReminder(true,QuoteUtils.getEventHK(ds.getEvent(),ds.getHk_ip_date()),holder.remind,true);
			AppUtil.checkFinStatus(holder.finStatus,ds.getFin_status(),false);
			holder.code.setText(StockCodeCache.getUSIBCode(ds.getCode()));
			holder.name.setText(ds.getName());
			holder.nominal.setText(QuoteUtils.getNominalText(ds.getNominal(),ds.getPrvClose()));
			LibUiUtils.reSizeView(holder.arrowImg, 15, 14);
			holder.highLow.setText(LibUiUtils.getLow_High(ds.getLow(), ds.getHigh()));
			holder.change.setText(ds.getChg());
			holder.changePer.setText(ds.getChgPercent());
			// The color is chosen from the change string alone; if the helper returns null, the
			// colors and arrow stay as the recycled row last had them.
			lastArrowColors = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, ds.getChg());
			if(lastArrowColors!=null){
				holder.nominal.setTextColor((Integer) lastArrowColors[0]);
				holder.change.setTextColor((Integer) lastArrowColors[0]);
				holder.changePer.setTextColor((Integer) lastArrowColors[0]);
				holder.arrowImg.setImageDrawable((Drawable) lastArrowColors[1]);
				holder.arrowImg.setVisibility((Integer) lastArrowColors[2]);
			}
			// Called after each label has been set by the check helpers above.
			AppUtil.checkLabels(holder.suspend,holder.mthHighLow,holder.remind,holder.vcm,holder.finStatus);
		}else{
			// Clears the fields a recycled row may still hold from another stock, restores the
			// default colors and hides the arrow.
			holder.code.setText("");
			holder.name.setText("");
			holder.nominal.setText("");
			holder.highLow.setText("");
			holder.remind.setText("");
			holder.suspend.setText("");
			holder.mthHighLow.removeAllViews();
			holder.change.setText("");
			holder.changePer.setText("");
			holder.nominal.setTextColor(defaultColor);
			holder.change.setTextColor(defaultColor);
			holder.changePer.setTextColor(defaultColor);
			holder.arrowImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private OnClickListener quoteClickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			UsViewHolder holder = (UsViewHolder) v.getTag();
			// The empty check ignores taps on a row that has not been bound to a code.
			if(!TextUtils.isEmpty(holder.quoteCode)){
				QuoteUtils.InitQuoteData(codeList, holder.quoteCode);
				AppUtil.startCommonAct(1);
			}
		}
	};
	
	class UsViewHolder{
		String quoteCode;
		TransTextView code;
		TextView name;
		TransTextView nominal;
		TransTextView change;
		TransTextView changePer;
		LinearLayout mthHighLow;
		TransTextView remind;
		TransTextView highLow;
		TransTextView suspend;
		TransTextView vcm;
		TransTextView finStatus;
		ImageView arrowImg;
	}
}
