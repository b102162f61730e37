/*
 * Hosts the news tabs: a ViewPager of six or seven child fragments with a matching title strip. A
 * watchlist tab is inserted second when the dynamic token is on and the HK quote type is SS.
 * onCreateView picks the starting tab from a pending global index or the childIndex argument,
 * inflates the layout and calls bindViews, which wires the icons and then builds the pager. The
 * selected child is kept in childFM so that quote refreshes and loading changes reach it.
 * savedIndex is static and so outlives any one instance, while keepChildIndex and reloadPending
 * change how the next page selection is handled.
 */
package news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import account.NewsCache;
import app.talrotia.request.Logger;
import app.talrotia.storage.QuoteItem;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.thread.AppExecutors;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for News and news array category
 */
public class NewsTabFragment extends BaseFragment {
	/**
	 * Set on every onCreateView, so it refers to the fragment whose view was created last.
	 */
	public static NewsTabFragment instance;
	/**
	 * Static, and reassigned in bindViews each time the view is built.
	 */
	public static ImageView searchIcon;
	private ArrayList fragments = new ArrayList();
	/**
	 * Holds the tab the pager opens on when it is built, and is clamped to the fragment count in
	 * initViewPager.
	 */
	private static int savedIndex;
	private TabPagerStrip tabStrip;
	private ViewPager viewPager;
	public TransTextView editButton;
	private boolean reloadPending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;

		Bundle arguments = getArguments();
		final int pendingIndex = LibUiUtils.pendingNewsTabIndex;
		// A value of -1 means no pending tab. The index is used once and then reset so that later
		// views do not reuse it.
		if(pendingIndex != -1){
			savedIndex = pendingIndex;
			lastChildIndex = currentChildIndex = pendingIndex;
			LibUiUtils.pendingNewsTabIndex = -1;
			Logger.debug("te_st", "pos0 = " + savedIndex);
		}

		if (arguments != null) {
			// This overrides currentChildIndex but not savedIndex, which is what initViewPager
			// selects unless keepChildIndex is set.
			if (arguments.containsKey("childIndex")) {
				currentChildIndex = arguments.getInt("childIndex");
			}
		}

