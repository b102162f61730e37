/*
 * Static helpers for push notifications. They keep the registration token in memory and in the
 * PrefAll preferences, manage topic subscriptions named by a message id plus a language suffix,
 * copy incoming push extras into shared state, and draw count badges on alert views.
 * handleAlertCount creates a badge and remembers it and its view by type, after which
 * updateAlertCount changes that badge. registerAlert4Server compares a new token with regId,
 * removes the old token's subscriptions and server record, stores the new token and subscribes
 * again. unRigistAll and updatePid send their requests on the shared thread pool and change stored
 * preferences only for the result codes they list.
 */
package com.talrotia.library.mq.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.talrotia.android.iq.Welcome;
import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AePushUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.BandwidthIndicator;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import notification.GcmRegistrationHelper;

import org.json.JSONObject;

import registration.RegistrationKeys;

import app.talrotia.request.Logger;

import app.resources3.DimenIds;
import app.resources3.DrawableIds;

import app.config.ServerConfig;

import account.TokenEncoder;

import java.util.List;

public class NotificationUtils {
    /**
     * In-memory token; empty until readOldRegistId or registerAlert4Server sets it, and compared
     * against each new token.
     */
    public static String regId="";
    /**
     * Preference key under which writeRegistIdFCM stores the token and getRegistIdFCM reads it.
     */
    private static String regIdKey="FCM_RegistrationId";

    /**
     * Last badge and view made for each alert type, kept so updateAlertCount can change the count
     * later.
     */
    private static BandwidthIndicator newsBadge;
    private static View newsAlertView;

    private static BandwidthIndicator priceBadge;
    private static View priceAlertView;

    /**
     * Builds a fresh badge on target on every call and does nothing when target is null. Only the
     * exact types GCM_PRICE_NUM and GCM_NEWS_NUM store the badge for later updates.
     */
    private static void setBadge(int count, Context context, View target, String type) {
        if(target==null){
           return;
        }
        BandwidthIndicator badge = new BandwidthIndicator(context, target);
        badge.setText("" + count);
        badge.setBadgePosition(2);
        int margin = LibUiUtils.resources.getDimensionPixelSize(DimenIds.com_talrotia_setting_item_alert);
        // The badge margin is the alert item dimension minus 3 pixels.
        margin = margin - 3;
        // Text size is 22 dp converted to pixels, then to sp, then scaled by the app's resize
        // factor.
        badge.setTextSize(LibUiUtils.px2sp(context,
                LibUiUtils.dip2px(context, 22)) * LibUiUtils.getResize());
        badge.setBadgeMargin(margin);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundDrawable(LibUiUtils.getDrawable(DrawableIds.notification));
        badge.toggle();
        badge.measure(0, 0);
        if("GCM_PRICE_NUM".equals(type)){
            priceBadge = badge;
        }else if("GCM_NEWS_NUM".equals(type)){
            newsBadge = badge;
        }
        // A count of zero keeps the badge hidden; any other count shows it.
        if(count==0){
            badge.setVisibility(View.GONE);
        }else {
            badge.setVisibility(View.VISIBLE);
        }
    }

    public static String getProductID() {
        return "YOUR_PRODUCT_ID";
    }

    public static String getRegId() {
        return regId;
    }

    /**
     * Returns the stored token, or an empty string when none has been written.
     */
    public static String getRegistIdFCM(){
        SharedPreferences shp= LibUiUtils.appContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        return shp.getString(regIdKey,"");

    }

    /**
     * Pending counts read by handleAlertCount for the badge it creates.
     */
    @Keep
    public static int newsNum;

    @Keep
    public static int priceNum;


    /**
     * handle alert bell count
     *
     * @param newAlertCountLayout the view the badge is attached to
     * @param noticeType          the alert type
     */
    public static void handleAlertCount(View newAlertCountLayout, String noticeType) {
        int padding =LibUiUtils.resources.getDimensionPixelSize(DimenIds.com_talrotia_setting_item_alert);
        newAlertCountLayout.setPadding(padding,padding,padding,padding);

        // GCM_NEWS_NUM takes newsNum; any other type takes priceNum and is remembered as the price
        // view below.
        setBadge("GCM_NEWS_NUM".equals(noticeType) ? newsNum : priceNum, LibUiUtils.currentActivity, newAlertCountLayout,noticeType);

        if("GCM_NEWS_NUM".equals(noticeType)){
            newsAlertView = newAlertCountLayout;
        }else {
            priceAlertView = newAlertCountLayout;
        }
    }


