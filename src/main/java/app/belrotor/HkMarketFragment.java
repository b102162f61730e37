/*
 * Builds the Hong Kong market screen as a column of collapsible sections: an index area, short
 * sell, warrant/CBBC bars, industry, hot sector, and stock, warrant and CBBC rank lists, each
 * driven by its own panel object. Requests, quote pushes, sort results and UI refreshes all pass
 * through the overridden base-fragment hooks, which forward each to the panels whose section is
 * expanded. Expanding or collapsing a section animates it and then starts or removes that panel's
 * requests. The collapsed state lives in static fields, so it is shared by every instance and
 * survives view recreation. The quote type read in onCreateView switches several paths between
 * timer-driven updates and one-shot requests.
 */
package app.belrotor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.android.iq.components.QuoteRemarksBar;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.deltaasia.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.mq.market.cnapp.ExpandCollapseAnimation;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.talrotia.request.LibraryFacade;
import app.quote.model.QuoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The panels are created with the fragment, but they are wired to views only in initViews, so
 * their handlers expect onCreateView to have run first.
 */
public class HkMarketFragment extends RealtimeRequestFragment {
	/**
	 * Each static xxxCollapsed field is 1 while its section is collapsed and 0 while it is
	 * expanded. Fields with no initializer start at 0 (expanded), while stock, warrant and CBBC
	 * are initialized to 1 (collapsed). They are read both when data is routed and when views are
	 * built.
	 */
	private static int industryCollapsed;
	private static int shortSellCollapsed;
	private static int warrantCbbcCollapsed;
	private static int hotSectorCollapsed;
	/**
	 * Set from ConfigurationUtils.isHkQuoteTypeSs() in onCreateView. It chooses how hot sector
	 * data is refreshed, whether removeRequest clears the panels, and whether the "#" suffixes and
	 * the remark text are shown.
	 */
	private boolean isSsQuoteType = false;
	private View rootView,callView, putView, bullView,bearView;
	private MyScrollView scrollView;
	private LinearLayout indexLayout, shortSellLayout, warCbbcTitleLayout, industryLayout, hotSectorLayout, stockLayout;
	private LinearLayout warrantLayout, cbbcLayout, indexContentLayout, shortSellContentLayout;
	private LinearLayout industryContentLayout, hotSectorContentLayout;
	private LinearLayout warCbbcContentLayout;
	/**
	 * The index section has two parts: indexPanel is built over the whole index content layout,
	 * and indexList fills the inner index list layout.
	 */
	com.talrotia.library.mq.market.cnapp.HkMarketIndexMenu indexPanel = new com.talrotia.library.mq.market.cnapp.HkMarketIndexMenu();
	HkIndexPage indexList = new HkIndexPage();
	ShortSellPart shortSellPanel = new ShortSellPart();
	MarketBarsPart warrantCbbcPanel = new MarketBarsPart();
	IndustryPart industryPanel = new IndustryPart();
	HotSectorView hotSectorPanel = new HotSectorView();
	HkMarketRankPage stockPanel = new HkMarketRankPage();
	HkMarketRankPage warrantPanel = new HkMarketRankPage();
	HkMarketRankPage cbbcPanel = new HkMarketRankPage();
	/**
	 * Guards against starting a second expand/collapse animation while one is running. It is reset
	 * in the animation's end callback.
	 */
	private boolean canAnimate = true;
	private QuoteRemarksBar remarksBar;
	private static int stockCollapsed = 1;
	private LinearLayout stockContentLayout;
	private ImageView indexMoreImage;
	private ImageView shortSellImage, shortSellMoreImage, hsiBullMoreImage, hsiBullImage;
	private ImageView industryMoreImage,industryImage, hotSectorMoreImage, hotSectorImage, stockImage, stockMoreImage;
	private TransTextView hkIndexTextView,shortSellTextView, hsiBullTextView,industryTextView, hotSectorTextView, stockTextView,warrantTextView,cbbcTextView ;
	private static int warrantCollapsed = 1;
	private LinearLayout warrantContentLayout;
	private ImageView warrantImage, warrantMoreImage;
	private static int cbbcCollapsed = 1;
	private LinearLayout cbbcContentLayout;
	private ImageView cbbcImage, cbbcMoreImage;
	/**
	 * Handles messages that the panels post back to the fragment's handler, on the UI thread. Each
	 * case refreshes the views of one panel from data already stored by handleQuoteStruct or
	 * handleSortStruct.
	 */
	@Override
	public void _refreshUI(Message message) {
		super._refreshUI(message);
		switch (message.what) {
			// Posted by indexList from handleUI. It also ends a pull-to-refresh that is still
			// running, then redraws the index list.
			case 32131:
				if(isRefreshing){
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				setLoadingVisibility(false);
				indexList.setList();
				break;
			// In SS mode the hot sector panel refreshes its data in place. Otherwise it sorts its
			// codes before showing them.
			case 32133:
				setLoadingVisibility(false);
				if(isSsQuoteType){
					hotSectorPanel.refreshData();
				}else {
					hotSectorPanel.sortSshotSectorCodes();
				}
				break;
			// Codes 32134 to 32136 are posted from handleUI for the stock, warrant and CBBC rank
			// panels. Each one redraws that panel's adapter.
			case 32134:
				stockPanel.adapter.notifyDataSetChanged();
				break;
			case 32135:
				warrantPanel.adapter.notifyDataSetChanged();
				break;
			// The CBBC case also ends a running pull-to-refresh, like the index case does.
			case 32136:
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				cbbcPanel.adapter.notifyDataSetChanged();
				break;
			// Codes 32137 to 32139 are the request codes that sendRequest and
			// animateExpandCollapse pass to the three rank panels. Each message carries a String
			// that is handed to that panel's handleCode.
			case 32137:
				stockPanel.handleCode((String) message.obj);
				break;
			case 32138:
				warrantPanel.handleCode((String) message.obj);
				break;
			case 32139:
				cbbcPanel.handleCode((String) message.obj);
				break;
			// The fragment never sends 32140 itself. The case only forwards it to the hot sector
			// panel's view pager setup.
			case 32140:
				hotSectorPanel.initViewPagerData();
				break;
		}
	}

	/**
	 * Called for each pushed quote. Every quote goes to indexList, and the other panels receive it
	 * only while their section is expanded (flag 0), so collapsed sections never update their
	 * stored data.
	 */
	@Override
	public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> structMap) {
		String code = struct.getCode();
		Map<String, Object> map = struct.getFieldValueMap();
		indexList.setReturnData(code, map);
		// The short sell panel and the hot sector panel take the raw code and field map, while the
		// other panels take the whole struct.
		if (shortSellCollapsed == 0) {
			shortSellPanel.setReturnData(struct, structMap);
		}
		if(warrantCbbcCollapsed == 0){
			warrantCbbcPanel.handleQuoteStruct(struct,structMap);
		}
		if (industryCollapsed == 0) {
			industryPanel.handleQuoteStruct(struct, structMap);
		}
		if(hotSectorCollapsed == 0){
			hotSectorPanel.setReturnData(code , map);
		}
		if (stockCollapsed == 0) {
			stockPanel.handleQuoteStruct(struct, structMap);
		}
		if (warrantCollapsed == 0) {
			warrantPanel.handleQuoteStruct(struct, structMap);
		}
		if (cbbcCollapsed == 0) {
			cbbcPanel.handleQuoteStruct(struct, structMap);
		}
		// Marks that a redraw is needed if any panel reports streaming data, or if the industry
		// panel reports a change in its up or down list. Collapsed panels still add their last
		// flag value to this check.
		isNeedRefresh = indexList.streaming || shortSellPanel.streaming || warrantCbbcPanel.streaming || industryPanel.upChanged || industryPanel.downChanged || hotSectorPanel.streaming || stockPanel.streaming || warrantPanel.streaming || cbbcPanel.streaming;
	}

