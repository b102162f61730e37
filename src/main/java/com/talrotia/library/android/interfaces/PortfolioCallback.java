/*
 * Asks the implementer to show the message for an integer type.
 */
package com.talrotia.library.android.interfaces;

public interface PortfolioCallback {
	void showMessage(int type);
}
