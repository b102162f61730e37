/*
 * A fragment that shows global market data in three tabs: a fixed index panel, a forex list and a
 * commodity list. structList builds the forex and commodity code lists from StockCodeCache and
 * seeds the shared resultMap with one PorDataStruct per code; both adapters read their rows from
 * that map. Quotes arrive in one of two ways: pushed through handleQuoteStruct while subscribed
 * via sendRequest, or fetched through RequestApi callbacks started by startMyTimer. Each handler
 * writes fields into the matching struct and sets a per-tab dirty flag. handleUI, or a runnable
 * posted to mHandler, then notifies the adapter and clears the flag.
 */
package app.belrotor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.mq.setting.SettingHelper;

import app.market.QuoteUtils;
import app.stock2.IndexInfo;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.quote.IndexQuote;
import app.watchlist2.QuoteListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalMarketFragment extends RealtimeRequestFragment {
	/**
	 * Static, so the last chosen tab carries over to the next instance of this fragment, and
	 * initViews restores it.
	 */
	public static int selectedTab = 0;
	// 0-Index, 1-Forex, 2-Commodity
	private int unselectedColor;
	private int selectedColor;
	/**
	 * Hold quote code strings, not structs. structList replaces both lists, and the quote handlers
	 * test membership in them to route each incoming code.
	 */
	private List commodityList = new ArrayList();
	private List forexList = new ArrayList();
	/**
	 * Maps a quote code to an IndexQuote. handleQuoteStruct checks it before the commodity and
	 * forex lists.
	 */
	private HashMap indexItems = new HashMap();
	private GlobalQuoteAdapter commodityAdapter;
	private GlobalQuoteAdapter forexAdapter;
	private MyListViewItemNoMove listView;
	private LinearLayout[] tabLayouts;
	private TransTextView[] tabTexts;
	private Drawable selectedBg;
	private Drawable unselectedBg;
	private LinearLayout commodityHeader;
	private LinearLayout forexHeader;
	private View dividerLine;
	private View globalLayout;
	/**
	 * Dirty flags set when a quote updates a struct. They are cleared only after the matching
	 * adapter has been notified.
	 */
	private boolean indexUpdated;
	private boolean commodityUpdated;
	private boolean forexUpdated;
	/**
	 * allCodes is a scratch list rebuilt on each sendRequest. subscribedCodes records what is
	 * currently subscribed, so later calls can diff against it and removeRequest can drop it.
	 */
	private List allCodes = new ArrayList();
	private List subscribedCodes = new ArrayList();
	private View rootView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the shared icon cache only once, while it is empty, keyed by quote code. The two
		// oil entries hold theme attribute ids rather than drawable ids, which getView resolves
		// differently.
		if (QuoteUtils.cache.size() == 0) {
			QuoteUtils.cache.put("FOREX.USD/HKD", DrawableIds.com_talrotia_forex_hk);
			QuoteUtils.cache.put("FOREX.USD/CNY", DrawableIds.com_talrotia_forex_china);
			QuoteUtils.cache.put("FOREX.USD/JPY", DrawableIds.com_talrotia_forex_japan);
			QuoteUtils.cache.put("FOREX.EUR/USD", DrawableIds.com_talrotia_forex_euro);
			QuoteUtils.cache.put("FOREX.GBP/USD", DrawableIds.com_talrotia_forex_uk);
			QuoteUtils.cache.put("FOREX.USD/CHF", DrawableIds.com_talrotia_forex_swiss);
			QuoteUtils.cache.put("FOREX.USD/CAD", DrawableIds.com_talrotia_forex_canada);
			QuoteUtils.cache.put("FOREX.AUD/USD", DrawableIds.com_talrotia_forex_aus);
			QuoteUtils.cache.put("FOREX.NZD/USD", DrawableIds.com_talrotia_forex_nz);
			QuoteUtils.cache.put("FOREX.USD/XAU", DrawableIds.com_talrotia_commodity_gold);
			QuoteUtils.cache.put("FOREX.USD/XAG", DrawableIds.com_talrotia_commodity_silver);
			QuoteUtils.cache.put("FOREX.USD/BCO", AttrIds.com_talrotia_commodity_oil);
			QuoteUtils.cache.put("FOREX.USD/WTI", AttrIds.com_talrotia_commodity_oil);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews looks up every view on rootView, so it must run after this inflate.
		rootView = inflater.inflate(LayoutIds.com_talrotia_market_global_layout, container, false);
		initViews();
		code108 = new String[] { "indexJson", "43" };
		return rootView;
	}


	/**
	 * Gives each adapter its current code list. structList builds new list objects, so this has to
	 * run again after it, which is why structList posts it.
	 */
	private void updateAdapters() {
		commodityAdapter.setList(commodityList);
		forexAdapter.setList(forexList);
	}

	/**
	 * A field is copied only when its key is present, so absent fields keep their earlier value
	 * and a key mapped to null becomes an empty string. Keys 40 and 36 go through formateChg and
	 * the rest through formatRoundNumber, all with 2 decimals.
	 */
	private void fillIndexData(IndexQuote index, Map map) {
		String empty = "";
		if (map.containsKey("40")) {
			index.setChange(StringUtil.formateChg(map.get("40"), 2, true));
		}
		if (map.containsKey("36")) {
			index.setPerChg(StringUtil.formateChg(map.get("36"), 2, true));
		}
		if (map.containsKey("34")) {
			index.setNominal(map.get("34") == null ? empty : StringUtil.formatRoundNumber(map.get("34"), 2, false));
		}
		if (map.containsKey("41")) {
			index.setHigh(map.get("41") == null ? empty : StringUtil.formatRoundNumber(map.get("41"), 2, false));
		}
		if (map.containsKey("42")) {
			index.setLow(map.get("42") == null ? empty : StringUtil.formatRoundNumber(map.get("42"), 2, false));
		}
		if (map.containsKey("49")) {
			index.setClose(map.get("49") == null ? empty : StringUtil.formatRoundNumber(map.get("49"), 2, false));
		}
	}

	private void onTabChanged(int tab) {
		ArrayList mFields = LibUiUtils.openDialogs;
	}

	/**
	 * Order matters here. initPullToRefresh must run before swipe is read. initGlobalPopup assigns
	 * globalLayout, which setSelectedTab toggles. Both adapters must exist before setSelectedTab
	 * hands one of them to the list view.
	 */
	private void initViews() {
		listView = (MyListViewItemNoMove)rootView.findViewById(ViewIds.listview);
		initPullToRefresh(rootView);
		if (swipe.getPullable()) {
			listView.setSwipe(swipe);
		}
		if (isDarkTheme()) {
			selectedColor = AuxiliaryUtil.getColor(ColorIds.white);
			selectedBg = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_selected_bg);
			unselectedColor = AuxiliaryUtil.getColor(ColorIds.white);
			unselectedBg = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_unselected_bg);
		} else {
			selectedColor = AuxiliaryUtil.getColor(ColorIds.white);
			selectedBg = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_selected_bg);
			unselectedColor = AuxiliaryUtil.getColor(ColorIds.black);
			unselectedBg = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_market_hk_unselect_bg);
		}
		tabLayouts = new LinearLayout[] {
				(LinearLayout) rootView.findViewById(ViewIds.index_ll),
				(LinearLayout) rootView.findViewById(ViewIds.forex_ll),
				(LinearLayout) rootView.findViewById(ViewIds.commodity_ll)
		};
		tabTexts = new TransTextView[] {
				(TransTextView) rootView.findViewById(ViewIds.global_index_tv),
				(TransTextView) rootView.findViewById(ViewIds.forex_tv),
				(TransTextView) rootView.findViewById(ViewIds.commodity_tv)
		};
		for (int i = 0; i < tabLayouts.length; i++) {
			// Copies the loop index into a local so each listener captures its own tab number.
			int tab = i;
			tabLayouts[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// needRefresh is true here, so picking a tab starts a request for that tab's
					// data.
					setSelectedTab(tab, true);
					onTabChanged(tab);
				}
			});
		}
		commodityHeader = (LinearLayout) rootView.findViewById(ViewIds.commodity_header);
		forexHeader = (LinearLayout) rootView.findViewById(ViewIds.forex_header);
		dividerLine = rootView.findViewById(ViewIds.line);
		LibUiUtils.reSizeView(commodityHeader, 0, 24);
		LibUiUtils.reSizeView(forexHeader, 0, 24);
		initGlobalPopup();
		commodityAdapter = new GlobalQuoteAdapter(resultMap);
		forexAdapter = new GlobalQuoteAdapter(resultMap);
		updateAdapters();
		// Restores the remembered tab without starting a request.
		setSelectedTab(selectedTab, false);
		// The index tab never requests data, so the loading indicator is hidden. The call is
		// posted so it runs after this setup has finished.
		if (selectedTab == 0) {
			rootView.post(new Runnable() {
				public void run() {
					setLoadingVisibility(false);
				}
			});
		}
	}

	/**
	 * Pull-to-refresh is first enabled, then turned off again for tab 0. Tab 0 shows the index
	 * panel and hides the list. Tab 1 binds the forex adapter, and any other value binds the
	 * commodity adapter.
	 */
	private void setSelectedTab(int tab, boolean needRefresh) {
		selectedTab = tab;
		swipe.setPullable(true);
		if (selectedTab == 0) {
			swipe.setPullable(false);
			setLoadingVisibility(false);
			commodityHeader.setVisibility(View.GONE);
			forexHeader.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
			globalLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			if (selectedTab == 1) {
				commodityHeader.setVisibility(View.GONE);
				forexHeader.setVisibility(View.VISIBLE);
				dividerLine.setVisibility(View.VISIBLE);
				globalLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(forexAdapter);
			} else {
				commodityHeader.setVisibility(View.VISIBLE);
				forexHeader.setVisibility(View.GONE);
				dividerLine.setVisibility(View.VISIBLE);
				globalLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(commodityAdapter);
			}
		}
		// Highlights only the chosen tab with the selected background and text colour, and resets
		// the rest.
		for (int i = 0; i < tabLayouts.length; i++) {
			if (tab == i) {
				AuxiliaryUtil.setBackgroundDrawable(tabLayouts[i], selectedBg);
				tabTexts[i].setTextColor(selectedColor);
			} else {
				AuxiliaryUtil.setBackgroundDrawable(tabLayouts[i], unselectedBg);
				tabTexts[i].setTextColor(unselectedColor);
			}
		}
		// startMyTimer picks its work from selectedTab, which was set above.
		if (needRefresh) {
			startMyTimer(false);
		}
	}

	/**
	 * Returns the codes in input order and puts a named PorDataStruct for each code into
	 * resultMap. A null list yields an empty list. A repeated code appears twice in the list, but
	 * its map entry is overwritten, so both rows share one struct.
	 */
	private List buildCodeList(List indexInfo) {
		List list = new ArrayList();
		int size = indexInfo == null ? 0 : indexInfo.size();
		for (int i = 0; i < size; i++) {
			String symbol = ((IndexInfo) indexInfo.get(i)).getCode();
			list.add(symbol);
			PorDataStruct por = new PorDataStruct(symbol);
			por.setName(((IndexInfo) indexInfo.get(i)).getName());
			resultMap.put(symbol, por);
		}
		return list;
	}

	/**
	 * Returns early without a root view. Otherwise it stores the index panel and gives the "more"
	 * text a dialog: OK opens the link string with ACTION_VIEW, and Cancel only closes the dialog.
	 */
	private void initGlobalPopup() {
		if (rootView == null) {
			return;
		}
		globalLayout = rootView.findViewById(ViewIds.global_layout);
		rootView.findViewById(ViewIds.global_popup_layout);
		View moreTextView = rootView.findViewById(ViewIds.global_popup_textview);
		moreTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity(), android.R.style.Theme_Material_Dialog_Alert);
				builder.setMessage(StringIds.com_talrotia_global_popup_msg);
				builder.setPositiveButton(StringIds.com_talrotia_ok,
				  new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(getString(StringIds.com_talrotia_global_index_link)));
								startActivity(intent);
							}
						});
				builder.setNegativeButton(StringIds.com_talrotia_cancel,
				  new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
				
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	private boolean isDarkTheme() {
		return SettingHelper.bgColor == SettingHelper.DARK;
	}

	/**
	 * Routes a pushed quote by code: index entries first, then commodity codes with 2 decimals,
	 * then forex codes with 4. Empty codes are dropped. isNeedRefresh stays true while any flag is
	 * still set, including flags left from earlier quotes that handleUI has not yet cleared.
	 */
	@Override
	public void handleQuoteStruct(QuoteStruct quoteStruct,
								  HashMap<String, Object> refreshVariable) {
		String symbol = quoteStruct.getCode();
		Map fieldMap = quoteStruct.getFieldValueMap();
		if (TextUtils.isEmpty(symbol)) {
			return;
		}
		if (indexItems.containsKey(symbol)) {
			fillIndexData((IndexQuote) indexItems.get(symbol), fieldMap);
			indexUpdated = true;
		} else if (commodityList.contains(symbol)) {
			setReturnData(2, (PorDataStruct) resultMap.get(symbol), fieldMap);
			commodityUpdated = true;
		} else if (forexList.contains(symbol)) {
			setReturnData(4, (PorDataStruct) resultMap.get(symbol), fieldMap);
			forexUpdated = true;
		}
		isNeedRefresh = (indexUpdated || commodityUpdated || forexUpdated);
	}

	/**
	 * The index flag is only reset. The two list adapters are notified and their flags cleared,
	 * and the loading indicator is hidden on every pass.
	 */
	@Override
	public void handleUI(HashMap<String, Object> refreshVariable) {
		if (indexUpdated) {
			indexUpdated = false;
		}
		if (commodityUpdated) {
			commodityAdapter.notifyDataSetChanged();
			commodityUpdated = false;
		}
		if (forexUpdated) {
			forexAdapter.notifyDataSetChanged();
			forexUpdated = false;
		}
		setLoadingVisibility(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Acts only in the Ss quote mode. It drops the base request, unsubscribes every tracked code
	 * and then forgets them.
	 */
	@Override
	public void removeRequest() {
		if (ConfigurationUtils.isHkQuoteTypeSs()) {
			super.removeRequest();
			QuoteRequestCodes.removeMarketCommodityForex(subscribedCodes);
			subscribedCodes.clear();
		}
	}

	/**
	 * Does nothing when reset is true or outside the Ss mode. With commandType "2", the first list
	 * from checkCodes is subscribed and the second unsubscribed. Otherwise the full list is
	 * subscribed. Either way, subscribedCodes ends up equal to allCodes.
	 */
	@Override
	public void sendRequest(boolean reset) {
		if (ConfigurationUtils.isHkQuoteTypeSs() && (!reset)) {
			allCodes.clear();
			allCodes.addAll(commodityList);
			allCodes.addAll(forexList);
			if (commandType.equals("2")) {
				List[] lists = checkCodes(allCodes, subscribedCodes);
				List shouldUnsubscribedCodes = lists[1];
				List shouldSubscribedCodes = lists[0];
				QuoteRequestCodes.removeMarketCommodityForex(shouldUnsubscribedCodes);
				QuoteRequestCodes.requestMarketCommodityForex(shouldSubscribedCodes);
				subscribedCodes.clear();
				subscribedCodes.addAll(allCodes);
			} else {
				QuoteRequestCodes.requestMarketCommodityForex(allCodes);
				subscribedCodes.clear();
				subscribedCodes.addAll(allCodes);
			}
		}
	}

	/**
	 * Index is passed to formatRoundNumber as the decimal count: 2 for commodities and 4 for
	 * forex. A null struct, meaning a code with no entry in resultMap, is ignored. Keys 53 and 52
	 * fill Iep and Iev, which the adapter shows as bid and ask.
	 */
	public void setReturnData(int Index, PorDataStruct porDataStruct, Map<String, Object> returnMap) {
		if (porDataStruct == null) {
			return;
		}
		String empty = "";
		if (returnMap.containsKey("41")) {
			porDataStruct.setHigh(returnMap.get("41") == null ? empty : StringUtil.formatRoundNumber(returnMap.get("41"), Index));
		}
		if (returnMap.containsKey("42")) {
			porDataStruct.setLow(returnMap.get("42") == null ? empty : StringUtil.formatRoundNumber(returnMap.get("42"), Index));
		}
		if (returnMap.containsKey("53")) {
			porDataStruct.setIep(returnMap.get("53") == null ? empty : StringUtil.formatRoundNumber(returnMap.get("53"), Index));
		}
		if (returnMap.containsKey("52")) {
		  porDataStruct.setIev(returnMap.get("52") == null ? empty : StringUtil.formatRoundNumber(returnMap.get("52"), Index));
		}
	}

	/**
	 * On becoming visible, shows the refresh control and re-runs the tab hook for the remembered
	 * tab.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			setRefreshVisibility(true);
			onTabChanged(selectedTab);
		}
	}

	/**
	 * Tab 1 always fetches forex through RequestApi. Tab 2 uses the base timer in Ss mode, where
	 * data comes through handleQuoteStruct, and a one-off commodity request otherwise. Tab 0
	 * starts nothing.
	 */
	@Override
	public void startMyTimer(boolean refresh) {
		if (selectedTab != 1) {
			if (selectedTab == 2) {
				if (ConfigurationUtils.isHkQuoteTypeSs()) {
					super.startMyTimer(refresh);
				} else {
					RequestApi.requestMarketCommodity(new RefreshContentLibFragment.DataCallback() {
						@Override
						public void handleTime(String[] pms) {
						}

						@Override
						public void handleQuoteData(QuoteQueue quoteQueue) {
							// Writes every commodity quote in the batch first, then posts one
							// runnable through mHandler, so the view work and the flag reset
							// happen there and only when something changed.
							if (quoteQueue.size() > 0) {
								for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
									String symbol = quoteStruct.getCode();
									Map fieldMap = quoteStruct.getFieldValueMap();
									if (TextUtils.isEmpty(symbol)) {
										continue;
									}

									if (commodityList.contains(symbol)) {
										setReturnData(2, (PorDataStruct) resultMap.get(symbol), fieldMap);
										commodityUpdated = true;
									}
								}
							}
							if (commodityUpdated) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										setLoadingVisibility(false);
										if (isRefreshing)
											compeleteRefresh();
										commodityAdapter.notifyDataSetChanged();
										commodityUpdated = false;
									}
								});
							}
						}

						// Ends the loading and pull-refresh states on failure, so the tab does not
						// stay busy.
						@Override
						public void errorResponse() {
							setLoadingVisibility(false);
							if (isRefreshing)
								compeleteRefresh();
						}
					}, StringUtil.convertToString(commodityList));
				}
			}
		} else {
			// Same flow as the commodity callback, but it checks forexList, formats with 4
			// decimals and notifies the forex adapter.
			RequestApi.requestMarketForex(new RefreshContentLibFragment.DataCallback() {
				@Override
				public void handleTime(String[] pms) {
				}

				@Override
				public void handleQuoteData(QuoteQueue quoteQueue) {
					if (quoteQueue.size() > 0) {
						for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
							String symbol = quoteStruct.getCode();
							Map fieldMap = quoteStruct.getFieldValueMap();
							if (TextUtils.isEmpty(symbol)) {
								continue;
							}

							if (forexList.contains(symbol)) {
								setReturnData(4, (PorDataStruct) resultMap.get(symbol), fieldMap);
								forexUpdated = true;
							}
						}
					}
					if (forexUpdated) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								setLoadingVisibility(false);
								if (isRefreshing)
									compeleteRefresh();
								forexAdapter.notifyDataSetChanged();
								forexUpdated = false;
							}
						});
					}
				}

				@Override
				public void errorResponse() {
					setLoadingVisibility(false);
					if (isRefreshing)
						compeleteRefresh();
				}
			}, StringUtil.convertToString(forexList));
		}
	}

	/**
	 * Clears resultMap before reseeding it, so codes dropped from the cache lose their structs.
	 * updateAdapters is posted to mHandler rather than called directly.
	 */
	@Override
	public void structList() {
		super.structList();
		if (resultMap != null)
			resultMap.clear();
		commodityList = buildCodeList(StockCodeCache.getScreenList("CommodityList"));
		forexList = buildCodeList(StockCodeCache.getScreenList("ForexList"));
		mHandler.post(new Runnable() {
			public void run() {
				updateAdapters();
			}
		});
	}

	/**
	 * Rows are looked up by code: position indexes the inherited codeList set through setList, and
	 * the code keys into the shared quoteMap (resultMap), so struct updates show after
	 * notifyDataSetChanged.
	 */
	private class GlobalQuoteAdapter extends QuoteListAdapter {
		class ViewHolder {
			TransTextView name, high, low, bid, ask;
			ImageView icon;
		}

		public Map quoteMap;
		private String usdString;

		GlobalQuoteAdapter(Map quoteMap) {
			super();
			new HashMap<>();
			this.quoteMap = quoteMap;
			usdString = LibUiUtils.getString(StringIds.com_talrotia_usd);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Row height is 45 times getResize times scaleFactor. For example, a resize of 1.0
				// and a scale of 2.0 give 90 pixels.
				convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_forex_listitem, parent, false);
				convertView.getLayoutParams().height = (int) (LibUiUtils.getResize() * 45.0F
						* LibUiUtils.scaleFactor);
				holder = new ViewHolder();
				holder.name = (TransTextView) convertView.findViewById(ViewIds.name);
				holder.high = (TransTextView) convertView.findViewById(ViewIds.high);
				holder.low = (TransTextView) convertView.findViewById(ViewIds.low);
				holder.bid = (TransTextView) convertView.findViewById(ViewIds.bid);
				holder.ask = (TransTextView) convertView.findViewById(ViewIds.ask);
				holder.icon = (ImageView) convertView.findViewById(ViewIds.icon);
				LibUiUtils.reSizeView(holder.icon, 21, 16);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With no struct for the code, the row is returned without being rebound, so a
			// recycled view keeps its earlier text.
			PorDataStruct quoteStruct = (PorDataStruct) quoteMap.get(codeList.get(position));
			if (quoteStruct != null) {
				String code = quoteStruct.getCode();
				String title = quoteStruct.getName();
				if (title != null) {
					// Strips usdString and slashes from the name. For a name "EUR/USD" and a
					// usdString of "USD", the row shows "EUR".
					title = title.replace(usdString, "").replace("/", "");
					holder.name.setText(title);
				} else {
					holder.name.setText("");
				}
				holder.bid.setText(quoteStruct.getIep());
				holder.ask.setText(quoteStruct.getIev());
				holder.high.setText(quoteStruct.getHigh());
				holder.low.setText(quoteStruct.getLow());
				// Codes with no cache entry get their icon hidden.
				if (QuoteUtils.cache.get(code) != null) {
					// oil icons are theme attributes, resolved through the current theme
					if (code.contains("BCO") || code.contains("WTI")) {
						// Resolves the theme attribute to a drawable through the current
						// activity's theme, reads index 0, and recycles the TypedArray afterwards
						// as the API requires.
						TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] { (Integer) QuoteUtils.cache.get(code) });
						holder.icon.setImageDrawable(array.getDrawable(0));
						array.recycle();
					} else {
						holder.icon.setImageResource((Integer) QuoteUtils.cache.get(code));
					}
				} else {
					holder.icon.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
	}

}
