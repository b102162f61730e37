/*
 * Callbacks for switching the account page, language and main menu, updating the ad text, and
 * handling popup codes.
 */
package com.talrotia.library.android.interfaces;

public interface MenuChangeCallBack {
	void jumpToAccount();
	void changeLan();
	void changeMainMenu(int key);
	void updateAD(String AD);
	void operateMorePop(String code);
}
