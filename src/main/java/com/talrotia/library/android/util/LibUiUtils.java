/*
 * Holds the app's shared screen state and a set of static helpers that screens call without an
 * instance. Screens pass values to each other through the public static flags, indices, codes,
 * tokens and fragment references, where one screen sets a value and another reads it. appContext,
 * and through it resources, must be set before the lazy SharedPreferences getters and the resource
 * lookups run; display sizes must be set before initMenuParam. checkCodevalid classifies a quote
 * code, and isStreaming, setSearchCode and setSecQuoteCode build on it. The search-list loaders
 * must run before their lookup methods, and getTradingTime caches a type-to-code table of
 * TimeInfo, falling back to a built-in table when none is loaded.
 */
package com.talrotia.library.android.util;

import app.talrotia.model.Trade;
import app.talrotia.model.PercentQuote;
import app.resources.StringIds;
import app.resources3.AttrIds;
import app.resources.RawIds;
import app.formatter.DataFormatter;
import app.talrotia.request.StatusBarUtil;
import app.stock2.StockCodeCache;
import app.stock2.TimeInfo;
import app.network.FormatterConfig;
import app.chart.data.ChartDataUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talrotia.library.android.interfaces.AppStatus;
import com.talrotia.library.android.interfaces.MenuChangeCallBack;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.interfaces.TradeAPIInterface;
import com.talrotia.library.android.interfaces.WindowHandleInterface;
import com.talrotia.library.android.mq.chart.ChartActivity;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.component.LibTransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so the state here is one copy for the whole process and is seen by
 * every caller at once.
 */
public abstract class LibUiUtils {

    public static ArrayList openDialogs = new ArrayList();
    public static ArrayList openPopups = new ArrayList();
    public static ArrayList symbolList = new ArrayList();
    /**
     * Filled by reformToRealFieldID as a three-level map: quote code, then real field id, then
     * requested field id, then an Integer count of how many times that request mapped onto that
     * real field.
     */
    public static Map fieldCountMap = new HashMap();
    public static String isRestricted = "";
    public static String isRestrictedCopy = "";
    /**
     * Kept as a string and returned as it is by getUserCount; it starts at "0".
     */
    public static String userCount = "0";
    /**
     * Read by isCNServer and used by getUmsLoginApi to pick between its two login URL resources.
     */
    private static boolean isCnServerFlag = false;
    private static boolean showTradingOfAshare = false;

    /**
     * Splits newsPostParams on "&", replaces every part that contains "type=RELATEDSTOCK" with
     * "type=RELATEDSTOCK" followed by FilterString, and joins the parts again with a trailing "&".
     * For example "a=1&type=RELATEDSTOCK&b=2" with ",X" becomes "a=1&type=RELATEDSTOCK,X&b=2&".
     */
    public static void FilterNewsPostString(String FilterString) {
        String[] ss = newsPostParams.split("&");
        for (int i = 0; i < ss.length; i++) {
            // The whole part is replaced rather than appended to, so an earlier filter on the same
            // part is dropped instead of piling up across calls.
            if (ss[i].contains("type=RELATEDSTOCK")) ss[i] = "type=RELATEDSTOCK" + FilterString;
        }
        String ans = "";
        for (int i = 0; i < ss.length; i++) {
            ans = ans + ss[i] + "&";
        }
        // String.split drops trailing empty strings, so the trailing "&" from the last call does
        // not add an empty part the next time.
        newsPostParams = ans;
    }

    /**
     * Package-private twin of getAppStatus; VolleyErrorListener reaches the error handler through
     * it.
     */
    static AppStatus currentAppStatus() {
        return appStatus;
    }

    public static Set codeSet = new HashSet();
    /**
     * Holds 1, 2, 3, 0 or -1 as returned by checkCodevalid, or the prefix-based 1, 2 or 0 set by
     * initSearchCode.
     */
    private static int currentCodeType;
    private static MenuChangeCallBack menuChangeCallBack = null;
    private static String launchActivityName = null;
    private static boolean ashareFlag = false;
    public static float defaultTextSize = 35;

    public static Object syncLock = new Object();
    public static boolean pendingFlag = false;
    public static boolean loadingFlag = false;

    /**
     * Twenty fixed worker threads shared by the whole app; formatQuoteAPI hands its parsing work
     * to this pool. singleThreadPool below has one thread, so the tasks given to it run one at a
     * time in the order they were submitted.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(20);
    public static ExecutorService singleThreadPool = Executors.newFixedThreadPool(1);
    private static int counter = 0;
    /**
     * Built in the static block and used as a pair by formatTime, which parses with the input
     * pattern and writes with the output one.
     */
    private static SimpleDateFormat inputDateFormat;
    private static SimpleDateFormat outputDateFormat;
    public static Handler uiHandler;
    public static String lastQuery = null;
    public static int lastIndex = -1;
    /**
     * Receives network errors from VolleyErrorListener through currentAppStatus, so it must be set
     * before any request that uses that listener can fail.
     */
    private static AppStatus appStatus;
    public static boolean keepAliveFlag;
    public static String refreshIntervalMs = "120000";
    public static boolean enableAnim = false;
    public static boolean enableSound = false;
    public static int retryCount = 3;
    public static boolean chartModeFlag = false;
    public static String priceFormat = "C";
    public static boolean useDynamicToken;
    public static boolean sessionActiveFlag;
    public static boolean extraFlag;
    public static boolean spareFlag;
    /**
     * getTokenDynamic returns this token when useDynamicToken is set and defaultToken otherwise.
     */
    static String token;
    static String defaultToken;
    static String spareString;
    public static Context appContext;
    public static FragmentActivity currentActivity;
    public static FragmentActivity rootActivity;
    private static BaseLibFragment baseSelectedFragment;
    private static BaseLibFragment secBaseFragment;
    public static Resources resources;
    public static int displayHeight;
    public static int displayWidth;
    public static int fullDisplayHeight;
    public static float scaleFactor;
    public static Dialog activeDialog;
    private static SharedPreferences prefAll;
    private static SharedPreferences prefPriceAlert;
    private static SharedPreferences chartParameterPref;

    /**
     * Multiplier applied by setTextSize and reSizeView on top of density and scaleFactor; nothing
     * in this class changes it from 1.0.
     */
    static float resizeFactor = 1.0f;
    /**
     * keywordList, keywordNameList and keywordFileList are parallel lists filled line by line by
     * initSearchKeywordFile, so index i in each describes the same record.
     */
    private static List keywordList;
    private static List keywordNameList;
    private static List keywordFileList;
    /**
     * The HK and CN name and code lists are parallel in the same way, filled by the initSearchFile
     * methods, and getSearchFile_HK and getSearchFile_CN rely on the matching index.
     */
    private static List hkNameList;
    private static List hkCodeList;
    private static List cnNameList;
    private static List cnCodeList;
    private static boolean defaultLandscape = false;
    private static boolean showSec = false;
    /**
     * Query string rewritten in place by FilterNewsPostString.
     */
    private static String newsPostParams = "";
    private static int newsIndex = 0;
    public static String zeroDpSuffix = "|zeroDP";
    public static String extraText = "";
    public static String spareText = "";
    public static String newsIdKey = "newsIdStr";
    public static boolean showingFlag = false;
    public static boolean closingFlag = false;
    public static String pushNewsLang;
    public static String pushNewsTitle;
    public static String pushNewsRefId;
    public static String uid;
    public static String sessionKey;
    public static JsonElement jsonQuoteData;
    /**
     * setShowSec copies one of these references into the other when the secondary view is switched
     * on or off, and each new VolleyErrorListener captures primaryFragment.
     */
    public static BaseLibFragment primaryFragment, secondaryFragment;

    /** Screen state shared between screens: set by one, read and cleared by another. */
    public static boolean reconnectFlag, isRefreshing, retryRequired, chartJumpFlag, isAnimating;
    public static boolean isChartClosed, isChartShowing, chartClosed, chartOpened, isJumpToChart;
    public static boolean flagJ1, industryLandscapeSuppressed, industryLandscapeShown, isScrolling, isTouching;
    public static boolean toLandscape, fromLandscape, inLandscape, switchToLandscape, isLandscape;
    public static boolean backFromLandscape, closedInLandscape, landActivityShown, landActStarted;
    public static boolean startingLandscape, returnedFromLandscape, landscapeMode;
    public static boolean chartLandscapeShown, skipChartRotation, autoViewMode, keepChartOpen;
    public static boolean landOrientationEnabled, waitForLandscape, landBackPressed;
    public static boolean loggedOut, notLoggedIn, backKeyPressed, jumpFromMenu, keepChildIndex;
    public static boolean pendingEditWatchlist, pendingScrollTop, reloadEnabled;
    public static boolean connectionClosed, commonIqFlag, quoteRefreshed, quoteResumeFlag;
    public static boolean skipNetError, isRealtimeMode, keepCurrentChild, skipScreenTracking, hideAd;
    public static boolean reconnectAborted;
    /** A pending tab or page to open; -1 for none. */
    public static int pendingTabIndex = -1, pendingSubMenuIndex = -1, pendingChildIndex = -1;
    public static int pendingPageIndex = -1, pendingNewsTabIndex = -1, jumpTradeTab = -1;
    public static int pendingTradeSubMenuIndex, jumpTabIndex, mainMenuIndex;
    public static int selectedRankIndex, lastRankIndex, selectedMenuIndex, selectedTabIndex, selectedIndex;
    public static int quoteEntryType, tradeEntryFlag, capitalFlowIndex;
    public static String chartCode, chartInterval, chartType, preIpoCode, pushTypeId;
    /** The system font scale, read with the device parameters. */
    public static float fontScale = 1.0f;
    public static Set<String> shownErrorCodes = new HashSet<String>();
    public static List newsHeadlineList = new ArrayList();

