package com.qualevik.sdk.authenticator.time;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Network time from an SNTP server (parameter "com.qualevik.sdk.ntp.server", pool.ntp.org by
 * default), so lock timers don't depend on the device clock. A refresh runs in the background and
 * keeps the offset between network time and the device clock.
 */
public class NtpTrustedTime {

    /**
     * Told whether a refresh got the time.
     */
    public interface RefreshCallback {
        void onRefreshComplete(boolean success);
    }

    private static final String DEFAULT_SERVER = "pool.ntp.org";
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 5000;
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private static NtpTrustedTime instance;

    private final String server;
    private volatile boolean hasOffset;
    private volatile long offsetMillis;

    private NtpTrustedTime(String server) {
        this.server = server;
    }

    public static synchronized NtpTrustedTime getInstance(Context context, Bundle parameters) {
        if (instance == null) {
            String server = parameters != null ? parameters.getString("com.qualevik.sdk.ntp.server", DEFAULT_SERVER) : DEFAULT_SERVER;
            instance = new NtpTrustedTime(server);
        }
        return instance;
    }

    public void forceRefresh(final RefreshCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = requestTime();
                if (callback != null) {
                    callback.onRefreshComplete(success);
                }
            }
        }, "NtpTrustedTime").start();
    }

    private boolean requestTime() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // client mode, version 3
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(server), NTP_PORT);
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            socket.send(request);
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long roundTrip = SystemClock.elapsedRealtime() - requestTicks;
            long transmitTime = readTimestamp(buffer, 40);
            offsetMillis = transmitTime + roundTrip / 2 - (requestTime + roundTrip);
            hasOffset = true;
            return true;
        } catch (Exception e) {
            Log.w("DAON", "NTP request to " + server + " failed: " + e.getMessage());
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (buffer[offset + i] & 0xFF);
            fraction = (fraction << 8) | (buffer[offset + 4 + i] & 0xFF);
        }
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }
}
