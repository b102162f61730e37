/*
 * Host-app callbacks the library uses: foreground and version checks, registering quote strings on
 * the CCOG TCP link, company verification, fragment error handling and exit.
 */
package com.talrotia.library.android.interfaces;

import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.RefreshContentLibFragment;

public interface AppStatus {
	boolean isAppOnForeground();
	void checkVersion();
	boolean regCCOG(String quoteStr);
	void unRegCCOG(String quoteStr);
	void initCCOGTCP();
	void closeCCOGTCP();
	void verifyCompany();
	void onErrorResponse(BaseLibFragment baseLibFragment,RefreshContentLibFragment refreshContentFragment,RefreshContentLibFragment topMoverFragment,boolean myQuoteFragIsShow);
	void exit();
}
