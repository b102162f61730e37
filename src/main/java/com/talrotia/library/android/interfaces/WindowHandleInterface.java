/*
 * Shows or dismisses the login/logout popup, shows the exit popup, and reports whether a window is
 * showing.
 */
package com.talrotia.library.android.interfaces;

import android.content.Context;

public interface WindowHandleInterface {
	void showLoginOrLogoutPop(Context con);
	void dismissLoginOrLogoutPop();
	boolean isWindowShowing();
	void showExitPop();
}
