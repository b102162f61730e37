/*
 * Keeps a screen up while a dropped TCP connection of the type given by the intent extra "tcpType"
 * is rebuilt. onCreate closes the old connection on a worker thread, waits for it, and stops that
 * type's heartbeat timer. onStart then polls checkConnection every 5 seconds; once a server
 * address arrives, reconnect cancels the poll and retries on a background thread. When the loop
 * ends it sends message 1 to handler, which finishes the activity and clears the static flag for
 * that type. onStop, the back-key logout dialog and the failure dialog all go through
 * stopReconnect, which shares timer, reconnectThread and the LibUiUtils flags with this path.
 */
package com.talrotia.library.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;


import app.resources3.LayoutIds;
import app.resources3.StringIds;

import account.ConnectionUtils;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

public class Reconnect extends Activity{
	/**
	 * Drives the 5-second checkConnection poll; a new one is created in each onStart, and
	 * reconnect or stopReconnect cancels it.
	 */
	private Timer timer;
	public AlertDialog dialog;
	Intent intent;
	/**
	 * Makes reconnect start only one retry thread, even if several address lookups succeed;
	 * onStart resets it to false.
	 */
	private boolean reconnecting = false;
	Thread reconnectThread;
	
	/**
	 * A value of 1 selects the keep-alive connection, its own address lookup and
	 * LibUiUtils.keepAliveFlag. Any other value selects the path using pendingFlag.
	 */
	private int tcpType = 0;
	/**
	 * Bound to the thread that built the activity, so the retry thread can call finish through
	 * message 1 without touching the UI itself.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showDialog();
					break;
				case 1:
					finish();
					// Same flag choice as stopReconnect, applied here because the activity is
					// ending after the retry loop stopped.
					if(tcpType == 1){
						LibUiUtils.keepAliveFlag = false;
					} else {
						LibUiUtils.pendingFlag = false;
					}
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.com_talrotia_reconnect);
		setFinishOnTouchOutside(false);
		intent = getIntent();
		if (null != intent) {
			tcpType = intent.getIntExtra("tcpType", 0);
		}
		// Closing runs off the calling thread but is joined at once, so the heartbeat stop below
		// runs only after the close has returned.
		Thread closetcpThread = new Thread() {
			public void run() {
				ConnectionUtils.closeTCPConnectionNotSetNull(tcpType);
			};
		};
		closetcpThread.start();
		try {
			closetcpThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ConnectionUtils.stopHearBeatTimer(tcpType);
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Consumes the back key so the screen cannot be left without confirming a logout.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			openLogoutDialogForBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		reconnecting = false;
		// Initial delay 0 runs the first lookup at once, then every 5000 ms until cancelled.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				checkConnection();
			}
		}, 0, 5000);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops both the polling and any running retry thread.
		stopReconnect();
	}

	/**
	 * Retries the TCP connection every 5 seconds until it succeeds or is aborted
	 */
	private void reconnect() {
		// A lookup that succeeds after a retry thread already started returns here without
		// starting a second thread.
		if (reconnecting) {
			return;
		}
		// Stops further address lookups while the retry thread runs.
		timer.cancel();
		reconnecting = true;
		reconnectThread = new Thread() {
			@Override
			public void run() {
				while (true) {
					// Checked before each attempt. If an interrupt arrives during sleep, the catch
					// below returns without sending message 1, so handler does not finish the
					// activity on that path.
					if (LibUiUtils.reconnectAborted || this.isInterrupted()) {
						break;
					}
					boolean rspCode = ConnectionUtils.buildTcpConnection(tcpType);
					if (rspCode) {
						break;
					} else {
						try {
							Thread.sleep(5000);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				}
				// Reached after a successful connect, or after an abort or interrupt seen at the
				// top of the loop.
				handler.sendEmptyMessage(1);
			}
		};
		reconnectThread.start();
	}
	
	/**
	 * Can run more than once, for example from the dialog and then onStop; each call repeats the
	 * same cancel, interrupt and flag clear.
	 */
	private void stopReconnect() {
		if(timer != null) {
			timer.cancel();
		}
		if(reconnectThread != null) {
			reconnectThread.interrupt();
		}
		if (tcpType==1) {
			LibUiUtils.keepAliveFlag = false;
		} else {
			LibUiUtils.pendingFlag = false;
		}
	}
	/** Fetches the server address and starts the reconnection once it is known */
	private void checkConnection() {
		// Execution does not return here, so the address lookup below is still sent on this tick.
		if (LibUiUtils.reconnectAborted) {
			stopReconnect();
			finish();
		}
		if(tcpType==1){
			String url = LibUiUtils.getString(app.resources.StringIds.com_talrotia_ssip_us_url);
			RequestCommand.send4StringCommon(new Response.Listener<String>() {
				public void onResponse(String response) {
					// For type 1 the whole response body is stored as the address, with no check.
					String ip = response ; 
					LoginManager.setSsipUS(ip);
					reconnect();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			}, url, "");
		}else{
			// The request parameters are the uid/token string followed by the login region.
			String param = LibUiUtils.getUid_Token() + "&region=" + LoginManager.loginRegion;
			String url = LibUiUtils.getString(app.resources.StringIds.com_talrotia_ssip_url);
			RequestCommand.send4StringCommon(new Response.Listener<String>() {
				public void onResponse(String response) {
					String ip = response ; 
					if (ip.length() < 100 && ip.indexOf(":") >= 0) {
						LoginManager.setSsip(ip.substring(0, ip.indexOf(":")));
						LoginManager.setSsport(ip.substring(ip.indexOf(":")+1));
						reconnect();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			}, url, param);
		}
	}
	
	public void openLogoutDialogForBack(){
		AlertDialog.Builder buildNormal = new AlertDialog.Builder(this);
		// Not cancellable, so the user must pick a button. Confirming stops retries, closes this
		// screen and logs out; cancelling leaves the retry running.
		buildNormal.setTitle(getResources().getText(StringIds.com_talrotia_message)).setMessage(getResources().getText(StringIds.com_talrotia_logout_req)).setCancelable(false).setPositiveButton(getResources().getText(StringIds.com_talrotia_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stopReconnect();
				finish();
				LoginManager.goToLogout();
				
			}
		}).setNegativeButton(getResources().getText(StringIds.com_talrotia_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//do nothing  
				
			}
		});
		buildNormal.create().show();
	}
	
	/**
	 * Runs only for message 0. Its button stops retries, returns result code 0 with the launching
	 * intent, and finishes.
	 */
	public void showDialog(){
	AlertDialog.Builder build = new AlertDialog.Builder(this);
	build.setTitle(getResources().getString(StringIds.com_talrotia_reconnect_fail)).setCancelable(false)
	.setNegativeButton(getResources().getString(StringIds.com_talrotia_confirm_border), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			dialog.hide();
			stopReconnect();
			setResult(0, intent);
			finish();
			
		}
	});
	dialog = build.create();
	dialog.show();
	}
	
}
