/*
 * Holds app-wide setting codes and the current update type, language, up/down colour and
 * background as static fields shared by all callers. getLang and getBSLang map globalLan to short
 * language tags. changeLanOnly stores a new globalLan and pushes the matching Locale into the
 * given context's resources.
 */
package com.talrotia.library.external.utils;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Keep;

import com.talrotia.library.android.util.LibUiUtils;

import java.util.Locale;

public class SettingLibHelper {
	/**
	 * Codes overlap across settings: HAND, TC, RED_UP and WHITE are all 0; GREEN_UP, RED, SS and
	 * SC are all 1; ENG, THREE_SEC and DARK are all 2. Each int is meaningful only within its own
	 * setting.
	 */
	@Keep
	public static final int HAND = 0;
	@Keep
	public static final int BMP = -1;

	@Keep
	public static final int TC = 0;
	@Keep
	public static final int SC = 1;
	@Keep
	public static final int ENG = 2;

	@Keep
	public static final int RED_UP = 0;
	@Keep
	public static final int GREEN_UP = 1;
	@Keep
	public static final int RED = 1;
	@Keep
	public static final int SS = 1;
	@Keep
	public static final int THREE_SEC = 2;
	@Keep
	public static final int FIVE_SEC = 3;
	@Keep
	public static final int WHITE = 0;
	@Keep
	public static final int DARK = 2;
	@Keep
	public static int updateType = HAND;
	@Keep
	public static int globalLan = SC;
	@Keep
	public static int upDownColor = RED_UP;
	@Keep
	public static int bgColor = DARK;

	/**
	 * Any globalLan other than SC or ENG, including unknown codes, yields "tc". getBSLang differs
	 * only in returning "en" where this returns "eng".
	 */
	public static String getLang() {
		if (checkLan(SC)) {
			return "sc";
		} else if (checkLan(ENG)) {
			return "eng";
		} else {
			return "tc";
		}
	}
	@Keep
	public static String getBSLang() {
		if (checkLan(SC)) {
			return "sc";
		} else if (checkLan(ENG)) {
			return "en";
		} else {
			return "tc";
		}
	}

	@Keep
	public static boolean checkLan(int lan) {
		return globalLan == lan;
	}

	@Keep
	public static void changeLanOnly(Context context, int lan) {
		// globalLan is set before the switch, so an unknown lan is stored as given even though the
		// locale falls back to Traditional Chinese in the default branch.
		globalLan = lan;
		Configuration config = context.getResources().getConfiguration();
		switch (lan) {
			case TC:
				config.setLocale(Locale.TRADITIONAL_CHINESE);
				if(LibUiUtils.useDynamicToken) LibUiUtils.FilterNewsPostString("_C");
				break;
			case SC:
				config.setLocale(Locale.SIMPLIFIED_CHINESE);
				if(LibUiUtils.useDynamicToken) LibUiUtils.FilterNewsPostString("_C");
				break;
			case ENG:
				config.setLocale(Locale.ENGLISH);
				if(LibUiUtils.useDynamicToken) LibUiUtils.FilterNewsPostString("_C");
				break;
			default:
				config.setLocale(Locale.TRADITIONAL_CHINESE);
				if(LibUiUtils.useDynamicToken) LibUiUtils.FilterNewsPostString("_C");
				break;
		}
		// Applies config, carrying the locale chosen above, to this context's resources using
		// their current display metrics.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
}
