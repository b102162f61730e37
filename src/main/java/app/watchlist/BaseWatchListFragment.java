/*
 * Splits the watchlist codes into a first-page part and a remainder, sends one quote request for
 * each part, and in chart mode also fetches a static chart bitmap for each code. Quote replies
 * come in through the QuoteListener callbacks or through _refresh. Both paths pass each matching
 * record to the subclass's setReturnData and then post message 100003 so the handler redraws.
 * Chart bitmaps are stored in bitmapCache and also post 100003. structureDataForSort has to fill
 * resultMap before replies arrive, because records for codes with no PorDataStruct are dropped.
 */
package app.watchlist;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.watchlist2.WatchlistAdapter;
import app.watchlist2.WatchlistGridAdapter;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.thread.AppExecutors;
import app.talrotia.url.RequestApi;

public abstract class BaseWatchListFragment extends RefreshContentFragment implements AbsListView.OnScrollListener {
    /**
     * Called for each received record whose code is in codes and has a PorDataStruct in resultMap;
     * the implementation decides how the field map updates the struct.
     */
    public abstract void setReturnData(final String key, final PorDataStruct porDataStruct, Map<String, Object> reptDataMap);

    protected StickyGridHeadersGridView gridView;
    protected PinnedHeaderListView listView;
    protected WatchlistAdapter adapter;
    protected WatchlistGridAdapter editHelper;
    protected boolean isDelayed;
    public List<String> firstSectionList = new ArrayList();//應该发送数据请求的
    public List<String> secondSectionList = new ArrayList();//其他的code，不发送请求
    public int batchSize = 20;
    public int maxBatchSize = 30;

    protected String firstSectionCodes = "";
    protected String secondSectionCodes = "";
    /**
     * Static, so setChartMode switches chart fetching for every watchlist fragment at once, and
     * only requests made afterwards pick it up.
     */
    private static boolean staticChartMode = false;
    /**
     * Set while a batch of records is applied and reset as soon as 100003 is posted, so each batch
     * yields at most one redraw message.
     */
    private boolean dataChanged;
    protected String statusText = "";
    protected String[] headerLabels;
    protected String[] currentLabels = new String[2];
    protected String[] pendingLabels = new String[2];
    protected String[] pendingLabelsSecond = new String[2];
    /**
     * Keyed by code; a failed chart request stores null under its code.
     */
    Map bitmapCache = new HashMap();
    protected String sortFieldOne = "";
    protected String sortFieldTwo = "";
    protected boolean isUsMarket = false;
    protected String marketStatus = "";
    /**
     * Integer arithmetic: with displayHeight 1920, chartWidth is 640 and chartHeight is 640/5*3 =
     * 128*3 = 384; dividing before multiplying drops any remainder, so 641 also gives 384.
     */
    int chartWidth = LibUiUtils.displayHeight / 3;
    int chartHeight = chartWidth / 5 * 3;



    /**
     * 将请求的code按首屏列表与其余列表分段，并分别发送请求
     */
    private void requestCodeSegments(List requestList, List worldList, List otherList) {
        // Both strings are reset first, so an empty request list leaves both empty after the early
        // return.
        firstSectionCodes = "";
        secondSectionCodes = "";
        int total = requestList.size();
        if (total == 0) {
            return;
        }
        int A_length = worldList.size();
        int B_length = otherList.size();

        // Only the first and last requested codes decide which of the two lists the request spans.
        String codeX = (String) requestList.get(0);
        String codeY = (String) requestList.get(total - 1);

        if (worldList.contains(codeX)) {
            int startIndex = worldList.indexOf(codeX);

            // If codeX is in worldList but codeY is in neither list, both strings stay empty.
            if (worldList.contains(codeY)) {
                //全部在A中
                firstSectionCodes = QuoteUtils.convertToCsvString(requestList);
            } else if (otherList.contains(codeY)) {
                //都在A，B中
                for (int i = startIndex; i < A_length; i++) {
                    // Example: worldList [A,B,C], otherList [D,E,F], request [B,C,D,E]: startIndex
                    // 1 yields "B,C,", and the next loop yields "D,E,"; every entry keeps a
                    // trailing comma.
                    String code = (String) worldList.get(i);
                    firstSectionCodes += code + ",";
                }

                // Walks otherList from its start and stops after codeY is appended, so codeY is
                // included.
                for (int i = 0; i < B_length; i++) {
                    String code = (String) otherList.get(i);
                    secondSectionCodes += code + ",";
                    if (code.equals(codeY)) {
                        break;
                    }
                }
            }
        } else if (otherList.contains(codeX)) {
            //全部在B中
            secondSectionCodes = QuoteUtils.convertToCsvString(requestList);
        }

        // The first-page request reports through message 100001 and error -1, and the remainder
        // through 100002 and -2, so their timestamps and failures are handled separately. Note
        // that the first request passes sortFieldOne and the second passes sortFieldTwo.
        RequestApi.requestWatchList(new QuoteListener(100001, -1), firstSectionCodes, isUsMarket, isDelayed, staticChartMode, sortFieldOne);
        // Both requests go out on every call that gets past the empty check, even when one of the
        // strings is empty.
        RequestApi.requestWatchList(new QuoteListener(100002, -2), secondSectionCodes, isUsMarket, isDelayed, staticChartMode, sortFieldTwo);

        // One chart request per code in chart mode, each with listeners bound to that code so the
        // bitmap or failure is stored under the right key.
        if (staticChartMode) {
            List list0 = QuoteUtils.convertStringToList(firstSectionCodes, ",");
            for (int i = 0; i < list0.size(); i++) {
                String aCode = (String) list0.get(i);
                RequestApi.requestStaticChart(new BitmapResponseListener(aCode), new ChartErrorListener(aCode), aCode, chartWidth, chartHeight);
            }
            List list1 = QuoteUtils.convertStringToList(secondSectionCodes, ",");
            for (int i = 0; i < list1.size(); i++) {
                String aCode = (String) list1.get(i);
                RequestApi.requestStaticChart(new BitmapResponseListener(aCode), new ChartErrorListener(aCode), aCode, chartWidth, chartHeight);
            }
        }
    }

