package com.talrotia.library.mq.bs.openacc.Common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;
import com.talrotia.library.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.core.TradeLoginManager;
import app.resources3.StringIds;

/**
 * Requests to the broker's own ("BS") web server: saving and submitting the account registration
 * form, and the list of monthly statements. Each endpoint's address is a string resource; the
 * parameters are posted as a form. Uploaded images are served by the same server, under the paths
 * that the form keeps.
 */
public class BSWebAPI {
    /**
     * Where the FIDO (Daon) client reports its errors: the BS server's DaonError service.
     */
    public static final String DAON_ERROR_URL = getBsServer() + "DaonError";

    /**
     * The BS server's root ("scheme://host/"), taken from the file upload endpoint.
     */
    private static String getBsServer() {
        try {
            Uri uri = Uri.parse(AuxiliaryUtil.getString(StringIds.bs_accreg_file_upload));
            if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getAuthority())) {
                return uri.getScheme() + "://" + uri.getAuthority() + "/";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Base of the uploaded images (signature, address proof, ID card); a form's image path is
     * appended to it.
     */
    public static String getBsImgServer() {
        return getBsServer();
    }

    /**
     * The logged-in session as BS server parameters, to be appended to a request's own.
     */
    public static String getTokenParamsToBSServer() {
        return "sessionId=" + encode(TradeLoginManager.getValue("sessionId"))
                + "&lang=" + encode(SettingLibHelper.getBSLang());
    }

    public static void requestSaveAccRegAPI(Context context, Response.Listener<String> listener,
                                            Response.ErrorListener errorListener, AccRegFormObject formObject) {
        RequestCommand.send4StringCommon(listener, errorListener,
                AuxiliaryUtil.getString(StringIds.bs_accreg_save), formParams(formObject));
    }

    public static void requestSubmitAccRegAPI(Context context, Response.Listener<String> listener,
                                              Response.ErrorListener errorListener, AccRegFormObject formObject) {
        RequestCommand.send4StringCommon(listener, errorListener,
                AuxiliaryUtil.getString(StringIds.bs_accreg_submit), formParams(formObject));
    }

    /**
     * Asks for the statements of one month (yyyyMM).
     */
    public static void requestStatementAPI(Context context, Response.Listener listener,
                                           Response.ErrorListener errorListener, String yyyyMM, String tokenParams) {
        RequestCommand.send4StringCommon(listener, errorListener,
                AuxiliaryUtil.getString(StringIds.bs_statement_list), "month=" + encode(yyyyMM) + "&" + tokenParams);
    }

    private static String formParams(AccRegFormObject formObject) {
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(formObject);
        return "data=" + encode(json) + "&" + getTokenParamsToBSServer();
    }

    private static String encode(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
