/*
 * Lists transaction rows for one stock: each row is a price and two numeric columns, shown as text
 * and as horizontal bars, and the row at the current nominal price is highlighted. onCreate takes
 * the stock code from the parent StockDetailFragment. sendRequest fetches a newline- and
 * comma-separated list, and its listener parses it into turnovers and maxTurnover before posting
 * message 102. _refreshUI then passes those rows to TransactionAdapter, which copies them,
 * computes the bar scale and finds the top rows. The nominal price comes from a subscription in
 * the Ss quote mode, or otherwise from a one-off callback; handleQuoteStruct formats it and
 * handleUI stores it as selectedPrice.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is to prepare the real-time quote OF Transaction Data.
 *
 */
public class TransactionsFragment extends RealtimeRequestFragment {

	private StockDetailFragment parentFragment;
	private View rootView;
	private String code;
	private TransactionAdapter adapter;
	private String selectedPrice;
	/**
	 * Theme colours read once in initViews; the active ones mark the single largest value in each
	 * column.
	 */
	private int amsColor, nonAmsColor, activeAmsColor, activeNonAmsColor, nominalBgColor, priceColor;

	/**
	 * Parsed rows as String arrays, one per response line; refilled on each response and copied by
	 * the adapter when 102 is handled.
	 */
	private List turnovers = new ArrayList();
	/**
	 * The largest sum of fields 2 and 3 over all rows; setFiveTopTurnoverData turns it into the
	 * bar scale.
	 */
	private double maxTurnover;
	private final int refreshWhat;

	public TransactionsFragment(){
		refreshWhat = 102;
	}

