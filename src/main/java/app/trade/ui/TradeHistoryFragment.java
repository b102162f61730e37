/*
 * Lists trades for the selected account: the current trade book, or the history of one past day
 * picked from a 14-day spinner. onCreateView inflates the layout and initViews wires the list, the
 * pinned column header, pull-to-refresh, sort titles, the account bar and the date spinner. Date
 * selection, pull refresh and sendRequest all lead to loadTradeData, whose replies go through
 * applyTradeList. applyTradeList replaces the shared orders list, sorts it, then asks for stock
 * names and security info that fill in names in place. Most redraws go through handler message
 * 100003, which _refreshUI turns into an adapter update and an empty-view toggle.
 */
package app.trade.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.talrotia.android.iq.trade.AccountBarView;
import com.talrotia.android.iq.trade.DateSelectorBarView;
import com.talrotia.android.iq.trade.SortableTradeFrag;
import com.talrotia.android.iq.trade.account.GlobalExchangeOption;
import com.talrotia.android.iq.trade.api.ett_direct.sec.EttSecInfoResponse;
import com.talrotia.android.iq.trade.api.general.TradeBookResponse;
import com.talrotia.android.iq.trade.api.general.TradeHistoryResponse;
import com.talrotia.android.iq.trade.api.securities.SecurityInfo;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import account.AccountHolder;
import account.AccountSelection;
import gateway.ApiRequestCallbacks;
import app.session.TradeBookParams;
import app.session.TradeBookRequest;
import app.session.TradeHistoryParams;
import app.session.TradeHistoryRequest;
import app.session.PortfolioGridAdapter;

