/*
 * Hosts one quote, trade, menu or web page inside a shared title-bar layout, picking both the
 * child fragment and which title icons show from the page id passed in through setParme.
 * onCreateView inflates the layout, then initViews wires the title buttons, builds childFM in one
 * large switch, attaches currency-rate remarks for two sector pages and swaps the child into the
 * main container. Later refresh clicks, UI-refresh messages and resumes are forwarded to that
 * child. The list/chart view mode lives in the static QuoteUtils.selectedTab and is pushed into
 * static setters on the list and chart fragment classes, so a toggle here is seen by every page
 * that reads it. CurrencyRateRemarks requests market exchange data and shows the inverted rate on
 * a remarks bar.
 */
package com.talrotia.library.mq.basefragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.chart.IndustryOverviewFragment;
import app.chart.NorthboundFragment;
import app.chart.NorthboundListFragment;
import app.chart.StockConnectQuotaFragment;
import app.dividend.DividendPersonalFragment;
import app.talrotia.request.LibraryFacade;
import app.talrotia.url.RequestApi;
import app.futures.watchlist.FutureWatchListFragment;
import app.watchlist.WatchlistEditFragment;
import app.market.HotSectorFragment;
import app.market.HotSectorFragment2;
import app.market.IndexFragment;
import app.market.IndustryOverviewFragment2;
import app.market.IndustryOverviewFragment3;
import app.market.MarketEtfFragment;
import app.market.MarketEtfQuoteFragment;
import app.market.MarketIndexFragment;
import app.market.MarketSectorFragment;
import app.market.QuoteUtils;
import app.market.SectorFragment;
import app.market.UsIndustryOverviewFragment;
import app.more.MomIndicator;
import app.more.MoreItemFragment;
import app.news.ui.RelatedNewsFragment;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.ui.AccountTabFragment;
import app.trade.ui.AccountTradeFragment;
import app.trade.ui.BidAskTicket;
import app.trade.ui.BidAskTicket2;
import app.trade.ui.PlaceOrderHkFragment;
import app.trade.ui.PreIpoTicketFragment;
import app.trade.ui.TradeHistoryFragment;
import app.trade.ui.TradeMenuFragment;
import app.trade.ui.TradeStatusPagerFragment;
import app.ui.ForgotPasswordFragment;
import notification.NotificationNewsFragment;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.components.QuoteRemarksBar;
import com.talrotia.android.iq.trade.PortfolioPage;
import com.talrotia.android.iq.trade.TradeStatusFrag;
import com.talrotia.delta_asia.DeltaAsiaWebViewFragment;
import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.bs.more.MoreMenuFragment;
import com.talrotia.library.mq.market.StockScreenerFrag;
import com.talrotia.library.mq.quote.cnapp.DualQuoteFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.mq.setting.ChangePasswordFragment;
import com.talrotia.mq.setting.SettingHelper;

import callback.ResultCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * view, childFM, refresh, search, notification, viewModeIcon, the first to fourth layouts and
 * labels, subMenuIcons and clickListener are not declared here; they come from the superclass
 * chain, and this class only assigns and uses them.
 */
public class QuoteFragment extends TabbedFragment {
	/**
	 * Chooses the switch case in initViews. With the default 0 no case matches, so no child is
	 * created there.
	 */
	int pageId = 0;
	/**
	 * Shown as the title text exactly as given; it stays null when setParme is not called before
	 * the view is built.
	 */
	String pageTitle;

	TransTextView titleText;
	ImageView backButton;
	public TransTextView talrotiaRemark;
	/**
	 * Hidden by the web view, indicator and US industry pages; every other page keeps the
	 * visibility the layout gives it.
	 */
	public View informationProviderRemark;
	public ImageView modeButton;
	/**
	 * Only created when pageId is 12 or 25, and null on every other page.
	 */
	private CurrencyRateRemarks currencyRateRemarks;
	TextView leaveButton;

