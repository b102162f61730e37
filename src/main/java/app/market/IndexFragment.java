/*
 * Shows one market index list, chosen by the "type" argument: LocalIndex, ChinaIndex or
 * GlobalIndex. structList loads that type's IndexItem list from StockCodeCache, builds an
 * IndexQuote per code into quoteMap and codes, and posts UIREADY, which sets up the parent's
 * header views and hands codes to the MarketIndexAdapter. sendRequest starts a CurCodesThread with
 * a screen-derived subset of codes, which leads to sendCurCodesData. Its callback writes returned
 * fields into the shared IndexQuote objects and posts message 3 to redraw. Time arrays go to
 * message 7859631, which sets the header label.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.model.TradeCountBucket;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.RequestApi;
import app.quote.IndexItem;
import app.quote.IndexQuote;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.watchlist2.MarketIndexAdapter;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.QuoteFragment;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 股票市場大市
 */
public class IndexFragment extends StaticChartListFragment {

	private MarketIndexAdapter adapter;
	/**
	 * Maps code to IndexQuote and is shared with the adapter; entries are created in buildCodeList
	 * and updated in place by fillQuoteFields.
	 */
	private HashMap quoteMap = new HashMap();
	/**
	 * Set when any quote in a batch matched, so one redraw message is posted per batch and then
	 * cleared.
	 */
	private boolean hasUpdate = false;
	private String indexType = "";
	/**
	 * The IndexItem list for the current type, kept after structList so
	 * checkCodesAndRequestStaticChart can pick chart codes from it.
	 */
	List indexJsonList = new ArrayList();
	private boolean isLocalIndex;

