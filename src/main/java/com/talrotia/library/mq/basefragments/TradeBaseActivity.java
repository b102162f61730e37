package com.talrotia.library.mq.basefragments;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import com.talrotia.android.iq.msg.MsgBase;

/**
 * Base of the activities that listen to trade messages (TradeConnection.register): a message is
 * handed to handleMsg on the UI thread while the activity is resumed, and kept until it resumes
 * otherwise. A null message only hands over the kept ones.
 */
public abstract class TradeBaseActivity extends AppCompatActivity {
    private final List<MsgBase> pendingMsgs = new ArrayList<>();
    private boolean resumed = false;

    public void addMsg(MsgBase msg) {
        synchronized (pendingMsgs) {
            if (msg != null) {
                pendingMsgs.add(msg);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverMsgs();
            }
        });
    }

    private void deliverMsgs() {
        while (resumed) {
            MsgBase msg;
            synchronized (pendingMsgs) {
                if (pendingMsgs.isEmpty()) {
                    return;
                }
                msg = pendingMsgs.remove(0);
            }
            handleMsg(msg);
        }
    }

    /**
     * Handles one message of a type that the activity registered for; activities that register
     * override it.
     */
    protected void handleMsg(MsgBase msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        deliverMsgs();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }
}
