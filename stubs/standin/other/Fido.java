/*
 * Stand-in for the FIDO UAF sign-in service (R2FAS, /r2fas/public/api/v1/...) that
 * com.telletro.biometric.r2fas.uap.authservice.AuthServiceClient posts JSON to, which can't be had
 * here. verifyUser hands out a jwt for a user name and the SHA-512 of its password (the users of the
 * trade gateway stand-in's clients.txt); startReg/contReg register the app's authenticator key from a UAF
 * 1.0 registration (UAFV1TLV assertion with surrogate attestation, checked against its own key);
 * startLogin marks a login as pending, and the quick, second and plain logins check UAF
 * authentication assertions against the registered keys; /r2fas/BSTelleTro answers the broker's
 * check before a registration or quick login. State is kept in memory.
 */
package standin.other;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Fido implements Http.Handler {

    /** The app's silent authenticator (FidoOperation's AAID parameter); the only one asked for. */
    static final String AAID = "D409#0602";
    static final String APP_ID = "https://2fa/r2fas/public/api/v1/facets";
    static final String API = "/r2fas/public/api/v1/";

    static class User {
        String name, srvUserId, srvKey;
        final Map<String, PublicKey> keys = new LinkedHashMap<>();
    }

    /** A challenge handed out, waiting for its response message: under its href. */
    static class Pending {
        String srvUserId, challenge, kind;
    }

    final SecureRandom random = new SecureRandom();
    final Map<String, String[]> jwts = new HashMap<>();         // jwt -> user name, service key
    final Map<String, User> users = new LinkedHashMap<>();       // srvUserId -> user
    final Map<String, Pending> pending = new HashMap<>();        // href -> challenge
    final Set<String> loginsWaiting = new LinkedHashSet<>();     // srvUserIds with a login to approve
    final Map<Long, String> secondLogins = new HashMap<>();      // operationId -> srvUserId
    long nextOperation = 1;
    final Map<String, String> passwords = new HashMap<>();      // login id -> SHA-512 of its password, in hex

    /** Reads the users' passwords from the "user" lines of the trade gateway stand-in's clients.txt. */
    Fido(Path clients) throws Exception {
        for (String line : Files.readAllLines(clients, StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+");
            if (!p[0].equals("user")) continue;
            for (int i = 2; i < p.length; i++) {
                if (p[i].startsWith("password=")) passwords.put(p[1].toUpperCase(), HexFormat.of().formatHex(MessageDigest
                        .getInstance("SHA-512").digest(p[i].substring(9).replace('_', ' ').getBytes(StandardCharsets.UTF_8))));
            }
        }
    }

    static String[] error(long code, String message) {
        return new String[]{"400 Bad Request", "application/json; charset=UTF-8",
                "{\"errorCode\":" + code + ",\"errorMessage\":" + Http.str(message) + "}"};
    }

    String b64(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The user of a name and service key (the app's ServiceKeyUtil key), made on first use. */
    User user(String[] nameAndKey) {
        for (User u : users.values()) {
            if (u.name.equals(nameAndKey[0]) && u.srvKey.equals(nameAndKey[1])) return u;
        }
        User u = new User();
        u.name = nameAndKey[0];
        u.srvKey = nameAndKey[1];
        u.srvUserId = "SU" + (users.size() + 1001);
        users.put(u.srvUserId, u);
        return u;
    }

    /**
     * A UAF request message for op "Reg" or "Auth", remembered under a new href. The UAF user name is
     * the service user id, by which the app's FidoOperation picks the account to sign in.
     */
    String request(String op, User u, String kind, String[] href) {
        Pending p = new Pending();
        p.srvUserId = u.srvUserId;
        p.challenge = b64(32);
        p.kind = kind;
        href[0] = API + "challenge/" + UUID.randomUUID();
        pending.put(href[0], p);
        StringBuilder keyIds = new StringBuilder();
        for (String k : u.keys.keySet()) keyIds.append(keyIds.length() > 0 ? "," : "").append(Http.str(k));
        String criteria = "{\"aaid\":[" + Http.str(AAID) + "]" + (op.equals("Auth") ? ",\"keyIDs\":[" + keyIds + "]" : "") + "}";
        return "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"" + op + "\",\"appID\":" + Http.str(APP_ID)
                + ",\"serverData\":" + Http.str(href[0]) + "},\"challenge\":" + Http.str(p.challenge)
                + (op.equals("Reg") ? ",\"username\":" + Http.str(u.srvUserId) : "")
                + ",\"policy\":{\"accepted\":[[" + criteria + "]]}}]";
    }

    @Override
    public synchronized String[] answer(Http.Request r) throws Exception {
        if (r.path.equals("/r2fas/BSTelleTro")) return telleTro(r);
        if (!r.path.startsWith(API)) return null;
        String op = r.path.substring(API.length());
        String b = r.body;
        switch (op) {
            case "verifyUser": {
                String usr = Http.field(b, "usr");
                if (usr.isEmpty() || Http.field(b, "srvKey").isEmpty() || !Http.field(b, "pwd").equalsIgnoreCase(passwords.getOrDefault(usr.toUpperCase(), "-")))
                    return error(1001, "Wrong user name or password");
                String jwt = b64(24);
                jwts.put(jwt, new String[]{usr, Http.field(b, "srvKey")});
                return Http.json(Http.obj("jwt", jwt));
            }
            case "startReg": {
                String[] name = jwts.get(Http.field(b, "jwt"));
                if (name == null) return error(1002, "Session expired, verify the user again");
                if (Http.field(b, "otp").isEmpty()) return error(1003, "Wrong one-time password");
                User u = user(name);
                String[] href = new String[1];
                String msg = request("Reg", u, "reg", href);
                return Http.json(Http.obj("srvUserId", u.srvUserId, "fidoRegReqMsgSil", msg, "regChalHrefSil", href[0]));
            }
            case "contReg": {
                Pending p = pending.remove(Http.field(b, "regChalHrefSil"));
                String resp = Http.field(b, "fidoRegRespMsgSil");
                if (p == null || !p.kind.equals("reg")) return error(1004, "Unknown registration");
                User u = users.get(p.srvUserId);
                String[] keyId = new String[1];
                long code = checkRegistration(resp, p.challenge, u, keyId);
                return Http.json("{\"srvUserId\":" + Http.str(u.srvUserId) + ",\"srvKey\":" + Http.str(u.srvKey)
                        + ",\"result\":" + Http.str(code == 1200 ? "SUCCESS" : "FAIL") + ",\"fidoRespCodeSil\":" + code
                        + ",\"fidoRespMsgSil\":" + Http.str(code == 1200 ? "OK" : "Registration not accepted")
                        + ",\"fidoRegRespMsgSil\":" + Http.str(resp) + ",\"fidoKeyIdSil\":" + Http.str(keyId[0] == null ? "" : keyId[0]) + "}");
            }
            case "startLogin":
            case "startQuickLogin": {
                List<String> ids = new ArrayList<>();
                for (String id : array(b, "srvUserIds")) {
                    if (users.containsKey(id) && !users.get(id).keys.isEmpty()) ids.add(id);
                }
                if (ids.isEmpty()) return error(1005, "No registered user");
                User u = users.get(ids.get(0));
                if (op.equals("startLogin")) loginsWaiting.add(u.srvUserId);
                String[] href = new String[1];
                String msg = request("Auth", u, op.equals("startLogin") ? "login" : "quick", href);
                StringBuilder list = new StringBuilder();
                for (String id : ids) list.append(list.length() > 0 ? "," : "").append(Http.str(id));
                String jwt = b64(24);
                jwts.put(jwt, new String[]{u.name, u.srvKey});
                String pre = op.equals("startLogin") ? "Sil" : "";
                return Http.json("{\"srvUserIds\":[" + list + "],\"jwt\":" + Http.str(jwt) + ",\"srvKey\":" + Http.str(u.srvKey)
                        + ",\"fidoAuthReqMsg" + pre + "\":" + Http.str(msg) + ",\"authReqHref" + pre + "\":" + Http.str(href[0]) + "}");
            }
            case "contLogin": {
                // first step of a login: the silent assertion, then a second request for contLogin2
                Pending p = pending.remove(Http.field(b, "authReqHrefSil"));
                String resp = Http.field(b, "fidoAuthRespMsgSil");
                if (p == null || !p.kind.equals("login")) return error(1006, "Unknown login");
                long code = checkAuthentication(resp, p.challenge, users.get(p.srvUserId));
                String[] href = new String[1];
                String next = code == 1200 ? request("Auth", users.get(p.srvUserId), "login2", href) : "";
                return Http.json("{\"fidoRespCodeSil\":" + code + ",\"fidoRespMsgSil\":" + Http.str(code == 1200 ? "OK" : "Not accepted")
                        + ",\"fidoAuthRespMsgSil\":" + Http.str(resp) + ",\"fidoAuthReqMsg\":" + Http.str(next)
                        + ",\"authReqHref\":" + Http.str(href[0] == null ? "" : href[0]) + "}");
            }
            case "contLogin2":
            case "contQuickLogin": {
                Pending p = pending.remove(Http.field(b, "authReqHref"));
                String resp = Http.field(b, "fidoAuthRespMsg");
                if (p == null) return error(1006, "Unknown login");
                long code = checkAuthentication(resp, p.challenge, users.get(p.srvUserId));
                String result = code != 1200 ? "LOGIN_FAIL" : loginsWaiting.remove(p.srvUserId) ? "LOGIN_APPROVED" : "LOGIN_NONE";
                return Http.json("{\"result\":" + Http.str(result) + ",\"fidoRespCode\":" + code + ",\"fidoRespMsg\":"
                        + Http.str(code == 1200 ? "OK" : "Not accepted") + ",\"fidoAuthRespMsg\":" + Http.str(resp) + "}");
            }
            case "contSecondLogin": {
                // the user's waiting second logins: one id per registered user named in userId
                List<String> ids = array(b, "userId");
                StringBuilder id = new StringBuilder(), key = new StringBuilder(), sub = new StringBuilder();
                for (String u : ids) {
                    User user = users.get(u);
                    if (user == null || !loginsWaiting.contains(u)) continue;
                    long opId = nextOperation++;
                    secondLogins.put(opId, u);
                    id.append(id.length() > 0 ? "," : "").append(opId);
                    key.append(key.length() > 0 ? "," : "").append(Http.str(user.srvKey));
                    sub.append(sub.length() > 0 ? "," : "").append(Http.str(user.name));
                }
                return Http.json("{\"id\":[" + id + "],\"serviceKey\":[" + key + "],\"subscriberApplicationUserId\":[" + sub + "]}");
            }
            case "contSecondLogin2": {
                // approves one waiting login that contSecondLogin listed, by its operationId
                Matcher m = Pattern.compile("\"operationId\"\\s*:\\s*(\\d+)").matcher(b);
                String id = m.find() ? secondLogins.remove(Long.parseLong(m.group(1))) : null;
                boolean approved = id != null && loginsWaiting.remove(id);
                return Http.json("{\"result\":" + Http.str(approved ? "LOGIN_APPROVED" : "LOGIN_NONE") + ",\"fidoRespCode\":1200,\"fidoRespMsg\":\"OK\"}");
            }
            default:
                return error(404, "Unknown call " + op);
        }
    }

    /**
     * The broker's check before a FIDO registration or quick login (the app's TelleTroService): a
     * login id (form value "noKey") may use the service when it is a plain id; "info" carries a
     * service user id, Base64 and scrambled (characters reversed), which must be registered here
     * with a key. Reply {"isValid":"Y"|"N"}.
     */
    String[] telleTro(Http.Request r) {
        boolean valid;
        if (!r.get("info").isEmpty()) {
            String id;
            try {
                id = new String(Base64.getDecoder().decode(new StringBuilder(r.get("info")).reverse().toString()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                id = "";
            }
            valid = users.containsKey(id) && !users.get(id).keys.isEmpty();
        } else {
            valid = r.get("noKey").matches("[A-Z0-9]+");
        }
        return Http.json(Http.obj("isValid", valid ? "Y" : "N"));
    }

    /** The string items of the JSON array "name" in a flat request body. */
    static List<String> array(String json, String name) {
        int i = json.indexOf("\"" + name + "\"");
        if (i < 0) return List.of();
        int s = json.indexOf('[', i), e = json.indexOf(']', s);
        if (s < 0 || e < 0) return List.of();
        List<String> out = new ArrayList<>();
        for (String part : json.substring(s + 1, e).split(",")) {
            String v = part.trim().replaceAll("^\"|\"$", "");
            if (!v.isEmpty()) out.add(v);
        }
        return out;
    }

    /** Tag -> value of one level of UAF TLV (2-byte little-endian tag and length); -tag -> the whole item. */
    static Map<Integer, byte[]> tlv(byte[] data) {
        Map<Integer, byte[]> out = new HashMap<>();
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.remaining() >= 4) {
            int start = buf.position();
            int tag = buf.getShort() & 0xFFFF, len = buf.getShort() & 0xFFFF;
            byte[] v = new byte[len];
            buf.get(v);
            out.put(tag, v);
            out.put(-tag, Arrays.copyOfRange(data, start, start + 4 + len));
        }
        return out;
    }

    /** Checks the final challenge of a response message: its challenge and the hash the assertion carries. */
    static boolean challengeOk(String fcParams, String challenge, byte[] hash) throws Exception {
        String fc = new String(Base64.getUrlDecoder().decode(fcParams), StandardCharsets.UTF_8);
        return Http.field(fc, "challenge").equals(challenge)
                && Arrays.equals(hash, MessageDigest.getInstance("SHA-256").digest(fcParams.getBytes(StandardCharsets.UTF_8)));
    }

    static boolean verify(PublicKey key, byte[] signed, byte[] signature) throws Exception {
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initVerify(key);
        s.update(signed);
        return s.verify(signature);
    }

    /** 1200 and the key stored under its keyID when the registration is sound, else a UAF error code (1498). */
    long checkRegistration(String message, String challenge, User u, String[] keyId) {
        try {
            Map<Integer, byte[]> reg = tlv(Base64.getUrlDecoder().decode(Http.field(message, "assertion")));
            Map<Integer, byte[]> inner = tlv(reg.get(0x3E01));
            Map<Integer, byte[]> krd = tlv(inner.get(0x3E03));
            Map<Integer, byte[]> attestation = tlv(inner.get(0x3E08));
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(krd.get(0x2E0C)));
            if (!AAID.equals(new String(krd.get(0x2E0B), StandardCharsets.UTF_8))
                    || !challengeOk(Http.field(message, "fcParams"), challenge, krd.get(0x2E0A))
                    || !verify(key, inner.get(-0x3E03), attestation.get(0x2E06))) return 1498;
            keyId[0] = Base64.getUrlEncoder().withoutPadding().encodeToString(krd.get(0x2E09));
            u.keys.put(keyId[0], key);
            return 1200;
        } catch (Exception e) {
            System.out.println("fido stand-in: registration refused: " + e);
            return 1498;
        }
    }

    /** 1200 when the assertion is signed by a key the user registered over this challenge, else 1498. */
    long checkAuthentication(String message, String challenge, User u) {
        try {
            Map<Integer, byte[]> auth = tlv(Base64.getUrlDecoder().decode(Http.field(message, "assertion")));
            Map<Integer, byte[]> inner = tlv(auth.get(0x3E02));
            Map<Integer, byte[]> signed = tlv(inner.get(0x3E04));
            PublicKey key = u.keys.get(Base64.getUrlEncoder().withoutPadding().encodeToString(signed.get(0x2E09)));
            if (key == null || !challengeOk(Http.field(message, "fcParams"), challenge, signed.get(0x2E0A))
                    || !verify(key, inner.get(-0x3E04), inner.get(0x2E06))) return 1498;
            return 1200;
        } catch (Exception e) {
            System.out.println("fido stand-in: authentication refused: " + e);
            return 1498;
        }
    }
}
