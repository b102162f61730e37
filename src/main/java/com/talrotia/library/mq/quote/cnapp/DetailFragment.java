package com.talrotia.library.mq.quote.cnapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.talrotia.url.QuoteRequestHelper;
import app.talrotia.url.RequestApi;

import java.util.HashMap;
import java.util.Map;

/**
 * One pane of the dual quote page: the price panel (QuoteDetailView) of one HK code, with its
 * bottom action bar. Both panes share the host's pull-to-refresh and scroll view (setSwipe).
 */
public class DetailFragment extends RealtimeRequestFragment {

    public String code = "";
    public String stockName = "";
    private View rootView;
    private MyScrollView scrollView;
    private QuoteDetailView quote;
    private QuoteBottomBar bottomBar;
    private String subscribedCode;

    /**
     * code is the pane's first code, position 1 for the upper pane and 2 for the lower one.
     */
    public static DetailFragment newInstance(String code, int position) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    static MyScrollView getScrollView(DetailFragment fragment) {
        return fragment.scrollView;
    }

    public void setSwipe(PullToRefreshLayout swipe, MyScrollView scrollView) {
        this.swipe = swipe;
        this.scrollView = scrollView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            code = args.getString("code", "");
        }
        stockName = code;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_quote_detail_main, null);
        quote = new QuoteDetailView(LibUiUtils.primaryFragment instanceof BaseFragment ? (BaseFragment) LibUiUtils.primaryFragment : null,
                rootView, mHandler);
        LinearLayout bar = (LinearLayout) rootView.findViewById(ViewIds.bottom_menu);
        if (bar != null) {
            bottomBar = new QuoteBottomBar(this, bar, false);
            bottomBar.setOnBottomListener(new ShareScrollListener(this, bottomBar));
        }
        return createView(rootView);
    }

    @Override
    public void sendRequest(boolean isRefresh) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        quote.updateCode(code);
        if (bottomBar != null) {
            bottomBar.updateCode(code);
        }
        isStreaming = LibUiUtils.isStreaming(code);
        if (isStreaming) {
            if (!code.equals(subscribedCode)) {
                removeRequest();
                QuoteRequestHelper.sendQuoteRequest(code, ChartQuoteFragment.QUOTE_FIELDS);
                subscribedCode = code;
            }
        } else {
            RequestApi.requestQuoteStock(normalCallBack, code, ConfigurationUtils.isHkQuoteTypeRT());
        }
    }

    @Override
    public void removeRequest() {
        if (subscribedCode != null) {
            QuoteRequestHelper.removeQuoteRequest(subscribedCode, ChartQuoteFragment.QUOTE_FIELDS);
            subscribedCode = null;
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> resultMap) {
        Map<String, Object> data = quoteStruct.getFieldValueMap();
        if (data == null || !code.equals(quoteStruct.getCode())) {
            return;
        }
        quote.setReturnData(data, resultMap);
        if (data.containsKey("2") || data.containsKey("3") || data.containsKey("4")) {
            String name = LibUiUtils.processCodeName(data.get("2"), data.get("3"), data.get("4"));
            if (!TextUtils.isEmpty(name)) {
                stockName = name;
            }
        }
        isNeedRefresh = true;
    }

    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        quote.setValue(resultMap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bottomBar != null) {
            bottomBar.dismissAll();
        }
        if (quote != null) {
            quote.dismiss();
        }
    }
}