    public static void handleFCMBundle(Bundle bundle) {
        if (bundle == null)
            return;
        // The typeId is kept in shared state before the type-specific branches, which read it from
        // there.
        LibUiUtils.pushTypeId = bundle.getString("typeId");
        if("205".equals(LibUiUtils.pushTypeId)||"109".equals(LibUiUtils.pushTypeId)){
            LibUiUtils.setPushNewsRefId(bundle.getString("refId"));
            LibUiUtils.setPushNewsTitle(bundle.getString("message"));
            // Without a lang extra, the language falls back to SC when the app setting is SC and
            // to TC otherwise.
            String lang=bundle.getString("lang");
            if(StringUtil.isEmpty(lang)){
                if(SettingLibHelper.checkLan(SettingLibHelper.SC)){
                    lang="SC";
                }else{
                    lang="TC";
                }
            }
            LibUiUtils.setPushNewsLang(lang);
        }

        // BS matches in any letter case, but AE matches only in upper case; a BS push is wrapped
        // in an intent holding all of its extras and stored in Welcome.pendingIntent.
        if ("BS".equalsIgnoreCase(LibUiUtils.pushTypeId)) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            Logger.d("Gen_BS_PUSH_FCM", LibUiUtils.pushTypeId + ", AuxiliaryUtil.getCurActivity() : " + AuxiliaryUtil.getCurActivity());
            Welcome.pendingIntent = intent;
         }

