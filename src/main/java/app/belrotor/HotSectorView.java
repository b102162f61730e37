/*
 * Shows hot sectors in a paged carousel with three sectors per page; each row has a sector name,
 * its leading stock and that stock's change. sendRequest issues request 81, and its callback runs
 * handleCode to flatten the cached sectors into allCodes, quoteMap and sectorCodeLists, then posts
 * initViewPagerData to the handler. When the loading flag is set, a timer asks for a sort every 15
 * seconds and sortSshotSectorCodes picks each sector's top-turnover code; otherwise all codes are
 * requested in batches of 100 through quoteListener. Incoming quotes reach the PorDataStruct
 * entries through setReturnData, and sendMessage sends 32133 once per batch of fresh data.
 */
package app.belrotor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.Quote108Helper;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.sort.QuoteSorter;
import app.stock2.HotSector;
import app.stock2.StockCodeCache;
import app.ui.pager.PageIndicator;
import app.ui.pager.PageSelectedListener;
import app.ui.pager.PagerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A pager only ever holds three inflated page views; every page number is drawn into one of them
 * by taking the page modulo 3.
 */
public class HotSectorView extends CodeDiffRequest {
    private View rootView;
    private TextView noDataView;
    private ViewPager hotSectorPager;
    private PageIndicator circleIndicator;
    private LinearLayout circleLayout;
    private List pageViews;
    private PagerViewAdapter pagerAdapter;
    /**
     * Pager height passed to LibUiUtils.reSizeView once the adapter has been set.
     */
    private final int itemHeight=80;
    /**
     * One holder per inflated page view, indexed the same way as pageViews.
     */
    private SectorItemHolder[] sectorItems;
    /**
     * Static, so the selected page is shared by every instance and survives re-creation of the
     * view; initViewPagerData falls back to page 0 when it is out of range.
     */
    private static int currentPage = 0;
    private Timer sortTimer;
    private TimerTask sortTask;
    private int pageCount;
    /**
     * Parallel to sectorNames: entry i is the leading code of sector i, because
     * sortSshotSectorCodes walks sectorCodeLists in the order handleCode filled sectorNames.
     */
    private List topCodes = new ArrayList();
    /**
     * Leader code to its PorDataStruct; the values are the same objects held in quoteMap.
     */
    private HashMap topQuotes = new HashMap();
    private List sectorNames = new ArrayList();
    /**
     * Stays false until the first sort finishes, so openSector ignores taps before leaders exist.
     */
    private boolean sorted = false;

