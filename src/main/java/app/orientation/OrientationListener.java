/*
 * Opens a landscape chart page when the device is turned about 90 degrees away from its default
 * orientation while a chart code is set, and resets the rotation state when it is turned back. An
 * event is ignored when the orientation is unknown, when the app is in the background, when a
 * dialog, window or ad popup is showing, or when the landscape chart is already shown. All state
 * is shared through static LibUiUtils fields.
 */
package app.orientation;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import androidx.fragment.app.FragmentActivity;

import app.futures.watchlist.FutureMainFragment;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.LibUiUtils;

public class OrientationListener extends OrientationEventListener {

	public OrientationListener(Context context) {
		super(context);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// Reported when the device lies flat.
		if (orientation == ORIENTATION_UNKNOWN)
			return;// unknown orientation
		if (!LibUiUtils.getAppStatus().isAppOnForeground()) {
			return;
		}
		if (LibUiUtils.activeDialog != null && LibUiUtils.activeDialog.isShowing())
				return;
		if(LibUiUtils.getWindowHandleInterface()!=null && LibUiUtils.getWindowHandleInterface().isWindowShowing()){
			return;
		}
		// Acts only when a chart code is set and the landscape chart has not been opened yet.
		if(!LibUiUtils.chartLandscapeShown && !TextUtils.isEmpty(LibUiUtils.chartCode)){
			/** Skip auto rotation while the Crazy Ad popup is showing. */
			FragmentActivity activity = LibUiUtils.currentActivity;
			if(activity!=null && activity instanceof MainActivity){
				Dialog dialog=((MainActivity)activity).getCrazyAdPopup();
				if(dialog!=null){
					if(dialog.isShowing()){
						return;
					}
				}
			}

			// held in the device's default orientation
			if (!LibUiUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345
					|| (orientation > 165 && orientation < 195))
					|| LibUiUtils.isDefaultOrientationLand()
							&& ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285))) {
				LibUiUtils.chartLandscapeShown = false;
				// Clearing the skip flag on return to the default orientation lets the next
				// rotation open the chart again.
				if(LibUiUtils.skipChartRotation){
					LibUiUtils.skipChartRotation = false;
				}
			// rotated away from the default orientation: open the chart page
			} else if ((LibUiUtils.isDefaultOrientationLand()
					&& (orientation < 15 || orientation > 345 || (orientation > 165 && orientation < 195)))
					|| (!LibUiUtils.isDefaultOrientationLand()
							&& ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) {
				if (!LibUiUtils.skipChartRotation) {
					LibUiUtils.chartLandscapeShown = true;
					if (LibUiUtils.primaryFragment instanceof FutureMainFragment) {
						// Futures screens always open the chart with type "I5", which overrides
						// any earlier chartType.
						LibUiUtils.chartType = "I5";
					}
					LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, LibUiUtils.chartCode, LibUiUtils.chartType);
				}
			}

		}
	}
}
