/*
 * Static helpers that read device and app details from Build and PackageManager, test the running
 * API level against fixed thresholds, and write info-level log lines that the public debug flag
 * can switch off.
 */
package com.qualevik.sdk.device.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class DeviceInfo {

	/**
	 * Public and mutable. While it is false, log writes nothing, and that also silences
	 * logDeviceInfo.
	 */
	public static boolean debug = true;

	/**
	 * @return String
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	public static String getApplicationVersion(Context context) throws PackageManager.NameNotFoundException {
		// Looks up this app's own package with no flags; an unknown package surfaces as
		// NameNotFoundException from getPackageInfo.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
	
	/**
	 * @return String
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * @return String
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * @return String
	 */
	public static String getOS() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * @return boolean
	 */
	public static boolean isAPIVersionL() {
		// Each isAPIVersion check is true for its level and every later one; for example,
		// isAPIVersionL is also true on an M or P device.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return boolean
	 */
	public static boolean isAPIVersionM() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return boolean
	 */
	public static boolean isAPIVersionN() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * @return boolean
	 */
	public static boolean isAPIVersionP() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param value
	 */
	public static void log(String value) {
		// Skips null values, and skips everything while debug is off.
		if (debug == true && value != null) {
			Log.i("DAON", value);
		}
	}

	public static void logDeviceInfo() {
		// Writes one comma-joined line, e.g. "Device: maker,model,Android 9".
		log("Device: " + getManufacturer() + "," + getModel() + "," + getOS());
	}
}
