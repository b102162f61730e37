/*
 * Shows a sortable, pull-to-refresh quote list for one of four market types, chosen by the "type"
 * argument, with a quota value in the header. onCreateView inflates the layout, then initViews
 * builds the columns and adapter, and configureRequest fills in the market-specific request
 * parameters, sort type, adapter mode and two market codes. sendRequest subscribes any changed
 * market codes and reissues the sort subscription. Quote structs for the first code of each pair
 * are formatted and posted to mHandler as message 1, and _refreshUI then writes them into
 * title1View. removeRequest undoes the sort, market-code and visible-code subscriptions.
 */
package app.chart;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.WatchListAdapter;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.SortHeaderIdFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NorthboundFragment extends SortHeaderIdFragment {
	private View rootView;
	/**
	 * Read from the "type" argument. Types 1 and 2 take the ExpandA and setReturnCodeData paths,
	 * and 3 and 4 take the ExpandHK and setReturnCodeDataForHK paths. Any other value, including 0
	 * when no arguments exist, matches no case in configureRequest, so marketType, sortType and
	 * marketCodes stay unset.
	 */
	private int marketType2;
	private TransTextView title1View;
	/**
	 * Passed as the filter of every sort request; configureRequest replaces it only for type 4.
	 */
	public String filterExpression="(319=C|319=E)";
	/**
	 * Static, so every instance shares one value; it picks the variant string that updateSortTitle
	 * puts in titles[0].
	 */
	private static boolean isEcMode;
	private final int initialValue=1;
	private String sortType;
	/**
	 * Codes subscribed by the last sendQuotaRequests. Comparing against this list stops unchanged
	 * codes from being requested again, and removeRequest clears it so the next send subscribes
	 * again.
	 */
	private List lastQuotaCodes=new ArrayList();
	/**
	 * Two codes per type, rebuilt by configureRequest; handleQuoteStruct ignores quotes whose code
	 * is not in this list.
	 */
	private List marketCodes=new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			marketType2 = bundle.getInt("type");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// initViews must run before configureRequest, because configureRequest casts the adapter
		// that initViews creates.
		rootView = inflater.inflate(LayoutIds.com_talrotia_ashare_northbound, null);
		initViews();
		configureRequest();
		return createView(rootView);
	}

	private void initViews() {
		// titles[0] stays empty here; updateSortTitle fills it from configureRequest and again on
		// UIREADY.
		titles = new String[2];
		titles[1] = LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_sort);
		titleIcons = new int[]{DrawableIds.com_talrotia_icon_connect,DrawableIds.com_talrotia_desc};
		fieldIds= new int[]{ViewIds.code,ViewIds.name,ViewIds.nominal,ViewIds.change,ViewIds.changePer};
		// Types 3 and 4 sort over nine fields, adding "55" to the eight used by the other types.
		if(marketType2 ==3||marketType2 ==4){
			sortFields = new String[]{ "1", "2", "34", "40","36","37","38","43","55"};
		}else{
			sortFields = new String[]{ "1", "2", "34", "40","36","37","38","43"};
		}
		findTitleAndSetClick(rootView);
		listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
		adapter = new WatchListAdapter(codes, resultMap, null);
		listView.setAdapter(adapter);
		initPullToRefresh(rootView);
		// swipe is assigned by initPullToRefresh, so this check must come after it.
		if (swipe.getPullable()) {
			setSwipeToListView(swipe);
		}
		listView.setOnScrollListener(this);
		TransTextView title = (TransTextView) rootView.findViewById(ViewIds.title);
		title1View = (TransTextView) rootView.findViewById(ViewIds.title1);
		if(marketType2 ==1){
			title.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_sh_north)+":");
		}else if(marketType2 ==3||marketType2 ==4){
			title.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_hk_south)+":");
		}else{
			title.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_sz_north)+":");
		}
	}
	/**
	 * Stores the type in the fragment arguments, which onCreate reads back, including when Android
	 * recreates the fragment.
	 */
	public static NorthboundFragment newInstance(final int type) {
		final NorthboundFragment inner = new NorthboundFragment();
		final Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		inner.setArguments(bundle);
		return inner;
	}

	/**
	 * Types outside 1 to 4 leave titles[0] untouched.
	 */
	private void updateSortTitle(){
		switch (marketType2) {
			case 1:
				titles[0] = isEcMode ?
						LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_ec_sh) :
						LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_sh);
				break;
			case 2:
				titles[0] = isEcMode ?
						LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_ec_sz) :
						LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_sz);
				break;
			case 3:
			case 4:
				titles[0] = isEcMode ?
						LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_ec_hk) :
						LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_hk);
				break;
		}
	}

	@Override
	public void sendRequest(final boolean param) {
		sendQuotaRequests();
		sendSortRequest();
	}

	private void configureRequest() {
		// Clearing first stops repeated calls from piling up duplicate market codes.
		fieldList.clear();
		marketCodes.clear();
		updateSortTitle();
		switch (marketType2) {
			case 1:
				marketType = RequestCommand.groupIdParam+"=dl&type=csistock";
				sortType = "9";
				 ((WatchListAdapter)adapter).setType(0);
				marketCodes.add("HSIS.SDQ");
				marketCodes.add("GLOBAL.SDL");
				break;
			case 2:
				marketType = RequestCommand.groupIdParam+"=dl&type=szstock";
				sortType = "11";
				((WatchListAdapter)adapter).setType(0);
				marketCodes.add("HSIS.ZDQ");
				marketCodes.add("GLOBAL.ZDL");
				break;
			case 3:
				marketType = RequestCommand.groupIdParam+"=rt";
				sortType = "1";
				((WatchListAdapter)adapter).setType(1);
				marketCodes.add("GLOBAL.HDQ");
				marketCodes.add("GLOBAL.HDL");
				break;
			case 4:
				marketType = RequestCommand.groupIdParam+"=rt";
				sortType = "1";
				((WatchListAdapter)adapter).setType(2);
				marketCodes.add("GLOBAL.KDQ");
				marketCodes.add("GLOBAL.KDL");
				filterExpression = "(437=C|437=E)";
				break;
		}
		// Defaults apply only when nothing has set them yet, so a first run sorts by field "1"
		// with order "A", and a later user choice survives reconfiguration.
		if(sortField == null){
			 sortField ="1";
		}
		if(sortOrder == null){
			sortOrder ="A";
		}
	}

	private void sendQuotaRequests(){
		// diffs[0] holds codes to request and diffs[1] codes to drop. lastQuotaCodes is replaced
		// with the full marketCodes only when something new was requested.
		List<String>[] diffs = checkCodes(marketCodes, lastQuotaCodes);
		if(diffs[0].size()>0){
			QuoteRequestCodes.requestMarketConnectQuota(diffs[0]);
			lastQuotaCodes.clear();
			lastQuotaCodes.addAll(marketCodes);
		}

		if(diffs[1].size()>0){
			QuoteRequestCodes.removeMarketConnectQuota(diffs[1]);
		}

	}

	@Override
	public void removeRequest() {
		super.removeRequest();
		// -1 marks no active sort subscription; resetting it stops sendSortRequest from removing
		// the same one again.
		if(sortSeqNo !=-1){
			RequestCommand.removeSortRequestTcp("6", sortSeqNo,sortField);
			sortSeqNo = -1;
		}
		if(marketCodes.size()>0){
			QuoteRequestCodes.removeMarketConnectQuota(marketCodes);
			lastQuotaCodes.clear();
		}
		// Mirrors the type split in sendCurQuoteRequestTcp, so each expansion subscription is
		// removed through the same family that created it.
		if (visibleCodes.size() > 0) {
			if (marketType2 == 1 || marketType2 == 2) {
				QuoteRequestCodes.removeMarketConnectExpandA(visibleCodes);
			}
			if (marketType2 == 3 || marketType2 == 4) {
				QuoteRequestCodes.removeMarketConnectExpandHK(visibleCodes);
			}
			visibleCodes.clear();
			requestedCodes.clear();
		}
	}

	@Override
	public void sendCurQuoteRequestTcp(final List<String> visibleCodes) {
		super.sendCurQuoteRequestTcp(visibleCodes);
		// Sends the inherited visibleCodes field, not the parameter, after super has run.
		if (marketType2 == 1 || marketType2 == 2) {
			QuoteRequestCodes.requestMarketConnectExpandA(this.visibleCodes);
		}
		if (marketType2 == 3 || marketType2 == 4) {
			QuoteRequestCodes.requestMarketConnectExpandHK(this.visibleCodes);
		}
	}

	public void sendSortRequest() {
		// The old subscription is removed under prevSortField, the field it was made with, before
		// the new one is sent; the returned sequence number is kept for the next removal.
		if (sortSeqNo != -1) {
			RequestCommand.removeSortRequestTcp("6", sortSeqNo, prevSortField);
		}
		sortSeqNo = RequestCommand.sendSortRequestTcp("6", sortSeqNo, commandType,sortType,  sortField, sortOrder, 0, 3000, "", filterExpression, "");
	}
	@Override
	public void handleUI(final HashMap<String, Object> map) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setReturnData(String ric, PorDataStruct str,Map<String, Object> data){
		if(marketType2 ==3||marketType2 ==4){
			QuoteDataFiller.setReturnCodeDataForHK(ric,str,data);
		}else{
			QuoteDataFiller.setReturnCodeData(ric, str,data);
		}
	}
	@Override
	public void _refreshUI(final Message msg) {
		switch (msg.what) {
			case 1:
				String quota = (String) msg.obj;
				title1View.setText(quota);
				break;
			case 2:
				adapter.notifyDataSetChanged();
				break;
			case 201:
				sendRequest(false);
				break;
			case UIREADY:
				updateSortTitle();
				// The first and third layouts are hidden for every type; type 2 then shows the
				// third one again.
				if (TabbedFragment.firstLayout != null) {
					TabbedFragment.firstLayout.setVisibility(View.GONE);
				}
				if (TabbedFragment.thirdLayout != null) {
					TabbedFragment.thirdLayout.setVisibility(View.GONE);
				}
				switch(marketType2){
					case 1:
						TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sh));
						break;
					case 2:
						TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sz));
						if (TabbedFragment.thirdLayout != null) {
							TabbedFragment.thirdLayout.setVisibility(View.VISIBLE);
						}
						break;
					case 3:
					case 4:
						TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_hk));
						break;
					default:
						break;
				}
				// In any update mode other than HAND, the parent's manual refresh control is
				// hidden.
				if(SettingLibHelper.updateType!=SettingLibHelper.HAND){
					BaseLibFragment parentFragment = (BaseFragment) getParentFragment();
					if(parentFragment !=null){
						parentFragment.refresh.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void handleQuoteStruct(QuoteStruct quote,
								  HashMap<String, Object> changedDatas) {
		super.handleQuoteStruct(quote, changedDatas);
		Map<String, Object> map = quote.getFieldValueMap();
		String code = quote.getCode();
		// Only the first code added for each type (SDQ, ZDQ, HDQ or KDQ) updates the header. Its
		// field "37" is read as a Long, formatted with two decimals and a suffix, and handed to
		// mHandler as message 1.
		if (code != null && !"".equals(code) && marketCodes.contains(code)){
					if (code.equals("HSIS.SDQ") || code.equals("GLOBAL.HDQ") || code.equals("HSIS.ZDQ") || code.equals("GLOBAL.KDQ")) {
						if (map.containsKey("37")) {
							final Long quota = (Long) map.get("37");
							String quotaUi = StringUtil.formatNumberToStringWithSuffix(quota,2);
							Message message = Message.obtain();
							message.obj = quotaUi;
							message.what = 1;
							mHandler.sendMessage(message);
						}
					}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible it reports a screen name through AppUtil; types 3 and
		// 4 share one name.
		if(isVisibleToUser){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					switch (marketType2) {
						case 1:
							AppUtil.setGAscreen("AShare_StockConnect_ListSH");
							break;
						case 2:
							AppUtil.setGAscreen("AShare_StockConnect_ListSZ");
							break;
						case 3:
							AppUtil.setGAscreen("AShare_StockConnect_ListHK");
							break;
						case 4:
							AppUtil.setGAscreen("AShare_StockConnect_ListHK");
							break;

					}
				}
			});

		}
	}


}