        if ("AE".equals(LibUiUtils.pushTypeId)) {
            AePushUtil.setAePushTargetId(bundle.getString("pushPageId"));
            AePushUtil.setAePushMarketCode(bundle.getString("marketCode"));
            AePushUtil.setAePushStockCode(bundle.getString("stockCode"));
            AePushUtil.setAePushRedirectUrl(bundle.getString("url"));
        }


    }

    /**
     * subscribe to the IPO, market and news topics that are switched on
     */
    public static void initSubscribeAll() {
        // Topics are subscribed under the current language suffix and only for settings that are
        // switched on; with mkt_notice on, for example, the topic is 001 followed by an underscore
        // and the language.
        if (SettingHelper.ipo_notice) {
            subscribeToTopic("002");
        }
        if (SettingHelper.mkt_notice) {
            subscribeToTopic("001");
        }
        if (SettingHelper.news_notice) {
            subscribeToTopic("205");
        }
    }

    /**
     * return if running front
     *
     * @param am      the manager
     * @param appName the application name
     * @return if running front
     */
    public static boolean isRunnaingApp(android.app.ActivityManager am, String appName) {
        boolean isAppRunning = false;
        // Checks at most 100 tasks and stops at the first whose top or base activity belongs to
        // appName.
        List<android.app.ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (android.app.ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(appName) || info.baseActivity.getPackageName().equals(appName)) {
                isAppRunning = true;
                Logger.i("GCMNotificationReceiver", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName() + "  " + isAppRunning);
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * return if in top activity
     *
     * @return if in top activity
     */
    public static boolean isTopActivity() {
        // Returns false when the app status object is absent.
        if (LibUiUtils.getAppStatus() != null)
            return LibUiUtils.getAppStatus().isAppOnForeground();
        else
            return false;
    }

    public static void readOldRegistId(){
        SharedPreferences pref = LibUiUtils.appContext.getSharedPreferences("PrefAll",Context.MODE_PRIVATE);
        if(pref!=null){
            String regIdTemp = pref.getString(regIdKey, "");
            // An empty stored value leaves the in-memory regId untouched.
            if(!TextUtils.isEmpty(regIdTemp)){
                NotificationUtils.regId=regIdTemp;
            }
        }
    }

    public static void register(GCMRegistOrUnRegistInterface listener, String token,
                                String... categoryIds) {
        GcmRegistrationHelper.register(listener, token, categoryIds);
    }

    /**
     * A changed token triggers cleanup and a new subscription; a known token subscribes again only
     * for a new account.
     */
    public static void registerAlert4Server(String token, boolean isNewAccount) {
        //init user subscribe condtion or update
        if(!regId.equals(token)){
            // With no previous token, topics under both the sc and tc suffixes are dropped;
            // otherwise the old token is deleted on the server and only topics under the current
            // language are dropped.
            if(TextUtils.isEmpty(regId)){
                unSubscribeAll("sc");
                unSubscribeAll("tc");
            }else{
                unRigistAll(regId);
                unSubscribeAll(SettingLibHelper.getLang());
            }
            // The new token is stored in memory and in preferences before the topics are
            // subscribed again.
            NotificationUtils.regId=token;
            writeRegistIdFCM(token);
            initSubscribeAll();
        }else if(isNewAccount){
            initSubscribeAll();
        }
        // With the dynamic token, the server registration gets category 101, plus 109 when
        // watch-list news alerts are on.
        if (LibUiUtils.useDynamicToken) {
            GcmRegistrationHelper.register(null, NotificationUtils.regId, "101");
            if (SettingHelper.watchListnews_notice) {
                GcmRegistrationHelper.register(null, NotificationUtils.regId, "109");
            }
        }
    }

    public static void removeOldRigistId() {
        SharedPreferences sp=LibUiUtils.appContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        // Removes the entry named by RegistrationKeys.registrationIdKey from the same PrefAll
        // file.
        sp.edit().remove(RegistrationKeys.registrationIdKey).apply();
    }

    /**
     * subscribe topic
     *
     * @param msgId          the id
     */
    public static void subscribeToTopic(String msgId) {
        // The topic name is msgId, an underscore and the language, for example 205_tc when the
        // language is tc.
        Logger.e("subscribeToTopic", "/topics/" + msgId+"_"+SettingLibHelper.getLang());
        Logger.e("mipush", "subscribeToTopic  /topics/" + msgId+"_"+SettingLibHelper.getLang());
        FirebaseMessaging.getInstance().subscribeToTopic( msgId+"_"+SettingLibHelper.getLang());
    }



    /**
     * The request runs on the shared thread pool; a resultCode of 0 removes the stored id, while
     * errors and replies that cannot be parsed change nothing.
     */
    public static void unRigistAll(String token) {
        final String url = ServerConfig.getSERVER_URL() + "/DeleteDeviceServlet" + "?token=" + token;
        LibUiUtils.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                RequestCommand.send4StringData(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String resultCode = json.optString("resultCode");
                            if (resultCode.equals("0")) {
                                removeOldRigistId();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, url, "");
            }
        });
    }

    /**
     * unsubscribe topic
     */
    public static void unSubscribeAll(String lang) {
        // Only topics whose setting is on now are removed, under the given language suffix; for
        // example, unsubscribeFromTopic with 002 and tc drops topic 002_tc.
        if (SettingHelper.ipo_notice) {
            unsubscribeFromTopic("002",lang);
        }
        if (SettingHelper.mkt_notice) {
            unsubscribeFromTopic("001",lang);
        }
        if (SettingHelper.news_notice) {
            unsubscribeFromTopic("205",lang);
        }
    }

    /**
     * unsubscribe topic
     *
     * @param msgId the id
     * @param lang  the language suffix of the topic
     */
    public static void unsubscribeFromTopic(String msgId,String lang) {
        Logger.e("unsubscribeFromTopic", "/topics/" + msgId+"_"+lang);
        Logger.e("mipush", "unsubscribeFromTopic  /topics/" + msgId+"_"+lang);
        FirebaseMessaging.getInstance().unsubscribeFromTopic( msgId+"_"+lang);
    }


    /**
     * unregister alert
     */
    public static void unregister(
            final GCMRegistOrUnRegistInterface listener,
            final String tag, final String lang, final String... categoryIds) {
        GcmRegistrationHelper.unregister(listener, tag, lang,categoryIds);
    }

    /**
     * update  alert count
     *
     * @param type          the alert type
     * @param newAlertCount the new count
     */
    public static void updateAlertCount(String type, int newAlertCount) {
        // GCM_PRICE_NUM picks the price badge and any other type picks the news badge. Without a
        // badge from handleAlertCount nothing changes, and a count of zero hides the badge without
        // changing its text.
        BandwidthIndicator view = "GCM_PRICE_NUM".equals(type)?priceBadge:newsBadge;
        View parent= "GCM_PRICE_NUM".equals(type)?priceAlertView:newsAlertView;
        if (view != null) {
            if(newAlertCount==0){
                view.setVisibility(View.GONE);
            }else {
                view.setVisibility(View.VISIBLE);
                view.setText(newAlertCount + "");
            }
        }
    }

    /**
     * update the product id of the price alert once
     */
    public static void updatePid() {
        // Sent once: the updatePid flag is set only after a result code of 0, -2 or -3, so other
        // codes, errors or failures leave it false and the next call sends again.
        SharedPreferences shp= LibUiUtils.appContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        boolean isUpdate = shp.getBoolean("updatePid",false);
        if(!isUpdate)
            try {
                // The token is the uid, two commas and the product id, encoded by TokenEncoder;
                // uid 42 gives 42,, followed by the product id.
                String plainText = LibUiUtils.uid + ",," + getProductID();
                String cypherText = TokenEncoder.encode(plainText, "YOUR_ENCODE_KEY");
                String url = ServerConfig.getSERVER_URL() + "/ChangePriceAlertServlet" + "?token=" + cypherText;
                LibUiUtils.threadPool.submit(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequestCommand.send4StringData(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String resultCode = json.optString("resultCode");
                                    if (resultCode.equals("0") || resultCode.equals("-2") || resultCode.equals("-3")) {
                                        SharedPreferences shp= LibUiUtils.appContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
                                        shp.edit().putBoolean("updatePid",true).apply();
                                    }
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }, url, "");
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Persists the token under regIdKey, which getRegistIdFCM and readOldRegistId read back.
     */
    public static void writeRegistIdFCM(String registrationId){
        SharedPreferences shp= LibUiUtils.appContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        shp.edit().putString(regIdKey,registrationId).apply();
    }



}