	/**
	 * Routes a sort response by matching its sequence number against each panel's stored request
	 * id. A response whose number matches no id is ignored.
	 */
	@Override
	public void handleSortStruct(QuoteMessage sortStruct, HashMap<String, Object> structMap) {
		// The industry panel keeps separate ids for its down and up requests. A match on
		// downRequestId passes true to sendLeadingIndustry, and a match on upRequestId passes
		// false.
		if (industryPanel.downRequestId == sortStruct.getSeqNo()) {
			industryPanel.sendLeadingIndustry(true, sortStruct.getList());
		}
		if (industryPanel.upRequestId == sortStruct.getSeqNo()) {
			industryPanel.sendLeadingIndustry(false, sortStruct.getList());
		}
		if (stockPanel.requestId == sortStruct.getSeqNo()) {
			stockPanel.handleSortStruct(sortStruct, structMap);
		}
		if (warrantPanel.requestId == sortStruct.getSeqNo()) {
			warrantPanel.handleSortStruct(sortStruct, structMap);
		}
		if (cbbcPanel.requestId == sortStruct.getSeqNo()) {
			cbbcPanel.handleSortStruct(sortStruct, structMap);
		}
	}

	/**
	 * Called after a batch of data arrives. Panels either redraw directly through their own
	 * handleUI, or post one of the 3213x codes so that the redraw runs in _refreshUI.
	 */
	@Override
	public void handleUI(HashMap<String, Object> hashMap) {
		setLoadingVisibility(false);
		// The index list is refreshed whatever the collapse flags are, matching handleQuoteStruct
		// and sendRequest, where the index list is never skipped.
		indexList.sendMessage(32131);
		if (shortSellCollapsed == 0) {
			shortSellPanel.handleUI(hashMap);
		}
		if (warrantCbbcCollapsed == 0) {
			warrantCbbcPanel.handleUI(hashMap);
		}
		if (industryCollapsed == 0) {
			industryPanel.handleUI(hashMap);
		}
		if (hotSectorCollapsed == 0) {
			hotSectorPanel.sendMessage(32133);
		}
		if (stockCollapsed == 0) {
			stockPanel.sendMessage(32134);
		}
		if (warrantCollapsed == 0) {
			warrantPanel.sendMessage(32135);
		}
		if (cbbcCollapsed == 0) {
			cbbcPanel.sendMessage(32136);
		}
	}

