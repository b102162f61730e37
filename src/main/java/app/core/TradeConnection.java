/*
 * Keeps one process-wide websocket link to the trading server in static state and routes traffic
 * both ways through it. Outgoing messages from send are stamped with a rising msgRef, serialized
 * to JSON and queued, and the queue is written out only while connected. connect opens the socket,
 * then flushes the queue and asks to resume the login's session. Incoming socket text and locally
 * posted connection return codes both go through a main-looper Handler into dispatchResponse. That
 * method decodes by msgType, handles connection and resumeSession messages, and hands each message
 * to the listeners registered for its type, with atomic flags and two locks coordinating these
 * callbacks.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.resources3.StringIds;
import app.tfa.TfaHelper;
import app.trade.ui.TradeUtil;

import com.talrotia.android.iq.DefaultResponseMsg;
import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.msg.MsgBase;
import com.talrotia.android.iq.msg.ResponseMsg;
import com.talrotia.android.iq.msg.ResumeSessionRequest;
import com.talrotia.android.iq.msg.ResumeSessionResponse;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.basefragments.TradeBaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import com.koushikdutta.async.callback.CompletedCallback;

/**
 * <p>
 *     An easily interface to communicate with peer.
 * </p>
 */
public abstract class TradeConnection {
    /**
     * Source of the msgRef stamped on each outgoing message by send; incrementAndGet makes the
     * first message carry "1", and nothing shown resets it.
     */
    private static AtomicInteger msgRefCounter = new AtomicInteger(0);
    /**
     * checkMsgRef compares each incoming msgRef against this value and logs when the incoming one
     * is not greater.
     */
    private static AtomicInteger lastMsgRef = new AtomicInteger(0);
    /**
     * True from the atomic claim in connect until the websocket connect callback fires, whatever
     * its outcome.
     */
    private static AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * True from a successful open until the socket's closed callback or resetConnection;
     * flushMessageQueue sends nothing while it is false.
     */
    private static AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * When set, the closed callback consumes it and posts no return code, so no reconnect handling
     * follows that close.
     */
    private static AtomicBoolean disconnecting = new AtomicBoolean(false);
    /**
     * One-shot gate for resume requests: sendResumeSessionRequest consumes it with
     * getAndSet(false), and connect on an open socket, resetConnection and the closed callback
     * re-arm it.
     */
    public static AtomicBoolean resumeSessionAllowed = new AtomicBoolean(true);
    public static AtomicBoolean connectionLost = new AtomicBoolean(false);
    public static AtomicBoolean autoReconnect = new AtomicBoolean(true);
    /**
     * Set by handleConnectionMessage so that only one reconnect attempt is started at a time.
     */
    public static AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * When true, the next connection message consumes it and returns before any reconnect or login
     * handling.
     */
    private static AtomicBoolean skipReconnect = new AtomicBoolean(false);
    private static final ReentrantLock msgQueueLock = new ReentrantLock();
    /**
     * Serialized JSON strings waiting for an open socket, kept in send order and guarded by
     * msgQueueLock.
     */
    private static List pendingMessages = new ArrayList();
    private static final ReentrantLock listenerLock = new ReentrantLock();
    /**
     * Both maps go from msgType to a list of listeners and are read and changed only under
     * listenerLock.
     */
    private static Map fragmentListeners = new HashMap();
    private static Map callbackListeners = new HashMap();
    /**
     * Gets a copy of each incoming response, re-parsed as ResponseMsg, but only while its thread
     * is alive.
     */
    private static HeartbeatThread responseRecorder = new HeartbeatThread();
    private static final Gson gson = new Gson();
    public static boolean enabled = false;
    /**
     * Set by the connect callback on a successful open; flushMessageQueue writes to it.
     */
    private static WebSocket socket;
    private static final String[] encodedKeys = new String[3];

    static {
        int index = 0;
        encodedKeys[index] = "Xu8Aalj1ouFFEY4bR55yO+8emcbuJUKeYFAzQuBYFKg";

        index++;
        encodedKeys[index] = "ZElhD4Zke85ABZZBlpn4SL8h100beB2St8CeERzsx/Y";

        index++;
        encodedKeys[index] = "iJ7Y1IbH3/w3hM4OzAB+nQVc85Ryu6n8uCrcV9rHRCI";
    }

