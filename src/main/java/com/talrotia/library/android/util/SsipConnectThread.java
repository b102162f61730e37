/*
 * Runs on its own thread once the HK/CN address lookup answers. It accepts only a response shorter
 * than 100 characters that contains a colon, splits it at the first colon into host and port,
 * builds TCP connection 0 and seeds the Bmp108 data. It then calls LoginManager.finishLogin with
 * the listener's map and session key. An invalid response or a failed connection ends in
 * handleLoginFailure.
 */
package com.talrotia.library.android.util;

import account.ConnectionUtils;
import app.talrotia.request.Logger;

class SsipConnectThread extends Thread
{
  final SsipResponseListener listener;
  final String response;

  SsipConnectThread(SsipResponseListener listener, String response)
  {
    this.listener = listener;
    this.response = response;
  }

  public void run()
  {
    if ((this.response.length() < 100) && (this.response.contains(":")))
    {
      LoginManager.setSsipHost(this.response.substring(0, this.response.indexOf(":")));
      // Example: "host:9000" stores host "host" and port "9000".
      LoginManager.setSsportHost(this.response.substring(1 + this.response.indexOf(":")));
      ConnectionUtils.initController();
      if (!ConnectionUtils.buildTcpConnection(0))
      {
        ConnectionUtils.closeTcpConnection();
        Logger.debug("fail", "us ss fail");
        LoginManager.handleLoginFailure();
        return;
      }
      try
      {
        Bmp108Manager.initSs108DataInThread(Bmp108Manager.getBmpBrokerSender());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      LoginManager.finishLogin(this.listener.map, this.listener.sessionKey);
      return;
    }
    Logger.debug("fail", " ssip invalid");
    LoginManager.handleLoginFailure();
  }
}