	/**
	 * The quote type must be read before initViews, because initViews decides from it whether to
	 * add the "#" suffixes to the section titles.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.com_talrotia_market_hk_layout, null);
		isSsQuoteType = ConfigurationUtils.isHkQuoteTypeSs();
		initViews();
		// Only SS mode starts the hot sector sort timer.
		if (isSsQuoteType) {
			hotSectorPanel.initSortTimer();
		}
		return createView(rootView);
	}

	/**
	 * Clears the stored data of the industry and hot sector panels when the view goes away, and
	 * dismisses the index menu's dialog if it is still on screen.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		industryPanel.clearData();
		hotSectorPanel.clearData();
		if (indexPanel.dialog != null && indexPanel.dialog.isShowing()) {
			indexPanel.dialog.dismiss();
		}
	}

	/**
	 * Sets up the rank panels' buttons using the same indices 0, 1 and 2 that initViews passes to
	 * their initView. It also repaints the bull/bear bars here and in the warrant/CBBC panel,
	 * before the base onResume runs.
	 */
	@Override
	public void onResume() {
		stockPanel.initBtn(0);
		warrantPanel.initBtn(1);
		cbbcPanel.initBtn(2);
		updateBarColor();
		warrantCbbcPanel.updateBarColor();
		super.onResume();
	}

	/**
	 * Scrolls to the top before the base class handles the refresh. The null check covers calls
	 * made before initViews has assigned scrollView.
	 */
	@Override
	public boolean refreshChildAndScrollTop() {
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		return super.refreshChildAndScrollTop();
	}

	/**
	 * The base class removes its own requests first. In SS mode every panel then removes its
	 * requests too, whether or not its section is expanded.
	 */
	@Override
	public void removeRequest() {
		super.removeRequest();
		if (isSsQuoteType) {
			indexList.removeRequest();
			shortSellPanel.removeRequest();
			warrantCbbcPanel.removeRequest();
			industryPanel.removeRequest();
			hotSectorPanel.removeRequest();
			stockPanel.removeRequest();
			warrantPanel.removeRequest();
			cbbcPanel.removeRequest();
		}
	}