    /**
     * Returns null for a null list, unlike getArrayToList, which turns a null array into an empty
     * list.
     */
    public static String[] getListToArray(final List<String> list) {
        if (list == null)
            return null;
        final String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            array[i] = list.get(i);
        return array;
    }

    public static List<String> getArrayToList(final String[] array) {
        final List<String> list = new ArrayList<String>();
        if (array == null)
            return list;
        for (final String s : array)
            list.add(s);
        return list;
    }

    /**
     * Cache of market type to code to TimeInfo, loaded on first use by getTradingTime and shared
     * with callers through getTradingTimeMap.
     */
    private static Map tradingTimeMap;

    /**
     * The three preference getters create their file on first call from appContext and reuse it
     * afterwards, so appContext must be set before any of them runs.
     */
    public static SharedPreferences getPref() {
        if (prefAll == null)
            prefAll = appContext.getSharedPreferences("PrefAll", android.content.Context.MODE_PRIVATE);
        return prefAll;
    }

    public static SharedPreferences getPrefPriceAlert() {
        if (prefPriceAlert == null)
            prefPriceAlert = appContext.getSharedPreferences("PrefPriceAlert", android.content.Context.MODE_PRIVATE);
        return prefPriceAlert;
    }

    public static SharedPreferences getChartParameterForPref() {
        if (chartParameterPref == null)
            chartParameterPref = appContext.getSharedPreferences("chartParameterForPref", android.content.Context.MODE_PRIVATE);
        return chartParameterPref;
    }

    /**
     * Picks the code for the quote view in use: secQuoteCode while the secondary view is shown,
     * searchCode otherwise.
     */
    public static String getQuoteCode() {
        return isShowSec() ? secQuoteCode : searchCode;
    }

    /**
     * Looks in three places in order: the in-memory name, then the "launchActivityName" key in
     * "prefName", then the launch intent of this app's own package found by scanning the installed
     * packages.
     */
    public static String getLaunchActivityName() {
        if (TextUtils.isEmpty(launchActivityName)) {
            final SharedPreferences pref = appContext.getSharedPreferences("prefName", android.content.Context.MODE_PRIVATE);
            final String savedName = pref.getString("launchActivityName", null);
            if (TextUtils.isEmpty(savedName)) {
                final PackageManager packageManager = appContext.getPackageManager();
                final List<PackageInfo> mList = packageManager.getInstalledPackages(0);
                for (int i = 0; i < mList.size(); i++) {
                    if (appContext.getPackageName().equals(mList.get(i).packageName)) {
                        // The name found by the package scan is returned but not stored, so the
                        // scan repeats on every call until setLaunchActivityName has run.
                        final Intent mainIntent = packageManager.getLaunchIntentForPackage(mList.get(i).packageName);
                        final android.content.ComponentName cn = mainIntent.getComponent();
                        return cn.getClassName();
                    }
                }
            }
            // Null or empty when neither the preference nor the scan gave a name.
            return savedName;
        }
        return launchActivityName;
    }

    /**
     * Stores the name in memory and in "prefName"; commit writes synchronously, so a later
     * getLaunchActivityName from a fresh process finds it.
     */
    public static void setLaunchActivityName(final Activity activity) {
        launchActivityName = activity.getClass().getName();
        final SharedPreferences pref = activity.getSharedPreferences("prefName", android.content.Context.MODE_PRIVATE);
        final android.content.SharedPreferences.Editor edit = pref.edit();
        edit.putString("launchActivityName", launchActivityName);
        edit.commit();
    }

    public static float menuUnit;
    public static int menuPadding1;
    public static int menuPadding2;
    public static int menuHeightBase;
    public static String searchCode;
    public static String secQuoteCode;

    static {
        float menuUnitValue = displayWidth / 14;
        menuUnit = menuUnitValue;
        menuPadding1 = (int) (menuUnitValue / 10);
        menuPadding2 = (int) (menuUnitValue / 10 * 2);
        menuHeightBase = (int) (displayHeight / 6.3);
        inputDateFormat = StringUtil.getSimpleDateFormat("dd/MM/yyyy HH:mm");
        outputDateFormat = StringUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm");
        futureMap = new HashMap();
    }

