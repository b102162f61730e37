/*
 * Binds warrant and CBBC quote rows in a horizontally scrolling list. Each row shows a fixed code
 * and name column and a scrolling strip of numeric columns, filled from the PorDataStruct stored
 * in params under the row's code. cbbcType is read at bind time to choose which column groups are
 * filled and shown, so a type change reaches visible rows only when they are bound again. Each new
 * row registers its scroll view with the shared observer and scrolls once to the observer's offset
 * after its first layout, which keeps rows aligned. A tap hands the whole codeList and the row's
 * code to the quote screen.
 */
package app.watchlist2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.talrotia.storage.PorDataStruct;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyHScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.Map;

/**
 * Warrant CBBC list adapter
 */
public class WarrantCbbcAdapter extends ScrollColumnHelper {

	/**
	 * Shared by every row. The row's holder comes from the view tag set in getView, and its
	 * stockCode is the code last bound to that row. Rows with an empty or null code do nothing;
	 * otherwise the full codeList and the tapped code go to QuoteUtils before screen 1 starts.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final WarrantCbbcHolder holder = (WarrantCbbcHolder) v.getTag();
			if (!TextUtils.isEmpty(holder.stockCode)) {
				QuoteUtils.InitQuoteData(codeList, holder.stockCode);
				AppUtil.startCommonAct(1);
			}

		}
	};

	/**
	 * Selects the column set getView shows: 0 fills the IV group, 2 the call group and 1 the
	 * distrike group, each with matching visibility. Any other value fills none of these and
	 * leaves their visibility as the recycled row last had it.
	 */
	int cbbcType = 0;

	public WarrantCbbcAdapter(Map<String, Object> map) {
		super(map);
	}

	/**
	 * Picks the code text colour from the security type. The up and down colours are swapped only
	 * when the setting is GREEN_UP; any other setting keeps the resource colours unchanged. CALL
	 * and BULL get the up colour, PUT and BEAR the down colour, and WAR_INL, null or any other
	 * type gets gray.
	 */
	private int getTypeColor(String secType) {
		int upColor = AuxiliaryUtil.getColor(ColorIds.warrant_up);
		int downColor = AuxiliaryUtil.getColor(ColorIds.warrant_down);
		int grayColor = AuxiliaryUtil.getColor(ColorIds.warrant_gray);
		int upDownColor = SettingLibHelper.upDownColor;
		if(!(upDownColor == SettingLibHelper.RED_UP)){
			if (upDownColor == SettingLibHelper.GREEN_UP) {
				int tmp = downColor;
				downColor = upColor;
				upColor = tmp;
			}
		}

		if ("CALL".equals(secType) || "BULL".equals(secType)) {
			return upColor;
		} else if ("PUT".equals(secType) || "BEAR".equals(secType)) {
			return downColor;
		} else if ("WAR_INL".equals(secType)) {
			return grayColor;
		}
		return grayColor;
	}

	/**
	 * Applies one visibility to every view in the array, so no entry may be null.
	 */
	public static void setViewsVisibility(View[] views, int visibility) {
		for (View view : views) {
			view.setVisibility(visibility);
		}
	}

	public void changeWarrantCbbcType(int type) {
		cbbcType = type;
	}

	/**
	 * Per-row view cache stored as the row's tag. The four arrays group the columns that cbbcType
	 * switches on and off; col7 and col16 form the price group, shown for types 0 and 2.
	 */
	class WarrantCbbcHolder {
		String stockCode;
		TransTextView codeText, nameText;
		TransTextView col2, col3, col4, col5, col6, col7, col8,col9, col10, col11;
		TransTextView col12, col13, col14, col15, col16, col17, col18, col19,col20, col21, col22, col23, col24, col25, col26;
		TransTextView[] priceGroup;
		TransTextView[] ivGroup;
		TransTextView[] callGroup;
		TransTextView[] distrikeGroup;
		ImageView arrowImage;
		LinearLayout mthHighLowLayout;
		TransTextView remindText, suspendText, vcmText;
		MyHScrollView scrollView;
		/**
		 * Set once the first global layout has scrolled this row into line, so the listener acts a
		 * single time.
		 */
		private boolean layoutFinish;

		public boolean isLayoutFinish() {
			return layoutFinish;
		}