	/**
	 * Flips selectedTab between 0 and 1; any other value is left unchanged but is still pushed to
	 * the fragment classes and used as the icon index. The new mode reaches the static chart
	 * setter, the icon and the current child, and SettingHelper is notified at the end.
	 */
	private void changeViewMode() {
		if(QuoteUtils.selectedTab ==0) QuoteUtils.selectedTab =1;
		else if(QuoteUtils.selectedTab ==1) QuoteUtils.selectedTab =0;

		StaticChartListFragment.setViewMode(QuoteUtils.selectedTab);
		// The icon is looked up by mode index, so subMenuIcons needs an entry for each mode value.
		modeButton.setImageResource(subMenuIcons[QuoteUtils.selectedTab]);

		// A chart child needs only a new request, because its class already took the mode on the
		// line above.
		if(childFM !=null&& childFM instanceof StaticChartListFragment){
			childFM.performRequest(false);
		}
		// A list child also gets the mode on its class before it re-requests. Only a switch to
		// mode 0 cancels its timer. Its handler then gets an empty message with what set to 2, and
		// the loading indicator is hidden.
		if(childFM !=null&& childFM instanceof QuoteListBaseFragment){
			QuoteListBaseFragment.setViewMode(QuoteUtils.selectedTab);
			childFM.performRequest(false);
			if(QuoteUtils.selectedTab == 0)
				((QuoteListBaseFragment)childFM).cancelTimer();
			childFM.mHandler.sendEmptyMessage(2);
			childFM.setLoadingVisibility(false);
		}
		SettingHelper.changeMarketViewMode();
	}

	/**
	 * Syncs both static view modes with the shared tab before the switch builds a child, so the
	 * new child starts in the mode last chosen on any page.
	 */
	private void applyViewMode() {
		StaticChartListFragment.setViewMode(QuoteUtils.selectedTab);
		QuoteListBaseFragment.setViewMode(QuoteUtils.selectedTab);
	}

