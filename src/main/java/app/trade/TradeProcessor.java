package app.trade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrotia.library.android.util.LibUiUtils;

import java.util.Vector;

import app.protocol.ProtocolProcessor;
import quote.net.TcpConnector;

/**
 * Protocol 8: the quote server's reply to the login command. It marks the connector as logged in
 * and wakes the thread that waits on the connector after sending the login.
 */
public class TradeProcessor extends ProtocolProcessor {
	/**
	 * Network errors of the quote links (what = 1, obj = the tcpType). Each link asks the main
	 * screen for one reconnect at a time: tcpType 1 is guarded by keepAliveFlag, every other value
	 * by pendingFlag, which the reconnect screen clears when it is done.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			if (LibUiUtils.uiHandler == null) {
				return;
			}
			int tcpType = msg.obj instanceof Integer ? (Integer) msg.obj : 0;
			if (tcpType == 1) {
				if (LibUiUtils.keepAliveFlag)
					return;
				LibUiUtils.keepAliveFlag = true;
			} else {
				if (LibUiUtils.pendingFlag)
					return;
				LibUiUtils.pendingFlag = true;
			}
			Message message = new Message();
			message.what = 1;
			message.obj = tcpType;
			LibUiUtils.uiHandler.sendMessage(message);
		}
	};

	TcpConnector tcpController;

	@Override
	public void process(Vector<String> pVector) {
		readHeader(pVector);
		if (tcpController == null)
			return;
		synchronized (tcpController) {
			tcpController.setLogin(true);
			tcpController.notify();
		}
	}

	public void setTCPConnectController(TcpConnector pTcpController) {
		tcpController = pTcpController;
	}
}
