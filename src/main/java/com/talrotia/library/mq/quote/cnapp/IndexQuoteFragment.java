/*
 * Hosts a swipeable pager of index pages, each an app.belrotor.IndexQuoteFragment, under a title
 * bar with back, refresh, view-mode and constituents buttons. initViews takes the code list and
 * the starting page from one of three sources: QuoteUtils.indexList and indexPosition, which are
 * consumed once by resetting the position to -1; a single default index; or the static savedState
 * left by a theme change. Each page selection stores the position, sets the title and points the
 * inherited childFM at the current page. That page then receives quote refreshes, refresh clicks
 * and sort clicks. setHasConstituents, setRefreshIconStasu and the updateTimeRemark methods change
 * the header and the time line from outside.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.talrotia.storage.QuoteItem;
import app.market.QuoteUtils;
import app.stock2.StockCodeCache;

import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.basefragments.SortHeaderFragment;
import com.talrotia.library.mq.basefragments.StreamingListFragment;

import java.util.ArrayList;
import java.util.List;

//Index quote pages, one chart fragment per index code
public class IndexQuoteFragment extends BaseFragment {
	
	private ViewPager viewPager;
	private TransTextView indexNameView,timeView,remarkView;
	private ImageView refreshIcon,constituentsIcon;
	private LinearLayout timeLayout;
	private LinearLayout ashareHintLayout,ashareSzHintLayout;
	private TransTextView ashareHintText;
	/**
	 * Indexed by QuoteUtils.selectedTab, so that value must be 0 or 1.
	 */
	protected final int[] modeIcons = {DrawableIds.com_talrotia_icon_list_view, DrawableIds.com_talrotia_icon_graph_view};
	
	/**
	 * Raw list of String codes; the adapter's page count is its size.
	 */
	private List codes = new ArrayList();
	private int position;
	private static Bundle savedState;
	public String code;
	private IndexPagerAdapter pagerAdapter;
	
	
	private void initViews(){
		ImageView backView = (ImageView) view.findViewById(ViewIds.back);
		refreshIcon = (ImageView) view.findViewById(ViewIds.refresh);
		// The refresh icon is hidden only when isHkQuoteTypeSs() is true and updateType is not
		// HAND.
		boolean isVisible = !ConfigurationUtils.isHkQuoteTypeSs() || SettingLibHelper.updateType == SettingLibHelper.HAND;
		refreshIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		final ImageView modeView = (ImageView) view.findViewById(ViewIds.mode);
		modeView.setImageResource(modeIcons[QuoteUtils.selectedTab]);
		modeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeViewMode();
			}
		});
		applyViewMode();
		constituentsIcon = (ImageView) view.findViewById(ViewIds.sort);
		constituentsIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sort popup opens only when the current page is a SortHeaderFragment whose
				// popup has already been built.
				if(childFM instanceof SortHeaderFragment && ((SortHeaderFragment)childFM).sortPopup != null)
				((SortHeaderFragment)childFM).sortPopup.show();
			}
		});
		LibUiUtils.reSizeView(backView, AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(refreshIcon, AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(constituentsIcon, AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(modeView, AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		
		timeLayout = (LinearLayout) view.findViewById(ViewIds.time_ll);
		timeView = (TransTextView) view.findViewById(ViewIds.time);
		ashareHintLayout = view.findViewById(ViewIds.ashare_hint);
		ashareSzHintLayout = view.findViewById(ViewIds.ashare_sz_hint);
		ashareHintText = view.findViewById(ViewIds.ashare_hint_tv);
		
		remarkView = (TransTextView) view.findViewById(ViewIds.talrotia_remark);
		// A layout that has a remark view shows it in place of the time view, although
		// updateTimeRemark later makes the time view visible again.
		if(remarkView!=null){
			timeView.setVisibility(View.GONE);
			remarkView.setVisibility(View.VISIBLE);
		}
		timeLayout.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		refreshIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes true when updateType is SS and false for any other update type.
				childFM.performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
			}
		});
		indexNameView = (TransTextView) view.findViewById(ViewIds.title);
		codes.clear();
		// An indexPosition of -1 means no index list is pending; resetting it after the copy stops
		// a later creation from reusing the same list.
		if(QuoteUtils.indexPosition!=-1) {
			codes.addAll(QuoteUtils.indexList);
			position = QuoteUtils.indexPosition;
			QuoteUtils.indexPosition =-1;
		}else{
			codes.add(AppUtil.defaultIndexCode);
			position = 0;
		}
		// Saved state overrides both earlier choices and replaces the codes list object itself.
		if (savedState != null) {
			position = savedState.getInt("POSITION");
			codes = savedState.getStringArrayList("CODES");
			savedState = null;
		}
		viewPager = (ViewPager) view.findViewById(ViewIds.view_pager);
		pagerAdapter=new IndexPagerAdapter(getChildFragmentManager());
		// ViewPager reports a selection only when the item differs from its current page 0, so
		// page 0 is set up here by hand; for any other position, setCurrentItem below fires
		// onPageSelected.
		if (position == 0)
			updateCurrentPage();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int pagePosition) {
				position = pagePosition;
				updateCurrentPage();
			}
			
		});
		viewPager.setCurrentItem(position);
		
		
	}
	
	private void applyViewMode() {
		StreamingListFragment.setViewMode(QuoteUtils.selectedTab);
	}
	
	private void updateCurrentPage() {
		// Assumes codes holds Strings and position is in range.
		code = (String) codes.get(position);
		String tempTitle= null;
		// Any exception is swallowed. For example, a code with no mapX entry gives null, toString
		// throws, tempTitle stays null, and the title falls back to StockCodeCache.
		try{
			tempTitle = AppUtil.mapX.get(code).toString();
		}catch(Exception e){
		}
		if(!StringUtil.isEmpty(tempTitle)){
			indexNameView.setText(tempTitle);
		}else{
			indexNameView.setText(StockCodeCache.getIndexName(code));
		}
		// instantiateItem returns the fragment already added for this position, or creates one
		// through getItem.
		childFM = (RefreshContentFragment) pagerAdapter.instantiateItem(viewPager, position);
	}

	@Override
	public void _refresh(List<QuoteItem> list) {
		// Empty lists are dropped, as are lists that arrive before a page is current.
		if (list.size() != 0 && childFM != null)
			childFM._refresh(list);
	}
	@Override
	public void _refreshUI(Message msg) {
	}
	public void changeViewMode() {
		// The mode toggle is delegated only when the current page is the belrotor index fragment.
		if(childFM instanceof app.belrotor.IndexQuoteFragment){
			((app.belrotor.IndexQuoteFragment)childFM).changeViewMode();
		}
	}

	@Override
	public void configChangeByThemeSavaData() {
		savedState = new Bundle();
		savedState.putInt("POSITION", position);
		// The cast holds because every list assigned to codes is an ArrayList.
		savedState.putStringArrayList("CODES", (ArrayList) codes);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(LayoutIds.com_talrotia_a_index_base, null, false);
		initViews();
		return view;
	}

	public void setHasConstituents(boolean has){
		constituentsIcon.setVisibility(has?View.VISIBLE:View.GONE);
	}
	public void setRefreshIconStasu(boolean is){
		refreshIcon.setVisibility(is?View.VISIBLE:View.GONE);
	}
	
	public void updateTimeRemark(Object timeRmark, boolean isCNappClearVisiable) {
		// Throws ClassCastException unless the argument is a String array.
		String[] timeRmarkNumStr=(String[]) timeRmark;
		timeLayout.setVisibility(View.VISIBLE);
		timeView.setVisibility(View.VISIBLE);
		String allRefreshTime;
		// The code prefix picks the market. A code starting "HSIS" gets the delayed remark and HK
		// times, hides both hints and returns early. A code starting "SZ" gets the SZ hint and SZ
		// times, and any other code gets the SH text.
		boolean isSZIndex = code.startsWith("SZ");
		boolean isHSIIndex = code.startsWith("HSIS");
		if (isHSIIndex) {
			ashareHintLayout.setVisibility(View.GONE);
			ashareSzHintLayout.setVisibility(View.GONE);
			allRefreshTime = LibUiUtils.getString(StringIds.remark_delayed_by_at_least_15_min)+ LibUiUtils.getColon()+
					com.talrotia.library.mq.quote.cnapp.QuoteUtils.getAllRefreshTime(timeRmarkNumStr,"HK");
			timeView.setText(allRefreshTime);
			return;
		}
		ashareHintLayout.setVisibility(isCNappClearVisiable?View.VISIBLE:View.GONE);
		String prefix = LibUiUtils.getString(StringIds.com_talrotia_market_indexquote_index15);
		if(isSZIndex){
			ashareSzHintLayout.setVisibility(isCNappClearVisiable?View.VISIBLE:View.GONE);
			ashareHintText.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sz));
		}else{
			ashareSzHintLayout.setVisibility(View.GONE);
			ashareHintText.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sh));
		}
		allRefreshTime = com.talrotia.library.mq.quote.cnapp.QuoteUtils.getAllRefreshTime(timeRmarkNumStr, isSZIndex ? "SZ":"SH");
		timeView.setText(prefix+allRefreshTime);
	
	}
	/**
	 * Updates the time remark with the text for the display language.
	 */
	public void updateTimeRemarkDA(Object timeRmark) {
		// Unlike updateTimeRemark, an HSIS code hides the hints here but does not return, and the
		// text is set only when the array has more than five entries.
		String[] strs=(String[]) timeRmark;
		timeLayout.setVisibility(View.VISIBLE);
		timeView.setVisibility(View.VISIBLE);
		boolean isHSIIndex = code.startsWith("HSIS");
		if (isHSIIndex) {
			ashareHintLayout.setVisibility(View.GONE);
			ashareSzHintLayout.setVisibility(View.GONE);
		}
		if (strs != null && strs.length > 5) {
			// Entry 2 is used when the language check for TC passes, and entry 3 otherwise.
			if(SettingLibHelper.checkLan(SettingLibHelper.TC)){
				timeView.setText(strs[2]);
			}else{
				timeView.setText(strs[3]);
			}
		}
	}
		
	class IndexPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
		private SparseArray fragmentCache = new SparseArray();

		public IndexPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Fragment getItem(int pos) {
			if (codes.size() > pos) {
				// The position is reduced modulo 4 before caching, so positions 1 and 5 return the
				// same fragment instance. A position beyond the code list returns null.
				pos = pos % 4;
				if (fragmentCache.get(pos) == null)
					fragmentCache.put(pos, new app.belrotor.IndexQuoteFragment());
				return (Fragment) fragmentCache.get(pos);
			}
			return null;
		}
	}

}
