/*
 * Static helpers for a PIN-and-fingerprint login flow, all reading and writing one private
 * preferences file, "PrefsTFA". That file holds the encrypted user ID, the encrypted mobile
 * security key, the last login time and the fingerprint switch. A successful login rewrites the
 * last login time, and generatePassCode later folds a key derived from that time into the pass
 * code. checkDeviceWhetherSupportFingerprint fills the static fingerprint flags, so it must run
 * before code reads them. The rest are small UI helpers for dialogs, keyboard and drawables, plus
 * device-ID hashing and the timestamp arithmetic used for auth timeouts.
 */
package app.tfa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.trade.ui.TradeUtil;

import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.telletro.biometric.r2fas.uap.util.SharedPreferencesHelper;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.talrotia.request.Logger;
import app.resources3.StringIds;
import app.auth.DeviceInfo;

public abstract class TfaHelper {

    public static boolean tfaVerified;
    public static boolean fingerprintEnabled;
    public static boolean fingerprintAvailable;

    /**
     * True only when both the encrypted key and the user ID are stored and non-empty; missing keys
     * read as "" and so count as absent.
     */
    public static boolean checkPhoneHasMSKAndUserID(Context context){
        SharedPreferences preferences = context.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        String encryptMSK = preferences.getString("AfterEncryptMobileSecurityKey", "");
        String userId = preferences.getString("userID", "");
        if(!encryptMSK.equals("") && !userId.equals("")){
            return true;
        }
        return false;
    }