	/**
	 * Must run after the switch, because it inspects childFM. For pages 12 and 25 the switch picks
	 * SectorFragment or MarketSectorFragment based on the same isHkQuoteTypeSs test, so the branch
	 * here matches the child that was built. The controller is created even when no branch hands
	 * it over.
	 */
	private void setupCurrencyRemarks() {
		if ((pageId == 12) || (pageId == 25)) {
			currencyRateRemarks = new CurrencyRateRemarks(view.findViewById(ViewIds.currency_exchange_rate_remarks));
			if (ConfigurationUtils.isHkQuoteTypeSs()) {
				if (childFM instanceof SectorFragment) {
					((SectorFragment) childFM).setCurrencyExchangeRateRemarksController(currencyRateRemarks);
				}
			} else {
				if (childFM instanceof MarketSectorFragment) {
					((MarketSectorFragment) childFM).setCurrencyExchangeRateRemarksController(currencyRateRemarks);
				}
			}
		}
	}
	/**
	 * Needs view to be inflated already (onCreateView does this first) and pageId and pageTitle
	 * set by setParme. Views start with the visibility the layout gives them; each case turns on,
	 * or hides, only what its page needs.
	 */
	private void initViews() {
		leaveButton = view.findViewById(ViewIds.leave_button);
		backButton = view.findViewById(ViewIds.back);
		refresh = view.findViewById(ViewIds.refresh);
		search = view.findViewById(ViewIds.search);
		notification = view.findViewById(ViewIds.notification);
		// The notification view is wired only when the layout has one.
		if(notification != null) {
			setNotificationClick(notification);
		}
		modeButton = view.findViewById(ViewIds.mode);
		// The icon follows the shared tab, so it reflects a mode chosen on another page.
		modeButton.setImageResource(subMenuIcons[QuoteUtils.selectedTab]);
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViewMode();
			}
		});

		viewModeIcon = view.findViewById(ViewIds.sort);
		viewModeIcon.setOnClickListener(clickListener);
		// All five title icons get the same square size, AuxiliaryUtil.titleIconSize on each side.
		LibUiUtils.reSizeView(backButton,AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(refresh,AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(search, AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(viewModeIcon,AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(modeButton, AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);

		//time
		firstLayout = view.findViewById(ViewIds.time_ll);
		firstLabel = view.findViewById(ViewIds.time);
		talrotiaRemark = view.findViewById(ViewIds.talrotia_remark);
		informationProviderRemark = view.findViewById(ViewIds.information_provider_remark);
		secondLayout = view.findViewById(ViewIds.ashare_hint);
		thirdLayout = view.findViewById(ViewIds.ashare_sz_hint);
		fourthLabel = view.findViewById(ViewIds.ashare_hint_tv);
		secondLabel =view.findViewById(ViewIds.time2);

		// The leave button is hidden on every page here and its listener is cleared.
		leaveButton.setVisibility(View.GONE);
		leaveButton.setOnClickListener(null);
		// The time row starts hidden; cases that show a time turn it back on.
		firstLayout.setVisibility(View.GONE);

		// A future watchlist child handles back itself; any other child makes back finish the host
		// activity. Case 10201 replaces this listener.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(childFM != null && childFM  instanceof FutureWatchListFragment) {
					((FutureWatchListFragment)childFM).BackToFuture();
				} else {
					getActivity().finish();
				}
			}
		});
		// Inside MainActivity the back button is hidden; cases 996 and 10201 show it again after
		// this line.
		if(getActivity() instanceof MainActivity)
			backButton.setVisibility(View.GONE);

		refresh.setOnClickListener(this::onRefreshClick);
		search.setOnClickListener(this::onSearchClick);
		
		titleText = view.findViewById(ViewIds.title);
		titleText.setText(pageTitle);
		applyViewMode();
		// Many market cases share one pattern. When isHkQuoteTypeSs is true, they build the
		// streaming-side child and show refresh only when SettingLibHelper.updateType equals HAND.
		// Otherwise they build the other child and show the time row.
		switch(pageId){
			case 2:
				childFM = new RelatedNewsFragment();
				break;
			case 3: {
				DividendPersonalFragment stockInfoFragment = new DividendPersonalFragment();
				childFM = stockInfoFragment;
				stockInfoFragment.hideCode = true;
				// AppUtil.pendingCode is a static value that whoever opens this page must set
				// first; the industry cases below read it the same way.
				stockInfoFragment.code = AppUtil.pendingCode;
				break;
			}
			case 6:
				// On index page 6 the mode button is hidden only when
				// LibUiUtils.isIndex60DLwithNonStreaming is true.
				if (LibUiUtils.isIndex60DLwithNonStreaming()) {
					modeButton.setVisibility(View.GONE);
				} else {
					modeButton.setVisibility(View.VISIBLE);
				}
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					childFM = MarketIndexFragment.newInstance("LocalIndex");
				} else {
					firstLayout.setVisibility(View.VISIBLE);
					childFM = IndexFragment.newInstance("LocalIndex");
				}
				break;
			case 12: {
				viewModeIcon.setVisibility(View.VISIBLE);
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					// In cases 12, 13 and 25, the category string passed to newInstance is the
					// same in both branches; only the fragment class changes.
					childFM = SectorFragment.newInstance("DTDC");
				} else {
					firstLayout.setVisibility(View.VISIBLE);
					childFM = MarketSectorFragment.newInstance("DTDC");
				}
				break;
			}
			case 13: {
				viewModeIcon.setVisibility(View.VISIBLE);
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					childFM = SectorFragment.newInstance("ADR");
				} else {
					firstLayout.setVisibility(View.VISIBLE);
					childFM = MarketSectorFragment.newInstance("ADR");
				}
				break;
			}
			case 15:
				viewModeIcon.setVisibility(View.VISIBLE);
				modeButton.setVisibility(View.VISIBLE);
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					childFM = MarketEtfQuoteFragment.newInstance("REIT");
				} else {
					firstLayout.setVisibility(View.VISIBLE);
					// Page 15 on the non-streaming side shows the time row but hides its time
					// label.
					firstLabel.setVisibility(View.GONE);
					childFM = MarketEtfFragment.newInstance("REIT");
				}
				break;
			case 17: {
				viewModeIcon.setVisibility(View.VISIBLE);
				modeButton.setVisibility(View.VISIBLE);
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					childFM = new HotSectorFragment2();
				} else {
					firstLayout.setVisibility(View.VISIBLE);
					childFM = new HotSectorFragment();
				}
				break;
			}
			case 21: {
				viewModeIcon.setVisibility(View.VISIBLE);
				modeButton.setVisibility(View.VISIBLE);
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					childFM = new IndustryOverviewFragment3();
					((IndustryOverviewFragment3)childFM).jumpFromUpDownIndustry(AppUtil.pendingCode);
					((IndustryOverviewFragment3)childFM).setFieldAndOrder("36",AppUtil.sortOrder);
				} else {
					firstLayout.setVisibility(View.VISIBLE);
					childFM = new IndustryOverviewFragment2();
					((IndustryOverviewFragment2)childFM).jumpFromMarketIndustryUpDown(AppUtil.pendingCode);
					((IndustryOverviewFragment2)childFM).setFieldAndOrder("36", AppUtil.sortOrder);
				}
				break;
			}
			case 22:
				// Page 22 hides refresh and the time row together only when the streaming quote
				// type is combined with an update type other than HAND; every other combination
				// shows both.
				if (ConfigurationUtils.isHkQuoteTypeSs() && SettingLibHelper.updateType != SettingLibHelper.HAND) {
					refresh.setVisibility(View.GONE);
					firstLayout.setVisibility(View.GONE);
				} else {
					refresh.setVisibility(View.VISIBLE);
					firstLayout.setVisibility(View.VISIBLE);
				}
				childFM = new StockConnectQuotaFragment();
				break;
			case 23:
				viewModeIcon.setVisibility(View.VISIBLE);
				refresh.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				childFM = MarketSectorFragment.newInstance("AH");
				break;
			case 25: {
				viewModeIcon.setVisibility(View.VISIBLE);
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					childFM = SectorFragment.newInstance("DCM");
				} else {
					firstLayout.setVisibility(View.VISIBLE);
					childFM = MarketSectorFragment.newInstance("DCM");
				}
				break;
			}
			case 27:
				refresh.setVisibility(View.GONE);
				childFM = new WatchlistEditFragment();
				break;
			case 28:
				refresh.setVisibility(View.GONE);
				childFM = new FutureWatchListFragment();
				break;
			case 35:
				viewModeIcon.setVisibility(View.VISIBLE);
				modeButton.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				// Pages 35 and 36 differ only in the 0 or 1 passed to
				// IndustryOverviewFragment.newInstance.
				childFM = IndustryOverviewFragment.newInstance(0);
				((IndustryOverviewFragment)childFM).setIndustryCode(AppUtil.pendingCode);
				((IndustryOverviewFragment)childFM).setFieldAndOrder("36", AppUtil.sortOrder);
				break;
			case 36:
				viewModeIcon.setVisibility(View.VISIBLE);
				modeButton.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				childFM = IndustryOverviewFragment.newInstance(1);
				((IndustryOverviewFragment)childFM).setIndustryCode(AppUtil.pendingCode);
				((IndustryOverviewFragment)childFM).setFieldAndOrder("36", AppUtil.sortOrder);
				break;
			case 37:
				refresh.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				childFM = IndexFragment.newInstance("ChinaIndex");
				break;
			case 40:
				modeButton.setVisibility(View.VISIBLE);
				viewModeIcon.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				// Pages 40 to 43 all show the remark row with its label text. Pages 40 and 41
				// switch between the streaming and list fragments by quote type, pages 42 and 43
				// always use the list fragment, and only 43 also shows thirdLayout.
				secondLayout.setVisibility(View.VISIBLE);
				fourthLabel.setVisibility(View.VISIBLE);
				fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_hk));
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					childFM = NorthboundFragment.newInstance(3);
				} else {
					refresh.setVisibility(View.VISIBLE);
					childFM = NorthboundListFragment.newInstance(3);
				}
				break;
			case 41:
				modeButton.setVisibility(View.VISIBLE);
				viewModeIcon.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				fourthLabel.setVisibility(View.VISIBLE);
				fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_hk));
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					refresh.setVisibility(SettingLibHelper.updateType == SettingLibHelper.HAND? View.VISIBLE: View.GONE);
					childFM = NorthboundFragment.newInstance(4);
				} else {
					refresh.setVisibility(View.VISIBLE);
					childFM = NorthboundListFragment.newInstance(4);
				}
				break;
			case 42:
				modeButton.setVisibility(View.VISIBLE);
				viewModeIcon.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				fourthLabel.setVisibility(View.VISIBLE);
				fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_more_ec_sh));
				refresh.setVisibility(View.VISIBLE);
				childFM = NorthboundListFragment.newInstance(1);
				break;
			case 43:
				modeButton.setVisibility(View.VISIBLE);
				viewModeIcon.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				fourthLabel.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.VISIBLE);
				fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_more_ec_sz));
				refresh.setVisibility(View.VISIBLE);
				childFM = NorthboundListFragment.newInstance(2);
				break;
			case 64:
				viewModeIcon.setVisibility(View.VISIBLE);
				// Page 64 hides refresh only for the US streaming quote type combined with an
				// update type other than HAND.
				refresh.setVisibility(ConfigurationUtils.isUSQuoteTypeSs() && SettingLibHelper.updateType != SettingLibHelper.HAND ? View.GONE : View.VISIBLE);
				childFM = new UsIndustryOverviewFragment();
				((UsIndustryOverviewFragment)childFM).jumpFromUpDownIndustry(AppUtil.pendingCode);
				((UsIndustryOverviewFragment)childFM).setFieldAndOrder("36", AppUtil.sortOrder);
				informationProviderRemark.setVisibility(View.GONE);
				break;
			case 996:
				refresh.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				childFM = new DualQuoteFragment();
				break;
			case 998:
				refresh.setVisibility(View.GONE);
				childFM = new com.talrotia.mq.setting.WatchlistEditFragment();
				break;
			case 999:
			case 1001:
			case 1002:
			case 1003:
			case 1005:
			case 1008:
			case 1010:
			case 1011:
			case 1013:
			case 1014:
			case 1017:
			case 2100:
			case 10024:
			case 10025:
			case 10026:
			case 10081:
			case 10082:
			case 10112:
			case 10123:
			case 10133:
				refresh.setVisibility(View.GONE);
				// MoreItemFragment receives the page id itself, so one case serves all the ids
				// listed above it.
				childFM = MoreItemFragment.newInstance(pageId);
				break;
			case 1006: {
				// The overview address is loaded only for a logged-in user; otherwise the web view
				// gets an empty address.
				childFM = LibraryFacade.isLoginOn() ? DeltaAsiaWebViewFragment.newInstance(DeltaAsiaWebViewUrl.Content.FUND_IN_OUT_OVERVIEW.getUrl()) : DeltaAsiaWebViewFragment.newInstance("");
				informationProviderRemark.setVisibility(View.GONE);
				break;
			}
			case 2002: {
				refresh.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
				childFM = new PlaceOrderHkFragment();
				// The trade pages hand the static AppUtil.notificationBundle to their child as its
				// arguments, so whatever the opener left in that bundle reaches the child.
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			}
			case 2003: {
				refresh.setVisibility(ConfigurationUtils.isUSQuoteTypeSs() ? View.GONE : View.VISIBLE);
				childFM = new BidAskTicket();
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			}
			case 2004:
				refresh.setVisibility(View.VISIBLE);
				childFM = new BidAskTicket2();
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			case 2005:
				refresh.setVisibility(View.GONE);
				childFM = PreIpoTicketFragment.newInstance(true, 0, AppUtil.notificationBundle);
				break;
			case 2006:
				refresh.setVisibility(View.GONE);
				childFM = new AccountTradeFragment();
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			case 2007:
				refresh.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
				childFM = new TradeHistoryFragment();
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			case 2010:
				refresh.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				notification.setVisibility(View.VISIBLE);
				childFM = new PortfolioPage();
				// The account type key is written into the shared bundle object itself before it
				// is passed on, so the key stays in it for any later page that receives the same
				// bundle.
				AppUtil.notificationBundle.putInt(AccountTabFragment.accountTypeKey,0);
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			case 2011:
				refresh.setVisibility(View.GONE);
				childFM = new AccountTradeFragment();
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			case 2012:
				refresh.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				notification.setVisibility(View.VISIBLE);
				childFM = new TradeStatusFrag();
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			case 2013:
				refresh.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
				childFM = new TradeStatusPagerFragment();
				childFM.setArguments(AppUtil.notificationBundle);
				break;
			case 4001:
				refresh.setVisibility(View.GONE);
				childFM = MoreMenuFragment.newInstance();
				break;
			case 6001:
				refresh.setVisibility(View.GONE);
				childFM = TradeMenuFragment.newInstance();
				break;
			case 9991:
				refresh.setVisibility(View.GONE);
				childFM = NotificationNewsFragment.newInstance(pageId);
				break;
			case 10011:
			case 10012:
			case 10125:
				refresh.setVisibility(View.GONE);
				childFM = MomIndicator.newInstance(pageId);
				informationProviderRemark.setVisibility(View.GONE);
				break;
			case 10121: {
				childFM = DeltaAsiaWebViewFragment.newInstance(DeltaAsiaWebViewUrl.Content.STATEMENT.getUrl());
				informationProviderRemark.setVisibility(View.GONE);
				break;
			}
			case 10138: {
				childFM = DeltaAsiaWebViewFragment.newInstance(DeltaAsiaWebViewUrl.Content.OPEN_ACCOUNT.getUrl());
				informationProviderRemark.setVisibility(View.GONE);
				break;
			}
			case 10151: {
				childFM = DeltaAsiaWebViewFragment.newInstance(DeltaAsiaWebViewUrl.WealthManagement.FUND_TRADE.getUrl());
				informationProviderRemark.setVisibility(View.GONE);
				break;
			}
			case 10152: {
				childFM = DeltaAsiaWebViewFragment.newInstance(DeltaAsiaWebViewUrl.WealthManagement.INTEGRATED_PORTFOLIO.getUrl());
				informationProviderRemark.setVisibility(View.GONE);
				break;
			}
			case 10201:
				refresh.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				// This replaces the back listener set above: back is forwarded to the child's
				// onBackPressed instead of finishing the activity. childFM is read when the button
				// is clicked, so it refers to the screener assigned just below.
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (childFM != null) {
							childFM.onBackPressed();
						}
					}
				});
				childFM = new StockScreenerFrag();
				break;
			case 12223:
				refresh.setVisibility(View.GONE);
				childFM = PreIpoTicketFragment.newInstance(false, 3, AppUtil.notificationBundle);
				break;
			case 100251:
			case 100252:
			case 100253:
			case 100261:
			case 100262:
			case 100691:
			case 100692:
			case 100693:
			case 100694:
			case 100695:
			case 100851:
			case 100852:
				refresh.setVisibility(View.GONE);
				childFM = MomIndicator.newInstance(pageId);
				break;
			case 1013301:
				refresh.setVisibility(View.GONE);
				childFM = new ChangePasswordFragment();
				break;
			case 1013302:
				refresh.setVisibility(View.GONE);
				childFM = new ForgotPasswordFragment();
				break;
			case 997:
			case 1000:
			case 1015:
			case 1016:
			case 1018:
			case 1019:
			case 1021:
			case 5001:
			case 10013:
			case 10014:
			case 10021:
			case 10031:
			case 10032:
			case 10052:
			case 10066:
			case 10067:
			case 10068:
			case 10101:
			case 10102:
			case 10111:
			case 10141:
			case 10142:
			case 10143:
			case 10171:
			case 21002:
			case 21003:
			case 100241:
			case 100242:
				refresh.setVisibility(View.GONE);
				childFM = MomIndicator.newInstance(pageId);
				// these pages go on to the same setup as 21001
			case 21001:
				refresh.setVisibility(View.GONE);
				childFM = MomIndicator.newInstance(pageId);
				informationProviderRemark.setVisibility(View.GONE);
				break;
		}

		// Runs after the switch so that it sees the child the switch chose.
		setupCurrencyRemarks();

		// Nothing is placed in the main container when childFM is null.
		if (childFM != null) {
			LibUiUtils.switchFragment(this, ViewIds.common_main, childFM);
		}

		LinearLayout titleLayout = view.findViewById(ViewIds.title_ll);
		// With both the sort icon and refresh showing, the title is limited to half of
		// displayHeight, the screen's short side (its width in portrait); otherwise it gets two
		// thirds. For example, a displayHeight of 1080 gives 540 or 720.
		if(viewModeIcon.getVisibility() == View.VISIBLE && refresh.getVisibility() == View.VISIBLE) {
			titleLayout.getLayoutParams().width = LibUiUtils.displayHeight/2;
		}else{
			titleLayout.getLayoutParams().width = LibUiUtils.displayHeight * 2/3;
		}
	}

	/**
	 * A few children need a preparation step before the shared performRequest call: the news child
	 * has firstLoad set, page 2010 relies on its PortfolioPage child being an AccountTabFragment,
	 * and a trade status pager gets its own refresh hook. All of them, and every other child, then
	 * re-request.
	 */
	private void onRefreshClick(View v) {
		if (pageId == 2) {
			((RelatedNewsFragment)childFM).firstLoad = true;
		} else if (pageId == 2010) {
			((AccountTabFragment) childFM).onRefreshButtonClick(false);
		} else if (childFM instanceof TradeStatusPagerFragment) {
			((TradeStatusPagerFragment) childFM).onRefreshButtonClick(false);
		}
		childFM.performRequest(false);
	}

	private void onSearchClick(View v) {
		// Search opens the inherited popup bar instead of moving to another page.
		showPopupBar(true);
	}

	/**
	 * Left empty, so tab scroll requests from the superclass do nothing on this page.
	 */
	@Override
	protected void initScoll(int index) {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated with no parent and attachToRoot false, then stored in the inherited
		// view field, which initViews reads right after.
		view = inflater.inflate(LayoutIds.com_talrotia_common_baseflg_layout, null, false);
		initViews();
		return view;
	}

	@Override
	public void _refreshUI(Message msg) {
		super._refreshUI(msg);
		// The message goes to the superclass first and then to the child.
		childFM._refreshUI(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// selectedTab may have changed on another page while this one was paused, so the icon is
		// reset before the child is resumed directly.
		modeButton.setImageResource(subMenuIcons[QuoteUtils.selectedTab]);
		if(childFM!=null)childFM.onResume();
	}

	/**
	 * Inner class, so it can reach QuoteFragment.this to deliver results. showCurrentRmbRate asks
	 * requestApiRmbExchangeRate for the RMB rate, and the callback passes the value or null to
	 * updateRemark.
	 */
	public class CurrencyRateRemarks {
		private QuoteRemarksBar remarksBar;

		public CurrencyRateRemarks(QuoteRemarksBar remarksBar) {
			this.remarksBar = remarksBar;
		}

		/**
		 * A null rate, which is what every failed request delivers, hides the bar. Otherwise the
		 * bar shows a string resource, a space and the inverted rate to four places rounded half
		 * up. For example, 0.92 gives 1 / 0.92 = 1.086956…, shown as 1.0870.
		 */
		private void updateRemark(@Nullable Float rate) {
			if (rate == null) {
				remarksBar.setVisibility(View.GONE);
				return;
			}

			remarksBar.setVisibility(View.VISIBLE);
			// show remark = 1 / rate from the market exchange data
			DecimalFormat currencyExchangeRateFormat = new DecimalFormat("0.0000");
			currencyExchangeRateFormat.setRoundingMode(RoundingMode.HALF_UP);
			String exchangeRateRmb = currencyExchangeRateFormat.format(1 / rate);
			String remark = remarksBar.getContext().getText(StringIds.hkd_to_rmb_central_parity_exchange_rate_remark) + " " + exchangeRateRmb;
			remarksBar.setText(remark);
		}

		/**
		 * The response is checked step by step: it needs a non-empty queue, a first struct, a
		 * field map, and a String under key "106". Any step that fails ends in fail().
		 */
		public void requestApiRmbExchangeRate(String currency, ResultCallback callback) {
			RequestApi.requestMktExchange(new RefreshContentLibFragment.DataCallback() {
				@Override
				public void handleQuoteData(QuoteQueue quoteQueue) {
					if (quoteQueue == null || quoteQueue.size() < 1) {
						fail();
						return;
					}

					QuoteStruct q = quoteQueue.getStruct(0);
					if (q == null) {
						fail();
						return;
					}

					Map<String, Object> fieldValueMap = q.getFieldValueMap();
					if (fieldValueMap == null) {
						fail();
						return;
					}

					Object resultObj = fieldValueMap.get("106");
					if (!(resultObj instanceof String)) {
						fail();
						return;
					}
					String result = (String) resultObj;
					// The value is split on a literal bar and only the first piece is parsed. For
					// example, "7.1234|x" gives 7.1234f. A value made only of bars splits to an
					// empty array and fails.
					String[] arr = result.split("\\|");
					if (arr.length < 1) {
						fail();
						return;
					}

					float rate;
					try {
						// Any parse exception, such as NumberFormatException for non-numeric text,
						// is turned into a null result instead of being thrown.
						rate = Float.parseFloat(arr[0]);
					} catch (Exception exception) {
						fail();
						return;
					}
					succeed(rate);
					return;
				}

				@Override
				public void handleTime(String[] times) {
				}

				@Override
				public void errorResponse() {
					// A transport or server error gives the callback the same null as malformed
					// data.
					fail();
				}

				// Both success and failure go through the main executor because the callback
				// touches views through updateRemark; the result is dropped if the fragment is
				// no longer attached when the response arrives.
				void succeed(Float rate) {
					Context context = QuoteFragment.this.getContext();
					if (context == null) return;
					ContextCompat.getMainExecutor(context)
							.execute(() -> callback.accept(rate));
				}

				// Every failure path hands null to the callback, so while attached a caller sees
				// exactly one result per request, whether or not the data was usable.
				void fail() {
					Context context = QuoteFragment.this.getContext();
					if (context == null) return;
					ContextCompat.getMainExecutor(context)
							.execute(() -> callback.accept(null));
				}
			}, currency);
		}

		public void showCurrentRmbRate() {
			requestApiRmbExchangeRate("RMB", returnValObj -> {
				// The callback receives an Object, which is cast back to Float; a null from fail
				// hides the bar.
				Float rate = (Float) returnValObj;
				updateRemark(rate);
			});
		}
	}

	/**
	 * Must be called before onCreateView, because initViews reads pageId and pageTitle once.
	 */
	public void setParme(int pageId, String title) {
		this.pageId = pageId;
		this.pageTitle = title;
	}
}