    /**
     * Handler to receive string sent from peer and handle callbacks.
     */
    private static Handler textHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, so decoding and all listener delivery happen there in the order
        // messages were posted.
        public void handleMessage(Message msg) {
            handleText((String) msg.obj);
        }
    };

    /**
     * Connect to server.
     */
    public static void connect() {
        // A call made while another connect is in flight or a socket is open does not start a
        // second attempt; an open socket resumes the current login's session instead.
        if (connecting.get()) {
            return;
        }
        if (connected.get()) {
            resumeSessionAllowed.set(true);
            sendResumeSession();
            return;
        }
        // Re-arms the resume gate so the new socket can send its resume request after opening.
        resetConnection();
        // getAndSet makes the claim atomic: if two threads pass the check above together, only the
        // one that sees false goes on to open a socket.
        boolean claimedConnecting = !connecting.getAndSet(true);
        boolean notConnected = !connected.get();
        boolean shouldConnect = false;
        if (claimedConnecting && notConnected) {
            shouldConnect = true;
        }
        Logger.i("TradeConnection", "Connecting to, 1 : " + claimedConnecting + ", 2 : " + notConnected  +  " -> "+ "{" + shouldConnect + "}");
        if (shouldConnect) {
            String url = TradeUtil.getEttDomainUrl();
            Logger.i("TradeConnection", "Connecting to [" + url + "] ...");
            AsyncHttpClient client = AsyncHttpClient.getDefaultInstance();
            client.getSSLSocketMiddleware().setSSLContext(createSslContext());
            client.websocket(
                url,
                (String) null,
                new AsyncHttpClient.WebSocketConnectCallback() {
                // connecting is cleared first, so a later connect call is not blocked whether this
                // attempt succeeded or failed.
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    connecting.set(false);
                    if (ex == null && webSocket != null) {
                        Logger.i("TradeConnection", "Connect successful.");
                        TradeConnection.setSocket(webSocket);
                        // Text arrives on the client library's thread; it is forwarded to
                        // textHandler so parsing and delivery run on the main thread.
                        WebSocket.StringCallback socketListener = new WebSocket.StringCallback(){
                            public void onStringAvailable(String msg) {
                                Logger.i("TradeConnection", "webSocket message received: " + msg);
                                Message message = TradeConnection.getTextHandler().obtainMessage();
                                message.obj = msg;
                                TradeConnection.getTextHandler().sendMessage(message);
                            }
                        };
                        TradeConnection.getSocket().setStringCallback(socketListener);
                        // A close not requested through disconnecting posts "-2" and drops queued
                        // messages if the socket had opened, or "-1" otherwise; in every case the
                        // flags are reset and the resume gate re-armed for the next connect.
                        TradeConnection.getSocket().setClosedCallback(new CompletedCallback() {
                            public void onCompleted(Exception ex) {
                                Logger.i("TradeConnection", "Socket closed");
                                if (ex != null) {
                                    Logger.i("TradeConnection", "WebSocketConnectCallback: " + ex);
                                }
                                if (!disconnecting.getAndSet(false)) {
                                    if (connected.getAndSet(false)) {
                                        TradeConnection.clearPendingMessages();
                                        TradeConnection.notifyReturnCode("-2");
                                    } else {
                                        TradeConnection.notifyReturnCode("-1");
                                    }
                                }
                                connecting.set(false);
                                connected.set(false);
                                resumeSessionAllowed.set(true);
                            }
                        });

                        // connected must be true before the flush, because flushMessageQueue
                        // returns at once otherwise; the resume request is then posted to the main
                        // looper and goes out through send.
                        connected.set(true);
                        disconnecting.set(false);
                        TradeConnection.sendPendingMessages();
                        TradeConnection.sendResumeSession();
                        Logger.i("TradeConnection", "Opened");
                    } else {
                        // A failed open is reported as "-1" through the same path as server text,
                        // so handleConnectionMessage decides whether to reconnect.
                        TradeConnection.notifyReturnCode("-1");

                        if (ex != null) {
                            Logger.i("TradeConnection", "WebSocketConnectCallback: " + ex);
                        } else {
                            Logger.i("TradeConnection", "WebSocketConnectCallback, socket is null.");
                        }

                        Logger.i("TradeConnection", "Connect failed.");

                        // For a TLS handshake failure a confirm-only dialog is shown on the UI
                        // thread, and confirming it re-enables the login controls with code 1.
                        if (ex instanceof SSLException) {
                            AuxiliaryUtil.getCurActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                                    dialog.showMsg(AuxiliaryUtil.getString(StringIds.cert_pinning_failed));
                                    dialog.setConfirmListener(new TradeMsgDialog.ConfirmListener() {
                                        public void doConfirm() {
                                            if (LoginDialog.getmLoginOrLogoutCall() != null) {
                                                LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * These package-level accessors and thin wrappers let the anonymous callbacks above reach the
     * private static state and helpers.
     */
    static AtomicBoolean getConnecting() {
        return connecting;
    }

    static AtomicBoolean getConnected() {
        return connected;
    }

    static Handler getTextHandler() {
        return textHandler;
    }

    static WebSocket getSocket() {
        return socket;
    }

    static void setSocket(WebSocket webSocket) {
        socket = webSocket;
    }

    static void clearPendingMessages() {
        discardMessageQueue();
    }

    static void sendPendingMessages() {
        flushMessageQueue();
    }

    static void notifyReturnCode(String returnCode) {
        postReturnCode(returnCode);
    }

    static void handleText(String msg) {
        dispatchResponse(msg);
    }

    /**
     * Determine connection status
     * @return <code>true</code> if connected, otherwise <code>false</code>
     */
    public static boolean isConnected() {
        return connected.get();
    }

    static void resumeSessionAsync() {
        sendResumeSessionRequest();
    }

    /**
     * Decode message.
     * @param response Response text.
     */
    public static MsgBase decodeResponse(String response) {
        // Parses twice: first as MsgBase just to read msgType, then as the class MessageTypes maps
        // that type to; a missing or unknown type gives null, which dispatchResponse drops.
        String msgType = gson.fromJson(response, MsgBase.class).getMsgType();
        if (msgType == null) {
            Logger.e("TradeConnection", "Response msg type is null.");
            return null;
        }
        Logger.i("TradeConnection", String.format(Locale.getDefault(), "[%s] received, %s", msgType, response));
        Class msgClass = MessageTypes.getResponseClass(msgType);
        if (msgClass == null) {
            Logger.e("TradeConnection", "Unidentified message type [" + msgType + "]!");
            return null;
        }
        return (MsgBase) gson.fromJson(response, msgClass);
    }

    /**
     * <p>Register listener which implemented a particular msg type here.</p>
     * @param msgType Type of message.
     * @param activity Listener
     */
    public static void register(String msgType, TradeBaseActivity activity) {
        // An undefined type is only logged; the activity is still registered under it.
        if (!MessageTypes.isValidMsgType(msgType)) {
            Logger.e("TradeConnection", String.format(Locale.getDefault(), "register(): Undefined msgType [%s] received from [%s]", msgType, activity.toString()));
        }
        listenerLock.lock();
        try {
            // The list for a type is made on first use, and the contains check keeps an activity
            // from being listed twice.
            if (callbackListeners.get(msgType) == null) {
                callbackListeners.put(msgType, new ArrayList());
            }
            ArrayList listeners = (ArrayList) callbackListeners.get(msgType);
            if (!listeners.contains(activity)) {
                listeners.add(activity);
            }
            // Every register call, repeated or not, calls the activity's addMsg with null while
            // the lock is held, so addMsg must accept a null message.
            deliverToListener(activity, null);
        } finally {
            listenerLock.unlock();
        }
    }

    /**
     * Deregister listener.
     * @param msgType Type of message
     * @param activity Listener
     */
    public static void deregister(String msgType, TradeBaseActivity activity) {
        if (!MessageTypes.isValidMsgType(msgType)) {
            Logger.e("TradeConnection", String.format(Locale.getDefault(), "deregister(): Undefined msgType [%s] received from [%s]", msgType, activity.toString()));
        }
        listenerLock.lock();
        try {
            // A type with no list, or an activity not in it, leaves the maps unchanged.
            if (callbackListeners.get(msgType) != null) {
                ((ArrayList) callbackListeners.get(msgType)).remove(activity);
            }
        } finally {
            listenerLock.unlock();
        }
    }

    /**
     * Validate msgRef.
     *
     * @param msgRef Msg ref.
     */
    private static void checkMsgRef(String msgRef) {
        // An unparsable ref stays 0; with lastMsgRef at its first value 0, a ref of "0" or text is
        // logged as old and "5" is not, and the message is still dispatched either way.
        int newMsgRef = 0;
        try {
            newMsgRef = Integer.valueOf(msgRef);
        } catch (NumberFormatException e) {
            Logger.e("TradeConnection", "newMsgRef [" + msgRef + "] is not parsable.");
        }
        int oldMsgRef = lastMsgRef.get();
        if (oldMsgRef >= newMsgRef) {
            Logger.e("TradeConnection", String.format(Locale.getDefault(), "Old message received! Last msgRef [%d], just received [%d]", oldMsgRef, newMsgRef));
        }
    }

    /**
     * Discard message queue
     */
    private static void discardMessageQueue() {
        msgQueueLock.lock();
        try {
            pendingMessages.clear();
        } finally {
            msgQueueLock.unlock();
        }
    }

    /**
     * Only clears the flags and re-arms the resume gate; it does not touch the socket or the
     * queue.
     */
    public static void resetConnection() {
        connecting.set(false);
        connected.set(false);
        resumeSessionAllowed.set(true);
    }

    private static SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            // TLS 1.2 context; any failure is printed and a null context is returned.
            sslContext = SSLContext.getInstance("TLSv1.2");
            // null trust managers: the platform's default certificate checks apply
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Flush pending message to server.
     */
    private static void flushMessageQueue() {
        // Messages sent while disconnected stay queued until the next successful open calls
        // sendPendingMessages.
        if (!connected.get()) {
            return;
        }

        msgQueueLock.lock();
        try {
            // Messages are taken from the head one at a time under the lock, so order is kept; if
            // send throws, the message being sent has already been removed and the rest stay
            // queued for the next flush.
            while (pendingMessages.size() > 0) {
                String msg = ((String) pendingMessages.remove(0));
                socket.send(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            msgQueueLock.unlock();
        }
    }

    private static void handleConnectionMessage(final DefaultResponseMsg msg) {
        // These codes come from postReturnCode: "-1" for a failed or never-opened socket, "-2" for
        // a loss after opening, which also sets connectionLost.
        if (msg.getReturnCode().equals("-1")) {
            AuxiliaryUtil.getString(StringIds.connection_fail);
        } else if (msg.getReturnCode().equals("-2")) {
            AuxiliaryUtil.getString(StringIds.connection_lost);
            connectionLost.set(true);
        }
        if (skipReconnect.getAndSet(false)) {
            return;
        }

        // With a login active, one reconnect starts and the progress dialog is shown; the resume
        // response dismisses it. With no login, the login controls are re-enabled instead.
        if (LibraryFacade.isLoginOn()) {
            if (!reconnecting.get()) {
                reconnecting.set(true);
                TradeUtil.showProgressDiog();
                Logger.i("TradeConnection", "connect 1");
                connect();
            }
        } else {
            if (LoginDialog.getmLoginOrLogoutCall() != null) {
                LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
            }
        }
    }

    /**
     * Dispatch decoded message to corresponding listener.
     */
    private static void dispatchResponse(String response) {
        Logger.d("TradeConnection", "msg : " + response);
        MsgBase msg = decodeResponse(response);
        if (msg == null) {
            return;
        }
        String msgType = msg.getMsgType();
        // Connection messages skip the msgRef check, as do the four listed types; every other type
        // is checked.
        if (msgType.equals("connection")) {
            handleConnectionMessage((DefaultResponseMsg) msg);
        } else if (!msgType.equals("totpAuth")
                && !msgType.equals("algoOrderUpdate")
                && !msgType.equals("algoOrderStatusUpdate")
                && !msgType.equals("algoOrderConditionStatusUpdate")) {
            checkMsgRef(msg.getMsgRef());
        }
        if (responseRecorder.isAlive()) {
            responseRecorder.addResponse(gson.fromJson(response, ResponseMsg.class));
        }
        // The resume response is handled before listener delivery, so the progress dialog is
        // already dismissed when listeners see it.
        if (msgType.equals("resumeSession")) {
            handleResumeSessionResponse((ResumeSessionResponse) msg);
        }
        // Delivery holds listenerLock, so register and deregister on other threads wait until
        // every listener for this message has been called.
        listenerLock.lock();
        try {
            ArrayList fragments = (ArrayList) fragmentListeners.get(msgType);
            if (fragments != null) {
                for (int j = 0; j < fragments.size(); j++) {
                    deliverToFragment((Fragment) fragments.get(j), msg);
                }
            }

            ArrayList callbacks = (ArrayList) callbackListeners.get(msgType);
            if (callbacks != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    deliverToListener((TradeBaseActivity) callbacks.get(i), msg);
                }
            }
        } finally {
            listenerLock.unlock();
        }
    }

    /**
     * Dismisses the progress dialog shown when a reconnect starts; an unsuccessful resume also
     * re-enables the login controls.
     */
    private static void handleResumeSessionResponse(ResumeSessionResponse response) {
        TradeUtil.dissmissProgressDiog();
        if (!response.isSuccessful() && LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
        }
    }

    private static void sendResumeSessionRequest() {
        // Returns unless the gate is armed, so repeated calls send at most one request until
        // something re-arms it.
        if (!resumeSessionAllowed.getAndSet(false)) {
            return;
        }
        String loginId = "";
        String sessionId = "";
        try {
            // Missing keys give null, and a null sessionId is treated below as no session. Only a
            // missing map is caught here.
            loginId = (String) TradeLoginManager.loginParams.get("loginId");
            sessionId = (String) TradeLoginManager.loginParams.get("sessionId_ett");
        } catch (NullPointerException e) {
            Logger.e("TradeConnection", "resumeSession, ConnectionTool.loginDataMap is null, " + e);
        }
        String deviceId = TfaHelper.getDeviceId();
        // A request goes out only when a session id exists; a missing loginId is sent as null.
        if (sessionId != null && !sessionId.equals("")) {
            ResumeSessionRequest request = new ResumeSessionRequest();
            request.setSessionId(sessionId);
            request.setLoginId(loginId);
            request.setDeviceId(deviceId);
            Logger.e("TradeConnection", "loginId :  " + loginId + "\ndeviceId :  " + deviceId);
            send(request);
        }
    }

    /**
     * Send message to server.
     * @param msg Message
     */
    public static synchronized void send(MsgBase msg) {
        // synchronized together with the counter makes refs rise in the order messages are queued,
        // for example three calls in a row get "1", "2" and "3".
        int num = msgRefCounter.incrementAndGet();
        msg.setMsgRef(String.valueOf(num));
        // A separate Gson with HTML escaping disabled so characters such as <, > and & go out
        // literally instead of as unicode escapes.
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.disableHtmlEscaping().create();
        String msgString = gson.toJson(msg);
        Logger.i("TradeConnection", String.format(Locale.getDefault(), "[%s] sent, %s", msg.getMsgType(), msgString));
        msgQueueLock.lock();
        try {
            // Queued first and then flushed, so a message sent while offline waits in the queue
            // and keeps its place.
            pendingMessages.add(msgString);
        } finally {
            msgQueueLock.unlock();
        }
        flushMessageQueue();
    }

    private static Handler resumeHandler =
            new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            resumeSessionAsync();
        }
    };
    /**
     * Send a resumeSession msg.
     */
    public static void sendResumeSession() {
        // Posting defers the resume to the main thread, after messages already posted there;
        // connect's callback calls this after flushing the queue, so the resume request is sent
        // after those queued messages.
        Message message = resumeHandler.obtainMessage();
        resumeHandler.sendMessage(message);
    }

    /**
     * Wraps a return code in an otherwise empty DefaultResponseMsg and posts its JSON to
     * textHandler, so it is decoded and dispatched just like server text.
     */
    private static void postReturnCode(String returnCode) {
        ResponseMsg nullResponse = new DefaultResponseMsg();
        nullResponse.setReturnCode(returnCode);
        String responseInJson = gson.toJson(nullResponse);
        Message message = textHandler.obtainMessage();
        message.obj = responseInJson;
        textHandler.sendMessage(message);
    }

    /**
     * Gives the message, or null when called from register, to the activity's addMsg.
     */
    private static void deliverToListener(TradeBaseActivity activity, MsgBase response) {
        activity.addMsg(response);
    }

    private static void deliverToFragment(Fragment fragment, MsgBase response) {
        boolean isRefreshContentFragment = fragment instanceof RefreshContentFragment;
    }
}
