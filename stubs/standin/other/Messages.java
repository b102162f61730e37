/*
 * Stand-in for the app's message server (com_talrotia_server_url, ServerConfig.SERVER_URL), which
 * can't be had here: push registration (MobileInfoServlet, GcmRegistrationHelper), DeleteDeviceServlet
 * and ChangePriceAlertServlet (NotificationUtils), and the price alerts of app.pricealert.AlertManager
 * (the com_talrotia_alert_url_add/_del/_modify and com_talrotia_alert_searchMsg strings). The
 * registered devices and the alerts are kept in memory. Replies: {"resultCode": ...} as
 * GcmResponseHandler and app.news.MessageResponseParser read them.
 */
package standin.other;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Messages implements Http.Handler {

    /** The key account.TokenEncoder encrypts the ChangePriceAlertServlet token under. */
    static final String TOKEN_KEY = "YOUR_ENCODE_KEY";

    /** The time of a change, in epoch milliseconds, as AlertListAdapter reads it. */
    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** token -> product, uid, lang, clientChannel and "type:<messageTypeID>" -> status */
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** aid -> aid, uid, pid, stock, alerttype, value, status, time */
    final Map<String, Map<String, String>> alerts = new LinkedHashMap<>();
    final AtomicInteger nextAid = new AtomicInteger(1);

    static String code(String c) {
        return "{\"resultCode\":\"" + c + "\"}";
    }

    @Override
    public synchronized String[] answer(Http.Request r) throws Exception {
        String p = r.path;
        if (p.endsWith("/MobileInfoServlet")) {
            String token = r.get("token");
            if (token.isEmpty() || r.get("product").isEmpty()) return Http.json(code("-1"));
            Map<String, String> d = devices.computeIfAbsent(token, k -> new TreeMap<>());
            for (String k : new String[]{"product", "uid", "lang", "clientChannel"}) {
                if (!r.get(k).isEmpty()) d.put(k, r.get(k));
            }
            // messageTypeID and status come as parallel comma lists, e.g. "103,104" and "off,off"
            String[] types = r.get("messageTypeID").split(",");
            String[] states = r.get("status").split(",");
            for (int i = 0; i < types.length && !types[i].isEmpty(); i++) {
                d.put("type:" + types[i], i < states.length ? states[i] : "");
            }
            System.out.println("message stand-in: device " + token + " " + d);
            return Http.json(code("0"));
        }
        if (p.endsWith("/DeleteDeviceServlet")) {
            return Http.json(code(devices.remove(r.get("token")) != null ? "0" : "-2"));
        }
        if (p.endsWith("/ChangePriceAlertServlet")) {
            // token = "uid,,productId" under TokenEncoder: the user's alerts move to that product
            String plain;
            try {
                plain = decrypt(r.get("token"));
            } catch (Exception e) {
                return Http.json(code("-1"));
            }
            String[] f = plain.split(",", -1);
            if (f.length < 3 || f[0].isEmpty()) return Http.json(code("-1"));
            int n = 0;
            for (Map<String, String> a : alerts.values()) {
                if (a.get("uid").equals(f[0])) {
                    a.put("pid", f[2]);
                    n++;
                }
            }
            return Http.json(code(n > 0 ? "0" : "-2"));
        }
        if (p.endsWith("/AddPriceAlert")) {
            if (r.get("uid").isEmpty() || r.get("code").isEmpty() || r.get("alerttype").isEmpty())
                return Http.json(Http.obj("resultCode", "-1", "totalCount", "0"));
            // PriceEditPopup sends parallel comma lists, e.g. alerttype=53,38, and value=1.5,200, : one alert each
            String[] types = r.get("alerttype").split(",");
            String[] values = r.get("value").split(",");
            if (types.length != values.length) return Http.json(Http.obj("resultCode", "-1", "totalCount", "0"));
            String aid = "";
            for (int i = 0; i < types.length; i++) {
                aid = String.valueOf(nextAid.getAndIncrement());
                Map<String, String> a = new LinkedHashMap<>();
                a.put("aid", aid);
                a.put("uid", r.get("uid"));
                a.put("pid", r.get("pid"));
                a.put("stock", r.get("code"));
                a.put("alerttype", types[i].trim());
                a.put("value", values[i].trim());
                a.put("status", "U");
                a.put("time", now());
                alerts.put(aid, a);
            }
            long total = alerts.values().stream().filter(x -> x.get("uid").equals(r.get("uid"))).count();
            return Http.json(Http.obj("resultCode", "0", "totalCount", String.valueOf(total), "aid", aid));
        }
        if (p.endsWith("/DeletePriceAlert")) {
            return Http.json(code(alerts.remove(r.get("aid")) != null ? "0" : "-1"));
        }
        if (p.endsWith("/ModifyPriceAlert")) {
            Map<String, String> a = alerts.get(r.get("aid"));
            if (a == null || !a.get("uid").equals(r.get("uid"))) return Http.json(Http.obj("resultCode", "-1", "result", "", "time", ""));
            for (String k : new String[]{"pid", "alerttype", "value"}) {
                if (!r.get(k).isEmpty()) a.put(k, r.get(k));
            }
            if (!r.get("code").isEmpty()) a.put("stock", r.get("code"));
            a.put("status", "M");
            a.put("time", now());
            return Http.json(Http.obj("resultCode", "0", "result", "modified", "time", a.get("time")));
        }
        if (p.endsWith("/SearchPriceAlert")) {
            List<String> rows = new ArrayList<>();
            for (Map<String, String> a : alerts.values()) {
                if (!a.get("uid").equals(r.get("uid"))) continue;
                rows.add(Http.obj("aid", a.get("aid"), "pid", a.get("pid"), "stock", a.get("stock"),
                        "alerttype", a.get("alerttype"), "value", a.get("value"), "status", a.get("status"),
                        "time", a.get("time"), "triggerTime", "", "triggerValue", ""));
            }
            // -1: the user has no alert (AlertManager then shows a count of 0)
            return Http.json("{\"resultCode\":\"" + (rows.isEmpty() ? "-1" : "0") + "\",\"result\":[" + String.join(",", rows) + "]}");
        }
        return null;
    }

    /** account.TokenEncoder backwards: URL-decoded (by the request reader), Base64, AES/CBC zero IV, SHA-256 key. */
    static String decrypt(String token) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(TOKEN_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return new String(c.doFinal(Base64.getDecoder().decode(token.replace(' ', '+'))), StandardCharsets.UTF_8);
    }
}
