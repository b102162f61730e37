package com.talrotia.android.iq.trade.api;

import android.text.TextUtils;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.Response;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import app.core.TradeLoginManager;
import app.resources3.StringIds;
import app.trade.ui.ResponseMessages;
import gateway.ApiRequestCallbacks;

/**
 * Plain-text trade API calls of the device binding screen. Their bodies are '|'-separated values
 * and the replies are JSON strings that the caller reads into a map.
 */
public abstract class TradeApi {

    /**
     * First binding step: checks the login and the one-time password; the reply says "isValid".
     */
    public static void clientDeviceBind(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                        String loginId, String password, String otp, String channel, String timestamp) {
        String params = join(loginId, encode(password), otp, channel, timestamp);
        RequestCommand.send4StringCommon(listener, errorListener,
                TradeLoginManager.getTradeApi() + AuxiliaryUtil.getString(StringIds.device_bind_url), params);
    }

    /**
     * Second binding step: checks the passcode; the reply says "isPasscodeValid" and, when another
     * try is allowed, "retrial".
     */
    public static void clientDeviceBindValPasscocde(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                                    String loginId, String otp, String passcode) {
        String params = join(loginId, otp, passcode);
        RequestCommand.send4StringCommon(listener, errorListener,
                TradeLoginManager.getTradeApi() + AuxiliaryUtil.getString(StringIds.device_bind_val_passcocde_url), params);
    }

    /**
     * The message to show for a failed reply: the server's errorMessage first, else the app's text
     * for its errorCode, else defaultMsg; the API code is appended.
     */
    public static String getDisplayErrorMsgFirstFromHashMap(HashMap<String, String> map, String defaultMsg, String apiCode) {
        String message = map.get("errorMessage");
        if (!TextUtils.isEmpty(message)) {
            try {
                message = URLDecoder.decode(message, "UTF-8");
            } catch (Exception e) {
                // shown as sent
            }
        } else if (!TextUtils.isEmpty(map.get("errorCode"))) {
            message = ResponseMessages.getRespString(map.get("errorCode"), AuxiliaryUtil.getGlobalResources());
        } else {
            message = defaultMsg;
        }
        return ApiRequestCallbacks.GatewayCallback.appendApiCode(message, apiCode);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "URL_ENCODE_ERROR";
        }
    }

    private static String join(String... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            if (values[i] != null) {
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }
}