    /**
     * Sets fingerprintAvailable only when hardware exists, at least one print is enrolled and the
     * device has a secure lock. A null system service or a permission failure leaves it false.
     * fingerprintEnabled is read from preferences in every case, so it can be true while
     * fingerprintAvailable is false.
     */
    public static void checkDeviceWhetherSupportFingerprint(Context appContext){
        FingerprintManager fingerprintManager = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
        SharedPreferences preferences = appContext.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        try {
            if(fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()
                    && ((KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure()) {
                fingerprintAvailable = true;
            }else{
                fingerprintAvailable = false;
            }
        }catch (SecurityException se){
            Logger.error("TFA", "Fingerprint init exception : " + se);
            fingerprintAvailable = false;
        }catch (NullPointerException npe){
            Logger.error("TFA", "FingerprintManager init exception : " + npe);
            fingerprintAvailable = false;
        }
        fingerprintEnabled = preferences.getBoolean("isOpenFingerprintKey", false);
    }


    // the login time in millis modulo (its hour and minute digits + 1000)
    private static double computeTimeKey(String lastLoginTime){
        long timeString = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat tzDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zz", Locale.ENGLISH);

        long extract = 0;
        try {
            // The zone pattern produces strings longer than the 19 characters of "yyyy-MM-dd
            // HH:mm:ss", so length alone chooses the parser. Values written by
            // storeAfterSuccessfulLogin take this branch.
            if(lastLoginTime.length()>19) {
                timeString = tzDf.parse(lastLoginTime).getTime();
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                calendar.setTimeInMillis(timeString);
                // Hour and minute are joined without padding. For example 9:05 gives "95", so the
                // divisor is 1095, while 14:30 gives "1430", so the divisor is 2430.
                lastLoginTime = calendar.get(Calendar.HOUR_OF_DAY) + "" + calendar.get(Calendar.MINUTE);
            } else{
                Timestamp ts = new Timestamp(df.parse(lastLoginTime).getTime());
                timeString = ts.getTime();
                lastLoginTime = ts.getHours() + "" + ts.getMinutes();
            }
            extract = Long.valueOf(lastLoginTime) + 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable time yields a key of 0.
            return 0;
        }
        // The long remainder widens to double, so it later prints with a trailing ".0".
        return (timeString%extract);
    }

    /**
     * Each removal is applied on its own, asynchronously. The keys cleared here are the same ones
     * checkPhoneHasMSKAndUserID and checkDeviceWhetherSupportFingerprint read, so afterwards both
     * report nothing stored.
     */
    public static void cleanDataForTFARevoke(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        preferences.edit().remove("userID").apply();
        preferences.edit().remove("userName").apply();
        preferences.edit().remove("lastLoginTime").apply();
        preferences.edit().remove("AfterEncryptMobileSecurityKey").apply();
        preferences.edit().remove("isOpenFingerprintKey").apply();
        Logger.error("TFA", "Clean TFA SP Data");
    }

    /**
     * The AES key string is the device UUID and the domain key joined by "|", the same string
     * storeAfterSuccessfulLogin uses. Only GeneralSecurityException is turned into the marker;
     * other exceptions propagate to the caller.
     */
    public static String decryptUserId(Context context) {
        String result = "DECRYPT_FAILED";
        SharedPreferences preferences = context.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        try{
            result = AesCrypto.decrypt(DeviceInfo.getUuid() + "|" + TradeUtil.getEttDomainKey(), preferences.getString("userID", null));
        }catch (GeneralSecurityException gse){
            // on failure the marker "DECRYPT_FAILED" is returned
        }
        return result;
    }

    public static boolean isOtpThroughSms(String pinType){
        // The constant is the receiver of equals, so a null pinType returns false instead of
        // throwing.
        return TfaConstants.smsOtpType.equals(pinType);
    }

    /**
     * Concatenates the input with the device UUID, the domain key and a key derived from the last login time.
     * @param appContext context
     * @param decryptedPinOrT1Pw inputted pin or T1Password
     * @return the concatenated pass code
     */
    public static String generatePassCode(Context appContext, String decryptedPinOrT1Pw) {
        String encryptedString = null;
        SharedPreferences preferences = appContext.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        String lastLoginDateTime = preferences.getString("lastLoginTime", null);
        // The result has the form "input|uuid|domainKey|timeKey". The time key depends on the
        // stored lastLoginTime, so the code changes after each successful login.
        encryptedString = decryptedPinOrT1Pw + "|" + DeviceInfo.getUuid()
                + "|" + TradeUtil.getEttDomainKey()
                + "|" + computeTimeKey(lastLoginDateTime);
        return encryptedString;
    }

    public static void setDrawableColor(Context context, Drawable drawable, int value) {
        // The cast requires a GradientDrawable; any other drawable throws ClassCastException. The
        // null argument means no theme is applied to the color lookup.
        GradientDrawable myGrad = (GradientDrawable)drawable;
        myGrad.setColor(context.getResources().getColor(value,null));
    }

    /**
     *
     * @param time a time as a yyyyMMddHHmmss number
     * @param timestamp the amount added to time before parsing
     * @return milliseconds between the parsed sum and the parsed time, or -1 on failure
     */
    public static long calculateAuthTimeout(long time, String timestamp){
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TRADITIONAL_CHINESE);
            // SimpleDateFormat is lenient by default, so out-of-range digits roll over. For
            // example, if time ends in seconds 30 and timestamp is "45", the sum ends in 75 and
            // parses as one minute 15 seconds, which gives 45000 ms. A non-numeric timestamp lands
            // in the catch and returns -1.
            long parsedTime = df.parse(String.valueOf(Long.parseLong(timestamp) + time)).getTime();
            long lastTime = df.parse(String.valueOf(time)).getTime();
            return parsedTime - lastTime;
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    public static void showDecryptErrorDialog(TradeMsgDialog.ConfirmListener confirmListener){
        // Shows a single confirm button whose listener receives the user's acknowledgement.
        TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        tradeMsgDialog.setBothBtnText(AuxiliaryUtil.getString(
                StringIds.tfa_unreg_touchid_disable_alert_confirm), null);
        tradeMsgDialog.setConfirmListener(confirmListener);
        tradeMsgDialog.showMsg(AuxiliaryUtil.getString(StringIds.tfa_login_decrypt_data_failed));
    }

    public static void storeAfterSuccessfulLogin(Context appContext) {
        try {
            SharedPreferences preferences = appContext.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
            // If this decryption throws, nothing below runs and neither value is rewritten.
            AesCrypto.decrypt(DeviceInfo.getUuid() + "|" + TradeUtil.getEttDomainKey(), preferences.getString("userID", null));
            String rawKey = preferences.getString("AfterEncryptMobileSecurityKey", null);

            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zz", Locale.ENGLISH);

            // Stored with a zone suffix, so computeTimeKey later takes its zone-aware branch.
            storeDataToTFASharedPreferences(appContext, "lastLoginTime", sdf.format(d));
            // The security key is written back with the value it already had.
            storeDataToTFASharedPreferences(appContext, "AfterEncryptMobileSecurityKey", rawKey);

        } catch (GeneralSecurityException g) {
            g.printStackTrace();
        }catch (NullPointerException npe){
            Logger.error("TFA", "Store Data Error") ;
        }
    }

    public static void hideSoftKeyboard(Context context, View view, Activity activty) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()){
                // A given view is preferred. With no view, the activity's decor view supplies the
                // window token. When both are null nothing happens.
                if((view == null) && (activty != null)){
                    View v = activty.getWindow().getDecorView();
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }else if (view != null){
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }catch (Exception ex){
            Logger.error("TFA", "HideSoftKeyboard cast exception");
        }
    }

    public static void showSoftKeyboard(Context context, View view, Activity activty) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The activity argument is not used here; only a non-null view can receive focus for
            // input.
            if (inputMethodManager.isActive() && view != null){
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }catch (Exception ex){
            Logger.error("TFA", "ShowSoftKeyboard cast exception");
        }
    }
    /**
     * Get current time as yyyyMMddHHmmss with locale TRADITIONAL_CHINESE
     * @return the current time as a yyyyMMddHHmmss number
     */
    public static long getCurrentTime(){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TRADITIONAL_CHINESE);
        // The digits of the local time become one number, the form calculateAuthTimeout expects.
        return Long.parseLong(df.format(date));
    }

    public static String getDeviceId() {
        String deviceUuid = DeviceInfo.getUuid();
        return getHashedDeviceId(deviceUuid);
    }
    /* get device unique ID hash: SHA-256 then Base64 encode */
    public static String getHashedDeviceId(final String text) {
        String hashedId = "";
        try {
            // Any exception yields an empty string rather than null.
            hashedId = toBase64Encode(toSHA256(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashedId;
    }

    /**
     * Return the fcm token if it exists, otherwise uuid
     */
    public static String getEffectiveFcmToken() {
        Context appContext = AuxiliaryUtil.getGlobalContext();
        // Reads through the global application context, so no caller context is needed.
        return SharedPreferencesHelper.loadFcmTokenOrUuid(appContext);
    }

    public static String getDeviceToken() {
        return getEffectiveFcmToken();
    }

    public static byte[] toSHA256(String text) {
        byte[] b = null;
        try {
            MessageDigest digest = MessageDigest.getInstance( "SHA-256" );
            // getBytes uses the platform default charset, so the same text hashes identically only
            // under the same charset.
            byte[] data = text.getBytes();
            digest.update( data, 0, data.length );
            b = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // On a missing algorithm the method returns null.
            e.printStackTrace();
        }
        return b;
    }

    public static String toBase64Encode(byte[] input) {
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static void storeDataToTFASharedPreferences(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        // apply writes asynchronously, so a read on another thread may briefly see the old value.
        preferences.edit().putString(key, value).apply();
    }

    public static void storeBooleanDataToTFASharedPreferences(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getDataFromTFASharedPreferences(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("PrefsTFA", Context.MODE_PRIVATE);
        // Absent keys return null, unlike checkPhoneHasMSKAndUserID, which defaults to "".
        return preferences.getString(key, null);
    }

    public static void showAlertDialog(Context c, String title, String msg,DialogInterface.OnClickListener pClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        // The dialog is not cancelable, so only the positive button dismisses it.
        builder.setCancelable(false).setPositiveButton(StringIds.confirm, pClickListener);
        AlertDialog alert = builder.create();
        alert.setMessage(msg);
        alert.show();
    }
}
