/*
 * Feeds a pinned-header list with three sections of broker rows, each row a map of string fields
 * such as turnover, flow, average price, broker code and buy and sell share counts. Callers fill
 * each section through setData, which replaces that section's rows and its empty-state message and
 * then asks the list to redraw. For each row, getItemView looks up the broker's localized name and
 * region flag, formats the amount, and sizes two sets of bars: one scaled against the section's
 * first row and one splitting buy against sell. Row and header views are recycled, with their
 * child views cached in holder objects stored as each view's tag.
 */
package broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.Map;

import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import marketdata.BrokerName;

class BrokerListAdapter2 extends SectionedBaseAdapter {
	/**
	 * One list of row maps per section, indexed by section number; the constructor fixes the count
	 * at three, so section arguments must be 0, 1 or 2.
	 */
	private final ArrayList sections = new ArrayList();
	// value of the first row in the section, used to scale the other rows' bars
	private static float maxValue;
	/**
	 * Message shown in a section's single placeholder row when it has no data, set per section by
	 * setData.
	 */
	private final String[] emptyMessages = new String[3];

	/**
	 * Creates the three empty section lists that getSectionCount and the emptyMessages array both
	 * rely on.
	 */
	BrokerListAdapter2() {
		for (int i = 0; i < 3; i++) {
			sections.add(new ArrayList());
		}
	}

	@Override
	public int getCountForSection(int section) {
		ArrayList list = (ArrayList) sections.get(section);
		// An empty section still reports one row so the placeholder with its empty message gets
		// drawn; getItemView checks the real size to tell the two cases apart.
		if (list.size() > 0) {
			return ((ArrayList) sections.get(section)).size();
		}
		return 1;
	}

