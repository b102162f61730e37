/*
 * Presents two pages in a ViewPager with matching tabs. Page 0 is a WarrantCbbcFragment, and page
 * 1, a WarrantDistributionFragment, is added only outside sensor-landscape; both get this
 * fragment's arguments. initViews sets up the title bar, an orientation listener and tab colours
 * from theme attributes, then builds the pager. Each page selection makes that page the childFM
 * that receives _refresh lists, recolours the tabs, sets the refresh button and enables the
 * orientation listener only on page 0. Turning the device sideways opens LandActvity with
 * activity_type 52, governed by the shared LibUiUtils flags.
 */
package app.warrant.distribution;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.LandActvity;

import app.talrotia.storage.QuoteItem;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class WatchlistMarketFragment extends BaseFragment {
	private int selectedTextColor, unselectedTextColor, selectedBgColor, unselectedBgColor;
	private TransTextView watchListTab, marketTab;
	private ViewPager viewPager;
	private int currentPage = 0;
	private MyFragmentPageAdapter pagerAdapter;
	private ArrayList fragments = new ArrayList();
	private OrientationEventListener orientationListener;
	private boolean isLandscape = false;
	private int requestedOrientation;
	//set to true when the last open page is restored; a page change within 50 ms
	//after that is reverted once, then this is set back to false
	public boolean  pageSwitchPending = true;
	/**
	 * Time of the last page restore. While it is 0 the 50 ms test in onPageSelected cannot pass,
	 * so pageSwitchPending starting as true has no effect until a restore happens.
	 */
	public long lastPageChangeTime;
	
	private void changeTAB(int index){
		// The child is taken from currentPage, not index; both callers pass currentPage, so the
		// highlighted tab and the fragment receiving _refresh lists match.
		childFM = (RefreshContentLibFragment)fragments.get(currentPage);
		switch (index) {
		case 0:
			watchListTab.setTextColor(selectedTextColor);
			watchListTab.setBackgroundColor(selectedBgColor);
			marketTab.setTextColor(unselectedTextColor);
			marketTab.setBackgroundColor(unselectedBgColor);
			break;
		case 1:
			watchListTab.setTextColor(unselectedTextColor);
			watchListTab.setBackgroundColor(unselectedBgColor);
			marketTab.setTextColor(selectedTextColor);
			marketTab.setBackgroundColor(selectedBgColor);
			break;
		default:
			break;
		}
	}
	
	protected View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tabId = v.getId();
			// Clicks only move the pager; colours, refresh button and child are updated in
			// onPageSelected.
			if(tabId==ViewIds.watchList){
				viewPager.setCurrentItem(0);
			}else if(tabId==ViewIds.market){
				viewPager.setCurrentItem(1);
			}
		}
	};
	
	private void initViewPager(){
		fragments = new ArrayList();
		WarrantCbbcFragment cbbcFragment = new WarrantCbbcFragment();
		cbbcFragment.setVertical(!isLandscape);
		
		cbbcFragment.setArguments(getArguments());
		fragments.add(cbbcFragment);
		
		// If Landscape, hide "Market" sub-tab.
		if (!isLandscape) {
			Fragment distributionFragment = new WarrantDistributionFragment();
			distributionFragment.setArguments(getArguments());
			fragments.add(distributionFragment);
		}
		
		pagerAdapter = new MyFragmentPageAdapter(this,getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Example: a restore to page 1 at time t, then a selection of 0 reported at t+20
				// ms. That selection is undone by selecting 1 again, which re-enters this method
				// with position equal to currentPage. With the flag now cleared, the tabs update
				// normally. A selection at t+60 ms is accepted.
				if(pageSwitchPending && (System.currentTimeMillis() - lastPageChangeTime < 50) && position != currentPage){
					pageSwitchPending = false;
					position = currentPage;
					viewPager.setCurrentItem(position);
					return;
				}
				currentPage = position;
				changeTAB(currentPage);
				setRefreshButtonVisibility(currentPage);

				updateOrientationListener();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
	
		// A pending page index held in LibUiUtils is applied once and reset to -1. currentPage is
		// set first so the selection event this triggers matches it and is not reverted.
		if(LibUiUtils.pendingPageIndex!=-1){
			currentPage = LibUiUtils.pendingPageIndex;
			viewPager.setCurrentItem(LibUiUtils.pendingPageIndex);
			LibUiUtils.pendingPageIndex = -1;
			pageSwitchPending = true;
			lastPageChangeTime = System.currentTimeMillis();
		}else{
			viewPager.setCurrentItem(currentPage);
		}
		// ViewPager reports no selection when the item is already current, as with page 0 on a new
		// adapter, so tab colours, refresh button and listener state are applied directly.
		changeTAB(currentPage);
		setRefreshButtonVisibility(currentPage);

		updateOrientationListener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(LayoutIds.com_talrotia_warrant_cbbc_base_layout, null);
		initViews();
		return view;
	}
	
	private void updateOrientationListener() {
		if (orientationListener != null) {
			// Landscape switching is offered only from page 0; onResume checks the same condition,
			// so resuming on page 1 leaves the listener off.
			if (currentPage == 0) {
				orientationListener.enable();
			} else {
				orientationListener.disable();
			}
		}
	}
	
	private void setRefreshButtonVisibility(int index) {
		if (index == 0) {
			// On page 0 the button is hidden when isHkQuoteTypeSs() is true; every other page
			// shows it.
			refresh.setVisibility(ConfigurationUtils.isHkQuoteTypeSs()?View.GONE:View.VISIBLE);
		}else{
			refresh.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void _refresh(List<QuoteItem> retList) {
		// Empty lists are ignored; others go to the fragment of the current page.
		if(retList.size() != 0){
			if(childFM != null) {
				childFM._refresh(retList);
			}
		}
	}
	
	@Override
	public void _refreshUI(Message msg) {
		//not need to implement for the child fragment
	}
	
	protected void initViews(){
		//title
		ViewGroup title = (ViewGroup) view.findViewById(ViewIds.title_ly);
		ImageView back = (ImageView)view.findViewById(ViewIds.back);
		refresh = (ImageView)view.findViewById(ViewIds.refresh);
		LibUiUtils.reSizeView(back, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
	
		// Without an activity, isLandscape stays false, so both pages are built, and
		// orientationListener stays null, so updateOrientationListener and onResume skip it.
		if(getActivity() != null){
			requestedOrientation = getActivity().getRequestedOrientation();
			isLandscape = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			
			title.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
			
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
					// Marks whether the screen being left was landscape, so the portrait listener
					// waits for an upright reading before relaunching; clearing landActStarted
					// lets the listener act again.
					LibUiUtils.backFromLandscape = isLandscape;
					LibUiUtils.landActStarted = false;
				}
			});
			
			orientationListener = new OrientationEventListener(getActivity()) {
					   
				int settingOrientation;
					@Override
					public void onOrientationChanged(int degree) {
					    try {
					        // 0 means auto-rotate is off; a missing setting gives -1 and is
					        // treated as on.
					        settingOrientation = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
					    } catch (Settings.SettingNotFoundException e) {
					        e.printStackTrace();
					        settingOrientation = -1;
					    }
					    if(settingOrientation!=0 && degree != OrientationEventListener.ORIENTATION_UNKNOWN && LibUiUtils.getAppStatus().isAppOnForeground()){
					    	if(LibUiUtils.landActStarted) {
								return;
							}
							// Readings within 15 degrees of upright or upside-down clear the
							// flags. Readings within 15 degrees of 90 or 270 launch landscape,
							// with the bands swapped on landscape-default devices. Readings such
							// as 40 fall between bands and do nothing.
							if ((!LibUiUtils.isDefaultOrientationLand() && (degree<15 || degree>345 || degree>165 && degree<195)) ||
									(LibUiUtils.isDefaultOrientationLand() && (degree>75 && degree<105 || degree>255 && degree<285)) ) {
								LibUiUtils.landActStarted = false;
								if(LibUiUtils.backFromLandscape) {
									LibUiUtils.backFromLandscape = false;
							   }
					        }else if ((LibUiUtils.isDefaultOrientationLand() && (degree<15 || degree>345 || degree>165 && degree<195)) ||
					        		(!LibUiUtils.isDefaultOrientationLand() && (degree>75 && degree<105 || degree>255 && degree<285)) ) {
					        	if(!LibUiUtils.backFromLandscape) {
					        		LibUiUtils.landActStarted = true;
									startLandAct();
					            }
					        }
					    }
					}
			};
			// The listener is enabled here before any page is known; initViewPager then calls
			// updateOrientationListener, which disables it unless currentPage is 0.
			if (orientationListener.canDetectOrientation()) {
				orientationListener.enable();
			}
		}
		
        refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		
		// Attributes are read by position, so the getColor indexes must follow this array's order,
		// each falling back to white. The colours must be read before initViewPager, whose
		// changeTAB call uses them.
		TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
				AttrIds.com_talrotia_merge_selected_title_text,
				AttrIds.com_talrotia_merge_selected_title_bg,
				AttrIds.com_talrotia_merge_unselected_title_text,
				AttrIds.com_talrotia_merge_unselected_title_bg
		});
		// obtain color
		selectedTextColor = typedArray.getColor(0, Color.WHITE);
		selectedBgColor = typedArray.getColor(1, Color.WHITE);
		unselectedTextColor = typedArray.getColor(2, Color.WHITE);
		unselectedBgColor = typedArray.getColor(3, Color.WHITE);
		typedArray.recycle();
		
		watchListTab = (TransTextView)view.findViewById(ViewIds.watchList);
		marketTab = (TransTextView)view.findViewById(ViewIds.market);
		watchListTab.setOnClickListener(tabClickListener);
		marketTab.setOnClickListener(tabClickListener);
		// The pager and both tabs must be found before initViewPager, which attaches the adapter
		// and selects the starting page.
		viewPager = (ViewPager)view.findViewById(ViewIds.viewpage);
		initViewPager();
	}
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.disable();
            orientationListener = null;
        }
    	
    	// Runs only when requestedOrientation equals Configuration.ORIENTATION_PORTRAIT; this
    	// screen passes false where Level2Fragment passes true.
    	if(requestedOrientation == Configuration.ORIENTATION_PORTRAIT){
			WarrantCbbcFragment.clearBundle(false);
		}
    }
    @Override
    public void onPause() {
    	super.onPause();
    	if (orientationListener != null && orientationListener.canDetectOrientation()) {
    		orientationListener.disable();
    	}
    }

	@Override
	public void onResume() {
		super.onResume();
		if (orientationListener != null && orientationListener.canDetectOrientation() && currentPage ==0) {
			orientationListener.enable();
		}
	}

	
	/**
	 * start Landscape
	 */
	public void startLandAct(){
		Intent intent = new Intent(AuxiliaryUtil.getCurActivity(),LandActvity.class);
		intent.putExtra("activity_type", 52);
		AuxiliaryUtil.getCurActivity().startActivity(intent);
	}
}
