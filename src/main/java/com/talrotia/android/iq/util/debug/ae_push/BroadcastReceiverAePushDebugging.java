/*
 * A debug switch exposing one action, keyed "ae", that turns a JSON payload into a simulated push
 * notification. The action parses the data with Gson into AePushData. It copies the seven string
 * fields into a Bundle under the same names as the JSON keys and hands the Bundle to
 * NotificationSimulator.
 */
package com.talrotia.android.iq.util.debug.ae_push;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.talrotia.android.iq.helper.debug.DebugAction;
import com.talrotia.android.iq.helper.debug.NotificationSimulator;
import com.talrotia.debug.runtime_data_transfer_tools.actions.ae_push.AePushData;
import com.talrotia.library.external.utils.debug.options.DebugSwitch;
import com.google.gson.Gson;

public class BroadcastReceiverAePushDebugging extends DebugSwitch {

    /**
     * Each constant's string is what getKey reports for the DebugAction it keys.
     */
    public enum ActionKey implements DebugAction.DebugActionKey {
        AE("ae");

        private final String key;

        ActionKey(String key) {
            this.key = key;
        }

        @Override
        @NonNull
        public String getKey() {
            return key;
        }
    }

    public BroadcastReceiverAePushDebugging(boolean isActive) {
        super(isActive);
    }

    @NonNull
    @Override
    public DebugAction[] getDebugActions() {
        // One Gson instance is built per getDebugActions call and captured by the action lambda.
        Gson gson = new Gson();
        return new DebugAction[]
                {
                        new DebugAction(ActionKey.AE, (context, data) -> {
                            AePushData aePushData = null;
                            try {
                                aePushData = gson.fromJson(data, AePushData.class);
                            } catch (Exception e) {
                                // A parse error only shows the exception text in a toast, and no
                                // notification is created.
                                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                            // aePushData stays null after a parse failure, and Gson also returns
                            // null for null or empty input, so both cases stop here.
                            if(aePushData == null) return;
                            // JSON keys missing from the payload are put into the Bundle as null
                            // values.
                            Bundle bundle = new Bundle();
                            bundle.putString("typeId", aePushData.getTypeId());
                            bundle.putString("url", aePushData.getUrl());
                            bundle.putString("seqId", aePushData.getSeqId());
                            bundle.putString("message", aePushData.getMessage());
                            bundle.putString("marketCode", aePushData.getMarketCode());
                            bundle.putString("stockCode", aePushData.getStockCode());
                            bundle.putString("pushPageId", aePushData.getPushPageId());
                            NotificationSimulator.createSimulatedNotification(context, bundle);
                        })
                };
    }
}
