/*
 * Shows a warrant and CBBC list screen with a title bar, and embeds one WarrantCbbcFragment that
 * carries a "level2" argument and receives every non-empty quote list passed to _refresh.
 * initViews reads the activity's requested orientation. In sensor-landscape it hides the title and
 * builds the child in non-vertical mode. An orientation listener runs between onResume and onPause
 * and opens LandActvity when the device is turned sideways. It shares the LibUiUtils flags
 * landActStarted and backFromLandscape with the back button.
 */
package app.warrant.distribution;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.LandActvity;

import app.talrotia.storage.QuoteItem;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.List;

public class Level2Fragment extends BaseFragment {

	private OrientationEventListener orientationListener;
	private int requestedOrientation;
	private boolean isLandscape = false;
	
	@Override
	public void _refresh(List<QuoteItem> retList) {
		// An empty list is dropped so the child keeps its current rows; any other list goes to the
		// child created in initViews.
		if(retList.size() != 0){
			if(childFM != null) {
				childFM._refresh(retList);
			}
		}
	}

	@Override
	public void _refreshUI(Message msg) {
	}
	
	protected void initViews(){
		//title
    	ViewGroup title = (ViewGroup) view.findViewById(ViewIds.title_ly);
		ImageView back = (ImageView)view.findViewById(ViewIds.back);
		refresh = (ImageView)view.findViewById(ViewIds.refresh);
		LibUiUtils.reSizeView(back, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		// Without an activity, isLandscape stays false, no orientation listener exists and the
		// back button gets no handler, but the child below is still created in vertical mode.
		if(getActivity() != null){
			requestedOrientation = getActivity().getRequestedOrientation();
			isLandscape = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			
			title.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
			
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
					// Recording whether the screen being left was landscape stops the portrait
					// screen's listener from relaunching landscape until the device is seen
					// upright again; clearing landActStarted lets the listener act again.
					LibUiUtils.backFromLandscape = isLandscape;
					LibUiUtils.landActStarted = false;
				}
			});
			
			orientationListener = new OrientationEventListener(getActivity()) {
					    
					int settingOrientation;
					@Override
					public void onOrientationChanged(int degree) {
					    try {
					        // ACCELEROMETER_ROTATION is 0 when auto-rotate is off; a missing
					        // setting yields -1, which is treated like auto-rotate on.
					        settingOrientation = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
					    } catch (Settings.SettingNotFoundException e) {
					        e.printStackTrace();
					        settingOrientation = -1;
					    }
					    if(settingOrientation!=0 && degree != OrientationEventListener.ORIENTATION_UNKNOWN && LibUiUtils.getAppStatus().isAppOnForeground()){
					    	// Once a landscape activity has been launched, every reading is
					    	// ignored until the back button clears this flag.
					    	if(LibUiUtils.landActStarted) {
								return;
							}
							// Bands are 15 degrees either side of an axis, and readings between
							// bands, such as 40, change nothing. On a portrait-default device a
							// reading of 5 lands here and clears backFromLandscape. A reading of
							// 90 fails this test, matches the next one, and launches landscape if
							// backFromLandscape is false.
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
			if (orientationListener.canDetectOrientation()) {
				orientationListener.enable();
			}
		}
		
        refresh.setVisibility(!ConfigurationUtils.isHkQuoteTypeSs()?View.VISIBLE:View.GONE);
        refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		
		childFM = new WarrantCbbcFragment();
		((WarrantCbbcFragment)childFM).setVertical(!isLandscape);
        Bundle bundle = getArguments();
		if(bundle == null) {
			bundle = new Bundle();
		}
		// A bundle is created when none was given, so the level2 flag can always be added before
		// the child receives it.
		bundle.putBoolean("level2", true);
        childFM.setArguments(bundle);
		LibUiUtils.switchFragment(this, ViewIds.content, childFM);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(LayoutIds.com_talrotia_warrant_cbbc_base__level2_layout, null);
        initViews();
		return view;
    }
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.disable();
            orientationListener = null;
        }
    	if(requestedOrientation == Configuration.ORIENTATION_PORTRAIT){
			WarrantCbbcFragment.clearBundle(true);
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
		if (orientationListener != null && orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}
	
	/**
	 * start Landscape
	 */
	public void startLandAct(){
		Intent intent = new Intent(AuxiliaryUtil.getCurActivity(),LandActvity.class);
		// LandActvity gets activity_type 53 from this screen, while WatchlistMarketFragment passes
		// 52.
		intent.putExtra("activity_type", 53);
		AuxiliaryUtil.getCurActivity().startActivity(intent);
	}
}