    /**
     * Only mode 2 turns charts on; any other value turns them off.
     */
    public static void setChartMode(int mode) {
        // 模式2时请求静态走势图
        staticChartMode = mode == 2 ? true : false;
    }

    @Override
    public void _refresh(List<QuoteItem> quoteItems) {
        // Only QuoteQueue items are read; other QuoteItem kinds are ignored.
        for (QuoteItem item : quoteItems) {
            if (item instanceof QuoteQueue) {
                QuoteQueue quoteQueue = (QuoteQueue) item;
                if (quoteQueue.size() > 0) {
                    Map<String, Object> map;
                    for (QuoteStruct struct : quoteQueue.getQueue()) {
                        final String code = struct.getCode();
                        map = struct.getFieldValueMap();
                        // marketStatus takes field "302" from whichever record carries it, so the
                        // last such record in the batch wins.
                        if (map.containsKey("302") && QuoteUtils.getStringFromMap(map, "302") != null) {
                            marketStatus = QuoteUtils.getStringFromMap(map, "302");//保存一份
                        }
                        // Records whose code is not in codes or has no struct in resultMap are
                        // skipped and do not mark a change.
                        if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                            PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(code);
                            if (porDataStruct != null) {
                                setReturnData(code, porDataStruct, map);
                                dataChanged = true;
                            }
                        }
                    }
                }
            }
        }
        // At most one 100003 per call, and only when something matched; the loading indicator is
        // hidden at the same time.
        if (dataChanged) {
            dataChanged = false;
            mHandler.sendEmptyMessage(100003);
            setLoadingVisibility(false);
        }
    }

    /**
     * Each instance carries its own time and error message codes, so the handler can tell the
     * first-page request (100001, -1) from the remainder (100002, -2).
     */
    private class QuoteListener implements RefreshContentLibFragment.DataCallback {

        private int timeMessageWhat, errorMessageWhat;

        QuoteListener(int pWhat, int eWhat) {
            timeMessageWhat = pWhat;
            errorMessageWhat = eWhat;
        }

        @Override
        public void errorResponse() {
            mHandler.sendEmptyMessage(errorMessageWhat);
        }

        @Override
        public void handleQuoteData(QuoteQueue quoteQueue) {
            // Same filtering as _refresh; an empty queue posts nothing.
            if (quoteQueue.size() > 0) {
                Map<String, Object> map;
                for (QuoteStruct struct : quoteQueue.getQueue()) {
                    final String code = struct.getCode();
                    map = struct.getFieldValueMap();

                    if (map.containsKey("302") && QuoteUtils.getStringFromMap(map, "302") != null) {
                        marketStatus = QuoteUtils.getStringFromMap(map, "302");//保存一份
                    }
                    if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                        PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(code);
                        if (porDataStruct != null) {
                            setReturnData(code, porDataStruct, map);
                            dataChanged = true;
                        }
                    }
                }
                if (dataChanged) {
                    dataChanged = false;
                    mHandler.sendEmptyMessage(100003);
                    setLoadingVisibility(false);
                }
            }
        }

        @Override
        public void handleTime(String[] strings) {
            // The time strings travel as msg.obj under this listener's time code.
            Message msg = Message.obtain();
            msg.what = timeMessageWhat;
            msg.obj = strings;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void compeleteRefresh() {
        isRefreshing = false;
        swipe.refreshFinish(0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onDestroyView() {
        // Edit mode is left while the adapter still exists; gridView and listView are used here
        // without null checks.
        quitEditMode();
        super.onDestroyView();
        gridView.setOnScrollListener(null);
        listView.setOnScrollListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The column count is read again on every resume, so a changed block setting takes effect
        // on return to the screen.
        if (gridView != null) {
            gridView.setNumColumns(SettingHelper.blockType);
        }
        if (editHelper != null) {
            editHelper.notifyDataSetChanged();
        }
    }

    protected void quitEditMode() {
        if (adapter != null && adapter.isEdit()) {
            adapter.quitEdit();
        }
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        super.refreshChildAndScrollTop();
        // If either view is scrolled, both are reset to the top and true is returned; false means
        // neither view was scrolled or present.
        if (listView != null && listView.getScroll() != 0) {
            listView.setSelection(0);
            if (gridView != null)
                gridView.setSelection(0);
            return true;
        } else if (gridView != null && gridView.getScroll() != 0) {
            if (listView != null)
                listView.setSelection(0);
            gridView.setSelection(0);
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            quitEditMode();
        }
    }

    public void showListViewOrGridView(final int hkViewMode) {
        // Runs on the main thread, so callers may invoke it from any thread.
        AppExecutors.onMainThread().execute(new Runnable() {
            @Override
            public void run() {
                switch (hkViewMode) {
                    // Modes 1 and 2 show the list; any other value, including 0, shows the grid,
                    // and only the list path notifies the adapter.
                    case 2:
                    case 1:
                        if (listView != null) {
                            listView.setVisibility(View.VISIBLE);
                        }
                        if (gridView != null) {
                            gridView.setVisibility(View.GONE);
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        break;
                    default:
                        if (listView != null) {
                            listView.setVisibility(View.GONE);
                        }
                        if (gridView != null) {
                            gridView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Edit mode is left after every switch.
                if (adapter != null && adapter.isEdit()) {
                    adapter.quitEdit();
                }
            }
        });
    }

    private class BitmapResponseListener implements Response.Listener<Bitmap> {

        private String chartCode;

        BitmapResponseListener(String code) {
            chartCode = code;
        }

        @Override
        public void onResponse(Bitmap bitmap) {
            // Stores the drawable under its code and posts 100003 so the new chart is drawn.
            if (!TextUtils.isEmpty(chartCode)) {
                bitmapCache.put(chartCode, new BitmapDrawable(bitmap));
                mHandler.sendEmptyMessage(100003);
            }
        }
    }

    class ChartErrorListener implements Response.ErrorListener {
        String code;

        public ChartErrorListener(String code) {
            this.code = code;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!TextUtils.isEmpty(code)) {
                // Null is stored instead of leaving the key absent, so after a failure the key
                // exists with no drawable.
                bitmapCache.put(code, null);
            }
        }
    }


    /**
     * Rebuilds resultMap and codeFields from nothing. The first batchSize codes get section 0 and
     * the rest get section 1. A null or empty list leaves the existing maps as they are. Every
     * code shares the same fieldList instance.
     */
    public void structureDataForSort(List<String> codes, int batchSize) {
        if (codes == null || codes.size() == 0) {
            return;
        }
        if (resultMap != null) {
            resultMap.clear();
        }
        if (codeFields != null) {
            codeFields.clear();
        }

        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            PorDataStruct struct = new PorDataStruct(code);
            // Example: with batchSize 20 and 25 codes, indexes 0 to 19 get section 0 and 20 to 24
            // get section 1. The parameter hides the batchSize field.
            if (i < batchSize) {
                struct.setSection(0);
            } else {
                struct.setSection(1);
            }
            codeFields.put(code, fieldList);
            resultMap.put(code, struct);
        }
    }

    /**
     * Runs requestCodeSegments off the thread that starts it.
     */
    class WatchListRefreshThread extends Thread {
        private List codes;

        private List firstPageCopy;
        private List remainingCopy;

        public WatchListRefreshThread(List<String> codes) {
            // The copies are made on the constructing thread, so later edits to codes or the
            // section lists do not change what this run requests.
            this.codes = new ArrayList(codes);

            this.firstPageCopy = new ArrayList(firstSectionList);
            this.remainingCopy = new ArrayList(secondSectionList);
        }

        @Override
        public void run() {
            super.run();
            // With no codes, nothing is requested and only the loading indicator is hidden.
            if (codes.size() > 0) {
                requestCodeSegments(codes, firstPageCopy, remainingCopy);
            } else {
                setLoadingVisibility(false);
            }
        }
    }
}