	/**
	 * Sends requests for the index list and for each expanded section. Collapsed sections get
	 * their requests later, from animateExpandCollapse, when they are expanded.
	 */
	@Override
	public void sendRequest(boolean sendSort) {
		// Non-rank panels pass 0 as the request code. The rank panels pass 32137 to 32139, the
		// codes that _refreshUI routes back to each of them.
		indexList.sendRequest(0, mHandler, commandType, sendSort);
		if (shortSellCollapsed == 0) {
			shortSellPanel.sendRequest(0, mHandler, commandType, sendSort);
		}
		if (warrantCbbcCollapsed == 0) {
			warrantCbbcPanel.sendRequest(0, mHandler, commandType, sendSort);
		}
		if (industryCollapsed == 0) {
			industryPanel.sendRequest(0, mHandler, commandType, sendSort);
		}
		if (hotSectorCollapsed == 0) {
			hotSectorPanel.sendRequest(0, mHandler, commandType, sendSort);
		}
		if (stockCollapsed == 0) {
			stockPanel.sendRequest(32137, mHandler, commandType, sendSort);
		}
		if (warrantCollapsed == 0) {
			warrantPanel.sendRequest(32138, mHandler, commandType, sendSort);
		}
		if (cbbcCollapsed == 0) {
			cbbcPanel.sendRequest(32139, mHandler, commandType, sendSort);
		}
	}

	/**
	 * When the page becomes visible, the pull-to-refresh control is shown only outside SS mode.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			setRefreshVisibility(!ConfigurationUtils.isHkQuoteTypeSs());
		}
	}
	
	/**
	 * In SS mode the base timer drives updates. Otherwise each call performs one non-sorting
	 * sendRequest instead of starting a timer.
	 */
	@Override
	public void startMyTimer(boolean isSort) {
		if(ConfigurationUtils.isHkQuoteTypeSs()){
			super.startMyTimer(isSort);
		}else{
			sendRequest(false);
		}
	}

