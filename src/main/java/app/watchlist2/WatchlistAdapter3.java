/*
 * Binds watchlist codes to rows that show a quote plus an expandable section with four labeled
 * figures and a chart drawable per code. The constructor fills the default labels (turnover,
 * volume, PE ratio, yield); setType changes the labels of slots 2 and 3 and which quote fields
 * getView writes into them, both taking effect the next time getView runs. The expanded section is
 * switched only when a chart map was given, and it is visible only while
 * app.market.QuoteUtils.selectedTab is 1; a progress bar stands in until the code's drawable is in
 * the map. Tapping the chart opens a chart page for that code, and tapping the row opens the quote
 * screen with the whole list.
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
import android.widget.ProgressBar;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import app.talrotia.storage.PorDataStruct;
import com.talrotia.deltaasia.R;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchlistAdapter3 extends QuoteListAdapter {
	/**
	 * Both maps are replaced by the constructor arguments; quoteData values must be PorDataStruct,
	 * and chartDrawables may be null.
	 */
	private Map quoteData = new HashMap();
	private Map chartDrawables = new HashMap();
	/**
	 * Labels for the four expand slots, index aligned with expandNames and expandValues; slots 0
	 * and 1 stay turnover and volume, while setType rewrites slots 2 and 3.
	 */
	private String[] typeLabels = new String[4];
	int defaultColor;
	private int defaultColorRes = R.color.com_talrotia_black;
	Object[] lastArrowColors = null;
	/**
	 * Chooses what slots 2 and 3 show; values 0 to 4 are handled, and any other value leaves the
	 * labels unchanged and writes nothing to those two slots.
	 */
	private int type;
	
	public WatchlistAdapter3(List<String> codes, Map<String, Object> quoteData, Map<String, Drawable> chartDrawables) {
		this.codeList.clear();
		this.codeList.addAll(codes);
		this.quoteData = quoteData;
		this.chartDrawables = chartDrawables;
		// Type 0 matches the labels filled in just below.
		this.type = 0;
		defaultColor = LibUiUtils.getColor(defaultColorRes);
		typeLabels[0] = LibUiUtils.getString(StringIds.com_talrotia_fid_turnover_short);
		typeLabels[1] = LibUiUtils.getString(StringIds.com_talrotia_fid_volume_short);
		typeLabels[2] = LibUiUtils.getString(StringIds.com_talrotia_fid_peratio_short);
		typeLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_yield_short);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WatchlistViewHolder holder;
		// Any non-null view is taken to carry a WatchlistViewHolder tag; a view with any other tag
		// would fail the cast.
		if(null == convertView){
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_watchlist_listitem, parent, false);
			holder = new WatchlistViewHolder();
			holder.expandView = convertView.findViewById(ViewIds.expand_view);
			holder.code = (TransTextView) convertView.findViewById(ViewIds.code);
			holder.name = (TransTextView)convertView.findViewById(ViewIds.name);
			holder.nominal = (TransTextView)convertView.findViewById(ViewIds.nominal);
			holder.changes = new TransTextView[2];
			holder.changes[0] = (TransTextView)convertView.findViewById(ViewIds.change);
			holder.changes[1] = (TransTextView)convertView.findViewById(ViewIds.change_per);
			holder.mthHighLow = (LinearLayout)convertView.findViewById(ViewIds.mth_high_low);
			holder.remind = (TransTextView)convertView.findViewById(ViewIds.remind);
			holder.highLow = (TransTextView)convertView.findViewById(ViewIds.high_low);
			holder.suspend = (TransTextView)convertView.findViewById(ViewIds.suspend);
			holder.vcm = (TransTextView)convertView.findViewById(ViewIds.vcm);
			holder.normalLayout = convertView.findViewById(ViewIds.nomal_ly);
			holder.chart = (ImageView)convertView.findViewById(ViewIds.chart);
			holder.progressBar = (ProgressBar) convertView.findViewById(ViewIds.progressBar1);
			// Only index 0 is read, with 0xff00 as the fallback when the theme lacks the
			// attribute; the TypedArray is recycled right after.
			TypedArray a= LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_list_hilo,AttrIds.com_talrotia_list_hilo});
			int highLowColor = a.getColor(0, 0xff00);
			a.recycle();
			holder.highLow.setTextColor(highLowColor);
			holder.arrowImg = (ImageView)convertView.findViewById(ViewIds.arrow_img);
			
			holder.expandNames = new TransTextView[4];
			holder.expandNames[0] = (TransTextView) convertView.findViewById(ViewIds.expand_name1);
			holder.expandNames[1] = (TransTextView) convertView.findViewById(ViewIds.expand_name2);
			holder.expandNames[2] = (TransTextView) convertView.findViewById(ViewIds.expand_name3);
			holder.expandNames[3] = (TransTextView) convertView.findViewById(ViewIds.expand_name4);
			holder.expandValues = new TransTextView[4];
			holder.expandValues[0] = (TransTextView) convertView.findViewById(ViewIds.expand_value1);
			holder.expandValues[1] = (TransTextView) convertView.findViewById(ViewIds.expand_value2);
			holder.expandValues[2] = (TransTextView) convertView.findViewById(ViewIds.expand_value3);
			holder.expandValues[3] = (TransTextView) convertView.findViewById(ViewIds.expand_value4);
			// The chart listener reads the code from the chart's own tag, while the row listener
			// reads the holder from the row tag.
			holder.chart.setOnClickListener(chartClickListener);
			convertView.setOnClickListener(quoteClickListener);
			convertView.setTag(holder);
		}else{
			holder = (WatchlistViewHolder) convertView.getTag();
		}
		// Labels are rewritten on every bind so a setType call also reaches rows that were created
		// earlier.
		for(int i=0,len=typeLabels.length; i<len; i++){
			holder.expandNames[i].setText(typeLabels[i]);
		}
		
		// With no chart map, expandView keeps whatever visibility the layout inflated it with.
		if(chartDrawables!=null){
			holder.expandView.setVisibility(app.market.QuoteUtils.selectedTab == 1 ? View.VISIBLE : View.GONE);
		}
		final String code = (String) codeList.get(position);
		// Example: on tab 1 with a drawable stored for this code, the chart shows and the spinner
		// hides; on tab 1 with none yet, the spinner shows and the old image is cleared; when
		// collapsed, neither view is touched.
		if(holder.expandView.getVisibility() == View.VISIBLE && 
				chartDrawables!=null && chartDrawables.containsKey(code)){
			holder.chart.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.chart.setImageDrawable((Drawable) chartDrawables.get(code));
		}else if(holder.expandView.getVisibility() == View.VISIBLE){
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.chart.setVisibility(View.GONE);
			holder.chart.setImageDrawable(null);
		}
		holder.quoteCode = code;
		// chartClickListener reads this tag, so it always matches the row's current code.
		holder.chart.setTag(code);
		
		PorDataStruct ds = null;
		if(quoteData.get(code)!=null){
			ds = (PorDataStruct) quoteData.get(code);
		}
		if(ds!=null){
			AppUtil.checkVCM(holder.vcm,ds.getVcmIndicator(),false);
			AppUtil.checkMth52HighLow(ds,holder.mthHighLow,false);
			AppUtil.checkSuspend(ds.getSuspend(),holder.suspend);
			AppUtil.checkReminder(true,QuoteUtils.getEventHK(ds.getEvent(),ds.getHk_ip_date()),holder.remind,true);
			// This overload takes four views; there is no fin status field in this row layout.
			AppUtil.checkLabels(holder.suspend,holder.mthHighLow,holder.remind,holder.vcm);
			
			holder.code.setText(QuoteUtils.formatCodeByRealCode(ds.getCode()));
			holder.name.setText(ds.getName());
			holder.nominal.setText(QuoteUtils.getNominalText(ds.getNominal(),ds.getPrvClose()));
			LibUiUtils.reSizeView(holder.arrowImg, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
			holder.highLow.setText(LibUiUtils.getLow_High(ds.getLow(), ds.getHigh()));
			holder.changes[0].setText(ds.getChg());
			holder.changes[1].setText(ds.getChgPercent());
			// Slots 0 and 1 show turnover and volume whatever the type.
			holder.expandValues[0].setText(ds.getTurnover());
			holder.expandValues[1].setText(ds.getVolume());
			// Example: after setType(3), slot 2 shows the short sell value under the short sell
			// label and slot 3 the PE ratio under the PE label.
			switch (type) {
			case 0:
				holder.expandValues[2].setText(ds.getPeRatio());
				holder.expandValues[3].setText(ds.getYield());
				break;
			case 1:
				holder.expandValues[2].setText(ds.getIep());
				holder.expandValues[3].setText(ds.getIV());
				break;
			case 2:
				holder.expandValues[2].setText(ds.getIep());
				holder.expandValues[3].setText(ds.getIev());
				break;
			case 3:
				holder.expandValues[2].setText(ds.getShortSell());
				holder.expandValues[3].setText(ds.getPeRatio());
				break;
			// For type 4, slot 3 shows the PE ratio, matching the label setType gives it.
			case 4:
				holder.expandValues[2].setText(ds.getYield());
				holder.expandValues[3].setText(ds.getPeRatio());
				break;
			default:
				break;
			}
			
			// If the helper returns null, the colors and arrow stay as the recycled row last had
			// them.
			lastArrowColors = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, ds.getChg());
			if(lastArrowColors!=null){
				holder.nominal.setTextColor((Integer) lastArrowColors[0]);
				holder.changes[0].setTextColor((Integer) lastArrowColors[0]);
				holder.changes[1].setTextColor((Integer) lastArrowColors[0]);
				holder.arrowImg.setImageDrawable((Drawable) lastArrowColors[1]);
				holder.arrowImg.setVisibility((Integer) lastArrowColors[2]);
			}
		}else{
			// Clears every field a recycled row may carry from another stock, including all four
			// expand values, and restores the default colors.
			holder.code.setText("");
			holder.name.setText("");
			holder.nominal.setText("");
			holder.highLow.setText("");
			holder.remind.setText("");
			holder.suspend.setText("");
			holder.mthHighLow.removeAllViews();
			holder.nominal.setTextColor(defaultColor);
			holder.arrowImg.setVisibility(View.GONE);
			for(TransTextView changeText : holder.changes){
				changeText.setTextColor(defaultColor);
				changeText.setText("");
			}
			for(TransTextView expandValue : holder.expandValues){
				expandValue.setText("");
			}
		}
		return convertView;
	}
	
	
	
	/**
	 * Only stores the type and relabels slots 2 and 3; row values follow when getView next runs
	 * for each row.
	 */
	public void setType(int type) {
		this.type = type;
		switch (type) {
		case 0:
			typeLabels[2] = LibUiUtils.getString(StringIds.com_talrotia_fid_peratio_short);
			typeLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_yield_short);
			break;
		case 1:
			typeLabels[2] = LibUiUtils.getString(StringIds.com_talrotia_fid_periv);
			typeLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_exercseprice);
			break;
		case 2:
			typeLabels[2] = LibUiUtils.getString(StringIds.com_talrotia_fid_periv);
			typeLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_tocallprice2);
			break;
		case 3:
			typeLabels[2] = LibUiUtils.getString(StringIds.com_talrotia_fid_shortsell_short);
			typeLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_peratio_short);
			break;
		case 4:
			typeLabels[2] = LibUiUtils.getString(StringIds.com_talrotia_fid_yield_short);
			typeLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_peratio_short);
			break;
		default:
			break;
		}
	}

	private OnClickListener chartClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is set in getView to the code the row currently shows.
			String code = (String) v.getTag();
			if(!TextUtils.isEmpty(code)){
				// The flag is set before opening the chart page for the tapped code.
				LibUiUtils.chartJumpFlag = true;
				LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity,code,"I5");
			}
		}
	};
	
private OnClickListener quoteClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			WatchlistViewHolder holder = (WatchlistViewHolder) v.getTag();
			// The empty check ignores taps on a row that has not been bound to a code.
			if(!TextUtils.isEmpty(holder.quoteCode)){
				QuoteUtils.InitQuoteData(codeList, holder.quoteCode);
				AppUtil.startCommonAct(1);
			}
		}
	};

	/**
	 * changes holds the change and change percent views; expandNames and expandValues hold four
	 * views each, index aligned with typeLabels.
	 */
	class WatchlistViewHolder{
		View expandView;
		TransTextView code;
		TransTextView name;
		TransTextView nominal;
		TransTextView changes[];
		LinearLayout mthHighLow;
		TransTextView remind;
		TransTextView highLow;
		TransTextView suspend;
		TransTextView vcm;
		View normalLayout;
		ImageView chart;
		ProgressBar progressBar;
		ImageView arrowImg;
		TransTextView[] expandValues;
		TransTextView[] expandNames;
		String quoteCode;
	}
}
