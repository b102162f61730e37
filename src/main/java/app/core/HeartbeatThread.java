/*
 * Runs a one-second loop that drains responses queued by other threads and sends a heartbeat
 * request while the trade connection is up and no message has arrived for a while. addResponse
 * only appends under the lock. run moves the queue into a second list under the same lock and
 * handles each message outside it, so producers never wait on message handling. Timestamps live in
 * static fields shared by every instance.
 */
package app.core;

import app.talrotia.request.Logger;

import com.talrotia.android.iq.msg.HeartbeatRequest;
import com.talrotia.android.iq.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Processes queued responses and sends a heartbeat when no message has arrived recently.
 */
public class HeartbeatThread extends Thread {
    private static long lastMessageTime = -1;
    private static long lastHeartbeatSent = -1;

    private List pendingMessages = new ArrayList();
    private List processingMessages = new ArrayList();
    private final ReentrantLock lock = new ReentrantLock();

    private void handleMessage(ResponseMsg m) {
        // Every response, heartbeat or not, refreshes this monotonic millisecond timestamp.
        // Sending a heartbeat does not refresh it, so after 5 s of silence a heartbeat goes out on
        // each pass.
        lastMessageTime = System.nanoTime() / 1000000L;

        if (!m.getMsgType().equals("heartbeat")) return;
        Logger.i("HeartbeatHandler", "Heartbeat received.");

        if (m.getReturnCode().equals("-3")) {
            TradeConnection.sendResumeSession();
        }
    }

    public void addResponse(ResponseMsg m) {
        lock.lock();
        try {
            pendingMessages.add(m);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void run() {
        while(true) {
            try {
                lock.lock();
                try {
                    processingMessages.addAll(pendingMessages);
                    pendingMessages.clear();
                } finally {
                    lock.unlock();
                }
                while(processingMessages.size() > 0) {
                    ResponseMsg m = (ResponseMsg)processingMessages.remove(0);
                    handleMessage(m);
                }

                if (TradeConnection.isConnected()) {
                    long nowInMillis = System.nanoTime() / 1000000L;
                    long timeSinceLastMsgReceive = (nowInMillis - lastMessageTime);
                    // Example: last message at 10,000 ms and now 15,500 ms gives 5,500 > 5,000, so
                    // a heartbeat is sent. The -1 check forces one on the first connected pass.
                    if (lastHeartbeatSent == -1 || (timeSinceLastMsgReceive > 5000)) {
                        Logger.i("HeartbeatHandler", "[" + timeSinceLastMsgReceive + "] have passed since last msg received, sending a heartbeat.");
                        HeartbeatRequest r = new HeartbeatRequest();
                        r.setSessionId((String) TradeLoginManager.loginParams.get("sessionId"));
                        TradeConnection.send(r);
                        lastHeartbeatSent = nowInMillis;
                    }
                }
                Thread.sleep(1000);
            } catch(InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
