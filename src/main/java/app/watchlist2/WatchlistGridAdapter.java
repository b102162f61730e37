/*
 * Binds watchlist stock codes to grid cells, each showing code, name, price, change and status
 * labels from a shared quote map, and groups the cells into sticky sections. getView inflates or
 * reuses a cell, bindViews looks up its views once, and bindQuote fills them while leaving color
 * data in the colorSource field for getView to set the cell background. getHeaderId reads each
 * quote's section number. getHeaderView turns section 2 into a remark footer, section 3 into the
 * attached footer view, and other sections into remark headers with time text. The mode selects
 * US, previous-close or secondary behaviour, and tapping a cell hands its code and the code list
 * to QuoteUtils before starting an activity.
 */
package app.watchlist2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.stickygridheader.StickyHeaderAdapter;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.mq.setting.SettingHelper;
import app.chart.QuoteDataFiller;
import app.talrotia.storage.PorDataStruct;
import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.watchlist.WatchlistManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchlistGridAdapter extends BaseAdapter implements StickyHeaderAdapter{
	private LayoutInflater inflater;
	/**
	 * Numeric code grouped by isSecondaryMode, isPrevCloseMode and isUsMode; other values fit none
	 * of them.
	 */
	private int mode;
	private List codes;
	/**
	 * Color data from the last bindQuote call: [0] price text color, [1] arrow drawable, [2] arrow
	 * visibility, [3] background drawable id read by getView.
	 */
	private Object[] colorSource;
	private Map quoteMap;
	private View.OnClickListener itemClickListener;
	private View footer;
	/**
	 * When true, every header other than sections 2 and 3 becomes an empty view.
	 */
	private boolean hideRemarks;
	/**
	 * Both arrays are indexed by section number in getHeaderView.
	 */
	private String[] times;
	private String[] remarks;
	private int textColor,emptyTextColor;
	private Context context;
	
	public WatchlistGridAdapter(LayoutInflater inflater, int mode, List<String> codes, Map<String, Object> quoteMap) {
		this.colorSource = null;
		this.quoteMap = new HashMap();
		hideRemarks = false;
		this.inflater = inflater;
		this.mode = mode;
		this.codes = new ArrayList<String>(codes);
		// Replaces the map made above; the caller's map is kept by reference, so quotes it adds
		// later appear on the next redraw.
		this.quoteMap = quoteMap;
		context = LibUiUtils.currentActivity;
		emptyTextColor = 0;
		// The theme's text color is read once, white is the fallback when the attribute is
		// missing, and the typed array is recycled after use.
		TypedArray ta = context.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
		textColor = ta.getColor(0, Color.WHITE);
		ta.recycle();
		itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the cell's holder; its code is set only once a quote has been bound,
				// so an empty code means there is nothing to open.
				BaseItemHolder holder = (BaseItemHolder)v.getTag();
				if(!android.text.TextUtils.isEmpty(holder.code)) {
					// Passes a snapshot of the adapter's current list, so later
					// setList calls do not change what is handed to the quote screen.
					QuoteUtils.InitQuoteData(new ArrayList<String>(WatchlistGridAdapter.this.codes), holder.code);
					AppUtil.startCommonAct(1);
				}
			}
		};
	}

	/**
	 * Looks up the views shared by every cell and sets the name text size; exactly one of the two
	 * name views is shown, chosen by US mode.
	 */
	private void bindViews(BaseItemHolder baseItemHolder, View view) {
		baseItemHolder.codeView = (TransTextView)view.findViewById(ViewIds.code);
		baseItemHolder.nameView = (TransTextView)view.findViewById(ViewIds.name);
		baseItemHolder.nameUsView = view.findViewById(ViewIds.name_us);
		LibUiUtils.setTextSize(baseItemHolder.nameView, 15.0F);
		LibUiUtils.setTextSize(baseItemHolder.nameUsView, 15.0F);
		baseItemHolder.nominalView = (TransTextView)view.findViewById(ViewIds.nominal);
		baseItemHolder.tagView = view.findViewById(ViewIds.tag_view);
		baseItemHolder.changeView = (TransTextView)view.findViewById(ViewIds.change);
		baseItemHolder.changePerView = (TransTextView)view.findViewById(ViewIds.change_per);
		baseItemHolder.mthHighLowLayout = view.findViewById(ViewIds.mth_high_low);
		baseItemHolder.remindView = (TransTextView)view.findViewById(ViewIds.remind);
		baseItemHolder.suspendView = (TransTextView)view.findViewById(ViewIds.suspend);
		baseItemHolder.vcmView = (TransTextView)view.findViewById(ViewIds.vcm);
		baseItemHolder.finStatusView = (TransTextView)view.findViewById(ViewIds.fin_status);
		baseItemHolder.arrowImage = (ImageView)view.findViewById(ViewIds.arrow_img);
		baseItemHolder.nameView.setVisibility(isUsMode() ? View.GONE : View.VISIBLE);
		baseItemHolder.nameUsView.setVisibility(isUsMode() ? View.VISIBLE : View.GONE);
	}
	
	private boolean isSecondaryMode() {
		return (mode == 10003) || (mode == 10004) || (mode == 10006);
	}

	private boolean isPrevCloseMode() {
		return (mode == 10001) || (mode == 10002) || (mode == 10005);
	}

	private boolean isUsMode() {
		return (mode == 10007) || (mode == 10008) || (mode == 10009);
	}

	/**
	 * A null quote clears every text, resets colors to the empty color and hides the arrow, so a
	 * recycled cell shows nothing from its previous code.
	 */
	private void bindQuote(BaseItemHolder holder, PorDataStruct pq) {
		if(pq != null) {
			holder.codeView.setText(isUsMode() ? StockCodeCache.getUSIBCode(pq.getCode()) : QuoteUtils.formatCodeByRealCode(pq.getCode()));
			// In English with a non-empty event, the event and name are joined by a space;
			// otherwise they are concatenated directly.
			String name = SettingLibHelper.checkLan(SettingLibHelper.ENG) && !android.text.TextUtils.isEmpty(pq.getAshareEvent()) ? pq.getAshareEvent()+" "+pq.getName() : pq.getAshareEvent()+pq.getName();
			String realTime = pq.getNominal();
			// fall back to the previous close when no nominal price is available
			if(android.text.TextUtils.isEmpty(realTime) && isPrevCloseMode()) {
				realTime = pq.getPrvClose();
			}
			if(isUsMode()) {
				holder.nameUsView.setText(name);
			}
			else {
				holder.nameView.setText(name);
			}
			holder.nominalView.setText(realTime);
			holder.changeView.setText(pq.getChg());
			holder.changePerView.setText(pq.getChgPercent());
			LibUiUtils.reSizeView(holder.arrowImage, 8, 7);
			// Stored in the field rather than a local because getView reads index 3 after this
			// call to set the background.
			colorSource = AppUtil.getCurColorSource(pq.getChg());
			if(colorSource != null) {
				holder.nominalView.setTextColor((Integer)colorSource[0]);
				holder.arrowImage.setImageDrawable((Drawable)colorSource[1]);
				holder.arrowImage.setVisibility((Integer)colorSource[2]);
			}
			holder.changeView.setTextColor(textColor);
			holder.changePerView.setTextColor(textColor);
			QuoteDataFiller.checkLimitUpAndDown(pq.getLimitState(), holder.arrowImage);
			// The change flag is cleared once consumed, so the flash marker runs once per update
			// and only for streaming codes.
			if(pq.isChange() && LibUiUtils.isStreaming(pq.getCode())) {
				pq.setChange(false);
				WatchlistManager.startAniFIFO(holder.tagView);
				holder.tagView.setVisibility(View.VISIBLE);
			}
		}
		else {
			holder.codeView.setText("");
			holder.nameView.setText("");
			holder.nameUsView.setText("");
			holder.nominalView.setText("");
			holder.changeView.setText("");
			holder.changePerView.setText("");
			holder.nominalView.setTextColor(emptyTextColor);
			holder.changeView.setTextColor(emptyTextColor);
			holder.changePerView.setTextColor(emptyTextColor);
			holder.arrowImage.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		// One extra slot is reserved for the footer, and the footer is shown only while the list
		// has codes; this runs on every count query.
		int count = codes.size();
		if(footer != null) {
			count++;
			WatchlistManager.setShowFooter(footer, codes.size()>0);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cleared first so that when bindQuote gets no quote, getView does not apply the previous
		// cell's background.
		colorSource = null;
		if(position >= codes.size()) {
			// The footer slot gets a bare view; the footer itself is drawn as the header of
			// section 3.
			return new View(LibUiUtils.appContext);
		} 
		else {
			GridItemHolder holder = null;
			PorDataStruct pq = null;
			if(convertView != null && convertView.getTag() != null) {
				holder = (GridItemHolder)convertView.getTag();
			} 
			else {
				convertView = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_watchlist_griditem, parent, false);
				holder = new GridItemHolder();
				bindViews(holder, convertView);
				holder.itemLayout = (LinearLayout)convertView.findViewById(ViewIds.gridview_item_layout);
				holder.chgChgPer2Layout = (LinearLayout)convertView.findViewById(ViewIds.chg_chgPer2_ly);
				holder.imgLayout = (LinearLayout)convertView.findViewById(ViewIds.img_layout);
				convertView.setTag(holder);
			}

			// Labels start invisible each time because cells are reused; the check calls below
			// decide which to show.
			holder.mthHighLowLayout.setVisibility(View.INVISIBLE);
			holder.remindView.setVisibility(View.INVISIBLE);
			holder.suspendView.setVisibility(View.INVISIBLE);
			String code = (String)codes.get(position);
			convertView.setOnClickListener(itemClickListener);
			if(code != null && quoteMap.get(code) != null) {
				pq = (PorDataStruct)quoteMap.get(code);
				// When a reused cell now shows another code, the flash marker left from the old
				// code is hidden.
				if(!pq.getCode().equals(holder.code)) {
					holder.tagView.setVisibility(View.GONE);
				}
				holder.code = code;
			}
			bindQuote(holder, pq);
			// Block type 2 gives the image layout a weight sum of 3 instead of 1, changing how
			// much room its children take.
			if(SettingHelper.blockType == 2) {
				holder.imgLayout.setWeightSum(3.0F);
			} else {
				holder.imgLayout.setWeightSum(1.0F);
			}
			if(pq != null) {
				if(colorSource != null && colorSource[3] != null) {
					LibUiUtils.setBackgroundDrawable(holder.itemLayout, LibUiUtils.getDrawable((Integer)colorSource[3]));
				}
				int mthHighLow = AppUtil.checkMth52HighLow(pq, holder.mthHighLowLayout, SettingHelper.blockType == 3);
				AppUtil.checkSuspend(pq.getSuspend(), holder.suspendView);
				// Secondary modes build the reminder from the A-share event, others from
				// getEventHK over the event and getHk_ip_date.
				if(isSecondaryMode()) {
					AppUtil.checkReminder(false, pq.getAshareEvent(), holder.remindView, true);
				} 
				else {
					AppUtil.checkReminder(true, QuoteUtils.getEventHK(pq.getEvent(), pq.getHk_ip_date()), holder.remindView, true);
				}
				if(isUsMode())
					AppUtil.checkFinStatus(holder.finStatusView, pq.getFin_status(), false);
				WatchlistManager.checkLabel(mthHighLow, holder.suspendView, holder.mthHighLowLayout, holder.remindView, holder.finStatusView);
				convertView.setVisibility(View.VISIBLE);
			} else {
				holder.itemLayout.setBackgroundResource(DrawableIds.com_talrotia_gridview_normal);
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	public long getHeaderId(int i) {
		// positions past the data belong to the footer section (3)
		if(i >= codes.size()) {
			return footer != null ? 3L : -1L;
		}
		// A code without a quote gets -1, which getHeaderView renders as an empty view.
		return quoteMap.get(codes.get(i)) != null ? ((PorDataStruct)quoteMap.get(codes.get(i))).getSection() : -1L;
	}

	@Override
	public View getHeaderView(int i, View convertView, ViewGroup viewgroup) {
		// convertView is ignored: every call inflates a new header, except section 3, which
		// returns the same footer instance.
		View view;
		if(getHeaderId(i) == 2L) {
			view = inflater.inflate(LayoutIds.com_talrotia_watchlist_list_footer, null);
			TextView remarkTextView = (TextView)view.findViewById(ViewIds.watchlist_remarks_footer);
			// Section 2 always reads remarks[2], so remarks must be set before such a header is
			// drawn.
			remarkTextView.setText(remarks[2]);
			LibUiUtils.setTextSize(remarkTextView, 12.0F);
		} 
		else if(getHeaderId(i) == 3L) {
			view = footer;
		} 
		else if(hideRemarks || (getHeaderId(i) == -1L)) {
			return new View(LibUiUtils.appContext);
		} 
		else {
			RemarkHolder holder = new RemarkHolder();
			view = inflater.inflate(LayoutIds.com_talrotia_watchlist_title_remark, null);
			holder.remarkView =  (TextView)view.findViewById(ViewIds.remark);
			holder.timeView = (TextView)view.findViewById(ViewIds.time);
			LibUiUtils.setTextSize(holder.remarkView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_remark_tv));
			LibUiUtils.setTextSize(holder.timeView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_remark_tv));
			// Defaults to section 0 when the code has no quote; for example a quote in section 1
			// shows times[1] and remarks[1].
			int sec = 0;
			String symbol = (String)codes.get(i);
			if(symbol != null && quoteMap.get(symbol) != null) {
				sec = ((PorDataStruct)quoteMap.get(symbol)).getSection();
			}
			if(times != null) {
				holder.timeView.setText(times[sec]);
			}
			if(remarks != null) {
				holder.remarkView.setText(remarks[sec]);
			}
		} 
		return view;
	}
	
	/**
	 * Once set, getCount adds a slot and getHeaderId maps it to section 3; the params make the
	 * footer full width with wrapped height.
	 */
	public void setFooter(View view) {
		footer = view;
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Copies into the adapter's own list, leaving the caller's list untouched, then redraws.
	 */
	public void setList(List<String> list) {
		codes.clear();
		codes.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Unlike setList, this and setTimes do not call notifyDataSetChanged, so new text appears on
	 * the next redraw.
	 */
	public void setRemarks(String[] remarks) {
		this.remarks = remarks;
	}

	public void setTimes(String[] times) {
		this.times = times;
	}

	private class RemarkHolder {
		TextView remarkView;
		TextView timeView;
	}

	/**
	 * code records which quote the cell last showed; getView compares it to hide a stale flash
	 * marker, and the click listener reads it.
	 */
	abstract class  BaseItemHolder{
		String code;
		TransTextView codeView;
		TransTextView nameView;
		TextView nameUsView;
		TransTextView nominalView;
		LinearLayout mthHighLowLayout;
		TransTextView remindView;
		public TransTextView suspendView;
		TransTextView vcmView;
		TransTextView finStatusView;
		TransTextView changeView;
		TransTextView changePerView;
		ImageView arrowImage;
		View tagView;

	}

	/**
	 * Adds the grid-only layouts: the item background that getView sets from the color data, and
	 * the image row whose weight sum follows the block type.
	 */
	class GridItemHolder extends BaseItemHolder {
		LinearLayout itemLayout;
		public LinearLayout imgLayout;
		LinearLayout chgChgPer2Layout;
	}

}
