/*
 * Shows broker research-report news in a paged, sectioned list and fills in stock names from quote
 * pushes. When the fragment has become visible, sendRequest resets state and fetches the first
 * page. The load-more footer fetches later pages using the last news date and id from the previous
 * response. Each response is merged into the section map and flat list shared with the adapter,
 * and its stock codes are registered in resultMap and sent as a quote request. Quotes delivered to
 * _refresh update nameMap, and a handler message 10000 then passes it to the adapter.
 */
package news;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.F;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.RequestApi;
import app.talrotia.widget.LoadingMoreListener;
import app.news.NewsResponseParser;
import app.resources.StringIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import account.NewsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrokerNewsFragment extends RefreshContentFragment {
    private View rootView;
    private PinnedHeaderListView listView;
    private BrokerNewsAdapter adapter;
    /**
     * Paging cursor holding newsdate and newsid from the latest response, sent with load-more
     * requests. resetState does not clear it, but the first-page request does not send it.
     */
    private String lastNewsDate = "";
    private String lastNewsId = "";
    /**
     * When true, the next response gets ad tags inserted by NewsCache before merging. It is set
     * only when useDynamicToken is off and is cleared after one use, so tags go into the first
     * page after each reset.
     */
    private boolean needAdTag = false;
    /**
     * Set by setUserVisibleHint and consumed by sendRequest, so a reload happens once each time
     * the fragment becomes visible.
     */
    private boolean needRequest = true;
    private int pageIndex = 0;

    /**
     * These three collections are handed to the adapter by reference in setData, so clearing or
     * appending here changes what the adapter shows.
     */
    private Map itemsBySection = new HashMap();
    private ArrayList newsList = new ArrayList();
    private List sectionKeys = new ArrayList();

    private HashMap nameMap = new HashMap();
    /**
     * Set by _refresh when a tracked quote updated a name, and cleared before the redraw message
     * is sent.
     */
    private boolean dataChanged;

    private void initViews() {
        listView =(PinnedHeaderListView)rootView.findViewById(ViewIds.a_share_list);
        adapter = new BrokerNewsAdapter(getContext());
        listView.initFooterView();
        // Reaching the footer loads the next page using the stored date and id cursor.
        listView.SetOnLoadingMoreListener(new LoadingMoreListener() {

            @Override
            public void onLoadingMore() {
                requestNews(true);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onSectionClick(AdapterView<?> parent, View view,
                                       int section, long id) {
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section,
                                    int position, long id) {
                // Rows with id -1 are ignored. Otherwise the id serves as the index into
                // adapter.newsList for the content screen, except that in ad mode ids 2 and 5 do
                // nothing.
                if (id == -1) {
                    return;
                }
                boolean isAdMode = ConfigurationUtils.getCurrentAdMode()!= 0 && !LibUiUtils.useDynamicToken;
                if (isAdMode && (id == 2 || id == 5)) {
                    return;
                }

                AppUtil.setGAscreen("News_BrokerReportsContent");
                AppUtil.startNewsContentAct(5, adapter.newsList, (int) id,
                        isAdMode);
            }
        });
        if(!LibUiUtils.useDynamicToken) {
            needAdTag = true;
        }
    }

    /**
     * Restarts from page one: the paging counter is reset, and the section keys, section map and
     * news list are emptied in place, which also empties the adapter's data once setData has
     * shared these collections.
     */
    private void resetState(){
        pageIndex = 0;
        if(!LibUiUtils.useDynamicToken) {
            needAdTag = true;
        }
        sectionKeys.clear();
        itemsBySection.clear();
        newsList.clear();
    }

    private void requestNews(boolean loadMore) {
        Response.Listener request = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<String> responseSectionList = new ArrayList();
                Map<String, ArrayList<HashMap<String, Object>>> responseMap = new HashMap();
                ArrayList<HashMap<String, Object>> responseNewsList = new ArrayList();
                // codes is replaced for every response, so the quote request and the filter in
                // _refresh cover only the codes of the latest page.
                codes = new ArrayList<>();
                HashMap result = NewsResponseParser.formatBrokerNewsList(response, responseSectionList, responseMap,responseNewsList, codes);

                // The cursor changes only when the response carries these keys; otherwise the
                // previous values are kept for the next load-more.
                if(result.containsKey("newsdate")){
                    lastNewsDate = result.get("newsdate").toString();
                }
                if(result.containsKey("newsid")){
                    lastNewsId = result.get("newsid").toString();
                }

                if (needAdTag) {
                    NewsCache.addAdTag(responseSectionList, responseMap);
                    needAdTag = false;
                }

                for(String code: codes){
                    PorDataStruct item = new PorDataStruct(code);
                    resultMap.put(code, item);
                }
                subscribeQuotes();

                    // Merges the page into the accumulated data. A new section key is appended
                    // with its list, while a known key gets the new items appended to its existing
                    // list, so earlier pages stay first. For example, pages with sections [A, B]
                    // and then [B, C] give keys [A, B, C], with B holding both pages' items.
                    for (int i = 0; i < responseSectionList.size(); i++) {
                        if (!sectionKeys.contains(responseSectionList.get(i))) {
                            sectionKeys.add(responseSectionList.get(i));
                            itemsBySection.put(responseSectionList.get(i), responseMap.get(responseSectionList.get(i)));
                        } else {
                            ((ArrayList) itemsBySection.get(responseSectionList.get(i))).addAll(responseMap.get(responseSectionList.get(i)));
                            itemsBySection.put(responseSectionList.get(i), (ArrayList) itemsBySection.get(responseSectionList.get(i)));
                        }
                    }
                    newsList.addAll(responseNewsList);

                if(adapter != null){
                    adapter.setData(sectionKeys, itemsBySection, newsList);
                    listView.setLoadingView(false);
                }
                // The footer stays visible only while at most ten pages have loaded and the latest
                // page returned at least 100 news. A third page of 100 items keeps it; a page of
                // 40, or an eleventh page, hides it.
                pageIndex++;
                if(pageIndex <=10 && responseNewsList.size() >= 100 ) {
                    listView.setFooterVisibility(true);
                } else {
                    listView.setFooterVisibility(false);
                }
            }
        };
        // A load-more request sends the paging cursor; a fresh request asks for the first page.
        if (loadMore) {
            RequestApi.requestNewsBrokerList(request, lastNewsDate, lastNewsId);
        } else {
            RequestApi.requestNewsBrokerList(request);
        }
    }

    private void subscribeQuotes(){
        // Joins the codes with a trailing comma, so 700 and 5 give "700,5,", then sends the quote
        // request on the shared thread pool rather than in the response callback.
        String codes = "";
        for (String code : this.codes) {
            codes += code + ",";
        }
        final String codeParam = codes;
        LibUiUtils.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                RequestCommand.sendQuoteRequestBmp(null, LibUiUtils.getString(StringIds.com_talrotia_stock_name), codeParam, "");
            }
        });
    }

    private void updateNameMap(String code, Map fieldValueMap){
        // Code "0" is skipped, matching the adapter, which shows no code for it.
        if("0".equals(code)) {
            return;
        }
        String name = "";
        // The name stays empty when none of the three name fields arrived.
        if (fieldValueMap.containsKey(F.NAME_TC) || fieldValueMap.containsKey(F.NAME_SC) || fieldValueMap.containsKey(F.NAME_EN)) {
            name = LibUiUtils.processCodeName(fieldValueMap.get(F.NAME_TC), fieldValueMap.get(F.NAME_SC), fieldValueMap.get(F.NAME_EN));
        }
        // Codes containing a dot lose their first three characters, so "ab.123" is stored as
        // "123". The adapter looks names up by the report's code.
        if (code.contains(".") && code.length() > 3) {
            nameMap.put(code.substring(3), name);
        } else {
            nameMap.put(code, name);
        }
    }

    @Override
    public void _refresh(List<QuoteItem> result){
        super._refresh(result);
        for (QuoteItem element : result) {
            if (element instanceof QuoteQueue) {
                QuoteQueue item = (QuoteQueue) element;
                if (item.size() > 0) {
                    List<QuoteStruct> data = item.getQueue();
                    for (QuoteStruct bean : data) {
                        String code = bean.getCode();
                        Map fieldValueMap = bean.getFieldValueMap();
                        // Only quotes for codes of the latest page that also have a PorDataStruct
                        // in resultMap update names.
                        if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                            if((PorDataStruct) resultMap.get(code)!=null) {
                                updateNameMap(code, fieldValueMap);
                                dataChanged=true;
                            }
                        }
                    }
                }
            }
        }

        // One message is sent per batch, not per quote; the adapter update itself runs in
        // _refreshUI through mHandler.
        if(dataChanged) {
            dataChanged=false;
            mHandler.sendEmptyMessage(10000);
            setLoadingVisibility(false);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        if(msg.what == 10000){
            adapter.setNameMap(nameMap);
        }
    }

    @Override
    public void sendRequest(boolean refresh) {
        // The refresh argument is not read; whether to fetch depends only on needRequest.
        if(needRequest){
            resetState();
            requestNews(false);
            needRequest = false;
        } else {
            setLoadingVisibility(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_news_common, null);
        initViews();
        return createView(rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible arms a fresh reload for the next sendRequest, and hiding disarms it.
        if(isVisibleToUser){
            needRequest = true;
            AppUtil.setGAscreen("News_BrokerReports");
        } else {
            needRequest = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