import app.stock.StockListFormatter;
import app.stock.StockSymbol;
import app.trade.sec.SecInfoApi;
import app.trade.sec.SecInfoRequestArgs;
import app.trade.model.TradeExecution;
import app.core.TradeLoginManager;
import app.resources3.ViewIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.talrotia.url.RequestApi;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TradeHistoryFragment extends SortableTradeFrag {
	private View headerView, rootView, fieldView;
	protected OrderHistoryAdapter adapter;
	MyListViewItemNoMove listView2;
	private TransTextView emptyView;
	/**
	 * Stays null until buildDateList fills it with the 14 spinner dates during initViews.
	 */
	private List dates = null;
	/**
	 * Shared by the sort, name and security-info steps; applyTradeList may swap in a new list, so
	 * the adapter gets the current one through refreshList.
	 */
	private List orders = new ArrayList<TradeExecution>();
	/**
	 * Set to an empty string when trades exist, otherwise to the error or no-data text that
	 * _refreshUI shows in emptyView.
	 */
	private String emptyMessage = "";
	private AccountBarView accountBar;
	private DateSelectorBarView dateSelectorBar;
	private LayoutInflater inflater;

	// set when the list must be sorted again once stock names have arrived
	boolean pendingSort = false;

    /**
     * Fetches the trade book with the session ID; used when the spinner is on its first entry.
     */
    private void requestTradeBook() {
        TradeBookRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<TradeBookResponse>() {
            @Override
            public void onSuccess(TradeBookResponse response) {
                // The list is cleared first so an empty or null reply leaves orders empty, and
                // applyTradeList then shows the no-data message.
                orders.clear();
                applyTradeList(response.getTradeStatusList());
            }

            @Override
            public void onError(TradeBookResponse response, String errorMessage) {
                // The raw error code is the default empty text; for RTN00004 it is replaced by the
                // matching string resource, and RTN00003 also triggers the session-expired
                // message.
                emptyMessage = response.getErrorCode();
                if ("RTN00003".equals(response.getErrorCode())) {
                    TradeUtil.showSessionExpiredMsg();
                }
                if ("RTN00004".equals(response.getErrorCode())) {
                    emptyMessage = AuxiliaryUtil.getGlobalResources().getText(StringIds.RTN00004).toString();
                }
                // Sends message 100003 so that _refreshUI shows emptyMessage and stops the loading
                // and refresh indicators.
                mHandler.sendEmptyMessage(100003);
            }

            @Override
            public void onBadServerResponse() {
                Resources resources = AuxiliaryUtil.getGlobalResources();
                emptyMessage = ResponseMessages.getRespString("RTN00001", resources);
                mHandler.sendEmptyMessage(100003);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures go to the shared request-error listener; the list and the
                // empty text stay as they were.
                AppUtil.newRequestErrorListener(true);
            }

			@Override
			public boolean onResponseBeforeHandling(TradeBookResponse tradeBookResponse) {
				// For RTN00228 the orders already held are sorted again and their names requested
				// again, as at the end of applyTradeList. With no orders, only the empty view is
				// refreshed. Returning true covers this code here, and every other reply goes to
				// the superclass.
				if (tradeBookResponse != null && tradeBookResponse.getErrorCode() != null && tradeBookResponse.getErrorCode().equals("RTN00228")) {
					if (orders.size() > 0) {
						pendingSort = true;
						sendSortRequest();
						requestStockNames();
						requestSecurityInfo();
					} else {
						mHandler.sendEmptyMessage(100003);
					}
					return true;
				}
				return super.onResponseBeforeHandling(tradeBookResponse);
			}

		}, new TradeBookParams(TradeLoginManager.getValue("sessionId")));
    }

    /**
     * Requests the history of a single day: the same dash-free date is passed as both start and
     * end, for the selected account's client ID.
     */
    private void requestTradeHistory(String tradeDate) {
        TradeHistoryParams request = new TradeHistoryParams(
				AccountHolder.getCurrent().getSessionId(),
				tradeDate.replace("-", ""),
				tradeDate.replace("-", ""),
				AccountHolder.getCurrent().getSelectedAccount().getClientId(),
				"HKG",
				null,
				"1",
				"9999",
				2,
				"N"
		);
        // Its callbacks handle errors the same way as requestTradeBook's, so the two requests
        // share one empty-view and re-sort path.
        TradeHistoryRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<TradeHistoryResponse>() {
            @Override
            public void onSuccess(TradeHistoryResponse response) {
                orders.clear();
                applyTradeList(response.getTradeStatusList());
            }

            @Override
            public void onError(TradeHistoryResponse response, String errorMessage) {
				emptyMessage = response.getErrorCode();
				if ("RTN00003".equals(response.getErrorCode())) {
					TradeUtil.showSessionExpiredMsg();
				}
				if ("RTN00004".equals(response.getErrorCode())) {
					emptyMessage = AuxiliaryUtil.getGlobalResources().getText(StringIds.RTN00004).toString();
				}
				mHandler.sendEmptyMessage(100003);
            }

            @Override
            public void onBadServerResponse() {
                Resources resources = AuxiliaryUtil.getGlobalResources();
                emptyMessage = ResponseMessages.getRespString("RTN00001", resources);
                mHandler.sendEmptyMessage(100003);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtil.newRequestErrorListener(true);
            }

			@Override
			public boolean onResponseBeforeHandling(TradeHistoryResponse tradeHistoryResponse) {
				if (tradeHistoryResponse != null && tradeHistoryResponse.getErrorCode() != null && tradeHistoryResponse.getErrorCode().equals("RTN00228")) {
					if (orders.size() > 0) {
						pendingSort = true;
						sendSortRequest();
						requestStockNames();
						requestSecurityInfo();
					} else {
						mHandler.sendEmptyMessage(100003);
					}
					return true;
				}
				return super.onResponseBeforeHandling(tradeHistoryResponse);
			}

		}, request);
    }

	/**
	 * 请求股票名
	 */
	private void requestStockNames() {
		// Collects each trimmed stock code once, only for the SZ-A, SHA, HKG and PRE-IPO
		// exchanges, into the shared codes list, and sends them as one CSV request.
		codes.clear();
		for (TradeExecution execution : (List<TradeExecution>)orders ) {
			String code = TradeUtil.trimStockCode(execution.getStockCode());
			String exchange = execution.getExchangeCode();
			if ((exchange.equals("SZ-A") || exchange.equals("SHA") || exchange.equals("HKG") || exchange.equals("PRE-IPO")) && !codes.contains(code)) {
				codes.add(code);
			}
		}
		RequestApi.requestStockName(new Response.Listener<List<String>>() {
			@Override
			public void onResponse(List<String> result) {
				if (result.size() > 0) {
					for (String item : result) {
						// Each reply item has the form code|name; items that do not split into
						// exactly two parts are skipped.
						String[] arr = item.split("\\|");
						if (arr.length == 2) {
							String code = arr[0];
							String name = arr[1];
							for (int i = 0; i < orders.size(); i++) {
								// Every order whose trimmed code matches gets the name, so
								// duplicate codes share one lookup; empty names keep the current
								// name.
								if (TradeUtil.trimStockCode(((TradeExecution) orders.get(i)).getStockCode()).equals(code) && !TradeUtil.isEmpty(name)) {
									((TradeExecution) orders.get(i)).setStockName(name);
								}
							}
						}
					}
					// An empty reply skips both the redraw and the pending re-sort.
					refreshList();
					// A name-column sort done before the names arrived would be stale, so the list
					// is sorted once more here and the flag is cleared.
					if (pendingSort) {
						sendSortRequest();
						pendingSort = false;
					}
				}

			}
		}, QuoteUtils.convertToCsvString(codes));

	}

	/**
	 * Asks for security details of orders on global exchanges, identified by exchange and stock
	 * code, using the account's ETT authentication code.
	 */
	private void requestSecurityInfo() {
		List<StockSymbol> stockList = new ArrayList<>();
		for (TradeExecution order : (List<TradeExecution>) orders) {
			if (GlobalExchangeOption.isGlobalExchange(order.getExchangeCode())) {
				stockList.add(new StockSymbol(order.getExchangeCode(), order.getStockCode()));
			}
		}

		SecInfoApi.getInstance().request(response -> applySecurityNames((EttSecInfoResponse) response), error -> onSecurityError(error), new SecInfoRequestArgs(AccountHolder.getCurrent().getEttAuthenticationCode(), StockListFormatter.createdFormattedStockList(stockList), null, null));
	}


	/**
	 * Turns each reply item into a TradeExecution. A null or empty list leaves orders unchanged,
	 * and the callers have already cleared it.
	 */
	private void applyTradeList(List list) {
		List<TradeExecution> historyList = new ArrayList<>();
		if (list != null && list.size() > 0) {
			for (PortfolioGridAdapter item : (List<PortfolioGridAdapter>) list) {
				TradeExecution execution = item.toTradeHistStruct();
				historyList.add(execution);
			}
			orders = historyList;
		}
		// An empty result sets the no-data text and stops here, so no sort or name requests are
		// sent.
		if (orders.size() == 0) {
			emptyMessage = AuxiliaryUtil.getGlobalResources().getText(StringIds.RTN00004).toString();
			mHandler.sendEmptyMessage(100003);
			return;
		}
		emptyMessage = "";
		// The order is sort, then names, then security info; the name reply sorts again when
		// pendingSort is set, which it is not with no sort column, as a reversal cannot repeat.
		pendingSort = sortTitleId != -1;
		sendSortRequest();
		requestStockNames();
		requestSecurityInfo();
	}

	private void bindAccountBar() {
		accountBar = rootView.findViewById(ViewIds.account_bar);
		AccountHolder.getCurrent().observeAccountSelection(this, selection -> this.onAccountChanged(selection));
	}

	/**
	 * 日期适配器
	 */
	private void initDateSpinner() {
		dateSelectorBar = rootView.findViewById(ViewIds.date_selector_bar);
		dateSelectorBar.initDateSelectionSpinner(this.getContext(), dates, dates, 0, (parent, view, position, id) -> onDateSelected(parent, view, position, id));
	}

	/**
	 * Expects a yyyyMMdd string. It builds 14 yyyy-MM-dd entries, starting with the trade date and
	 * stepping back one day each time; unparsable parts become 0.
	 */
	private void buildDateList(String tradeDateTime) {
		int year = StringUtil.parseToInt(tradeDateTime.substring(0, 4), 0);
		// Calendar months are zero-based, so the two-digit month is reduced by one before cal.set.
		int month = StringUtil.parseToInt(tradeDateTime.substring(4, 6), 0) - 1;
		int day = StringUtil.parseToInt(tradeDateTime.substring(6, 8), 0);
		int dateSize = 14;
        dates = new ArrayList<String>(dateSize);
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < dateSize; i++) {
			dates.add(dateFormat.format(cal.getTime()));
			cal.add(Calendar.DATE, -1);
		}
	}

    // region Callback continuation

    private void applySecurityNames(EttSecInfoResponse response) {
        // A null securities list leaves the names and the display unchanged.
        List<SecurityInfo> secList = response.getSecurities();

        if (secList == null) {
            return;
        }

        // Replies are keyed as exchangeId.secId, matching the exchangeCode.stockCode key built for
        // each order below; a later duplicate key overwrites an earlier one.
        HashMap<String, SecurityInfo> map = new HashMap<>();
        for (SecurityInfo security : secList) {
            map.put(security.getExchangeId() + "." + security.getSecId(), security);
        }

        for (TradeExecution order : (List<TradeExecution>)orders) {
            SecurityInfo security = map.get(order.getExchangeCode() + "." + order.getStockCode());
            if (security != null) {
                // This overwrites any name set by the stock-name reply for the same order.
                order.setStockName(security.getNameBasedOnCurrentLanguage());
            }
        }
        // Redraws without sorting again, so a name-column sort may not reflect these names.
        mHandler.sendEmptyMessage(100003);
    }

    private static void onSecurityError(VolleyError error) {
    }

    /**
     * Only the displayed account text is updated; the trade list is not requested again here.
     */
    private void onAccountChanged(AccountSelection selection) {
		accountBar.setAccountText(AccountHolder.getCurrent().getSelectedAccount().toDisplayedString());
	}

	private void onDateSelected(AdapterView<?> parent, View view, int position, long id) {
		performRequest(true);
	}

	/**
	 * isRefreshing makes _refreshUI end the swipe animation once the reply is shown.
	 */
	private void onPullRefresh() {
		isRefreshing = true;
		performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
	}

	private void initViews() {
		if (rootView != null) {
			AuxiliaryUtil.reSizeView(headerView.findViewById(ViewIds.tagview), 0, 40);
			fieldView = rootView.findViewById(ViewIds.field_view);
			AuxiliaryUtil.reSizeView(fieldView, 0, 40);
			// The date list must exist before initDateSpinner at the end of this method hands it
			// to the spinner.
			buildDateList(TradeLoginManager.getValue("tradeDate"));
			//Refresh
			swipe = rootView.findViewById(ViewIds.refresh_layout);
			swipe.setOnRefreshListener(() -> onPullRefresh());

			// fallbackField and lastOrder hold the sort saved in onDestroyView, so a recreated
			// view restores the previous column and direction.
			findTitleAndSetClick(3, rootView, fallbackField, lastOrder);
			listView2 = rootView.findViewById(ViewIds.listView);
			listView2.addHeaderView(headerView);
			listView2.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The column header floats over the list: it follows the list's header row
					// while that row is on screen, and stays pinned at y 0 once the row scrolls
					// away.
					int _top = Math.max(getTop(listView), 0);
					fieldView.layout(0, _top, fieldView.getWidth(), _top + fieldView.getHeight());
				}
			});

			rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					int _top = Math.max(getTop(listView2), 0);
					fieldView.layout(0, _top, fieldView.getWidth(), _top + fieldView.getHeight());
				}
			});

			// The adapter starts with the current orders list; later replacements reach it through
			// refreshList.
			adapter = new OrderHistoryAdapter(orders, inflater);
			listView2.setAdapter(adapter);
			listView2.setSwipe(swipe);

			emptyView = rootView.findViewById(ViewIds.empty_view);

			bindAccountBar();
			initDateSpinner();
		}
	}

	// endregion

	private void loadTradeData() {
		// Spinner position 0 is the trade date itself and uses the trade-book request; older dates
		// use the history request.
		if (dateSelectorBar.getSpinnerPosition() == 0) {
			requestTradeBook();
		} else {
			requestTradeHistory(dateSelectorBar.getSpinnerDataString().replace("-", ""));
		}
	}

    @Override
    public void _refreshUI(Message msg) {
		super._refreshUI(msg);
    	// Message 100003 updates the empty text, shows emptyView only when orders is empty, hides
    	// loading, ends a pull refresh and pushes orders to the adapter.
    	if (msg.what == 100003) {
    		emptyView.setText(emptyMessage);
            emptyView.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
            setLoadingVisibility(false);
			if (isRefreshing) {
                compeleteRefresh();
            }
            refreshList();
        }
    }


	/**
	 * Gives the y at which the floating column header should sit. With the list at its top, it is
	 * the first child's bottom minus the header height: a first child ending at 120 with a 40-high
	 * header gives 80. Otherwise, or with no child, the result is at most 0, which callers clamp
	 * to 0.
	 */
	public int getTop(AbsListView mListView) {
		View view = mListView.getChildAt(0);
		if (view == null) {
			return 0;
		}
		int top = view.getBottom();
		return ((mListView.getFirstVisiblePosition() > 0) ? 0 : top) - fieldView.getHeight();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_trade_history, null);
        headerView = inflater.inflate(LayoutIds.com_talrotia_trade_history_header, null);
		this.inflater = inflater;
        initViews();
		return createView(rootView);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearListenerForTitle(rootView);
		// Keeps the current sort so that initViews can restore it when the view is created again.
		fallbackField = sortField;
		lastOrder = sortOrder;
	}

	protected void refreshList() {
		if (adapter != null) {
			adapter.setListItem(orders);
		}
	}

	@Override
	public void sendRequest(boolean showLoading) {
		loadTradeData();
		setRefreshCanClick();
	}

	@Override
	public void sendSortRequest() {
		// With no sort column, an ascending order arg only reverses the list as received. Calling
		// this twice reverses it back, which is why applyTradeList leaves pendingSort false in
		// that case.
		if (sortTitleId == -1) {
			if ("A".equals(orderArg)) {
				Collections.reverse(orders);
			}
		} else if (sortTitleId == ViewIds.buy_sell) {
			// Each header maps to a comparator type handled in OrderComparator.compare: buy/sell
			// 8, code 23, name 1, quantity 16, price 2, execution time 12, order time 13.
			OrderComparator comparator = new OrderComparator(8, sortOrder);
			Collections.sort(orders, comparator);
		} else if (sortTitleId == ViewIds.code) {
			OrderComparator comparator = new OrderComparator(23, sortOrder);
			Collections.sort(orders, comparator);
		} else if (sortTitleId == ViewIds.name) {
			OrderComparator comparator = new OrderComparator(1, sortOrder);
			Collections.sort(orders, comparator);
		} else if (sortTitleId == ViewIds.quantity) {
			OrderComparator comparator = new OrderComparator(16, sortOrder);
			Collections.sort(orders, comparator);
		} else if (sortTitleId == ViewIds.exe_price) {
			OrderComparator comparator = new OrderComparator(2, sortOrder);
			Collections.sort(orders, comparator);
		} else if (sortTitleId == ViewIds.exe_time) {
			OrderComparator comparator = new OrderComparator(12, sortOrder);
			Collections.sort(orders, comparator);
		} else if (sortTitleId == ViewIds.order_time) {
			OrderComparator comparator = new OrderComparator(13, sortOrder);
			Collections.sort(orders, comparator);
		}
		// 刷新表格
		mHandler.sendEmptyMessage(100003);
	}

	class OrderComparator extends app.core.OrderComparator implements Comparator {

		int sortType = 0;
		/**
		 * Parses timestamps such as yyyyMMddHHmmss into epoch millis for the time sorts.
		 * SimpleDateFormat is not thread-safe, so each comparator keeps its own instance.
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		public OrderComparator(int argType, String order) {
			sortType = argType;
			// Only "A" sorts ascending; any other value, null included, sorts descending.
			if ("A".equals(order)) {
				setAsc(true);
			} else {
				setAsc(false);
			}
		}

		@Override
		public int compare(Object first, Object second) {
			return compare((TradeExecution) first, (TradeExecution) second);
		}
		public Long dateToStamp(String date) throws ParseException {
			return sdf.parse(date).getTime();
		}

		/**
		 * Each case passes the two reference numbers to the base-class helpers along with the
		 * compared field, except cases 10, 23 and 16's own helper choice as written.
		 */
		public int compare(TradeExecution o1, TradeExecution o2) {
			String refNo1 = o1.getRefNumber();
			String refNo2 = o2.getRefNumber();
			switch (sortType) {
				case 0:
					return compareCodeAndRef(o1.getStockCode(), o2.getStockCode(), refNo1, refNo2);
				case 1:
					return compareStringAndRef(o1.getStockName(), o2.getStockName(), refNo1, refNo2);
				case 2:
					double exepr1 = TradeUtil.parseDouble(o1.getExePrice(), 0);
					double exepr2 = TradeUtil.parseDouble(o2.getExePrice(), 0);
					return compareDoubleAndRef(exepr1, exepr2, refNo1, refNo2);
				case 8:
					return compareNameAndRef(o1.getOrderSide(), o2.getOrderSide(), refNo1, refNo2);
				case 10:
					return compareName(o1.getRefNumber(), o2.getRefNumber());
				case 12:
					try {
						return compareLongAndRef(dateToStamp(o1.getExeTime()), dateToStamp(o2.getExeTime()), refNo1, refNo2);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				case 13:
					try {
						return compareLongAndRef(dateToStamp(o1.getOrderDatetime()), dateToStamp(o2.getOrderDatetime()), refNo1, refNo2);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return compareName(o1.getRefNumber(), o2.getRefNumber());
				case 16:
					// Commas are removed before parsing, so a quantity of "1,200" compares as
					// 1200; values that cannot be parsed count as 0.
					int quantity1 = TradeUtil.parseToInt(o1.getTradeQty().replaceAll(",", ""), 0);
					int quantity2 = TradeUtil.parseToInt(o2.getTradeQty().replaceAll(",", ""), 0);
					return compareInt(quantity1, quantity2, refNo1, refNo2);
				case 23:
					return compareName( o1.getStockCodeWithExchangeCode(), o2.getStockCodeWithExchangeCode());
				default:
					return 0;
			}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Showing the refresh control only when the page becomes visible keeps it off while the
		// fragment is hidden in a pager.
		if(isVisibleToUser){
			setRefreshVisibility(true);
		}
	}
}