		NewsCache.checkTradeDay();
		// The layout is inflated without a parent, and the returned view is attached by the
		// fragment framework.
		view = inflater.inflate(LayoutIds.com_talrotia_news_main, null, false);
		bindViews();
		return view;
	}

	private void initViewPager() {
		// A fresh list is used so that a rebuilt pager does not hold the previous child fragments.
		fragments = new ArrayList();
		// When keepChildIndex is set, the tab chosen in onCreateView replaces the saved one.
		if (LibUiUtils.keepChildIndex) {
			if (reloadPending){
				reloadPending = false;
			}
			savedIndex = currentChildIndex;
		}
		// The titles must line up with the fragment order below; the seven-entry array puts the
		// watchlist title at index 1, matching WatchlistNewsFragment being added second.
		String[] titles = new String[6];
		titles[0] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_talrotia_news);
		titles[1] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_broker_report);
		titles[2] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_commentary);
		titles[3] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_rumor);
		titles[4] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_feature);
		titles[5] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_bookmark);
		String[] titlesWithWatchlist = new String[7];
		titlesWithWatchlist[0] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_talrotia_news);
		titlesWithWatchlist[1] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_watchlist);
		titlesWithWatchlist[2] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_broker_report);
		titlesWithWatchlist[3] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_commentary);
		titlesWithWatchlist[4] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_rumor);
		titlesWithWatchlist[5] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_feature);
		titlesWithWatchlist[6] = LibUiUtils.getString(StringIds.com_talrotia_menu_news_bookmark);
		fragments.add(new NewsListFragment());
		// This condition is repeated when the titles are chosen, and both must stay the same or
		// titles and pages will misalign.
		if (LibUiUtils.useDynamicToken && ConfigurationUtils.isHkQuoteTypeSs()) {
			fragments.add(new WatchlistNewsFragment());
		}
		fragments.add(new BrokerNewsFragment());
		fragments.add(new CommentaryFragment());
		fragments.add(new RumourListFragment());
		fragments.add(new FeatureNewsFragment());
		fragments.add(new CollectionFragment());
		MyFragmentPageAdapter mMyFragmentPageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragments);
		viewPager.setAdapter(mMyFragmentPageAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Any scroll clears keepChildIndex, so only a selection made before the user
				// scrolls follows the restore path.
				if (LibUiUtils.keepChildIndex) {
					LibUiUtils.keepChildIndex = false;
				}
			}
			@Override
			public void onPageSelected(int position) {
				// While restoring, the strip is pointed at currentChildIndex, and
				// currentChildIndex then takes the old savedIndex. childFM and the edit button are
				// left as they were.
				if (LibUiUtils.keepChildIndex) {
					int tempPos = savedIndex;
					tabStrip.setCurrentItem(currentChildIndex);
					lastChildIndex = currentChildIndex;
					currentChildIndex = tempPos;
				} else {
					// After onDestroy has marked a reload, the first normal selection is
					// redirected. For example, a swipe to tab 0 with savedIndex 3 sets childFM and
					// the strip to tab 3.
					if (reloadPending) {
						position = savedIndex;
						reloadPending = false;
					}
					childFM = (RefreshContentFragment) fragments.get(position);
					tabStrip.setCurrentItem(position);
					lastChildIndex = currentChildIndex;
					currentChildIndex = position;
					savedIndex = position;
					// The edit button is visible only while the watchlist tab is current.
					if(childFM instanceof WatchlistNewsFragment) {
						editButton.setVisibility(View.VISIBLE);
					}else{
						editButton.setVisibility(View.GONE);
					}
				}
			}
		});
		if (LibUiUtils.useDynamicToken && ConfigurationUtils.isHkQuoteTypeSs()) {
			tabStrip.setTitles(viewPager, titlesWithWatchlist);
		} else {
			tabStrip.setTitles(viewPager, titles);
		}
		if (LibUiUtils.keepChildIndex) {
			savedIndex = currentChildIndex;
		}
		// savedIndex is kept within the fragment list; a saved 6 from the seven-tab layout is out
		// of range when only six tabs exist, so it falls back to the last tab.
		if (savedIndex >= fragments.size()) {
			savedIndex = fragments.size() - 1;
		}
		childFM = (RefreshContentFragment) fragments.get(savedIndex);
		tabStrip.setCurrentItem(savedIndex);

		// Apply the menu of the initial tab on the main thread
		final int pos = savedIndex;
		// pos is copied into a final local so the posted task uses the index chosen now, even if
		// savedIndex changes before the task runs.
		AppExecutors.onMainThread().execute(new Runnable() {
			@Override
			public void run() {
				changeMenu(pos);
			}
		});
	}

	private void bindViews() {
		ImageView menuIcon = (ImageView) view.findViewById(ViewIds.menu_icon);
		if (menuIcon != null) {
			setMenuClick(menuIcon);
		}
		ImageView notiIcon = (ImageView) view.findViewById(ViewIds.notification);
		if (notiIcon != null) {
			setNotificationClick(notiIcon);
		}
		editButton = (TransTextView) view.findViewById(ViewIds.edit);
		final View bstvLy = view.findViewById(ViewIds.bstv_ly);
		LibUiUtils.reSizeView(bstvLy, 0, 30);
		bstvLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtil.startCommonAct(1009);
			}
		});
		
		tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
		viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);
		searchIcon = (ImageView) view.findViewById(ViewIds.search);

		LibUiUtils.reSizeView(searchIcon, 24, 24);
		LibUiUtils.reSizeView(view.findViewById(ViewIds.icon), 15, 15);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupBar(true);
			}
		});

		// The pager is built only after tabStrip, viewPager and editButton are found, because
		// initViewPager and its listener use all three.
		initViewPager();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing Intent gives an empty code, so onChange runs only when a non-empty code comes
		// back.
		String code = data!=null?data.getStringExtra("code"):"";
		if (!StringUtil.isEmpty(code)) {
			onChange(code);
		}
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Override
	public void _refresh(List<QuoteItem> quoteList) {
		// An empty list changes nothing. Otherwise the global refreshed flag is set and the quotes
		// go to the current child, if there is one.
		if (quoteList.size() != 0) {
			LibUiUtils.quoteRefreshed = true;
			if (childFM != null) {
                childFM._refresh(quoteList);
            }
		}
	}

	@Override
	public void dismissAllLoading() {
		if (childFM != null) childFM.setLoadingVisibility(false);
	}

	@Override
	public void changeMenu(final int pos) {
		// Clearing keepChildIndex sends later page selections down the normal path. pos must be a
		// valid index into fragments.
		super.changeMenu(pos);
		if (LibUiUtils.keepChildIndex) {
			LibUiUtils.keepChildIndex = false;
		}
		refreshBaseAndScrollTop();
		childFM = (RefreshContentFragment) fragments.get(pos);
		tabStrip.setCurrentItem(pos);
	}
	
	@Override
	public void refreshBaseAndScrollTop(){
		super.refreshBaseAndScrollTop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a tab other than the first, index 0, marks a reload.
		if(currentChildIndex!=0){
			reloadPending = true;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		LibUiUtils.getMenuChangedCallback().updateAD(DeltaAsiaWebViewUrl.Advertisement.INFO.getUrl());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stores the number of child tabs, six or seven, in NewsCache.selectedTypeIndex.
		NewsCache.selectedTypeIndex = fragments.size();
		LibUiUtils.setArgumentsNull(this);
	}
}
