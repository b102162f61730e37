/*
 * Holds permission name constants and a request code, and builds the required-permission list
 * once. That list depends on whether two-factor verification has passed. It also checks whether a
 * single permission is granted.
 */
package com.talrotia.android.iq;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import app.tfa.TfaHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionHelper {
    public static int REQUEST_CODE_PERMISSIONS = 11105;
    public static String FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String READ_PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    public static String CALENDAR_PERMISSION_GROUP = Manifest.permission_group.CALENDAR;

    /**
     * Stays null until initPermissions runs, then never changes.
     */
    private static String[] requiredPermissions = null;

    public static List pendingPermissions = new ArrayList<>();

    /**
     * Only the first call builds the list, so it reflects TfaHelper.tfaVerified at that moment.
     * Fine location is included only when verified, giving three entries instead of two.
     */
    public static void initPermissions(){
        if(requiredPermissions != null){
            return;
        }

        if(TfaHelper.tfaVerified){
            requiredPermissions = new String[]{FINE_LOCATION_PERMISSION, WRITE_STORAGE_PERMISSION, READ_PHONE_STATE_PERMISSION};
        } else {
            requiredPermissions = new String[]{WRITE_STORAGE_PERMISSION, READ_PHONE_STATE_PERMISSION};
        }
    }

    public static boolean selfPermissionGranted(Context context, String permission) {
        boolean result;
        // The check path is chosen by the app's target SDK, not by the device's OS version.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;

        if (targetSdkVersion >= 23) {
            // targetSdkVersion >= Android M, we can
            // use Context#checkSelfPermission
            result = context.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            // targetSdkVersion < Android M, fall back to the compat check
            result = androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

}