		public void setLayoutFinish(boolean layoutFinish) {
			this.layoutFinish = layoutFinish;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WarrantCbbcHolder holder;
		// Inflation, view lookups, resizing and listener setup happen only for new rows; recycled
		// rows reuse the holder and keep their listeners.
		if (convertView == null) {
			convertView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_warrant_cbbc_listitem_layout, parent, false);
			holder = new WarrantCbbcHolder();
			holder.arrowImage = (ImageView) convertView.findViewById(ViewIds.arrow_img);
			LibUiUtils.reSizeView(holder.arrowImage, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
			LibUiUtils.reSizeView(convertView.findViewById(ViewIds.stock_ll), fixHeaderWidth,0);
			holder.codeText = (TransTextView) convertView.findViewById(ViewIds.code);
			holder.nameText = (TransTextView) convertView.findViewById(ViewIds.name);
			holder.mthHighLowLayout = (LinearLayout) convertView.findViewById(ViewIds.mth_high_low);
			holder.remindText = (TransTextView) convertView.findViewById(ViewIds.remind);
			holder.suspendText = (TransTextView) convertView.findViewById(ViewIds.suspend);
			holder.vcmText = (TransTextView) convertView.findViewById(ViewIds.vcm);
			holder.scrollView = (MyHScrollView) convertView.findViewById(ViewIds.scroll_field);
			// Registers the row with the shared observer so horizontal scrolls stay in step across
			// rows.
			holder.scrollView.setScrollViewObserver(observer);
			final WarrantCbbcHolder viewHolder = holder;
			// The scroll position cannot be applied until the scroll view has been laid out. This
			// listener waits for the first layout, scrolls to the observer's current offset and
			// then unregisters itself. Without it, a newly inflated row would start at offset 0
			// while the other rows are scrolled.
			holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (!viewHolder.isLayoutFinish()) {
						viewHolder.setLayoutFinish(true);
						viewHolder.scrollView.scrollTo(observer.getScrollX(), 0);
						viewHolder.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
			holder.col4 = (TransTextView) convertView.findViewById(ViewIds.field4);
			holder.col2 = (TransTextView) convertView.findViewById(ViewIds.field2);
			holder.col3 = (TransTextView) convertView.findViewById(ViewIds.field3);
			holder.col5 = (TransTextView) convertView.findViewById(ViewIds.field5);
			holder.col6 = (TransTextView) convertView.findViewById(ViewIds.field6);
			holder.col7 = (TransTextView) convertView.findViewById(ViewIds.field7);
			holder.col8 = (TransTextView) convertView.findViewById(ViewIds.field8);
			holder.col9 = (TransTextView) convertView.findViewById(ViewIds.field9);
			holder.col10 = (TransTextView) convertView.findViewById(ViewIds.field10);
			holder.col11 = (TransTextView) convertView.findViewById(ViewIds.field11);
			holder.col12 = (TransTextView) convertView.findViewById(ViewIds.field12);
			holder.col13 = (TransTextView) convertView.findViewById(ViewIds.field13);
			holder.col14 = (TransTextView) convertView.findViewById(ViewIds.field14);
			holder.col15 = (TransTextView) convertView.findViewById(ViewIds.field15);
			holder.col16 = (TransTextView) convertView.findViewById(ViewIds.field16);
			holder.col17 = (TransTextView) convertView.findViewById(ViewIds.field17);
			holder.col18 = (TransTextView) convertView.findViewById(ViewIds.field18);
			holder.col19 = (TransTextView) convertView.findViewById(ViewIds.field19);
			holder.col20 = (TransTextView) convertView.findViewById(ViewIds.field20);
			holder.col21 = (TransTextView) convertView.findViewById(ViewIds.field21);
			holder.col22 = (TransTextView) convertView.findViewById(ViewIds.field22);
			holder.col23 = (TransTextView) convertView.findViewById(ViewIds.field23);
			holder.col24 = (TransTextView) convertView.findViewById(ViewIds.field24);
			holder.col25 = (TransTextView) convertView.findViewById(ViewIds.field25);
			holder.col26 = (TransTextView) convertView.findViewById(ViewIds.field26);
			holder.ivGroup = new TransTextView[]{ holder.col8, holder.col9, holder.col10, holder.col11 };
			holder.callGroup = new TransTextView[]{ holder.col12, holder.col13, holder.col14, holder.col15 };
			holder.distrikeGroup = new TransTextView[]{ holder.col17, holder.col18, holder.col19, holder.col20, holder.col21 };
			holder.priceGroup = new TransTextView[]{ holder.col7, holder.col16 };
			// Pads the end of the scrolling strip by paddingRight, only when that value is
			// positive.
			if (paddingRight > 0) {
				holder.scrollView.getChildAt(0).setPadding(0, 0, paddingRight, 0);
			}
			setItemWidth(holder.scrollView);
			convertView.setOnClickListener(itemClickListener);
			convertView.setTag(holder);
		} else {
			holder = (WarrantCbbcHolder) convertView.getTag();
		}

		// The code goes into the holder before the lookup, so a tap uses this code even when
		// params has no data for it.
		String code = (String) codeList.get(position);
		holder.stockCode = code;
		PorDataStruct stock = null;
		if (params.get(code) != null) {
			stock = (PorDataStruct) params.get(code);
		}
		if (stock != null) {
			AppUtil.checkVCM(holder.vcmText, stock.getVcmIndicator(), false);
			AppUtil.checkMth52HighLow(stock, holder.mthHighLowLayout, false);
			AppUtil.checkSuspend(stock.getSuspend(), holder.suspendText);
			AppUtil.checkReminder(true, QuoteUtils.getEventHK(stock.getEvent(), stock.getHk_ip_date()), holder.remindText, true);
			AppUtil.checkLabels(holder.suspendText, holder.mthHighLowLayout, holder.remindText, holder.vcmText);
			holder.codeText.setText(QuoteUtils.formatCodeByRealCode(stock.getCode()));
			holder.codeText.setTextColor(getTypeColor(stock.getSec_type()));
			holder.nameText.setText(stock.getName());
			holder.col4.setText(QuoteUtils.getNominalText(stock.getNominal(), stock.getPrvClose()));
			LibUiUtils.reSizeView(holder.arrowImage, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
			// Element 0 is read as the colour for price, change and percent, element 1 as the
			// arrow drawable and element 2 as its visibility. When the result is null, those views
			// keep their earlier colour and arrow.
			Object[] tmp = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, stock.getChg());
			cacheItems = tmp;
			if (tmp != null) {
				holder.col4.setTextColor((Integer) cacheItems[0]);
				holder.col2.setTextColor((Integer) cacheItems[0]);
				holder.col3.setTextColor((Integer) cacheItems[0]);
				holder.arrowImage.setImageDrawable((Drawable) cacheItems[1]);
				holder.arrowImage.setVisibility((Integer) cacheItems[2]);
			}
			holder.col2.setText(stock.getChgPercent());
			holder.col3.setText(stock.getChg());
			holder.col5.setText(stock.getVolume());
			holder.col6.setText(stock.getTurnover());
			holder.col22.setText(stock.getO_qty());
			holder.col23.setText(stock.getO_qty_pre());
			holder.col24.setText(stock.getE_r());
			holder.col25.setText(stock.getAvailable_tr_days());
			holder.col26.setText(stock.getLast_trade_date());
			// Type 0 shows exercise price and premium with IV, moneyness, delta and gearing, and
			// hides the call and distrike groups.
			if (cbbcType == 0) {
				holder.col7.setText(stock.getEx_price());
				holder.col8.setText(stock.getIV());
				holder.col9.setText(stock.getMoneyness());
				holder.col10.setText(stock.getDelta());
				holder.col11.setText(stock.getGearing_r());
				holder.col16.setText(stock.getPremium());

				setViewsVisibility(holder.priceGroup, View.VISIBLE);
				setViewsVisibility(holder.ivGroup, View.VISIBLE);
				setViewsVisibility(holder.callGroup, View.GONE);
				setViewsVisibility(holder.distrikeGroup, View.GONE);
			} else if (cbbcType == 2) {
				holder.col7.setText(stock.getEx_price());
				holder.col12.setText(stock.getCall_price());
				holder.col13.setText(stock.getTo_call_pre());
				holder.col14.setText(stock.getTo_call());
				holder.col15.setText(stock.getGearing_r_per());
				holder.col16.setText(stock.getPremium());

				setViewsVisibility(holder.priceGroup, View.VISIBLE);
				setViewsVisibility(holder.ivGroup, View.GONE);
				setViewsVisibility(holder.callGroup, View.VISIBLE);
				setViewsVisibility(holder.distrikeGroup, View.GONE);
			} else if (cbbcType == 1) {
				holder.col17.setText(stock.getUp_distrike());
				holder.col18.setText(stock.getLower_distrike());
				String itr_otr = stock.getItr_otr();
				// Y selects the in-strike label and N the out-strike label; any other value, null
				// included, clears the column.
				if ("Y".equals(itr_otr)) {
					holder.col19.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_instrike));
				} else if ("N".equals(itr_otr)) {
					holder.col19.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_outstrike));
				} else {
					holder.col19.setText("");
				}
				holder.col20.setText(stock.getTo_strike());
				holder.col21.setText(stock.getP_return());

				setViewsVisibility(holder.priceGroup, View.GONE);
				setViewsVisibility(holder.ivGroup, View.GONE);
				setViewsVisibility(holder.callGroup, View.GONE);
				setViewsVisibility(holder.distrikeGroup, View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Sizes the children of the strip's first child. A child with the placeholder id takes
	 * paddingRight as its width. Every other child takes itemWidth only when itemWidth is
	 * positive, and otherwise keeps its layout width.
	 */
	@Override
	protected void setItemWidth(MyHScrollView myHScrollView) {
		ViewGroup viewGroup = (ViewGroup) myHScrollView.getChildAt(0);
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (ViewIds.placeholder == child.getId()) {
				child.getLayoutParams().width = paddingRight;
			} else if (itemWidth > 0) {
				viewGroup.getChildAt(i).getLayoutParams().width = itemWidth;
			}
		}
	}
}
