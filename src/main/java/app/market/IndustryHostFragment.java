/*
 * Hosts an IntervalGainerFragment in its content area under a title bar with back and refresh
 * buttons, and passes quote lists on to that child. The title bar is visible only when the hosting
 * activity asked for portrait. A tilt listener opens LandActvity when the device is turned
 * sideways. Two static flags in LibUiUtils, industryLandscapeShown and
 * industryLandscapeSuppressed, are shared by the back button and that listener, so the landscape
 * screen opens once per turn and not again right after it is left. The listener is built in
 * initViews, enabled in onResume and disabled in onPause and onDestroyView, so it reacts only
 * while this view is resumed.
 */
package app.market;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.talrotia.storage.QuoteItem;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.LandActvity;

import java.util.List;

public class IndustryHostFragment extends BaseFragment{
	private OrientationEventListener orientationListener;
	/**
	 * type is read from the arguments. orientation caches the activity's requested orientation
	 * when the view is built, and the back button and onDestroyView read it later.
	 */
	private int type,orientation;

	protected void initViews() {

		ViewGroup TitleLy;
		ImageView leftbtn;

		TitleLy = (ViewGroup) this.view.findViewById(ViewIds.title_ly);
		leftbtn = (ImageView) this.view.findViewById(ViewIds.back);//back
		this.refresh = (ImageView) this.view.findViewById(ViewIds.refresh);//refresh
		LibUiUtils.reSizeView(leftbtn, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		LibUiUtils.reSizeView(this.refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
		if(getActivity()!=null){
		   // The requested orientation, not the physical one, decides the title bar: it is visible
		   // only for SCREEN_ORIENTATION_PORTRAIT.
		   orientation = getActivity().getRequestedOrientation();
			TitleLy.setVisibility(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
			leftbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
					// Leaving from a sensor-landscape activity sets industryLandscapeSuppressed, which stops the
					// listener from reopening landscape at once.
					LibUiUtils.industryLandscapeSuppressed = orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? true : false;
					// Clearing industryLandscapeShown lets the listener launch the landscape
					// screen again once suppression has been lifted.
					LibUiUtils.industryLandscapeShown = false;
				}
			});
			// The listener exists only when an activity was attached; the lifecycle methods below
			// check for null before they touch it.
			orientationListener = new OrientationEventListener(getActivity()) {
				@Override
				public void onOrientationChanged(int orientation) {
					int result = 0;
					try {
						// ACCELEROMETER_ROTATION is 0 when the user has locked rotation, so no
						// switch happens then. A missing setting becomes -1 and is handled like
						// auto-rotate being on.
						result = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
					} catch (Settings.SettingNotFoundException e) {
						e.printStackTrace();
						result = -1;
					};
					if (result == 0 || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
					if (LibUiUtils.getAppStatus().isAppOnForeground()) {
						// industryLandscapeShown is set once the landscape screen has been launched, so later
						// sensor events do not start it again.
						if (LibUiUtils.industryLandscapeShown) {
							return;
						}
						// Angles are degrees from OrientationEventListener. On a portrait-natural
						// device, readings under 15, over 345 or between 165 and 195 count as
						// upright, and 75–105 or 255–285 count as sideways; a landscape-natural
						// device swaps the two sets. For example, 90 on a portrait-natural device
						// takes the second branch, while 40 matches neither and changes nothing.
						if ((!LibUiUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || (orientation > 165 && orientation < 195))) || 
								(LibUiUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) {
							LibUiUtils.industryLandscapeShown = false;
							// Going back to portrait clears industryLandscapeSuppressed, which allows a later turn to
							// landscape to open the landscape screen again.
							if (LibUiUtils.industryLandscapeSuppressed) {
								LibUiUtils.industryLandscapeSuppressed = false;
							}
						} else if (((LibUiUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || (orientation > 165 && orientation < 195))) || 
								(!LibUiUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) && !LibUiUtils.industryLandscapeSuppressed) {
							// The flag is set before launching, so sensor events that keep
							// arriving while this fragment stays resumed return early above.
							LibUiUtils.industryLandscapeShown = true;
							startLandAct();
						}
					}
				}
			};
		}
		this.refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();	
			}
		});
		childFM=new IntervalGainerFragment();
		LibUiUtils.switchFragment(this, ViewIds.content, childFM);
	}
	/**
	 * Starts LandActvity from the activity AuxiliaryUtil reports as current, with activity_type 39
	 * as its only extra.
	 */
	public void startLandAct() {
		Intent intent = new Intent(AuxiliaryUtil.getCurActivity(), LandActvity.class);
		intent.putExtra("activity_type", 39);
		AuxiliaryUtil.getCurActivity().startActivity(intent);
	}
	@Override
	public void _refresh(List<QuoteItem> itemList) {
		// An empty list or a missing child is ignored, so the child only ever receives non-empty
		// updates.
		if(itemList.size()!=0&&childFM!=null){
			childFM._refresh(itemList);
		}
	}
	@Override
	public void _refreshUI(Message msg) {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = this.getArguments();
		if (data != null) {
			type = data.getInt("type");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent into the inherited view field, which initViews
		// reads.
		view= inflater.inflate(LayoutIds.com_talrotia_interval_gainer_base_layout, null);
		initViews();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The listener is disabled and dropped here so it does not outlive the view; the null
		// check in onResume then keeps it off.
		if (orientationListener != null && orientationListener.canDetectOrientation()) {
			orientationListener.disable();
			orientationListener = null;
		}
		// Only a portrait host clears IntervalGainerFragment's static bundle; a landscape instance
		// leaves it in place.
		if(orientation ==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ){
			IntervalGainerFragment.clearBundle();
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
	
}
