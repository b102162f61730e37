package com.talrotia.library.mq.quote.cnapp;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import app.quote.IndexItem;
import app.quote.IndexQuote;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.watchlist2.HkIndexAdapter;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The HK index bar above the quote and watchlist pages (the index_bar row of the host's layout):
 * the first three local indexes, one row each. In streaming mode the indexes are subscribed and
 * the host passes the pushed quotes to handleSSData; otherwise they are polled, once or on the
 * 3 s / 5 s timer of the update setting.
 */
public class MarketIndexPanel {

    private static final int ROW_COUNT = 3;

    private View hostView;
    private LinearLayout container;
    private HkIndexAdapter adapter;
    private List<String> codes = new ArrayList<String>();
    private HashMap<String, IndexQuote> quoteMap = new HashMap<String, IndexQuote>();
    private boolean subscribed;
    private Timer timer;

    private RefreshContentLibFragment.DataCallback quoteCallback = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void handleQuoteData(QuoteQueue queue) {
            if (applyQueue(queue)) {
                refreshRows();
            }
        }

        @Override
        public void handleTime(String[] times) {
        }

        @Override
        public void errorResponse() {
        }
    };

    public MarketIndexPanel(View view) {
        hostView = view;
        adapter = new HkIndexAdapter(true, quoteMap, codes);
        loadCodes();
    }

    /**
     * Takes the first local indexes of the index list (not its whole-market row, HSIS.AOI); the list may arrive after the bar is
     * built, so an empty bar tries again until it has.
     */
    private void loadCodes() {
        List<IndexItem> items = StockCodeCache.getLocalIndexJsonList();
        if (items == null) {
            return;
        }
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
        adapter.setList(codes);
    }

    /**
     * The bar row of the host's layout. A host that only names the bar's layout in its stub (the
     * watchlist) gets the stub inflated here, on first use.
     */
    private LinearLayout container() {
        if (container == null && hostView != null) {
            View bar = hostView.findViewById(ViewIds.index_bar);
            if (bar == null) {
                View stub = hostView.findViewById(ViewIds.stub);
                if (stub instanceof ViewStub && ((ViewStub) stub).getLayoutResource() != 0) {
                    bar = ((ViewStub) stub).inflate().findViewById(ViewIds.index_bar);
                }
            }
            if (bar instanceof LinearLayout) {
                container = (LinearLayout) bar;
                container.removeAllViews();
            }
        }
        return container;
    }

    public void setVisibility(int visibility) {
        if (container() != null) {
            container.setVisibility(visibility);
        }
    }

    public void update(int tab) {
        update(tab, true);
    }

    /**
     * Called when the host shows a tab; the bar is the same on every tab, so a full update
     * requests the indexes again; the rows are redrawn in either case.
     */
    public void update(int tab, boolean full) {
        if (full) {
            sendRequest();
        }
        refreshRows();
    }

    /**
     * Streaming: subscribes the indexes once. Otherwise: one request now, repeated every 3 s
     * (update setting 2) or 5 s (setting 3).
     */
    public void sendRequest() {
        if (codes.isEmpty()) {
            loadCodes();
        }
        if (codes.isEmpty()) {
            // The index list has not arrived yet: try again in half a second, as the pages' 108 wait does.
            stopTimer();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendRequest();
                }
            }, 500);
            return;
        }
        if (ConfigurationUtils.isHkQuoteTypeSs() && SettingLibHelper.updateType == SettingLibHelper.SS) {
            if (!subscribed) {
                QuoteRequestCodes.requestMarketIndex(codes);
                subscribed = true;
            }
            return;
        }
        stopTimer();
        if (SettingLibHelper.updateType == SettingLibHelper.THREE_SEC || SettingLibHelper.updateType == SettingLibHelper.FIVE_SEC) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    requestOnce();
                }
            }, 0, SettingLibHelper.updateType == SettingLibHelper.THREE_SEC ? 3000 : 5000);
        } else {
            requestOnce();
        }
    }

    private void requestOnce() {
        RequestApi.requestQuoteIndexbar(quoteCallback, QuoteUtils.convertToCsvString(codes));
    }

    public void removeQuoteRequestTcp() {
        if (subscribed) {
            QuoteRequestCodes.removeMarketIndex(codes);
            subscribed = false;
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Pushed quotes from the host; only the bar's indexes are taken.
     */
    public void handleSSData(List<QuoteItem> list) {
        if (list == null) {
            return;
        }
        boolean changed = false;
        for (QuoteItem item : list) {
            if (item instanceof QuoteQueue) {
                changed |= applyQueue((QuoteQueue) item);
            }
        }
        if (changed) {
            refreshRows();
        }
    }

    private boolean applyQueue(QuoteQueue queue) {
        boolean changed = false;
        if (queue == null || queue.size() == 0) {
            return false;
        }
        for (QuoteStruct struct : queue.getQueue()) {
            IndexQuote quote = quoteMap.get(struct.getCode());
            if (quote == null) {
                continue;
            }
            Map<String, Object> data = struct.getFieldValueMap();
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
            changed = true;
        }
        return changed;
    }

    /**
     * Rows are bound on the host view's thread, where the bar may also be inflated first.
     */
    private void refreshRows() {
        if (hostView == null) {
            return;
        }
        hostView.post(new Runnable() {
            @Override
            public void run() {
                if (container() != null) {
                    bindRows();
                }
            }
        });
    }

    private void bindRows() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View old = container.getChildAt(i);
            View row = adapter.getView(i, old, container);
            if (old == null) {
                container.addView(row);
            }
        }
    }
}
