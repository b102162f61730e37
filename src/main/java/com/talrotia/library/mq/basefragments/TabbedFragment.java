/*
 * Hosts a ViewPager of RefreshContentFragment pages under a tab strip and keeps childFM pointing
 * at the page shown. A subclass's initScoll fills subFragments for a mode; initSubMenu then binds
 * the pager, selects a page and uses up any pending index in LibUiUtils. Later page swipes go
 * through pageChangeListener into changeSubMenu. Quote updates reach _refresh and are forwarded
 * only to childFM and the index bar, and the search, refresh and sort buttons share clickListener.
 */
package com.talrotia.library.mq.basefragments;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.quote.process.BatchQuoteProcessor;
import app.talrotia.storage.QuoteItem;
import app.resources3.DrawableIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class TabbedFragment extends BaseFragment{
	protected String[] titles = new String[]{};
	protected final int[] subMenuIcons = new int[] { DrawableIds.com_talrotia_icon_list_view, DrawableIds.com_talrotia_icon_graph_view };
	public List<RefreshContentFragment> subFragments = new ArrayList<>();
	public boolean acceptPageSelect = true;
	protected MyFragmentPageAdapter pageAdapter;

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The sort button opens the sortPopup of the current page for the three sortable page
			// types, checked in this order. Any other page type, or a null popup, does nothing.
			int id = v.getId();
			if (id == ViewIds.search) {
				showPopupBar(true);
			} else if (id == ViewIds.refresh) {
				refresh();
			} else if (id == ViewIds.sort) {
				if (childFM != null) {
					if (childFM instanceof SortableQuoteFragment) {
						if (((SortableQuoteFragment) childFM).sortPopup != null) ((SortableQuoteFragment) childFM).sortPopup.show();
					} else if (childFM instanceof SortHeaderIdFragment) {
						if (((SortHeaderIdFragment) childFM).sortPopup != null) ((SortHeaderIdFragment) childFM).sortPopup.show();
					} else if (childFM instanceof SortHeaderFragment) {
						if (((SortHeaderFragment) childFM).sortPopup != null) ((SortHeaderFragment) childFM).sortPopup.show();
					}
				}
			}
		}
	};

	/**
	 * Called by initSubMenu right after subFragments is cleared; the pages it adds there decide
	 * which indexes can be selected.
	 */
	protected abstract void initScoll(int index);

	protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int type) {
			// Follows the same rule as list scrolling: reconnectFlag is set while dragging or
			// settling, and on idle it is cleared and the screen is refreshed.
			if (type == ViewPager.SCROLL_STATE_IDLE) {
				LibUiUtils.reconnectFlag = false;
				BatchQuoteProcessor.refreshScreen();
			} else if (type == ViewPager.SCROLL_STATE_DRAGGING) {
				LibUiUtils.reconnectFlag = true;
			} else if (type == ViewPager.SCROLL_STATE_SETTLING) {
				LibUiUtils.reconnectFlag = true;
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageSelected(int position) {
			int newPosition = position;
			// ignore a page change that follows the last one too quickly
			if (acceptPageSelect) {
				long currentTime = System.currentTimeMillis();
				// Within 50 ms of lastPageChangeTime, a move to another page is rejected and the
				// current page is kept; for example, a last change at 1000 ms and this one at 1030
				// ms gives 30 < 50. acceptPageSelect then stays false, so later selections skip
				// this check.
				if ((currentTime - lastPageChangeTime ) < 50 && newPosition != currentPage) {
					acceptPageSelect = false;
					newPosition = currentPage;
				}
			}
			// A pending index in LibUiUtils overrides the pager's position; unlike in initSubMenu,
			// it is not reset here.
			if (LibUiUtils.pendingSubMenuIndex == -1) {
				changeSubMenu(newPosition);
			} else {
				changeSubMenu(LibUiUtils.pendingSubMenuIndex);
			}
		}
	};
	
	public void changeSubMenu(int nextPageIndex) {
		// An index past the end is ignored and nothing changes.
		if (nextPageIndex >= subFragments.size()) { return; }
		currentPage = nextPageIndex;
		childFM = subFragments.get(nextPageIndex);
		tabStrip.setCurrentItem(currentPage);
	}

	protected void initSubMenu(int mode) {
		subFragments.clear();
		initScoll(mode);
		viewPager.setAdapter(pageAdapter);
		currentPage = 0;
		// The pending index is used once and reset to -1. If it is past the last page, childFM and
		// the tab titles are left unset.
		if (LibUiUtils.pendingSubMenuIndex != -1) {
			currentPage = LibUiUtils.pendingSubMenuIndex;
			LibUiUtils.pendingSubMenuIndex = -1;
		}
		if (currentPage < subFragments.size()) {
			childFM = subFragments.get(currentPage);
			tabStrip.setTitles(viewPager, titles,tabFlags);
			tabStrip.setCurrentItem(currentPage);
		}
	}
	
	protected int currentPage;
	public long lastPageChangeTime;
	protected TabPagerStrip tabStrip;
	protected boolean[] tabFlags;
	
	/**
	 * Static view fields are shared by all instances, so the last instance to set them wins.
	 */
	public static ImageView viewModeIcon;
	public static CustomSpinner subMenuSpinner;
	public static TransTextView firstLabel, secondLabel, thirdLabel;
	public static LinearLayout firstLayout, secondLayout, thirdLayout;;
	public static TransTextView fourthLabel;
	public static View headerFilterView, headerNoticeView;
	public ViewPager viewPager;


	@Override
	public void _refreshUI(Message msg) {
		
	}
	@Override
	public void _refresh(List<QuoteItem> quoteQueues) {
		// An empty batch returns at once. Otherwise the batch goes to the current page and the
		// index bar, not to the other pages.
		if (quoteQueues.size()==0){return;}
		if (childFM!=null){
			childFM._refresh(quoteQueues);
		}
		if (indexbar != null) {
			indexbar._refresh(quoteQueues);
		}	
	}
	
	@Override
	public void setBtnEnabled(boolean enabled) {
		super.setBtnEnabled(enabled);
		// The static submenu spinner follows the same enabled state when it exists.
		if (subMenuSpinner != null) {
			subMenuSpinner.setEnabled(enabled);
		}
	}
}
