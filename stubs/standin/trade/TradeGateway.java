/*
 * Stand-in for the broker's trade gateway, which can't be had here: the HTTP API that the app's
 * gateway requests (gateway.ApiRequestCallbacks and its subclasses, TradeApi, MaxQtyRequester and
 * the user setting call) talk to, and the ETT WebSocket that app/core/TradeConnection opens
 * (EttSocket). It runs on 127.0.0.1 only and serves the demo clients of
 * stubs/standin/trade/clients.txt, read relative to the project dir; orders, fills, cash,
 * passwords and TOTP registrations then change in memory.
 * Start: java -cp target/classes standin.trade.TradeGateway [httpPort], from the project dir;
 * the WebSocket listens on httpPort + 1.
 * Requests: POST <trade_url><endpoint>, the body the request's values joined with '|', encrypted
 * as the app's account.ApiDecryptor does (AES/CBC/PKCS5Padding, zero IV, key = SHA-256 of the
 * ett_domain_key string, lower-case hex). The plain-text calls post the form "noKey=<values>".
 * Replies are JSON: returnCode RTN00000 on success, else errorCode and a URL-encoded errorMessage.
 * POST /i/sec/info (app.trade.sec.SecInfoApi, passed on by standin.other.Servers) posts the form
 * s=<exchange.secId,...>&d=<the login reply's authToken>.
 */
