/*
 * Maps trade response codes to string resource ids and turns a code into display text. The static
 * block fills the shared map once, when the class is loaded. getRespString looks the code up,
 * loads the text through the given Resources and, if that yields nothing, falls back to the
 * URL-decoded code.
 */
package app.trade.ui;

import android.content.res.Resources;

import java.net.URLDecoder;
import java.util.HashMap;

import app.resources3.StringIds;

public abstract class ResponseMessages {
    /**
     * Keys are response codes and values are Integer string resource ids, which getRespString
     * casts back.
     */
    public static final HashMap messages = new HashMap();

    static {
        messages.put("RTN00000", StringIds.RTN00000);
        messages.put("RTN00001", StringIds.RTN00001);
        messages.put("RTN00002", StringIds.RTN00002);
        messages.put("RTN00003", StringIds.RTN00003);
        messages.put("RTN00004", StringIds.RTN00004);
        messages.put("RTN00005", StringIds.RTN00005);
        messages.put("RTN00006", StringIds.RTN00006);
        // Some entries point several codes at one resource, so one text covers more than one code.
        messages.put("RTN00100", StringIds.com_talrotia_user_info_error);
        messages.put("RTN00102", StringIds.com_talrotia_user_info_error);
        messages.put("RTN00103", StringIds.RTN00103);
        messages.put("RTN00108", StringIds.RTN00108);
        messages.put("RTN00109", StringIds.RTN00109);
        messages.put("RTN00201", StringIds.RTN00201);
        messages.put("RTN00202", StringIds.RTN00202);
        messages.put("RTN00203", StringIds.RTN00203);
        messages.put("RTN00204", StringIds.RTN00204);
        messages.put("RTN00205", StringIds.RTN00205);
        messages.put("RTN00206", StringIds.RTN00206);
        messages.put("RTN00207", StringIds.RTN00207);
        messages.put("RTN00208", StringIds.RTN00208);
        messages.put("RTN00209", StringIds.RTN00209);
        messages.put("RTN00210", StringIds.RTN00210);
        messages.put("RTN00211", StringIds.RTN00211);
        messages.put("RTN00212", StringIds.RTN00212);
        messages.put("RTN00213", StringIds.RTN00213);
        messages.put("RTN00214", StringIds.RTN00214);
        messages.put("RTN00215", StringIds.RTN00215);
        messages.put("RTN00216", StringIds.RTN00216);
        messages.put("RTN00217", StringIds.RTN00217);
        messages.put("RTN00218", StringIds.RTN00218);
        messages.put("RTN00219", StringIds.RTN00219);
        messages.put("RTN00220", StringIds.RTN00220);
        messages.put("RTN00221", StringIds.RTN00209);
        messages.put("RTN00222", StringIds.RTN00222);
        // Lowercase and "RTN_" forms are both accepted, and the connection keys reuse the
        // unknown-error text.
        messages.put("unknown", StringIds.RTN_UNKNOWN);
        messages.put("RTN_UNKNOWN", StringIds.RTN_UNKNOWN);
        messages.put("connection", StringIds.RTN_UNKNOWN);
        messages.put("RTN_CONNECTION", StringIds.RTN_UNKNOWN);
        messages.put("timeout", StringIds.RTN_TIMEOUT);
        messages.put("RTN00401", StringIds.eipoalert_message_closed);
        messages.put("RTN00402", StringIds.eipoalert_message_subscribed);
        messages.put("RTN00403", StringIds.eipoalert_message_maginexceed);
        messages.put("RTN00404", StringIds.eipoalert_message_postponed);
        messages.put("RTN00405", StringIds.eipoalert_message_infoupdated);
        messages.put("RTN00406", StringIds.eipoalert_message_maxloanexceed);
        messages.put("RTN00407", StringIds.eipoalert_message_validationfailed);
    }

    /**
     * For a mapped code the resource text is returned. For an unmapped code such as "ABC" the
     * lookup gives null, strMsg stays empty, and the decoded code "ABC" is returned.
     */
    public static String getRespString(String respCode, Resources r) {
        Integer srtRes = (Integer) messages.get(respCode);
        String strMsg = "";
        if (srtRes != null) {
            strMsg = r.getText(srtRes).toString();
        }
        try {
            if (TradeUtil.isEmpty(strMsg)) {
                // no known message: show the decoded response code itself
                strMsg = URLDecoder.decode(respCode, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMsg;
    }
}