	@Override
	public Object getItem(int section, int position) {
		return ((ArrayList) sections.get(section)).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is only the position within the section, so rows in different sections share ids.
		return position;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflation and the findViewById lookups happen only for a fresh view; a recycled view
		// already carries its holder in its tag.
		if (view == null) {
			view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_broker_listitem, parent, false);
			ItemHolder holder = new ItemHolder();
			ItemHolder.setNoData(holder, (TransTextView) view.findViewById(ViewIds.nodata));
			ItemHolder.setFlagImage(holder, (ImageView) view.findViewById(ViewIds.from));
			ItemHolder.setBrokerName(holder, (TransTextView) view.findViewById(ViewIds.name));
			ItemHolder.setAvgPrice(holder, (TransTextView) view.findViewById(ViewIds.avgprice));
			ItemHolder.setFundFlow(holder, (TransTextView) view.findViewById(ViewIds.fundflow));

			ItemHolder.setBuyRateText(holder, (TransTextView)view.findViewById(ViewIds.rate_buy_value));
			ItemHolder.setSellRateText(holder, (TransTextView)view.findViewById(ViewIds.rate_sell_value));

			ItemHolder.setBuyRateBar(holder, (LinearLayout) view.findViewById(ViewIds.rate_bar));
			ItemHolder.setSellRateBar(holder, (LinearLayout) view.findViewById(ViewIds.rate_bar2));
			ItemHolder.setBuyRateView(holder, view.findViewById(ViewIds.rate_buy));
			ItemHolder.setSellRateView(holder, view.findViewById(ViewIds.rate_sell));
			view.setTag(holder);
		}
		ItemHolder holder = (ItemHolder) view.getTag();
		if (((ArrayList) sections.get(section)).size() != 0) {
			String averageStr;
			String amountText;
			// The section's first row supplies the top value that the bars in this section are
			// scaled against.
			Map top = (Map) ((ArrayList) sections.get(section)).get(0);
			String topTurnover = (String) top.get("turnover");
			String topFlow = (String) top.get("flow");

			Map data = (Map) ((ArrayList) sections.get(section)).get(position);
			String buyAvgPositionStr = (String) data.get("turnover");
			String sellAvgPositionStr = (String) data.get("flow");
			String buyShares = (String) data.get("buyShares");
			String sellShares = (String) data.get("sellShares");
			// Section 0 shows turnover as its amount, while sections 1 and 2 show flow.
			if (section == 0) {
				amountText = "$"
						+ StringUtil.formatNumberToStringWithSuffix(Double.valueOf((String) data.get("turnover")), 3);
			} else {
				amountText = "$" + StringUtil.formatNumberToStringWithSuffix(Double.valueOf((String) data.get("flow")), 3);
			}
			averageStr = (String) data.get("average");
			String brokerCode = (String) data.get("code");
			BrokerName brokerName = StockCodeCache.getBrokerName(brokerCode,true);
			
			String lan;
			String region ="";
			
			// Picks the name for the current app language: English, then simplified, else
			// traditional Chinese. It falls back to the English name when the chosen one is null
			// or empty. Without a known broker the name is blank and the region stays empty.
			if (brokerName != null) {
				if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
					lan = brokerName.getEngName();
				} else if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
					lan = brokerName.getScName();
				} else {
					lan = brokerName.getTcName();
				}
				if (lan == null || lan.equals("")) {
					lan = brokerName.getEngName();
				}
				region = brokerName.getRegion();
			} else {
				lan = "";
			}
			// Regions outside these six, including the empty region, set no image, so the flag
			// view keeps whatever it showed before.
			switch (region) {
			case "HK":
				ItemHolder.getFlagImage(holder).setImageResource(DrawableIds.com_talrotia_broker_hk);
				break;
			case "CN":
				ItemHolder.getFlagImage(holder).setImageResource(DrawableIds.com_talrotia_broker_cn);
				break;
			case "US":
				ItemHolder.getFlagImage(holder).setImageResource(DrawableIds.com_talrotia_broker_us);
				break;
			case "TW":
				ItemHolder.getFlagImage(holder).setImageResource(DrawableIds.com_talrotia_broker_tw);
				break;
			case "EU":
				ItemHolder.getFlagImage(holder).setImageResource(DrawableIds.com_talrotia_broker_eu);
				break;
			case "OTHERS":
				ItemHolder.getFlagImage(holder).setImageResource(DrawableIds.com_talrotia_broker_others);
				break;
			}

			ItemHolder.getBrokerName(holder).setText(lan);
			ItemHolder.getFundFlow(holder).setText(amountText);
			ItemHolder.getAvgPrice(holder).setText("$" + averageStr);

			// Fixes the flag at 15 by 15 and the amount label at width 80 through the library's
			// resize helper.
			LibUiUtils.reSizeView(ItemHolder.getFlagImage(holder), 15, 15);
			LibUiUtils.reSizeView(ItemHolder.getFundFlow(holder), 80, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParamsBuy = (LinearLayout.LayoutParams) ItemHolder.getBuyRateBar(holder)
					.getLayoutParams();
			LinearLayout.LayoutParams layoutParamsSell = (LinearLayout.LayoutParams) ItemHolder.getSellRateBar(holder)
					.getLayoutParams();
			// Section 0 compares turnover values and the other sections compare flow values,
			// matching the amount chosen above.
			String topStr = section == 0 ? topTurnover : topFlow;
			float value = 0f;
			// maxValue is reloaded from the first row on every call, so rows need not be drawn in
			// order. If parsing fails, value stays 0 and maxValue keeps what it held before.
			try {
				maxValue = Float.valueOf(topStr);
				value = Float.valueOf(section == 0 ? buyAvgPositionStr : sellAvgPositionStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The top row always gets the full 9-to-1 split. Other rows get a buy weight of 9
			// times their share of the top value, and the sell bar takes the rest of 10. For a top
			// of 200 and a row of 50, the weights are 2.25 and 7.75.
			if (position == 0) {
				maxValue = value;
				layoutParamsBuy.weight = 9;
				layoutParamsSell.weight = 1;

			} else {
				// With a zero top value, the buy weight is left as the layout already had it.
				if (maxValue != 0) {
					layoutParamsBuy.weight = 9 * value / maxValue;
				}
				layoutParamsSell.weight = (10 - layoutParamsBuy.weight);

				// Very small weights also get a width of 3, so the bar keeps a minimum size
				// alongside its weight.
				if (layoutParamsBuy.weight < 0.05) {
					layoutParamsBuy.width = 3;
				}
			}
			ItemHolder.getBuyRateBar(holder).setLayoutParams(layoutParamsBuy);
			ItemHolder.getSellRateBar(holder).setLayoutParams(layoutParamsSell);

			LinearLayout.LayoutParams layoutParamsRateBuyView = (LinearLayout.LayoutParams) ItemHolder.getBuyRateView(holder).getLayoutParams();
			LinearLayout.LayoutParams layoutParamsRateSellView = (LinearLayout.LayoutParams) ItemHolder.getSellRateView(holder).getLayoutParams();
			// Both ratio bars get the same height: 15 scaled by the library's resize and scale
			// factors.
			layoutParamsRateBuyView.height = (int)(15 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
			layoutParamsRateSellView.height = (int)(15 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
			switch (section){
				case 0:
					// Section 0 shows both ratio bars only when the row has a buy share count;
					// otherwise they keep their state from an earlier bind.
					if (buyShares != null && !buyShares.equals("")) {

						double doubleBuy = StringUtil.parseDouble(buyShares);
						double doubleSell = StringUtil.parseDouble(sellShares);
						int buy;
						int sell;
						// The buy percent is rounded to nearest: buy 2 and sell 1 give 66.67 plus
						// 0.5, cast to 67, and sell gets 33, so the two always add to 100. When
						// both counts are zero, buy shows 0% and sell 100%.
						if (doubleBuy==0&&doubleSell==0){
							buy = 0;
						}
						else{
							buy = (int)  (0.5+100*doubleBuy/(doubleBuy+doubleSell));
						}
						layoutParamsRateBuyView.weight = buy;
						ItemHolder.getBuyRateView(holder).setLayoutParams(layoutParamsRateBuyView);
						ItemHolder.getBuyRateView(holder).setVisibility(View.VISIBLE);
						ItemHolder.getBuyRateText(holder).setText(buy+"%");
						ItemHolder.getBuyRateText(holder).setVisibility(View.VISIBLE);
						sell =100-buy;
						layoutParamsRateSellView.weight = sell;
						ItemHolder.getSellRateView(holder).setLayoutParams(layoutParamsRateSellView);
						ItemHolder.getSellRateView(holder).setVisibility(View.VISIBLE);
						ItemHolder.getSellRateText(holder).setText(sell+"%");
						ItemHolder.getSellRateText(holder).setVisibility(View.VISIBLE);

					}
					break;
				case 1:
					// The buy section shows one full buy bar with weight 1 and hides the sell bar
					// and both percentage labels.
					layoutParamsRateBuyView.weight = 1;
					ItemHolder.getBuyRateView(holder).setLayoutParams(layoutParamsRateBuyView);
					ItemHolder.getBuyRateView(holder).setVisibility(View.VISIBLE);
					ItemHolder.getSellRateView(holder).setVisibility(View.GONE);
					ItemHolder.getBuyRateText(holder).setVisibility(View.GONE);
					ItemHolder.getSellRateText(holder).setVisibility(View.GONE);
					break;
				case 2:
					// The sell section mirrors the buy case, showing only the sell bar.
					layoutParamsRateSellView.weight = 1;
					ItemHolder.getSellRateView(holder).setLayoutParams(layoutParamsRateSellView);
					ItemHolder.getSellRateView(holder).setVisibility(View.VISIBLE);
					ItemHolder.getBuyRateView(holder).setVisibility(View.GONE);
					ItemHolder.getBuyRateText(holder).setVisibility(View.GONE);
					ItemHolder.getSellRateText(holder).setVisibility(View.GONE);
					break;
			}

			// Percentage labels get width 30, and -2 is the layout constant for wrap content in
			// the height.
			LibUiUtils.reSizeView(ItemHolder.getBuyRateText(holder), 30, -2);
			LibUiUtils.reSizeView(ItemHolder.getSellRateText(holder), 30, -2);
			ItemHolder.getNoData(holder).setVisibility(View.GONE);
			view.setClickable(false);
			// A minus sign in the formatted amount, as from a negative value, hides the whole row;
			// the else branch restores visibility on recycled views.
			if (amountText.contains("-")) {
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		} else {
			// Placeholder row for an empty section; it shows the message stored by setData for
			// that section and becomes clickable, unlike data rows.
			ItemHolder.getNoData(holder).setVisibility(View.VISIBLE);
			ItemHolder.getNoData(holder).setText(emptyMessages[section]);
			view.setClickable(true);
		}
		return view;
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_broker_list_sectionheader, parent, false);
			SectionHeaderHolder holder = new SectionHeaderHolder();
			SectionHeaderHolder.setTopText(holder, (TransTextView) view.findViewById(ViewIds.top));
			SectionHeaderHolder.setFundFlowText(holder, (TransTextView) view.findViewById(ViewIds.fundflow));
			SectionHeaderHolder.setAvgPriceText(holder, (TransTextView) view.findViewById(ViewIds.avgprice));
			view.setTag(holder);
		}
		SectionHeaderHolder holder = (SectionHeaderHolder) view.getTag();
		// Header labels depend only on the section index: overall turnover with average price and
		// buy/sell ratio, then buy turnover and sell turnover, each with average price.
		switch (section) {
			case 0:
				SectionHeaderHolder.getTopText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_top5_trans));
				SectionHeaderHolder.getFundFlowText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_turnover_trans));
				SectionHeaderHolder.getAvgPriceText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_avgpri_buysellrotio));
				break;
			case 1:
				SectionHeaderHolder.getTopText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_top5_buy_trans));
				SectionHeaderHolder.getFundFlowText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_buy_turnover_trans));
				SectionHeaderHolder.getAvgPriceText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_avgpri));
				break;
			case 2:
				SectionHeaderHolder.getTopText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_top5_sale_trans));
				SectionHeaderHolder.getFundFlowText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_sale_turnover_trans));
				SectionHeaderHolder.getAvgPriceText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_avgpri));
				break;
		}
		return view;
	}

	/**
	 * Replaces the rows of one section and its empty message, then notifies the list so it
	 * redraws; section must be 0 to 2. The section list holds the same map objects the caller
	 * passed in.
	 */
	public void setData(ArrayList<Map<String, String>> list, int section, String emptyMessage) {
		((ArrayList) sections.get(section)).clear();
		((ArrayList) sections.get(section)).addAll(list);
		emptyMessages[section] = emptyMessage;
		notifyDataSetChanged();
	}

	/**
	 * Holds the child views of a row so each bind avoids repeated findViewById calls; getItemView
	 * reaches them only through these static getters and setters.
	 */
	class ItemHolder {
		private ImageView flagImage;
		private TransTextView fundFlow;
		private TransTextView brokerName;
		private TransTextView noData;
		private TransTextView avgPrice;
		private LinearLayout buyRateBar;
		private LinearLayout sellRateBar;
		private View buyRateView;
		private TransTextView buyRateText;
		private TransTextView sellRateText;
		private View sellRateView;

		static TransTextView getAvgPrice(ItemHolder holder) {
			return holder.avgPrice;
		}

		static ImageView getFlagImage(ItemHolder holder) {
			return holder.flagImage;
		}

		static TransTextView getFundFlow(ItemHolder holder) {
			return holder.fundFlow;
		}

		static TransTextView getBrokerName(ItemHolder holder) {
			return holder.brokerName;
		}

		static TransTextView getNoData(ItemHolder holder) {
			return holder.noData;
		}

		static LinearLayout getBuyRateBar(ItemHolder holder) {
			return holder.buyRateBar;
		}

		static LinearLayout getSellRateBar(ItemHolder holder) {
			return holder.sellRateBar;
		}

		static View getBuyRateView(ItemHolder holder) {
			return holder.buyRateView;
		}

		static TransTextView getBuyRateText(ItemHolder holder) {
			return holder.buyRateText;
		}

		static View getSellRateView(ItemHolder holder) {
			return holder.sellRateView;
		}

		static TransTextView getSellRateText(ItemHolder holder) {
			return holder.sellRateText;
		}

		static void setAvgPrice(ItemHolder holder, TransTextView avgPrice) {
			holder.avgPrice = avgPrice;
		}

		static void setFlagImage(ItemHolder holder, ImageView flagImage) {
			holder.flagImage = flagImage;
		}

		static void setFundFlow(ItemHolder holder, TransTextView fundFlow) {
			holder.fundFlow = fundFlow;
		}

		static void setBrokerName(ItemHolder holder, TransTextView brokerName) {
			holder.brokerName = brokerName;
		}

		static void setNoData(ItemHolder holder, TransTextView noData) {
			holder.noData = noData;
		}

		static void setBuyRateBar(ItemHolder holder, LinearLayout rate){
			holder.buyRateBar = rate;
		}
		static void setSellRateBar(ItemHolder holder, LinearLayout rate){
			holder.sellRateBar = rate;
		}
		static void setBuyRateView(ItemHolder holder, View rate){

			holder.buyRateView = rate;
		}
		static void setBuyRateText(ItemHolder holder, TransTextView text){
			holder.buyRateText = text;
		}
		static void setSellRateView(ItemHolder holder, View rate){
			holder.sellRateView = rate;
		}
		static void setSellRateText(ItemHolder holder, TransTextView text){
			holder.sellRateText = text;
		}
	}

	/**
	 * Same caching for the header row's three labels, filled once on inflate in
	 * getSectionHeaderView.
	 */
	private class SectionHeaderHolder {
		private TransTextView topText;
		private TransTextView fundFlowText;
		private TransTextView avgPriceText;

		static TransTextView getAvgPriceText(SectionHeaderHolder holder) {
			return holder.avgPriceText;
		}

		static TransTextView getFundFlowText(SectionHeaderHolder holder) {
			return holder.fundFlowText;
		}

		static TransTextView getTopText(SectionHeaderHolder holder) {
			return holder.topText;
		}

		static void setAvgPriceText(SectionHeaderHolder holder, TransTextView avgPriceText) {
			holder.avgPriceText = avgPriceText;
		}

		static void setFundFlowText(SectionHeaderHolder holder, TransTextView fundFlowText) {
			holder.fundFlowText = fundFlowText;
		}

		static void setTopText(SectionHeaderHolder holder, TransTextView topText) {
			holder.topText = topText;
		}
	}
}