	public static final IndexFragment newInstance(String type) {
		// The type is stored under "type" and read back in onCreate.
		IndexFragment f = new IndexFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * 索引行情就不使用QuoteItem了
	 */
	private List buildCodeList(List names) {
		// Items with a null or blank code, or a code already in the fragment's codes field, are
		// skipped. structList clears that field before calling here, and quoteMap is never
		// cleared, so an existing entry for a code is overwritten with a fresh IndexQuote.
		List codes = new ArrayList();
		if (names == null || names.size() <= 0) {
			return codes;
		} else {
			Iterator iterator = names.iterator();

			while (iterator.hasNext()) {
				IndexItem name = (IndexItem) iterator.next();
				String code = name.getCode();
				if (code != null && !code.trim().equals("")) {
					if (this.codes.contains(code)) {
						continue;
					}

					IndexQuote quote = new IndexQuote();
					quote.setCode(code);
					quote.setName(name.getName());
					codes.add(code);
					this.quoteMap.put(code, quote);
				}
			}

			return codes;
		}
	}

	private void initView(View v) {
		listView = (MyListViewItemNoMove) v.findViewById(ViewIds.list);
		// The adapter reads quoteMap and bitmapCache directly, so updates made in the callback
		// show after notifyDataSetChanged.
		adapter = new MarketIndexAdapter(indexType, bitmapCache, quoteMap);
		listView.setAdapter(adapter);

		swipe = (PullToRefreshLayout) v.findViewById(ViewIds.refresh_layout);

		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// isRefreshing tells message 3 to finish the pull-to-refresh; performRequest gets
				// true only when the update type is SS.
				isRefreshing = true;
				performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
			}
		});
		setSwipeToListView(swipe);
		listView.setOnScrollListener(this);
	}

	@Override
	public void sendCurCodesData(List<String> codes) {
		// The codes are joined into CSV text and sent together with indexType.
		RequestApi.requestMarketIndex(new RefreshContentLibFragment.DataCallback() {
			public void handleQuoteData(QuoteQueue queueInfo) {
				if (queueInfo.size() > 0) {
					Iterator iterator = queueInfo.getQueue().iterator();

					while (iterator.hasNext()) {
						QuoteStruct struct = (QuoteStruct) iterator.next();
						String code = struct.getCode();
						Map data = struct.getFieldValueMap();
						// Codes with no quoteMap entry, or an empty code, are ignored.
						if (!TextUtils.isEmpty(code) && quoteMap.containsKey(code)) {
							hasUpdate = true;
							IndexQuote quote = (IndexQuote) quoteMap.get(code);
							fillQuoteFields(quote, data);
						}
					}

					if (hasUpdate) {
						mHandler.sendEmptyMessage(3);
						hasUpdate = false;
					}
				}

			}

			public void handleTime(String[] time) {
				mHandler.sendMessage(Message.obtain(mHandler, 7859631, time));
			}

			public void errorResponse() {
				// Errors also post message 3, so the loading indicator hides and any
				// pull-to-refresh is finished.
				mHandler.sendEmptyMessage(3);
			}
		}, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes), indexType);
	}

	private void fillQuoteFields(IndexQuote quote, Map data) {
		// Only fields whose keys appear in data are written; a null value for the price, high,
		// low, turnover or close keys becomes an empty string, and an absent key leaves the
		// previous value.
		if (data.containsKey("40")) {
			quote.setChange(StringUtil.formateChg(data.get("40"), 2, true));
		}

		if (data.containsKey("36")) {
			quote.setPerChg(StringUtil.formatChgPer(data.get("36"), 2, true));
		}

		if (data.containsKey("92")) {
			TradeCountBucket bucket = (TradeCountBucket) data.get("92");
			quote.setPriceUpDownStruct(bucket);
		}

		String empty = "";
		if (data.containsKey("34")) {
			quote.setNominal(data.get("34") == null ? empty
					: StringUtil.formatRoundNumber(data.get("34"), 2, false));
		}

		if (data.containsKey("41")) {
			quote.setHigh(data.get("41") == null ? empty
					: StringUtil.formatRoundNumber(data.get("41"), 2, false));
		}

		if (data.containsKey("42")) {
			quote.setLow(data.get("42") == null ? empty
					: StringUtil.formatRoundNumber(data.get("42"), 2, false));
		}

		if (data.containsKey("37")) {
			quote.setTurnover(data.get("37") == null ? empty
					: StringUtil.formatNumberToStringWithSuffix(
							(Long) data.get("37"), 2));
		}

		if (data.containsKey("49")) {
			quote.setClose(data.get("49") == null ? empty
					: StringUtil.formatRoundNumber(data.get("49"), 2, false));
		}

	}

	@Override
	public void _refresh(List<QuoteItem> codes) {
	}

	@Override
	public void _refreshUI(final Message msg) {
		switch (msg.what) {
			case 2:
				adapter.notifyDataSetChanged();
				break;
			case 3:
				setLoadingVisibility(false);
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				adapter.notifyDataSetChanged();
				break;
			// UIREADY does nothing while hidden or without a parent; otherwise it hides some
			// shared header rows and, per type, the first layout or the mode button, then gives
			// codes to the adapter.
			case UIREADY:
				if (!isVisible)
					return;
				QuoteFragment parent = (QuoteFragment) getParentFragment();
				if (parent == null)
					return;
				TabbedFragment.viewModeIcon.setVisibility(View.GONE);
				if (parent.talrotiaRemark != null)
					parent.talrotiaRemark.setVisibility(View.VISIBLE);
				if (TabbedFragment.secondLayout != null)
					TabbedFragment.secondLayout.setVisibility(View.GONE);
				if (TabbedFragment.thirdLayout != null)
					TabbedFragment.thirdLayout.setVisibility(View.GONE);
				if (TabbedFragment.secondLabel != null)
					TabbedFragment.secondLabel.setVisibility(View.GONE);
				if (indexType.equals("LocalIndex")) {
					TabbedFragment.firstLayout.setVisibility(View.GONE);
					// The mode button is hidden when LibUiUtils.isIndex60DLwithNonStreaming holds
					// and shown otherwise.
					parent.modeButton.setVisibility(LibUiUtils.isIndex60DLwithNonStreaming() ? View.GONE : View.VISIBLE);
				} else if (indexType.equals("ChinaIndex")) {
					TabbedFragment.firstLayout.setVisibility(View.GONE);
					parent.modeButton.setVisibility(View.GONE);
				} else if (indexType.equals("GlobalIndex")) {
					TabbedFragment.firstLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_market_indexes_global_trade));
					parent.modeButton.setVisibility(View.GONE);
				}

				if (parent.refresh != null)
					parent.refresh.setVisibility(View.VISIBLE);
				adapter.setList(codes);
				break;
			// Time messages are also ignored while hidden; the first layout is shown before any
			// label text is set.
			case 7859631:
				if (!isVisible)
					return;
				final String[] arr = (String[]) msg.obj;
				TabbedFragment.firstLayout.setVisibility(View.VISIBLE);
				// For LocalIndex a null array or one whose length is 3 to 5 leaves the label text
				// unchanged.
				if (indexType.equals("LocalIndex")) {
					if (arr != null) {
						// An array longer than 5 carries localised text: index 2 is used when
						// checkLan(TC) holds, index 3 otherwise. An array of exactly 2 holds
						// refresh times instead.
						if (arr.length > 5) {
							if (SettingLibHelper.checkLan(SettingLibHelper.TC)) {
								TabbedFragment.firstLabel.setText(arr[2]);
							} else {
								TabbedFragment.firstLabel.setText(arr[3]);
							}
						} else if (arr.length == 2) {
							String tip = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
							TabbedFragment.firstLabel.setText(tip + com.talrotia.library.mq.quote.cnapp.QuoteUtils.getAllRefreshTime(arr, "HK"));
						}
					}
				} else if (indexType.equals("ChinaIndex")) {
					String tip = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
					TabbedFragment.firstLabel.setText(tip + com.talrotia.library.mq.quote.cnapp.QuoteUtils.getAllRefreshTime(arr, "SH"));
				}
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.com_talrotia_market_index_main, null);
		code108 = new String[]{"indexJson"};
		initView(v);
		return createView(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments indexType stays empty, so no type branch in this class matches.
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			indexType = bundle.getString("type");
		}
		isLocalIndex = "LocalIndex".equals(indexType);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The screen name is reported from the handler thread, not from inside this callback.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if ("LocalIndex".equals(indexType)) {
						AppUtil.setGAscreen("HKStock_Index_Local");
					} else if ("ChinaIndex".equals(indexType)) {
						AppUtil.setGAscreen("HKStock_Index_China");
					} else if ("GlobalIndex".equals(indexType)) {
						AppUtil.setGAscreen("HKStock_Index_Global");
					}
				}
			});
		}
	}

	@Override
	public void structList() {
		// Types other than the three known ones keep the previous indexJsonList, and a null list
		// from the cache becomes empty.
		super.structList();
		if ("LocalIndex".equals(indexType)) {
			indexJsonList = StockCodeCache.getLocalIndexJsonList();
		} else if ("ChinaIndex".equals(indexType)) {
			indexJsonList = StockCodeCache.getChinaIndexJsonList();
		} else if ("GlobalIndex".equals(indexType)) {
			indexJsonList = StockCodeCache.getGlobalIndexJsonList();
		}
		if (indexJsonList == null)
			indexJsonList = new ArrayList();
		codes.clear();
		List tempCodes = buildCodeList(indexJsonList);
		codes.addAll(tempCodes);
		if ("ChinaIndex".equals(indexType)) {
			ConfigurationUtils.isHkQuoteTypeBmp();
		} else if ("GlobalIndex".equals(indexType)) {
			// When ConfigurationUtils.getCurrentIndexList() is 0, QuoteUtils.indexCodes are
			// dropped from codes, but their quoteMap entries stay.
			if (ConfigurationUtils.getCurrentIndexList() == 0) {
				codes.removeAll(Arrays.asList(QuoteUtils.indexCodes));
			}
		}
		// Message UIREADY sets up the header views and hands codes to the adapter on the handler
		// thread.
		mHandler.sendEmptyMessage(UIREADY);
	}

	@Override
	public void checkCodesAndRequestStaticChart(List<String> codes) {
		// Only LocalIndex requests static charts, and it takes the codes from indexJsonList
		// instead of the argument.
		if (!indexType.equals("LocalIndex")) {
			return;
		}
		List<String> reqCodes = new ArrayList<>();
		// Items 1 to 8 are used and item 0 is skipped; with 5 items the loop takes indices 1 to 4.
		for (int i = 1; i < 9 && i < indexJsonList.size(); i++) {
			reqCodes.add(((IndexItem) indexJsonList.get(i)).getCode());
		}
		sendRequest4StaticChart(reqCodes);
	}

	@Override
	public void sendRequest(boolean isRefresh) {
		// Charts load on their own only for LocalIndex when LibUiUtils.isIndex60DLwithNonStreaming
		// is false.
		autoLoadCharts = false;
		if (indexType.equals("LocalIndex")&&!LibUiUtils.isIndex60DLwithNonStreaming()) {
			autoLoadCharts = true;
		}
		if (codes.size() == 0) {
			setLoadingVisibility(false);
		} else {
			// The thread gets the list that QuoteUtils.getTempListWithScreenCache derives from
			// listView and codes, not codes itself.
			new CurCodesThread(com.talrotia.library.mq.quote.cnapp.QuoteUtils.getTempListWithScreenCache(listView,
					codes)).start();
		}
	}

	@Override
	public void setReturnData(String code, PorDataStruct porData, Map<String, Object> valMap) {
	}
}
