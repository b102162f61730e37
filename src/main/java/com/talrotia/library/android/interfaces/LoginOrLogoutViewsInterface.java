/*
 * Actions a login/logout view supports: saving user info, enabling UI, dismissing, and reacting to
 * logout, success or failure codes.
 */
package com.talrotia.library.android.interfaces;

import android.content.Context;

public interface LoginOrLogoutViewsInterface {
	void saveUserInfo(Context con);
	void enableUi() ;
	void dismiss();
	void onLogout();
	void onLogOnSuccess();
	void enableWhenLoginFailed(int errorCode);
}