package standin.trade;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TradeGateway {
    static final String OK = "RTN00000";
    /** The calls whose body the app sends unencrypted (TradeApi, MaxQtyRequester, user setting). */
    static final List<String> PLAIN = Arrays.asList("ClientDeviceBind", "ClientDeviceBindValPasscode", "GetMaxQty",
            "ClientPortfolio", "UserSetting");

    static class Sec { String exch, id, ccy, name; int lot; double ref; }
    static class Ipo { String id, code, ccy, name, start, close, listing; int lot; double price; }
    static class User {
        String loginId, password, passcode, tfa, clientId, email, phone, name, pwdExpDays = "-1", firstLogin = "N";
        String totpSecret, totpDevice, deviceToken, boundToken, regCode, regPrefix;
        long regExpiry;
        int regFailures;
        final Map<String, String> settings = new LinkedHashMap<>();
    }
    static class Account {
        String accId, clientId, accType;
        final Map<String, Double> cash = new LinkedHashMap<>();
        final Map<String, Position> positions = new LinkedHashMap<>();
    }
    static class Position { String exch, sec; long qty; double cost; }
    static class Order {
        String id, accId, exch, sec, side, type, ccy, settleCcy, comment, status, requestType, gtd;
        double price;
        long qty, fillQty;
        String orderTime, lastUpdate;
    }
    static class Fill { String accId, exch, sec, side, orderId, ccy, time, ref; double price; long qty; }
    static class Session {
        String id, ettId, user, deviceId, clientInfo, clientDetail, authKey, authExpiry, authToken;
        boolean authorized, pendingPush;
        long lastActive = System.currentTimeMillis();
        int timeoutMinutes = 30;
        EttSocket.Connection socket;
    }

    final Map<String, Double> rates = new LinkedHashMap<>();
    final Map<String, Sec> secs = new LinkedHashMap<>();
    final List<Ipo> ipos = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> loginTokens = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Fill> fills = new ArrayList<>();
    final List<Algo> algos = new ArrayList<>();
    final List<Map<String, Object>> ipoApps = new ArrayList<>();
    final List<String> outbox = new ArrayList<>();
    final Map<String, String> appData = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    final String ettKey;
    String minVersion = "0", latestVersion = "0";
    int orderSeq, fillSeq, algoSeq;

    TradeGateway(String home) throws Exception {
        for (String line : Files.readAllLines(Paths.get(home, "stubs/standin/trade/clients.txt"), StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+");
            if (p[0].startsWith("#") || p[0].isEmpty()) {
                continue;
            }
            switch (p[0]) {
                case "version": minVersion = p[1]; latestVersion = p[2]; break;
                case "appdata": appData.put(p[1], p[2]); break;
                case "rate": rates.put(p[1], Double.parseDouble(p[2])); break;
                case "sec": {
                    Sec s = new Sec();
                    s.exch = p[1]; s.id = p[2]; s.ccy = p[3]; s.lot = Integer.parseInt(p[4]);
                    s.ref = Double.parseDouble(p[5]); s.name = p[6].replace('_', ' ');
                    secs.put(s.exch + ":" + s.id, s);
                    break;
                }
                case "ipo": {
                    Ipo i = new Ipo();
                    i.id = p[1]; i.code = p[2]; i.ccy = p[3]; i.lot = Integer.parseInt(p[4]); i.price = Double.parseDouble(p[5]);
                    i.start = p[6]; i.close = p[7]; i.listing = p[8]; i.name = p[9].replace('_', ' ');
                    ipos.add(i);
                    break;
                }
                case "user": {
                    User u = new User();
                    u.loginId = p[1];
                    for (int i = 2; i < p.length; i++) {
                        String k = p[i].substring(0, p[i].indexOf('=')), v = p[i].substring(p[i].indexOf('=') + 1).replace('_', ' ');
                        switch (k) {
                            case "password": u.password = v; break;
                            case "passcode": u.passcode = v; break;
                            case "tfa": u.tfa = v; break;
                            case "client": u.clientId = v; break;
                            case "email": u.email = v; break;
                            case "phone": u.phone = v; break;
                            case "name": u.name = v; break;
                            case "pwdExpDays": u.pwdExpDays = v; break;
                            case "firstLogin": u.firstLogin = v; break;
                            default: break;
                        }
                    }
                    users.put(u.loginId.toUpperCase(), u);
                    break;
                }
                case "account": {
                    Account a = new Account();
                    a.clientId = p[1]; a.accId = p[2]; a.accType = p[3];
                    accounts.put(a.accId, a);
                    break;
                }
                case "cash": accounts.get(p[1]).cash.put(p[2], Double.parseDouble(p[3])); break;
                case "pos": {
                    Position pos = new Position();
                    pos.exch = p[2]; pos.sec = p[3]; pos.qty = Long.parseLong(p[4]); pos.cost = Double.parseDouble(p[5]);
                    accounts.get(p[1]).positions.put(pos.exch + ":" + pos.sec, pos);
                    break;
                }
                default: break;
            }
        }
        // The app derives its gateway key from its ett_domain_key string: read it from the app's
        // own resources so both ends hold the same key.
        String xml = new String(Files.readAllBytes(Paths.get(home, "src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"ett_domain_key\">(.*?)</string>").matcher(xml);
        ettKey = m.find() ? m.group(1).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                .replace("\\'", "'").replace("\\\"", "\"") : "";
    }

    // ---- the cipher of account.ApiDecryptor and app.tfa.AesCrypto, and RFC 6238 TOTP ----

    static byte[] aes(int mode, String keyText, byte[] input) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(input);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    static byte[] unhex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    String encryptHex(String plain) throws Exception {
        return hex(aes(Cipher.ENCRYPT_MODE, ettKey, plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String totp(String hexKey, long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(unhex(hexKey), "RAW"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int o = h[h.length - 1] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%06d", bin % 1000000);
    }

    /** True when code is the TOTP of the user's registered key for this 30 s step or a neighbour. */
    static boolean totpValid(User u, String code) throws Exception {
        if (u.totpSecret == null || code == null || code.isEmpty()) {
            return false;
        }
        long step = System.currentTimeMillis() / 30000L;
        for (long s = step - 1; s <= step + 1; s++) {
            if (totp(u.totpSecret, s).equals(code)) {
                return true;
            }
        }
        return false;
    }

    // ---- small helpers ----

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String arg(String[] p, int i) {
        return i < p.length ? p[i] : "";
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static double num(String s, double fallback) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (Exception e) {
            return fallback;
        }
    }

    static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("returnCode", OK);
        r.put("returnMessage", "");
        r.put("errorCode", "");
        r.put("errorMessage", "");
        return r;
    }

    /** A failure: the code as errorCode (and as returnCode for the ATH and ETT codes the app reads there). */
    static Map<String, Object> error(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("returnCode", code.startsWith("RTN") ? "" : code);
        r.put("returnMessage", "");
        r.put("errorCode", code);
        try {
            r.put("errorMessage", URLEncoder.encode(message, "UTF-8"));
        } catch (Exception e) {
            r.put("errorMessage", message);
        }
        return r;
    }

    void mail(User u, String text) {
        String line = now("yyyy-MM-dd HH:mm:ss") + " to " + u.email + ": " + text;
        outbox.add(line);
        System.out.println("[mail] " + line);
    }

    double rate(String ccy) {
        return rates.getOrDefault(ccy, 1.0);
    }

    /** The security an order names: HK codes are padded to 5 digits, "ASHG" (A-share ticket) means SHA or SZ-A. */
    Sec sec(String exch, String id) {
        if ("HKG".equals(exch) && id.matches("\\d{1,4}")) {
            id = String.format("%05d", Integer.parseInt(id));
        }
        if ("ASHG".equals(exch) || "CN".equals(exch)) {
            Sec s = secs.get("SHA:" + id);
            return s != null ? s : secs.get("SZ-A:" + id);
        }
        return secs.get(exch + ":" + id);
    }

    List<Account> accountsOf(User u) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.clientId.equals(u.clientId)) {
                list.add(a);
            }
        }
        return list;
    }

    /** Cash that queued buy orders of this account in this currency hold. */
    double held(Account a, String ccy) {
        double sum = 0;
        for (Order o : orders) {
            if (o.accId.equals(a.accId) && o.side.equals("B") && o.status.equals("Q") && o.settleCcy.equals(ccy)) {
                sum += (o.qty - o.fillQty) * o.price * rate(o.ccy) / rate(ccy);
            }
        }
        for (Map<String, Object> app : ipoApps) {
            if (a.accId.equals(app.get("accId")) && ccy.equals(app.get("stockCcy")) && "P".equals(app.get("appStatus"))) {
                sum += num(String.valueOf(app.get("appCost")), 0);
            }
        }
        return sum;
    }

    /** Quantity that queued sell orders of this account hold of a security. */
    long heldQty(Account a, String exch, String sec, Order except) {
        long sum = 0;
        for (Order o : orders) {
            if (o != except && o.accId.equals(a.accId) && o.side.equals("S") && o.status.equals("Q") && o.exch.equals(exch) && o.sec.equals(sec)) {
                sum += o.qty - o.fillQty;
            }
        }
        return sum;
    }

    // ---- sessions ----

    Session newSession(User u, String deviceId, String clientInfo, String clientDetail) {
        Session s = new Session();
        s.id = token(16);
        s.ettId = token(16);
        s.user = u.loginId.toUpperCase();
        s.deviceId = deviceId;
        s.clientInfo = clientInfo;
        s.clientDetail = clientDetail;
        sessions.put(s.id, s);
        return s;
    }

    /** The live session of this id (touched), or null when it is unknown, logged out or timed out. */
    Session live(String id) {
        Session s = sessions.get(id);
        if (s == null) {
            return null;
        }
        if (System.currentTimeMillis() - s.lastActive > s.timeoutMinutes * 60000L) {
            sessions.remove(id);
            return null;
        }
        s.lastActive = System.currentTimeMillis();
        return s;
    }

    /** The login reply of TfaLogin and TotpLogin (the fields of TfaLoginResponse). */
    Map<String, Object> loginReply(Session s, User u, String tfAuthStatus) throws Exception {
        Map<String, Object> r = ok();
        r.put("sessionId", s.id);
        r.put("ettSessionId", encryptHex(s.ettId));
        r.put("clientId", u.clientId);
        r.put("tradeDate", now("yyyyMMdd") + "000000");
        r.put("firstLogin", u.firstLogin);
        r.put("pwdExpDays", u.pwdExpDays);
        List<String> exch = new ArrayList<>();
        for (Sec sec : secs.values()) {
            if (!exch.contains(sec.exch)) {
                exch.add(sec.exch);
            }
        }
        r.put("supportedExch", exch);
        r.put("supportedOrderType", Arrays.asList("A", "I", "L", "E", "S", "M"));
        r.put("quoteId", u.loginId);
        r.put("quotePwd", "");
        r.put("url", "");
        s.authToken = token(16);
        r.put("authToken", s.authToken);
        r.put("ccds", "");
        r.put("modules", Arrays.asList(10001, 10003, 10004, 10006, 10007));
        r.put("settleCcyMode", "U");
        if (tfAuthStatus != null) {
            r.put("tfAuthStatus", tfAuthStatus);
        }
        r.put("authTimeoutDuration", 300);
        r.put("totpPrefix", "");
        r.put("authType", "T");
        r.put("isRegDevice", s.deviceId != null && s.deviceId.equals(u.totpDevice) ? "Y" : "N");
        r.put("pwdRemindDays", 0);
        r.put("userId", u.loginId);
        r.put("userPackage", "IT");
        for (String k : new String[]{"quoteComp", "quoteUrl", "quoteMultiUrl", "quoteToken", "quoteLoginToken"}) {
            r.put(k, "");
        }
        r.put("quoteBrowserTrigger", "N");
        r.put("passwordExt", "N");
        return r;
    }

    // ---- the HTTP side ----

    void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Object reply;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            String body = buf.toString(StandardCharsets.UTF_8.name()).trim();
            synchronized (this) {
                // mailbox: the mails the gateway sent (registration codes, new passwords), the
                // stand-in's outbox; expire: lets every live session's inactivity timeout pass
                if (endpoint.equals("expire")) {
                    sessions.values().forEach(s -> s.lastActive = 0);
                }
                reply = endpoint.equals("mailbox") ? new ArrayList<>(outbox)
                        : endpoint.equals("expire") ? ok() : path.equals("/i/sec/info") ? Trading.secInfoForm(this, body) : dispatch(endpoint, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error("RTN00001", "Unknown Error: " + e);
        }
        System.out.println("[http] " + endpoint + " -> " + Json.write(reply));
        try {
            byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The app data flags (OrderModifyConfig): plain text, the value of the last path segment. */
    void appData(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String value = appData.get(path.substring(path.lastIndexOf('/') + 1));
        System.out.println("[http] appdata " + path + " -> " + value);
        try {
            byte[] out = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(value == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Object dispatch(String endpoint, String body) throws Exception {
        String text;
        if (PLAIN.contains(endpoint)) {
            text = body.startsWith("noKey=") ? decode(body.substring(6)) : body;
        } else {
            try {
                if (!body.matches("([0-9a-f]{32})+")) {
                    throw new IllegalArgumentException("not AES blocks in hex");
                }
                text = new String(aes(Cipher.DECRYPT_MODE, ettKey, unhex(body)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return error("RTN00001", "The request could not be decrypted");
            }
        }
        String[] p = text.split("\\|", -1);
        System.out.println("[http] " + endpoint + " <- " + Arrays.toString(p));
        switch (endpoint) {
            case "VersionAdapt": return Login.versionAdapt(this, p);
            case "CheckClientVersion": return Login.checkClientVersion(this, p);
            case "TfaLogin": return Login.tfaLogin(this, p);
            case "TotpLogin": return Login.totpLogin(this, p);
            case "UserInfo": return Login.userInfo(this, p);
            case "TotpStartRegistration": return Login.totpStartRegistration(this, p);
            case "TotpRegister": return Login.totpRegister(this, p);
            case "TotpResend": return Login.totpResend(this, p);
            case "TotpAuthAfterLogin": return Login.totpAuthAfterLogin(this, p);
            case "LoginStatus": return Login.loginStatus(this, p);
            case "TotpAuthByTokenDevice": return Login.totpAuthByTokenDevice(this, p);
            case "TfaRevoke": return Login.tfaRevoke(this, p);
            case "Logout": return Login.logout(this, p);
            case "CheckDeviceBind": return Login.checkDeviceBind(this, p);
            case "BindDevice": return Login.bindDevice(this, p);
            case "ClientDeviceBind": return Login.clientDeviceBind(this, p);
            case "ClientDeviceBindValPasscode": return Login.clientDeviceBindValPasscode(this, p);
            case "RenewSession": return Login.renewSession(this, p);
            case "ChangePassword": return Login.changePassword(this, p);
            case "ForgotPassword": return Login.forgotPassword(this, p);
            case "ExtendPasswordExpiry": return Login.extendPasswordExpiry(this, p);
            case "UserSetting": return Login.userSetting(this, p);
            case "OftpSSO": return Login.oftpSso(this, p);
            default: return Trading.dispatch(this, endpoint, p);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        TradeGateway gateway = new TradeGateway(System.getProperty("user.dir"));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer server = HttpServer.create(new InetSocketAddress(local, port), 0);
        server.createContext("/", gateway::handle);
        server.createContext("/appdata/", gateway::appData);
        server.start();
        new EttSocket(gateway, local, port + 1).start();
        System.out.println("Trade gateway stand-in on http://127.0.0.1:" + port + "/d/ and ws://127.0.0.1:" + (port + 1) + "/ett");
    }

    /** An algo order (NewAlgoOrder): its instructions wait for their condition, then place an order. */
    static class Algo {
        String seq, accId, exch, sec, type, status, orderTime, lastUpdate;
        final List<Map<String, Object>> instructions = new ArrayList<>();
    }

    /** Writes JSON from maps, lists, strings, numbers and booleans. */
    static final class Json {
        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(sb, o);
            return sb.toString();
        }

        static void write(StringBuilder sb, Object o) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    sb.append(sep);
                    write(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object e : (List<?>) o) {
                    sb.append(sep);
                    write(sb, e);
                    sep = ",";
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                sb.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            }
        }

        /** The string and number members of a flat JSON object, as the app's WebSocket messages are. */
        static Map<String, String> readFlat(String text) {
            Map<String, String> map = new LinkedHashMap<>();
            Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)").matcher(text);
            while (m.find()) {
                map.put(m.group(1), m.group(3) != null ? m.group(3).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(2));
            }
            return map;
        }
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }
}
