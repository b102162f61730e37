package com.talrotia.mq.setting;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.Keep;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.library.volley.VolleyError;

import app.market.QuoteUtils;

import app.session.RenewSessionParams;
import app.session.RenewSessionRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import notification.GcmRegistrationHelper;

import account.NewsCache;

import app.talrotia.request.LibraryFacade;

import app.talrotia.request.Logger;

import app.chart.QuoteDataFiller;

import app.watchlist.WatchlistManager;

import app.personal.TimeoutFragment;

import app.core.TradeLoginManager;

import app.resources3.AnimationIds;

import gateway.ApiRequestCallbacks;

public class SettingHelper {
    private static Timer languageTimer = new Timer() ;
    private static int defaultLan;

    @Keep
    public static final int WHITE = 0, RED = 1, DARK = 2; // Constant variables indicating Windows Background Color (White, Red or Dark)

    @Keep
    public static final int HORIZONTAL = 0, VERTICAL = 1; // Constant variables indicating horizontal or vertical display
    @Keep
	public static final String MOBILE_SEND_DATA="mobileSendData";//Constant variables indicating to report the sending of mobile data traffic
	@Keep
	public static final String MOBILE_RECEIVED_DATA="mobileReceivedData";//Constant variables indicating to report the mobile receiving of data volume
	@Keep
	public static final String WIFI_SEND_DATA="wifiSendData";//Constant variables indicating to report WiFi transmission data volume
	@Keep
	public static final String WIFI_RECEIVED_DATA="wifiReceivedData";//Constant variables indicating to report WiFi data volume
	@Keep
	public static final String HISTORY_TOTAL_SEND_DATA="historyTotalSendData";//Constant variables indicating to report the total historical traffic
	@Keep
	public static final String HISTORY_TOTAL_RECEIVED_DATA="historyTotalReceivedData";//Constant variables indicating to report the total historical traffic
	@Keep
	public static final String RESET_TIME="resetTime";//Constant variables indicating The time reporting data is reset

    //SharedPreferences key names
	@Keep
    public final static String NEWS_NUM = "GCM_NEWS_NUM", PRICE_NUM = "GCM_PRICE_NUM";

    public static boolean enableFlag;

    @Keep
    public static int voiceInputLan; // Represents language used for voice search
    @Keep
    public static int bgColor = DARK; // Represents backgroud theme selected user
    @Keep
    public static int timeout; // Represents the time period for the session expires allowed
    @Keep
    public static int blockType; // Represents the portfolio
    @Keep
    public static int buttonType; // Represents the currently selected step-up button type
    @Keep
    public static int upDownColor4Widget; // Indicates the up/down color used by the desktop widget
    @Keep
    public static boolean enable_vibration; // Indicates whether set the "shake" option
    @Keep
    public static boolean isDebugging; // Indicates whether an application debugging mode
    @Keep
    public static boolean ipo_notice; // Represents the activation status of IPO push received
    @Keep
    public static boolean news_notice; // Represents the activation status of push market news were received
    @Keep
    public static boolean watchListnews_notice; // Indicates push the activation status of related news stocks received in their portfolio
    @Keep
    public static boolean mkt_notice; // Represents the activation status receiving market announcement
    @Keep
    public static boolean dividend_notice; // Indicates the activation status of dividend notices
    @Keep
    public static boolean exdate_notice; // Indicates whether the ex-bonus date activation notice has received push
    @Keep
    public static boolean paydate_notice; // Indicates whether the pay-out date activation notice has received push
    @Keep
	public static boolean enable_notice; // Indicates the activation state of set system setting receiving push messages
	@Keep
	public static boolean floatingIcon; // Indicates whether to display a floating icon

