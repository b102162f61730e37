package com.talrotia.library.android.util;

import account.ConnectionUtils;

class UsSsipConnectThread extends Thread
{
  final UsSsipResponseListener listener;
  final String response;

  UsSsipConnectThread(UsSsipResponseListener paramUsSsipResponseListener, String paramString)
  {
    this.listener = paramUsSsipResponseListener;
    this.response = paramString;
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
