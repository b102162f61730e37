/*
 * Part of the trade gateway stand-in (standin.trade.TradeGateway), which stands in for the broker's
 * trade gateway: the version checks, the password and TOTP logins, TOTP registration and approval,
 * device binding, the session, password and user-setting calls. Each method takes the '|'-separated
 * values of one request in the order that the app's params class (tfa.*, app.session.*,
 * app.account.*, devicebind.*) writes them.
 */
package standin.trade;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

import static standin.trade.TradeGateway.arg;
import static standin.trade.TradeGateway.decode;
import static standin.trade.TradeGateway.error;
import static standin.trade.TradeGateway.now;
import static standin.trade.TradeGateway.ok;

final class Login {
    private Login() {
    }

    static Map<String, Object> expired() {
        return error("RTN00003", "Your session has expired, please log in again");
    }

    static Map<String, Object> notAuthorized() {
        return error("RTN00001", "The second factor of this login has not been confirmed");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? (int) TradeGateway.num(x[i], 0) : 0, i < y.length ? (int) TradeGateway.num(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** LoginVersionParams: timestamp, loginId, apiVersion. The token stands for the login id in the login calls. */
    static Object versionAdapt(TradeGateway g, String[] p) {
        String token = g.token(16);
        g.loginTokens.put(token, arg(p, 1).trim().toUpperCase());
        Map<String, Object> r = ok();
        r.put("loginIdToken", token);
        return r;
    }

    /** CheckVersionParams: timestamp, channel, version. RTN00005: too old to run; RTN00006: a newer one exists. */
    static Object checkClientVersion(TradeGateway g, String[] p) {
        String version = arg(p, 2);
        if (compareVersions(version, g.minVersion) < 0) {
            return error("RTN00005", "Please update the app to version " + g.latestVersion);
        }
        if (compareVersions(version, g.latestVersion) < 0) {
            Map<String, Object> r = ok();
            r.put("returnCode", "RTN00006");
            return r;
        }
        return ok();
    }

    static TradeGateway.User byToken(TradeGateway g, String token) {
        String loginId = g.loginTokens.get(decode(token));
        return loginId == null ? null : g.users.get(loginId);
    }

    /** LoginRequest: timestamp, loginIdToken, password, lang, deviceId, fcmToken, version, channel, ccy, lat, long, clientInfo, clientDetail. */
    static Object tfaLogin(TradeGateway g, String[] p) throws Exception {
        TradeGateway.User u = byToken(g, arg(p, 1));
        if (u == null || !u.password.equals(decode(arg(p, 2)))) {
            return error("RTN00100", "Invalid login ID or password");
        }
        TradeGateway.Session s = g.newSession(u, arg(p, 4), arg(p, 11), arg(p, 12));
        String status;
        if (u.totpSecret != null) {
            // The second factor is a TOTP of the registered device: given by this device itself
            // (TotpAuthAfterLogin) or approved from the registered one (TotpAuthByTokenDevice).
            status = "R";
            s.authKey = g.token(16);
            s.authExpiry = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(System.currentTimeMillis() + 180000L));
        } else {
            status = u.tfa;
            s.authorized = "ND".equals(u.tfa);
        }
        return g.loginReply(s, u, status);
    }

    /** TotpLoginData: timestamp, loginIdToken, totp, deviceId, lang, fcmToken, version, channel, ccy, clientInfo, clientDetail, lat, long. */
    static Object totpLogin(TradeGateway g, String[] p) throws Exception {
        TradeGateway.User u = byToken(g, arg(p, 1));
        if (u == null) {
            return error("RTN00100", "Invalid login ID");
        }
        if (u.totpSecret == null || !arg(p, 3).equals(u.totpDevice)) {
            return error("ATH00003", "This device is not registered for TOTP login");
        }
        if (!TradeGateway.totpValid(u, arg(p, 2))) {
            return error("ATH00001", "Invalid one-time password");
        }
        TradeGateway.Session s = g.newSession(u, arg(p, 3), arg(p, 9), arg(p, 10));
        s.authorized = true;
        return g.loginReply(s, u, null);
    }

    /** UserInfoData: timestamp, sessionId. */
    static Object userInfo(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        TradeGateway.User u = g.users.get(s.user);
        Map<String, Object> r = ok();
        r.put("username", u.name);
        r.put("email", u.email);
        r.put("phone", u.phone);
        int at = u.email.indexOf('@');
        r.put("maskedEmail", u.email.charAt(0) + "****" + u.email.substring(Math.max(at, 1)));
        r.put("maskedPhone", u.phone.substring(0, 4) + "******" + u.phone.substring(u.phone.length() - 1));
        r.put("sendOtpType", "E");
        return r;
    }

    static void newRegistrationCode(TradeGateway g, TradeGateway.User u) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
        StringBuilder prefix = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            prefix.append(letters.charAt(g.random.nextInt(letters.length())));
        }
        u.regPrefix = prefix.toString();
        u.regCode = String.format("%06d", g.random.nextInt(1000000));
        u.regExpiry = System.currentTimeMillis() + 300000L;
        u.regFailures = 0;
        g.mail(u, "TOTP registration code " + u.regPrefix + "-" + u.regCode);
    }

    /** TotpStartRegistrationData: timestamp, sessionId, deviceId, notifyType, clientInfo, clientDetail. */
    static Object totpStartRegistration(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        TradeGateway.User u = g.users.get(s.user);
        newRegistrationCode(g, u);
        Map<String, Object> r = ok();
        r.put("sendOtpType", "E");
        r.put("otRegCodePrefix", u.regPrefix);
        r.put("otRegCodeExpiryTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(u.regExpiry)));
        return r;
    }

    /**
     * TotpRegisterData: timestamp, sessionId, deviceId, otRegCode, channel, deviceToken, clientInfo,
     * clientDetail. The new key travels as TFARegistration stores it: AES (app.tfa.AesCrypto) under
     * deviceId + "|" + ett_domain_key, Base64; the app decrypts it and reads it as hex.
     */
    static Object totpRegister(TradeGateway g, String[] p) throws Exception {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        TradeGateway.User u = g.users.get(s.user);
        String code = arg(p, 3).trim();
        if (u.regPrefix != null && code.startsWith(u.regPrefix)) {
            code = code.substring(u.regPrefix.length()).replace("-", "");
        }
        if (u.regCode == null || System.currentTimeMillis() > u.regExpiry) {
            return error("ATH00012", "The registration code has expired, please request a new one");
        }
        if (!u.regCode.equals(code)) {
            if (++u.regFailures >= 3) {
                u.regCode = null;
                return error("ATH00013", "Too many wrong registration codes");
            }
            return error("ATH00011", "Invalid registration code");
        }
        u.regCode = null;
        u.totpSecret = g.token(20);
        u.totpDevice = arg(p, 2);
        u.deviceToken = arg(p, 5);
        byte[] key = TradeGateway.aes(Cipher.ENCRYPT_MODE, u.totpDevice + "|" + g.ettKey, u.totpSecret.getBytes(StandardCharsets.UTF_8));
        Map<String, Object> r = ok();
        r.put("mobileSecurityKey", TradeGateway.b64(key));
        return r;
    }

    /** TotpResendData: timestamp, sessionId. Mails a new registration code when one is pending. */
    static Object totpResend(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        TradeGateway.User u = g.users.get(s.user);
        if (u.regCode != null) {
            newRegistrationCode(g, u);
        }
        return ok();
    }

    /** TotpAuthAfterLoginData: timestamp, sessionId, totp, deviceToken. */
    static Object totpAuthAfterLogin(TradeGateway g, String[] p) throws Exception {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        if (!TradeGateway.totpValid(g.users.get(s.user), arg(p, 2))) {
            return error("ATH00001", "Invalid one-time password");
        }
        s.authorized = true;
        s.authKey = null;
        return ok();
    }

    /** DeviceRequest (tfa): timestamp, deviceId. The login on another device that waits for this registered device's approval. */
    static Object loginStatus(TradeGateway g, String[] p) {
        String deviceId = arg(p, 1);
        String nowText = now("yyyyMMddHHmmss");
        for (TradeGateway.Session s : g.sessions.values()) {
            TradeGateway.User u = g.users.get(s.user);
            if (!s.authorized && s.authKey != null && deviceId.equals(u.totpDevice) && !deviceId.equals(s.deviceId)
                    && nowText.compareTo(s.authExpiry) <= 0) {
                Map<String, Object> r = ok();
                r.put("browser", s.clientInfo);
                r.put("os", s.clientDetail);
                r.put("ip", "127.0.0.1");
                r.put("latitude", "");
                r.put("longitude", "");
                r.put("locationInfo", "");
                r.put("currentTime", nowText);
                r.put("expiryTime", s.authExpiry);
                r.put("randomAuthKey", s.authKey);
                return r;
            }
        }
        return error("RTN00004", "No login is waiting for approval");
    }

    /**
     * TotpTokenDeviceData: timestamp, totp, deviceId, clientInfo, clientDetail, deviceToken,
     * randomAuthKey. Approves the waiting login and pushes totpAuth to its WebSocket.
     */
    static Object totpAuthByTokenDevice(TradeGateway g, String[] p) throws Exception {
        TradeGateway.Session waiting = null;
        for (TradeGateway.Session s : g.sessions.values()) {
            if (s.authKey != null && s.authKey.equals(arg(p, 6))) {
                waiting = s;
            }
        }
        if (waiting == null || now("yyyyMMddHHmmss").compareTo(waiting.authExpiry) > 0) {
            return error("-7", "The login request has expired");
        }
        TradeGateway.User u = g.users.get(waiting.user);
        if (!arg(p, 2).equals(u.totpDevice)) {
            return error("ATH00003", "This device is not registered for TOTP");
        }
        if (!TradeGateway.totpValid(u, arg(p, 1))) {
            return error("ATH00001", "Invalid one-time password");
        }
        waiting.authorized = true;
        waiting.authKey = null;
        waiting.pendingPush = true;
        EttSocket.pushTotpAuth(g, waiting);
        return ok();
    }

    /** SessionRequest: timestamp, sessionId. Removes the user's TOTP registration. */
    static Object tfaRevoke(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        TradeGateway.User u = g.users.get(s.user);
        u.totpSecret = null;
        u.totpDevice = null;
        return ok();
    }

    /** LogoutData: timestamp, sessionId. */
    static Object logout(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.sessions.remove(arg(p, 1));
        if (s != null && s.socket != null) {
            s.socket.close();
        }
        return ok();
    }

    /** DeviceBindParams: timestamp, loginIdToken, deviceToken. */
    static Object checkDeviceBind(TradeGateway g, String[] p) {
        TradeGateway.User u = byToken(g, arg(p, 1));
        Map<String, Object> r = ok();
        r.put("boundDevice", u != null && u.boundToken != null && u.boundToken.equals(arg(p, 2)) ? "Y" : "N");
        r.put("enabledAppOTP", u != null && u.totpSecret != null ? "Y" : "N");
        r.put("enabledTouchId", "N");
        r.put("sysEnableTouchId", "Y");
        return r;
    }

    /** DeviceRequest (gatewayrequest): timestamp, sessionId, deviceToken, deviceId, bind Y/N, clientInfo, clientDetail. */
    static Object bindDevice(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        if (!s.authorized) {
            return notAuthorized();
        }
        g.users.get(s.user).boundToken = "Y".equalsIgnoreCase(arg(p, 4)) ? arg(p, 2) : null;
        return ok();
    }

    static Map<String, Object> bindReply(String flag, String value, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("returnCode", "Y".equals(value) ? TradeGateway.OK : "RTN00001");
        r.put(flag, value);
        if (message != null) {
            r.put("messageENG", message);
            r.put("messageTC", message);
            r.put("messageSC", message);
        }
        return r;
    }

    /** TradeApi.clientDeviceBind, plain: loginId, password (URL-encoded), otp, channel, timestamp. */
    static Object clientDeviceBind(TradeGateway g, String[] p) {
        TradeGateway.User u = g.users.get(arg(p, 0).toUpperCase());
        if (u == null || !u.password.equals(decode(arg(p, 1)))) {
            return bindReply("isValid", "N", "Invalid login ID or password");
        }
        return bindReply("isValid", "Y", "Enter the passcode of your device binding.");
    }

    /** TradeApi.clientDeviceBindValPasscocde, plain: loginId, otp, passcode. */
    static Object clientDeviceBindValPasscode(TradeGateway g, String[] p) {
        TradeGateway.User u = g.users.get(arg(p, 0).toUpperCase());
        if (u == null || !u.passcode.equals(arg(p, 2))) {
            Map<String, Object> r = bindReply("isPasscodeValid", "N", "Invalid passcode");
            r.put("retrial", u == null ? "N" : "Y");
            return r;
        }
        return bindReply("isPasscodeValid", "Y", "This device is registered for biometric login.");
    }

    /** RenewSessionParams: timestamp, sessionId, minutes (the session timeout the user chose). */
    static Object renewSession(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        int minutes = (int) TradeGateway.num(arg(p, 2), 0);
        if (minutes > 0) {
            s.timeoutMinutes = minutes;
        }
        return ok();
    }

    /** ChangePasswordParams: timestamp, sessionId, old password, new password (both URL-encoded). */
    static Object changePassword(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        TradeGateway.User u = g.users.get(s.user);
        String oldPassword = decode(arg(p, 2)), newPassword = decode(arg(p, 3));
        if (!u.password.equals(oldPassword)) {
            // the codes ChangePasswordFragment reads: RTN00100 wrong old password, RTN00104 same password
            return error("RTN00100", "The old password is incorrect");
        }
        if (newPassword.isEmpty() || newPassword.equals(oldPassword)) {
            return error(newPassword.isEmpty() ? "RTN00001" : "RTN00104", "The new password must differ from the old one");
        }
        u.password = newPassword;
        u.pwdExpDays = "-1";
        u.firstLogin = "N";
        return ok();
    }

    /** ForgotPasswordParams: timestamp, loginId, email. Mails a new password. */
    static Object forgotPassword(TradeGateway g, String[] p) {
        TradeGateway.User u = g.users.get(arg(p, 1).trim().toUpperCase());
        if (u == null || !u.email.equalsIgnoreCase(arg(p, 2).trim())) {
            return error("RTN00001", "The login ID and the email do not match");
        }
        u.password = "Tmp" + g.token(3);
        g.mail(u, "Your new password is " + u.password);
        return ok();
    }

    /** ExtendPasswordExpiryParams: timestamp, sessionId, userId. */
    static Object extendPasswordExpiry(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        g.users.get(s.user).pwdExpDays = "-1";
        return ok();
    }

    /** The user setting call of TradeNoticeFragment, plain: sessionId, setting key, Y/N. */
    static Object userSetting(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 0));
        if (s == null) {
            return expired();
        }
        g.users.get(s.user).settings.put(arg(p, 1), arg(p, 2));
        Map<String, Object> r = ok();
        r.put("settings", new LinkedHashMap<>(g.users.get(s.user).settings));
        return r;
    }

    /** OftpSsoParams: timestamp, sessionId. */
    static Object oftpSso(TradeGateway g, String[] p) {
        TradeGateway.Session s = g.live(arg(p, 1));
        if (s == null) {
            return expired();
        }
        if (!s.authorized) {
            return notAuthorized();
        }
        Map<String, Object> r = ok();
        r.put("accessToken", g.token(32));
        return r;
    }
}
