/*
 * Builds a tabbed market screen whose sub-page fragments, titles, and refresh and view-mode button
 * visibility are chosen by an integer page index passed to setParme before the view is created.
 * onCreateView inflates the layout, and initViews wires the title bar buttons, tab strip and
 * pager, then hands the page index to initSubMenu. initScoll fills titles, tabFlags and
 * subFragments for that index. The mode button and re-selecting a tab flip the shared
 * QuoteUtils.selectedTab between 0 and 1, then push it to the list fragment classes, the current
 * child page and the stored setting. For certain page indices, tab selection also writes the
 * current page into static fields of other market classes.
 */
package com.talrotia.library.mq.basefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.chart.QuoteDataFiller;
import app.dividend.DividendFragment;
import app.dividend.DividendPersonalFragment;
import app.dividend.IpoListedFragment;
import app.dividend.IpoMainFragment;
import app.dividend.IpoNewsFragment;
import app.dividend.ListedIpoFragment;
import app.talrotia.storage.QuoteItem;
import app.belrotor.HkMarketRankPage;
import app.belrotor.MarketRequestBase;
import app.belrotor.USRankFragment;
import com.talrotia.library.mq.quote.cnapp.ChartFragment;
import app.market.ConstituentFragment;
import app.market.IndustryAShareFragment;
import app.market.IndustryUpDownFragment;
import app.market.IndustryUpDownFragment2;
import app.market.QuoteDetailView;
import app.market.MarketEtfFragment;
import app.market.MarketEtfQuoteFragment;
import app.market.MarketRankFragment;
import app.market.MarketRankFragment2;
import app.market.QuoteUtils;
import app.market.ShortSellFragment;
import app.market.USIndustryFragment;
import app.market.UsRankListFragment;
import app.resources3.ArrayIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.mq.setting.SettingHelper;

import java.util.List;

/**
 * Tabbed market page whose sub pages are chosen by the page index.
 */
public class MarketTabFragment extends TabbedFragment  {
	/**
	 * Text put into the title view by initViews; null until setParme is called.
	 */
	private String pageTitle;
	/**
	 * Chooses the sub pages in initScoll and the static field that onTabSelected writes. It
	 * defaults to 0, which no case in initScoll handles, so setParme must run before onCreateView.
	 */
	private int pageIndex;
	public  TransTextView pageTitleView;
	ImageView backButton,modeButton;
	/**
	 * Set to the most recent fragment whose onCreateView ran; nothing here clears it.
	 */
	public static MarketTabFragment instance;
	public View mainContent;

	/**
	 * Flips the view mode and brings everything that holds it into line: the static mode of both
	 * list base classes, the mode button icon, the current child page and the stored setting. A
	 * selectedTab other than 0 or 1 is left as is, and subMenuIcons is then indexed with that
	 * value.
	 */
	private void changeViewMode() {
		// toggles the shared view mode between 0 and 1
		if (QuoteUtils.selectedTab == 0) {
			QuoteUtils.selectedTab = 1;
		} else if (QuoteUtils.selectedTab == 1) {
			QuoteUtils.selectedTab = 0;
		}
		// StaticChartListFragment always gets the new mode, even when the current child is of
		// another type.
		StaticChartListFragment.setViewMode(QuoteUtils.selectedTab);
		modeButton.setImageResource(subMenuIcons[QuoteUtils.selectedTab]);
		// A static chart child only needs to reload with the new mode.
		if (childFM != null && childFM instanceof StaticChartListFragment)
			childFM.performRequest(false);
		// A quote list child also gets its static mode set and reloads. When mode 0 is restored
		// its timer is cancelled, then message 2 goes to its handler and the loading indicator is
		// hidden.
		if(childFM != null && childFM instanceof QuoteListBaseFragment){
			QuoteListBaseFragment.setViewMode(QuoteUtils.selectedTab);
			childFM.performRequest(false);
			if (QuoteUtils.selectedTab == 0)
				((QuoteListBaseFragment) childFM).cancelTimer();
			childFM.mHandler.sendEmptyMessage(2);
			childFM.setLoadingVisibility(false);
		}
		// The stored setting changes last, after the child page has been updated.
		SettingHelper.changeMarketViewMode();
	}