    // 1: SH A-share, 2: SZ A-share, 3: US, 0: HK, -1: invalid
    public static int checkCodevalid(String searchCode) {
        if (StockCodeCache.isAShareCode(searchCode)) {
            return 1;
        } else if (StockCodeCache.isSZShareCode(searchCode)) {
            return 2;
        } else if (StockCodeCache.isUSCode(searchCode) || searchCode.startsWith("US.")) {
            return 3;
        } else {
            // A code with no known security type is still type 0 when it is all digits and at most
            // five characters long: "700" gives 0, while "123456" or "ABC" give -1.
            if (StockCodeCache.getSecType(searchCode) == -1
                    && (!TextUtils.isDigitsOnly(searchCode) || searchCode.length() > 5)) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public static BaseLibFragment getBaseSelectedFragment() {
        return baseSelectedFragment;
    }

    public static void setBaseSelectedFragment(final BaseLibFragment baseselectedFragment) {
        baseSelectedFragment = baseselectedFragment;
    }

    public static BaseLibFragment getSecBase() {
        return secBaseFragment;
    }

    public static void setSecBase(final BaseLibFragment fragment) {
        secBaseFragment = fragment;
    }

    /**
     * Records whether the display is turned a quarter turn (90 or 270 degrees) from its natural
     * orientation. Other rotation values leave the flag as it was.
     */
    @SuppressWarnings("deprecation")
    public static void checkDeviceRotation(FragmentActivity fragmentactivity) {
        android.view.Display display = fragmentactivity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                defaultLandscape = false;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                defaultLandscape = true;
                break;
        }
    }

    public static boolean isDefaultOrientationLand() {
        return defaultLandscape;
    }

    /**
     * Opens the launcher activity named by getLaunchActivityName as a new task, with the flag that
     * resets the existing task if needed.
     */
    public static void startLanchActivity(final Context context) {
        final Intent intent = new Intent();
        intent.setClassName(context, getLaunchActivityName());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * Calls retryFinish on the registered retry handler before replacing the container's content.
     * commitAllowingStateLoss lets the switch go through even after the activity has saved its
     * state, at the cost of the change being lost if that state is later restored.
     */
    public static void switchFragment(FragmentActivity activity, final int containerID, final Fragment newFra) {
        if (getmRetry() != null)getmRetry().retryFinish();

        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerID, newFra);
        transaction.commitAllowingStateLoss();
    }

    public static void switchFragment(final Fragment fragment, final int containerID, final Fragment newFra) {
        try {
            // A fragment that has lost its activity gets currentActivity put back by reflection
            // before its child fragment manager is used; any exception from the switch is printed
            // and swallowed.
            if (fragment.getActivity() == null) {
                reassociatedWithActivity(fragment, currentActivity);
            }
            final FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.replace(containerID, newFra);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null parent makes this a no-op; the remove runs on the parent's child fragment manager,
     * and errors are printed and swallowed.
     */
    public static void removeFragment(final Fragment fragment, final Fragment newFra) {
        if (fragment == null) return;
        try {
            final FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.remove(newFra);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getResize() {
        return resizeFactor;
    }

    /**
     * Converts dip to pixels with the display density, then to sp with scaledDensity, then scales
     * by resizeFactor. Because setTextSize takes sp, the user's font scale cancels out: with
     * density 3, scaledDensity 3.3 and dip 14, the size is 42 px, which becomes about 12.73 sp and
     * draws at 42 px again.
     */
    public static void setTextSize(final View v, final float dip) {
        if (v instanceof TextView) {
            ((TextView) v).setTextSize(px2sp(appContext, dip2px(appContext, dip)) * (float) getResize());
        }
    }

    public static float px2sp(final Context context, final float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / scale);
    }

    public static float dip2px(final Context context, final float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale;
    }

    /**
     * Positive sizes are scaled by resizeFactor and scaleFactor: 100 with factors 1.0 and 1.5
     * becomes 150. Negative values such as MATCH_PARENT or WRAP_CONTENT pass through unchanged,
     * and 0 leaves that dimension of the layout params as it was.
     */
    public static void reSizeView(final View v, int width, int height) {
        if (v == null) return;
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        if (width > 0)
            width = (int) (width * getResize() * scaleFactor);
        if (height > 0)
            height = (int) (height * getResize() * scaleFactor);
        if (width != 0)
            params.width = width;
        if (height != 0)
            params.height = height;
        v.setLayoutParams(params);
    }

    /**
     * Reads as many bytes as available() reports in a single read and decodes them with the
     * platform default charset. Returns "" when the read reports end of stream or throws
     * IOException.
     */
    public static String readRawData(final int rawId) {
        final InputStream reader = resources.openRawResource(rawId);
        try {
            final byte[] input = new byte[reader.available()];
            if (reader.read(input) != -1) {
                return new String(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes Fragment's private "mActivity" field by reflection. If the Fragment class in use has
     * no such field, the exception is printed and the fragment stays as it was.
     */
    public static void reassociatedWithActivity(Fragment frag, Activity act) {
        java.lang.reflect.Field arguments;
        try {
            arguments = Fragment.class.getDeclaredField("mActivity");
            arguments.setAccessible(true);
            arguments.set(frag, act);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears Fragment's private "mArguments" field by reflection, with the same print-and-continue
     * handling when the field cannot be found or set.
     */
    public static void setArgumentsNull(Fragment frag) {
        Field arguments;
        try {
            arguments = Fragment.class.getDeclaredField("mArguments");
            arguments.setAccessible(true);
            arguments.set(frag, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setHandler(final Handler handler) {
        uiHandler = handler;
    }

    public static AppStatus getAppStatus() {
        return appStatus;
    }

    public static void setAppStatus(final AppStatus status) {
        appStatus = status;
    }

    public static boolean isShowSec() {
        return showSec;
    }

    /**
     * Does nothing when the value is unchanged, so repeated calls do not copy over a stored
     * fragment. Turning the secondary view on copies primaryFragment into secondaryFragment;
     * turning it off copies it back.
     */
    public static void setShowSec(final boolean b) {
        if (showSec == b) return;
        showSec = b;
        if (b)
            secondaryFragment = primaryFragment;
        else
            primaryFragment = secondaryFragment;
    }

    /**
     * When the lookup throws because resources is still null, loads resources from appContext and
     * retries once, which now finds resources set. Any other failure returns "" while an activity
     * is current and null otherwise.
     */
    public static String getString(final int id, final Object... formatArgs) {
        String str = "";
        try {
            if (formatArgs.length > 0) str = resources.getString(id, formatArgs);
            else str = resources.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
            if (resources == null) {
                resources = appContext.getResources();
                return getString(id, formatArgs);
            } else if (currentActivity != null)
                return "";
            else
                return null;
        }
        return str;
    }

    /**
     * Same recovery as getString: a null resources is filled from appContext and the lookup
     * retried; any other failure returns null.
     */
    public static Drawable getDrawable(final int id) {
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
            if (resources == null) {
                resources = appContext.getResources();
                return getDrawable(id);
            } else {
                return null;
            }
        }
        return drawable;
    }

    /**
     * Same recovery as getDrawable, without printing the exception; a missing array gives null.
     */
    public static String[] getArray(final int id) {
        String[] str = null;
        try {
            str = resources.getStringArray(id);
        } catch (Exception e) {
            if (resources == null) {
                resources = appContext.getResources();
                return getArray(id);
            } else {
                return null;
            }
        }
        return str;
    }

    /**
     * Returns Color.BLACK on failure. After filling a null resources it calls getColor directly,
     * outside the try, so a failure on that second attempt is not caught here.
     */
    public static int getColor(final int id) {
        int color = Color.BLACK;
        try {
            color = resources.getColor(id);
        } catch (Exception e) {
            if (resources == null) {
                resources = appContext.getResources();
                return resources.getColor(id);
            } else {
                return color;
            }
        }
        return color;
    }

    /**
     * Reads the theme's up and down price colors from currentActivity and swaps them by the
     * SettingLibHelper.upDownColor setting: under RED_UP true gives the up color, and under
     * GREEN_UP true gives the down color. Any other setting returns 0.
     */
    public static int getColorByUpDown(final boolean b) {
        int returnColor = 0;
        TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_list_price_up, AttrIds.com_talrotia_list_price_down, AttrIds.com_talrotia_list_price_unchange});
        int up = array.getColor(0, -1);
        int down = array.getColor(1, -1);
        array.recycle();
        if (b) {
            switch (SettingLibHelper.upDownColor) {
                case SettingLibHelper.RED_UP:
                    returnColor = up;
                    break;
                case SettingLibHelper.GREEN_UP:
                    returnColor = down;
                    break;
            }
        } else {
            switch (SettingLibHelper.upDownColor) {
                case SettingLibHelper.RED_UP:
                    returnColor = down;
                    break;
                case SettingLibHelper.GREEN_UP:
                    returnColor = up;
                    break;
            }
        }
        return returnColor;
    }

    /**
     * Formats the last time stored by setTime.
     */
    public static String getTime() {
        return formatTime(timeText);
    }

    static String timeText;

    public static void setTime(String timeText) {
        LibUiUtils.timeText = timeText;
    }

    /**
     * Converts "dd/MM/yyyy HH:mm" text to "yyyy-MM-dd HH:mm". Empty input gives "", and text that
     * does not parse comes back unchanged.
     */
    public static String formatTime(String timeText) {
        if (StringUtil.isEmpty(timeText)) return "";
        try {
            timeText = outputDateFormat.format(inputDateFormat.parse(timeText));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeText;
    }

    /**
     * Normalises the value through BigDecimal.toPlainString, so exponent forms become plain
     * digits; a value BigDecimal cannot parse is returned as its own toString. Below 100 the
     * decimal places decide the path, from 100000 up the value is rounded to 0 places, and in
     * between to 3.
     */
    public static String formatUsPrice(Object value) {
        if (value == null) return "";
        String price;
        try {
            price = new BigDecimal(value.toString()).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
            return value.toString();
        }
        double priceValue = StringUtil.parseDouble(price);
        if (priceValue < 100) {
            int dotIndex = price.indexOf(".");
            // At most three decimals, such as "12.5", are rounded through formatRoundNumber with 3
            // places. A value below 100 without a decimal point, such as "50", skips both branches
            // and is returned as the plain string.
            if (dotIndex > 0 && price.length() - dotIndex < 4) {
                price = StringUtil.formatRoundNumber(price, 3);
            } else if (dotIndex > 0) {
                // more than three decimals: cut after the last non-zero digit beyond the third
                for (int length = price.length(); length > dotIndex + 4; length--) {
                    if (price.charAt(length - 1) != '0') {
                        return price.substring(0, length);
                    }
                }
                return price;
            }
        } else if (priceValue >= 100000) {
            price = StringUtil.formatRoundNumber(price, 0);
        } else {
            price = StringUtil.formatRoundNumber(price, 3);
        }
        return price;
    }

    /**
     * Uses the same 100000 threshold as formatUsPrice but has no per-decimal handling and no try,
     * so a value BigDecimal cannot parse throws from here.
     */
    public static String formatUsPriceD(Object value) {
        if (value == null) return "";
        String price = new BigDecimal(value.toString()).toPlainString();
        return StringUtil.parseDouble(price) >= 100000 ? StringUtil.formatRoundNumber(price, 0)
                : StringUtil.formatRoundNumber(price, 3);
    }

    /**
     * Strips a leading "-", formats the magnitude with formatUsQuotePrice and puts the sign back.
     * Positive values gain "+", and zero or unparsable values get no sign: "-0.5" becomes "-"
     * followed by 0.5 rounded to 3 places, and "2" becomes "+" followed by 2 rounded to 2 places.
     */
    public static String formatUsQuoteChg(Object value) {
        String result = "";
        if (value != null) {
            String chg = value.toString();
            boolean negative = chg.startsWith("-");
            if (negative) chg = chg.substring(1);
            String sign = "";
            if (negative) sign = "-";
            else if (StringUtil.parseDouble(chg, 0.0) > 0) sign = "+";
            result = sign + formatUsQuotePrice(chg);
        }
        return result;
    }

    /**
     * Values below 1 are rounded to 3 decimals and all others to 2, using the same BigDecimal
     * normalisation and fallback as formatUsPrice.
     */
    public static String formatUsQuotePrice(Object value) {
        if (value == null) return "";
        String price;
        try {
            price = new BigDecimal(value.toString()).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
            return value.toString();
        }
        return StringUtil.parseDouble(price) < 1 ? StringUtil.formatRoundNumber(price, 3)
                : StringUtil.formatRoundNumber(price, 2);
    }

    /**
     * getComma and getColon return ASCII punctuation for the English setting and full-width forms
     * for every other language.
     */
    public static String getComma() {
        return SettingLibHelper.globalLan == SettingLibHelper.ENG ? "," : "，";
    }

    public static String getColon() {
        return SettingLibHelper.globalLan == SettingLibHelper.ENG ? ":" : "：";
    }

    /**
     * displayWidth / 14 is integer division before it becomes a float. With width 1080 and height
     * 1920: menuUnit 77.0, menuPadding1 7, menuPadding2 15 (from 15.4), and menuHeightBase 304
     * (from 304.76).
     */
    public static void initMenuParam() {
        float menuUnitValue = displayWidth / 14;
        LibUiUtils.menuUnit = menuUnitValue;
        LibUiUtils.menuPadding1 = (int) (menuUnitValue / 10);
        LibUiUtils.menuPadding2 = (int) (menuUnitValue / 10 * 2);
        menuHeightBase = (int) (displayHeight / 6.3);
    }

    public static int pageMode = 1;
    public static int selectedTab = 0;

    public static String getToken() {
        return token;
    }

    /**
     * Falls back to defaultToken unless useDynamicToken is set; getUidDynamic makes the same
     * choice for the uid.
     */
    public static String getTokenDynamic() {
        if (useDynamicToken) return token;
        return defaultToken;
    }

    /**
     * Builds the query suffix "&token=...&uid=..." from the dynamic pair; a null token or uid
     * appears as the text "null".
     */
    public static String getUid_Token() {
        return "&token=" + getTokenDynamic() + "&uid=" + getUidDynamic();
    }

    /**
     * Reads the stored code from preferences (default "1") and sets the type by prefix only, "SH"
     * to 1, "SZ" to 2 and anything else to 0, without checking the code through checkCodevalid.
     */
    public static void initSearchCode() {
        searchCode = readSearchCode();
        if (searchCode.startsWith("SH")) {
            currentCodeType = 1;
        } else if (searchCode.startsWith("SZ")) {
            currentCodeType = 2;
        } else {
            currentCodeType = 0;
        }
    }

    public static int getCurrentCodeType() {
        return currentCodeType;
    }

    /**
     * A numeric code loses its leading zeros through Integer.parseInt, so "00700" is stored as
     * "700"; non-numeric text is kept as given. The type is then recomputed from the stored form.
     */
    public static void setSecQuoteCode(final String code) {
        try {
            secQuoteCode = "" + Integer.parseInt(code);
        } catch (final Exception e) {
            e.printStackTrace();
            secQuoteCode = code;
        }
        currentCodeType = checkCodevalid(secQuoteCode);
    }

    public static void setPushNewsLang(String lang) {
        pushNewsLang = lang;
    }

    public static void setPushNewsRefId(String refId) {
        pushNewsRefId = refId;
    }

    public static void setPushNewsTitle(String title) {
        pushNewsTitle = title;
    }

    public static List pendingList = new ArrayList();
    /**
     * Orders keys by their integer value and treats a null key as equal to anything. Keys that
     * parse to the same number, such as "01" and "1", land on one entry.
     */
    public static Map sortedMap = new TreeMap(new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return lhs != null && rhs != null ? StringUtil.parseToInt(String.valueOf(lhs)) - StringUtil.parseToInt(String.valueOf(rhs)) : 0;
        }
    });
    public static boolean updatedFlag = false;
    public static ArrayList extraItems = new ArrayList();
    public static int selectedRow = -1;
    public static int selectedColumn = -1;
    public static int selectedPage = -1;
    public static String selectedCode = "";
    public static RetryInterface retryInterface;
    public static boolean statusChanged = false;
    public static TradeAPIInterface tradeAPIInterface = null;
    public static WindowHandleInterface windowHandleInterface = null;

    /**
     * switchFragment(FragmentActivity, ...) calls retryFinish on this handler, when one is set,
     * before every switch.
     */
    public static RetryInterface getmRetry() {
        return retryInterface;
    }

    public static void setRetryInterface(RetryInterface retry) {
        retryInterface = retry;
    }

    public static void setTradeAPIInterface(TradeAPIInterface tradeAPI) {
        tradeAPIInterface = tradeAPI;
    }

    public static WindowHandleInterface getWindowHandleInterface() {
        return windowHandleInterface;
    }

    public static void setWindowHandleInterface(WindowHandleInterface windowHandle) {
        windowHandleInterface = windowHandle;
    }

    /**
     * Returns the entry six places from the end of the trading-day list, index 4 for a list of 10,
     * and null when the list is missing or has fewer than six entries. The SZ and US versions
     * below follow the same rule.
     */
    public static String getToday_SH() {
        Vector<String> dateListSH = StockCodeCache.getTradingDay_SH();
        if (dateListSH != null && dateListSH.size() >= 6) {
            return dateListSH.get(dateListSH.size() - 6);
        } else {
            return null;
        }
    }

    public static String getToday_SZ() {
        Vector<String> dateListSZ = StockCodeCache.getTradingDay_SZ();
        if (dateListSZ != null && dateListSZ.size() >= 6) {
            return dateListSZ.get(dateListSZ.size() - 6);
        } else {
            return null;
        }
    }

    /**
     * Unlike the SH, SZ and US versions, a list with exactly one entry returns that entry; lists
     * of two to five entries still give null.
     */
    public static String getToday_HK() {
        Vector<String> dateList_HK = StockCodeCache.getTradingDay_HK();
        if (dateList_HK != null && dateList_HK.size() >= 6) {
            return dateList_HK.get(dateList_HK.size() - 6);
        } else if (dateList_HK != null && dateList_HK.size() == 1) {
            return dateList_HK.get(0);
        } else {
            return null;
        }
    }

    public static String getToday_US() {
        Vector<String> dateListUS = StockCodeCache.getTradingDay_US();
        if (dateListUS != null && dateListUS.size() >= 6) {
            return dateListUS.get(dateListUS.size() - 6);
        } else {
            return null;
        }
    }

    /**
     * Returns index 1 for lists of two or more, the only element for a list of one, and null
     * otherwise.
     */
    public static String get5thDay(final Vector<String> dateList) {
        if (dateList != null && dateList.size() >= 2) {
            return dateList.get(1);
        } else if (dateList != null && dateList.size() == 1) {
            return dateList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns index 4 for lists of five or more and the only element for a list of one; lists of
     * two to four entries, empty lists and null give null.
     */
    public static String getLastDay(final Vector<String> dateList) {
        if (dateList != null && dateList.size() >= 5) {
            return dateList.get(4);
        } else if (dateList != null && dateList.size() == 1) {
            return dateList.get(0);
        } else {
            return null;
        }
    }

    public static void setIsShowTradingOfAshare(boolean showTradingOfAshare) {
        LibUiUtils.showTradingOfAshare = showTradingOfAshare;
    }

    /**
     * Sets the color first and then replaces the text with the given string resource, clearing it
     * in between; a null view is ignored.
     */
    public static void changeSpecifiedFieldColor(final LibTransTextView textView, final int stringID, final int seleColor) {
        if (textView != null) {
            textView.setTextColor(seleColor);
            textView.setText("");
            textView.setText(getString(stringID));
        }
    }

    /**
     * Same normalisation as setSecQuoteCode: leading zeros are dropped from numeric codes, other
     * text is kept, and currentCodeType follows checkCodevalid.
     */
    public static void setSearchCode(String getCode) {
        try {
            searchCode = "" + Integer.parseInt(getCode);
        } catch (Exception e) {

            searchCode = getCode;
        }
        currentCodeType = checkCodevalid(searchCode);
    }

    /**
     * Returns "1" when no code has been saved under "SearchCode".
     */
    public static String readSearchCode() {
        return getPref().getString("SearchCode", "1");
    }

    public static String getUMSQuoteApi() {
        return getString(StringIds.com_talrotia_quote_url);
    }

    public static String getUMSVerifySessionApi() {
        return getString(StringIds.com_talrotia_session_url);
    }

    public static String getUMSVerifyCompanyApi() {
        return getString(StringIds.com_talrotia_verify_url);
    }


    /**
     * Chooses the CN login URL resource while the CN server flag is set and the default one
     * otherwise.
     */
    public static String getUmsLoginApi() {
        if (isCNServer())
            return getString(StringIds.com_talrotia_cams_cn_url);
        else
            return getString(StringIds.com_talrotia_cams_url);
    }

    public static boolean isCNServer() {
        return isCnServerFlag;
    }

    public static void setIsCnServer(boolean flag) {
        isCnServerFlag = flag;
    }

    public static String getUserCount() {
        return userCount;
    }

    private static Map futureMap;
    public static boolean futureReady = false;
    public static boolean futureUpdating = false;

    public static void clearFutureMap() {
        if (futureMap != null) {
            futureMap.clear();
        }
    }

    /**
     * Reloads from StockCodeCache whenever the cached map is null or empty, so after
     * clearFutureMap the next call fetches a fresh copy.
     */
    public static Map<String, List<String>> getFutureMap() {
        if (futureMap == null || futureMap.size() == 0) {
            futureMap = StockCodeCache.getFUTURE_MAP();
        }
        return futureMap;
    }

    /**
     * Without the dynamic token, a fixed user string is returned instead of uid.
     */
    public static String getUidDynamic() {
        if (useDynamicToken) return uid;
        else    return "BMPuser";
    }

    /**
     * An exact code match returns the input itself; a name match returns the code at the same
     * index; anything else gives "". initSearchFile_CN must have run first, since the lists are
     * created there.
     */
    public static String getSearchFile_CN(String searchCode) {
        if (cnCodeList.contains(searchCode)) return searchCode;
        if (cnNameList.contains(searchCode)) {
            for (int i = 0; i < cnNameList.size(); i++) {
                if (((String) cnNameList.get(i)).equals(searchCode))
                    return (String) cnCodeList.get(i);
            }
        }
        return "";
    }

    public static String getSearchFile_HK(String searchCode) {
        if (hkCodeList.contains(searchCode))
            return searchCode;
        if (hkNameList.contains(searchCode)) {
            for (int i = 0; i < hkNameList.size(); i++) {
                if (((String) hkNameList.get(i)).equals(searchCode))
                    return (String) hkCodeList.get(i);
            }
        }
        return "";

    }

    /**
     * Parses the stocklistcn raw resource as a JSON array of objects. Each "Code" or "Name" key,
     * in any letter case, is trimmed and appended to its list, so the code and name lists line up
     * only when every object has both keys. Each call replaces both lists with new ones.
     */
    public static void initSearchFile_CN(final Context context) {
        cnCodeList = new ArrayList();
        cnNameList = new ArrayList();
        try {
            if (!cnCodeList.isEmpty()) cnCodeList.clear();
            if (!cnNameList.isEmpty()) cnNameList.clear();
            final InputStream reader = context.getResources().openRawResource(RawIds.stocklistcn);
            final byte[] input = new byte[reader.available()];
            // The buffer is sized to the whole resource, so the first read takes it all and the
            // following read reports end of stream; IOException and JSONException are printed and
            // leave whatever was parsed so far.
            while (reader.read(input) != -1) {
                String textToBeConvert = new String(input);
                JSONArray ja = new JSONArray(textToBeConvert);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonobj = ja.getJSONObject(i);
                    Iterator<String> iter = jsonobj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if ("Code".equalsIgnoreCase(key)) {
                            cnCodeList.add(jsonobj.get(key).toString().trim());
                        }
                        if ("Name".equalsIgnoreCase(key)) {
                            cnNameList.add(jsonobj.get(key).toString().trim());
                        }
                    }
                }
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same loading as initSearchFile_CN, from the stocklisthk resource into the HK lists that
     * getSearchFile_HK reads.
     */
    public static void initSearchFile_HK(final Context context) {
        hkCodeList = new ArrayList();
        hkNameList = new ArrayList();
        try {
            if (!hkCodeList.isEmpty()) hkCodeList.clear();
            if (!hkNameList.isEmpty()) hkNameList.clear();
            final InputStream reader = context.getResources().openRawResource(RawIds.stocklisthk);
            final byte[] input = new byte[reader.available()];
            while (reader.read(input) != -1) {
                String textToBeConvert = new String(input);
                JSONArray ja = new JSONArray(textToBeConvert);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonobj = ja.getJSONObject(i);
                    Iterator<String> iter = jsonobj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if ("Code".equalsIgnoreCase(key)) {
                            hkCodeList.add(jsonobj.get(key).toString().trim());
                        }
                        if ("Name".equalsIgnoreCase(key)) {
                            hkNameList.add(jsonobj.get(key).toString().trim());
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the keyword resource as UTF-8, one record per line, into the three parallel keyword
     * lists.
     */
    public static void initSearchKeywordFile(final Context context) {
        keywordList = new ArrayList();
        keywordNameList = new ArrayList();
        keywordFileList = new ArrayList();
        final InputStream reader = context.getResources().openRawResource(RawIds.keyword);
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(reader, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufReader = new BufferedReader(inputReader);
        try {
            String line = "";

            if (!keywordList.isEmpty()) keywordList.clear();
            if (!keywordNameList.isEmpty()) keywordNameList.clear();
            if (!keywordFileList.isEmpty()) keywordFileList.clear();

            while ((line = bufReader.readLine()) != null) {

                // Each line is split on commas and must have at least three parts: keyword, name
                // and file, in that order. Extra parts are ignored.
                String[] parts = line.split("\\,");
                keywordList.add(parts[0].toString().trim());
                keywordNameList.add(parts[1].toString().trim());
                keywordFileList.add(parts[2].toString().trim());

            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a file name first, then a keyword, then a name, and returns the matching file, or ""
     * when nothing matches. initSearchKeywordFile must have run first.
     */
    public static String getSearchKeywordFile(String searchCode) {
        if (keywordFileList.contains(searchCode)) return searchCode;
        if (keywordList.contains(searchCode)) {
            for (int i = 0; i < keywordList.size(); i++) {
                if (((String) keywordList.get(i)).equals(searchCode)) {

                    return (String) keywordFileList.get(i);
                }
            }
        }
        if (keywordNameList.contains(searchCode)) {
            for (int i = 0; i < keywordNameList.size(); i++) {
                if (((String) keywordNameList.get(i)).equals(searchCode)) {

                    return (String) keywordFileList.get(i);
                }
            }
        }

        return "";
    }

    /**
     * Error listener for network requests that hands every failure to the shared AppStatus
     * together with the fragments that were on screen when the listener was built.
     */
    public static class VolleyErrorListener implements Response.ErrorListener {
        private boolean retryEnabled = true;
        /**
         * Captured when the listener is constructed, not when the error arrives, so a later screen
         * change does not alter which fragments the error is reported against.
         */
        private BaseLibFragment primary = LibUiUtils.primaryFragment;
        private RefreshContentLibFragment childFm, child;

        public VolleyErrorListener() {
            if (primary != null)
                childFm = primary.childFM;
            if (childFm != null)
                child = childFm.child;
        }

        /**
         * Passing false tells the error handler not to offer a retry; the no-argument constructor
         * leaves retry enabled.
         */
        public VolleyErrorListener(final boolean retryEnabled) {
            this();
            this.retryEnabled = retryEnabled;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // Requires setAppStatus to have been called; the error itself is not passed on, only
            // the captured fragments and the retry flag.
            LibUiUtils.currentAppStatus().onErrorResponse(primary, childFm, child, retryEnabled);
        }
    }


    public static int smallPadding = 8;
    public static int mediumPadding = 7;
    public static int largePadding = 16;
    public static int extraPadding = 48;

    public static HashMap<String, Object> formatQuoteAPI(final List<String> quoteList) {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        final Vector<String> bmpData = new Vector<String>();
        // The collected data always starts with the line "1,1,1", ahead of the lines copied from
        // the quote.
        bmpData.add("1,1,1");

        String[] fields = null;
        int firstCutOff = -1;
        int secondCutOff = -1;

        // lines before the first "*****" feed the BMP process; two lines after the second one
        // comes a header row, followed by CSV rows keyed by it
        for (int i = 2; quoteList.size() > i; i++) {
            String str = quoteList.get(i);
            // The marker check runs before the branches below, so a marker line is never copied
            // into the collected data. A third marker would move secondCutOff and with it the
            // header position.
            if ("*****".equals(str)) {
                if (firstCutOff == -1) {
                    firstCutOff = i;
                } else {
                    secondCutOff = i;
                }
            }

            if (i == 2) {
                map.put("time", str);
            } else if (firstCutOff == -1 && i > 2) {
                bmpData.add(str);
            } else if (secondCutOff != -1) {
                int headerLine = secondCutOff + 2;
                if (i == headerLine) {
                    fields = str.split(",");
                } else if (i > headerLine) {
                    try {
                        String[] values = StringUtil.buildCsvArray(str);
                        for (int index = 0; index < values.length; index++) {
                            // Every data row writes into the same map under the header names, so
                            // for each field the last row wins. A row with more values than
                            // headers throws out of the loop, is printed, and keeps only the
                            // values written before it.
                            map.put(fields[index], values[index]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The broker-name sender is set up before the processing task is queued.
        Bmp108Manager.initBmpBrokerNameSender();

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bmp108Manager.getBmpProcess().processData(bmpData);
            }
        });
        return map;
    }

    /**
     * isTradeCore always returns false, so the result is true only when the index_type resource is
     * "2" and HK quotes are not streaming.
     */
    public static boolean isIndex60DLwithNonStreaming() {
        String index_60_DL = getString(StringIds.index_type);
        if (isTradeCore() && !ConfigurationUtils.isHkQuoteTypeSs()) {
            return true;
        } else {
            return (!TextUtils.isEmpty(index_60_DL) && index_60_DL.equals("2"))
                    && !ConfigurationUtils.isHkQuoteTypeSs();
        }
    }

    /**
     * Takes the system navigation bar size when the decor view shows a navigation bar background,
     * then subtracts any overlap between fullDisplayHeight plus status bar plus navigation bar and
     * the real screen height. With a real height of 2400, a status bar of 72, a bar of 96 and
     * fullDisplayHeight 2304, the overlap is 72 and 24 is returned.
     */
    @SuppressLint("NewApi")
    public static int getNavigationBarHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        LibUiUtils.currentActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int displayHeight = dm.heightPixels;
        int navigationBarHeight = 0;
        if (isNavigationBarExist()) {
            final Resources res = currentActivity.getResources();
            final int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = res.getDimensionPixelSize(resourceId);
            }
        }

        if (navigationBarHeight > 0) {
            int fah = fullDisplayHeight + StatusBarUtil.getStatusBarHeight(currentActivity) + navigationBarHeight - displayHeight;
            if (fah > 0) {
                navigationBarHeight -= fah;
            }
        }
        return navigationBarHeight;
    }

    /**
     * Looks through the decor view's direct children for one whose resource entry name is
     * "navigationBarBackground"; children without an id are skipped.
     */
    public static boolean isNavigationBarExist() {
        final ViewGroup vp = (ViewGroup) LibUiUtils.currentActivity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                final String packageName = vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != -1) {
                    final String resourceName = currentActivity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                    if ("navigationBarBackground".equals(resourceName)) return true;
                }
            }
        }
        return false;
    }

    public static boolean isTradeCore() {
        return false;
    }

    /**
     * Resolves a color attribute from the context's theme and gives 0 when the attribute has no
     * color.
     */
    public static int getColorFromAttr(final Context context, final int attr) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});
        final int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }

    /**
     * Returns the up color when the instrument price is above the OHLC price and the down color
     * when it is below. Equal prices, or a null on either side, give defaultColor.
     */
    public static int getOHLCColor(Double instrumentPrice, Double ohlcPrice, int defaultColor) {
        if (instrumentPrice != null && ohlcPrice != null) {
            int compareFlag = instrumentPrice.compareTo(ohlcPrice);
            if (compareFlag > 0) {
                return getColorByUpDown(true);
            } else if (compareFlag < 0) {
                return getColorByUpDown(false);
            } else {
                return defaultColor;
            }
        }
        return defaultColor;
    }

    /**
     * For SH. and SZ. codes, a non-empty interval that ChartDataUtil.isMin accepts and that does
     * not end in "A" gets "A" appended before the chart opens. The chart type is derived from the
     * code by ChartCommand.
     */
    public static void jumpToChartPage(Activity act, String code, String interval) {
        Intent intentChart = new Intent(act, ChartActivity.class);
        intentChart.putExtra("code", code);
        if (code != null && (code.startsWith("SH.") || code.startsWith("SZ."))) {
            if (!TextUtils.isEmpty(interval) && ChartDataUtil.isMin(interval) && !interval.endsWith("A")) {
                interval = interval + "A";
            }
        }
        intentChart.putExtra("type", ChartCommand.getTypeForChart(code));
        intentChart.putExtra("interval", interval);
        act.startActivity(intentChart);
    }

    /**
     * Returns epoch milliseconds for the text parsed with the given pattern, and -1 for empty
     * input or text that does not parse.
     */
    public static long praseStrTimeToLongTime(String timeString, String pattern) {
        if (TextUtils.isEmpty(timeString)) {
            return -1;
        }
        SimpleDateFormat format = StringUtil.getSimpleDateFormat(pattern);
        Date d = null;
        try {
            d = format.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d == null) {
            return -1;
        }
        return d.getTime();
    }

    public static long praseTradeDayToLongTime(String tradeDay) {
        return praseStrTimeToLongTime(tradeDay, "yyyyMMdd");
    }

    /**
     * Empty strings count as missing. Simplified Chinese prefers lanOneName, then lanTwoName;
     * English prefers lanTwoName, then defaultName; every other language prefers defaultName, then
     * lanTwoName. When neither choice is present the result is "".
     */
    public static String processCodeName(Object defaultName, Object lanOneName, Object lanTwoName) {
        String name = "";
        if ("".equals(defaultName)) defaultName = null;
        if ("".equals(lanOneName)) lanOneName = null;
        if ("".equals(lanTwoName)) lanTwoName = null;
        if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            if (lanOneName != null) name = "" + lanOneName;
            else if (lanTwoName != null) name = (String) lanTwoName;
        } else if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
            if (lanTwoName != null) name = "" + lanTwoName;
            else if (defaultName != null) name = (String) defaultName;
        } else {
            if (defaultName != null) name = "" + defaultName;
            else if (lanTwoName != null) name = (String) lanTwoName;
        }
        return name;
    }

    /**
     * A missing key, a null value or a null map all give "".
     */
    public static String getStringFromMap(Map<String, Object> formMap, String key) {
        String result = "";
        try {
            if (formMap.get(key) != null) {
                result = formMap.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes any "()" from the value, so "HKD()" becomes "HKD". Missing keys, null maps and
     * values that are not strings all give "".
     */
    public static String getCurrencyFromMap(Map<String, Object> formMap, String key) {
        String result = "";
        try {
            if (formMap.get(key) != null) {
                result = ((String) formMap.get(key)).replace("()", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static MenuChangeCallBack getMenuChangedCallback() {
        return menuChangeCallBack;
    }

    public static void setMenuChangeCallBack(final MenuChangeCallBack api) {
        menuChangeCallBack = api;
    }

    private static OrientationEventListener mOrientationEventListener;

    public static OrientationEventListener getmOrientationEventListener() {
        return mOrientationEventListener;
    }

    public static void setmOrientationEventListener(OrientationEventListener orientationEventListener) {
        mOrientationEventListener = orientationEventListener;
    }

    /**
     * Sets the window to keep the soft keyboard hidden, adding ADJUST_NOTHING when the current
     * activity's local class name contains "MainActivity", then turns off show-on-focus on the
     * field.
     */
    public static void hideSoftInput(EditText mEdittext) {
        mEdittext.requestFocus();
        if (currentActivity.getLocalClassName().contains("MainActivity")) {
            currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Each method name is tried in its own try, so a failed lookup of the first name does not
        // stop the second attempt; failures are ignored silently.
        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(mEdittext, false);
        } catch (Exception e) {
        }
        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(mEdittext, false);
        } catch (Exception e) {
        }
    }

    @SuppressLint("NewApi")
    public static void updateBuySellBarStruct(final LibTransTextView[] viewList, final PercentQuote percentQuote, final LinearLayout parent) {
        if (viewList.length < 4) {
            return;
        }

        if (percentQuote != null) {
            LibUiUtils.setBackgroundDrawable(parent, null);
            double bidPer = percentQuote.getBidPer();
            // The AM and PM figures are fractions of their side: with a bid share of 0.6 and an AM
            // fraction of 0.5, the bid AM segment is 0.3 of the bar.
            double bidAM = percentQuote.getBidAMPer() * bidPer;
            double bidPM = percentQuote.getBidPMPer() * bidPer;
            double askPer = percentQuote.getAskPer();
            double askAM = percentQuote.getAskAMPer() * askPer;
            double askPM = percentQuote.getAskPMPer() * askPer;

            // The array is final because the pre-draw listener below reads it after this method
            // has returned.
            final double[] percentList = new double[] {bidAM, bidPM, askPM, askAM};
            if ((percentList[0] == 0) && (percentList[1] == 0) && (askPM == 0) && (percentList[3] == 0)) {
                for (LibTransTextView view : viewList) {
                    LibUiUtils.reSizeView(view, LinearLayout.LayoutParams.WRAP_CONTENT, 16);
                    view.setText("");
                }
                return;
            }

            for (int i = 0; i < 4; i++) {
                // Labels are rounded half up to whole percents, so 0.304 shows "30%" and 0.305
                // shows "31%"; a share that rounds to 0 shows no label.
                int percent = (int) (percentList[i] * 100 + 0.5);
                viewList[i].setText(percent > 0 ? percent + "%" : "");
            }

            // tiny shares become 0, small ones get a minimum of 10%, the rest share what is left
            double totalPercent = 1;
            double totalC = 0;
            // Example [0.3, 0.3, 0.04, 0.36]: 0.04 is raised to 0.1, leaving 0.9 for the other
            // three, whose total is 0.96. Each is scaled by 0.9/0.96, giving 0.28125, 0.28125 and
            // 0.3375, so the widths add up to the whole bar.
            for (int i = 0; i < 4; i++) {
                if (percentList[i] < 0.005) {
                    totalPercent += 0.0;
                    percentList[i] = 0;
                } else if (percentList[i] >= 0.005 && percentList[i] <= 0.1) {
                    totalPercent -= 0.1;
                    percentList[i] = 0.1;
                } else
                    totalC += percentList[i];
            }
            // Only segments above 0.1 are scaled, so when every share is small or zero, totalC
            // stays 0 and no division by it happens.
            for (int i = 0; i < 4; i++) {
                if (percentList[i] > 0.1) {
                    percentList[i] = percentList[i] * totalPercent / totalC;
                }
            }
            // If the parent has not been measured yet, the widths are applied in a one-shot
            // pre-draw listener instead, once a measured width exists.
            final int width = parent.getMeasuredWidth();
            if (width > 0) {
                for (int i = 0; i < 4; i++) {
                    viewList[i].setWidth((int) (width * percentList[i]), LinearLayout.LayoutParams.MATCH_PARENT);
                }
            } else {
                ViewTreeObserver vto = parent.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int measuredWidth = parent.getMeasuredWidth();
                        for (int i = 0; i < 4; i++) {
                            viewList[i].setWidth((int) (measuredWidth * percentList[i]), LinearLayout.LayoutParams.MATCH_PARENT);
                        }

                        ViewTreeObserver obs = parent.getViewTreeObserver();
                        obs.removeOnPreDrawListener(this);
                        // Returning false cancels the current draw pass so that the new widths are
                        // laid out first; the listener has already removed itself and runs only
                        // once.
                        return false;
                    }
                });
            }
        } else {
            for (LibTransTextView view : viewList) {
                LibUiUtils.reSizeView(view, LinearLayout.LayoutParams.WRAP_CONTENT, 16);
                view.setText("");
            }
        }
    }

    /**
     * Shows a long snackbar with a fixed dark, slightly translucent background, white message text
     * and a blue confirm action whose click does nothing beyond the snackbar's own dismissal. A
     * null view shows nothing.
     */
    public static void setSnackbar(View v, String message) {
        if (v != null) {
            Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG)
                    .setAction(getString(StringIds.com_talrotia_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            snackbar.setActionTextColor(Color.argb(0xFF, 0x5F, 0x9D, 0xF0));
            View snackbarView = snackbar.getView();
            if (snackbarView != null) {
                snackbarView.setBackgroundColor(Color.argb(0xE6, 0x3D, 0x43, 0x49));
                TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                if (tv != null) {
                    tv.setTextColor(Color.WHITE);
                }
            }
            snackbar.show();
        }
    }

    /**
     * Splits the code at the first dots into a market type and a code, loads the cached table on
     * first use, and returns the TimeInfo for that code, else the type's DEFAULT entry. Empty
     * input gives null. The adjustments below change the TimeInfo stored in the cached table, so
     * they persist for every later caller.
     */
    public static TimeInfo getTradingTime(String jasonCode) {
        if (jasonCode == null || jasonCode.trim().equals(""))
            return null;
        String type;
        String code;
        if (jasonCode.split("\\.").length > 1) {
            type = jasonCode.split("\\.")[0];
            code = jasonCode.split("\\.")[1];
        } else {
            type = jasonCode.split("\\.")[0];
            code = null;
        }
        if (tradingTimeMap == null || tradingTimeMap.size() == 0) {
            tradingTimeMap = StockCodeCache.getTRADING_TIME_MAP();
        }

        // built-in trading time table used when none has been loaded yet
        if (tradingTimeMap == null || tradingTimeMap.size() == 0) {
            DataFormatter formatter = null;
            if (StockCodeCache.screenFormatters != null) formatter = (DataFormatter) StockCodeCache.screenFormatters.get("18");
            if (formatter == null) {
                formatter = new StockCodeCache.TradingTimeFormatter();
            }
            // Each "|"-separated record is type, code, then five times in the same order the
            // fallback branch below uses: AM open, AM close, cut-off, PM open and PM close. Empty
            // fields stay empty.
            formatter.formatData("18", "108", "MDF,DEFAULT,930,1200,1230,1300,1600|MDF,4362,930,,,,1600|MDF,4363,930,,,,1600|HSIL,DEFAULT,930,1200,1230,1300,1600|HSIL,AHA,,,,,|HSIL,AHP,,,,,|HSIL,AHX,,,,,|HSIL,AHC,,,,,|PRS,DEFAULT,915,1200,1240,1300,1630|PRS,GDR,830,,,,1630|PRS,HS1,,,,,|PRS,HH1,,,,,|PRS,MH1,,,,,|PRS,MC1,,,,,|PRS,CU1,,,,,|ETNET,UPG_MTS,845,1200,,1230,1630|CIIS,DEFAULT,930,1130,1200,1300,1500|CSI,DEFAULT,930,1130,1200,1300,1500|SSCC,DEFAULT,930,1130,1230,1300,1500|SZSE,DEFAULT,930,1130,1230,1300,1500|PRS,CUS,830,,,,1630|PRS,CEU,830,,,,1630|PRS,CJP,830,,,,1630|PRS,CAU,830,,,,1630|PRS,UCN,830,,,,1630|PRS,CE1,,,,,|PRS,CJ1,,,,,|PRS,CA1,,,,,|PRS,UC1,,,,,|PRS,GDU,830,,,,1630|PRS,GR1,,,,,|PRS,GU1,,,,,");
            // Looks up again, expecting the formatter to have filled the map that
            // StockCodeCache.getTRADING_TIME_MAP returns.
            return getTradingTime(jasonCode);
        }
        Map typeMap = (Map) tradingTimeMap.get(type);
        TimeInfo timeInfo = null;
        if (typeMap != null && code != null) {
            timeInfo = (TimeInfo) typeMap.get(code);
            if (timeInfo == null) {
                timeInfo = (TimeInfo) typeMap.get("DEFAULT");
            }
            // An MS entry with neither an AM nor a PM open is given a 930 open and a 1600 close.
            if (type.equals("MS") && TextUtils.isEmpty(timeInfo.getAmOpen()) && TextUtils.isEmpty(timeInfo.getPmOpen())) {
                timeInfo.setAmOpen("930");
                timeInfo.setPmClose("1600");
            }
            if (type.equals("PRS")) {
                if (!TextUtils.isEmpty(timeInfo.getPmClose()) && TextUtils.isDigitsOnly(timeInfo.getPmClose())) {
                    try {
                        int pmClose = Integer.valueOf(timeInfo.getPmClose());
                        // A PRS close of 600 or earlier is taken as past midnight and moved onto a
                        // 24-hour-plus scale: "300" becomes "2700".
                        if (pmClose <= 600) {
                            pmClose += 2400;
                            timeInfo.setPmClose(String.valueOf(pmClose));
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // For these PRS code suffixes, a missing open becomes 1715 and a missing close 2700,
            // using the same past-midnight scale as above; HH1, HT2, MC1 and CU1 below get the
            // same values.
            if (type.equals("PRS") && (code.endsWith("HS1") || code.endsWith("MH1"))) {
                if (TextUtils.isEmpty(timeInfo.getAmOpen())) {
                    timeInfo.setAmOpen("1715");
                }
                if (TextUtils.isEmpty(timeInfo.getPmClose())) {
                    timeInfo.setPmClose("2700");
                }
            }
            if (type.equals("PRS") && (code.endsWith("HH1") )) {
                if (TextUtils.isEmpty(timeInfo.getAmOpen())) {
                    timeInfo.setAmOpen("1715");
                }
                if (TextUtils.isEmpty(timeInfo.getPmClose())) {
                    timeInfo.setPmClose("2700");
                }
            }

            if (type.equals("PRS") && (code.endsWith("HT2") )) {
                if (TextUtils.isEmpty(timeInfo.getAmOpen())) {
                    timeInfo.setAmOpen("1715");
                }
                if (TextUtils.isEmpty(timeInfo.getPmClose())) {
                    timeInfo.setPmClose("2700");
                }
            }
            if (type.equals("PRS") && (code.endsWith("MC1") )) {
                if (TextUtils.isEmpty(timeInfo.getAmOpen())) {
                    timeInfo.setAmOpen("1715");
                }
                if (TextUtils.isEmpty(timeInfo.getPmClose())) {
                    timeInfo.setPmClose("2700");
                }
            }

            if (type.equals("PRS") && (code.endsWith("CU1"))) {
                if (TextUtils.isEmpty(timeInfo.getAmOpen())) {
                    timeInfo.setAmOpen("1715");
                }
                if (TextUtils.isEmpty(timeInfo.getPmClose())) {
                    timeInfo.setPmClose("2700");
                }
            }
            // Only a code that itself ends in "DEFAULT" reaches this; a code that merely fell back
            // to the DEFAULT entry keeps its own suffix and skips it.
            if (type.equals("PRS") && (code.endsWith("DEFAULT"))) {
                if (TextUtils.isEmpty(timeInfo.getAmOpen())) {
                    timeInfo.setAmOpen("915");
                }
                if (TextUtils.isEmpty(timeInfo.getPmClose())) {
                    timeInfo.setPmClose("1630");
                }
            }
        } else {
            // With no table for the type, or no code after the dot, the listed types get fixed
            // times and any other type returns null.
            String dataStr = null;
            if ("CIIS".equals(type)) {
                dataStr = "930,1130,1200,1300,1500";
            } else if ("SZSE".equals(type)) {
                dataStr = "930,1130,1230,1300,1500";
            } else if ("CSI".equals(type)) {
                dataStr = "930,1130,1200,1300,1500";
            } else if ("SSCC".equals(type)) {
                dataStr = "930,1130,1230,1300,1500";
            } else if ("HSIL".equals(type)) {
                dataStr = "930,1200,1230,1300,1600";
            } else if ("MDF".equals(type)) {
                dataStr = "930,1200,1230,1300,1600";
            } else if ("PRS".equals(type)) {
                dataStr = "915,1200,1240,1300,1630";
            }
            if (!TextUtils.isEmpty(dataStr)) {
                timeInfo = new TimeInfo();
                String[] dataArray = dataStr.split(",");
                if (dataArray != null && dataArray.length == 5) {
                    timeInfo.setAmOpen(dataArray[0]);
                    timeInfo.setAmClose(dataArray[1]);
                    timeInfo.setCutOff(dataArray[2]);
                    timeInfo.setPmOpen(dataArray[3]);
                    timeInfo.setPmClose(dataArray[4]);
                }
            }
        }
        return timeInfo;
    }

    public static Map<String, Map<String, TimeInfo>> getTradingTimeMap() {
        return tradingTimeMap;
    }

    /**
     * Expands requested field ids into the real ids to subscribe to, each added once and in
     * first-seen order. With WatchlistFlag set, fields "2", "3" and "4" are dropped. If
     * FormatterConfig has no special-field map, nothing at all is added. Synchronized because
     * fieldCountMap is shared and updated here.
     */
    public static synchronized Vector<String> reformToRealFieldID(List<String> fields, boolean WatchlistFlag, List<String> codes) {
        Vector<String> realfieldIDs = new Vector<String>();
        for (int i = 0; i < fields.size(); i++) {
            if (!WatchlistFlag || (!fields.get(i).equals("2") && !fields.get(i).equals("3") && !fields.get(i).equals("4"))) {
                if (FormatterConfig.getSpecialFieldMap() != null) {
                    String[] array = (String[]) FormatterConfig.getSpecialFieldMap().get(fields.get(i));
                    // A field with no special mapping is passed through as it is and is not
                    // counted in fieldCountMap.
                    if (array == null)
                        realfieldIDs.add(fields.get(i));
                    else {
                        for (int x = 0; x < array.length; x++) {
                            if (!realfieldIDs.contains(array[x])) {
                                realfieldIDs.add(array[x]);
                            }
                            // count how many requested fields map onto each real field, per code
                            for (String code : codes) {
                                // Example: field "10" mapping to ["11", "12"] with codes ["A"]
                                // yields ["11", "12"] and records A → 11 → 10 = 1 and A → 12 → 10
                                // = 1. The counts are never reset here, so a second identical call
                                // raises both to 2.
                                Map<String, Object> fieldMap = (Map<String, Object>)fieldCountMap.get(code);
                                if(fieldMap == null){
                                    fieldMap = new HashMap<String, Object>();
                                    fieldCountMap.put(code, fieldMap);
                                }
                                Map<String, Object> codeMap = (Map<String, Object>)fieldMap.get(array[x]);
                                if(codeMap == null){
                                    codeMap = new HashMap<String, Object>();
                                    fieldMap.put(array[x], codeMap);
                                }
                                String field = fields.get(i);
                                int count = codeMap.get(field) == null ? 0 : (Integer)codeMap.get(field);
                                count++;
                                codeMap.put(field, count);
                            }
                        }
                    }
                }
            }
        }
        return realfieldIDs;
    }

    /**
     * Maps checkCodevalid's market to its streaming setting; an invalid code (-1) is never
     * streaming.
     */
    public static boolean isStreaming(String matchCode) {
        switch (checkCodevalid(matchCode)) {
            case 0:
                return ConfigurationUtils.isHkQuoteTypeSs();
            case 1:
                return ConfigurationUtils.isShQuoteTypeSs();
            case 2:
                return ConfigurationUtils.isSzQuoteTypeSs();
            case 3:
                return ConfigurationUtils.isUSQuoteTypeSs();
        }
        return false;
    }

    /**
     * Joins the items with commas and no spaces; an empty list gives "".
     */
    public static String convertToString(List<String> data) {
        Iterator<String> it = data.iterator();
        String return_data = "";
        while (it.hasNext()) {
            return_data += it.next() + ",";
        }
        if (!TextUtils.isEmpty(return_data) && return_data.endsWith(",")) {
            return_data = return_data.substring(0, return_data.length() - 1);
        }

        return return_data;
    }

    /**
     * Checks the current price against the first high price and then the second with
     * StringUtil.compareStockNominal, and on a match colors the price and label with the up color
     * and picks the matching short label. Otherwise the label shows higherId in defaultColor. An
     * empty current price only resets both colors and leaves the label text alone.
     */
    public static void handleHigh(final LibTransTextView name, final int higherId, final LibTransTextView last, final String currentPrice, final String highPrice, final String thirdHighPrice, final int defaultColor,
                                  final int endColor) {
        if (TextUtils.isEmpty(currentPrice)) {
            name.setTextColor(defaultColor);
            last.setTextColor(endColor);
            return;
        }

        if (StringUtil.compareStockNominal(true, currentPrice, highPrice)) {
            int upColor = getColorByUpDown(true);
            last.setTextColor(upColor);
            changeSpecifiedFieldColor(name, StringIds.com_talrotia_fid_nhigh_short, upColor);
        } else if (StringUtil.compareStockNominal(true, currentPrice, thirdHighPrice)) {
            int upColor = getColorByUpDown(true);
            last.setTextColor(upColor);
            changeSpecifiedFieldColor(name, StringIds.com_talrotia_fid_onemthhigh_short, upColor);
        } else {
            last.setTextColor(endColor);
            changeSpecifiedFieldColor(name, higherId, defaultColor);
        }
    }

    /**
     * Mirror of handleHigh for lows: down color, the low short labels, or lowerId in defaultColor.
     */
    public static void handleLow(final LibTransTextView name, final int lowerId, final LibTransTextView last, final String currentPrice, final String lowPrice, final String thirdLowPrice, final int defaultColor,
                                 final int endColor) {
        if (TextUtils.isEmpty(currentPrice)) {
            name.setTextColor(defaultColor);
            last.setTextColor(endColor);
            return;
        }

        if (StringUtil.compareStockNominal(false, currentPrice, lowPrice)) {
            int downColor = getColorByUpDown(false);
            last.setTextColor(downColor);
            changeSpecifiedFieldColor(name, StringIds.com_talrotia_fid_nlow_short, downColor);
        } else if (StringUtil.compareStockNominal(false, currentPrice, thirdLowPrice)) {
            int downColor = getColorByUpDown(false);
            last.setTextColor(downColor);
            changeSpecifiedFieldColor(name, StringIds.com_talrotia_fid_onemthlow_short, downColor);
        } else {
            last.setTextColor(endColor);
            changeSpecifiedFieldColor(name, lowerId, defaultColor);
        }
    }

    /**
     * Flashes a trade row's background only when HK quotes stream and the update type is SS. The
     * color pair follows the side and the up/down color setting, so "A" and "B" swap their pairs
     * between RED_UP and GREEN_UP. Any other flag keeps the first pair.
     */
    public static void startAniFIFO(View v, String Flag, Trade trade) {
        if (ConfigurationUtils.isHkQuoteTypeSs() && SettingLibHelper.updateType == SettingLibHelper.SS) {
            TypedArray colorArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_quote_trans_record_other_start, AttrIds.com_talrotia_quote_trans_record_other_end, AttrIds.com_talrotia_quote_trans_record_green_start, AttrIds.com_talrotia_quote_trans_record_green_end, AttrIds.com_talrotia_quote_trans_record_red_start, AttrIds.com_talrotia_quote_trans_record_red_end});
            int startAskColor = colorArray.getColor(0, -1);
            int endAskColor = colorArray.getColor(1, -1);
            int startBidColor = colorArray.getColor(2, -1);
            int endBidColor = colorArray.getColor(3, -1);
            int startBArrayColor = colorArray.getColor(4, -1);
            int endBArrayColor = colorArray.getColor(5, -1);
            colorArray.recycle();

            int startColor = startAskColor;
            int endColor = endAskColor;
            if ("A".equals(Flag)) {
                switch (SettingLibHelper.upDownColor) {
                    case SettingLibHelper.RED_UP:
                        startColor = startBArrayColor;
                        endColor = endBArrayColor;
                        break;
                    case SettingLibHelper.GREEN_UP:
                        startColor = startBidColor;
                        endColor = endBidColor;
                        break;
                }
            } else if ("B".equals(Flag)) {
                switch (SettingLibHelper.upDownColor) {
                    case SettingLibHelper.RED_UP:
                        startColor = startBidColor;
                        endColor = endBidColor;
                        break;
                    case SettingLibHelper.GREEN_UP:
                        startColor = startBArrayColor;
                        endColor = endBArrayColor;
                        break;
                }
            }

            // ObjectAnimator drives View.setBackgroundColor through the "backgroundColor"
            // property, and ArgbEvaluator blends the colors per channel instead of as raw
            // integers.
            ObjectAnimator colorAnim = ObjectAnimator.ofInt(v, "backgroundColor", new int[]{startColor, endColor});
            colorAnim.setEvaluator(new ArgbEvaluator());
            // Runs 100 ms forward, then once in reverse, so the flash lasts about 200 ms and ends
            // on the start color.
            colorAnim.setDuration(100);
            colorAnim.setRepeatCount(1);
            colorAnim.setRepeatMode(ValueAnimator.REVERSE);
            colorAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clears the trade's lasted mark once the flash has finished, so it is not
                    // flashed again.
                    trade.setLasted(false);
                }
            });
            colorAnim.start();
        }
    }

    public static boolean refreshPending = false;
    public static boolean cacheEnabled = true;
    public static String maxProfit = null;

    /**
     * splitSymbol is a regular expression, as with String.split, and trailing empty parts are
     * dropped: "a,b,," gives [a, b]. Empty or null input gives an empty list.
     */
    public static List<String> convertStringToList(String s, String splitSymbol){
        List<String> data = new ArrayList<String>();
        if(!TextUtils.isEmpty(s)){
            String[] sArr = s.split(splitSymbol);
            for(String temp : sArr){
                data.add(temp);
            }
        }
        return data;
    }

    /**
     * Both empty gives ""; one missing side shows "N/A": low "1.2" with no high gives "1.2 - N/A".
     */
    public static String getLow_High(String low, String high) {
        if(TextUtils.isEmpty(low) && TextUtils.isEmpty(high)){
            return "";
        }
        String ans = "";
        ans += TextUtils.isEmpty(low) ? "N/A" : low;
        ans += " - ";
        ans += TextUtils.isEmpty(high) ? "N/A" : high;
        return ans;
    }
    /**
     * Same layout as getLow_High, with "--" standing in for a missing side and "--" returned when
     * both are missing.
     */
    public static String getLow_HighCASPOS(String low, String high) {
        if(TextUtils.isEmpty(low) && TextUtils.isEmpty(high)){
            return "--";
        }
        String ans = "";
        ans += TextUtils.isEmpty(low) ? "--" : low;
        ans += " - ";
        ans += TextUtils.isEmpty(high) ? "--" : high;
        return ans;
    }

    public static boolean resumeFlag = false;
}