	private void initViews(){
		// The attribute order fixes the indices read below: 0 to 5 follow this array.
		TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
			AttrIds.com_talrotia_quote_ams,
			AttrIds.com_talrotia_quote_non_ams,
			AttrIds.com_talrotia_quote_active_ams,
			AttrIds.com_talrotia_quote_active_non_ams,
			AttrIds.com_talrotia_quote_trans_nominal_bg,
			AttrIds.com_talrotia_quote_trans_price,
		});
		amsColor = typedArray.getColor(0, Color.BLACK);
		nonAmsColor = typedArray.getColor(1, Color.BLACK);
		// Active colours fall back to the plain colours, so a theme without them shows no
		// highlight; the nominal background falls back to 0, which is fully transparent.
		activeAmsColor = typedArray.getColor(2, amsColor);
		activeNonAmsColor = typedArray.getColor(3, nonAmsColor);
		nominalBgColor = typedArray.getColor(4, 0);
		priceColor = typedArray.getColor(5, Color.BLACK);
		typedArray.recycle();

		int lineColor = LibUiUtils.getColor(ColorIds.com_talrotia_quote_line);

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setStroke(1, lineColor);
		gradientDrawable.setColor(nominalBgColor);
		LibUiUtils.setBackgroundDrawable(rootView.findViewById(ViewIds.view5), gradientDrawable);

		MyListViewItemNoMove lv = rootView.findViewById(ViewIds.list);
		// The delayed-quote remark footer is added only when the quote type is not Ss.
		if (!ConfigurationUtils.isHkQuoteTypeSs()) {
			View stockDelayRemark = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_support_remark, null);
			TransTextView tipTextView = stockDelayRemark.findViewById(ViewIds.time);
			tipTextView.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dashboard_hk_stock));
			tipTextView.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
			lv.addFooterView(stockDelayRemark);
		}
		// The adapter is created here, so _refreshUI and handleUI require onCreateView to have run
		// first.
		lv.setAdapter(adapter = new TransactionAdapter());
		initPullToRefresh(rootView);
		lv.setSwipe(swipe);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// rootView must be assigned before initViews, which looks up all its views in it.
		rootView = inflater.inflate(LayoutIds.com_talrotia_quote_trans_chart, container, false);
		initViews();
		return createView(rootView);

	}

	@Override
	public void _refreshUI(Message msg) {
		super._refreshUI(msg);
		switch (msg.what) {
			// Sent by the list response listener after every response, including an empty one, so
			// loading and pull-to-refresh always finish.
			case 102: {
				setLoadingVisibility(false);
				if (isRefreshing) {
					compeleteRefresh();
				}
				adapter.setFiveTopTurnoverData(turnovers, maxTurnover);
			}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean isAllStreaming() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a StockDetailFragment parent; with no parent, code stays null and the
		// request and quote-filter code that uses it cannot work.
		parentFragment = (StockDetailFragment) getParentFragment();
		if(parentFragment != null){
			code = parentFragment.code;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		parentFragment = null;
	}


	@Override
	public void sendRequest(boolean isSubUrl) {
		RequestApi.requestTransChartList(new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// Rows are cleared before the check, so an empty response gives an empty list;
				// maxTurnover is reset only when the response has content.
				turnovers.clear();
				if (response != null && ((String) response).length() > 0) {
					maxTurnover = 0;
					String[] dataStr = ((String) response).split("\\n");
					if (dataStr.length > 0) {
						for (String str : dataStr) {
							// Example: "a,10.50,300,200" yields a sum of 500 from fields 2 and 3.
							// Rows with four fields or fewer are still added but do not affect
							// maxTurnover.
							String[] each = str.split("\\,");
							try {
								if (each.length > 3) {
									if (StringUtil.parseDouble(each[2]) + StringUtil.parseDouble(each[3]) > maxTurnover) {
										maxTurnover = StringUtil.parseDouble(each[2]) + StringUtil.parseDouble(each[3]);
									}
								}
								turnovers.add(each);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}
				mHandler.sendEmptyMessage(102);

			}

		}, code);
		// Ss mode subscribes to the nominal price, but not on sub-URL requests; other modes make a
		// one-off request whose result arrives in the callback below.
		if (ConfigurationUtils.isHkQuoteTypeSs()) {
			if (!isSubUrl) {
				QuoteRequestCodes.requestQuoteNominal(code);
			}
		} else {
			RequestApi.requestTransCurNominal(new RefreshContentLibFragment.DataCallback() {
				@Override
				public void handleQuoteData(QuoteQueue quoteList) {
					if (quoteList.size() > 0) {
						final HashMap<String, Object> map = new HashMap<String, Object>();
						for (QuoteStruct qs : quoteList.getQueue()) {
							handleQuoteStruct(qs, map);
						}
						// The map is built off the UI thread; handleUI is posted to mHandler only
						// when the struct loop produced a price.
						if (map.size() > 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									handleUI(map);
								}
							});
						}
					}
				}

				@Override
				public void handleTime(String[] time) {

				}

				@Override
				public void errorResponse() {

				}
			}, code);
		}
		// Asks the parent for its name bar on every request.
		if(parentFragment!=null){
			parentFragment.getNameBar();
		}
	}

	@Override
	public void handleQuoteStruct(QuoteStruct qs, HashMap<String, Object> map) {
		String code = qs.getCode();
		// Structs for other codes are ignored, so a shared quote stream cannot change this stock's
		// price.
		if (!this.code.equals(code))
			return;
		Map<String, Object> fieldMap = qs.getFieldValueMap();
		// Field "34" becomes a price string rounded to three decimals, and a null value becomes an
		// empty string. isNeedRefresh follows whether the shared map holds anything so far.
		if (fieldMap.containsKey("34"))
			map.put("34", fieldMap.get("34") == null ? "" : StringUtil.formatRoundNumber(fieldMap.get("34"), 3));
		isNeedRefresh = map.size() > 0;
	}

	@Override
	public void handleUI(HashMap<String, Object> map) {
		if (map.containsKey("34")) {
			// The stored string is compared with each row's formatted price in getView; both use
			// three decimals while showNonAms is true, so equal prices match as strings.
			selectedPrice = map.get("34").toString();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void removeRequest() {
		// Only the Ss mode holds a subscription; the other mode's request is one-off.
		if (ConfigurationUtils.isHkQuoteTypeSs()) {
			QuoteRequestCodes.removeQuoteNominal(code);
		}
	}

	private class TransactionAdapter extends BaseAdapter {
		List rows = new ArrayList();
		private double scale;
		private int maxBuyIndex, maxSellIndex;
		private boolean topBuy, topSell;
		private boolean showNonAms = true;

		private int getScreenWidth() {
			// displayHeight is the short side of the screen (InitHelper stores sizes as in
			// landscape), the width in portrait; every bar length scales from this value.
			return LibUiUtils.displayHeight;
		}

		private int computeBarWidth(double w) {
			// Gives visible bars a minimum width of one 200th of the screen. With a width of 1080
			// and w = 3, 1080 / 3 = 360 > 200, so the result is 1080 / 200 = 5; zero stays 0, and
			// otherwise w is truncated.
			return (int) (w > 0 && (getScreenWidth() / w > 200d) ? getScreenWidth() / 200 : w);
		}

		public void setFiveTopTurnoverData(List<String[]> rows, double maxTurnover) {
			// The row with the largest sum of its two columns gets bars that add up to 45% of the
			// screen width. Example: width 1080 and maximum 600 give a scale of 0.81, so a value
			// of 300 draws 243 px.
			scale = (getScreenWidth() * 0.45d) / maxTurnover;
			this.rows.clear();
			// The rows are copied into the adapter's own list, so clearing turnovers on the next
			// response does not change what is shown before 102 is handled.
			this.rows.addAll(rows);

			maxSellIndex = -1;
			maxBuyIndex = -1;
			long maxBuy = 0, maxSell = 0;
			for (int j = 0; j < rows.size(); j++) {
				String[] row = rows.get(j);
				if (row.length > 2) {
					long buy = StringUtil.parseToLong(row[2]);
					// A later row equal to the current maximum clears the highlight flag, and a
					// later larger row sets it again. Example: buys 100, 300, 300 highlight
					// nothing; 100, 300, 300, 400 highlight index 3.
					if (buy > maxBuy) {
						maxBuy = buy;
						maxBuyIndex = j;
						topBuy = true;
					} else if (buy == maxBuy) {
						topBuy = false;
					}
				}
				if (row.length > 3) {
					long sell = StringUtil.parseToLong(row[3]);
					if (sell > maxSell) {
						maxSell = sell;
						maxSellIndex = j;
						topSell = true;
					} else if (sell == maxSell)
						topSell = false;
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_quote_transactions_listitem, parent, false);
				// New rows are resized and laid out once on inflation; recycled rows keep their
				// holder through the view tag.
				LibUiUtils.reSizeView(convertView, 0, 28);
				convertView.requestLayout();
				vh = new ViewHolder();
				vh.changeView = (TransTextView) convertView.findViewById(ViewIds.remark_change);
                vh.amsColorView= (TransTextView) convertView.findViewById(ViewIds.ams_color);
				vh.amsView = (TransTextView) convertView.findViewById(ViewIds.AMS);
				if (showNonAms) {
					vh.nonAmsColorView = (TransTextView) convertView.findViewById(ViewIds.nonams_color);
					vh.nonAmsView = (TransTextView) convertView.findViewById(ViewIds.Non_AMS);
				}
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Nothing is bound while scale is 0, which is its value before any data has arrived.
			if (scale != 0) {
				String[] data = (String[]) rows.get(position);
				// Rows with fewer than four fields are blanked and their bars set to zero width,
				// so a recycled view shows nothing stale.
				if(data.length <4){
					vh.changeView.setText("");
					vh.amsView.setText("");
					vh.amsColorView.setWidth(0, 0);
					if (showNonAms) {
						vh.nonAmsView.setText("");
						vh.nonAmsColorView.setWidth(0,0);
					}

				}else {
					String price = StringUtil.formatRoundNumber(data[1], showNonAms ? 3 : 2);
					vh.changeView.setText(price);

					// Highlights the row whose formatted price equals the latest nominal price
					// from handleUI.
					if (price.equals(selectedPrice)) {
						vh.changeView.setBackgroundColor(nominalBgColor);
						vh.changeView.setTextColor(Color.BLACK);
						vh.changeView.setFakeBoldText(true);
					} else {
						vh.changeView.setBackgroundColor(Color.TRANSPARENT);
						vh.changeView.setTextColor(priceColor);
						vh.changeView.setFakeBoldText(false);
					}

					vh.amsView.setText(data[2] == null ? "" : StringUtil.bigNumFormatByComma(StringUtil.parseToLong(data[2])));
					double buy = scale * StringUtil.parseDouble(data[2], 0.0);

					vh.amsColorView.setWidth(computeBarWidth(buy), ViewGroup.LayoutParams.MATCH_PARENT);

					LibUiUtils.reSizeView(vh.amsColorView, 0, 17);

					if (showNonAms) {
						vh.nonAmsView.setText(data[3] == null ? "" : StringUtil.bigNumFormatByComma(StringUtil.parseToLong(data[3])));
						double sell = scale * StringUtil.parseDouble(data[3], 0.0);
						vh.nonAmsColorView.setWidth(computeBarWidth(sell), ViewGroup.LayoutParams.MATCH_PARENT);
						LibUiUtils.reSizeView(vh.nonAmsColorView, 0, 17);
						// The top-value colours apply only to the unique maximum row found in
						// setFiveTopTurnoverData; ties leave every row in the plain colour.
						vh.amsColorView.setBackgroundColor(topBuy && maxBuyIndex == position ? activeAmsColor : amsColor);
						vh.nonAmsColorView.setBackgroundColor(topSell && maxSellIndex == position ? activeNonAmsColor : nonAmsColor);
					}
				}


			}
			return convertView;
		}

		/**
		 * Holds the row's views so getView does not repeat the id lookups for recycled rows.
		 */
		class ViewHolder {
			TransTextView amsColorView;
			TransTextView nonAmsColorView;
			TransTextView changeView;
			TransTextView amsView;
			TransTextView nonAmsView;
		}
	}

}