	/**
	 * Looks up and wires the title bar, tab strip, pager and labels from the inflated view, so
	 * view must already be assigned, as onCreateView does. All four title icons are resized to the
	 * same AuxiliaryUtil.titleIconSize square. initSubMenu is called last, after refresh,
	 * viewModeIcon and pageAdapter exist, because initScoll dereferences refresh and viewModeIcon.
	 */
	protected void initViews() {
		//back icon
		refresh = (ImageView)view.findViewById(ViewIds.refresh);
		modeButton = (ImageView) view.findViewById(ViewIds.mode);
		backButton = (ImageView) view.findViewById(ViewIds.back);
		viewModeIcon=(ImageView)view.findViewById(ViewIds.sort);
		viewModeIcon.setOnClickListener(clickListener);
		LibUiUtils.reSizeView(backButton, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(modeButton, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(viewModeIcon, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		//refresh
		refresh.setOnClickListener(clickListener);
		//back
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The icon starts from the current shared mode, so a mode chosen on an earlier screen
		// shows at once.
		modeButton.setImageResource(subMenuIcons[QuoteUtils.selectedTab]);
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViewMode();
			}
		});
		//TabSelectedListener
		tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
		tabStrip.setTabSelectedListener(new TabPagerStrip.TabSelectedListener() {

			// Tapping the already selected tab acts like the mode button, then puts the icon for
			// the new mode on that tab.
			@Override
			public void onTabReSelected(int index) {
				changeViewMode();
				tabStrip.setItemIcon(index, subMenuIcons[QuoteUtils.selectedTab]);
			}

			// Puts the current mode icon on currentPage. Then, for page indices 18, 19, 20, 33, 34
			// and 60 to 63, copies currentPage into a static field of the matching class; for
			// example, on page index 60 it goes to USRankFragment.nasdaqIndex. Other indices only
			// update the icon.
			@Override
			public void onTabSelected(int index) {
				tabStrip.setItemIcon(currentPage, subMenuIcons[QuoteUtils.selectedTab]);
				if (getPageIndex(MarketTabFragment.this) == 18) {
					HkMarketRankPage.savedIndexStock = currentPage;
				}

				if (getPageIndex(MarketTabFragment.this) == 19) {
					HkMarketRankPage.savedIndexWarrant = currentPage;
				}

				if (getPageIndex(MarketTabFragment.this) == 20) {
					HkMarketRankPage.savedIndexCbbc = currentPage;
				}

				// On the two A-share rank pages the chosen tab position becomes
				// MarketRequestBase.sortType for index 33 or sortOrder for index 34.
				if (getPageIndex(MarketTabFragment.this) == 33) {
					MarketRequestBase.sortType = currentPage;
				}

				if (getPageIndex(MarketTabFragment.this) == 34) {
					MarketRequestBase.sortOrder = currentPage;
				}

				if (getPageIndex(MarketTabFragment.this) == 60) {
					USRankFragment.nasdaqIndex = currentPage;
				}

				if (getPageIndex(MarketTabFragment.this) == 61) {
					USRankFragment.nyseIndex = currentPage;
				}

				if (getPageIndex(MarketTabFragment.this) == 62) {
					USRankFragment.nyseMarketIndex = currentPage;
				}
				if (getPageIndex(MarketTabFragment.this) == 63) {
					USRankFragment.arcaIndex = currentPage;
				}
			}
		});
		//ViewPager
		viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);
		// The adapter receives subFragments before initSubMenu runs, so pages are added to that
		// list after this call.
		pageAdapter = new MyFragmentPageAdapter(this,getChildFragmentManager(), subFragments);
		viewPager.addOnPageChangeListener(pageChangeListener);

		pageTitleView = (TransTextView) view.findViewById(ViewIds.title);
		pageTitleView.setText(pageTitle);
		firstLabel = (TransTextView) view.findViewById(ViewIds.time);
		secondLabel = (TransTextView) view.findViewById(ViewIds.time2);
		thirdLabel = (TransTextView) view.findViewById(ViewIds.talrotia_remark);
		mainContent = view.findViewById(ViewIds.main_content);

