/*
 * Receives an integer message code for the implementer to handle.
 */
package com.talrotia.library.android.interfaces;

public interface HandlerInterface {
	void handleMessage(int what);
}
