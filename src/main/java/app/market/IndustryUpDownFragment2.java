/*
 * Shows a ranked list of industries for one direction, chosen by the "type" argument, where each
 * row has a percentage value and a lead stock. sendRequest asks for a sort on field 153, and the
 * matching reply reaches handleSortStruct. updateCodes then swaps the new list into upCodes,
 * registers each code in codes and resultMap, and subscribes to quotes. Quote replies go to
 * setReturnData, which fills each industry row and takes its lead stock code from field 901 or 902
 * into limitUpCodes; the quotes for those lead stocks then fill the lead name and percentage.
 * handleQuoteStruct flags updates for either kind of code, so handleUI refreshes the adapter.
 */
package app.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.quote.model.QuoteMessage;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewAlmost;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.QuoteListBaseFragment;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryUpDownFragment2 extends QuoteListBaseFragment {
	private IndustryAdapter adapter4;
	/**
	 * Set from the arguments in onCreate. Only "up" selects the rising list and its header texts;
	 * any other value selects the falling list.
	 */
	private String type = "";
	private MyListViewAlmost listView8;
	private View rootView, noDataView;
	/**
	 * Industry codes of the latest sort result, in rank order. updateCodes refills this list in
	 * place and removeRequest clears it; the adapter only ever holds copies of it.
	 */
	private List upCodes = new ArrayList<>();
	/**
	 * Lead stock codes whose quotes are subscribed. replaceLimitUpCode adds them, and they are
	 * dropped when their industry leaves the list or its lead changes.
	 */
	private List limitUpCodes = new ArrayList<>();
	/**
	 * Passed to both sort requests in sendRequest, right after the offset 0.
	 */
	private int maxCount = 1000;
	private LinearLayout tagLayout, updownLayout;
	private MyScrollView scrollView;
	private TransTextView updownText, updownText2;

	/**
	 * Needs rootView already inflated by onCreateView and type already set by onCreate.
	 */
	private void initViews() {
		initPullToRefresh(rootView);
		noDataView = rootView.findViewById(ViewIds.industry_up_nodata);
		listView8 = (MyListViewAlmost) rootView.findViewById(ViewIds.industry_up);
		// The adapter copies upCodes when it is built, so it starts empty and gets rows only when
		// updateCodes posts setList.
		adapter4 = new IndustryAdapter(upCodes, resultMap);
		listView8.setAdapter(adapter4);
		listView8.setFocusable(false);
		listView8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the adapter's copy, so the code matches the row that is shown.
				String code = (String) adapter4.getItem(position);
				PorDataStruct entity = (PorDataStruct) resultMap.get(code);
				// The order depends on the sign of the industry value: "+1.25%" gives "D", while
				// "-0.80%" or "" gives "A".
				AppUtil.sortOrder = entity.getIev().startsWith("+") ? "D" : "A";
				AppUtil.pendingCode = code;
				AppUtil.pendingTitle = entity.getIep();
				AppUtil.startCommonAct(21);
			}
		});
		scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollView);
		// The scroll view is linked to the swipe layout only when pulling is enabled.
		if (swipe.getPullable()) {
			scrollView.setSwipe(swipe);
		}
		tagLayout = (LinearLayout) rootView.findViewById(ViewIds.tag_ll);
		updownLayout = (LinearLayout) rootView.findViewById(ViewIds.updown_ll);
		updownText = (TransTextView) rootView.findViewById(ViewIds.tv_updown);
		updownText2 = (TransTextView) rootView.findViewById(ViewIds.tv_updown2);
		if ("up".equals(type)) {
			updownText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_chg_per_short));
			updownText2.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_upstock));
		} else {
			updownText.setText(LibUiUtils.getString(StringIds.com_talrotia_dashboard_decrease));
			updownText2.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_downstock));
		}
		final MyScrollView.OnScrollListener scrollListener = new MyScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// keep the up/down header pinned below the tag bar while scrolling
				scrollY = Math.max(scrollY, getTagLayout(IndustryUpDownFragment2.this).getTop());
				// Example: with the tag bar top at 300, a scrollY of 120 becomes 300, so the
				// header stays in its own place; at 450 the header moves down to 450, the top of
				// the visible area.
				getUpdownLayout(IndustryUpDownFragment2.this).layout(0, scrollY, getUpdownLayout(IndustryUpDownFragment2.this).getWidth(), scrollY + getUpdownLayout(IndustryUpDownFragment2.this).getHeight());
			}
		};
		scrollView.setOnScrollListener(scrollListener);
		// A layout pass puts updownLayout back at its layout position, so the pin is reapplied
		// after every global layout.
		rootView.findViewById(ViewIds.main_ll).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				scrollListener.onScroll(getScrollView(IndustryUpDownFragment2.this).getScrollY());
			}
		});
	}

	/**
	 * These static accessors give the anonymous listeners access to the instance's fields.
	 */
	static List getUpCodes(IndustryUpDownFragment2 instance) {
		return instance.upCodes;
	}

	static MyScrollView getScrollView(IndustryUpDownFragment2 instance) {
		return instance.scrollView;
	}

	static LinearLayout getTagLayout(IndustryUpDownFragment2 instance) {
		return instance.tagLayout;
	}

	static LinearLayout getUpdownLayout(IndustryUpDownFragment2 instance) {
		return instance.updownLayout;
	}

	/**
	 * The type is stored in the arguments and read back in onCreate, so it survives when the
	 * system recreates the fragment.
	 */
	public static final IndustryUpDownFragment2 newInstance(String type) {
		IndustryUpDownFragment2 fragment = new IndustryUpDownFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Called with each accepted sort result. Every code is registered through addCode first. The
	 * UI changes are posted to mHandler, and the quote subscriptions then follow the old and new
	 * lists.
	 */
	private void updateCodes(List codes) {
		final List upCodes = this.upCodes;
		List limitUpCodes = this.limitUpCodes;
		final View noDataView = this.noDataView;
		final IndustryAdapter adapter4 = this.adapter4;
		// The copy must be taken before upCodes is cleared, because checkCodes compares the two
		// lists below.
		List oldCodes = new ArrayList<>();
		oldCodes.addAll(upCodes);
		upCodes.clear();
		upCodes.addAll(codes);
		for (String s : (List<String>) upCodes) {
			addCode(s);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// An empty result also hides the loading indicator, since no quote will arrive to
				// end it.
				if (upCodes.size() == 0) {
					setLoadingVisibility(false);
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
		});
		// setList runs on the UI thread with a copy taken here, so later edits to upCodes do not
		// reach the adapter until the next call.
		final List shownCodes = new ArrayList(upCodes);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter4.setList(shownCodes);
				adapter4.notifyDataSetChanged();
			}
		});
		// With commandType "2", only the difference is sent: diffCodes[0] is requested and
		// diffCodes[1] is removed. Otherwise the whole list is requested again.
		if (commandType.equals("2")) {
			List<String>[] diffCodes = checkCodes(upCodes, oldCodes);
			List<String> removeCodes = diffCodes[1];
			// The lead code is read from the industry's resultMap entry, so it must be
			// unsubscribed before that entry is removed.
			for (String removedCode : removeCodes) {// remove
				PorDataStruct struct = (PorDataStruct) resultMap.get(removedCode);
				if (struct != null) {
					String limitUpCode = struct.getLimit_up();
					if (limitUpCodes.contains(limitUpCode)) {
						limitUpCodes.remove(limitUpCode);
						QuoteRequestCodes.removeMarketIndustryStockListCodes(limitUpCode);
					}
				}
				resultMap.remove(removedCode);
			}
			QuoteRequestCodes.removeMarketIndustryCodes(removeCodes);
			QuoteRequestCodes.requestMarketIndustryCodes(diffCodes[0]);
		} else {
			QuoteRequestCodes.requestMarketIndustryCodes(upCodes);
		}
	}

	/**
	 * Makes limitUpCode the lead stock of industry indexCode, and does nothing when the industry
	 * has no resultMap entry. Example: if the lead changes from A to B, A is removed (and
	 * unsubscribed when commandType is "2"), B is added, given an entry and requested. If A
	 * arrives again, it is removed and then added back.
	 */
	private void replaceLimitUpCode(String indexCode, String limitUpCode, List limitUpCodes) {
		PorDataStruct struct = (PorDataStruct) resultMap.get(indexCode);
		if (struct != null) {
			String oldLimitUpCode = struct.getLimit_up();
			if (limitUpCodes != null) {
				if (limitUpCodes.contains(oldLimitUpCode)) {
					limitUpCodes.remove(oldLimitUpCode);
					if (commandType.equals("2")) {
						QuoteRequestCodes.removeMarketIndustryStockListCodes(oldLimitUpCode);
					}
				}
				limitUpCodes.add(limitUpCode);
			}
			struct.setLimit_up(limitUpCode);
			addCode(limitUpCode);
			QuoteRequestCodes.requestMarketIndustryStockListCodes(limitUpCode);
		}
	}

	/**
	 * Null or empty codes are ignored. codes and resultMap each get at most one entry per code, so
	 * repeat calls add nothing.
	 */
	private void addCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		if (!codes.contains(code)) {
			codes.add(code);
		}
		if (!resultMap.containsKey(code)) {
			resultMap.put(code, new PorDataStruct(code));
		}
	}

	@Override
	public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> flagMap) {
		// After the base handling, the key "updown" is set for industry and lead codes. handleUI
		// only tests whether the key is present, so the null value is enough.
		super.handleQuoteStruct(quote, flagMap);
		String code = quote.getCode();
		if (upCodes.contains(code) || limitUpCodes.contains(code)) {
			flagMap.put("updown", null);
		}
	}

	@Override
	public void handleSortStruct(QuoteMessage message, HashMap<String, Object> flagMap) {
		// Only the reply whose sequence number matches the current sort request is applied; all
		// others are dropped.
		if (sortSeqNo == message.getSeqNo()) {
			updateCodes(message.getList());
		}
	}

	@Override
	public void handleUI(HashMap<String, Object> flagMap) {
		if (flagMap.containsKey("updown")) {
			adapter4.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, type stays "", which shows the falling list.
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.type = bundle.getString("type");
		}
	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.com_talrotia_industry_hk, container, false);
		initViews();
		return createView(rootView);
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Returns false and does nothing when the list is already at the top. Otherwise it scrolls
		// up, drops the subscriptions in SS update mode and returns true.
		if (scrollView.getScrollY() == 0) {
			return false;
		}
		scrollView.smoothScrollTo(0, 0);
		if (SettingLibHelper.updateType ==SettingLibHelper.SS) {
			removeRequest();
		}
		return true;
	}

	@Override
	public void removeRequest() {
		// Cancels the sort request and both quote subscriptions, then clears both lists. The
		// adapter keeps showing its last copy until updateCodes runs again.
		RequestCommand.removeSortRequestTcp("6", sortSeqNo, "153");
		QuoteRequestCodes.removeMarketIndustryCodes(upCodes);
		QuoteRequestCodes.removeMarketIndustryStockListCodes(limitUpCodes);
		upCodes.clear();
		limitUpCodes.clear();
	}

	@Override
	public void sendRequest(boolean isMulti) {
		// The filters split at zero: a value of exactly 0 matches "153>=0", so it appears only in
		// the up list.
		if ("up".equals(type)) {
			sendSortRequest("6", "7", "153", "D", 0, maxCount, "", "153>=0", "");
		} else {
			sendSortRequest("6", "7", "153", "A", 0, maxCount, "", "153<0", "");
		}
	}

	@Override
	public void setReturnData(String code, PorDataStruct entity, Map<String, Object> map) {
		// Quotes for industry codes fill the name and value; quotes for lead codes fill the lead
		// fields. A code found in both lists takes only the industry branch.
		if (upCodes.contains(code)) {
			entity.setIep(StockCodeCache.getIndustryName(0, entity.getCode(), SettingLibHelper.globalLan));
			if (map.containsKey("153")) {
				String iev = "";
				if (map.get("153") != null) {
					// The value is rounded to 2 decimals and "%" is appended. A null value gives
					// "", which the adapter treats as not rising.
					iev = StringUtil.formatRoundNumber(map.get("153"), 2, true) + "%";
				}
				// The lead code is looked for only when the same reply also carries field 153.
				String limitUpCode = null;
				List limitUpCodes = null;
				if (upCodes.contains(code)) {
					if ("up".equals(type)) {
						if (map.containsKey("901"))
							limitUpCode = com.talrotia.library.mq.quote.cnapp.QuoteUtils.getStringFromMap(map, "901");
					} else {
						if (map.containsKey("902"))
							limitUpCode = com.talrotia.library.mq.quote.cnapp.QuoteUtils.getStringFromMap(map, "902");
					}
					limitUpCodes = this.limitUpCodes;
				}
				entity.setIev(iev);
				// A missing or empty lead code leaves the current lead unchanged.
				if (!TextUtils.isEmpty(limitUpCode)) {
					replaceLimitUpCode(code, limitUpCode, limitUpCodes);
				}
			}
		} else if (this.limitUpCodes.contains(code)) {
			// The name is rebuilt whenever any of fields 2, 3 or 4 is present.
			if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
				entity.setName(LibUiUtils.processCodeName(map.get("2"), map.get("3"), map.get("4")));
			}
			if (map.containsKey("36")) {
				entity.setChgPercent(StringUtil.formatChgPer(map.get("36"), 2, true));
			}
		}
	}


	/**
	 * Holds its own copy of the code list, which setList replaces, and shares quoteMap with the
	 * fragment's resultMap. Entries that change in place show up on the next notifyDataSetChanged.
	 */
	public static class IndustryAdapter extends BaseAdapter {

		private List codeList = new ArrayList();
		private Map quoteMap = new HashMap();

		public IndustryAdapter(List<String> codeList, Map<String, Object> quoteMap) {
			this.codeList = new ArrayList<>(codeList);
			this.quoteMap = quoteMap;
		}

		public int getCount() {
			return codeList == null ? 0 : codeList.size();
		}

		public Object getItem(int position) {
			return codeList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_industry_listitem, parent, false);
				// Example: a resize of 1.0 and a scaleFactor of 2.0 give 45 × 2 = 90, which the
				// cast truncates to an int.
				convertView.getLayoutParams().height = (int) (LibUiUtils.getResize() * 45.0F * LibUiUtils.scaleFactor);
				holder = new ViewHolder();
				holder.nameView = (TransTextView) convertView.findViewById(ViewIds.stock_name);
				holder.percentView = (TransTextView) convertView.findViewById(ViewIds.stock_percent);
				holder.leadNameView = (TransTextView) convertView.findViewById(ViewIds.lead_name);
				holder.leadPercentView = (TransTextView) convertView.findViewById(ViewIds.lead_percent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String code = (String) codeList.get(position);
			PorDataStruct entity = (PorDataStruct) quoteMap.get(code);
			// A code with no map entry yet is returned without being bound.
			if (entity == null) {
				return convertView;
			}
			holder.nameView.setText(entity.getIep());
			holder.percentView.setText(entity.getIev());
			// Element 0 of the returned array is used as the text color chosen for the percentage
			// string.
			Object[] colors = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, entity.getIev());
			holder.percentView.setTextColor((Integer) colors[0]);
			boolean isup = entity.getIev().startsWith("+");

			// The lead stock is found in the same shared map, by the code stored in the industry's
			// limit_up.
			PorDataStruct limitUpEntity = (PorDataStruct) quoteMap.get(entity.getLimit_up());
			// Lead fields are set only once a name has arrived; until then they are left empty.
			if (limitUpEntity != null && !TextUtils.isEmpty(limitUpEntity.getName())) {
				holder.leadNameView.setText(limitUpEntity.getName());
				holder.leadPercentView.setText(limitUpEntity.getChgPercent());
				colors = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, limitUpEntity.getChgPercent());
				holder.leadPercentView.setTextColor((Integer) colors[0]);
			} else {
				holder.leadNameView.setText("");
				holder.leadPercentView.setText("");
			}
			return convertView;
		}

		public void setList(List<String> codes) {
			// Copies the list, so later edits by the caller do not change the rows until the next
			// call.
			codeList = new ArrayList<String>(codes);
		}

		class ViewHolder {
			TransTextView nameView, percentView, leadNameView, leadPercentView;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reports the screen name each time the page becomes visible.
		if(isVisibleToUser)
			AppUtil.setGAscreen("HKStock_Industry_ADU");
	}

}
