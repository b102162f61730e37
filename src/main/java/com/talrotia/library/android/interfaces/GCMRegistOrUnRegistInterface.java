/*
 * Receives whether a registration or unregistration succeeded.
 */
package com.talrotia.library.android.interfaces;

public interface GCMRegistOrUnRegistInterface {
	void registOrUnRegistResult(boolean isSuccess);
}
