/*
 * Shows one or two MarginableListFragment pages in a tabbed pager, chosen by the integer page type
 * passed through newInstance. In portrait it also watches the device sensor and launches
 * LandActvity when the phone is turned sideways. onCreate reads the page type, then onCreateView
 * inflates the layout and calls initViews, which wires the title bar, the orientation listener and
 * the pager before calling initSubMenu(pageType). The static LibUiUtils flags landActivityShown
 * and closedInLandscape keep the listener from launching the landscape screen twice, or again
 * right after the user leaves it. The listener is paused and resumed with the fragment, and the
 * selected tab of the two-tab page survives a pause in a static field.
 */
package app.market;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.resources3.ArrayIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.LandActvity;
import com.talrotia.library.mq.basefragments.TabbedFragment;

/**
 * Tabbed list fragment that opens the landscape activity when the device is rotated.
 */
public class MarginableTabFragment extends TabbedFragment {
    private int requestedOrientation = Configuration.ORIENTATION_PORTRAIT;
    private View dividerView;
    private int pageType;
    /**
     * Static, so the saved tab is shared by every instance. It is reset to 0 whenever a portrait
     * instance builds its views, written in onPause and reapplied in onResume, but only for page
     * type 10053.
     */
    private static int savedTabIndex;
    private OrientationEventListener orientationListener;

    /**
     * Stores the page type under "type". onCreate reads it back, and it decides which list pages
     * initScoll adds and which activity_type extra startLandAct sends.
     */
    public static final MarginableTabFragment newInstance(int pageType) {
        MarginableTabFragment fragment = new MarginableTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initScoll(int currentPosition) {
        // 10053 shows two tabbed lists, 10051 and 10052 a single list without the tab strip
        if (pageType == 10053) {
            // Only the two-page case sets tab titles from the string array; the single-page
            // branches hide the strip instead.
            titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_ashare_risk_array);
            subFragments.add(MarginableListFragment.newInstance(1));
            subFragments.add(MarginableListFragment.newInstance(2));
        } else if (pageType == 10051) {
            // Dereferences tabStrip and dividerView, which initViews assigns just before it calls
            // initSubMenu.
            tabStrip.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            subFragments.add(MarginableListFragment.newInstance(0));
        } else if (pageType == 10052) {
            tabStrip.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            subFragments.add(MarginableListFragment.newInstance(3));
        }
    }

    protected void initViews() {
        ViewGroup titleLayout = (ViewGroup) view.findViewById(ViewIds.title_ly);
        ImageView backImage = (ImageView) view.findViewById(ViewIds.back);
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        int iconSize = AuxiliaryUtil.titleIconSize;
        LibUiUtils.reSizeView(backImage, iconSize, iconSize);
        iconSize = AuxiliaryUtil.titleIconSize;
        LibUiUtils.reSizeView(refresh, iconSize, iconSize);
        if (getActivity() != null) {
            // Read once here; the title bar visibility, the back button's closedInLandscape value
            // and whether a listener is created all depend on it.
            requestedOrientation = getActivity().getRequestedOrientation();
            titleLayout.setVisibility(requestedOrientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                    // Records that the user left from a sensor-landscape screen. This blocks the
                    // listener below from relaunching the landscape activity until the device is
                    // held upright again.
                    LibUiUtils.closedInLandscape = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    LibUiUtils.landActivityShown = false;
                }
            });
            if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT) {
                savedTabIndex = 0;
                orientationListener = new OrientationEventListener(getActivity()) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        int setInt = -1;
                        try {
                            // If the auto-rotate setting cannot be read, setInt stays -1, which
                            // the check below treats the same as rotation being enabled.
                            setInt = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                        }
                        // ORIENTATION_UNKNOWN is reported when the device lies flat, so no
                        // decision is made then. The foreground check keeps a backgrounded app
                        // from opening the landscape screen.
                        if (setInt != 0 && orientation != OrientationEventListener.ORIENTATION_UNKNOWN
                                && LibUiUtils.getAppStatus().isAppOnForeground()) {// 如果自动旋转功能打开才进行处理

                            // Once the landscape activity has been started, further sensor events
                            // are ignored.
                            if (LibUiUtils.landActivityShown) {
                                return;
                            }
                            // For a portrait-default device, angles within 15 degrees of 0 or 180
                            // count as upright; for a landscape-default device, angles within 15
                            // degrees of 90 or 270 do. Holding the device upright clears
                            // closedInLandscape so the next sideways turn can launch again. Angles
                            // in neither band, such as 45, match no branch and change nothing.
                            if ((!LibUiUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || orientation > 165 && orientation < 195))
                                    || (LibUiUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))
                                    ) {
                                LibUiUtils.landActivityShown = false;
                                if (LibUiUtils.closedInLandscape) {
                                    LibUiUtils.closedInLandscape = false;
                                }
                                return;
                            } else if (((LibUiUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || orientation > 165 && orientation < 195))
                                    || (!LibUiUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285))))
                                    && !LibUiUtils.closedInLandscape) {
                                // 屏幕横屏
                                LibUiUtils.landActivityShown = true;
                                // Example: a portrait-default device turned to 90 degrees with
                                // closedInLandscape false reaches here. The flag is set before the
                                // launch so later events return early, and disable() stops this
                                // listener until onResume enables it again.
                                MarginableTabFragment.this.startLandAct();
                                disable();
                            }

                        }
                    }
                };
                // Enabled only when the device reports a usable orientation sensor; onDestroyView
                // uses the same check before disabling.
                if (orientationListener.canDetectOrientation()) {
                    orientationListener.enable();
                }
            }
        }
        refresh.setOnClickListener(clickListener);
        dividerView = view.findViewById(ViewIds.divider);
        tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
        viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);
        pageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), subFragments);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Runs after the pager, strip and divider are assigned and uses pageType, so onCreate must
        // already have read the arguments.
        initSubMenu(pageType);
    }

    public void startLandAct() {
        // Starts from the activity that AuxiliaryUtil reports as current rather than from this
        // fragment's host, and passes pageType as the activity_type extra.
        Intent landAct = new Intent(AuxiliaryUtil.getCurActivity(), LandActvity.class);
        landAct.putExtra("activity_type", pageType);
        AuxiliaryUtil.getCurActivity().startActivity(landAct);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppUtil turns the result into a code string. An empty or null result is ignored, and a
        // non-empty one is appended only when childFM is a MarginableListFragment.
        String code = AppUtil.onMainActivityResult(requestCode, resultCode, data, false);
        if (!TextUtils.isEmpty(code)) {
            if (childFM instanceof MarginableListFragment) {
                ((MarginableListFragment) childFM).appendText(code);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("type");
        }
        if (getActivity() != null) {
            // Adjust-pan pans the window instead of resizing it when the soft keyboard opens.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_marginable_ashare_layout, null);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is set to null so that onResume will not re-enable it after the view is
        // gone.
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (pageType == 10053) {
            // currentPage comes from the base TabbedFragment and is stored so onResume can restore
            // it.
            savedTabIndex = currentPage;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orientationListener != null) {
            orientationListener.enable();
        }
        if (pageType == 10053) {
            // setCurrentItem is called only when the pages differ, for example when saved page 1
            // comes back while the pager shows 0.
            if (currentPage != savedTabIndex) {
                tabStrip.setCurrentItem(savedTabIndex);
            }
        }
    }

}
