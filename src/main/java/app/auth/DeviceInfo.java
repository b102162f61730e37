/*
 * Stores device-binding state, a generated device UUID and a fingerprint token in the private
 * "PrefLogin" SharedPreferences file, and turns the login parameters into per-account maps. Every
 * reader and writer goes through getSharedPreferences, and each writer commits synchronously, so a
 * value is on disk before the setter returns. The prefs field is filled when the class loads, so
 * LibUiUtils.appContext must already be set by then.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import app.core.TradeLoginManager;

import app.talrotia.request.LibraryFacade;

import com.talrotia.library.android.util.LibUiUtils;

abstract public class DeviceInfo {

    /**
     * Filled at class load; getSharedPreferences opens the file again only if this is still null.
     */
    private static SharedPreferences prefs=LibUiUtils.appContext.getSharedPreferences(
                                                "PrefLogin",Context.MODE_PRIVATE);

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Returns one entry per input account, in input order, each being the current LibraryFacade
     * user name.
     */
    public static List<String> accountListDisplayMapping(List<String> accountList){
        List<String> display = new ArrayList<String>();
        for(String s: accountList) {
            int index = s.indexOf("-");
            display.add(LibraryFacade.getUserName());
        }
        return display;
    }

    /**
     * Returns an insertion-ordered map from account to account type; it is empty when no login
     * parameters are present.
     */
    public static LinkedHashMap<String, String> accountListTypeMapping(){
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();

        if(TradeLoginManager.loginParams == null){
            return m;
        }

        // Both values are JSON-like array strings; brackets and quotes are stripped before
        // splitting on commas, e.g. ["111","222"] becomes {111, 222}.
        String accountList[] = ((String)TradeLoginManager.loginParams.get("accountList")).replaceAll("\\[|\\]|\"","").split(",");
        String accountTypeList[] = ((String)TradeLoginManager.loginParams.get("accountTypeList")).replaceAll("\\[|\\]|\"","").split(",");

        // Accounts beyond the end of the type list get "C", and extra types are ignored: accounts
        // {1,2,3} with types {M} give 1=M, 2=C, 3=C.
        for(int i = 0;i < accountList.length;i++){
            if(accountList.length != accountTypeList.length){
                if(i>(accountTypeList.length-1)){
                    m.put(accountList[i],"C");
                }else{
                    m.put(accountList[i],accountTypeList[i]);
                }
            }else{
                m.put(accountList[i],accountTypeList[i]);
            }
        }
        return m;
    }

    public static String getBoundDeviceToken(){
        return getSharedPreferences().getString("boundDeviceToken", "");
    }

    public static SharedPreferences getSharedPreferences() {

        if(prefs==null){
            prefs=LibUiUtils.appContext.getSharedPreferences("PrefLogin",Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getTouchToken() {
        return getSharedPreferences().getString("touchIdToken", "");
    }

    public static String getUuid() {

        // A stored empty string is treated the same as no UUID.
        String uuid=getSharedPreferences().getString("UUID","");
        if(uuid.equals("")){
            // Generated once and then reused, so the device keeps the same UUID across launches
            // until the preferences are cleared.
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor=getSharedPreferences().edit();
            editor.putString("UUID",uuid);
            editor.commit();
        }

        return uuid;

    }

    public static boolean isBinded() {
        return getSharedPreferences().getBoolean("prevBinded", false);
    }

    public static boolean isTouchIdBinded(){
        return getSharedPreferences().getBoolean("touchIdBinded", false);
    }

    public static void saveBinded(boolean isBinded) {
        SharedPreferences.Editor editor=getSharedPreferences().edit();
        editor.putBoolean("prevBinded", isBinded);
        editor.commit();
    }

    public static void saveTouchToken(String token){
        SharedPreferences.Editor editor=getSharedPreferences().edit();
        editor.putString("touchIdToken", token);
        editor.commit();
    }

    public static void setIsTouchIdBinded(boolean isBinded){
        SharedPreferences.Editor editor=getSharedPreferences().edit();
        editor.putBoolean("touchIdBinded", isBinded);
        editor.commit();
    }

}
