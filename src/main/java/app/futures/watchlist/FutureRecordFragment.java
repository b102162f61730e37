/*
 * Loads and refreshes 15-minute interval records for one selected futures contract month and feeds
 * them to FutureRecordAdapter. structList builds the month labels, resolves the contract code and
 * posts the spinner setup. sendRequest then starts two requests: a daily quote request for the
 * contract and its "_Pre" counterpart, which updates the two header quotes, and a history request
 * whose lines are parsed into six-field rows. Both callbacks post message 2, and _refreshUI copies
 * any rows into records and pushes them to the adapter. A selection in the dialog clears the shown
 * data and calls selectFuture, which resolves a new code and requests again.
 */
package app.futures.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chart.data.ChartDataUtil;
import app.talrotia.url.RequestApi;
import app.resources3.ArrayIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureRecordFragment extends RefreshContentFragment {
	private List futureList = new ArrayList();
	private String[] futureCodes;

	private String code, preCode;
	private List records = new ArrayList();
	private FutureQuote todayQuote;
	private FutureQuote preDayQuote;
	/**
	 * Formats the first history row's epoch-millisecond time as hours and minutes.
	 */
	private SimpleDateFormat format = StringUtil.getSimpleDateFormat("HH:mm");

	private String highKey;
	private String lowKey;
	/**
	 * Filled by buildMonthLabels and read by resolveContract to turn a month index into a contract
	 * code.
	 */
	private Map monthMap = new HashMap(); // <future code, list of contract months>
	private Map monthLabelMap = new HashMap(); // <future code, String[] of month label>

	private TransTextView futureSpinner;

	private FutureRecordDialog dialog;
	private View rootView;
	private FutureRecordAdapter adapter;
	private MyListViewItemNoMove listView;
	private int digit = 0;

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		// Handles both request paths. The quote callback sends this message with no object, so
		// only the header quotes change, while the history callback replaces the rows.
		case 2:
			setLoadingVisibility(false);
			// Ends the pull-to-refresh animation only for a refresh started by the swipe gesture.
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(0);
			}
			if (null != msg.obj) {
				records.clear();
				records.addAll((List<String[]>) msg.obj);
			}
			if (adapter != null)
				adapter.setList(records, todayQuote, preDayQuote);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.com_talrotia_future_record_bmp, null);
		code108 = new String[] { "37", "39", "41", "43" };
		initViews();

		return createView(rootView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LibUiUtils.getmOrientationEventListener().disable();
	}

	@Override
	public void sendRequest(boolean isRealTime) {
		setLoadingVisibility(true);
		// Cleared so the history response below recomputes the extremes for the new contract.
		highKey = null;
		lowKey = null;
		RequestApi.requestFutureRecordDaily(new RefreshContentLibFragment.DataCallback() {

			@Override
			public void handleQuoteData(QuoteQueue queue) {
				if (queue != null && queue.size() > 0) {
					QuoteStruct quote;
					for (QuoteStruct s : queue.getQueue()) {
						if (s.getCode().equals(code)) {
							quote = s;
							// Creates a new quote object when none exists or when it belongs to
							// another contract, so values from a previous selection are not merged
							// in.
							if (todayQuote == null || !todayQuote.getCode().equals(code)) {
								todayQuote = new FutureQuote();
								todayQuote.setCode(code);
							}
							todayQuote.upDate(quote);
						}
						if (s.getCode().equals(preCode)) {
							quote = s;
							if (preDayQuote == null || !preDayQuote.getCode().equals(preCode)) {
								preDayQuote = new FutureQuote();
								preDayQuote.setCode(preCode);
							}
							preDayQuote.upDate(quote);
						}
					}
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void handleTime(String[] times) {
			}

			@Override
			public void errorResponse() {
			}
		}, code + "," + preCode);

		RequestApi.requestFutureRecordHistory(new Response.Listener<List<String>>() {
			@Override
			public void onResponse(List<String> response) {
				List list = new ArrayList();
				if (response != null) {
					Double h = null;
					Double l = null;
					String qs;
					for (int i = 0; i < response.size(); i++) {
						qs = response.get(i);
						String[] record = qs.split(",");
						// Lines with fewer than eight comma-separated fields are skipped. The
						// fields used are 0 time, 2 high, 3 low, 4 nominal, 5 volume and 7
						// premium.
						if (record != null && record.length >= 8) {
							String timeStr = null;
							if (i == 0) {
								timeStr = format.format(StringUtil.parseToLong(record[0]));

							} else {
								// Later rows take their time from the chart's 15-minute grouping;
								// the last four characters become HH:mm, for example "...1415"
								// becomes "14:15".
								timeStr = ChartDataUtil.getGroupTime(code, "I15", record[0], false);
								if (!TextUtils.isEmpty(timeStr) && timeStr.length() >= 4) {
									int timestrLen=timeStr.length();
									timeStr = timeStr.substring(timestrLen - 4, timestrLen-2) + ":"
											+ timeStr.substring(timestrLen - 2);
								}
							}

							String high = StringUtil.formatRoundNumber(record[2], digit);
							String low = StringUtil.formatRoundNumber(record[3], digit);
							String nominal = StringUtil.formatRoundNumber(record[4], digit);
							// For codes starting with "CUS", a zero premium is shown blank rather
							// than formatted.
							String prem = code.startsWith("CUS") && StringUtil.parseDouble(record[7], 0) == 0 ? "" :
								StringUtil.formatRoundNumber(record[7], digit, true);
							String vol = StringUtil.formatRoundNumber(record[5], 0);

							// Uses <= and >=, so when values tie the last matching row sets the
							// key. The keys hold the formatted strings, so they compare equal to
							// the shown high and low text.
							if (h == null || h <= StringUtil.parseDouble(high)) {
								h = StringUtil.parseDouble(high);
								highKey = high;
							}

							if (l == null || l >= StringUtil.parseDouble(low)) {
								l = StringUtil.parseDouble(low);
								lowKey = low;
							}
							String[] item = new String[] { timeStr, nominal, prem, high, low, vol };
							list.add(item);
						}
					}
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		}, code);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			LibUiUtils.getmOrientationEventListener().disable();
		}
	}

	@Override
	public void structList() {
		super.structList();
		futureCodes = FutureUtils.initFutureCodesAndNames(futureList);
		if (futureList != null && futureList.size() > futureIndex) {
			buildMonthLabels();
			String futureCode = (String) futureList.get(futureIndex);
			AppUtil.setGAscreen("Futures_15mInterval_F" + futureCode);
			code = resolveContract(futureCode);
			// The previous-day quote is requested under the contract code with "_Pre" appended.
			preCode = code + "_Pre";
			// The spinner setup is posted to the handler rather than run here directly.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					FutureRecordFragment.this.setupSpinner();
				}
			});

		}
	}

	/**
	 * Creates the adapter and the swipe refresh. A swipe sets isRefreshing before requesting, so
	 * _refreshUI knows to stop the animation.
	 */
	private void initViews() {
		LibUiUtils.reSizeView((ImageView) rootView.findViewById(ViewIds.arrow), 17, 17);
		swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				sendRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
			}
		});
		listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);

		listView.setSwipe(swipe);
		adapter = new FutureRecordAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Builds one label per contract month for each future. For an entry like "A.2403", the text
	 * between the first dot and the last two characters ("24") becomes the year part, and the last
	 * two characters ("03") become the month. English uses a month name and other languages use
	 * the digits plus a suffix. Entries shorter than two characters leave a null label.
	 */
	private void buildMonthLabels() {
		if (futureList == null) {
			return;
		}
		LibUiUtils.getArray(ArrayIds.com_talrotia_future_record_month);
		int len = futureList.size();
		for (int i = 0; i < len; i++) {
			String futureCode = (String) futureList.get(i);
			List<String> list = null;
			if (LibUiUtils.getFutureMap() != null && LibUiUtils.getFutureMap().containsKey(futureCode)) {
				list = (List<String>) LibUiUtils.getFutureMap().get(futureCode);
				monthMap.put(futureCode, list);
				if (list != null && list.size() > 0) {
					int listSize = list.size();
					String[] monthLabels = new String[listSize];
					monthLabelMap.put(futureCode, monthLabels);
					for (int j = 0; j < listSize; j++) {
						String code = list.get(j);
						if (!TextUtils.isEmpty(code) && code.length() >= 2) {
							String type = code.substring(code.indexOf(".") + 1, code.length() - 2);
							String month = "eng".equals(SettingLibHelper.getLang())
									? FutureUtils.MonthEng(Integer.valueOf(code.substring(code.length() - 2)))
									: code.substring(code.length() - 2)
											+ LibUiUtils.getString(StringIds.com_talrotia_future_mth);
							monthLabels[j] = type + LibUiUtils.getString(StringIds.com_talrotia_future_year) + " " + month;
						}
					}
				}
			}

		}
	}

	/**
	 * The dialog is built on the first click only, so selectedFuture and selectedMonth are seeded
	 * from the current indexes just once.
	 */
	private void setupSpinner() {
		if (futureCodes == null) {
			return;
		}
		futureSpinner = (TransTextView) rootView.findViewById(ViewIds.future_spinner);
		futureSpinner.setText(getSpinnerText());
		futureSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog == null) {
					FutureRecordDialog.selectedFuture = futureIndex;
					FutureRecordDialog.selectedMonth = monthIndex;
					dialog = new FutureRecordDialog(monthLabelMap, futureList, futureCodes);
					dialog.setmCallback(new FutureRecordDialog.OnFutureChangeListener() {
						@Override
						public void onFuturechange(int futureIndex, int monthIndex) {
							// Clears rows and quotes and shows the empty list before the new
							// request, so data from the old contract is not displayed while
							// loading.
							records.clear();
							todayQuote = null;
							preDayQuote = null;
							adapter.setList(records, null, null);
							selectFuture(futureIndex, monthIndex);
						}
					});
				}
				dialog.show();
			}
		});
	}

	/**
	 * Produces "code(month label)", leaving either part empty when the saved indexes fall outside
	 * the available data.
	 */
	private String getSpinnerText() {
		String futureCode = "";
		String monthLabel = "";
		if (futureCodes != null && futureCodes.length > futureIndex) {
			futureCode = futureCodes[futureIndex];
		}
		if (futureList != null && futureList.size() > futureIndex) {
			String key = (String) futureList.get(futureIndex);
			String[] labels = (String[]) monthLabelMap.get(key);
			if (labels != null && labels.length > monthIndex) {
				monthLabel = labels[monthIndex];
			}
		}
		return futureCode + "(" + monthLabel + ")";
	}

	private void selectFuture(int future, int month) {
		futureIndex = future;
		monthIndex = month;
		if (futureList != null && futureList.size() > future) {
			String futureCode = (String) futureList.get(future);
			code = resolveContract(futureCode);
			AppUtil.setGAscreen("Futures_15mInterval_F" + futureCode);
			preCode = code + "_Pre";
			futureSpinner.setText(getSpinnerText());
			sendRequest(false);
		}
	}

	/**
	 * Clamps monthIndex to the last available month; for example, index 5 with three months
	 * becomes 2. It then joins the code and month entry with a dot, as in "F" and "2403" giving
	 * "F.2403". With no months the key is null. It also updates digit and passes it to the adapter
	 * as a side effect.
	 */
	private String resolveContract(String futureCode) {
		String key = null;
		List list = (List) monthMap.get(futureCode);
		if (list != null && list.size() > 0) {
			if (monthIndex >= list.size()) {
				monthIndex = list.size() - 1;
			}
			key = futureCode + "." + (String) list.get(monthIndex);
		}
		digit = FutureUtils.getFutureDP(key);
		adapter.setDigit(digit);

		return key;
	}
	/**
	 * Static, so the selected future and month are shared by every instance of this fragment and
	 * survive its re-creation.
	 */
	private static int futureIndex = 0, monthIndex = 0;
}
