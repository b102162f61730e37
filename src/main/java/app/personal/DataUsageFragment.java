/*
 * Shows Wi-Fi and mobile send and receive totals plus the time of the last reset, and offers a
 * button that resets them. onResume starts a background thread that calls
 * TrafficStatsService.handleDataUsage and then reads the totals with getTrafficDataFromFile; the
 * map is posted to uiHandler, so the text views are written only on the handler's thread.
 * Confirming the reset dialog clears the data and posts a fresh read the same way. initViews,
 * called from onCreateView, must run before any message arrives, because the handler writes into
 * the text fields and lastTimeLabel it sets.
 */
package app.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.ui.TradeUtil;

import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.mq.setting.TrafficStatsService;

import java.util.HashMap;

/**
 * Data Usage page.
 */
public class DataUsageFragment extends RefreshContentFragment {

    private View rootView;

    private TransTextView wifiSendText;
    private TransTextView wifiReceiveText;
    private TransTextView gprsSendText;
    private TransTextView gprsReceiveText;
    private TransTextView resetTimeText;
    /**
     * Cached once in initViews so each handler update only appends the formatted time.
     */
    private String lastTimeLabel;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; the worker thread in onResume hands its result over through it.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Both senders use what == 0; any other message is ignored.
            if (msg.what == 0) {
                // The payload must be a map keyed by wifiSendData, wifiReceivedData,
                // mobileSendData, mobileReceivedData and resetTime, as built by
                // getTrafficDataFromFile.
                HashMap<String, Long> hashMap = (HashMap<String, Long>) msg
                        .obj;
                Long wifiSendData = hashMap.get("wifiSendData");
                Long wifiReceivedData = hashMap
                        .get("wifiReceivedData");
                Long mobileSendData = hashMap.get("mobileSendData");
                Long mobileReceivedData = hashMap
                        .get("mobileReceivedData");

                // formatToTrafficUnit turns each raw Long count into display text before it is
                // shown.
                wifiSendText.setText(AuxiliaryUtil.formatToTrafficUnit(wifiSendData));
                wifiReceiveText.setText(AuxiliaryUtil.formatToTrafficUnit(wifiReceivedData));
                gprsSendText.setText(AuxiliaryUtil.formatToTrafficUnit(mobileSendData));
                gprsReceiveText.setText(AuxiliaryUtil.formatToTrafficUnit(mobileReceivedData));
                // Prefixes the cached label to the reset time, which formatMillisToDate renders
                // from the millisecond value under resetTime.
                resetTimeText.setText(lastTimeLabel + TradeUtil.formatMillisToDate(hashMap.get("resetTime")));
            }
        }

        ;
    };

    //input all view objects
    private void initViews() {

        wifiSendText = (TransTextView) rootView.findViewById(ViewIds.wifi_send);
        wifiReceiveText = (TransTextView) rootView.findViewById(ViewIds.wifi_receive);
        gprsSendText = (TransTextView) rootView.findViewById(ViewIds.gprs_send);
        gprsReceiveText = (TransTextView) rootView.findViewById(ViewIds.gprs_receive);
        resetTimeText = (TransTextView) rootView.findViewById(ViewIds.reset_time);

        // Kept local because only its listener is needed after setup.
        Button resetUsageBtn = (Button) rootView.findViewById(ViewIds.reset_usage_btn);
        AuxiliaryUtil.setTextSize(resetUsageBtn, 16f);
        resetUsageBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showResetDialog();
            }
        });
        lastTimeLabel = AuxiliaryUtil.getString(StringIds.com_talrotia_setting_lastTime);
    }

    //Asks for confirmation before resetting the traffic data
    private void showResetDialog() {
        // The dialog is built on the current activity from AuxiliaryUtil rather than on a context
        // taken from this fragment.
        AlertDialog.Builder dialog = new AlertDialog.Builder(AuxiliaryUtil.getCurActivity());
        dialog.setTitle(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_reset_data));
        dialog.setNegativeButton(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_reset_no),
                new DialogInterface.OnClickListener() {
                    // The negative button only closes the dialog; the data stays as it was.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.setPositiveButton(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_reset_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets first and then rereads, so the posted map already shows the
                        // cleared totals; this runs on the click thread, unlike the read in
                        // onResume.
                        TrafficStatsService.resetTrafficData();
                        uiHandler.sendMessage(Message.obtain(uiHandler, 0,
                                TrafficStatsService
                                        .getTrafficDataFromFile()));
                    }
                });
        dialog.show();
    }


    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void sendRequest(boolean fromCache) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_data_usage, null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the usage handling and file read off the calling thread; the result comes back
        // through uiHandler, so the views are not touched here.
        new Thread() {
            public void run() {
                TrafficStatsService.handleDataUsage();
                uiHandler.sendMessage(Message.obtain(uiHandler, 0,
                        TrafficStatsService.getTrafficDataFromFile()));
            }

            ;
        }.start();
    }
}
