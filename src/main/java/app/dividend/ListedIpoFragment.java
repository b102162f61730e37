/*
 * Shows listed IPOs from a single HTTP fetch, with no streamed quote updates. sendRequest calls
 * the listing endpoint, refills dataList in place from IpoFormatter.formatListedIpo, and posts
 * message 0, which _refreshUI uses to end the loading state and pass the list to the adapter. The
 * response's "remark" field is formatted into updateTime and shown in the time label after a text
 * prefix.
 */
package app.dividend;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;

import app.talrotia.url.RequestApi;
import app.news.IpoFormatter;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: ListedIpoFragment</p>
 */
public class ListedIpoFragment extends RefreshContentFragment {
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
    private List dataList;
    /**
     * the IPO List adapter
     */
    private IpoListedAdapter adapter;
    /**
     * the time text
     */
    private TransTextView timeText;
    /**
     * the update time
     */
    private String updateTime = "";


    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case 0:
                setLoadingVisibility(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(0);
                }
                // dataList is the same instance the adapter was given in initViews. It is passed
                // again so the adapter picks up the refilled contents.
                adapter.setList(dataList);
                break;
            case 6666:
                // Rebuilds the time label from the text prefix and the last stored updateTime.
                timeText.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dl15) + updateTime);
                break;
            default:
                break;
        }
    }

    /**
     * initialize the views
     */
    private void initViews() {
        swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
            }
        });
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        // The list is created once and shared with the adapter. Responses only clear and refill
        // it.
        dataList = new ArrayList();
        adapter = new IpoListedAdapter(dataList);
        listView.setAdapter(adapter);
        listView.setSwipe(swipe);
        timeText = (TransTextView) rootView.findViewById(ViewIds.time2);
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
    public void sendRequest(boolean isAutoRefresh) {
        RequestApi.requestMarketIPOListed(new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The rows are refilled before message 0 is posted, so _refreshUI always passes
                // the complete new list.
                dataList.clear();
                dataList.addAll(IpoFormatter.formatListedIpo(result));
                mHandler.sendEmptyMessage(0);
                // This parses the response a second time just to read "remark". If that fails, the
                // rows are still shown and the time label keeps its previous text and visibility.
                try {
                    JSONObject json = new JSONObject(result);
                    updateTime = QuoteUtils.formatTime(json.optString("remark"));
                    timeText.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dl15) + updateTime);
                    timeText.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new LibUiUtils.VolleyErrorListener());
    }
}
