/*
 * Shows two three-cell grids of US industries, one for rising and one for falling industries by
 * field 153, each cell also showing the industry's limit_up stock. initView must run first,
 * because it builds the views and binds each adapter to the live upCodes or downCodes list.
 * sendRequest then takes one of two paths. When loading is true it sends two TCP sort requests.
 * Otherwise sendLeadingIndustry fetches the up side, chains to the down side, and requests quotes
 * for the limit_up stocks. Quotes pass through handleQuoteStruct into the shared stockItems map
 * and set change flags, and handleUI, run through the handler, refreshes only the flagged grid.
 * removeRequest cancels the subscriptions and empties the code lists.
 */
package app.belrotor;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.market.UsQuoteHelper;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.Quote108Helper;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyGridView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsIndustryPart extends CodeDiffRequest{
	private View industryView;//主view
	private MyGridView upGrid;//列表
	private MyGridView downGrid;
	private IndustryAdapter upAdapter;//adapter
	private IndustryAdapter downAdapter;
	private LinearLayout industryLayout;
	private View divView;

	/**
	 * Industry codes shown in the up grid. upAdapter holds this same list object until setList
	 * gives the adapter its own copy.
	 */
	private List upCodes = new ArrayList();
	private List downCodes = new ArrayList();
	/**
	 * Limit_up stock codes of the up industries. handleCodes adds one entry per industry carrying
	 * field 153, and that entry may be null or empty.
	 */
	private List upStockCodes = new ArrayList();
	private List downStockCodes = new ArrayList();
	/**
	 * Every code passed to addStock, kept without duplicates. It is cleared before each HTTP round
	 * that sendRequest starts.
	 */
	private List stockCodeList=new ArrayList();

	/**
	 * Maps a code to its PorDataStruct, for both industries and limit_up stocks. Entries are
	 * created only by addStock, filled by setReturnData and read by the adapter.
	 */
	private Map stockItems = new HashMap();
	/**
	 * Set by handleQuoteStruct and cleared by handleUI. A grid refreshes only when both its flag
	 * and its key in the change map are present.
	 */
	public boolean upChanged, downChanged;
	/**
	 * Rows requested by the TCP sort requests, matching the three cells the adapter always draws.
	 */
	private int pageSize = 3;
	private TransTextView upNoData;
	private TransTextView downNoData;

	/**
	 * Only codes already in stockItems get their data updated. A code found in several lists, such
	 * as a stock that leads both sides, marks both grids. The map keys carry null values because
	 * only containsKey is checked later.
	 */
	public void handleQuoteStruct(QuoteStruct quoteStruct,HashMap<String, Object> isChangedMap) {
        String code = quoteStruct.getCode();
        Map<String, Object> map = quoteStruct.getFieldValueMap();
        if(code!=null&&!"".equals(code)){
        	PorDataStruct item = (PorDataStruct)stockItems.get(code);
        	if(item!=null){
        		setReturnData(code, item, map);
        	}
        }

        if (upCodes.contains(code) || upStockCodes.contains(code)) {
            isChangedMap.put("up", null);
            upChanged = true;
        }
        if (downCodes.contains(code) || downStockCodes.contains(code)) {
            isChangedMap.put("down", null);
            downChanged = true;
        }
    }
	/**
	 * Calls notifyDataSetChanged, so callers post it through the handler rather than calling it
	 * from the quote callback thread.
	 */
	public void handleUI(HashMap<String, Object> isChangedMap) {
        if (isChangedMap.containsKey("up") && upChanged) {
        	upAdapter.notifyDataSetChanged();
            upChanged = false;
        }
        if (isChangedMap.containsKey("down") && downChanged) {
        	downAdapter.notifyDataSetChanged();
            downChanged = false;
        }
    }

	public void initView(LinearLayout parentView) {
		// Decides which path sendRequest takes: the TCP sort requests when true,
		// sendLeadingIndustry when false.
		loading=ConfigurationUtils.isUSQuoteTypeSs();
		industryView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_industry_part, null);
		industryLayout = (LinearLayout) industryView.findViewById(ViewIds.industry_ll);
		// 206 is the two 102-high halves plus the 2-high divider. sendLeadingIndustry shrinks the
		// block to 102 when both sides are empty.
		LibUiUtils.reSizeView(industryLayout, 0, 206);
		divView = industryView.findViewById(ViewIds.div_view);
		LibUiUtils.reSizeView(divView, 0, 2);

		upGrid = (MyGridView) industryView.findViewById(ViewIds.gridview_industry_up);
		downGrid = (MyGridView) industryView.findViewById(ViewIds.gridview_industry_down);
		upNoData = (TransTextView) industryView.findViewById(ViewIds.industry_up_nodata);
		downNoData = (TransTextView) industryView.findViewById(ViewIds.industry_down_nodata);

		LibUiUtils.reSizeView(upGrid, 0, 102);
		LibUiUtils.reSizeView(downGrid, 0, 102);
		LibUiUtils.reSizeView(upNoData, 0, 102);
		LibUiUtils.reSizeView(downNoData, 0, 102);

		// The adapters wrap the live lists, so in-place changes made by handleCodes show on the
		// next notifyDataSetChanged.
		upAdapter = new IndustryAdapter(upCodes);
		downAdapter = new IndustryAdapter(downCodes);
		upGrid.setAdapter(upAdapter);
		downGrid.setAdapter(downAdapter);

		parentView.addView(industryView);
	}


	@Override
	public void removeRequest() {
		RequestCommand.removeSortRequestTcp("6", upRequestId,  "153", true);
		RequestCommand.removeSortRequestTcp("6", downRequestId,  "153", true);
		QuoteRequestCodes.removeMarketUSIndustryCodes(upCodes);
		QuoteRequestCodes.removeMarketUSIndustryCodes(downCodes);
		QuoteRequestCodes.removeMarketUSIndustryStockListCodes(upStockCodes);
		QuoteRequestCodes.removeMarketUSIndustryStockListCodes(downStockCodes);
		upCodes.clear();
		downCodes.clear();
		upStockCodes.clear();
		downStockCodes.clear();
	}

	@Override
	public void sendRequest(int id, Handler handler, String sortCode, boolean isAppendRequest) {
		// Stored for the callbacks. requestLeadingStockQuotes and the list-taking
		// sendLeadingIndustry post through handler, and sortCode "2" changes how subscriptions are
		// replaced.
		this.handler = handler;
		this.sortCode = sortCode;
		// When "90_US" is not yet in codeSet, request108_90US runs first and the same work happens
		// in checkData. Otherwise it runs at once.
		if (!LibUiUtils.codeSet.contains("90_US")) {
			RequestApi.request108_90US(new Quote108Helper.DataChecker() {
				@Override
				public void checkData() {
					if(loading){
						if(!isAppendRequest) {
						//不是追加请求时，重新发送排序请求
						upRequestId = RequestCommand.sendSortRequestTcp("6", upRequestId, sortCode, "18", "153", "D", 0, pageSize , "", UsQuoteHelper.getFilters("153>=0"), "",true);
						downRequestId = RequestCommand.sendSortRequestTcp("6", downRequestId, sortCode, "18", "153", "A", 0, pageSize , "", UsQuoteHelper.getFilters("153<0"), "",true);
						}
					}else{
						stockCodeList.clear();
						// Only the up side starts here. Its callback triggers the down side.
						sendLeadingIndustry(true);
					}
				}
			}, "77");

		}else {
			if(loading){
				if(!isAppendRequest) {
				//不是追加请求时，重新发送排序请求
				upRequestId = RequestCommand.sendSortRequestTcp("6", upRequestId, sortCode, "18", "153", "D", 0, pageSize , "", UsQuoteHelper.getFilters("153>=0"), "",true);
				downRequestId = RequestCommand.sendSortRequestTcp("6", downRequestId, sortCode, "18", "153", "A", 0, pageSize , "", UsQuoteHelper.getFilters("153<0"), "",true);
			}
			}else{
				stockCodeList.clear();
				sendLeadingIndustry(true);
			}
		}

	}

	/**
	 * Null or empty codes are skipped. An existing PorDataStruct is kept, so repeated rounds do
	 * not lose quote data already stored.
	 */
	private void addStock(String code){
		if(TextUtils.isEmpty(code)){
			return;
		}
		if(!stockCodeList.contains(code)){
			stockCodeList.add(code);
		}
		if (!stockItems.containsKey(code)) {
			stockItems.put(code, new PorDataStruct(code));
		}
	}

	/**
	 * Called when an industry quote names a limit_up stock. The old code is taken out of the
	 * side's list and the new one appended, so a new code equal to the old one still appears only
	 * once. The old stock is unsubscribed only when sortCode is "2", and the new one is always
	 * subscribed.
	 */
	private void replaceLimitUp(String code,String newStockCode,List codes){
		PorDataStruct item = (PorDataStruct) stockItems.get(code);
		if (item != null) {
			String oldlimitUp = item.getLimit_up();
			if(codes!=null){
				if(codes.contains(oldlimitUp)){
					codes.remove(oldlimitUp);
					if(sortCode.equals("2")){
						QuoteRequestCodes.removeMarketUSIndustryStockListCodes(oldlimitUp);
					}
				}
				codes.add(newStockCode);
			}
			item.setLimit_up(newStockCode);
			addStock(newStockCode);

			QuoteRequestCodes.requestMarketUSIndustryStockListCodes(newStockCode);
		}

	}

	/**
	 * Sends the codes as one CSV string. Each returned struct is merged into stockItems on the
	 * callback thread, then handleUI is posted so the adapter refresh runs through the handler. An
	 * empty queue and error or time callbacks do nothing.
	 */
	private void requestLeadingStockQuotes(List list){
		RequestApi.requestMarketUSsendLeadingStock(new RefreshContentLibFragment.DataCallback() {
			@Override
			public void handleTime(String[] strings) {

			}

			@Override
			public void handleQuoteData(QuoteQueue quoteQueue) {
				if(quoteQueue.size()>0) {
					List<QuoteStruct> list = quoteQueue.getQueue();
					final HashMap<String, Object> map = new HashMap<>();
					for (QuoteStruct qs : list) {
						handleQuoteStruct(qs,map);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							handleUI(map);
						}
					});
				}
			}

			@Override
			public void errorResponse() {

			}
		}, QuoteUtils.convertToCsvString(list));
	}

	/**
	 * Both ids stay -1 until the first TCP sort request, then hold the latest id returned.
	 */
	public int upRequestId = -1;
	public int downRequestId = -1;
	/**
	 * Picks the side's lists and views, then asks for the top 3 industries sorted by field 153:
	 * descending with filter 153>0 for up, ascending with 153<0 for down. The path variant depends
	 * on isUSQuoteTypeRT.
	 */
	public void sendLeadingIndustry(boolean isUp) {
		final List codes = isUp ? upCodes : downCodes;
		final List stockCodes = isUp ? upStockCodes : downStockCodes;
		final TransTextView noData = isUp ? upNoData : downNoData;
		final IndustryAdapter adapter = isUp ? upAdapter : downAdapter;
		final MyGridView grid = isUp ? upGrid : downGrid;
		String ev= ConfigurationUtils.isUSQuoteTypeRT()? "content":"content_dl";
		RequestCommand.send4SortedCodes(new RequestCommand.SortedCodesCallback() {

			@Override
			public void handleCodes(List<String> arrayList, HashMap<String, Object> map) {
				// Refilled in place rather than replaced, so an adapter still wrapping this list
				// sees the new codes.
				codes.clear();
				codes.addAll(arrayList);
				stockCodes.clear();
				for (Object s : codes) {
					String stockCode = (String) s;
					addStock(stockCode);
					PorDataStruct item = (PorDataStruct) stockItems.get(stockCode);
					// Assumes every returned code has a field map in the response; a missing entry
					// would make fieldValues null here.
					HashMap<String, Object> fieldValues = (HashMap<String, Object>) map.get(stockCode);

					item.setIep(StockCodeCache.getIndustryNameUS(item.getCode()));
					if (fieldValues.containsKey("153")) {
						item.setIev(fieldValues.get("153") == null ? "" : StringUtil.formatRoundNumber(fieldValues.get("153"), 2, true) + "%");
						// The limit_up code comes from field 901 on the up side and 902 on the
						// down side.
						String limitupCodes = isUp ? "901" : "902";
						String limitUp = null;
						if (fieldValues.containsKey(limitupCodes)) {
							limitUp = QuoteUtils.getStringFromMap(fieldValues, limitupCodes);
						}
						// Appended even when null or empty, and sent as-is to
						// requestLeadingStockQuotes. Only a non-empty code is stored on the item
						// and added to stockItems.
						stockCodes.add(limitUp);
						if (!TextUtils.isEmpty(limitUp)) {
							item.setLimit_up(limitUp);
							addStock(limitUp);
						}
					}
				}
				adapter.notifyDataSetChanged();
				// Example: up returns 3 codes and down returns none. The up callback shows upGrid
				// at height 206. The down callback then hides downGrid and shows downNoData, and
				// because upCodes is not empty the layout stays at 206 with the divider.
				if (codes.size() > 0) {
					grid.setVisibility(View.VISIBLE);
					noData.setVisibility(View.GONE);
					LibUiUtils.reSizeView(industryLayout, 0, 206);
					divView.setVisibility(View.VISIBLE);
					if (stockCodes.size() > 0) {
						requestLeadingStockQuotes(stockCodes);
					}
					// During the up callback downCodes still holds the last round's list, which is
					// empty after removeRequest. downNoData can therefore show until the down
					// callback runs.
					if (upCodes.size() == 0) {
						upNoData.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_upnodata));
						upNoData.setVisibility(View.VISIBLE);
					}
					if (downCodes.size() == 0) {
						downNoData.setVisibility(View.VISIBLE);
					}
				} else {
					grid.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
					if (upCodes.size() == 0 && downCodes.size() == 0) {
						divView.setVisibility(View.GONE);
						LibUiUtils.reSizeView(industryLayout, 0, 102);
						upNoData.setText(LibUiUtils.getString(StringIds.com_talrotia_nodata));
						downNoData.setVisibility(View.GONE);
					}
				}
				// Only the up side chains, so the down request starts after the up lists are
				// filled, and the false call ends the chain.
				if (isUp) {
					sendLeadingIndustry(false);
				}
			}

			@Override
			public void errorResponse() {
			}
		}, String.format(ApiUrls.usCommonIndustrySortPath,ev), "6", "18", "153", isUp ? "D" : "A", 0, 3, "",UsQuoteHelper.getFilters(isUp ? "153>0":"153<0"), true);
	}


	/**
	 * An industry code updates its name and its field 153 text. If field 901 or 902 is present for
	 * its side, it may also switch its limit_up stock. A stock code updates its name from field 4,
	 * its change percent from 36 at two decimals, and its change from 40 at three decimals.
	 * Industry membership is checked first, so a code in both kinds of list takes only the
	 * industry branch.
	 */
	public void setReturnData(String key, PorDataStruct item, Map<String, Object> map) {
		if (upCodes.contains(key) || downCodes.contains(key)) {
			item.setIep(StockCodeCache.getIndustryNameUS(item.getCode()));
			if (map.containsKey("153")) {
				String limitupCode = null;
				List limitUpCodes = null;
				String iev = map.get("153") == null ? "" : StringUtil.formatRoundNumber(map.get("153"), 2, true)+"%";
				if (upCodes.contains(key)) {
					if (map.containsKey("901")) {
						limitupCode = QuoteUtils.getStringFromMap(map, "901");
						limitUpCodes = upStockCodes;

					}
				} else if (downCodes.contains(key)) {
					if (map.containsKey("902")) {
						limitupCode = QuoteUtils.getStringFromMap(map, "902");
						limitUpCodes = downStockCodes;
					}
				}
				item.setIev(iev);
				if(!TextUtils.isEmpty(limitupCode)){
					replaceLimitUp(key,limitupCode,limitUpCodes);
				}
			}
		}else if(upStockCodes.contains(key)||downStockCodes.contains(key)){
			if (map.containsKey("4")) {
				item.setName(QuoteUtils.getStringFromMap(map, "4"));
			}
			if (map.containsKey("36")) {
				String percent = StringUtil.formatChgPer(map.get("36"), 2, true, false);
				item.setChgPercent(percent);
			}
			if (map.containsKey("40")) {
				item.setChg(StringUtil.formateChg(map.get("40"), 3, true));
			}
		}

	}


	/**
	 * Replaces one side's codes with a pushed list and keeps a snapshot of the old ones. The UI
	 * update is posted to the handler, and subscriptions change right away.
	 */
	public void sendLeadingIndustry(boolean isUp, List<String> codes) {
		final List oldCodes = isUp ? upCodes : downCodes;
		final List stockCodes = isUp ? upStockCodes : downStockCodes;
		final View noData = isUp ? upNoData : downNoData;
		final IndustryAdapter adapter = isUp ? upAdapter : downAdapter;
		final MyGridView grid = isUp ? upGrid : downGrid;
		final List oldList =new ArrayList();
		oldList.addAll(oldCodes);
		oldCodes.clear();
		oldCodes.addAll(codes);
		for (Object s : oldCodes) {
			String stockCode = (String) s;
			addStock(stockCode);
		}
		// Same object as the side's list, not a copy, so the runnable reads whatever it holds at
		// run time.
		final List tempCodes = oldCodes;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// setList copies the list, so after this the adapter no longer follows later
				// in-place changes to upCodes or downCodes made by handleCodes.
				adapter.setList(tempCodes);
				noData.setVisibility(View.GONE);
				if (tempCodes.size() == 0) {
					grid.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
					if (upCodes.size() == 0 && downCodes.size() == 0) {
						divView.setVisibility(View.GONE);
						LibUiUtils.reSizeView(industryLayout, 0, 102);
						upNoData.setText(LibUiUtils.getString(StringIds.com_talrotia_nodata));
						downNoData.setVisibility(View.GONE);
					}
				} else {
					upNoData.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_upnodata));
					LibUiUtils.reSizeView(industryLayout, 0, 206);
					grid.setVisibility(View.VISIBLE);
					divView.setVisibility(View.VISIBLE);
					noData.setVisibility(View.GONE);
					if (upCodes.size() == 0) {
						upNoData.setText(LibUiUtils.getString(StringIds.com_talrotia_market_hk_industry_upnodata));
						upNoData.setVisibility(View.VISIBLE);
					}
					if (downCodes.size() == 0) {
						downNoData.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		//取消哪些产业不再带出的股票
		if(sortCode.equals("2")) {
			// Entries in temp[1] lose their limit_up subscription and their stockItems entry and
			// are unsubscribed as industries. Entries in temp[0] are subscribed.
			List[] temp=checkCodes(oldCodes,oldList);
			List<String> deleteList=temp[1];
			for(String c:deleteList){
				PorDataStruct item = (PorDataStruct) stockItems.get(c);
				if (item != null) {
					String limitUp = item.getLimit_up();
					if(stockCodes.contains(limitUp)){
						stockCodes.remove(limitUp);
						QuoteRequestCodes.removeMarketUSIndustryStockListCodes(limitUp);
					}
				}
				stockItems.remove(c);
			}
			QuoteRequestCodes.removeMarketUSIndustryCodes(temp[1]);
			QuoteRequestCodes.requestMarketUSIndustryCodes(temp[0]);
		}else {
			// Other sort codes subscribe the whole new list and unsubscribe nothing from the old
			// one.
			QuoteRequestCodes.requestMarketUSIndustryCodes(oldCodes);
		}
	}
	/**
	 * Each cell shows the industry name and its field 153 text, colored by AppUtil, plus the
	 * limit_up stock's name, change and change percent.
	 */
	class IndustryAdapter extends BaseAdapter {
		private List items;
		class ItemViewHolder {
			TextView value1View;
			TransTextView value2View;
			TextView value3View;
			TransTextView chgView;
			TransTextView chgPerView;
			LinearLayout layoutView;
		}

		public IndustryAdapter(List<String> codes) {
			items = new ArrayList();
			items = codes;
		}

		@Override
		public int getCount() {
			// Any non-empty list reports 3 cells. With 2 codes, the third cell is drawn empty by
			// getView.
			if (items.size() == 0) {
				return 0;
			} else {
				return 3; //固定3个
			}
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_us_industry_item, parent, false);

				holder = new ItemViewHolder();
				holder.value1View = (TextView) convertView.findViewById(ViewIds.value1);
				holder.value2View = (TransTextView) convertView.findViewById(ViewIds.value2);
				holder.value3View = (TextView) convertView.findViewById(ViewIds.value3);
				holder.chgView = (TransTextView) convertView.findViewById(ViewIds.chg);
				holder.chgPerView = (TransTextView) convertView.findViewById(ViewIds.chg_per);
				holder.layoutView = (LinearLayout) convertView.findViewById(ViewIds.layout);
				// Padding scales with the screen factors the same way reSizeView does.
				int padding = (int) (LibUiUtils.getResize() * 10.0F * LibUiUtils.scaleFactor);
				holder.layoutView.setPadding(padding, padding, padding, padding);

				LibUiUtils.reSizeView(holder.value1View, 0, 20);
				LibUiUtils.reSizeView(holder.value2View, 0, 24);
				LibUiUtils.reSizeView(holder.value3View, 0, 20);
				LibUiUtils.reSizeView(holder.chgView, 0, 20);
				LibUiUtils.reSizeView(holder.chgPerView, 0, 20);

				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Positions past the list end happen whenever fewer than 3 codes exist. Their text is
			// blanked and their click is removed so a recycled view does not keep old data.
			if (items.size() == 0 || position >= items.size()) {
				clearViews(holder);
				convertView.setOnClickListener(null);
				return convertView;
			} else {
				final String code = (String) items.get(position);
				final PorDataStruct item = (PorDataStruct) stockItems.get(code);
				if (item == null) {
					return convertView;
				}
				holder.value1View.setText(item.getIep());
				holder.value2View.setText(item.getIev());
				Object objs[] = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, item.getIev());
				holder.value2View.setTextColor((Integer) objs[0]);
				PorDataStruct limit_up = (PorDataStruct) stockItems.get(item.getLimit_up());
				if (limit_up != null) {
					if (!StringUtil.isEmpty(limit_up.getName())) {
						holder.value3View.setText(limit_up.getName());
					}
					holder.chgView.setText(!StringUtil.isEmpty(limit_up.getChg()) ? limit_up.getChg() : "--");
					holder.chgPerView.setText(!StringUtil.isEmpty(limit_up.getChgPercent()) ? limit_up.getChgPercent() : "--");
				}
				// Example: iev "+1.25%" gives "D", while "-0.40%" or "" gives "A", passed on as
				// the sort order of the opened screen.
				final String sortOrder = item.getIev().startsWith("+") ? "D" : "A";
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(code)) {
							// The opened screen receives its parameters through these static
							// fields, so they are set before startCommonAct.
							AppUtil.sortOrder = sortOrder;
							AppUtil.pendingCode = code;
							AppUtil.pendingTitle = item.getIep();
							AppUtil.startCommonAct(64);
						}
					}
				});
				return convertView;
			}
		}

		public void setList(List<String> list) {
			// Copies the list, detaching the adapter from the live list it was built on.
			this.items = new ArrayList(list);	
			notifyDataSetChanged();
		}
		
		/**
		 * Only clears the text. The caller removes the click listener.
		 */
		private void clearViews(ItemViewHolder holder) {
			holder.value1View.setText("");
			holder.value2View.setText("");
			holder.value3View.setText("");
			holder.chgView.setText("");
			holder.chgPerView.setText("");
		}
	}
	
}