	/**
	 * Finds and wires all views, binds each panel to its content layout, and then puts sections
	 * whose static flag is 1 into the collapsed state without animation. It must run after
	 * rootView has been inflated.
	 */
	private void initViews() {
		final Context context = requireContext();
		callView = rootView.findViewById(com.talrotia.library.external.R.id.call_view);
		putView = rootView.findViewById(com.talrotia.library.external.R.id.put_view);
		bullView = rootView.findViewById(com.talrotia.library.external.R.id.bull_view);
		bearView = rootView.findViewById(com.talrotia.library.external.R.id.bear_view);
		scrollView = (MyScrollView) rootView.findViewById(com.talrotia.library.external.R.id.scrollview);
		swipe = (PullToRefreshLayout) rootView.findViewById(com.talrotia.library.external.R.id.refresh_layout);
		// A pull starts performRequest, passing true when the update type is SS. In SS mode the
		// spinner is closed here after a one-second delay, because isRefreshing is cleared at once
		// and _refreshUI will not close it. In other modes it stays open until _refreshUI handles
		// 32131 or 32136.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
                if(SettingLibHelper.updateType == SettingLibHelper.SS){
					if(isRefreshing){
						isRefreshing = false;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
							}
						}, 1000);
					}
				}
			}
		});
		// The scroll view is linked to the refresh layout only when that layout reports it can be
		// pulled.
		if(swipe.getPullable()){
			scrollView.setSwipe(swipe);
		}
		// section headers
		indexLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.layout_index);
		shortSellLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.layout_shortsell);
		warCbbcTitleLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.title_warCbbc);
		industryLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.layout_industry);
		hotSectorLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.layout_hotsector);
		stockLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.layout_stock);
		warrantLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.layout_warrant);
		cbbcLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.layout_cbbc);

		// All section headers share one listener, which decides by view id which section to
		// toggle.
		indexLayout.setOnClickListener(sectionToggleListener);
		shortSellLayout.setOnClickListener(sectionToggleListener);
		warCbbcTitleLayout.setOnClickListener(sectionToggleListener);
		industryLayout.setOnClickListener(sectionToggleListener);
		hotSectorLayout.setOnClickListener(sectionToggleListener);
		stockLayout.setOnClickListener(sectionToggleListener);
		warrantLayout.setOnClickListener(sectionToggleListener);
		cbbcLayout.setOnClickListener(sectionToggleListener);

		// section contents
		indexContentLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.index_ll);
		shortSellContentLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.shortsell_ll);
		warCbbcContentLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.warCbbc_ll);
		industryContentLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.industry_ll);
		hotSectorContentLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.hotsector_ll);
		stockContentLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.stock_ll);
		warrantContentLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.warrant_ll);
		cbbcContentLayout = (LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.cbbc_ll);
		remarksBar = (QuoteRemarksBar) rootView.findViewById(com.talrotia.library.external.R.id.remarks_view);

		// The rank panels get a second argument of 0, 1 or 2, the same index later passed to
		// initBtn in onResume.
		indexPanel.initView(context, indexContentLayout);
		indexList.initView((LinearLayout) rootView.findViewById(com.talrotia.library.external.R.id.index_ll_index));
		// The callback receives an array of update times. Only its first entry is used, to build
		// the remark text.
		indexList.setIndexUpdatedTimeCallback(updatedTimes -> showIndexUpdatedTime(context,updatedTimes));
		shortSellPanel.initView(shortSellContentLayout);
		warrantCbbcPanel.initView(warCbbcContentLayout);
		industryPanel.initView(industryContentLayout);
		hotSectorPanel.initView(hotSectorContentLayout);
		stockPanel.initView(stockContentLayout, 0);
		warrantPanel.initView(warrantContentLayout, 1);
		cbbcPanel.initView(cbbcContentLayout, 2);

		indexMoreImage =(ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_index_more);
		shortSellMoreImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_shortsell_more);
		hsiBullMoreImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.hsi_bull_more);
		shortSellImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_shortsell);
		hsiBullImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_hsi_bull);
		industryImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_industry);
		industryMoreImage =(ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_industry_more);
		hotSectorImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_hotsector);
		hotSectorMoreImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_hotsector_more);
		stockImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_stock);
		stockMoreImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_stock_more);
		warrantImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_warrant);
		warrantMoreImage =(ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_warrant_more);
		cbbcImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_cbbc);
		cbbcMoreImage = (ImageView) rootView.findViewById(com.talrotia.library.external.R.id.img_cbbc_more);
		// The "more" icons get extra horizontal padding only, and the section arrow icons below
		// get large padding on both axes.
		LibUiUtils.reSizeView(indexMoreImage, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(industryMoreImage, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(shortSellMoreImage, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(hsiBullMoreImage, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(hotSectorMoreImage, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(stockMoreImage, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(warrantMoreImage, LibUiUtils.extraPadding, 0);
		LibUiUtils.reSizeView(cbbcMoreImage, LibUiUtils.extraPadding, 0);
		
		LibUiUtils.reSizeView(shortSellImage, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(hsiBullImage, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(industryImage, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(hotSectorImage, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(stockImage, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(warrantImage, LibUiUtils.largePadding, LibUiUtils.largePadding);
		LibUiUtils.reSizeView(cbbcImage, LibUiUtils.largePadding, LibUiUtils.largePadding);
		
		indexMoreImage.setOnClickListener(moreListener);
		shortSellMoreImage.setOnClickListener(moreListener);
		hsiBullMoreImage.setOnClickListener(moreListener);
		industryMoreImage.setOnClickListener(moreListener);
		hotSectorMoreImage.setOnClickListener(moreListener);
		stockMoreImage.setOnClickListener(moreListener);
		warrantMoreImage.setOnClickListener(moreListener);
		cbbcMoreImage.setOnClickListener(moreListener);

		// Restores the collapsed state kept in the static flags. For example, stockCollapsed
		// starts at 1, so the stock section opens hidden, with its arrow turned -90 degrees and
		// its "more" icon transparent and not clickable.
		if (industryCollapsed == 1) {
			hideSection(industryImage, industryMoreImage, industryContentLayout);
		}
		if (shortSellCollapsed == 1) {
			hideSection(shortSellImage, shortSellMoreImage, shortSellContentLayout);
		}
		if (warrantCbbcCollapsed == 1) {
			hideSection(hsiBullImage, hsiBullMoreImage, warCbbcContentLayout);
		}
		if(hotSectorCollapsed == 1){
			hideSection(hotSectorImage, hotSectorMoreImage, hotSectorContentLayout);
		}
		if (stockCollapsed == 1) {
			hideSection(stockImage, stockMoreImage, stockContentLayout);
		}
		if (warrantCollapsed == 1) {
			hideSection(warrantImage, warrantMoreImage, warrantContentLayout);
		}
		if (cbbcCollapsed == 1) {
			hideSection(cbbcImage, cbbcMoreImage, cbbcContentLayout);
		}

		hkIndexTextView = (TransTextView) rootView.findViewById(com.talrotia.library.external.R.id.tv_hk_index); 
		shortSellTextView = (TransTextView) rootView.findViewById(com.talrotia.library.external.R.id.tv_shortSell); 
		hsiBullTextView = (TransTextView) rootView.findViewById(com.talrotia.library.external.R.id.tv_HSI_Bull);
		industryTextView = (TransTextView) rootView.findViewById(com.talrotia.library.external.R.id.tv_industry);
		hotSectorTextView = (TransTextView) rootView.findViewById(com.talrotia.library.external.R.id.tv_hotsector);
		stockTextView = (TransTextView) rootView.findViewById(com.talrotia.library.external.R.id.tv_stock);
		warrantTextView = (TransTextView) rootView.findViewById(com.talrotia.library.external.R.id.tv_warrant);
		cbbcTextView = (TransTextView) rootView.findViewById(com.talrotia.library.external.R.id.tv_cbbc);

		// Outside SS mode, each section title gets a "#" suffix. The remark text built in
		// showIndexUpdatedTime starts with the same marker.
		if (!isSsQuoteType) {
			hkIndexTextView.setText(getString(R.string.com_talrotia_market_hk_index) + "#");
			shortSellTextView.setText(requireContext().getString(R.string.com_talrotia_dashboard_market_analysis) + "#");
			hsiBullTextView.setText(requireContext().getString(R.string.com_talrotia_market_WarrCbbc_Analysis) + "#");
			industryTextView.setText(requireContext().getString(R.string.com_talrotia_market_hk_industry) + "#");
			hotSectorTextView.setText(requireContext().getString(R.string.com_talrotia_market_hk_hotsector) + "#");
			stockTextView.setText(requireContext().getString(R.string.com_talrotia_guide_menu_stock) + "#");
			warrantTextView.setText(requireContext().getString(R.string.com_talrotia_menu_warrant) + "#");
			cbbcTextView.setText(requireContext().getString(R.string.com_talrotia_menu_cbbc) + "#");
		}
	}

	/**
	 * Toggles the tapped section by checking whether its content is visible right now. It sets
	 * that section's static flag first, then animates. The short sell and warrant/CBBC checks
	 * stand alone, while the later sections form one if/else chain.
	 */
	View.OnClickListener sectionToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Non-rank sections pass request code 0, and the rank sections pass the same 32137 to
			// 32139 codes used in sendRequest.
			if (view.getId() == com.talrotia.library.external.R.id.layout_shortsell) {
				if (shortSellContentLayout.getVisibility() == View.VISIBLE) {
					shortSellCollapsed = 1;
					animateExpandCollapse(shortSellPanel, 0, shortSellContentLayout,ExpandCollapseAnimation.COLLAPSE, shortSellImage, shortSellMoreImage);
				} else {
					shortSellCollapsed = 0;
					animateExpandCollapse(shortSellPanel, 0, shortSellContentLayout,ExpandCollapseAnimation.EXPAND, shortSellImage, shortSellMoreImage);
				}
			}
			if(view.getId() == com.talrotia.library.external.R.id.title_warCbbc){
				if (warCbbcContentLayout.getVisibility() == View.VISIBLE) {
					warrantCbbcCollapsed = 1;
					animateExpandCollapse(warrantCbbcPanel, 0, warCbbcContentLayout,ExpandCollapseAnimation.COLLAPSE, hsiBullImage, hsiBullMoreImage);
				} else {
					warrantCbbcCollapsed = 0;
					animateExpandCollapse(warrantCbbcPanel, 0, warCbbcContentLayout,ExpandCollapseAnimation.EXPAND, hsiBullImage, hsiBullMoreImage);
				}
			}
			if (view.getId() == com.talrotia.library.external.R.id.layout_industry) {
				if (industryContentLayout.getVisibility() == View.VISIBLE) {
					industryCollapsed = 1;
					animateExpandCollapse(industryPanel, 0, industryContentLayout,ExpandCollapseAnimation.COLLAPSE, industryImage, industryMoreImage);
				} else {
					industryCollapsed = 0;
					animateExpandCollapse(industryPanel, 0, industryContentLayout,ExpandCollapseAnimation.EXPAND, industryImage, industryMoreImage);
				}
			} else if (view.getId() == com.talrotia.library.external.R.id.layout_hotsector) {
				if (hotSectorContentLayout.getVisibility() == View.VISIBLE) {
					hotSectorCollapsed = 1;
					animateExpandCollapse(hotSectorPanel, 0, hotSectorContentLayout,ExpandCollapseAnimation.COLLAPSE, hotSectorImage, hotSectorMoreImage);
				} else {
					hotSectorCollapsed = 0;
					animateExpandCollapse(hotSectorPanel, 0, hotSectorContentLayout,ExpandCollapseAnimation.EXPAND, hotSectorImage, hotSectorMoreImage);
				}
			} else if (view.getId() == com.talrotia.library.external.R.id.layout_stock) {
				if (stockContentLayout.getVisibility() == View.VISIBLE) {
					stockCollapsed = 1;
					animateExpandCollapse(stockPanel, 32137,stockContentLayout,ExpandCollapseAnimation.COLLAPSE, stockImage, stockMoreImage);
				} else {
					stockCollapsed = 0;
					animateExpandCollapse(stockPanel, 32137,stockContentLayout, ExpandCollapseAnimation.EXPAND, stockImage, stockMoreImage);
				}
			} else if (view.getId() == com.talrotia.library.external.R.id.layout_warrant) {
				if (warrantContentLayout.getVisibility() == View.VISIBLE) {
					warrantCollapsed = 1;
					animateExpandCollapse(warrantPanel, 32138,warrantContentLayout, ExpandCollapseAnimation.COLLAPSE, warrantImage, warrantMoreImage);
				} else {
					warrantCollapsed = 0;
					animateExpandCollapse(warrantPanel, 32138,warrantContentLayout, ExpandCollapseAnimation.EXPAND, warrantImage, warrantMoreImage);
				}
			} else if (view.getId() == com.talrotia.library.external.R.id.layout_cbbc) {
				if (cbbcContentLayout.getVisibility() == View.VISIBLE) {
					cbbcCollapsed = 1;
					animateExpandCollapse(cbbcPanel, 32139,cbbcContentLayout,ExpandCollapseAnimation.COLLAPSE, cbbcImage, cbbcMoreImage);
				} else {
					cbbcCollapsed = 0;
					animateExpandCollapse(cbbcPanel, 32139,cbbcContentLayout,ExpandCollapseAnimation.EXPAND, cbbcImage, cbbcMoreImage);
				}
			}
		}
	};

	/**
	 * Puts the delay and source remark, with the first update time, into the remarks bar. Nothing
	 * changes when the context is null, in SS mode, or when the array or its first entry is null.
	 */
	private void showIndexUpdatedTime(Context context,String[] updatedTimes){
		if(context == null) {
			return;
		}
		if(ConfigurationUtils.isHkQuoteTypeSs()) {
			return;
		}
		if(updatedTimes != null){
			String time = updatedTimes[0];
			if(time != null){
				// For example, a time of "10:05" gives "#", the delayed-quote remark, a line
				// break, "10:05", the locale comma, and then the provider remark.
				String timeMessage = "#" + context.getString(R.string.remark_delayed_by_at_least_15_min) + "\n" + time + LibUiUtils.getComma()
						+ context.getString(R.string.remark_provided_by_talrotia);
				remarksBar.setText(timeMessage);
			}
		}
	}

	// mode: 0 expands the section and starts its requests, 1 collapses it and removes them
	private void animateExpandCollapse(final CodeDiffRequest c, final int reqCode, final View v, final int mode, final ImageView img, final ImageView imgMore) {
		// A tap that arrives while an animation is running is dropped. Note that the caller has
		// already changed the section's static flag before this check.
		if (canAnimate) {
			canAnimate = false;
			ExpandCollapseAnimation expandView = new ExpandCollapseAnimation(v, mode);
			// The section's height animation and the two icon animators all share this 200 ms
			// duration, so they finish together.
			int animVal = 200;
			expandView.setDuration(animVal);
			v.startAnimation(expandView);
			expandView.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					canAnimate = true;
					// Requests start only after the expand animation ends, and they are removed
					// only after the collapse animation ends. The "more" icon becomes clickable or
					// not clickable at that same moment.
					if (mode == ExpandCollapseAnimation.EXPAND) {
						imgMore.setClickable(true);
						if (c != null) {
							c.sendRequest(reqCode, mHandler, commandType,false);
						}
					} else {
						imgMore.setClickable(false);
						if (c != null) {
							c.removeRequest();
						}
					}

				}
			});
			
			ObjectAnimator anim1;
			ObjectAnimator animMore;
			// Expanding turns the arrow from -90 to 0 degrees and fades the "more" icon from 0 to
			// 1 alpha. Collapsing runs both animations the other way.
			if (mode == ExpandCollapseAnimation.EXPAND) {
				anim1 = ObjectAnimator.ofFloat(img, "rotation", -90, 0).setDuration(animVal);
				animMore = ObjectAnimator.ofFloat(imgMore, "alpha", 0, 1).setDuration(animVal);
			} else {
				anim1 = ObjectAnimator.ofFloat(img, "rotation", 0, -90).setDuration(animVal);
				animMore = ObjectAnimator.ofFloat(imgMore, "alpha", 1, 0).setDuration(animVal);
			}
			anim1.start();
			animMore.start();
		}
	}

	/**
	 * Shows the collapsed state at once, with no animation: the same end values as a collapse, but
	 * with a duration of 0.
	 */
	private void hideSection(ImageView img, ImageView imgMore, View v) {
		// Setting GONE means the content is no longer VISIBLE, so the next tap on the header takes
		// the expand branch in sectionToggleListener.
		v.setVisibility(View.GONE);
		ObjectAnimator anim1;
		ObjectAnimator animMore;
		int animVal = 0;
		anim1 = ObjectAnimator.ofFloat(img, "rotation", 0, -90).setDuration(animVal);
		animMore = ObjectAnimator.ofFloat(imgMore, "alpha", 1, 0).setDuration(animVal);
		imgMore.setClickable(false);
		anim1.start();
		animMore.start();
	}

	/**
	 * Each "more" icon sets shared AppUtil and LibUiUtils state for the next screen and then opens
	 * it through AppUtil.startCommonAct with a fixed number for each section.
	 */
	View.OnClickListener moreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == com.talrotia.library.external.R.id.img_index_more) {
				AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_market_hk_index);
				AppUtil.startCommonAct(6);
			}
			if (v.getId() == com.talrotia.library.external.R.id.img_industry_more) {
				AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_market_hk_industry);
				AppUtil.startCommonAct(16);
			}
			// The warrant/CBBC entry sets no title. It sets a jump position and a default index
			// code instead.
			if (v.getId() == com.talrotia.library.external.R.id.hsi_bull_more) {
				LibraryFacade.setmJumpPosition(1);
				AppUtil.defaultIndexCodeAlt= "HSIS.HSI" ;
				AppUtil.startCommonAct(52);
			}
			if (v.getId() == com.talrotia.library.external.R.id.img_hotsector_more) {
				AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_market_hk_hotsector);
				AppUtil.startCommonAct(17);
			}
			if (v.getId() == com.talrotia.library.external.R.id.img_stock_more) {
				// Each rank entry passes its saved index from HkMarketRankPage to the panel and to
				// LibUiUtils.selectedRankIndex, so the opened screen starts on that same choice.
				stockPanel.setLastIndex(HkMarketRankPage.savedIndexStock);
				AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_guide_menu_stock);
				LibUiUtils.selectedRankIndex = HkMarketRankPage.savedIndexStock;
				AppUtil.startCommonAct(18);
			}
			if (v.getId() == com.talrotia.library.external.R.id.img_warrant_more) {
				warrantPanel.setLastIndex(HkMarketRankPage.savedIndexWarrant);
				AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_menu_warrant);
				LibUiUtils.selectedRankIndex = HkMarketRankPage.savedIndexWarrant;
				AppUtil.startCommonAct(19);
			}
			if (v.getId() == com.talrotia.library.external.R.id.img_cbbc_more) {
				cbbcPanel.setLastIndex(HkMarketRankPage.savedIndexCbbc);
				AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_menu_cbbc);
				LibUiUtils.selectedRankIndex = HkMarketRankPage.savedIndexCbbc;
				AppUtil.startCommonAct(20);
			}
		}
	};

	/**
	 * Paints the bull and bear bars in the up and down colors from LibUiUtils. It is called from
	 * onResume, so the bars match the current color setting.
	 */
	public void updateBarColor(){
		int up = LibUiUtils.getColorByUpDown(true);
		int down = LibUiUtils.getColorByUpDown(false);
		bullView.setBackgroundColor(up);
		bearView.setBackgroundColor(down);
	}
}