	private static boolean isNotificationEnabled(Context context) {
		boolean enable = true;
		try {
			// Level 24 is the first with NotificationManager.areNotificationsEnabled().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				enable = manager.areNotificationsEnabled();
			} else {
				// Older systems expose the notification permission only through hidden AppOpsManager members
				AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				ApplicationInfo appInfo = context.getApplicationInfo();
				String pkg = context.getApplicationContext().getPackageName();
				int uid = appInfo.uid;
				Class appOpsClass;
				appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
						Integer.TYPE, String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
				// OP_POST_NOTIFICATION is a static field, so the object passed to get() is
				// ignored.
				int value = (int) opPostNotificationValue
						.get(Integer.class);
				enable = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enable;
	}

	@Keep
	public static void checkNoticeRight() {
		 // This needs LibUiUtils.appContext to be set; initNoticeSetup calls it before reading the
		 // notice defaults that depend on enable_notice.
		 enable_notice = isNotificationEnabled(LibUiUtils.appContext);
	}
	@Keep
	public static final int LEFT_PLUS = 1, RIGHT_PLUS = 0;
    @Keep
    public static final int[] TIMEOUT_ARRAY = {15, 30, 45}; // Session timeout options
    /**
     * This opens the preferences when the class is first loaded, so LibUiUtils.appContext must
     * already be set by then.
     */
    public static SharedPreferences setupPref = LibUiUtils.appContext.getSharedPreferences("prefSetting", Context.MODE_PRIVATE); // For access to the system settings
    public static Locale getCurLocale(){
        // Any globalLan outside 0 to 2 falls back to Simplified Chinese here, while the two
        // methods below fall back to the Traditional codes.
        switch(SettingLibHelper.globalLan){
            case SettingLibHelper.TC: return Locale.TRADITIONAL_CHINESE;
            case SettingLibHelper.SC: return Locale.SIMPLIFIED_CHINESE;
            case SettingLibHelper.ENG: return Locale.ENGLISH;
            default:  return Locale.SIMPLIFIED_CHINESE;
        }
    }

    public static String getLanguage(){
        // These single-letter codes follow the same 0, 1, 2 order as getCurLocale.
        switch(SettingLibHelper.globalLan){
            case SettingLibHelper.TC: return "B";
            case SettingLibHelper.SC: return "G";
            case SettingLibHelper.ENG: return "E";
            default:  return "B";
        }
    }

    public static String getLanguageForWebview(){
        switch(SettingLibHelper.globalLan){
            case SettingLibHelper.TC: return "zh-TW";
            case SettingLibHelper.SC: return "zh-CN";
            case SettingLibHelper.ENG: return "en";
            default:  return "zh-TW";
        }
    }

    public static SharedPreferences getSetupPref() {
        // This reopens the preferences if the field has been cleared; every save method goes
        // through it.
        if (setupPref == null) {
            setupPref = LibUiUtils.appContext.getSharedPreferences("prefSetting", Context.MODE_PRIVATE);
        }
        return setupPref;
    }

    /**
     * Save the settings of global background color changes to SharedPreferences
     * @param color
     */
    private static void saveBgColor(int color) {
        bgColor = color;
		SettingLibHelper.bgColor = color;
        getSetupPref().edit().putInt("bgColor", bgColor).apply();
    }

    /**
     * Save the IPO message about the display status of the notice to SharedPreferences
     */
    private static void saveIpoNotice(boolean isShow) {
        ipo_notice = isShow;
        getSetupPref().edit().putBoolean("ipoNotice", ipo_notice).apply();
    }

    /**
     * Save language settings change system to SharedPreferences
     * @param index
     */
    private static void saveLanguage(int index) {
		SettingLibHelper.globalLan = index;
        getSetupPref().edit().putInt("language", SettingLibHelper.globalLan).apply();
    }

    /**
     * Save the market notice display status to SharedPreferences
     */
    private static void saveMktNotice(boolean isShow) {
        mkt_notice = isShow;
        getSetupPref().edit().putBoolean("mktNotice", mkt_notice).apply();
    }

    /**
     * Save the news notice display status to SharedPreferences
     */
    private static void saveNewsNotice(boolean isShow) {
        news_notice = isShow;
        getSetupPref().edit().putBoolean("newsNotice", news_notice).apply();
    }

    /**
     * Save the variable value is changed background color
     *
     * @param color new background color value representing
     */
    public static void changeBgColor(int color) {
        bgColor = color;
		SettingLibHelper.bgColor = color;
        // Unlike saveBgColor, this stores -1 instead of the colour. The change applies only in
        // memory, and initLan will derive the theme again on the next start.
        getSetupPref().edit().putInt("bgColor", -1).apply();

    }

    /**
     * Save the symbolic blocks showed
     *
     * @param type position indicated directly
     */
    @Keep
    public static void changeBlockType(int type) {
        blockType = type;
        getSetupPref().edit().putInt("investmentPortfolio", blockType).apply();
    }

    /**
     * Save the variable value changes dividends display status notice
     *
     * @param isShow the current state setting
     */
    @Keep
    public static void changeDividendNotice(boolean isShow) {
        dividend_notice = isShow;
        getSetupPref().edit().putBoolean("dividendNotice", dividend_notice).apply();
    }

    /**
     * Save the variable value changes right deadline of the display status notice
     *
     * @param isShow the current state setting
     */
    @Keep
    public static void changeExdateNotice(boolean isShow) {
        exdate_notice = isShow;
        getSetupPref().edit().putBoolean("exdateNotice", exdate_notice).apply();
    }

	/**
	 * Save the floating icon displays the current state
	 *
	 * @param isShow BOOLEAN value representing the current state settings
	 */
	@Keep
	public static void changeFloatingIcon(boolean isShow) {
		floatingIcon = isShow;
		getSetupPref().edit().putBoolean("floatingIcon", floatingIcon).apply();
	}

    /**
     * Save the IPO notice status and update the IPO topic subscription
     */
    @Keep
    public static void changeIpoNoticeFromSetting(boolean isSwitchOn) {
        // The analytics event is sent before the setting is saved or the topic is changed.
        AppUtil.setGAevent("Settings","Settings_Push_IPO_"+(isSwitchOn?"ON":"OFF"));
        saveIpoNotice(isSwitchOn);
        if (isSwitchOn) {
            NotificationUtils.subscribeToTopic("002");
        } else {
            // Unsubscribing needs the current language, while subscribing does not take one.
            NotificationUtils.unsubscribeFromTopic("002", SettingLibHelper.getLang());
        }
    }

    /**
     * Upon changing language system settings, and processing the display strip to change the corresponding content language, will give different news and custom stock price message push
     *
     * @param index displaying Language ID
     */
    @Keep
    public static void changeLanFromSetting(int index) {
        // These unregister and unsubscribe calls run before changeLanOnly and saveLanguage, so
        // SettingLibHelper.getLang() still returns the old language and the old-language
        // registrations are the ones removed.
        GcmRegistrationHelper.unregister(null, NotificationUtils.getRegId(), "101");
        GcmRegistrationHelper.unregister(null, NotificationUtils.getRegId(), "109");
        NotificationUtils.unSubscribeAll(SettingLibHelper.getLang());
        languageTimer.cancel();
        languageTimer = new Timer();
        // Unregister the previous language again after 30 seconds
        languageTimer.schedule(new LanguageResetTask(SettingLibHelper.getLang()), 30*1000);
        // lan is taken before the switch and toLanguage after it, so the analytics label names
        // both ends, e.g. TC to EN gives "Settings_Language_TC_EN".
        String lan ="";
        if(SettingLibHelper.checkLan(SettingLibHelper.TC)){
            lan ="TC";
        } else if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            lan ="SC";
        }else{
            lan ="EN";
        }
        SettingLibHelper.changeLanOnly(LibUiUtils.appContext, index);
        saveLanguage(index);
        NewsCache.clearNewsList();
        String toLanguage = "";
        String langCode = "";
        if(SettingLibHelper.checkLan(SettingLibHelper.TC)){
            langCode = "1";
            toLanguage="_TC";
        } else if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            langCode = "2";
            toLanguage="_SC";
        }else{
            langCode = "3";
            toLanguage="_EN";
        }
        AppUtil.setGAevent("Settings", "Settings_Language_"+lan+toLanguage);
        // Order keys "2", "3" and "4" are remapped to the variant for the new language: 1 maps to
        // "2", 2 to "3", 3 to "4". For example, a key of "3" becomes "4" after switching to
        // English. Any other key is left as is.
        switch(String.valueOf(langCode)){
            case "1":
                if(WatchlistManager.portfolioOrderKey.equals("2")||WatchlistManager.portfolioOrderKey.equals("3")||WatchlistManager.portfolioOrderKey.equals("4")){
                    WatchlistManager.portfolioOrderKey="2";
                }if(WatchlistManager.usOrderKey.equals("2")||WatchlistManager.usOrderKey.equals("3")||WatchlistManager.usOrderKey.equals("4")){
                    WatchlistManager.usOrderKey="2";
                }if(WatchlistManager.aShareOrderKey.equals("2")||WatchlistManager.aShareOrderKey.equals("3")||WatchlistManager.aShareOrderKey.equals("4")){
                    WatchlistManager.aShareOrderKey="2";
                }if(WatchlistManager.hkOrderKey.equals("2")||WatchlistManager.hkOrderKey.equals("3")||WatchlistManager.hkOrderKey.equals("4")){
                    WatchlistManager.hkOrderKey="2";
                }
                break;
            case "2":
                if(WatchlistManager.portfolioOrderKey.equals("2")||WatchlistManager.portfolioOrderKey.equals("3")||WatchlistManager.portfolioOrderKey.equals("4")){
                    WatchlistManager.portfolioOrderKey="3";
                }if(WatchlistManager.usOrderKey.equals("2")||WatchlistManager.usOrderKey.equals("3")||WatchlistManager.usOrderKey.equals("4")){
                    WatchlistManager.usOrderKey="3";
                }if(WatchlistManager.aShareOrderKey.equals("2")||WatchlistManager.aShareOrderKey.equals("3")||WatchlistManager.aShareOrderKey.equals("4")){
                    WatchlistManager.aShareOrderKey="3";
                }if(WatchlistManager.hkOrderKey.equals("2")||WatchlistManager.hkOrderKey.equals("3")||WatchlistManager.hkOrderKey.equals("4")){
                    WatchlistManager.hkOrderKey="3";
                }
                break;
            case "3":
                if(WatchlistManager.portfolioOrderKey.equals("2")||WatchlistManager.portfolioOrderKey.equals("3")||WatchlistManager.portfolioOrderKey.equals("4")){
                    WatchlistManager.portfolioOrderKey="4";
                }if(WatchlistManager.usOrderKey.equals("2")||WatchlistManager.usOrderKey.equals("3")||WatchlistManager.usOrderKey.equals("4")){
                    WatchlistManager.usOrderKey="4";
                }if(WatchlistManager.aShareOrderKey.equals("2")||WatchlistManager.aShareOrderKey.equals("3")||WatchlistManager.aShareOrderKey.equals("4")){
                    WatchlistManager.aShareOrderKey="4";
                }if(WatchlistManager.hkOrderKey.equals("2")||WatchlistManager.hkOrderKey.equals("3")||WatchlistManager.hkOrderKey.equals("4")){
                    WatchlistManager.hkOrderKey="4";
                }
                break;
        }
        // Subscriptions are rebuilt only after the new language has been applied and saved, so
        // they are made under the new language.
        NotificationUtils.initSubscribeAll();
        GcmRegistrationHelper.changeLan(LibUiUtils.appContext, NotificationUtils.getRegId());
    }

    /**
     * Save the market price to adjust changes representing their attitude towards vertical or horizontal display mode is still
     */
    public static void changeMarketViewMode() {
        // This persists the current QuoteUtils.selectedTab; initSetupParams restores it from
        // "marketViewMode" with 0 as the default.
        getSetupPref().edit().putInt("marketViewMode", QuoteUtils.selectedTab).apply();
    }

    /**
     * Save the mkt_notice affects the current message status update reminder to SharedPreferences
     */
    @Keep
    public static void changeMktNoticeFromSetting(boolean isSwitchOn) {
        // This path is labelled "News" in analytics but saves mkt_notice and uses topic "001".
        AppUtil.setGAevent("Settings","Settings_Push_News_"+(isSwitchOn?"ON":"OFF"));
        saveMktNotice(isSwitchOn);
        if (isSwitchOn) {
            NotificationUtils.subscribeToTopic("001");
        } else {
            NotificationUtils.unsubscribeFromTopic("001", SettingLibHelper.getLang());
        }
    }

    /**
     * Save the user-adjusted to display news font size
     */
    public static void changeNewsFontSize(int size) {
        getSetupPref().edit().putInt("newsFontSize", size).apply();
    }

    /**
     * Save the news_notice affects the current message status update reminder to SharedPreferences
     */
    @Keep
    public static void changeNewsNoticeFromSetting(boolean isSwitchOn) {
        // This path is labelled "Market" in analytics but saves news_notice and uses topic "205".
        AppUtil.setGAevent("Settings","Settings_Push_Market_"+(isSwitchOn?"ON":"OFF"));
        saveNewsNotice(isSwitchOn);
        if (isSwitchOn) {
            NotificationUtils.subscribeToTopic("205");
        } else {
            NotificationUtils.unsubscribeFromTopic("205", SettingLibHelper.getLang());
        }
    }

    /**
     * Save the pay date reminder display status change
     *
     * @param isShow the current state setting
     */
    @Keep
    public static void changePaydateNotice(boolean isShow) {
        paydate_notice = isShow;
        getSetupPref().edit().putBoolean("paydateNotice", paydate_notice).apply();
    }

    /**
     * Save to choose the server after the user set
     */
    @Keep
    public static void changeServerRegion() {
        getSetupPref().edit().putString("loginServer", LoginManager.loginRegion).apply();
    }

    /**
     * Save the step-up button type to SharedPreferences
     */
    @Keep
    public static void changeStepUpBtn(int index) {
        buttonType = index;
        getSetupPref().edit().putInt("stepUpButton", buttonType).apply();
    }

    /**
     * Save background color changes brought about change and enter into effect
     *
     * @param index New background theme ID
     */
    @Keep
    public static void changeThemeFromSetting(int index) {
        // saveBgColor stores the actual index, so the choice survives restarts.
        saveBgColor(index);
        // 0 is labelled White, 1 Red, and any other value Dark.
        AppUtil.setGAevent("Settings","Settings_Background_"+(index==WHITE?"White":(index==RED?"Red":"Dark")));
    }

    /**
     * Request a new session timeout and, on success, save it and refresh the given fragment
     *
     * @param time new time out value modified
     */
    @Keep
    public static void changeTimeout(final int time, final TimeoutFragment fragment) {

        ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse> gatewayCallback = new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
            @Override
            public void onSuccess(BasicGatewayResponse response) {
                // The timeout is stored and applied only after the gateway accepts it. All three
                // failure callbacks are empty, so a failed request leaves the old timeout and the
                // fragment unchanged.
                timeout = time;
                getSetupPref().edit().putInt("sessionTimeout", timeout).apply();
                LoginManager.setQuoteTimeOut(timeout);
                LoginManager.renewQuoteServer();
                // The expiry timer restarts with the current session id so that the new period
                // takes effect right away.
                LoginManager.initTimerforSessionExpired(TradeLoginManager.getValue("sessionId"));
                // The fragment may have been detached while the request was in flight. It is
                // refreshed only while it is still added.
                if (fragment != null && fragment.isAdded()) {
                    fragment.changeState();
                }
            }

            @Override
            public void onError(BasicGatewayResponse response, String message) {

            }

            @Override
            public void onErrorResponse(VolleyError errorResponse) {

            }

            @Override
            public void onBadServerResponse() {

            }
        };
        // The value is sent as a string of minutes taken from the caller. TIMEOUT_ARRAY lists 15,
        // 30 and 45.
        RenewSessionParams request = new RenewSessionParams(TradeLoginManager.getValue("sessionId"),
				String.valueOf(time));
        RenewSessionRequest.getInstance().request(gatewayCallback, request);
    }

    /**
     * Save the up/down color index to SharedPreferences
     *
     * @param color Indicates the index of market up colors.
     */
    @Keep
    public static void changeUpDownColorFronSetting(int color) {
        changeUpdownColor(color);
        // Only 1 is labelled greenup; every other value is reported as redup.
        AppUtil.setGAevent("Settings","Settings_UpDownColor_"+(color==SettingLibHelper.GREEN_UP?"greenup":"redup"));
    }

    /**
     * Save the update type
     */
    @Keep
    public static void changeUpdateType(int type) {
        SettingLibHelper.updateType = type;
        getSetupPref().edit().putInt("updateType", SettingLibHelper.updateType).apply();
    }

    /**
     * The user save setting has changed the representative of market up colors
     */
    public static void changeUpdownColor(int color) {
        SettingLibHelper.upDownColor = color;
        // The widget copy is kept equal to the library value, and initSetupParams restores both
        // from "upDownColor".
        upDownColor4Widget = color;
        getSetupPref().edit().putInt("upDownColor", SettingLibHelper.upDownColor).apply();
    }

    /**
     * Save the current user uid
     */
    public static void changeUserUid() {
        getSetupPref().edit().putString("userUid", LibUiUtils.uid).apply();
    }

    /**
     * Save the vibration setting to SharedPreferences
     *
     * @param shake
     */
    @Keep
    public static void changeVibrarion(boolean shake) {
        enable_vibration = shake;
        getSetupPref().edit().putBoolean("vibration", enable_vibration).apply();
    }

    /**
     * Save the user set to use the name (Chinese, English)
     */
    @Keep
    public static void changeVoiceInputLan(int index) {
        voiceInputLan = index;
        getSetupPref().edit().putInt("voiceInput", voiceInputLan).apply();
    }

    /**
     * Save whether news about the stocks in the watch list is notified
     *
     * @param isShow
     */
    @Keep
    public static void changeWatchListNewsNotice(boolean isShow) {
        watchListnews_notice = isShow;
        getSetupPref().edit().putBoolean("watchListNewsNotice", watchListnews_notice).apply();
    }

    @Keep
    public static int[] getActivityAnim(Activity activity) {
        return new int[]{AnimationIds.push_left_in, AnimationIds.push_left_out, AnimationIds.push_right_in, AnimationIds.push_right_out};
    }

    /**
     * Initialize the default system language
     *
     */

    private static void initDefaultLanguage() {
        // "first" is missing only on the very first run, so the locale-based default is written
        // once and never overwrites a later choice.
        if (setupPref.getBoolean("first", true)) {
            // This reads setupPref before initSetupParams reassigns it, so it relies on the static
            // initializer having already opened "prefSetting".
            Locale cl = getCurrentLocale(LibUiUtils.appContext);
            Logger.debug("test_lan","0 = "+cl);
            // Only a locale string containing both "zh" and "CN" gives Simplified Chinese (1).
            // Every other locale, English included, gives Traditional Chinese (0).
            if (cl.toString().contains("zh")&&cl.toString().contains("CN")) {
                defaultLan = SettingLibHelper.SC;
            } else {
                defaultLan = SettingLibHelper.TC;
            }
            saveLanguage(defaultLan);
            setupPref.edit().putBoolean("first", false).apply();
        }
    }

    public static Locale getCurrentLocale(Context context) {
        // Level N and above can hold a locale list; the first entry is the primary locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return context.getResources().getConfiguration().getLocales().get(0);
        else
            return context.getResources().getConfiguration().locale;
    }

    /**
     * Initialize the language and the background color from SharedPreferences, falling back to the system locale and night mode
     */
    public static void initLan(Context context) {
        if(setupPref==null)
            setupPref = context.getSharedPreferences("prefSetting", Context.MODE_PRIVATE);
        // -1 means no language has been saved. The detected value below is applied but not written
        // back here.
        SettingLibHelper.globalLan = setupPref.getInt("language", -1);
        if (SettingLibHelper.globalLan == -1) {
            Locale cl = getCurrentLocale(context);
            String country = cl.getCountry();
            Logger.debug("test_lan","1 = "+cl);
            // The script tag is checked first, so zh-Hans-HK gives 1 even though HK appears in the
            // Traditional branch below.
            if (cl.toLanguageTag().contains("Hans")) {
                defaultLan = SettingLibHelper.SC;
            }else if(cl.getLanguage().contains("zh")&&(country.contains("TW") || country.contains("MO")
                    || country.contains("HK"))){
                defaultLan = SettingLibHelper.TC;
            }else if(country.contains("CN")){
                defaultLan = SettingLibHelper.SC;
            }else{
                defaultLan = SettingLibHelper.TC;
            }

            SettingLibHelper.globalLan = defaultLan;
        }
        SettingLibHelper.changeLanOnly(context, SettingLibHelper.globalLan);
        // -1 means no theme has been saved, and changeBgColor deliberately stores -1. In that case
        // the theme is derived from the system night mode on each start.
        bgColor = setupPref.getInt("bgColor", -1);
        if (bgColor == -1) {
    		// Levels above 28 use the system night mode. If the night mode is undefined, neither
    		// case matches and bgColor stays -1.
    		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
				int nightMode =context.getResources().getConfiguration().uiMode
						& Configuration.UI_MODE_NIGHT_MASK;
				switch (nightMode) {
					case Configuration.UI_MODE_NIGHT_NO:
						bgColor = WHITE;
						getSetupPref().edit().putBoolean("Follow System", true).apply();
						break;

					case Configuration.UI_MODE_NIGHT_YES:
						bgColor = DARK;
						getSetupPref().edit().putBoolean("Follow System", true).apply();
						break;
				}
			}else {
				// Older systems default to the Dark theme (2).
				bgColor = DARK;
			}
		}
		SettingLibHelper.bgColor = bgColor;
    }

    /**
     * Initialize the news alerts and stock price subscribed to change local settings the display strip
     *
     * @param context
     */
    public static void initNoticeSetup(Context context) {
		if(setupPref==null)
			setupPref = context.getSharedPreferences("prefSetting", Context.MODE_PRIVATE);
       checkNoticeRight();
        mkt_notice = setupPref.getBoolean("mktNotice", true);
        ipo_notice = setupPref.getBoolean("ipoNotice", true);
        news_notice = setupPref.getBoolean("newsNotice", true);
        // With no saved value, these four notices default to whether the system currently allows
        // notifications. The market, IPO and news notices above default to true.
        dividend_notice = setupPref.getBoolean("dividendNotice", enable_notice);
        exdate_notice = setupPref.getBoolean("exdateNotice", enable_notice);
        paydate_notice = setupPref.getBoolean("paydateNotice", enable_notice);
        watchListnews_notice = setupPref.getBoolean("watchListNewsNotice", enable_notice);
    }

    /**
     * Initialize the system settings parameters
     */
    public static void initSetupParams(Context context) {
        // initDefaultLanguage must run first so that defaultLan and the saved "language" are set
        // before they are read below.
        initDefaultLanguage();
        setupPref = context.getSharedPreferences("prefSetting", Context.MODE_PRIVATE);
        NotificationUtils.priceNum = setupPref.getInt(PRICE_NUM, 0);
        NotificationUtils.newsNum = setupPref.getInt(NEWS_NUM, 0);
        // "language" has normally just been written by initDefaultLanguage. defaultLan is the
        // fallback only if that write has not happened.
        SettingLibHelper.globalLan = setupPref.getInt("language", defaultLan);
        // up/down color, shared with the desktop widget
        SettingLibHelper.upDownColor = setupPref.getInt("upDownColor", SettingLibHelper.GREEN_UP);
        upDownColor4Widget = SettingLibHelper.upDownColor;
        // The update type is reset to BMP on every init. The value saved by changeUpdateType is not
        // read here.
        SettingLibHelper.updateType = SettingLibHelper.BMP;
        voiceInputLan = setupPref.getInt("voiceInput", 1);
        // With no saved value, the portfolio block type defaults to 3, matching THREE_BLOCK.
        blockType = setupPref.getInt("investmentPortfolio", 3);
        // With no saved value, the default is TIMEOUT_ARRAY[1], which is 30.
        timeout = setupPref.getInt("sessionTimeout", TIMEOUT_ARRAY[1]);
        LoginManager.setQuoteTimeOut(timeout);
        initNoticeSetup(context);
        buttonType = setupPref.getInt("stepUpButton", 0);
        floatingIcon = setupPref.getBoolean("floatingIcon", false);
        enable_vibration =setupPref.getBoolean("vibration", true);
        // The language is applied after all other values are loaded, and initLan applies it again
        // on its own path.
        SettingLibHelper.changeLanOnly(context, SettingLibHelper.globalLan);
        QuoteDataFiller.lastRequestType = setupPref.getInt("ashareViewMode", 0);
        QuoteUtils.selectedTab = setupPref.getInt("marketViewMode", 0);
        // With no saved value, the news font level is 2. setLevel must run after levelIndex is
        // assigned.
        NewsCache.levelIndex = setupPref.getInt("newsFontSize", 2);
        NewsCache.setLevel();
        // The login region comes from LibraryFacade, not from the "loginServer" value saved by
        // changeServerRegion.
        LoginManager.loginRegion = LibraryFacade.getServerRegion();
        LibUiUtils.uid = setupPref.getString("userUid", "");
    }

    /**
     * Request a new session timeout and save it on success
     *
     * @param time modified new time out value
     */
    @Keep
    public static void changeTimeout(final int time) {


        ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse> gatewayCallback = new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
            @Override
            public void onSuccess(BasicGatewayResponse response) {
                // Same success handling as the fragment overload, without a UI refresh.
                timeout = time;
                getSetupPref().edit().putInt("sessionTimeout", timeout).apply();
                LoginManager.setQuoteTimeOut(timeout);
                LoginManager.renewQuoteServer();
                LoginManager.initTimerforSessionExpired(TradeLoginManager.getValue("sessionId"));
            }

            @Override
            public void onError(BasicGatewayResponse response, String message) {

            }

            @Override
            public void onErrorResponse(VolleyError errorResponse) {

            }

            @Override
            public void onBadServerResponse() {

            }
        };
        RenewSessionParams request = new RenewSessionParams(TradeLoginManager.getValue("sessionId"),
				String.valueOf(time));
        RenewSessionRequest.getInstance().request(gatewayCallback, request);

    }

    @Keep
    public static final int  THREE_BLOCK = 3, TWO_BLOCK = 2;

    /**
     * Runs once, 30 seconds after a language change, and removes the registrations and topic
     * subscriptions of the language captured at construction. It uses that captured value, not the
     * current language.
     */
    private static class LanguageResetTask extends TimerTask{
        String lang;
        LanguageResetTask(String lang){
            this.lang = lang;
        }
        @Override
        public void run() {

            // This uses the regId field directly, unlike changeLanFromSetting, which calls
            // getRegId().
            GcmRegistrationHelper.unregister(null, NotificationUtils.regId, lang, "101");
            GcmRegistrationHelper.unregister(null, NotificationUtils.regId, lang, "109");
            NotificationUtils.unSubscribeAll(lang);

        }
    }
}
