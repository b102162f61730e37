/*
 * Trade API hooks: renew the session from a JSON string, and send a portfolio holding request with
 * a Handler, account type and session id.
 */
package com.talrotia.library.android.interfaces;

import android.os.Handler;

public interface TradeAPIInterface{
	public void renewSession(String jsonObjString);
	public void sendAPIPortfolioHolding(Handler handler, String accountType,String sessionId);
}