    /**
     * Receives quotes for the batched requests made by sendRequest when the loading flag is off.
     */
    RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void handleQuoteData(QuoteQueue quoteQueue) {
            if (quoteQueue.size() > 0){
            for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
                String key = quoteStruct.getCode();
                Map<String, Object> map = quoteStruct.getFieldValueMap();
                setReturnData(key, map);
                // Set for every struct, whether or not its code is known, so any non-empty queue
                // leads to a 32133 message.
                streaming = true;
                }
            sendMessage(32133);
            }
        }

        @Override
        public void handleTime(String[] timeArr) {
            if (handler == null) {
                return;
            }
            // Passes the time array on as the obj of message 32141.
            handler.sendMessage(Message.obtain(handler, 32141, timeArr));
        }


        @Override
        public void errorResponse() {
        }
    };

    /**
     * A code that appears in several sectors is added once per sector, so duplicates are possible
     * here.
     */
    public List allCodes = new ArrayList();
    /**
     * One PorDataStruct per code; for a code in several sectors the last put replaces the earlier
     * one.
     */
    public Map quoteMap = new HashMap();

    private List sectorCodeLists = Collections.synchronizedList(new ArrayList());

    /**
     * Nulling the field lets startSortTask tell that nothing is scheduled and avoids running two
     * tasks at once.
     */
    private void cancelSortTask() {
        if (sortTask != null) {
            sortTask.cancel();
            sortTask = null;
        }
    }

    /**
     * The three views are inflated without a parent; PagerViewAdapter receives them together with
     * pageCount.
     */
    private void initItems() {
        pageViews = new ArrayList();
        sectorItems = new SectorItemHolder[3];
        for (int i = 0; i < 3; i++) {
            sectorItems[i] = new SectorItemHolder();
            View view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_hotsector_part_item, null, false);
            sectorItems[i].row1 = view.findViewById(ViewIds.vp_item1);
            sectorItems[i].row2 = view.findViewById(ViewIds.vp_item2);
            sectorItems[i].row3 = view.findViewById(ViewIds.vp_item3);
            sectorItems[i].divider1 = view.findViewById(ViewIds.div1);
            sectorItems[i].divider2 = view.findViewById(ViewIds.div2);
            sectorItems[i].sectorName1 = sectorItems[i].row1.findViewById(ViewIds.value1);
            sectorItems[i].stockName1 = sectorItems[i].row1.findViewById(ViewIds.value2);
            sectorItems[i].change1 = sectorItems[i].row1.findViewById(ViewIds.value3);

            sectorItems[i].sectorName2 = sectorItems[i].row2.findViewById(ViewIds.value1);
            sectorItems[i].stockName2 = sectorItems[i].row2.findViewById(ViewIds.value2);
            sectorItems[i].change2 = sectorItems[i].row2.findViewById(ViewIds.value3);

            sectorItems[i].sectorName3 = sectorItems[i].row3.findViewById(ViewIds.value1);
            sectorItems[i].stockName3 = sectorItems[i].row3.findViewById(ViewIds.value2);
            sectorItems[i].change3 = sectorItems[i].row3.findViewById(ViewIds.value3);

            pageViews.add(view);
        }
    }


    /**
     * index is the absolute sector position. Before calling startCommonAct it stores the
     * hot-sector title and the scroll position in AppUtil's static fields.
     */
    private void openSector(int index){
        if (sorted&&index<sectorNames.size()) {
            AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_hk_hotsector);
            AppUtil.pendingScrollPosition = index;
            AppUtil.startCommonAct(17);
        }
    }

    /**
     * position is the page number, and position % 3 picks the holder. index is the absolute sector
     * index, and index % 3 picks the row. For example, page 4 with index 13 uses holder 1, row 2.
     */
    private void bindItem(int position, int index) {
        final int page = position;
        position = position % 3;
        // A sector with no leader yet, or an index past the end, hides its row instead of binding
        // it.
        if (index < topCodes.size() && index < sectorNames.size()) {
            String code = (String) topCodes.get(index);
            PorDataStruct quote = ((PorDataStruct) topQuotes.get(code));
            String name = (String) sectorNames.get(index);
            Object[] colorArrow = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, (String) quote.getChgPercent());
            int row = index % 3;
            if (row == 0) {//row 1
                sectorItems[position].row1.setVisibility(View.VISIBLE);
                sectorItems[position].divider1.setVisibility(View.VISIBLE);
                sectorItems[position].sectorName1.setText(name);
                if (!TextUtils.isEmpty(quote.getName())) {
                    sectorItems[position].stockName1.setText(quote.getName());
                    // Brackets are stripped from the percent text, so a value such as "(+1.2%)" is
                    // shown as "+1.2%".
                    sectorItems[position].change1.setText(quote.getChg() + " " + ((String) quote.getChgPercent()).replace("(", "").replace(")", ""));
                    sectorItems[position].change1.setTextColor((int) colorArrow[0]);
                }else{
                    sectorItems[position].stockName1.setText("");
                    sectorItems[position].change1.setText("");
                }
            }
            if (row == 1) {//row 2
                sectorItems[position].row2.setVisibility(View.VISIBLE);
                sectorItems[position].divider2.setVisibility(View.VISIBLE);
                sectorItems[position].sectorName2.setText(name);
                if (!TextUtils.isEmpty(quote.getName())) {
                    sectorItems[position].stockName2.setText(quote.getName());
                    sectorItems[position].change2.setText(quote.getChg() + " " + ((String) quote.getChgPercent()).replace("(", "").replace(")", ""));
                    sectorItems[position].change2.setTextColor((int) colorArrow[0]);
                }else{
                    sectorItems[position].stockName2.setText("");
                    sectorItems[position].change2.setText("");
                }
            }
            if (row == 2) {//row 3
                sectorItems[position].row3.setVisibility(View.VISIBLE);
                sectorItems[position].sectorName3.setText(name);
                if (!TextUtils.isEmpty(quote.getName())) {
                    sectorItems[position].stockName3.setText(quote.getName());
                    sectorItems[position].change3.setText(quote.getChg() + "  " + ((String) quote.getChgPercent()).replace("(", "").replace(")", ""));
                    sectorItems[position].change3.setTextColor((int) colorArrow[0]);
                }else{
                    sectorItems[position].stockName3.setText("");
                    sectorItems[position].change3.setText("");
                }
            }
            // The listeners are set again on every bind so that they capture the current page;
            // openSector checks the index again when a row is tapped.
            sectorItems[position].row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSector(page*3);
                }
            });
            sectorItems[position].row2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSector(page*3+1);
                }
            });
            sectorItems[position].row3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSector(page*3+2);
                }
            });
        } else {
            // INVISIBLE keeps the row's space, so a short last page keeps the same height; row 3
            // has no divider.
            int row = index % 3;
            if (row == 0) {//row 1
                sectorItems[position].divider1.setVisibility(View.INVISIBLE);
                sectorItems[position].row1.setVisibility(View.INVISIBLE);
            }
            if (row == 1) {//row 2
                sectorItems[position].divider2.setVisibility(View.INVISIBLE);
                sectorItems[position].row2.setVisibility(View.INVISIBLE);
            }
            if (row == 2) {//row 3
                sectorItems[position].row3.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds sectors page*3 through page*3+2; page 2, for example, shows sectors 6, 7 and 8.
     */
    private void refreshPage(int page) {
        int index = page * 3;
        bindItem(page, index + 0);
        bindItem(page, index + 1);
        bindItem(page, index + 2);
    }

    /**
     * Requires initSortTimer and sendRequest to have run first, so that sortTimer and handler
     * exist. The task runs at once and then every 15000 ms on the timer thread. It asks for the
     * sort of allCodes and then posts the sort to the handler 500 ms later, giving the request
     * time to answer.
     */
    private void startSortTask() {
        cancelSortTask();
        sortTask = new TimerTask() {
            @Override
            public void run() {
                QuoteRequestCodes.requestMarketHKHotSectorSort(allCodes,"1");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sortSshotSectorCodes();
                    }
                }, 500);
            }
        };
        sortTimer.schedule(sortTask, 0, 15000);
    }

    /**
     * Clears only the display state; allCodes, quoteMap and the sector lists stay until handleCode
     * runs again.
     */
    public void clearData() {
        topCodes.clear();
        topQuotes.clear();
        sectorNames.clear();
        if (circleIndicator != null)
            circleIndicator.recycleBitmap();
    }


    /**
     * Rebuilds every code structure from StockCodeCache; a null sector list counts as empty and
     * leaves them all empty.
     */
    public void handleCode() {
        allCodes.clear();
        quoteMap.clear();
        sectorCodeLists.clear();
        sectorNames.clear();

        List<HotSector> sectorList = StockCodeCache.getHotSectorList();
        int length = sectorList == null ? 0 : sectorList.size();
        String[] sectorIds = new String[length];
        for (int i = 0; i < length; i++) {
            HotSector hotSector = sectorList.get(i);
            sectorIds[i] = hotSector.getName();
            sectorNames.add(sectorIds[i]);
            String[] sCodes = hotSector.getS_Codes();
            // Arrays.asList is backed by sCodes, so the in-place sort in sortSshotSectorCodes also
            // reorders that array.
            sectorCodeLists.add(Arrays.asList(sCodes));
            for (String s : sCodes) {
                allCodes.add(s);
                quoteMap.put(s, new PorDataStruct(s));
            }
        }
    }

    /**
     * Creates a daemon Timer, so the timer thread does not keep the process alive.
     */
    public void initSortTimer(){
        cancelSortTask();
        sortTimer = new Timer(true);
    }

    public void initView(LinearLayout root) {
        // This flag decides between timer-driven sorting and batched quote requests in
        // sendRequest.
        loading = ConfigurationUtils.isHkQuoteTypeSs();
        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_market_hk_hotsector_part, null);
        View hotsector_ll = rootView.findViewById(ViewIds.hotsector_ll);
        LibUiUtils.reSizeView(hotsector_ll, ViewGroup.LayoutParams.MATCH_PARENT, 100);
        noDataView = rootView.findViewById(ViewIds.nodata);
        hotSectorPager = rootView.findViewById(ViewIds.hotsector_vp);
        circleLayout = rootView.findViewById(ViewIds.hotsector_circle);
        initItems();
        root.addView(rootView);
    }

    /**
     * Shows the no-data view when no sectors are loaded. Otherwise it rebuilds the indicator and
     * adapter for the current count.
     */
    public void initViewPagerData() {
        if (sectorNames.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            hotSectorPager.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            hotSectorPager.setVisibility(View.VISIBLE);
            // Rounds up: 7 sectors give 7 / 3 = 2 pages, and the remainder of 1 adds a third.
            pageCount = sectorNames.size() / 3;// 3 sectors per page
            if (sectorNames.size() % 3 != 0) {
                pageCount = pageCount + 1;
            }
            // The old indicator is detached and its bitmaps recycled before a new one replaces it.
            hotSectorPager.setOnPageChangeListener(null);
            if (circleIndicator != null)
                circleIndicator.recycleBitmap();
            // A single page gets an indicator count of 0, so no dots are drawn for it.
            circleIndicator = new PageIndicator(pageCount <= 1 ? 0 : pageCount, new PageSelectedListener() {
                @Override
                public void onPageSelectedListener(int position) {
                    currentPage = position;
                    refreshPage(position);
                }
            }, circleLayout, null);
            hotSectorPager.setOnPageChangeListener(circleIndicator);
            pagerAdapter = new PagerViewAdapter(pageViews, pageCount);
            hotSectorPager.setAdapter(pagerAdapter);
            // Posted so the resize runs after the pager has been attached and laid out.
            hotSectorPager.post(new Runnable() {
                @Override
                public void run() {
                    LibUiUtils.reSizeView(hotSectorPager, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                }
            });
            // For example, if page 4 was saved but only 3 pages now exist, the pager opens on page
            // 0.
            if (pageCount <= currentPage) {
                hotSectorPager.setCurrentItem(0);
            } else {
                hotSectorPager.setCurrentItem(currentPage);
            }
            refreshData();
        }
    }

    public void refreshData() {
        refreshPage(currentPage);
    }

    @Override
    public void removeRequest() {
        cancelSortTask();
        // Unsubscribes the current leaders; requestCodes is cleared as well, so the next sort diff
        // starts from nothing.
        QuoteRequestCodes.removeMarketHKHotSector(topCodes);
        topCodes.clear();
        requestCodes.clear();
    }

    /**
     * Coalesces updates: the flag is reset after each send, so a message goes out only when data
     * arrived since the last one.
     */
    public void sendMessage(int whatValue) {
        if (streaming) {
            handler.sendEmptyMessage(whatValue);
            streaming = false;
        }
    }

    @Override
    public void sendRequest(final int actionValue, final Handler requestHandler, String sort, final boolean loading) {
        handler = requestHandler;
        this.sortCode = sort;
        if (LibUiUtils.codeSet.contains("81")) {
            LibUiUtils.codeSet.remove("81");
        }
        // checkData runs when the 81 data is ready; handleCode must finish before the pager data
        // is posted.
        RequestApi.request81(new Quote108Helper.DataChecker() {
            @Override
            public void checkData() {
                handleCode();
                // initViewPagerData touches views, so it runs through the request handler rather
                // than inside this callback.
                requestHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initViewPagerData();
                    }
                });
                // The field chooses the mode; in sort mode the parameter of the same name
                // suppresses starting the timer.
                if(HotSectorView.this.loading){
                    if(!loading) {
                        startSortTask();
                    }
                }else {
                    // Batches of 100: 250 codes give count = 2 and ranges [0,100), [100,200) and
                    // [200,250). With exactly 200 codes the third range would be [200,200), which
                    // the begin check skips.
                    int intervalCount = 100;
                    int count = allCodes.size() / intervalCount;

                    for (int i = 0; i <= count; i++) {
                        int requestLength = 0;
                        if (i == count) {
                            requestLength = allCodes.size();
                        } else {
                            requestLength = ((i + 1) * intervalCount);
                        }
                        int begin = (i * intervalCount);
                        if (requestLength  > begin) {
                            List subCodes = allCodes.subList(begin, requestLength);
                            RequestApi.requestMarketHKHotSector(quoteListener, QuoteUtils.convertToCsvString(subCodes));
                        }
                    }

                }
            }
        }, "81");
    }


    /**
     * Applies both the general field mapping and the HK-specific one to the same struct.
     */
    public void setHotSectorData(String code , PorDataStruct porDataStruct, Map<String, Object> map) {
        app.market.QuoteUtils.setReturnCodeData(code, porDataStruct, map);
        app.market.QuoteUtils.setReturnCodeDataHK(code, porDataStruct, map);
    }

    /**
     * A code can match both the leader table and quoteMap; because both hold the same object, that
     * struct is updated twice.
     */
    public void setReturnData(String key, Map<String, Object> map) {
        if (!TextUtils.isEmpty(key) &&topCodes.contains(key) ) {
            PorDataStruct porDataStruct = (PorDataStruct) topQuotes.get(key);
            if (porDataStruct != null) {
                setHotSectorData(key, porDataStruct, map);
                    streaming = true;
            }
        }
        if (!TextUtils.isEmpty(key) && allCodes.contains(key)) {
            PorDataStruct porDataStruct = (PorDataStruct) quoteMap.get(key);
            if (porDataStruct != null) {
                setHotSectorData(key, porDataStruct, map);
            }
        }
    }

    /**
     * Rebuilds the per-sector leaders: each sector's code list is sorted by turnover descending in
     * place, and its first code becomes that sector's top stock. The previous leaders are kept in
     * requestCodes so that only the changed codes get unsubscribed and subscribed in streaming
     * mode.
     */
    public void sortSshotSectorCodes() {
        // The old leaders are copied before clearing, so they can be compared with the new ones.
        requestCodes.clear();
        requestCodes.addAll(topCodes);
        topCodes.clear();
        topQuotes.clear();
        try {

            for (Iterator iterator = sectorCodeLists.iterator(); iterator.hasNext(); ) {
                List list = (List) iterator.next();
                String sortType = "getTurnover";
                String sortDirection = "D";
                // Sorts the codes of the sector in place, by the turnover values in quoteMap,
                // descending.
                QuoteSorter.getInstance().sort(quoteMap, list, sortType, sortDirection);
                // An empty sector throws here, which ends the loop; later sectors get no leader,
                // and bindItem hides their rows.
                String code = (String) list.get(0);
                topCodes.add(code);
                PorDataStruct porDataStruct = (PorDataStruct) quoteMap.get(code);
                topQuotes.put(code, porDataStruct);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In sort mode only the difference is sent: codes[1] is unsubscribed and codes[0]
        // subscribed. In the other mode the page is redrawn at once.
        if(loading) {
            List[] codes = checkCodes(topCodes, requestCodes);
            QuoteRequestCodes.removeMarketHKHotSector(codes[1]);
            QuoteRequestCodes.requestMarketHKHotSector(codes[0]);
        }else{
            refreshData();
        }
        sorted = true;
    }

    /**
     * Cached views for one page: three rows, each with a sector name, stock name and change, plus
     * two dividers.
     */
    private class SectorItemHolder {
        View row1;
        View row2;
        View row3;
        View divider1;
        View divider2;
        TransTextView sectorName1;
        TransTextView stockName1;
        TransTextView change1;
        TransTextView sectorName2;
        TransTextView stockName2;
        TransTextView change2;
        TransTextView sectorName3;
        TransTextView stockName3;
        TransTextView change3;
    }
}
