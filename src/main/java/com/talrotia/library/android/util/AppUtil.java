/*
 * Static helpers that colour and badge quote screens, send analytics, post push notifications and
 * route notification taps to screens. Colour choices combine theme attributes read from
 * LibUiUtils.currentActivity with SettingLibHelper.upDownColor (red-up or green-up) and
 * SettingHelper.bgColor, so currentActivity must be set, for example through setCurrentActivity,
 * before any theme-reading method runs. A push payload goes through handleMessage into
 * generateNotification, which posts the system notification; jumpToMenuFromNotification later
 * reads LibUiUtils.pushTypeId, opens the matching screen and clears it. State is shared through
 * public static fields, such as the two dialogs, the lazily built analytics tracker and the region
 * flags set by the chained lookups in getRegionForNewsFilter.
 */
package com.talrotia.library.android.util;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.trade.ui.TradeMainFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MyApplication;
import com.talrotia.android.iq.fcm.GCMNotificationService;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.mq.chart.ChartActivity;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.MyActivityManager;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseThemeActivity;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.library.mq.quote.cnapp.QuotePagerFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.quote.search.SearchLauncher;

import app.market.IndexFragment;
import app.market.MarketIndexFragment;

import app.belrotor.QuoteHomeFragment;

import app.pricealert.PriceAlertFragment;

import app.futures.watchlist.FutureUtils;

import app.talrotia.storage.PorDataStruct;

import app.talrotia.request.Logger;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.StatusBarUtil;

import app.talrotia.url.RequestApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import account.NotificationChannels;
import account.HotSectorSection;
import account.NewsCache;
import account.RootChecker;

import org.json.JSONObject;

import app.resources3.AnimationIds;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

/**
 * This utility class contains helper method for providing look and feel of application in Library.
 */
public abstract class AppUtil {

