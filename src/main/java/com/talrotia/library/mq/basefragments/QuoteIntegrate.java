/*
 * Quote fragment base that leaves the UI and quote-struct hooks empty. In non-SS Hong Kong quote
 * mode it replaces the refresh timer with a single request.
 */
package com.talrotia.library.mq.basefragments;

import androidx.annotation.Keep;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.HashMap;

@Keep
public abstract class QuoteIntegrate extends RealtimeRequestFragment {

    @Override
    public void handleUI(HashMap<String,Object> resultMap) {

    }
    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> resultMap) {
    }

    @Override
    public void startMyTimer(boolean isExit) {
        // In SS mode the parent's timer runs; otherwise one request is sent, with isEvent false.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            super.startMyTimer(isExit);
        } else {
            sendRequest(false);
        }
    }
}
