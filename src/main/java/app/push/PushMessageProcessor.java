/*
 * Turns a pushed protocol record into a QuoteMessage and queues it under the shared lock. When no
 * session, reconnect or loading flag is set, the whole queue is sent to the primary fragment's
 * handler as one message with code -1.
 */
package app.push;

import android.os.Handler;

import app.protocol.ProtocolProcessor;
import app.quote.model.QuoteMessage;
import app.quote.process.BatchQuoteProcessor;

import com.talrotia.library.android.util.LibUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PushMessageProcessor extends ProtocolProcessor {
    @Override
    public void process(Vector<String> data) {
        readHeader(data);
        // A record with only a header line gets an empty code list; any lines after the second are
        // ignored.
        Vector<String> codeList = data.size() == 1 ? new Vector<>() : readLine(data.get(1));
        QuoteMessage quoteMessage = new QuoteMessage();
        quoteMessage.setCodeList(codeList);
        // A non-numeric value throws here, before anything is queued.
        quoteMessage.setSeqNo(Integer.parseInt(subType));
        quoteMessage.setListSize(Integer.parseInt(extra));
        synchronized (LibUiUtils.syncLock) {
            BatchQuoteProcessor.pendingQueues.add(quoteMessage);
            if (!LibUiUtils.sessionActiveFlag && !LibUiUtils.reconnectFlag && !LibUiUtils.loadingFlag) {
                // The queue is copied before it is cleared, so later additions cannot change the
                // list sent to the handler; while any flag is set, messages simply stay queued.
                List<QuoteMessage> msgList = new ArrayList<>(BatchQuoteProcessor.pendingQueues);
                BatchQuoteProcessor.pendingQueues.clear();
                Handler messageHandler = LibUiUtils.primaryFragment.handler;
                messageHandler.sendMessage(messageHandler.obtainMessage(-1, msgList));
            }
        }
    }
}
