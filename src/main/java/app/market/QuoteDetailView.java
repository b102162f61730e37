package app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

import app.belrotor.ShortSellPart;

import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteStruct;

/**
 * The market analysis screen's middle page: the HK market's rising, falling, unchanged and
 * untraded stocks with its net flow and short selling, from the HK market page's analysis panel.
 */
public class QuoteDetailView extends RealtimeRequestFragment {
    private final ShortSellPart panel = new ShortSellPart();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        panel.initView(content);
        return content;
    }

    @Override
    public void sendRequest(boolean isRefresh) {
        panel.sendRequest(0, mHandler, commandType, false);
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        panel.removeRequest();
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> resultMap) {
        panel.setReturnData(quoteStruct, resultMap);
        isNeedRefresh = panel.streaming;
    }

    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        setLoadingVisibility(false);
        panel.handleUI(resultMap);
    }

    @Override
    public void _refreshUI(Message message) {
    }
}
