/*
 * Stores the US lookup response as the host with a fixed port, then builds TCP connection 1. On
 * failure it calls closeTcpConnection and downgrades usQuoteType to 1; either way the login
 * finishes through finishLogin with the listener's map and session key.
 */
package com.talrotia.library.android.util;

import account.ConnectionUtils;

class UsSsipConnectThread extends Thread
{
  final UsSsipResponseListener listener;
  final String response;

  UsSsipConnectThread(UsSsipResponseListener listener, String response)
  {
    this.listener = listener;
    this.response = response;
  }

  public void run()
  {
    LoginManager.setSsipUsHost(this.response);
    LoginManager.setSsportUsHost("443");
    ConnectionUtils.initController();
    if (!ConnectionUtils.buildTcpConnection(1))
    {
      ConnectionUtils.closeTcpConnection();
      ConfigurationUtils.usQuoteType = 1;
    }
    LoginManager.finishLogin(this.listener.map, this.listener.sessionKey);
  }
}