		initSubMenu(pageIndex);
	}

	/**
	 * Registers this fragment as instance and pushes the shared mode into whichever list base
	 * class matches the HK quote type. It then inflates the layout with no parent, so no container
	 * layout parameters are applied, and wires it. acceptPageSelect and lastPageChangeTime are
	 * reset before initViews, and an ad is added only when LibUiUtils.useDynamicToken is false.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		instance = this;
		if(ConfigurationUtils.isHkQuoteTypeSs())
			QuoteListBaseFragment.setViewMode(QuoteUtils.selectedTab);
		else
			StaticChartListFragment.setViewMode(QuoteUtils.selectedTab);
		view = inflater.inflate(LayoutIds.com_talrotia_viewpager_basefrag, null);
		acceptPageSelect = true;
		lastPageChangeTime = System.currentTimeMillis();
		initViews();
		if (!LibUiUtils.useDynamicToken)
			super.addAd(view);
		return view;
	}

	/**
	 * Hides the loading indicator of the currently held child page only; nothing happens while
	 * childFM is null.
	 */
	@Override
	public void dismissAllLoading() {
		if (childFM != null)
			childFM.setLoadingVisibility(false);
	}

	/**
	 * Sets titles, and for some pages tabFlags, appends the sub-page fragments for the given
	 * index, and sets refresh and view-mode icon visibility. An index with no case adds no pages
	 * and leaves titles and tabFlags unchanged. Where tabFlags is set, its length equals the
	 * number of fragments added, e.g. 7 for index 18 and 4 for 19 and 20.
	 */
	@Override
	protected void initScoll(int pageIndex) {
		switch (pageIndex) {
			// Indices 34 and 33 build the same eight A-share rank pages from
			// app.chart.MarketRankFragment, not the imported app.market class. They differ only in
			// the first argument: 1 here and 0 for 33.
			case 34:
				tabFlags = new boolean[] { true, true, true, true, true, true, true, true };
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_ashare_rank_title_array);
				refresh.setVisibility(View.VISIBLE);
				subFragments.add(app.chart.MarketRankFragment.newInstance(1, 0));
				subFragments.add(app.chart.MarketRankFragment.newInstance(1, 1));
				subFragments.add(app.chart.MarketRankFragment.newInstance(1, 2));
				subFragments.add(app.chart.MarketRankFragment.newInstance(1, 3));
				subFragments.add(app.chart.MarketRankFragment.newInstance(1, 4));
				subFragments.add(app.chart.MarketRankFragment.newInstance(1, 5));
				subFragments.add(app.chart.MarketRankFragment.newInstance(1, 6));
				subFragments.add(app.chart.MarketRankFragment.newInstance(1, 7));
			break;
			case 33:
				tabFlags = new boolean[] { true, true, true, true, true, true, true, true };
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_ashare_rank_title_array);
				refresh.setVisibility(View.VISIBLE);
				subFragments.add(app.chart.MarketRankFragment.newInstance(0, 0));
				subFragments.add(app.chart.MarketRankFragment.newInstance(0, 1));
				subFragments.add(app.chart.MarketRankFragment.newInstance(0, 2));
				subFragments.add(app.chart.MarketRankFragment.newInstance(0, 3));
				subFragments.add(app.chart.MarketRankFragment.newInstance(0, 4));
				subFragments.add(app.chart.MarketRankFragment.newInstance(0, 5));
				subFragments.add(app.chart.MarketRankFragment.newInstance(0, 6));
				subFragments.add(app.chart.MarketRankFragment.newInstance(0, 7));
			break;
			// HK ETF and LIP pages with the view-mode icon shown. Under the HK Ss quote type,
			// refresh shows only when updateType is HAND; otherwise it always shows.
			case 14:
				tabFlags = new boolean[] { true, true };
				viewModeIcon.setVisibility(View.VISIBLE);
				titles = new String[]{LibUiUtils.getString(StringIds.com_talrotia_market_hk_etf),LibUiUtils.getString(StringIds.com_talrotia_market_hk_lip)};
				int aa;
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					aa = SettingLibHelper.updateType == SettingLibHelper.HAND ? View.VISIBLE : View.GONE;
					refresh.setVisibility(aa);
					subFragments.add(MarketEtfQuoteFragment.newInstance("ETF"));
					subFragments.add(MarketEtfQuoteFragment.newInstance("LIP"));
				}
				else {
					refresh.setVisibility(View.VISIBLE);
					subFragments.add(MarketEtfFragment.newInstance("ETF"));
					subFragments.add(MarketEtfFragment.newInstance("LIP"));
				}
			break;
			// Industry rise and fall pages, with the same refresh rule and Ss or non-Ss fragment
			// choice as index 14.
			case 16:
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_market_industry_downup_array);
				int bb;
				if(ConfigurationUtils.isHkQuoteTypeSs()){
					bb = SettingLibHelper.updateType == SettingLibHelper.HAND ? View.VISIBLE : View.GONE;
					refresh.setVisibility(bb);
					subFragments.add(IndustryUpDownFragment2.newInstance("up"));
					subFragments.add(IndustryUpDownFragment2.newInstance("down"));
				}
				else {
					refresh.setVisibility(View.VISIBLE);
					subFragments.add(IndustryUpDownFragment.newInstance("up"));
					subFragments.add(IndustryUpDownFragment.newInstance("down"));
				}
			break;
			// Both A-share industry pages receive QuoteDataFiller.lastRequestCode, which is then
			// reset to 0, so a later build of this page gets 0 unless the value is set again.
			case 31:
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_market_industry_downup_array);
				refresh.setVisibility(View.VISIBLE);
				subFragments.add(IndustryAShareFragment.newInstance(0, QuoteDataFiller.lastRequestCode));
				subFragments.add(IndustryAShareFragment.newInstance(1, QuoteDataFiller.lastRequestCode));
				QuoteDataFiller.lastRequestCode = 0;
				break;
			// Constituents of three US indices; refresh is hidden under the US Ss quote type.
			case 65:
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_marketus_constituent_array);
				refresh.setVisibility(!ConfigurationUtils.isUSQuoteTypeSs() ? View.VISIBLE : View.GONE);
				subFragments.add(ConstituentFragment.newInstance("US.DJI30"));
				subFragments.add(ConstituentFragment.newInstance("US.NDI3K"));
				subFragments.add(ConstituentFragment.newInstance("US.SPI500"));
				viewModeIcon.setVisibility(View.VISIBLE);
				break;
			// Refresh shows whenever the US Ss quote type is off, and under it only when
			// updateType is HAND. For example, Ss with HAND shows it, and Ss without HAND hides
			// it.
			case 66:
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_market_industry_downup_array);
				refresh.setVisibility(!ConfigurationUtils.isUSQuoteTypeSs() || SettingLibHelper.updateType == SettingLibHelper.HAND ? View.VISIBLE : View.GONE);
				subFragments.add(USIndustryFragment.newInstance("up"));
				subFragments.add(USIndustryFragment.newInstance("down"));
			break;
			// The four US exchange rank pages share one builder and differ only in the market
			// code.
			case 60:
				setupUsRankTabs("US.NASDAQ");
				break;
			case 61:
				setupUsRankTabs("US.NYSE");
				break;
			case 62:
				setupUsRankTabs("US.NYSE-M");;
				break;
			case 63:
				setupUsRankTabs("US.ARCA");
				break;
			// The three dividend indices share one layout; both pages receive the field pageIndex
			// rather than the switch argument.
			case 993:
			case 994:
			case 995:
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_calendar_dividend_array);
				subFragments.add(DividendFragment.newInstance(this.pageIndex));
				subFragments.add(DividendPersonalFragment.newInstance(this.pageIndex));
				break;
			// Three analysis pages; no tabFlags are set here.
			case 100:
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_market_analysis);
				refresh.setVisibility(View.VISIBLE);
				subFragments.add(new ChartFragment());
				subFragments.add(new QuoteDetailView());
				subFragments.add(new ShortSellFragment());
				break;
			// HK rank pages 20, 19 and 18 use MarketRankFragment2 under the HK Ss type and
			// MarketRankFragment otherwise. Their first argument is 2, 1 and 0, and they have
			// four, four and seven pages.
			case 20:
				tabFlags = new boolean[] { true, true, true, true };
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_market_rank_title_array2);
				int ff;
				if(ConfigurationUtils.isHkQuoteTypeSs()){
					ff = SettingLibHelper.updateType == SettingLibHelper.HAND ? View.VISIBLE : View.GONE;
					refresh.setVisibility(ff);
					subFragments.add(MarketRankFragment2.newInstance(2, 0));
					subFragments.add(MarketRankFragment2.newInstance(2, 1));
					subFragments.add(MarketRankFragment2.newInstance(2, 2));
					subFragments.add(MarketRankFragment2.newInstance(2, 3));
				}
				else {
					refresh.setVisibility(View.VISIBLE);
					subFragments.add(MarketRankFragment.newInstance(2, 0));
					subFragments.add(MarketRankFragment.newInstance(2, 1));
					subFragments.add(MarketRankFragment.newInstance(2, 2));
					subFragments.add(MarketRankFragment.newInstance(2, 3));
				}
			break;
			case 19:
				tabFlags = new boolean[] { true, true, true, true };
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_market_rank_title_array2);
				int gg;
				if(ConfigurationUtils.isHkQuoteTypeSs()){
					gg = SettingLibHelper.updateType == SettingLibHelper.HAND ? View.VISIBLE : View.GONE;
					refresh.setVisibility(gg);
					subFragments.add(MarketRankFragment2.newInstance(1, 0));
					subFragments.add(MarketRankFragment2.newInstance(1, 1));
					subFragments.add(MarketRankFragment2.newInstance(1, 2));
					subFragments.add(MarketRankFragment2.newInstance(1, 3));
				}
				else {
					refresh.setVisibility(View.VISIBLE);
					subFragments.add(MarketRankFragment.newInstance(1, 0));
					subFragments.add(MarketRankFragment.newInstance(1, 1));
					subFragments.add(MarketRankFragment.newInstance(1, 2));
					subFragments.add(MarketRankFragment.newInstance(1, 3));
				}
			break;
			case 18:
				tabFlags = new boolean[] { true, true, true, true, true, true, true };
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_market_rank_title_array);
				int hh;
				if(ConfigurationUtils.isHkQuoteTypeSs()) {
					hh = SettingLibHelper.updateType == SettingLibHelper.HAND ? View.VISIBLE : View.GONE;
					refresh.setVisibility(hh);
					subFragments.add(MarketRankFragment2.newInstance(0, 0));
					subFragments.add(MarketRankFragment2.newInstance(0, 1));
					subFragments.add(MarketRankFragment2.newInstance(0, 2));
					subFragments.add(MarketRankFragment2.newInstance(0, 3));
					subFragments.add(MarketRankFragment2.newInstance(0, 4));
					subFragments.add(MarketRankFragment2.newInstance(0, 5));
					subFragments.add(MarketRankFragment2.newInstance(0, 6));
				}
				else {
					refresh.setVisibility(View.VISIBLE);
					subFragments.add(MarketRankFragment.newInstance(0, 0));
					subFragments.add(MarketRankFragment.newInstance(0, 1));
					subFragments.add(MarketRankFragment.newInstance(0, 2));
					subFragments.add(MarketRankFragment.newInstance(0, 3));
					subFragments.add(MarketRankFragment.newInstance(0, 4));
					subFragments.add(MarketRankFragment.newInstance(0, 5));
					subFragments.add(MarketRankFragment.newInstance(0, 6));
				}
			break;
			// IPO pages. Refresh depends only on updateType being HAND, and the second page is
			// IpoListedFragment only when a dynamic token and the HK Ss type are both in use.
			case 8:
				refresh.setVisibility( SettingLibHelper.updateType == SettingLibHelper.HAND ? View.VISIBLE : View.GONE);
				titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_calendar_IPO_array);
				subFragments.add(new IpoMainFragment());
				if (LibUiUtils.useDynamicToken && ConfigurationUtils.isHkQuoteTypeSs()) subFragments.add(new IpoListedFragment());
				else subFragments.add(new ListedIpoFragment());
				subFragments.add(new IpoNewsFragment());
				break;
		}
	}

	/**
	 * Adds three rank pages, numbered 0 to 2, for the given market code, with refresh hidden under
	 * the US Ss quote type.
	 */
	private void setupUsRankTabs(String market) {
		titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_us_rank_title_array);
		refresh.setVisibility(ConfigurationUtils.isUSQuoteTypeSs() ? View.GONE : View.VISIBLE);
		subFragments.add(UsRankListFragment.newInstance(market, 0));
		subFragments.add(UsRankListFragment.newInstance(market, 1));
		subFragments.add(UsRankListFragment.newInstance(market, 2));
	}

	@Override
	public void changeSubMenu(int pageIndex){
		super.changeSubMenu(pageIndex);
	}
	
	@Override
	public void _refresh(List<QuoteItem> arrayList) {
		super._refresh(arrayList);
	}

	/**
	 * Package-level accessor through which the tab listener reads the page index.
	 */
	static int getPageIndex(MarketTabFragment fragment) {
		return fragment.pageIndex;
	}

	/**
	 * Lets other code in the package run the same toggle as the mode button.
	 */
	static void toggleViewMode(MarketTabFragment fragment) {
		fragment.changeViewMode();
	}

	/**
	 * Must be called before the view is created, because initViews reads both values once; later
	 * calls do not change an existing title or its sub pages.
	 */
	public void setParme(int pageIndex, String pageTitle) {
		this.pageIndex = pageIndex;
		this.pageTitle = pageTitle;
	}


}
