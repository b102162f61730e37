/*
 * Lists recently listed IPOs and keeps their prices updated from streamed quotes. sendRequest
 * fetches the listing over HTTP. sendRequestTCP turns the "listed" array into IpoItem rows and
 * subscribes to quotes for their codes, then drops subscriptions for codes no longer present. Each
 * incoming quote goes through handleQuoteStruct, which updates the matching items and sets
 * isNeedRefresh, while handleUI hands dataList to the adapter. dataList and the inherited codes
 * list are given to the adapter once and are then only cleared and refilled, so the adapter always
 * sees the current contents.
 */
package app.dividend;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: IpoListedFragment</p>
 */
public class IpoListedFragment extends RealtimeRequestFragment {
    /**
     * the list view
     */
    private MyListViewItemNoMove listView;
    /**
     * the root view
     */
    private View rootView;
    /**
     * the data list
     */
    private ArrayList dataList = new ArrayList();
    /**
     * the IPO Listed adapter
     */
    private IpoListedItemAdapter adapter ;


    @Override
    public void _refreshUI(Message msg) {
        // Adds no message cases of its own, so every message is handled by the base class.
        super._refreshUI(msg);
        switch (msg.what) {
            default:
                break;
        }
    }

    /**
     * initialize the views
     */
    private void initViews() {
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        initPullToRefresh(rootView);
        // initPullToRefresh sets up swipe, and the list is linked to it only when pulling is
        // enabled.
        if (swipe.getPullable()) {
            listView.setSwipe(swipe);
        }
        // The adapter keeps these very list instances, which is why sendRequestTCP clears and
        // refills them instead of assigning new ones.
        adapter = new IpoListedItemAdapter(dataList,codes);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_calendar_ipo_main, null);
        initViews();
        return createView(rootView);
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        if (listView != null && listView.isTop() == false) {
            listView.setSelection(0);
            performRequest(false);
            return true;
        }
        return false;
    }

    @Override
    public void removeRequest() {
        // Unsubscribes the current IPO codes before the base class removes its own requests.
        QuoteRequestCodes.removeMarketIPO(codes);
        super.removeRequest();
    }

    @Override
    public void sendRequest(boolean isAutoRefresh) {
        RequestApi.requestMarketIPOListed(new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                sendRequestTCP(result);
            }
        }, new LibUiUtils.VolleyErrorListener());
    }

    /**
     * parse the listed IPOs and subscribe their codes
     */
    protected void sendRequestTCP(String result) {
        List<String> tempCodes = new ArrayList<String>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray array = json.getJSONArray("listed");

            // These are cleared only after the "listed" array has parsed. A JSONException on a
            // later entry stops the loop but keeps the items added so far, and the code list is
            // still replaced with the codes collected up to that point.
            fieldList.clear();
            dataList.clear();
            resultMap.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.getJSONObject(i);
                // The code is normalised through parseToInt with a fallback of 0. Any entry that
                // ends up as "0" is skipped, so it gets neither a row nor a subscription.
                String code = String.valueOf(StringUtil.parseToInt(child.getString("code"), 0));

                if("0".equals(code)) {
                    continue;
                }
                tempCodes.add(code);
                IpoItem item = new IpoItem();
                item.setCode(code);
                // Uses the name in the current language and falls back to the other language when
                // that one is empty. For example, with "eng" set and an empty "nameeng", "namechi"
                // is shown.
                if(SettingLibHelper.getLang().equals("eng")) {
                    item.setName(StringUtil.isEmpty(child.optString("nameeng"))?child.optString("namechi"):child.getString("nameeng"));
                } else {
                    item.setName(StringUtil.isEmpty(child.optString("namechi"))?child.optString("nameeng"):child.getString("namechi"));
                }
                item.setDate(child.optString("listdate"));
                item.setListprice(child.optString("listprice"));
                item.setOpenPrice(child.optString("openlistdate"));
                item.setSubRate(child.optString("oversubscribtionrate"));
                item.setLotSuc(child.optString("onelotsuccessrate"));
                resultMap.put(code, item);
                dataList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The new and old code lists are compared before codes is overwritten. The new set is
        // subscribed first, and the second list from the comparison is unsubscribed last.
        List<String>[] StringList = checkCodes(tempCodes, codes);
        codes.clear();
        codes.addAll(tempCodes);
        QuoteRequestCodes.requestMarketIPO(codes);
        setLoadingVisibility(false);
        if (isRefreshing) {
            compeleteRefresh();
        }
        QuoteRequestCodes.removeMarketIPO(StringList[1]);
    }

    @Override
    public boolean isAllStreaming() {
        return false;
    }

    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        adapter.setList(dataList);
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> tempMap) {
        String code = quote.getCode();
        Map<String, Object> map = quote.getFieldValueMap();

        // Quotes for codes that are not in the current subscription set are ignored.
        if (code == null || "".equals(code) || !codes.contains(code)) {
            return;
        }
        // The loop does not stop at the first match, so every item sharing the code is updated.
        for (int i = 0; i < dataList.size(); i++) {
            if (code.equals(((IpoItem)dataList.get(i)).getCode())) {
                IpoItem item = (IpoItem) dataList.get(i);
                updateItem(code, item, map);
                isNeedRefresh = true;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppUtil.setGAscreen("Calendar_IPO_Listed");
        }
    }

    /**
     * Update the item
     *
     * @param code
     * @param item
     * @param dataMap
     */
    private void updateItem(String code, IpoItem item, Map dataMap) {
        // Key "34" supplies the nominal price. The change is measured against the list price: with
        // a list price of 10 and a nominal of 12, it is (12-10)/10*100 = 20, rounded to 2 places,
        // with "%" appended. An empty nominal or a list price that parses to 0 gives "" and avoids
        // dividing by zero.
        if (dataMap.containsKey("34")) {
            String nominal = StringUtil.formatStockNominal(dataMap.get("34"), 3);
            item.setNominal(nominal);

            double listPrice = StringUtil.parseDouble(item.getListprice(), 0);
            double last = StringUtil.parseDouble(nominal, 0);
            if (nominal.equals("") || listPrice == 0) {
                item.setUpdown("");
            } else {
                String updown = StringUtil.formatRoundNumber(((last-listPrice)/listPrice)*100, 2, true);
                item.setUpdown(updown + "%");
            }
        }
        if (dataMap.containsKey("36")) {
            item.setPreChg(StringUtil.formatChgPer(dataMap.get("36"), 2, true, false));
        }
    }
}
