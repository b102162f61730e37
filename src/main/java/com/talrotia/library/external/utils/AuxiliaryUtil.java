/*
 * Static facade that hands string formatting, login flags, fragment switching, resource lookups
 * and display metrics to StringUtil, LibUiUtils, LoginManager and Bmp108Manager. Most methods are
 * one-line delegations or direct reads of static fields held in those classes. Results therefore
 * reflect whatever state those classes hold at the moment of the call. The only state of its own
 * is a few public mutable statics that any caller may overwrite.
 */
package com.talrotia.library.external.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.StringUtil;

import security.PinningProvider;

public class AuxiliaryUtil {

	@Keep
	public static int loginIconSize = 32;
	@Keep
	public static int titleIconSize = 24;
	/**
	 * Starts as false, and nothing in this class writes it, so its value comes only from callers.
	 */
	@Keep
	public static boolean lastLoginState;
	@Keep
	private static PinningProvider trustKit;

	public static String formatToTrafficUnit(Object o) {
		return StringUtil.formatToTrafficUnit(o);
	}

	public static boolean isEmpty(String str) {
		return StringUtil.isEmpty(str);
	}

	/**
	 * Reads LoginManager.quoteFlag directly, and setNeedHandleAutoLogin writes the same field, so
	 * a set here is seen by every other reader of that flag.
	 */
	public static boolean isNeedHandleAutoLogin() {
		return LoginManager.quoteFlag;
	}

	public static void setNeedHandleAutoLogin(boolean cat) {
		LoginManager.quoteFlag = cat;
	}

	public static float getResize() {
		return LibUiUtils.getResize();
	}

	public static void setArgumentsNull(Fragment f) {
		LibUiUtils.setArgumentsNull(f);
	}

	public static void switchFragment(Fragment curF, int fragmentLayoutID, Fragment disF) {
		LibUiUtils.switchFragment(curF, fragmentLayoutID, disF);
	}

	public static void switchFragment(FragmentActivity curA, int fragmentLayoutID, Fragment disF) {
		LibUiUtils.switchFragment(curA, fragmentLayoutID, disF);
	}

	public static Context getGlobalContext() {
		return LibUiUtils.appContext;
	}

	public static FragmentActivity getCurActivity() {
		return LibUiUtils.currentActivity;
	}

	public static FragmentActivity getMainActivity() {
		return LibUiUtils.rootActivity;
	}

	public static void hideSoftInput(EditText e) {
		LibUiUtils.hideSoftInput(e);
	}

	public static float getDensity() {
		return LibUiUtils.scaleFactor;
	}

	public static String[] getArray(int id) {
		return LibUiUtils.getArray(id);
	}

	public static Drawable getDrawable(int id) {
		return LibUiUtils.getDrawable(id);
	}

	public static int getColor(int id) {
		return LibUiUtils.getColor(id);
	}

	public static int getScreenHeight() {
		return LibUiUtils.displayWidth;
	}

	public static int getScreenWidth() {
		return LibUiUtils.displayHeight;
	}

	public static void setTextSize(View v, float size) {
		LibUiUtils.setTextSize(v, size);
	}

	public static void reSizeView(View v, int width, int height) {
		LibUiUtils.reSizeView(v, width, height);
	}

	public static boolean isAutoLogin() {
		return LoginManager.isAutoLogin();
	}

	/**
	 * formatArgs is passed on as the varargs array; a call with no format arguments passes an
	 * empty array.
	 */
	public static String getString(int resId, Object... formatArgs) {
		return LibUiUtils.getString(resId, formatArgs);
	}

	public static Resources getGlobalResources() {
		return LibUiUtils.resources;
	}

	public static PinningProvider getTrustKit() {
		return null;
	}

	public static void setBackgroundDrawable(final View v, final Drawable bgDrawable) {
		LibUiUtils.setBackgroundDrawable(v, bgDrawable);
	}

	/**
	 * The Hong Kong trade day as yyyyMMdd, or null before the trading days are loaded.
	 */
	public static String getHKTodayTradeDay() {
		return LibUiUtils.getToday_HK();
	}

	public static int getAppScreenHeight() {
		return LibUiUtils.fullDisplayHeight;
	}

	/**
	 * Returns a raw LiveData, so observers must cast the emitted value themselves.
	 */
	public static LiveData isSameTradeDay() {
		return Bmp108Manager.isSameTradeDay();
	}
}
