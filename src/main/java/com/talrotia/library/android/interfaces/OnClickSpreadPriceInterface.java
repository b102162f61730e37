/*
 * Receives the price string of a chosen spread price.
 */
package com.talrotia.library.android.interfaces;

public interface OnClickSpreadPriceInterface {
	void onPriceChange(String price);
}