    public static ArrayList cachedList = new ArrayList();
    public static ArrayList pendingList = new ArrayList();
    public static HashMap cachedMap = new HashMap();
    public static boolean hasShownNotice = false;
    public static boolean isQuoteEnabled = false;
    public static boolean isTradeLogin = false;
    /**
     * Resolved once, when the class is first loaded, so it keeps the string for the language
     * active at that moment even if the language changes later.
     */
    public static String placeOrderTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_trade_place_order);
    public static boolean isQuoteRequest = false;
    public static boolean isAnalyticsEnabled = false;
    public static boolean isRefreshing = false;
    public static Bundle notificationExtras;
    public static Bundle notificationBundle;
    /**
     * Set together with pendingRequestCode by the "101" branch of jumpToMenuFromNotification when
     * the user is not logged in, recording that a screen should open once login completes.
     */
    public static boolean pendingLogin = false;
    /**
     * Starts at 2001; jumpToMenuFromNotification overwrites it with 9992, the same type it passes
     * to startCommonAct when the user is already logged in.
     */
    public static int pendingRequestCode = 2001;
    public static boolean isFirstLaunch = false;
    public static boolean isTradeVisible = false;
    /**
     * Filled by startNewsContentAct with a copy of the caller's list. Together with newsBundle it
     * carries the news payload to the next screen instead of the intent.
     */
    public static ArrayList newsList = null;
    public static Bundle newsBundle = null;
    public static String defaultIndexCode = "HSIS.HSI";
    /**
     * Set to the index title just before startCommonAct(6) in jumpToMenuFromNotification, so the
     * opened screen can read its heading from here.
     */
    public static String pendingTitle = "";
    public static String searchText = "";
    public static HashMap extraMap = new HashMap();
    public static String defaultIndexCodeAlt = "HSIS.HSI";
    public static String pendingCode = "";
    public static int pendingTabIndex = 0;
    public static boolean isIpoMode = false;
    public static boolean isSearchEnabled = false;
    public static boolean isOrderConfirmed = false;
    public static boolean isTradeEnabled = false;
    public static boolean isChartMode = false;
    public static boolean isAlertEnabled = false;
    public static boolean isSortAsc = false;
    public static boolean isCnRegion = false;
    public static boolean isRestrictedRegion = false;
    public static boolean isNewsOnly = false;
    public static boolean isQuoteMode = false;
    public static boolean isWidgetRefresh = false;
    public static String lastKeyword = "";

    /** Login-flow flags: set where a login is asked for, read and cleared once it is done. */
    public static boolean doLoginRefresh, doLoginReload, doLoginTrade, resumeAfterRelogin, reloginPrompt;
    public static boolean waitLoginRefresh, waitLoginReload, waitLoginRestore, waitLoginSwitch, waitLoginTrade;
    public static boolean pendingLoginFirst, pendingLoginSecond, pendingLoginThird, pendingLoginFourth, pendingLoginFifth;
    public static boolean pendingLoginSixth, pendingLoginSeventh, pendingLoginEighth, pendingLoginNinth, pendingLoginTenth;
    public static boolean pendingLoginAction, pendingLoginFlag, pendingLoginJump, pendingLoginPop, startActAfterLogin;
    public static boolean loginJumpPending, loginRequested;
    /** Pages to open on the main screen once it is back in front. */
    public static boolean needCommonAct, needJumpToTrade, reopenMorePop, suppressInitialMenu, pendingGameWelcome;
    public static boolean pendingAccountMessage, pendingPromotionMessage, pendingDividendTab, pendingCashIn;
    public static boolean pendingFundTrade, pendingIntegratedPortfolio, pendingPortfolioCashInOut, pendingStatement;
    public static int pendingActType, pendingLoginActivityCode, loginJumpActId, commonActRequestCode, pendingScrollPosition;
    public static String pendingLoginMessage, pendingQuoteCode, pendingSymbol, capitalFlowCode;
    public static String commonActCode, commonActTitle, currentCode, sortOrder;
    public static Bundle pendingBundle, currentBundle;
    public static Object pendingId, pendingEntry;
    public static ArrayList activeIds = new ArrayList(), savedIds = new ArrayList(), pendingReqCodes = new ArrayList();
    public static HashMap entryMap = new HashMap(), reqCodeTitles = new HashMap();
    public static HashMap<Integer, String> activityTitles = new HashMap<Integer, String>();
    public static ArrayList<Integer> openActivityTypes = new ArrayList<Integer>();
    public static ArrayList<Integer> pendingActivityTypes = new ArrayList<Integer>();
    /** Index code to display name; one map, filled and read under each of these names. */
    public static HashMap indexNameMap = new HashMap();
    public static HashMap mapX = indexNameMap, codeNameMap = indexNameMap, indexNames = indexNameMap;

    /**
     * Pixel padding on every side of the small badges built in this class. showPopMessage declares
     * a local with the same name that hides this field.
     */
    static int padding = 4;
    /**
     * Built on the first showPopMessage call and then reused, so only one tooltip can be open at a
     * time.
     */
    private static PopupWindow popupWindow;
    /**
     * Non-null once initializeGa has run; that check is the only guard against building the
     * analytics instance twice.
     */
    private static GoogleAnalytics gaInstance;
    private static Tracker gaTracker;
    /**
     * Held in a field because SharedPreferences keeps its change listeners only weakly; without
     * this strong reference the opt-out listener could be garbage collected and stop firing.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener gaPrefListener;
    /**
     * Matched by substring in containsChinaKeyword; both scripts are listed so either form in a
     * lookup reply matches.
     */
    private static final List chinaKeywords = Arrays.asList("中国", "中國");
    private static final List hkTwKeywords = Arrays.asList("香港", "澳门", "澳門", "台湾", "台灣");

    /**
     * Back presses are offered to this fragment first by handleOnKeyBack, ahead of
     * LibUiUtils.getBaseSelectedFragment().
     */
    static RefreshContentFragment selectedRefreshFragment;
    /**
     * Created lazily by showErrorMsg through setMsgDialog and bound to the activity that was
     * current then; onMainActivityDestroy dismisses it but keeps the reference.
     */
    public static TradeMsgDialog msgDialog;
    /**
     * Replaced by each showLoadingDialog call, so dismissLoadingDialog and onMainActivityDestroy
     * only reach the most recently shown loading dialog.
     */
    public static TradeMsgDialog loadingDialog;

    /**
     * Read only when initializeGa builds the tracker, so setGAPropertyId must run before the first
     * analytics call to have any effect.
     */
    static String gaPropertyId = "UA-00000000-0";

    /**
     * Picks one of three caller-supplied colours from the sign of a change string, honouring the
     * user's up/down colour setting. Null or empty input returns colorNo.
     */
    public static int getUpDownColor(String change, int colorUp, int colorDown, int colorNo) {
        if (TextUtils.isEmpty(change))
            return colorNo;
        // The character class removes plus signs, percent signs, commas, parentheses and spaces
        // but keeps the minus sign: "+1.25%" parses as 1.25 and "-0.3%" as -0.3.
        double val = StringUtil.parseDouble(change.replaceAll("[+ % , ( )]", ""));
        // With green-up selected the two colours trade places, so a rise returns the caller's
        // colorDown. Under red-up, 1.25 returns colorUp and -0.3 returns colorDown.
        if (SettingLibHelper.upDownColor == SettingLibHelper.GREEN_UP) {
            int temp = colorUp;
            colorUp = colorDown;
            colorDown = temp;
        }
        // Exactly zero returns colorNo.
        return val > 0 ? colorUp : (val < 0 ? colorDown : colorNo);
    }

    /**
     * Returns the theme's rising or falling list colour for the given direction, swapped under
     * green-up. Under red-up, true gives the list_price_up colour; under green-up, true gives the
     * list_price_down colour.
     */
    public static int getColorByUpDown(boolean isUp) {
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_list_price_up,
                AttrIds.com_talrotia_list_price_down,
                AttrIds.com_talrotia_list_price_unchange});
        // Colours missing from the theme fall back to white.
        int up = ta.getColor(0, Color.WHITE);
        int down = ta.getColor(1, Color.WHITE);
        // Recycled before the switch because the colours are already copied into locals and the
        // TypedArray is not touched after this.
        ta.recycle();
        if (isUp)
            switch (SettingLibHelper.upDownColor) {
                case SettingLibHelper.RED_UP:
                    return up;
                case SettingLibHelper.GREEN_UP:
                    return down;
            }
        else
            switch (SettingLibHelper.upDownColor) {
                case SettingLibHelper.RED_UP:
                    return down;
                case SettingLibHelper.GREEN_UP:
                    return up;
            }
        // Reached only when upDownColor equals neither RED_UP nor GREEN_UP.
        return 0;
    }

    /**
     * Compares price against referencePrice. Greater uses the "up" colour, smaller uses "down", and equal or null
     * uses defaultColor.
     */
    public static int getOHLCColor(Double price, Double referencePrice, int defaultColor) {
        if (price == null || referencePrice == null) {
            return defaultColor;
        }
        // Double.compareTo is used instead of ==, so -0.0 counts as below 0.0 and NaN counts as
        // above every number, giving the "up" colour.
        int result = price.compareTo(referencePrice);
        if (result > 0) {
            return getColorByUpDown(true);
        } else if (result < 0) {
            return getColorByUpDown(false);
        } else {
            return defaultColor;
        }
    }

    /**
     * Builds a five-slot result for a change value: [0] text colour, [1] arrow Drawable, [2] arrow
     * visibility, [3] grid-cell background drawable resource id, [4] the theme's txt01 colour, set
     * only in some unchanged cases. The arrow resources are read before the empty check because
     * the empty case needs arrowDGreen and colorTxt01 too.
     */
    public static Object[] getCurrentColorArrowInt(Context context, String toDetermine, int... defaultColorRes) {

        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_quote_arrow_down_green,
                AttrIds.com_talrotia_quote_arrow_down_red,
                AttrIds.com_talrotia_quote_arrow_up_green,
                AttrIds.com_talrotia_quote_arrow_up_red,
                AttrIds.com_talrotia_txt01
        });

        Drawable arrowDGreen = ta.getDrawable(0);
        Drawable arrowDRed = ta.getDrawable(1);
        Drawable arrowUGreen = ta.getDrawable(2);
        Drawable arrowURed = ta.getDrawable(3);
        int colorTxt01 = ta.getColor(4, Color.WHITE);

        ta.recycle();

        // Slots no branch assigns stay null; for non-empty input with a bgColor other than DARK,
        // WHITE or RED, every slot is null.
        Object[] result = new Object[5];

        // Empty input gives a neutral result with the arrow hidden. The optional defaultColorRes[0] is a
        // colour resource id used as the text colour.
        if (StringUtil.isEmpty(toDetermine)) {
            if (defaultColorRes != null && defaultColorRes.length > 0) {
                result[0] = LibUiUtils.getColor(defaultColorRes[0]);
            } else {
                result[0] = colorTxt01;
            }
            result[1] = arrowDGreen;
            result[2] = View.INVISIBLE;
            if (SettingHelper.bgColor == SettingHelper.DARK) {
                result[3] = DrawableIds.com_talrotia_gridview_dark_normal;
            } else {
                result[3] = DrawableIds.com_talrotia_gridview_normal;
            }
            return result;
        }

        // The price colours are read only after the empty check, so empty input costs a single
        // attribute lookup.
        ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_list_price_up,
                AttrIds.com_talrotia_list_price_down,
                AttrIds.com_talrotia_list_price_unchange});

        int up = ta.getColor(0, Color.WHITE);
        int down = ta.getColor(1, Color.WHITE);
        int nochange = ta.getColor(2, Color.WHITE);

        ta.recycle();

        // When defaultColorRes[0] is supplied, it replaces the theme's unchanged colour.
        if (defaultColorRes != null && defaultColorRes.length > 0)
            nochange = LibUiUtils.getColor(defaultColorRes[0]);
        // Same cleaning as getUpDownColor: "+2.10%" becomes 2.10 and "(0.5)" becomes 0.5.
        double value = StringUtil.parseDouble(toDetermine.replaceAll("[+ % , ( )]", ""));
        // Background chooses dark or light grid drawables, upDownColor chooses which colour and
        // arrow mean rising. Example: "+2.1" under red-up on DARK gives up, arrowURed, VISIBLE,
        // gridview_dark_red; "-2.1" there gives down, arrowDGreen, VISIBLE, gridview_dark_green.
        if (SettingHelper.bgColor == SettingHelper.DARK) {
            if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
                if (value > 0) {
                    result[0] = up;
                    result[1] = arrowURed;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_red;
                } else if (value < 0) {
                    result[0] = down;
                    result[1] = arrowDGreen;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_green;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDGreen;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_normal;
                    result[4] = colorTxt01;
                }
            } else {
                // Green-up mirrors the above: a rise takes the theme's "down" colour with the
                // green up arrow, a fall takes the "up" colour with the red down arrow.
                if (value > 0) {
                    result[0] = down;
                    result[1] = arrowUGreen;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_green;
                } else if (value < 0) {
                    result[0] = up;
                    result[1] = arrowDRed;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_red;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDRed;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_normal;
                    result[4] = colorTxt01;
                }
            }
        } else if (SettingHelper.bgColor == SettingHelper.WHITE) {
            if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
                if (value > 0) {
                    result[0] = up;
                    result[1] = arrowURed;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_red;
                } else if (value < 0) {
                    result[0] = down;
                    result[1] = arrowDGreen;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_green;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDGreen;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_normal;
                    result[4] = colorTxt01;
                }
            } else {
                if (value > 0) {
                    result[0] = down;
                    result[1] = arrowUGreen;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_green;
                } else if (value < 0) {
                    result[0] = up;
                    result[1] = arrowDRed;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_red;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDRed;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_normal;
                    result[4] = colorTxt01;
                }
            }
        } else if (SettingHelper.bgColor == SettingHelper.RED) {
            if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
                if (value > 0) {
                    result[0] = up;
                    result[1] = arrowURed;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_red;
                } else if (value < 0) {
                    result[0] = down;
                    result[1] = arrowDGreen;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_green;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDGreen;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_normal;
                }
            } else {
                if (value > 0) {
                    result[0] = down;
                    result[1] = arrowUGreen;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_green;
                } else if (value < 0) {
                    result[0] = up;
                    result[1] = arrowDRed;
                    result[2] = View.VISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_red;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDRed;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_normal;
                }
            }
        }
        return result;
    }

    /**
     * @param defaultColorRes Default color
     */
    public static Object[] getCurColorSource(String change, int... defaultColorRes) {

        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_quote_arrow_down_green,
                AttrIds.com_talrotia_quote_arrow_down_red,
                AttrIds.com_talrotia_quote_arrow_up_green,
                AttrIds.com_talrotia_quote_arrow_up_red,
                AttrIds.com_talrotia_txt01
        });

        Drawable arrowDGreen = ta.getDrawable(0);
        Drawable arrowDRed = ta.getDrawable(1);
        Drawable arrowUGreen = ta.getDrawable(2);
        Drawable arrowURed = ta.getDrawable(3);
        int colorTxt01 = ta.getColor(4, Color.WHITE);

        ta.recycle();

        // The background tests below run in the order WHITE, RED, DARK; any other bgColor leaves
        // every slot null for non-empty input.
        Object[] result = new Object[5];

        if (StringUtil.isEmpty(change)) {
            if (defaultColorRes != null && defaultColorRes.length > 0) {
                result[0] = LibUiUtils.getColor(defaultColorRes[0]);
            } else {
                result[0] = colorTxt01;
            }
            result[1] = arrowDGreen;
            result[2] = View.INVISIBLE;
            if (SettingHelper.bgColor == SettingHelper.DARK) {
                result[3] = DrawableIds.com_talrotia_gridview_dark_normal;
            } else {
                result[3] = DrawableIds.com_talrotia_gridview_normal;
            }
            // Empty input gets a transparent row background so no tint is drawn.
            result[4] = LibUiUtils.getColor(ColorIds.com_talrotia_transparent);
            return result;
        }

        // Six colours are read here: three text colours followed by three row backgrounds, in the
        // same up, down, unchanged order.
        ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_list_price_up,
                AttrIds.com_talrotia_list_price_down,
                AttrIds.com_talrotia_list_price_unchange,
                AttrIds.com_talrotia_list_bg_up,
                AttrIds.com_talrotia_list_bg_down,
                AttrIds.com_talrotia_list_bg_unchange
        });

        int up = ta.getColor(0, Color.WHITE);
        int down = ta.getColor(1, Color.WHITE);
        int nochange = ta.getColor(2, Color.WHITE);
        int bgUp = ta.getColor(3, Color.WHITE);
        int bgDown = ta.getColor(4, Color.WHITE);
        int bgNochange = ta.getColor(5, Color.WHITE);
        ta.recycle();

        // A supplied colour resource replaces only the unchanged text colour; the unchanged
        // background still comes from the theme.
        if (defaultColorRes != null && defaultColorRes.length > 0)
            nochange = LibUiUtils.getColor(defaultColorRes[0]);

        // Example: "-0.75" under red-up on WHITE gives down, arrowDGreen, 0, gridview_green and
        // bgDown; "0.00" gives nochange, arrowDGreen, INVISIBLE, gridview_normal and bgNochange.
        double value = StringUtil.parseDouble(change.replaceAll("[+ % , ( )]", ""));
        if (SettingHelper.bgColor == SettingHelper.WHITE) {
            if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
                if (value > 0) {
                    result[0] = up;
                    result[1] = arrowURed;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_red;
                    result[4] = bgUp;
                } else if (value < 0) {
                    result[0] = down;
                    result[1] = arrowDGreen;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_green;
                    result[4] = bgDown;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDGreen;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_normal;
                    result[4] = bgNochange;
                }
            } else {
                if (value > 0) {
                    result[0] = down;
                    result[1] = arrowUGreen;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_green;
                    result[4] = bgDown;
                } else if (value < 0) {
                    result[0] = up;
                    result[1] = arrowDRed;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_red;
                    result[4] = bgUp;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDRed;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_normal;
                    result[4] = bgNochange;
                }
            }
        } else if (SettingHelper.bgColor == SettingHelper.RED) {

            if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
                if (value > 0) {
                    result[0] = up;
                    result[1] = arrowURed;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_red;
                    result[4] = bgUp;
                } else if (value < 0) {
                    result[0] = down;
                    result[1] = arrowDGreen;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_green;
                    result[4] = bgDown;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDGreen;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_normal;
                    result[4] = bgNochange;
                }
            } else {
                if (value > 0) {
                    result[0] = down;
                    result[1] = arrowUGreen;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_green;
                    result[4] = bgDown;
                } else if (value < 0) {
                    result[0] = up;
                    result[1] = arrowDRed;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_red;
                    result[4] = bgUp;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDRed;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_normal;
                    result[4] = bgNochange;
                }
            }
        } else if (SettingHelper.bgColor == SettingHelper.DARK) {

            if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
                if (value > 0) {
                    result[0] = up;
                    result[1] = arrowURed;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_red;
                    result[4] = bgUp;
                } else if (value < 0) {
                    result[0] = down;
                    result[1] = arrowDGreen;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_green;
                    result[4] = bgDown;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDGreen;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_normal;
                    result[4] = bgNochange;
                }
            } else {
                if (value > 0) {
                    result[0] = down;
                    result[1] = arrowUGreen;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_green;
                    result[4] = bgDown;
                } else if (value < 0) {
                    result[0] = up;
                    result[1] = arrowDRed;
                    result[2] = 0;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_red;
                    result[4] = bgUp;
                } else {
                    result[0] = nochange;
                    result[1] = arrowDRed;
                    result[2] = View.INVISIBLE;
                    result[3] = DrawableIds.com_talrotia_gridview_dark_normal;
                    result[4] = bgNochange;
                }
            }
        }
        return result;
    }

    /**
     * Colours two labels by whether the nominal price matches the high or the low according to
     * StringUtil.compareStockNominal, and returns true when it does. A null view returns false and
     * changes nothing.
     */
    public static boolean handleHighLow(boolean hk, TransTextView highLowDifTv, TransTextView changePerTv,
                                        String nominal, String high, String low,
                                        int defaultColor, int backgroundColor) {
        if (highLowDifTv == null || changePerTv == null) {
            return false;
        }
        // Both views take getColorByUpDown(hk) in the matched case, so the hk flag also selects
        // the rising or falling colour here.
        if (StringUtil.compareStockNominal(hk, nominal, high)
                || StringUtil.compareStockNominal(hk, nominal, low)) {
            //check stock price link with 52h/l
            highLowDifTv.setTextColor(getColorByUpDown(hk));
            changePerTv.setTextColor(getColorByUpDown(hk));
            return true;
        } else {
            // In the unmatched case the second view receives backgroundColor as its text colour.
            highLowDifTv.setTextColor(defaultColor);
            changePerTv.setTextColor(backgroundColor);
            return false;
        }
    }

    /**
     * Packs loose quote fields into a PorDataStruct and delegates with stopWhenHighShow false. The
     * returned badge count is discarded.
     */
    public static void checkMth52HighLow(Object high, Object low, String high52, String low52, String mHigh, String mLow, LinearLayout layout) {
        PorDataStruct s = new PorDataStruct();
        // A null high or low stays unset, so handleHi and handleLo fall back to their sentinels
        // and show no badge for that side.
        if (high != null)
            s.setHigh(high.toString());
        if (low != null)
            s.setLow(low.toString());
        s.setWkHigh52(high52);
        s.setWkLow52(low52);
        s.setMthHigh(mHigh);
        s.setMthLow(mLow);
        checkMth52HighLow(s, layout, false);
    }

    /**
     * @param stopWhenHighShow tell the method to stop if high is showing
     * @return the number of textview showing
     */
    public static int checkMth52HighLow(PorDataStruct s, LinearLayout layout, boolean stopWhenHighShow) {
        int counter = 0;
        if (s == null) {
            layout.setVisibility(View.GONE);
            return counter;
        }
        layout.setVisibility(View.VISIBLE);
        // Children from the previous call are removed first, so repeated binding of a recycled row
        // never stacks badges.
        layout.removeAllViews();
        TransTextView handleHi = handleHi(s);
        TransTextView handleLo = handleLo(s);
        layout.addView(handleHi);
        // With stopWhenHighShow, a visible high badge returns 1 at once and the low badge is never
        // added. Example: high and low both breaking out with the flag false returns 2.
        if (handleHi.getVisibility() == View.VISIBLE) {
            counter++;
            if (stopWhenHighShow)
                return counter;
        }

        // The low badge is added even when hidden, so the layout can hold a GONE child.
        layout.addView(handleLo);
        if (handleLo.getVisibility() == View.VISIBLE) {
            counter++;
        }
        // Both badges hidden: the whole row collapses.
        if (counter == 0)
            layout.setVisibility(View.GONE);
        return counter;
    }

    /**
     * Returns a small rounded badge, hidden unless the day high exceeds the one-month high or the
     * 52-week high.
     */
    public static TransTextView handleHi(PorDataStruct mPorStruct) {
        TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_52wh_text,
                AttrIds.com_talrotia_52wl_text,
                AttrIds.com_talrotia_1mh_text,
                AttrIds.com_talrotia_1ml_text,
                AttrIds.com_talrotia_52wh_bg,
                AttrIds.com_talrotia_52wl_bg,
                AttrIds.com_talrotia_1mh_bg,
                AttrIds.com_talrotia_1ml_bg
        });
        int nHighText = tA.getColor(0, -1);
        int nLowText = tA.getColor(1, -1);
        int mthHighText = tA.getColor(2, -1);
        int mthLowText = tA.getColor(3, -1);
        int nHighBg = tA.getColor(4, -1);
        int nLowBg = tA.getColor(5, -1);
        int mthHighBg = tA.getColor(6, -1);
        int mthLowBg = tA.getColor(7, -1);
        tA.recycle();
        GradientDrawable shape = new GradientDrawable();
        // Corner radius and margin scale with LibUiUtils.scaleFactor and getResize so badges keep
        // their look across screen densities.
        shape.setCornerRadius(3 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        TransTextView tt = new TransTextView(LibUiUtils.currentActivity, null);
        tt.setTextSize(9);
        tt.setPadding(padding, padding, padding, padding);
        // Starts GONE; only a passing comparison below makes it visible.
        tt.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (1 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        tt.setLayoutParams(params);
        // A missing day high becomes -1e20, which no parsed reference exceeds, so no badge
        // appears.
        double high = !TextUtils.isEmpty(mPorStruct.getHigh()) ? StringUtil.parseDouble(mPorStruct.getHigh()) : -1e20;
        // Under red-up the "low" colour attributes are used for new highs, keeping highs in the
        // rising colour of that scheme; green-up uses the "high" attributes.
        if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
            if (!TextUtils.isEmpty(mPorStruct.getMthHigh()) && high > StringUtil.parseDouble(mPorStruct.getMthHigh())) {
                tt.setTextColor(mthLowText);
                shape.setColor(mthLowBg);
                LibUiUtils.setBackgroundDrawable(tt,shape);
                tt.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthhigh_short));
                tt.setVisibility(View.VISIBLE);
            }
            // Checked after the one-month test so the 52-week label and colours overwrite it when
            // both apply. Example: high 12.5, month high 11, 52-week high 12 shows the 52-week
            // badge; with 52-week high 13 only the one-month badge shows.
            if (!TextUtils.isEmpty(mPorStruct.getWkHigh52()) && high > StringUtil.parseDouble(mPorStruct.getWkHigh52())) {
                tt.setTextColor(nLowText);
                shape.setColor(nLowBg);
                LibUiUtils.setBackgroundDrawable(tt,shape);
                tt.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_nhigh_short));
                tt.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(mPorStruct.getMthHigh()) && high > StringUtil.parseDouble(mPorStruct.getMthHigh())) {
                tt.setTextColor(mthHighText);
                shape.setColor(mthHighBg);
                LibUiUtils.setBackgroundDrawable(tt,shape);
                tt.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthhigh_short));
                tt.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mPorStruct.getWkHigh52()) && high > StringUtil.parseDouble(mPorStruct.getWkHigh52())) {
                tt.setTextColor(nHighText);
                shape.setColor(nHighBg);
                LibUiUtils.setBackgroundDrawable(tt,shape);
                tt.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_nhigh_short));
                tt.setVisibility(View.VISIBLE);
            }
        }
        return tt;
    }

    /**
     * Mirror of handleHi for lows: a hidden badge unless the day low falls below the one-month low
     * or the 52-week low.
     */
    public static TransTextView handleLo(PorDataStruct mPorStruct) {
        TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_52wh_text,
                AttrIds.com_talrotia_52wl_text,
                AttrIds.com_talrotia_1mh_text,
                AttrIds.com_talrotia_1ml_text,
                AttrIds.com_talrotia_52wh_bg,
                AttrIds.com_talrotia_52wl_bg,
                AttrIds.com_talrotia_1mh_bg,
                AttrIds.com_talrotia_1ml_bg
        });
        int nHighText = tA.getColor(0, -1);
        int nLowText = tA.getColor(1, -1);
        int mthHighText = tA.getColor(2, -1);
        int mthLowText = tA.getColor(3, -1);
        int nHighBg = tA.getColor(4, -1);
        int nLowBg = tA.getColor(5, -1);
        int mthHighBg = tA.getColor(6, -1);
        int mthLowBg = tA.getColor(7, -1);
        tA.recycle();
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(3 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        TransTextView tt = new TransTextView(LibUiUtils.currentActivity, null);
        tt.setTextSize(9);
        tt.setPadding(padding, padding, padding, padding);
        tt.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (1 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        tt.setLayoutParams(params);
        // A missing day low becomes 1e20, which is never below a parsed reference, so no badge
        // appears.
        double low = !TextUtils.isEmpty(mPorStruct.getLow()) ? StringUtil.parseDouble(mPorStruct.getLow()) : 1e20;
        // Colours are swapped just as in handleHi: red-up paints new lows with the "high"
        // attributes.
        if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
            if (!TextUtils.isEmpty(mPorStruct.getMthLow()) && low < StringUtil.parseDouble(mPorStruct.getMthLow())) {
                tt.setTextColor(mthHighText);
                shape.setColor(mthHighBg);
                LibUiUtils.setBackgroundDrawable(tt,shape);
                tt.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthlow_short));
                tt.setVisibility(View.VISIBLE);
            }
            // The 52-week test runs last and wins when both apply. Example: low 8.2 with month low
            // 8.5 and 52-week low 8.4 shows the 52-week label.
            if (!TextUtils.isEmpty(mPorStruct.getWkLow52()) && low < StringUtil.parseDouble(mPorStruct.getWkLow52())) {
                tt.setTextColor(nHighText);
                shape.setColor(nHighBg);
                LibUiUtils.setBackgroundDrawable(tt,shape);
                tt.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_nlow_short));
                tt.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(mPorStruct.getMthLow()) && low < StringUtil.parseDouble(mPorStruct.getMthLow())) {
                tt.setTextColor(mthLowText);
                shape.setColor(mthLowBg);
                LibUiUtils.setBackgroundDrawable(tt,shape);
                tt.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthlow_short));
                tt.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mPorStruct.getWkLow52()) && low < StringUtil.parseDouble(mPorStruct.getWkLow52())) {
                tt.setTextColor(nLowText);
                shape.setColor(nLowBg);
                LibUiUtils.setBackgroundDrawable(tt,shape);
                tt.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_nlow_short));
                tt.setVisibility(View.VISIBLE);
            }
        }
        return tt;
    }

    /**
     * Paints the themed sort-header background on the field_ll child of v; that child must exist
     * and be a LinearLayout or the cast fails.
     */
    public static void setTitleSortBG(View v) {
        TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_reit_field_header_bg,
        });
        int hBg = tA.getColor(0, -1);
        tA.recycle();
        // findViewById searches v and its descendants, so v may be the header itself or any
        // ancestor.
        LinearLayout linearLayout = (LinearLayout) v.findViewById(ViewIds.field_ll);
        linearLayout.setBackgroundColor(hBg);
    }

    /**
     * Shows the VCM badge in themed colours when vcm is true, otherwise hides the view.
     */
    public static void checkVCM(TransTextView v, boolean vcm, boolean ignoreSize) {
        TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_quote_vcm_bg,
                AttrIds.com_talrotia_quote_vcm_txt
        });
        int vcmBg = tA.getColor(0, -1);
        int vcmTxt = tA.getColor(1, -1);
        tA.recycle();
        if (vcm) {
            v.setPadding(padding, padding, padding, padding);
            // ignoreSize lets callers keep a text size they set themselves; padding, text and
            // colours are still applied.
            if (!ignoreSize)
                v.setTextSize(9);
            v.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_vcm_short));
            v.setVisibility(View.VISIBLE);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(3 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
            shape.setColor(vcmBg);
            LibUiUtils.setBackgroundDrawable(v,shape);
            v.setTextColor(vcmTxt);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a fixed-colour "fin status" badge when finStatus is a known code; the code's
     * description appears only in the tooltip.
     */
    public static void checkFinStatus(TransTextView v, Object finStatus, boolean clickable) {
        // This colour is fixed instead of coming from the theme, so the badge looks the same under
        // every background.
        String color = "#567B9F";
        int fontSize = 9;
        String content = "";
        // Only String values are matched; any other type, null or a code missing from the switch
        // leaves content empty and hides the view.
        if (finStatus instanceof String) {
            switch ((String) finStatus) {
                case "A":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_A);
                    break;
                case "9":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_9);
                    break;
                case "1":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_1);
                    break;
                case "2":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_2);
                    break;
                case "3":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_3);
                    break;
                case "4":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_4);
                    break;
                case "5":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_5);
                    break;
                case "6":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_6);
                    break;
                case "7":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_7);
                    break;
                case "8":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_ARCA_NY_8);
                    break;
                case "G":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_G);
                    break;
                case "H":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_H);
                    break;
                case "J":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_J);
                    break;
                case "K":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_K);
                    break;
                case "Q":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_Q);
                    break;
                case "C":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_C);
                    break;
                case "D":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_D);
                    break;
                case "E":
                    content = AuxiliaryUtil.getString(StringIds.com_talrotia_finStatus_E);
                    break;
            }
        }
        if (!TextUtils.isEmpty(content)) {
            v.setVisibility(View.VISIBLE);
            v.setPadding(padding, padding, padding, padding);
            v.setTextSize(fontSize);
            // The badge shows a fixed label, not the matched description.
            v.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_fin_status));
            // When clickable, a tap opens showPopMessage with the description; a second tap while
            // it is open closes it.
            if (clickable) {
                final String finalContent = content;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopMessage(v, finalContent);
                    }
                });
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(3 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
            shape.setColor(Color.parseColor(color));
            LibUiUtils.setBackgroundDrawable(v,shape);
            v.setTextColor(Color.WHITE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the HK or A-share reminder for a stock code and shows it as a badge. Returns true
     * only when the reminder carried a "|" marker.
     */
    public static boolean checkReminder(boolean isHk, String code, TransTextView tv, boolean showIcon) {
        String remider;
        if (isHk) {
            remider = QuoteUtils.getReminderHk(code.trim(), showIcon);
        } else {
            remider = QuoteUtils.getRemiderAShare(code.trim(), showIcon);
        }
        boolean TBUOnly = false;
        if (!TextUtils.isEmpty(remider)) {
            // Only the text after the first "|" is shown; example "X|Ex-date" displays "Ex-date"
            // and the method returns true.
            if (remider.contains("|")) {
                remider = remider.substring(remider.indexOf("|") + 1);
                TBUOnly = true;
            }
            tv.setText(remider);
            tv.setTextSize(9);
            tv.setPadding(padding, padding, padding, padding);
            tv.setVisibility(View.VISIBLE);
            TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                    AttrIds.com_talrotia_ex_date_bg,
                    AttrIds.com_talrotia_ex_date_text,
                    AttrIds.com_talrotia_results_bg,
                    AttrIds.com_talrotia_results_text,
                    AttrIds.com_talrotia_dividend_bg,
                    AttrIds.com_talrotia_dividend_text,
                    AttrIds.com_talrotia_ashare_bg,
                    AttrIds.com_talrotia_ashare_text
            });
            // Only the first two of the eight attributes read are applied, so every reminder uses
            // the ex-date background and text colours.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(3 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
            shape.setColor(tA.getColor(0, Color.WHITE));
            LibUiUtils.setBackgroundDrawable(tv,shape);
            tv.setTextColor(tA.getColor(1, Color.WHITE));
            tA.recycle();
        } else {
            tv.setVisibility(View.GONE);
        }
        // False when no reminder exists or it had no "|" marker.
        return TBUOnly;
    }

    /**
     * Recolours a field and reloads its label from a string resource; a null view is ignored.
     */
    public static void changeSpecifiedFieldColor(TransTextView tv, int id, int color) {
        if (tv != null) {
            tv.setTextColor(color);
            // Clearing first means the view always receives a change, even when the new string
            // equals the current one.
            tv.setText("");
            tv.setText(LibUiUtils.getString(id));
        }
    }

    /**
     * Flashes a view's background from the theme's flash-start colour to flash-end and back, used
     * to signal a price update.
     */
    public static void startAniFIFO(final View target) {
        TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_nominal_flash_start,
                AttrIds.com_talrotia_nominal_flash_end
        });
        int[] colors = new int[]{tA.getColor(0, Color.WHITE), tA.getColor(1, Color.WHITE)};
        tA.recycle();
        // The animated property is backgroundColor, so the target needs a setBackgroundColor
        // setter, which every View has.
        ValueAnimator v = ObjectAnimator.ofInt(target, "backgroundColor", colors);
        // ArgbEvaluator blends each colour channel separately; the default integer evaluator would
        // pass through unrelated colours.
        v.setEvaluator(new ArgbEvaluator());
        v.setDuration(300);
        // One reverse repeat makes the flash 300 ms out and 300 ms back, ending on the start
        // colour.
        v.setRepeatCount(1);
        v.setRepeatMode(ValueAnimator.REVERSE);
        v.start();
    }

    /**
     * Affects only a tracker not yet built; after initializeGa has run the new id is ignored.
     */
    public static void setGAPropertyId(String propertyId) {
        gaPropertyId = propertyId;
    }

    /**
     * Builds the analytics instance and tracker once; later calls do nothing because gaInstance is
     * no longer null.
     */
    public static void initializeGa() {
        if (gaInstance == null) {
            gaInstance = GoogleAnalytics.getInstance(LibUiUtils.appContext);
            // Hits are queued locally and dispatched every 30 seconds.
            gaInstance.setLocalDispatchPeriod(30);
            gaTracker = gaInstance.newTracker(gaPropertyId);
            gaTracker.enableAdvertisingIdCollection(true);
            gaTracker.enableAutoActivityTracking(false);
            gaInstance.getLogger().setLogLevel(0);
            gaInstance.setDryRun(false);
            // Watches the default preferences so a change to "trackingPreference" sets the global
            // analytics opt-out without a restart.
            PreferenceManager.getDefaultSharedPreferences(LibUiUtils.appContext).registerOnSharedPreferenceChangeListener(gaPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // A stored true opts the app out; a missing value reads as false, keeping
                    // tracking on.
                    if (key.equals("trackingPreference")) {
                        GoogleAnalytics.getInstance(LibUiUtils.appContext).setAppOptOut(sharedPreferences.getBoolean(key, false));
                    }
                }
            });
        }
    }

    /**
     * Synchronized so concurrent first calls from different threads do not build two trackers;
     * initializeGa itself is reached safely only through here.
     */
    private static synchronized Tracker getGATracker() {
        if (gaTracker == null) {
            initializeGa();
        }
        return gaTracker;
    }

    /**
     * Sends one screen-view hit, unless the configured analytics mode is 1.
     */
    public static void setGAscreen(String screenName) {
        // Mode 1 disables both screen and event hits.
        if (ConfigurationUtils.getCurrentAnalyticsMode() == 1)
            return;
        if (getGATracker() != null) {
            String key = screenName;
            // With dynamic tokens the name gets an "AF_" prefix, so "Quote" is reported as
            // "AF_Quote".
            if(LibUiUtils.useDynamicToken){
                key = "AF_"+screenName;
            }
            gaTracker.setScreenName(key);
            gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // The screen name is cleared after sending so later event hits from the same tracker
            // are not tagged with it.
            gaTracker.setScreenName(null);
        }
    }

    /**
     * Sends an event hit with the screen as category and the action as action; skipped in
     * analytics mode 1.
     */
    public static void setGAevent(String screen, String action) {
        if (ConfigurationUtils.getCurrentAnalyticsMode() == 1)
            return;
        if (getGATracker() != null) {
            gaTracker.send(new HitBuilders.EventBuilder().setCategory(screen).setAction(action).build());

        }
    }

    /**
     * The theme for the chosen background is applied before the activity is stored as current.
     */
    public static void setCurrentActivity(FragmentActivity activity) {
        // Any bgColor other than WHITE, including RED, gets the dark theme. The theme is set
        // before the activity is stored as current because later attribute reads resolve against
        // it.
        activity.setTheme(SettingHelper.bgColor == SettingHelper.WHITE ? StyleIds.Theme_Classic : StyleIds.Theme_Dark);
        LibUiUtils.currentActivity = activity;
    }

    /**
     * Reports the language at launch as "Welcome_sc", "Welcome_en" or, when neither matches,
     * "Welcome_tc".
     */
    public static void setWelcomeGA() {
        setGAevent("Launcher", "Welcome_" + (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "sc" : (SettingLibHelper.checkLan(SettingLibHelper.ENG) ? "en" : "tc")));
    }

    /**
     * Alias of setRefreshSelectedFragment.
     */
    public static void setSelectedRefresh(RefreshContentFragment f) {
        setRefreshSelectedFragment(f);
    }

    public static RefreshContentFragment getRefreshSelectedFragment() {
        return selectedRefreshFragment;
    }

    public static void setRefreshSelectedFragment(RefreshContentFragment selectedRefreshFragment) {
        AppUtil.selectedRefreshFragment = selectedRefreshFragment;
    }

    /**
     * Back-key handler that always returns true, so the caller never runs the default back
     * behaviour.
     */
    public static boolean handleOnKeyBack() {
        setGAevent("Back", "Back_device");
        // The refresh fragment is asked first and the base fragment only if it declines; the first
        // that consumes the press ends the handling.
        if ((getRefreshSelectedFragment() != null && getRefreshSelectedFragment().onBackPressed())
                || (LibUiUtils.getBaseSelectedFragment() != null
                && (LibUiUtils.getBaseSelectedFragment().onBackPressed()))) {
            return true;
        } else {
            // With no fragment consuming it, dynamic-token builds show the login or logout pop-up
            // and others show the exit pop-up; a missing window handler means nothing is shown.
            if (LibUiUtils.useDynamicToken) {
                if (LibUiUtils.getWindowHandleInterface() != null) {
                    LibUiUtils.getWindowHandleInterface().showLoginOrLogoutPop(LibUiUtils.currentActivity);
                }
                return true;
            } else {
                if (LibUiUtils.getWindowHandleInterface() != null)
                    LibUiUtils.getWindowHandleInterface().showExitPop();
                return true;
            }
        }
    }

    /**
     * forceRetry is passed straight to LibUiUtils.VolleyErrorListener.
     */
    public static Response.ErrorListener newRequestErrorListener(boolean forceRetry) {
        return new LibUiUtils.VolleyErrorListener(forceRetry);
    }

    /**
     * Splits a bar of ORIGINAL_WIDTH pixels among rising, flat and falling counts. Each non-zero
     * segment is proportional but never narrower than its digits need; the largest segment absorbs
     * the rounding and minimum-width adjustments so the three always add up to ORIGINAL_WIDTH.
     */
    public static void handleUpDownBar(final TransTextView Up, final TransTextView Flat,
                                       final TransTextView Down, final long upValue, final long flatValue,
                                       final long downValue, final float ORIGINAL_WIDTH) {
        Up.setIsPost(false);
        Flat.setIsPost(false);
        Down.setIsPost(false);
        // Pixels reserved per digit. Example: scaleFactor 2 and fontScale 1 give 20, so a
        // two-digit count needs at least 40 px.
        final int numPerPlace = (int) (LibUiUtils.scaleFactor * 10 * LibUiUtils.fontScale);
        boolean upIsLargest = false;
        boolean flatIsLargest = false;
        boolean downIsLargest = false;

        // Ties favour up over flat and flat over down, so equal counts make up the stretching
        // segment.
        if (upValue >= flatValue && upValue >= downValue) {
            upIsLargest = true;
        } else if (flatValue >= upValue && flatValue >= downValue) {
            flatIsLargest = true;
        } else {
            downIsLargest = true;
        }

        // When all three counts are 0, total is 0, the divisions give NaN, and (int) NaN is 0 in
        // Java, so every width is 0 and all three views are hidden.
        long total = upValue + flatValue + downValue;

        // those integer cast may change the value, add the checking to prepare for largest one
        int upWidth = (int) ((upValue / (double) total) * ORIGINAL_WIDTH);
        // Example: up 60, flat 10, down 30, width 300, 20 px per digit gives up 180, flat 30
        // raised to 40, down 90.
        int minUpWidth = String.valueOf(upValue).length() * numPerPlace;
        // A zero count forces width 0 so that segment is hidden, whatever its digit minimum.
        if ((int) upValue != 0 && upWidth < minUpWidth) {
            upWidth = minUpWidth;
        } else if ((int) upValue == 0) {
            upWidth = 0;
        }
        int flatWidth = (int) ((flatValue / (double) total) * ORIGINAL_WIDTH);
        int minFlatWidth = String.valueOf(flatValue).length() * numPerPlace;
        if ((int) flatValue != 0 && flatWidth < minFlatWidth) {
            flatWidth = minFlatWidth;
        } else if ((int) flatValue == 0) {
            flatWidth = 0;
        }
        int downWidth = (int) ((downValue / (double) total) * ORIGINAL_WIDTH);
        int minDownWidth = String.valueOf(downValue).length() * numPerPlace;
        if ((int) downValue != 0 && downWidth < minDownWidth) {
            downWidth = minDownWidth;
        } else if ((int) downValue == 0) {
            downWidth = 0;
        }

        // Visibility follows the computed width before the largest segment is resized, so a zero
        // segment is hidden even if it becomes the stretching one.
        if (upWidth == 0)
            Up.setVisibility(View.GONE);
        else
            Up.setVisibility(View.VISIBLE);

        if (flatWidth == 0)
            Flat.setVisibility(View.GONE);
        else
            Flat.setVisibility(View.VISIBLE);

        if (downWidth == 0)
            Down.setVisibility(View.GONE);
        else
            Down.setVisibility(View.VISIBLE);

        // lastly, check which one is the largest one
        if (upIsLargest) {
            // Continuing the example, up becomes 300 - 40 - 90 = 170 so the three widths sum to
            // 300.
            Up.setWidth((int) ORIGINAL_WIDTH - flatWidth - downWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            Flat.setWidth(flatWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            Down.setWidth(downWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        } else if (flatIsLargest) {
            Flat.setWidth((int) ORIGINAL_WIDTH - upWidth - downWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            Up.setWidth(upWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            Down.setWidth(downWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        } else if (downIsLargest) {
            Down.setWidth((int) ORIGINAL_WIDTH - upWidth - flatWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            Up.setWidth(upWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            Flat.setWidth(flatWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        // Only the flat segment gets a background here; the up and down colours are left to the
        // caller or the layout.
        int color = Color.rgb(214, 222, 228);
        Flat.setBackgroundColor(color);
        Flat.setTextColor(Color.WHITE);
        Up.setTextColor(Color.WHITE);
        Down.setTextColor(Color.WHITE);

        Up.setText("" + upValue);
        Flat.setText("" + flatValue);
        Down.setText("" + downValue);

    }

    /**
     * Maps a push sender string to a type id by substring, testing "001", "002", "101", "103",
     * "104", "205" in that order. Null, empty or unmatched input returns "".
     */
    private static String resolveNotificationType(String from) {
        if (!TextUtils.isEmpty(from)) {
            // Order matters: "x1001" contains both "001" and "101" and resolves to "001" because
            // that test runs first.
            if (from.contains("001")) {
                return "001";
            } else if (from.contains("002")) {
                return "002";
            } else if (from.contains("101")) {
                return "101";
            } else if (from.contains("103")) {
                return "103";
            } else if (from.contains("104")) {
                return "104";
            } else if (from.contains("205")) {
                return "205";
            }
        }
        return "";
    }

    /**
     * Plays a one-time swipe hint on the futures page, with a toast and an arrow animation
     * pointing to the other page.
     */
    public static void handleGesture(View view) {
        if (view == null) {
            return;
        }
        // After the hint has started once, later calls only mark it finished, so it never replays
        // while FutureUtils.gestureShown stays true.
        if (FutureUtils.gestureShown) {
            if (!FutureUtils.gestureFinished) {
                FutureUtils.gestureFinished = true;
            }
            return;
        }
        // The view must contain an ImageView with id gesture inside a LinearLayout; otherwise this
        // returns or the layout-params cast fails.
        final ImageView gesture = (ImageView) view.findViewById(ViewIds.gesture);
        if (gesture == null) {
            return;
        }
        ((LinearLayout.LayoutParams) gesture.getLayoutParams()).setMargins(0, 0, 0, (int) (LibUiUtils.getResize() * 100 * LibUiUtils.scaleFactor));
        // Size and bottom margin are given in design units scaled by getResize and scaleFactor.
        LibUiUtils.reSizeView(gesture, 50, 50);
        Animation animation;
        int hintId;
        // hint the swipe direction depending on the current page
        if (FutureUtils.currentPage == FutureUtils.firstPage) {
            // On the first page the hint points left, on any other page right.
            animation = AnimationUtils.loadAnimation(LibUiUtils.appContext, AnimationIds.com_talrotia_future_swipe_left);
            hintId = StringIds.com_talrotia_future_swape_left;
        } else {
            animation = AnimationUtils.loadAnimation(LibUiUtils.appContext, AnimationIds.com_talrotia_future_swipe_right);
            hintId = StringIds.com_talrotia_future_swape_right;
        }
        final String hint = LibUiUtils.getString(hintId);
        // gestureShown is set when the animation starts and gestureFinished when it ends, so an
        // interrupted hint still counts as shown.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                gesture.setVisibility(View.GONE);
                FutureUtils.gestureFinished = true;
            }

            @Override
            public void onAnimationStart(Animation anim) {
                gesture.setVisibility(View.VISIBLE);
                new TalrotiaCustomToast(LibUiUtils.appContext).setText(hint).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16).show();
                FutureUtils.gestureShown = true;
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        gesture.startAnimation(animation);
    }

    /**
     * Entry point for a received push bundle; posts the notification and, when the price-alert
     * screen is showing, refreshes it. A null bundle does nothing.
     */
    public static void handleMessage(final Context context, Bundle extras) {
        if (extras != null) {
            // With no current activity the settings are not loaded yet, so language and the
            // vibration flag are read here before generateNotification uses them.
            if (null == LibUiUtils.currentActivity) {
                SettingHelper.initLan(context);
                SettingHelper.enable_vibration = SettingHelper.getSetupPref().getBoolean("vibration", true);
            }
            generateNotification(context, extras);
            // The in-app refresh below runs only when notices are enabled; the system notification
            // has already been posted regardless.
            if (SettingHelper.enable_notice) {

                // Only the chart screen or the root activity qualifies, and the app must be the
                // top task.
                if ((LibUiUtils.currentActivity != null)
                        && ((LibUiUtils.currentActivity instanceof ChartActivity) || LibUiUtils.currentActivity == LibUiUtils.rootActivity)) {
                    if (NotificationUtils.isTopActivity()) {
                        // A price-alert push ("101") reloads the visible alert list, through the
                        // edit fragment in edit mode and the child fragment otherwise.
                        if ("101".equals(extras.getString("typeId"))) {
                            if (LibUiUtils.getBaseSelectedFragment() instanceof PriceAlertFragment) {
                                PriceAlertFragment priceAlertFragment = (PriceAlertFragment) LibUiUtils.getBaseSelectedFragment();
                                if (!priceAlertFragment.editMode) {
                                    priceAlertFragment.childFM.sendRequest(false);
                                } else {
                                    priceAlertFragment.editFragment.sendRequest(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports Play services availability as an analytics event and returns it; no resolution
     * dialog is shown.
     */
    public static boolean checkPlayServices(Activity activity) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            setGAevent("Launcher", "GoogleService_N");
            return false;
        }
        setGAevent("Launcher", "GoogleService_Y");
        return true;
    }

    /**
     * Builds and posts one system notification from a push bundle, unless it is an OTP request
     * that is handled in the app or dropped. Afterwards, price-alert pushes are forwarded to the
     * quote pager on the main thread.
     */
    public static void generateNotification(Context context, Bundle extras) {
        SharedPreferences sp = SettingHelper.getSetupPref();
        SharedPreferences prefs = context.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        // A persisted counter gives each notification its own id, so a new push does not replace
        // the previous one.
        int msgId = sp.getInt("GCM_NUM", 0) + 1;
        // Wraps after one million: a stored 1000000 becomes 1000001 here and then resets to 1.
        if (msgId > 1000000) {
            msgId = 1;
        }
        sp.edit().putInt("GCM_NUM", msgId).apply();

        String message = extras.getString("message");
        String type = extras.getString("typeId");
        // OTPReq is the only entry in this list that gets special handling below; the other types
        // only pass the membership check.
        List typeIds = Arrays.asList("Q", "C", "FF", "PF", "X", "OBOCancel", "MSuc", "MRej", "CSuc", "CRej", "OTPReq");

        // Without a typeId the type is inferred from the sender string, which can only give the
        // numeric ids, never an OTPReq.
        if (type == null) {
            String from = extras.getString("from");
            type = resolveNotificationType(from);
        }
        if (type != null && typeIds.contains(type)) {
            // An OTP request while the app is in front is handled in the app: with dynamic tokens
            // the user is logged out, then the activity is told the login status and no
            // notification is posted. In the background, it is dropped when PrefsTFA holds no
            // value for that entry.
            if (type.equals("OTPReq") && NotificationUtils.isTopActivity() && AuxiliaryUtil.getCurActivity() instanceof BaseThemeActivity) {
                if (LibUiUtils.useDynamicToken) {
                    LoginManager.goToLogout();
                }
                ((BaseThemeActivity) AuxiliaryUtil.getCurActivity()).sendLoginStatus();
                return;
            } else if (type.equals("OTPReq") && prefs.getString("AfterEncryptMobileSecurityKey", "").equals("")) {
                return;
            }
        }

        NotificationManager mNotificationManager  = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationCompat.Builder builder;
        // Android 8.0 and later need a channel; the package name is its id, and recreating an
        // existing channel keeps the importance the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel;

            Logger.debug("BS_CN_push", "mChannel ID = " +context.getPackageName());

            HotSectorSection.ensureChannelGroup();

            // The channel group is ensured before the channel is created.
            mChannel = NotificationChannels.createChannel(  context.getPackageName(),
                                                            AuxiliaryUtil.getString(StringIds.app_name),
                                                            NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context, context.getPackageName());
        } else {

            builder = new NotificationCompat.Builder(context);
        }

        // The title comes from the push bundle, not from app resources.
        builder.setContentTitle(extras.getString("app_name"));
        // The payload may choose its own small-icon resource id; otherwise the default push icon
        // is used.
        if (extras.containsKey("my_fcm_icon")) {
            builder.setSmallIcon(extras.getInt("my_fcm_icon"));
        } else {
            builder.setSmallIcon(DrawableIds.fcm_push_icon);
        }

        // Stays 0 if parsing fails, because the catch ignores every exception.
        int notificationColor = 0x00;
        try {
            // A non-empty "color" value is parsed with Color.parseColor, such as "#FF0000";
            // otherwise the push_color resource is turned into a hex string and parsed back.
            if (extras.containsKey("color") && !TextUtils.isEmpty(extras.get("color").toString())) {
                notificationColor = Color.parseColor(extras.get("color").toString());
            } else {
                notificationColor = Color.parseColor("#"
                        + Integer.toHexString(ContextCompat.getColor(
                        AuxiliaryUtil.getGlobalContext(), ColorIds.push_color)));
            }
        } catch (Exception e) {}

        // The text is shown both collapsed and as BigTextStyle, so long messages expand.
        builder.setColor(notificationColor);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setContentText(message);
        builder.setAutoCancel(true);

        // Vibration off sets an empty pattern, which silences vibration for this notification.
        if (SettingHelper.enable_vibration) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {
            builder.setVibrate(new long[0]);
        }
        // The default notification sound is always set; on Android 8.0 and later the channel
        // settings decide what actually plays.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Priority matters only before Android 8.0; from then on channel importance controls how
        // the notification appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            builder.setPriority(Notification.PRIORITY_HIGH);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            builder.setPriority(NotificationManager.IMPORTANCE_HIGH);
        }

        // A null manager posts nothing, but the logging and main-thread steps below still run.
        if (mNotificationManager != null) {
            // A tap goes to GCMNotificationService with the full push bundle, not to an activity.
            Intent notificationIntent = new Intent(context, GCMNotificationService.class);
            notificationIntent.putExtras(extras);
            notificationIntent.setAction(GCMNotificationService.clickAction);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_IMMUTABLE is required from Android 12. FLAG_UPDATE_CURRENT refreshes extras
            // only for a matching intent, and msgId as the request code keeps each pending intent
            // separate.
            int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent resultPendingIntent = PendingIntent.getService(context, msgId,
                    notificationIntent, intentFlag);
            builder.setContentIntent(resultPendingIntent);
            final int finalMsgId = msgId;
            // With an image the post waits for Glide's asynchronous load and uses BigPictureStyle;
            // if the load fails, onResourceReady never runs and nothing is posted.
            if (extras.containsKey("image_url")) {
                final NotificationCompat.Builder finalBuilder = builder;
                Glide.with(context).asBitmap()
                        .load(extras.getString("image_url")).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        finalBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource));
                        mNotificationManager.notify(finalMsgId, finalBuilder.build());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } else {
                // Without an image the notification is posted at once.
                mNotificationManager.notify(msgId, builder.build());
            }
        }

        // Debug listing of channels and their importance; any failure, such as a channel id that
        // was never created returning null, is caught and logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Logger.debug("BS_CN_push", "No. of NotificationChannel = " + mNotificationManager.getNotificationChannels().size());
                Logger.debug("BS_CN_push", " NotificationChannel = " + mNotificationManager.getNotificationChannels());
                Logger.debug("BS_CN_push", "Importance - app_name = " + mNotificationManager.getNotificationChannel(context.getPackageName()).getImportance());
                Logger.debug("BS_CN_push", "Importance - app default = " + mNotificationManager.getNotificationChannel(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_notice)).getImportance());
                Logger.debug("BS_CN_push", "Importance - system default = " + mNotificationManager.getNotificationChannel("fcm_fallback_notification_channel").getImportance());
            } catch (Exception e) {
                Logger.error("BS_CN_push", "Get Importance error", e);
            }
        }

        // Copied to a final local because the Runnable reads it after the method returns.
        final String finalType = type;
        // Posted to the main looper so the fragment is reached on the UI thread whatever thread
        // called this.
        new Handler(LibUiUtils.appContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only a price-alert push, with the SS HK quote type configured and the quote
                // pager selected, forwards the message.
                if ("101".equals(finalType)) {
                    if (ConfigurationUtils.isHkQuoteTypeSs()) {
                        if (LibUiUtils.getBaseSelectedFragment() instanceof QuotePagerFragment) {
                            QuotePagerFragment quotePagerFragment = (QuotePagerFragment) LibUiUtils.getBaseSelectedFragment();
                            quotePagerFragment.handleNotification(message);
                        }
                        if (LibUiUtils.getBaseSelectedFragment() instanceof QuoteHomeFragment) {
                            QuoteHomeFragment quotesFragment = (QuoteHomeFragment) LibUiUtils.getBaseSelectedFragment();

                        }
                    }
                }
            }
        });
    }

    /**
     * Closes any open loading or message dialog when the main activity is destroyed so neither
     * outlives its window; the references stay set.
     */
    public static void onMainActivityDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }
    }

    /**
     * Handles the speech-search result and returns the text or stock code to search for; returns
     * null for any other request, a non-OK result, or when no speech search was started.
     */
    public static String onMainActivityResult(int requestCode, int resultCode, Intent data, boolean isTrade) {
        // Only request code 1234 with resultCode -1 (Activity.RESULT_OK) qualifies.
        if (requestCode == 1234 && resultCode == -1) {
            // The flag is cleared before use so a result is consumed once.
            if (SearchLauncher.searchEnabled) {
                SearchLauncher.searchEnabled = false;
                ArrayList<String> result = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                // Only the first, best-ranked recognition is used, with spaces removed, so "00
                // 700" becomes "00700". This local hides the static searchText field.
                String searchText = result.get(0).replaceAll("[ ]", "");
                // For trade screens the cleaned text is returned as is, with no code lookup.
                if (isTrade) {
                    return searchText;
                } else {
                    try {
                        // A numeric result is normalised through int: "00700" becomes "700".
                        int x = Integer.parseInt(searchText);
                        searchText = String.valueOf(x);
                        // More than five digits is thrown into the catch so it falls back to the
                        // keyword lookups; non-numeric text arrives there the same way.
                        if (searchText.length() > 5) {
                            throw new Exception();
                        }
                        return searchText;
                    } catch (Exception e) {
                        // An empty recognition returns "" without any lookup or toast.
                        if (searchText != null && !searchText.equals("")) {
                            // Tries the keyword file, then the HK file, then the CN file; the
                            // first non-empty code wins.
                            String _code = LibUiUtils
                                    .getSearchKeywordFile(searchText);
                            if (_code == null || _code.equals("")) {
                                _code = LibUiUtils
                                        .getSearchFile_HK(searchText);
                                if (_code == null || _code.equals("")) {
                                    _code = LibUiUtils
                                            .getSearchFile_CN(searchText);
                                    if (_code == null || _code.equals("")) {
                                        // No match anywhere: a long "cannot recognise" toast is
                                        // shown and "" is returned.
                                        new TalrotiaCustomToast(LibUiUtils.appContext)
                                                .setText(LibUiUtils.getString(StringIds.com_talrotia_recognition_cannotRecoding))
                                                .setDuration(Toast.LENGTH_LONG).show();
                                        return "";
                                    }
                                }
                            }
                            return _code;
                        } else {
                            return "";
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows a toast on the current activity and must run on the main thread; the overloads below
     * can post it there.
     */
    public static void showMessage(final String sb) {
        TalrotiaCustomToast toast = new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(sb);
        toast.show();
    }

    /**
     * Resolves the string resource before any thread switch.
     */
    public static void showMessage(final int stringId, boolean isSubThread) {
        showMessage(LibUiUtils.getString(stringId), isSubThread);
    }

    /**
     * isSubThread true posts the toast to the main looper; false shows it right away on the
     * calling thread.
     */
    public static void showMessage(final String sb, boolean isSubThread) {
        if (isSubThread) {
            new Handler(LibUiUtils.appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMessage(sb);
                }
            });
        } else {
            showMessage(sb);
        }
    }

    /**
     * Lazily creates the confirm-only dialog, then reuses it for every later error on the activity
     * it was created with.
     */
    public static void showErrorMsg(String msg) {
        if (msgDialog == null) {
            setMsgDialog();
        }
        msgDialog.showMsg(msg);
    }

    /**
     * Calling this again rebinds msgDialog to whatever activity is current now.
     */
    public static void setMsgDialog() {
        msgDialog = new TradeMsgDialog(LibUiUtils.currentActivity, TradeMsgDialog.NOLY_CONFIRM_BTN);
    }

    /**
     * Dismisses only the dialog stored in loadingDialog, and only while it is showing.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call creates a new dialog and replaces the reference, so every show should be followed
     * by dismissLoadingDialog before the next one.
     */
    public static void showLoadingDialog(String message) {
        loadingDialog = new TradeMsgDialog(LibUiUtils.currentActivity, TradeMsgDialog.LOADING);
        loadingDialog.Loading(message);
    }

    public static void showLoadingDialog() {
        loadingDialog = new TradeMsgDialog(LibUiUtils.currentActivity, TradeMsgDialog.LOADING);
        loadingDialog.Loading(AuxiliaryUtil.getString(StringIds.com_talrotia_logining));
    }

    /**
     * Sets the region flags LibUiUtils.isRestricted and isRestrictedCopy from an IP-location
     * lookup; any failure there falls back to a second lookup in checkRestrictedWhosIp.
     */
    public static void getRegionForNewsFilter() {
        RequestApi.requestisRestrictedTaobaoIp(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must have a "data" object holding "country" and "region"; a
                    // missing key throws and moves to the second lookup.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String taobaoCountry = data.getString("country");
                    String taobaoRegion = data.getString("region");
                    // "N"/"N" only when the country contains a keyword from the first list and the
                    // region is non-empty and contains none from the second list; every other
                    // reply gives ""/"Y".
                    if (containsChinaKeyword(taobaoCountry) && !TextUtils.isEmpty(taobaoRegion) && !containsHkTwKeyword(taobaoRegion)) {
                        LibUiUtils.isRestricted = "N";
                        LibUiUtils.isRestrictedCopy = "N";
                    }else{
                        LibUiUtils.isRestricted = "";
                        LibUiUtils.isRestrictedCopy = "Y";
                    }
                    // Runs after either outcome; the broadcasts are sent only when the flag is
                    // "N".
                    sendWidgetRefreshBroadcasts();
                } catch (Exception e) {
                    // Parse errors and network errors both end in the second lookup.
                    checkRestrictedWhosIp();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                checkRestrictedWhosIp();
            }
        });
    }

    /**
     * Second region lookup, reading only the "pro" field: any non-empty value that matches none of
     * the second keyword list gives "N"/"N", otherwise ""/"Y".
     */
    private static void checkRestrictedWhosIp() {
        RequestApi.requestisRestrictedWhosIp(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String watsonRegion = jsonObject.getString("pro");
                    // This reply has no country test, so only the region decides the result.
                    if (!TextUtils.isEmpty(watsonRegion) && !containsHkTwKeyword(watsonRegion)) {
                        LibUiUtils.isRestricted = "N";
                        LibUiUtils.isRestrictedCopy = "N";
                    }else{
                        LibUiUtils.isRestricted = "";
                        LibUiUtils.isRestrictedCopy = "Y";
                    }
                    sendWidgetRefreshBroadcasts();
                } catch (Exception e) {
                    // On a parse failure only isRestricted is reset; isRestrictedCopy keeps its
                    // earlier value and no broadcast is sent.
                    e.printStackTrace();
                    LibUiUtils.isRestricted = "";
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error here also resets only isRestricted; no further lookup follows.
                LibUiUtils.isRestricted = "";
            }
        });
    }

    /**
     * Consumes LibUiUtils.pushTypeId and clears it at the end. The "101" early
     * returns leave it set.
     */
    public static void jumpToMenuFromNotification() {
        if (TextUtils.isEmpty(LibUiUtils.pushTypeId)) {
            return;
        }
        // A chart screen on top is closed so the destination opens from the main screen.
        if (LibUiUtils.currentActivity instanceof ChartActivity) {
            LibUiUtils.currentActivity.finish();
        }
        // The login or logout pop-up is closed only when no dialog is showing and the target does
        // not need login, so a pending login prompt survives.
        if (LibUiUtils.windowHandleInterface != null) {
            if ((msgDialog == null || !msgDialog.isShowing())
                    && (loadingDialog == null || !loadingDialog.isShowing()) && !AePushUtil.isCurrentTargetRequireLogin()) {
                LibUiUtils.windowHandleInterface.dismissLoginOrLogoutPop();
            }
        }
        if (TextUtils.isEmpty(LibUiUtils.pushTypeId)) {
            return;
        }
        // "AE" pushes go to AePushUtil, and the id is cleared here because of the early return.
        if ("AE".equals(LibUiUtils.pushTypeId)) {
            AePushUtil.handleAePush();
            LibUiUtils.pushTypeId = null;
            return;
        }
        // "001" opens the HK index screen unless the selected fragment already shows an index;
        // with no selected fragment it always opens.
        if ("001".equals(LibUiUtils.pushTypeId)) {


            if (LibUiUtils.getBaseSelectedFragment() != null) {
                if (!(LibUiUtils.getBaseSelectedFragment().childFM instanceof IndexFragment)
                        && !(LibUiUtils.getBaseSelectedFragment().childFM instanceof MarketIndexFragment)) {
                    AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_hk_index);
                    AppUtil.startCommonAct(6);
                }
            } else {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_hk_index);
                AppUtil.startCommonAct(6);
            }
        } else if ("002".equals(LibUiUtils.pushTypeId)) {
            // "002" clears background activities, closes the More pop-up and switches the main
            // menu to tab 5.
            MyActivityManager.getInstance().clearBackgroundActivity(LibUiUtils.rootActivity);
            LibUiUtils.getMenuChangedCallback().operateMorePop("dismiss");
            LibUiUtils.getMenuChangedCallback().changeMainMenu(5);
        } else if ("101".equals(LibUiUtils.pushTypeId)) {
            // "101" with dynamic tokens returns early for the SS type without a registration id
            // and for the RT and DL types, leaving pushTypeId set.
            if (LibUiUtils.useDynamicToken) {
                if (ConfigurationUtils.isHkQuoteTypeSs()
                        && TextUtils.isEmpty(NotificationUtils.regId)) {
                    return;
                } else if (ConfigurationUtils.isHkQuoteTypeRT()) {
                    return;
                } else if (ConfigurationUtils.isHkQuoteTypeDL()) {
                    return;
                }
                // Opening price alerts resets the unread price-alert count to 0, in memory and in
                // preferences.
                NotificationUtils.priceNum = 0;
                SettingHelper.getSetupPref().edit().putInt("GCM_PRICE_NUM", NotificationUtils.priceNum).apply();
                // With no selected fragment nothing opens, but the id is still cleared at the end.
                if (LibUiUtils.getBaseSelectedFragment() != null) {
                    if (LibUiUtils.getBaseSelectedFragment() instanceof PriceAlertFragment) {
                        LibUiUtils.getBaseSelectedFragment().changeMenu(0);
                    } else {
                        AppUtil.startCommonAct(9992);
                    }
                }
            } else {
                // Not logged in: the target is recorded in pendingLogin and pendingRequestCode
                // before the login dialog is shown.
                AppUtil.pendingLogin = true;
                AppUtil.pendingRequestCode = 9992;
                LoginDialog.show(AuxiliaryUtil.getCurActivity());
            }
        } else if ("205".equals(LibUiUtils.pushTypeId) || "109".equals(LibUiUtils.pushTypeId)) {
            // "205" and "109" open a one-item news list built from the headline, reference id and
            // language stored with the push.
            HashMap mapNews = new HashMap();
            mapNews.put("headline", LibUiUtils.pushNewsTitle);
            mapNews.put("refid", LibUiUtils.pushNewsRefId);
            mapNews.put("language", LibUiUtils.pushNewsLang);
            ArrayList<HashMap<String, Object>> listNews = new ArrayList<HashMap<String, Object>>();
            listNews.add(mapNews);
            startNewsContentAct(6, listNews, 0, false);
        } else if ("104".equals(LibUiUtils.pushTypeId) || "103".equals(LibUiUtils.pushTypeId)) {
            // "103" and "104" change the main menu through ModuleManager with the arguments 90 and
            // 1.
            ModuleManager.changeMainMenuByChild(90, 1);
        } else if ("Q".equals(LibUiUtils.pushTypeId) || "PF".equals(LibUiUtils.pushTypeId)
                || "FF".equals(LibUiUtils.pushTypeId) || "X".equals(LibUiUtils.pushTypeId)) {
            // Trade pushes switch to the trade screen's child menu 2; without dynamic tokens they
            // show the login dialog instead.
            if (LibUiUtils.useDynamicToken) {
                if (LibUiUtils.getBaseSelectedFragment() != null
                        && (LibUiUtils.getBaseSelectedFragment() instanceof TradeMainFragment)) {
                    LibUiUtils.getBaseSelectedFragment().changeMenu(2);
                } else {
                    // mainMenuIndex is set before the menu change so the trade screen opens on
                    // child 2.
                    LibUiUtils.mainMenuIndex = 2;
                    MyActivityManager.getInstance().clearBackgroundActivity(LibUiUtils.rootActivity);
                    LibUiUtils.getMenuChangedCallback().operateMorePop("dismiss");
                    LibUiUtils.getMenuChangedCallback().changeMainMenu(6);
                }
            } else {
                LoginDialog.show(AuxiliaryUtil.getCurActivity());
            }
        }

        // Cleared after every branch except the early returns, so the same push is not routed
        // twice.
        LibUiUtils.pushTypeId = null;
    }

    /**
     * Shows msg in a shared tooltip under v, or closes the tooltip if it is already open; repeated
     * calls therefore toggle it.
     */
    public static void showPopMessage(View v, String msg) {
        // The text view is rebuilt on each call, while the PopupWindow and its rounded background
        // are built only once.
        TextView tv = new TextView(AuxiliaryUtil.getCurActivity());
        int width = (int) (140 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        // Local padding in scaled pixels; it hides the static padding field.
        int padding = (int) (5 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
        AuxiliaryUtil.setTextSize(tv, 12);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(padding, padding, padding, padding);
        if (popupWindow == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(5 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
            shape.setColor(Color.parseColor("#515661"));
            popupWindow = new PopupWindow();
            popupWindow.setWidth(width);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(shape);
            popupWindow.setFocusable(true);
        }
        tv.setText(msg);
        // The content is replaced before the open check, so a call that closes the tooltip also
        // swaps its text.
        popupWindow.setContentView(tv);
        // The x offset v.getWidth() - width lines the tooltip's right edge up with the anchor's
        // right edge, 5 px below it.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
            popupWindow.showAsDropDown(v, v.getWidth() - width, 5);
    }

    /**
     * Applies the themed header text colour to the six headers of the pre-listing IPO list; each
     * id must exist in v or the call fails.
     */
    public static void initPrelistingIpoHeaderTitle(View v) {
        TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_field_header_txt
        });
        int txt = tA.getColor(0, -1);
        tA.recycle();
        // Falls back to -1 (opaque white) when the attribute is missing.
        TitleArrowTextView tt_name = (TitleArrowTextView) v.findViewById(ViewIds.tt_name);
        TitleArrowTextView tt_firstpostingdate = (TitleArrowTextView) v.findViewById(ViewIds.tt_firstpostingdate);
        TitleArrowTextView tt_board = (TitleArrowTextView) v.findViewById(ViewIds.tt_board);
        TitleArrowTextView tt_latestpostingdate = (TitleArrowTextView) v.findViewById(ViewIds.tt_latestpostingdate);
        TitleArrowTextView tt_liststatus = (TitleArrowTextView) v.findViewById(ViewIds.tt_liststatus);
        TitleArrowTextView tt_industry = (TitleArrowTextView) v.findViewById(ViewIds.tt_industry);

        tt_name.setTextColor(txt);
        tt_firstpostingdate.setTextColor(txt);
        tt_board.setTextColor(txt);
        tt_latestpostingdate.setTextColor(txt);
        tt_liststatus.setTextColor(txt);
        tt_industry.setTextColor(txt);
    }

    /**
     * Same as initPrelistingIpoHeaderTitle but for the standard quote list headers, using the
     * unsorted header colour.
     */
    public static void initHeaderTitle(View v) {
        TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_unsorted_field_header_txt
        });
        int txt = tA.getColor(0, -1);
        tA.recycle();
        TitleArrowTextView name = (TitleArrowTextView) v.findViewById(ViewIds.name);
        TitleArrowTextView code = (TitleArrowTextView) v.findViewById(ViewIds.code);
        TitleArrowTextView change = (TitleArrowTextView) v.findViewById(ViewIds.change);
        TitleArrowTextView changePer = (TitleArrowTextView) v.findViewById(ViewIds.changePer);
        TitleArrowTextView nominal = (TitleArrowTextView) v.findViewById(ViewIds.nominal);
        TitleArrowTextView high_low = (TitleArrowTextView) v.findViewById(ViewIds.high_low);

        name.setTextColor(txt);
        code.setTextColor(txt);
        change.setTextColor(txt);
        changePer.setTextColor(txt);
        nominal.setTextColor(txt);
        high_low.setTextColor(txt);
    }

    /**
     * Opens CommonActivity with the given activity_type; the result returns to currentActivity's
     * onActivityResult with request code 10086.
     */
    public static void startCommonAct(int type) {
        Intent i = new Intent(LibUiUtils.currentActivity, CommonActivity.class);
        i.putExtra("activity_type", type);
        // currentActivity must be set and still alive, since it both builds the intent and
        // receives the result.
        LibUiUtils.currentActivity.startActivityForResult(i, 10086);
    }

    /**
     * Opens news content (CommonActivity type 0) for an article list, passing the list and its
     * settings through static fields rather than the intent.
     */
    public static void startNewsContentAct(int pos, ArrayList<HashMap<String, Object>> array, int currentPage, boolean hasFilter) {
        Bundle b = new Bundle();
        b.putInt("news_type", pos);
        b.putInt("news_pos", currentPage);
        b.putBoolean("new_has_ad", hasFilter);
        // Copied so later changes to the caller's list do not alter what the news screen reads.
        newsList = new ArrayList<HashMap<String, Object>>(array);
        AppUtil.newsBundle = b;
        startCommonAct(0);
    }

    /**
     * Like startCommonAct but also copies every entry of extra into the intent; symbolCode is not
     * put into the intent here.
     */
    public static void startWarantCbbc(String symbolCode, Bundle extra, int type) {
        Intent i = new Intent(LibUiUtils.currentActivity, CommonActivity.class);
        i.putExtra("activity_type", type);
        i.putExtras(extra);
        LibUiUtils.currentActivity.startActivityForResult(i, 10086);
    }

    /**
     * After a region check, refreshes home-screen widgets for users who have not chosen an up/down
     * colour; every exception is caught and printed.
     */
    private static void sendWidgetRefreshBroadcasts() {
        try {
            // Only the "N" region result triggers the refresh.
            if ("N".equals(LibraryFacade.getIsRestricted())) {
                // The settings preferences are loaded here if needed, since this can run before
                // anything else has loaded them.
                if (SettingHelper.setupPref == null) {
                    SettingHelper.setupPref = LibUiUtils.appContext.getSharedPreferences("prefSetting",
                            Context.MODE_PRIVATE);
                }
                // Without a stored choice, widgets default to red-up, and each of the four widget
                // sizes gets its refresh broadcast.
                if (!SettingHelper.setupPref.contains("upDownColor")) {
                    SettingHelper.upDownColor4Widget = SettingLibHelper.RED_UP;
                    LibUiUtils.appContext.sendBroadcast(new Intent().setAction("com.talrotia.library.android.widget.click.refresh.2x1"));
                    LibUiUtils.appContext.sendBroadcast(new Intent().setAction("com.talrotia.library.android.widget.click.refresh.4x1"));
                    LibUiUtils.appContext.sendBroadcast(new Intent().setAction("com.talrotia.library.android.widget.click.refresh.4x2"));
                    LibUiUtils.appContext.sendBroadcast(new Intent().setAction("com.talrotia.library.android.widget.click.refresh.4x3"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when str contains any entry of chinaKeywords as a substring; null or empty input is
     * false.
     */
    private static boolean containsChinaKeyword(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (Object o : chinaKeywords) {
                String s = (String) o;
                if (str.contains(s)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Same substring test against hkTwKeywords; null or empty input is false.
     */
    private static boolean containsHkTwKeyword(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (Object o : hkTwKeywords) {
                String s = (String) o;
                if (str.contains(s)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * True only for the dark background; WHITE and RED both return false.
     */
    public static boolean isDark() {
        return SettingHelper.bgColor == SettingHelper.DARK;
    }

    /**
     * Exits through the custom application's exit method when available; otherwise kills the
     * process.
     */
    private static void exitApp(Activity activity) {
        Application application = activity.getApplication();
        // Any other Application subclass falls through to killProcess followed by System.exit.
        if (application instanceof MyApplication) {
            ((MyApplication) application).exit();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Returns true and shows a one-button dialog that exits the app when the device is detected as
     * rooted; otherwise false with no UI.
     */
    public static boolean checkIfDeviceIsRooted(final Activity activity) {
        if (RootChecker.isDeviceRooted(activity)) { // verify if the user not using rooted device app
            // The theme is applied without a window background so the dialog is styled before any
            // content exists.
            setTheme(activity, false);
            TradeMsgDialog dialog = new TradeMsgDialog(activity, TradeMsgDialog.NOLY_CONFIRM_BTN);
            dialog.setBothBtnText(activity.getString(StringIds.com_talrotia_acknowledge), "");
            // The dialog is non-blocking, so true is returned before the user confirms; callers
            // should stop further startup themselves.
            dialog.setConfirmListener(() -> AppUtil.exitApp(activity));
            dialog.showMsg(activity.getString(StringIds.root_device_not_supported));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the classic theme for WHITE and the dark theme for DARK, with matching status-bar
     * styling; RED or any other value leaves the activity untouched.
     */
    public static void setTheme(final Activity activity, boolean setDraw) {
        // setDraw also paints the window background to match, and the status bar gets light
        // styling for the classic theme.
        if (SettingHelper.bgColor == SettingHelper.WHITE) {
            activity.setTheme(StyleIds.Theme_Classic);
            if (setDraw) {
                activity.getWindow().setBackgroundDrawableResource(ColorIds.com_talrotia_classic_app_bg);
            }
            StatusBarUtil.setStaustBarTheme(activity, true);

        } else if (SettingHelper.bgColor == SettingHelper.DARK) {
            activity.setTheme(StyleIds.Theme_Dark);
            if (setDraw) {
                activity.getWindow().setBackgroundDrawableResource(ColorIds.com_talrotia_dark_app_bg);
            }
            StatusBarUtil.setStaustBarTheme(activity, false);

        }
    }

    /**
     * Four-label form with no fin-status view.
     */
    public static void checkLabels(View hotSector, View suspend, View exDate, View vcm) {
        checkLabels(hotSector, suspend, exDate, vcm, null);
    }

    /**
     * Keeps label badges from crowding by hiding lower-priority ones: hot sector beats all, then
     * VCM; otherwise fin status gives way only when suspend and ex-date are also shown. It only
     * hides views, so it must run after the check methods have set visibility.
     */
    public static void checkLabels(View hotSector, View suspend, View exDate, View vcm, View finStatus) {
        boolean hotSectorIsVisible = hotSector != null && hotSector.getVisibility() == View.VISIBLE;
        boolean suspendIsVisible = suspend != null && suspend.getVisibility() == View.VISIBLE;
        boolean exDateIsVisible = exDate != null && exDate.getVisibility() == View.VISIBLE;
        boolean vcmIsVisible = vcm != null && vcm.getVisibility() == View.VISIBLE;
        boolean finStatusIsVisible = finStatus != null && finStatus.getVisibility() == View.VISIBLE;
        // A visible hot-sector label hides every other label.
        if (hotSectorIsVisible) {
            if(suspendIsVisible){
                suspend.setVisibility(View.GONE);
            }
            if(exDateIsVisible){
                exDate.setVisibility(View.GONE);
            }
            if(vcmIsVisible){
                vcm.setVisibility(View.GONE);
            }
            if(finStatusIsVisible){
                finStatus.setVisibility(View.GONE);
            }
        } else {
            // Without hot sector, VCM hides suspend, ex-date and fin status.
            if(vcmIsVisible){
                if(suspendIsVisible){
                    suspend.setVisibility(View.GONE);
                }
                if(exDateIsVisible){
                    exDate.setVisibility(View.GONE);
                }
                if(finStatusIsVisible){
                    finStatus.setVisibility(View.GONE);
                }
            }else{
                // With neither, fin status is hidden only when all three of suspend, ex-date and
                // fin status are visible, so at most two show.
                if(suspendIsVisible && exDateIsVisible && finStatusIsVisible){
                    finStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the themed suspension badge only when suspend equals "1"; null or any other value
     * hides the view.
     */
    public static void checkSuspend(String suspend, TransTextView tv) {
        TypedArray tA = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_suspend_bg,
                AttrIds.com_talrotia_suspend_text});
        int bg = tA.getColor(0, -1);
        int text = tA.getColor(1, -1);
        tA.recycle();
        if ("1".equals(suspend)) {
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextSize(9);
            tv.setText(LibUiUtils.getString(StringIds.com_talrotia_suspend));
            tv.setVisibility(View.VISIBLE);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(3 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
            shape.setColor(bg);
            LibUiUtils.setBackgroundDrawable(tv,shape);
            tv.setTextColor(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the bookmark for article refid, updates the icon and label, and saves the list. An
     * empty refid, or one containing "null", just shows the un-bookmarked state.
     */
    public static void checkCollected(final ImageView iv, final TransTextView tv, String refid) {
        final SharedPreferences prefCollect = LibUiUtils.appContext
                .getSharedPreferences("myCollectedNews",
                        Context.MODE_PRIVATE);
        // The second test inside the parentheses is always true once the first has passed, so the
        // effective condition is non-empty and not containing "null".
        if (!TextUtils.isEmpty(refid) && (TextUtils.isEmpty(refid) || !refid.contains("null"))) {
            // Ids are stored back to back in one string with no separator; presence is tested with
            // contains.
            if (!NewsCache.collectionsStr.contains(refid)) {
                showCollectedToast(true);
                NewsCache.collectionsStr = refid + NewsCache.collectionsStr;
                iv.setImageResource(DrawableIds.com_talrotia_news_shortcut_bookmarked);
                tv.setText(LibUiUtils.getString(StringIds.com_talrotia_news_bookmarked));
                setGAevent("Article", "ActionBar_bookmark");
            } else {
                showCollectedToast(false);
                // Removal uses replace, which deletes every occurrence of refid in the stored
                // string.
                NewsCache.collectionsStr = NewsCache.collectionsStr.replace(refid, "");
                iv.setImageResource(DrawableIds.com_talrotia_news_shortcut_bookmark);
                tv.setText(LibUiUtils.getString(StringIds.com_talrotia_news_bookmark));
            }
            // commit writes synchronously on the calling thread, so the saved list is current as
            // soon as this returns.
            prefCollect.edit().putString(LibUiUtils.newsIdKey, NewsCache.collectionsStr).commit();
        } else {
            iv.setImageResource(DrawableIds.com_talrotia_news_shortcut_bookmark);
            tv.setText(LibUiUtils.getString(StringIds.com_talrotia_news_bookmark));
        }
    }

    /**
     * Shows a confirmation toast with the icon for the new state: filled bookmark and "collected"
     * for true, outline and "uncollected" for false.
     */
    public static void showCollectedToast(boolean addToFav) {
        TalrotiaCustomToast toast = new TalrotiaCustomToast(LibUiUtils.currentActivity)
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (addToFav) {
            toast.setText(LibUiUtils.getString(StringIds.com_talrotia_collect_success))
                    .setTint(Color.WHITE)
                    .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_news_shortcut_bookmarked));
        } else {
            toast.setText(LibUiUtils.getString(StringIds.com_talrotia_uncollect_success))
                    .setTint(Color.WHITE)
                    .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_news_shortcut_bookmark));
        }
        toast.show();
    }
}
