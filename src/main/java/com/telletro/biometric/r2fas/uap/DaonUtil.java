/*
 * Static helpers around the locally stored 2FA service users: lookups between display names and
 * user ids across the securities and futures service keys, FCM topic subscription by binding
 * state, and an error report to a server. getAdPostfix and regBSPushTopic both derive state from
 * getServiceUsersList, which reads securities entries only. sendDaonError posts a JSON report,
 * parses the reply into a DaonError, may delete a stored user as the reply asks, then hands the
 * parsed object to the caller's listener.
 */
package com.telletro.biometric.r2fas.uap;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import app.talrotia.request.Logger;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.bs.openacc.Common.BSWebAPI;
import com.talrotia.library.volley.Response;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.telletro.biometric.r2fas.uap.util.ServiceKeyUtil;
import com.telletro.biometric.r2fas.uap.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class DaonUtil {
    /**
     * Returns "_2FA" when at least one securities user with a non-empty display name is stored,
     * otherwise ""; a null context falls back to the global context.
     */
    public static String getAdPostfix(Context context) {

        if (context == null) {
            context = AuxiliaryUtil.getGlobalContext();
        }

        // getServiceUsersList builds a new list even for a null context, so isEmpty below cannot
        // hit null.
        List<String> registered = getServiceUsersList(context);

        if (registered.isEmpty()) {
            return "";
        } else {
            return "_2FA";
        }
    }

    /**
     * Formats an exception message as a suffix on a new line, e.g. message "timeout" gives "\n
     * (timeout)"; a null exception or empty message gives "".
     */
    public static String getErrorStringByException(Exception exception) {
        String errExceptionCmd = "";
        if (exception != null && !TextUtils.isEmpty(exception.getLocalizedMessage()))
            errExceptionCmd = "\n (" + exception.getLocalizedMessage() + ")";
        return errExceptionCmd;
    }

    /**
     * 返回用戶ID
     *
     * @param serviceUserId DisplayName
     */
    public static String getServiceUsers(Context context, String serviceUserId) {
        // Maps a display name to its user id: securities entries are searched first, then futures,
        // and the first match wins; bad input or no match gives "".
        if (context == null || TextUtils.isEmpty(serviceUserId)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // 證劵
        SharedPreferencesHelper.UserData[] userData = SharedPreferencesHelper.getServiceUserDatas(ServiceKeyUtil.getSecuritiesServiceKey(), context);
        // A match here returns before the futures entries are read, so a name present under both
        // keys resolves to the securities id.
        for (SharedPreferencesHelper.UserData data : userData) {
            if (data == null) continue;
            if (data.getUserDisplayName().equals(serviceUserId))
                return data.getUserId();
        }

        Logger.d("2FA_sec", stringBuilder.toString());

        // 期貨
        userData = SharedPreferencesHelper.getServiceUserDatas(ServiceKeyUtil.getFuturesServiceKey(), context);
        for (SharedPreferencesHelper.UserData data : userData) {
            if (data == null) continue;
            if (data.getUserDisplayName().equals(serviceUserId)) return data.getUserId();
        }

        return "";
    }

    /**
     * 返回證券DisplayName List
     */
    public static List<String> getServiceUsersList(Context context) {
        // Returned as an empty list for a null context, so callers may test size or isEmpty
        // without a null check.
        List<String> ids = new ArrayList<>();
        if (context == null) {
            return ids;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // 證券
        SharedPreferencesHelper.UserData[] userData = SharedPreferencesHelper.getServiceUserDatas(ServiceKeyUtil.getSecuritiesServiceKey(), context);
        for (SharedPreferencesHelper.UserData data : userData) {
            if (data == null) continue;
            // Only securities entries are collected; empty names are skipped and repeated names
            // are kept as they come.
            if (!TextUtils.isEmpty(data.getUserDisplayName())) ids.add(data.getUserDisplayName());
        }

        Logger.d("2FA_sec", stringBuilder.toString());

        return ids;
    }

    /**
     * 返回DisplayName
     */
    public static String getUsersDisplayName(Context context, String serviceUserId) {
        // Reverse of getServiceUsers: maps a user id to its display name, with the same
        // securities-then-futures order and "" when nothing matches.
        if (context == null || TextUtils.isEmpty(serviceUserId)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // 證劵
        SharedPreferencesHelper.UserData[] userData = SharedPreferencesHelper.getServiceUserDatas(ServiceKeyUtil.getSecuritiesServiceKey(), context);
        for (SharedPreferencesHelper.UserData data : userData) {
            if (data == null) continue;
            if (data.getUserId().equals(serviceUserId))
                return data.getUserDisplayName();
        }

        Logger.d("2FA_sec", stringBuilder.toString());

        // 期貨
        userData = SharedPreferencesHelper.getServiceUserDatas(ServiceKeyUtil.getFuturesServiceKey(), context);
        for (SharedPreferencesHelper.UserData data : userData) {
            if (data == null) continue;
            if (data.getUserId().equals(serviceUserId)) return data.getUserDisplayName();
        }

        return "";
    }

    /**
     * DisplayName是否存在
     */
    public static boolean hasServiceUsers(Context context, String serviceUserId) {
        // Same search as getServiceUsers, answering only whether the display name exists under
        // either key.
        if (context == null || TextUtils.isEmpty(serviceUserId)) {
            return false;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // 證劵
        SharedPreferencesHelper.UserData[] userData = SharedPreferencesHelper.getServiceUserDatas(ServiceKeyUtil.getSecuritiesServiceKey(), context);
        for (SharedPreferencesHelper.UserData data : userData) {
            if (data == null) continue;
            if (data.getUserDisplayName().equals(serviceUserId)) return true;
        }

        Logger.d("2FA_sec", stringBuilder.toString());

        // 期貨
        userData = SharedPreferencesHelper.getServiceUserDatas(ServiceKeyUtil.getFuturesServiceKey(), context);
        for (SharedPreferencesHelper.UserData data : userData) {
            if (data == null) continue;
            if (data.getUserDisplayName().equals(serviceUserId)) return true;
        }

        return false;
    }

    /**
     * 註冊推播對象
     */
    public static void regBSPushTopic() {
        // Any exception from Firebase or the lookup is logged and swallowed, so callers never see
        // a failure.
        try {
            // 所有註冊用戶
            FirebaseMessaging.getInstance().subscribeToTopic("all_users");

            // If there is no current activity the context is null, getServiceUsersList returns an
            // empty list, and the device is treated as unbound.
            List<String> activedList = DaonUtil.getServiceUsersList(AuxiliaryUtil.getCurActivity());
            // The two binding topics are complementary: each branch subscribes to one and
            // unsubscribes from the other, so after a call the device sits in just one of them.
            if (activedList != null && activedList.size() > 0) {
                // 已開通daon的用戶
                FirebaseMessaging.getInstance().subscribeToTopic("binded_users");
                // topic 取消未開通用戶
                FirebaseMessaging.getInstance().unsubscribeFromTopic("non_binded_users");
            } else {
                // 未開通用戶
                FirebaseMessaging.getInstance().subscribeToTopic("non_binded_users");
                // topic 取消開通daon用戶
                FirebaseMessaging.getInstance().unsubscribeFromTopic("binded_users");
            }
        } catch (Exception e) {
            Logger.e("Error", "reg BSTopic ", e);
        }
    }

    /**
     * Posts a diagnostic report for a 2FA failure; srvUserId, fun and ex are optional and become
     * empty strings in the JSON when absent.
     */
    public static void sendDaonError(@NonNull final Context context,
                                     @Nullable final Response.Listener listener, @Nullable Response.ErrorListener errorListener, @Nullable String srvUserId, @Nullable String fun, @Nullable Exception ex) {

        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        Logger.d("fcm___", "fcm_token = " + fcmToken);
        // Empty values are normalised to "" so the JSON carries empty strings rather than nulls.
        if (TextUtils.isEmpty(fcmToken)) fcmToken = "";
        if (TextUtils.isEmpty(fun)) fun = "";
        if (TextUtils.isEmpty(srvUserId)) srvUserId = "";
        String exMsg = (ex == null || ex.getMessage() == null ? "" : ex.getMessage());
        // Messages longer than 100000 characters are cut to their first 99999, e.g. 150000 becomes
        // 99999; a message of exactly 100000 is kept whole.
        int length = exMsg.length();
        if (length > 100000) {
            exMsg = exMsg.substring(0, 99999);
        }

        String userDatas = "";
        // The map is built as "id->name" pairs joined by ";", for example "u1->A;u2->B". This loop
        // skips null entries, like the lookups above.
        SharedPreferencesHelper.UserData[] datas = SharedPreferencesHelper.getServiceUserDatas(context);
        if (datas != null && datas.length > 0) {
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] == null) continue;
                if (!userDatas.isEmpty()) userDatas += ";";
                userDatas += datas[i].getUserId() + "->" + datas[i].getUserDisplayName();
            }
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("srvuserid", srvUserId);
        // client_acc_id is the display name looked up from srvUserId, which is "" when the id is
        // empty or not stored.
        jsonObject.addProperty("client_acc_id", getUsersDisplayName(context, srvUserId));
        jsonObject.addProperty("os", "AOS");
        jsonObject.addProperty("os_ver", String.valueOf(Build.VERSION.RELEASE));
        jsonObject.addProperty("brand", Build.MANUFACTURER);
        jsonObject.addProperty("model", Build.MODEL);
        jsonObject.addProperty("dev_tkn_1", fcmToken);
        jsonObject.addProperty("vendor", "TALROTIA");
        jsonObject.addProperty("func_name", fun);
        jsonObject.addProperty("exception", exMsg);
        jsonObject.addProperty("remark", "");
        jsonObject.addProperty("map_2fa", userDatas);
        jsonObject.addProperty("app_ver", "1.0.2");
        jsonObject.addProperty("lang", SettingLibHelper.getBSLang());

        // A plain Gson serialises the request body; the reply parser below is built separately
        // with its own settings.
        Gson gson = new GsonBuilder().create();

        final Response.Listener finalListener = listener;
        // The success callback is built here, while errorListener is passed through unchanged and
        // so sees failures as send4StringCommon reports them.
        RequestCommand.send4StringCommon(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                DaonError daonError;
                try {
                    // Lenient parsing accepts loosely formed JSON, and only @Expose fields of
                    // DaonError are filled.
                    Gson delgation = new GsonBuilder()
                            .setLenient()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    daonError = delgation.fromJson(response, DaonError.class);

                    if (daonError != null && !TextUtils.isEmpty(daonError.getAction())) {
                        String action = daonError.getAction();
                        // "erase" 加分隔符後為要刪除的用戶ID
                        if (action.startsWith("erase") && action.length() > 6) {
                            SharedPreferencesHelper.removeServiceUserData(action.substring(6), context);

                        }
                    }

                    Logger.d("BS_CN_DaonError", "sendDaonError END");

                } catch (Exception ex) {
                    // On any parse or removal failure the listener still receives an object, an
                    // empty DaonError, instead of the exception.
                    daonError = new DaonError();
                    Logger.e("BS_CN_DaonError", "sendDaonError ", ex);
                }

                // The listener gets the parsed DaonError, not the raw response string; if Gson
                // returns null for an empty reply, null is passed on.
                if (finalListener != null) finalListener.onResponse(daonError);

            }
        }, errorListener, BSWebAPI.DAON_ERROR_URL, gson.toJson(jsonObject));

    }
}
