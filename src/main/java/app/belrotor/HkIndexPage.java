package app.belrotor;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.quote.IndexItem;
import app.quote.IndexQuote;
import app.stock2.StockCodeCache;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.watchlist2.HkIndexAdapter;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The index row at the top of the HK market page: the first three local indexes of the index
 * list, one HkIndexAdapter row each, laid out in the given LinearLayout. Quotes stream in through
 * setReturnData in streaming mode and are polled with the index request otherwise.
 */
public class HkIndexPage extends CodeDiffRequest {

    /**
     * Receives the update times of a polled index reply, for the delayed-data remark.
     */
    public interface IndexUpdatedTimeCallback {
        void onIndexUpdated(String[] updatedTimes);
    }

    private static final int ROW_COUNT = 3;

    private LinearLayout container;
    private HkIndexAdapter adapter;
    private List<String> codes = new ArrayList<String>();
    private HashMap<String, IndexQuote> quoteMap = new HashMap<String, IndexQuote>();
    private IndexUpdatedTimeCallback indexUpdatedTimeCallback;
    private boolean subscribed;

    RefreshContentLibFragment.DataCallback quoteCallback = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void handleQuoteData(QuoteQueue queue) {
            if (queue.size() > 0) {
                for (QuoteStruct struct : queue.getQueue()) {
                    setReturnData(struct.getCode(), struct.getFieldValueMap());
                }
                sendMessage(32131);
            }
        }

        @Override
        public void handleTime(final String[] times) {
            // The remark belongs to the page, so it is set on the page's handler thread.
            if (indexUpdatedTimeCallback != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        indexUpdatedTimeCallback.onIndexUpdated(times);
                    }
                });
            }
        }

        @Override
        public void errorResponse() {
            handler.sendEmptyMessage(32131);
        }
    };

    public void initView(LinearLayout container) {
        this.container = container;
        // Streaming or polling is decided once, when the view is built.
        loading = ConfigurationUtils.isHkQuoteTypeSs();
        codes.clear();
        quoteMap.clear();
        adapter = new HkIndexAdapter(true, quoteMap, codes);
        container.removeAllViews();
        loadCodes();
    }

    /**
     * Takes the first local indexes of the index list (not its whole-market row, HSIS.AOI); the list may arrive after the page is
     * built, so an empty row tries again on the next request.
     */
    private void loadCodes() {
        List<IndexItem> items = StockCodeCache.getLocalIndexJsonList();
        if (items != null) {
            for (IndexItem item : items) {
                if (codes.size() == ROW_COUNT) {
                    break;
                }
                String code = item.getCode();
                if (TextUtils.isEmpty(code) || codes.contains(code) || "HSIS.AOI".equals(code)) {
                    continue;
                }
                IndexQuote quote = new IndexQuote();
                quote.setCode(code);
                quote.setName(item.getName());
                codes.add(code);
                quoteMap.put(code, quote);
            }
        }
        adapter.setList(codes);
        setList();
    }

    public void setIndexUpdatedTimeCallback(IndexUpdatedTimeCallback callback) {
        indexUpdatedTimeCallback = callback;
    }

    /**
     * Binds every row again from quoteMap; rows are created on the first call and reused after.
     */
    public void setList() {
        if (container == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View old = container.getChildAt(i);
            View row = adapter.getView(i, old, container);
            if (old == null) {
                container.addView(row);
            }
        }
    }

    /**
     * Takes one index quote into its row's values; codes outside the three rows are ignored.
     */
    public void setReturnData(String code, Map<String, Object> data) {
        if (TextUtils.isEmpty(code) || data == null) {
            return;
        }
        IndexQuote quote = quoteMap.get(code);
        if (quote == null) {
            return;
        }
        String empty = "";
        if (data.containsKey("34")) {
            quote.setNominal(data.get("34") == null ? empty : StringUtil.formatRoundNumber(data.get("34"), 2, false));
        }
        if (data.containsKey("40")) {
            quote.setChange(StringUtil.formateChg(data.get("40"), 2, true));
        }
        if (data.containsKey("36")) {
            quote.setPerChg(StringUtil.formatChgPer(data.get("36"), 2, true));
        }
        if (data.containsKey("41")) {
            quote.setHigh(data.get("41") == null ? empty : StringUtil.formatRoundNumber(data.get("41"), 2, false));
        }
        if (data.containsKey("42")) {
            quote.setLow(data.get("42") == null ? empty : StringUtil.formatRoundNumber(data.get("42"), 2, false));
        }
        if (data.containsKey("49")) {
            quote.setClose(data.get("49") == null ? empty : StringUtil.formatRoundNumber(data.get("49"), 2, false));
        }
        streaming = true;
    }

    /**
     * Posts the redraw message only when a row changed since the last one.
     */
    public void sendMessage(int what) {
        if (streaming && handler != null) {
            handler.sendEmptyMessage(what);
            streaming = false;
        }
    }

    @Override
    public void sendRequest(int requestType, Handler handler, String sortCode, boolean isFirst) {
        this.handler = handler;
        this.sortCode = sortCode;
        if (codes.isEmpty() && adapter != null) {
            loadCodes();
        }
        if (codes.isEmpty()) {
            return;
        }
        if (loading) {
            // The subscription is counted per request, so it is made once until removeRequest.
            if (!subscribed) {
                QuoteRequestCodes.requestMarketIndex(codes);
                subscribed = true;
            }
        } else {
            RequestApi.requestMarketHkIndex(quoteCallback, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes));
        }
    }

    @Override
    public void removeRequest() {
        if (subscribed) {
            QuoteRequestCodes.removeMarketIndex(codes);
            subscribed = false;
        }
    }
}
