/*
 * Opens and keeps one quote-server connection, taking address and port from LoginManager's
 * getSsip/getSsport when tcpType is 0 and from getSsipUS/getSsportUS otherwise. initConnection
 * connects, builds a QuoteCommandSender, sends the login, registers the sender with
 * ConnectionUtils and starts a ReceiveThread. It then waits up to 10 s for setLogin to mark the
 * link logged in. clearOldConnection tears everything down, and reconnect repeats teardown and
 * connect up to three times. setProcessController must be called before connecting, since
 * connecting and teardown both use processorController.
 */
package quote.net;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;

import account.ConnectionUtils;
import app.talrotia.request.Logger;
import app.talrotia.widget.Quote108Loader;
import app.protocol.ProtocolDispatcher;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import heartbeat.HeartbeatMonitor;

public class TcpConnector {
	ProtocolDispatcher processorController;
	HeartbeatMonitor heartBeatProcessor;
	QuoteCommandSender commandSender;
	ReceiveThread receiveThread;
	Map cache ;
	/**
	 * Set through setLogin. ReceiveThread reads it to decide whether a dropped link reconnects.
	 */
	public boolean loggedIn = false;
    String authSuffix = "&uid=demo_user&pwd=PASSWORD_PLACEHOLDER";
	Socket socket = null;
	boolean connected = true;
	private int tcpType = 0;
	Quote108Loader bns = new Quote108Loader();
	int retries = 0;

	public TcpConnector(int type) {
		tcpType = type;
	}

	private boolean connectSocket() {
		Logger.debug("Talbot", "initNorConnection()");
		try {
			// Cleared first so that the check after the wait only sees a login from this attempt.
			loggedIn = false;
			socket = new Socket();
			String addr = "";
			String port = "";
			if(tcpType == 0){
				addr = LoginManager.getSsip();
				port = LoginManager.getSsport();
			}else{
				addr = LoginManager.getSsipUS();
				port = LoginManager.getSsportUS();
			}
			// A non-numeric port throws NumberFormatException, which is caught below as a failed
			// connect.
			InetSocketAddress isa = new InetSocketAddress(addr, Integer.valueOf(port).intValue());
            // The connect times out after 5000 ms. The read timeout of 0 set below lets the
            // receive thread block on reads without a limit.
            socket.connect(isa, 5000);
			socket.setTcpNoDelay(true);
			socket.setSoLinger(true, 1);
			socket.setSoTimeout(0);
			socket.setKeepAlive(false);
			socket.setReceiveBufferSize(10240);

			connected = true;
			processorController.getHeartBeatProcessor().resetCounter();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			connected = false;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			connected = false;
		} catch (NoRouteToHostException e) {
			connected = false;
		} catch (ConnectException e) {
			connected = false;
		} catch (IOException e) {
			connected = false;
		} catch (Exception e) {
			connected = false;
		}
		if (!connected) {// End the method call if cannot connect to host
			return false;
		}
		// if success to login socket and heart beat call the method, and start thread
		commandSender = new QuoteCommandSender(this.socket);
		commandSender.setTCPSocket(socket);
		commandSender.setTcpType(tcpType);
		// The login is written before the receive thread starts; its reply waits in the socket
		// until the thread reads it.
		commandSender.sendLoginCommand(LibUiUtils.getToken());
		ConnectionUtils.setTcpSender(commandSender, tcpType);
		processorController.getHeartBeatProcessor().resetCounter();
		receiveThread = new ReceiveThread(this.socket);
		receiveThread.setTcpType(tcpType);
		receiveThread.setProcessorController(processorController);
		receiveThread.setTCPSocket(socket);
		receiveThread.setName("TCP Receive Thread");
		receiveThread.setTCPConnectController(this);
		receiveThread.start();

		// wait releases the monitor held through initConnection. After 10 s or an earlier notify,
		// loggedIn decides the result.
		synchronized (this) {
			try {
				wait(10000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			} // block the socket connect until login reply is received.
		}
		if (!loggedIn) {//if fail to login
			return false;
		}
		return true;
	}

	/**
	 * loggedIn is cleared first, so the read failure caused by closing the socket does not start
	 * another reconnect from ReceiveThread.
	 */
	public synchronized void clearOldConnection() {
		loggedIn = false;
		try {
			if (receiveThread != null) {
				receiveThread.interrupt();
				Thread.currentThread();
				Thread.yield();
			}
		} catch (Exception e) {
			System.err.println("cleaning...");
			e.printStackTrace();
		} finally {
			try {
				Thread.currentThread();
			} catch (Exception e) {
			}
			
			if(socket != null){
				try {
					socket.close();
					System.err.println("clearOldConection");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			heartBeatProcessor = processorController.getHeartBeatProcessor();
			if(heartBeatProcessor != null){
				heartBeatProcessor.stopCounting();
				heartBeatProcessor.setNetworkIndicator(2);
			}
			
			if(receiveThread != null){
				// Clears running so both receive loops stop at their next check.
				receiveThread.destroy();
			}
			cache = null;
			socket = null;
			receiveThread = null;
			commandSender = null;
			
			System.gc();
		}	
		
		
			
	}
	public Quote108Loader getBns(){
		return bns;
	}
	public synchronized boolean initConnection() {
		return connectSocket();
	}

	/**
	 * Called from the receive thread, so reconnect and its pauses run on that thread.
	 */
	public void notifyDisconnect(long discontime) {
		heartBeatProcessor = processorController.getHeartBeatProcessor();
		if(heartBeatProcessor != null){
			heartBeatProcessor.stopCounting();
			heartBeatProcessor.setNetworkIndicator(2);
		}
		reconnect();
	}

	/**
	 * Makes up to three attempts, each preceded by clearOldConnection and followed by a 15 s pause
	 * on failure. A failed attempt can take up to 5 s to connect, plus 10 s waiting for login,
	 * plus the pause.
	 */
	public boolean reconnect() {
		boolean result = false;

		for (int i = 0; i < 3; i++) {
			clearOldConnection();
			result = initConnection();
			if (result)
				return result;
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The socket and threads left by the last failed attempt are torn down before returning
		// false.
		clearOldConnection();
		// give up after three failed attempts
		System.err.println("It has reconnected 3 times.");
		return result;
	}

	public void setLogin(boolean flag) {
		
		loggedIn = flag;
	}

	public void setNeedNotifyHb(boolean flag) {
		receiveThread.setNeedNotifyHb(flag);
	}

	public void setProcessController(ProtocolDispatcher processController) {
		this.processorController = processController;
	}

}
