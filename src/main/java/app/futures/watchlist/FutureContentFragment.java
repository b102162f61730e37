/*
 * Shows a futures watchlist in which each row pairs a future code with an underlying code, with
 * two chart views (future and underlying) handed to the list adapter. initViews builds the
 * pull-to-refresh layout, list, adapter and both chart controllers. sendRequest asks for the "HSI"
 * market state and stores field "292" in FutureUtils.defaultRows. It then continues on mHandler to
 * fill positionFlags on first load, call the request hooks and feed the selected row's quotes to
 * the charts. Quote pushes go through quoteListener and handleDataStruct, which mutate the shared
 * codeToQuote map and send message 2, which _refreshUI turns into an adapter refresh.
 */
package app.futures.watchlist;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.viewpager.ViewPagerListView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.talrotia.storage.QuoteItem;
import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureContentFragment extends RefreshContentFragment 
implements ChartDataListener,FutureChartAdapter.OnItemClickHandler{
	
	protected View rootView;
	protected ViewPagerListView listView;
	
	protected FutureWatchlistAdapter2 adapter;
	/**
	 * Code-to-FutureQuote map; the adapter receives this same instance, so updates made here show
	 * after the adapter is notified.
	 */
	protected Map codeToQuote=new HashMap();
	protected FutureChartController futureChart,underlyChart;
	/**
	 * Per-row flag, 1 or 0, filled by sendRequest on first load and passed to the adapter through
	 * setShowNightMap.
	 */
	protected SparseIntArray positionFlags=new SparseIntArray();
	
	protected boolean firstLoad=false;
	protected List futureCodes=new ArrayList();
	protected List underlyCodes=new ArrayList();
	protected String[] chartCodes=new String[2];
	String futureCodeText ="";
	String underlyCodeText= "";
	protected String selectedCode;
	
	/**
	 * When true, the next non-null push batch sends message 2 once and clears the flag.
	 */
	protected boolean pendingRefresh=false;
	
	List chartViews;
	private boolean showAd = !LibUiUtils.useDynamicToken&&ConfigurationUtils.getCurrentAdMode() == 2;
	
	protected RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {
		
		@Override
		public void handleQuoteData(QuoteQueue qQueue) {
			if(qQueue!=null){
				for (QuoteStruct s : qQueue.getQueue()) {
					String code=s.getCode();
					// setUnderlyData returns false in this class, so nothing below runs unless it
					// is overridden.
					final boolean valid=setUnderlyData(s);
					if(valid){
						// Reacts only when the pushed code is the underlying of the future chart's
						// quote and carries field 49 or 34. With no current quote the comparison
						// is against null, which equals always rejects. futureChart must already
						// exist, so initViewPager must have run.
						if(code.equals(futureChart.currentQuote==null?null:futureChart.currentQuote.getUnderlyCode())&&(s.getFieldValueMap().containsKey("49") || s.getFieldValueMap().containsKey("34"))){ //正股价变动，更新chart

							// Short-circuit order matters: changeUnderlyCloseOrNominal is only
							// called once a row is selected and either defaultRows equals sortMode
							// or the chart has no pre-close text.
							if(underlyChart!=null && adapter.getSelectedPosition()>=0 && ((FutureUtils.defaultRows==FutureUtils.sortMode) || TextUtils.isEmpty(underlyChart.preCloseText))&&underlyChart.changeUnderlyCloseOrNominal()){//当前是开市状态，重画nominal  
                                // The redraw is queued on mHandler instead of running inside the
                                // data callback.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
										underlyChart.reDrawChart();
									}
                                });
							}

							// The future chart reacts to field 49 only; a field-34-only update
							// redraws just the underlying chart.
							if(s.getFieldValueMap().containsKey("49") && futureChart.changeUnderlyCloseOrNominal()){
                                mHandler.post(new Runnable() {
									@Override
									public void run() {
										futureChart.reDrawChart();
									}
								});
							}
							
						}
					}
				}
				if(pendingRefresh){
					// Cleared before sending so that one batch yields at most one message 2.
					pendingRefresh=false;
					mHandler.sendEmptyMessage(2);
				}
				
			}
			
		}
		
		@Override
		public void handleTime(String[] strs) {
			
		}
		
		@Override
		public void errorResponse() {
			
		}
	};
	
	@Override
	public void _refresh(List<QuoteItem> items) {
		super._refresh(items);
		RefreshDataTask refreshDataTask = new RefreshDataTask(items, codes);
		LibUiUtils.singleThreadPool.execute(refreshDataTask);
	}

	@Override
	public void _refreshUI(Message msg) {
		// Message 2 is the signal sent by quoteListener, handleDataStruct and the pull-to-refresh
		// path.
		if(msg.what==2){
			// refreshFinish is only called for a refresh started by the pull gesture, which sets
			// isRefreshing.
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(0);
			}
			
			if(adapter!=null)
			{
				adapter.setList(underlyCodes,futureCodes);
			}
		}
	}
	
	/**
	 * Updates only quotes already present in codeToQuote whose code is non-empty and listed in
	 * codes; it never adds entries. Any number of updates sends one message 2. Example: three
	 * structs, one with an unknown code, give two upDate calls and one message.
	 */
	protected void handleDataStruct(QuoteQueue net_queue){
		boolean needInvalidate = false;
		if(net_queue.size() > 0){
			for (QuoteStruct s : net_queue.getQueue()) {
				String code=s.getCode();
				if(TextUtils.isEmpty(code) || codes.indexOf(code)<0) continue;
				FutureQuote quote= (FutureQuote) codeToQuote.get(code);
				if(quote!=null){
					quote.upDate(s);
					needInvalidate= true;
				}
			}
		}
		if(needInvalidate){
			mHandler.sendEmptyMessage(2);
		}
	}

	class RefreshDataTask implements Runnable {
		private List taskItems;
		private List taskCodes;

		public RefreshDataTask(List<QuoteItem> taskItems, List<String> taskCodes) {
			this.taskItems = taskItems;
			this.taskCodes = taskCodes;
		}

		@Override
		public void run() {
		}
	}
	
	/**
	 * Index 0 is the future chart view and index 1 the underlying one; the click listeners and
	 * controllers rely on that order. adapter must already exist, which initViews ensures by
	 * calling this last.
	 */
	protected void initViewPager() {
		chartViews = new ArrayList();
		chartViews.add(LibUiUtils.currentActivity.getLayoutInflater().inflate(LayoutIds.com_talrotia_future_mine_chart, null));
		chartViews.add(LibUiUtils.currentActivity.getLayoutInflater().inflate(LayoutIds.com_talrotia_future_mine_chart, null));
		
		((View)chartViews.get(0)).setOnClickListener(new ChartClickListener(true));
		((View)chartViews.get(1)).setOnClickListener(new ChartClickListener(false));
		// The cast truncates any fraction of the draw length.
		int rightDrawLength = (int) FutureUtils.getRigthDrawDataLength();
		for(View v : (List<View>)chartViews){
			//图例布局修改
			View legendV = v.findViewById(ViewIds.legend);
			ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each legend's right margin is set to the width reserved on the chart's right side.
			lp.setMargins(0, 0, rightDrawLength, 0);
			legendV.setLayoutParams(lp);
		}
		underlyChart = new FutureChartController((LinearLayout) chartViews.get(1),this);
		futureChart = new FutureChartController((LinearLayout) chartViews.get(0),this);
		adapter.setChartViews((View)chartViews.get(0), (View)chartViews.get(1));
	}

	public void initViews() {
		
		// rootView must be assigned before this is called; otherwise no views are set up.
		if(rootView==null) return;
		swipe =  (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing=true;
				// Passes true only when the update type setting equals SS.
				sendRequest(SettingLibHelper.updateType == SettingLibHelper.SS);						
			}
		});
		listView = (ViewPagerListView) rootView.findViewById(ViewIds.future_listview);
		listView.setSwipe(swipe);
		// The adapter receives the same map and list instances this fragment later mutates.
		adapter = new FutureWatchlistAdapter2(codeToQuote, underlyCodes, futureCodes,selectedCode, this,swipe);
		adapter.setShowNightMap(positionFlags);
		listView.setAdapter(adapter);
		initViewPager();

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onItemClick(int position,final FutureQuote q,final FutureQuote uq) {
		sendRequestOnItemClick(position, q, uq );
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		listView.smoothScrollToPosition(position);
		// Charts change only for a non-null quote whose month index is 1 or less; otherwise just
		// the selection and scroll change.
		if (q != null && q.getMonthIndex() <= 1) {
			if(futureChart!=null) futureChart.handleChartData(q);
			if(underlyChart!=null) underlyChart.handleChartData(uq);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean refreshChildAndScrollTop() {
		ViewPagerListView tmpList=listView;
		if(tmpList==null) return false;
		boolean isTop=tmpList.isTop();
		if(isTop) return false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
		return true;
	}
	
	@Override
	public void sendChartData(FutureQuote quote) {
		listView.smoothScrollToPosition(adapter.getSelectedPosition());
		adapter.notifyDataSetChanged();
		
		// T codes go to the future chart; all other quotes go to the underlying chart.
		if (quote.isTCode()) {
			futureChart.handleChartData(quote);
		} else {
			underlyChart.handleChartData(quote);
		}
		
	}
	
	/**
	 * true means the future chart (view 0), false the underlying chart (view 1). A click does
	 * nothing without a selected row or a chart quote. Otherwise it stores the code in
	 * LibUiUtils.chartCode and opens the chart page with "I5".
	 */
	class ChartClickListener implements View.OnClickListener{
		private boolean isFutureChart;
		public ChartClickListener(boolean isF){
			isFutureChart = isF;
		}
		@Override
		public void onClick(View v) {
			if(adapter.getSelectedPosition()<0) return;
			LibUiUtils.chartJumpFlag=true;
			if(isFutureChart){
				if(futureChart==null)
					return;
				if(futureChart.currentQuote==null) return;
				LibUiUtils.chartCode=futureChart.currentQuote.getCode();
			}else{
				if(underlyChart==null)
					return;
				if(underlyChart.currentQuote==null) return;
				LibUiUtils.chartCode=underlyChart.currentQuote.getCode();
			}
			LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, LibUiUtils.chartCode,"I5");
		}
	}
	
	@Override
	public void sendRequest(boolean needReStartPush){
		RequestApi.requestMarketState(new RefreshContentLibFragment.DataCallback() {
			@Override
			public void handleTime(String[] strs) {}
			@Override
			public void handleQuoteData(QuoteQueue qQueue) {
				if(qQueue!=null&&qQueue.size()>0){
					for (QuoteStruct s : qQueue.getQueue()) {
						// Only the struct whose code is "HSI" is used; a missing or unparsable
						// field 292 gives 0.
						if(s.getCode().equals("HSI")){
							FutureUtils.defaultRows=StringUtil.parseToInt((String) s.getFieldValueMap().get("292"), 0);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									//更新intraday与非intraday状态  刷新后期页面
									if(firstLoad){//期货初次点击
										firstLoad=false;
										for(int i=0;i<underlyCodes.size();i++){
											if(futureCodes.size()>i&&!TextUtils.isEmpty((String) futureCodes.get(i))){
												positionFlags.put(i, FutureUtils.defaultRows==FutureUtils.sortMode?1:0);
											}else{//T代码没有，直接退出计时器状态
												positionFlags.put(i, 0);
											}
										}
									}
									sendRequestForFuture();
									sendRequestForUnderly();
									// Each chart is fed only when the selected position lies
									// inside the list it reads from.
									int position = adapter.getSelectedPosition();
									if(position>=0&&underlyCodes.size()>position)
										futureChart.handleChartData((FutureQuote) codeToQuote.get(underlyCodes.get(position)));
									if(position>=0&&futureCodes.size()>position)
										underlyChart.handleChartData((FutureQuote) codeToQuote.get(futureCodes.get(position)));
								}
							});
						}
					}
				}
			}
			@Override
			public void errorResponse() {}
		}, "HSI");
	}
	/**
	 * Hooks with empty bodies here; setUnderlyData reports no change.
	 */
	protected void sendRequestOnItemClick(int position,FutureQuote quote,FutureQuote uQuote){}
	public void sendRequestForFuture(){}
	public void sendRequestForUnderly(){ }
	public boolean setUnderlyData(QuoteStruct s){return false;}
	
}
