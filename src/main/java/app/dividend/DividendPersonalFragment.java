/*
 * Shows the dividend history of one stock code that the user can switch through a search screen.
 * onCreateView picks a default code from the "searchType" argument. initViews then formats the
 * code label and wires up the list, pull-to-refresh and the search popup. sendRequest picks one of
 * three endpoints by codeType, and its listener fills displayText and dataList before posting
 * message 0, which _refreshUI turns into the name label and the adapter rows. A code returned to
 * onActivityResult replaces code and codeType and requests again, so codeType is shared state read
 * by the request, the response parsing and the row rendering.
 */
package app.dividend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.MarketTabFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import app.talrotia.storage.QuoteItem;
import app.talrotia.url.RequestApi;
import app.news.DividendFormatter;
import app.quote.search.SearchLauncher;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Title: DividendPersonalFragment</p>
 */
public class DividendPersonalFragment extends RefreshContentFragment {
    /**
     * the list view
     */
    private MyListViewItemNoMove listView;
    /**
     * the root view
     */
    private View rootView;
    /**
     * the inflater
     */
    private LayoutInflater inflater;
    /**
     * the data list
     */
    private ArrayList dataList = new ArrayList();
    /**
     * the code text
     */
    private TransTextView codeText;
    /**
     * the name text
     */
    private TransTextView nameText;
    /**
     * the US name text
     */
    private TextView nameUsText;
    /**
     * the display text
     */
    private String displayText;
    /**
     * the code layout
     */
    private LinearLayout codeLayout;
    /**
     * the adapter
     */
    private DividendAdapter adapter;
    /**
     * the code
     */
    public String code = "1";
    /**
     * hide quote code
     */
    public boolean hideCode = false;
    /**
     * the code type
     */
    private int codeType = 0;
    /**
     * the search type
     */
    private int searchType = 0;

    /**
     * Empty on purpose in effect: the rows come from the dividend request, not from the quote
     * items passed here.
     */
    @Override
    public void _refresh(List<QuoteItem> quoteItems) {

    }

    @Override
    public void _refreshUI(Message msg) {
        // Message 0 is posted by the success listener and by all three error listeners in
        // sendRequest, so the loading state and the pull-to-refresh spinner are cleared whether or
        // not the request worked.
        switch (msg.what) {
            case 0:
                setLoadingVisibility(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(0);
                }
                // codeType 3 uses the separate US name view and hides the other one. After a
                // failed request displayText is still the "" set in sendRequest, so the visible
                // label is blanked.
                if (codeType == 3) {
                    nameUsText.setVisibility(TextView.VISIBLE);
                    nameText.setVisibility(TextView.GONE);
                    nameUsText.setText(displayText);
                } else {
                    nameText.setVisibility(TextView.VISIBLE);
                    nameUsText.setVisibility(TextView.GONE);
                    nameText.setText(displayText);
                }

                // setData copies the rows into the adapter's own list. A later dataList.clear() in
                // sendRequest therefore leaves the shown rows alone until the next message 0
                // arrives. After an error that next list is empty, and the list's empty view
                // appears.
                if (dataList != null) {
                    adapter.setData(dataList);
                }
                break;
            // Message UIREADY only makes the shared refresh control of the market tab visible; no
            // data is touched.
            case UIREADY:
                MarketTabFragment.instance.refresh.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 123 and result code 10000 are handled. A missing intent
        // or an empty "code" extra leaves the current code and list unchanged.
        if (requestCode == 123 && resultCode == 10000) {
            String newCode = "";
            if (data != null) {
                newCode = data.getStringExtra("code");
            }
            if (!StringUtil.isEmpty(newCode)) {
                // US codes go straight to codeType 3. Other codes that are all digits are
                // rewritten through StringUtil.parseToInt, with 1 as its fallback, before codeType
                // is taken from LibUiUtils.checkCodevalid.
                if (StockCodeCache.isUSCode(newCode)) {
                    codeType = 3;
                    code = newCode;
                    codeText.setText(StockCodeCache.getUSIBCode(newCode));
                } else {
                    if (StringUtil.isNumeric(newCode)) {
                        code = "" + StringUtil.parseToInt(newCode, 1);
                    } else {
                        code = newCode;
                    }
                    codeText.setText(QuoteUtils.formatCodeByRealCode(code));
                    codeType = LibUiUtils.checkCodevalid(code);
                }
                // code and codeType are both set by this point, which matters because sendRequest
                // and the adapter branch on codeType.
                performRequest(false);
                listView.setAdapter(adapter);
                AppUtil.setGAevent("Quote", "Calender_Dividend_ChgCode");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // searchType picks the default code: 0 gives "1", 1 gives "US.AAPL", and any other value
        // (newInstance stores -1 for type 994) gives "SH.600000". With no arguments at all, the
        // field defaults stay, so code is "1" and searchType is 0.
        if (getArguments() != null) {
            searchType = getArguments().getInt("searchType", 0);
            if (searchType == 0) {
                code = "1";
            } else if (searchType == 1) {
                code = "US.AAPL";
            } else {
                code = "SH.600000";
            }
        }
        this.inflater = inflater;
        // The inflater is kept in a field because DividendAdapter.getView inflates its rows with
        // it.
        rootView = inflater.inflate(LayoutIds.com_talrotia_dividend_personal_content, null, false);
        initViews();
        return createView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showPopupBar(false);
    }

    /**
     * initialize the views
     */
    private void initViews() {
        codeLayout = (LinearLayout) rootView.findViewById(ViewIds.code_ll);
        // hideCode is read only here, so it has to be set before the view is created to have any
        // effect.
        if (hideCode) {
            codeLayout.setVisibility(View.GONE);
        }

        codeText = (TransTextView) rootView.findViewById(ViewIds.code);
        ViewGroup.LayoutParams codeParm = codeText.getLayoutParams();
        // The label box scales from a base of 80 by 25. For example, with getResize() at 1.5 and
        // scaleFactor at 2, the width becomes (int)(80*1.5*2) = 240 and the height (int)(25*1.5*2)
        // = 75.
        codeParm.width = (int) (80 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        codeParm.height = (int) (25 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        codeText.setLayoutParams(codeParm);

        // codeType is derived from the starting code before the first request. It also chooses the
        // label format: US codes go through getUSIBCode, all-digit codes through formatCode with
        // width 5, and anything else through formatCodeByRealCode.
        codeType = LibUiUtils.checkCodevalid(code);
        if (codeType == 3) {
            codeText.setText(StockCodeCache.getUSIBCode(code));
        } else if (StringUtil.isNumeric(code)) {
            codeText.setText(StringUtil.formatCode(code, 5));
        } else {
            codeText.setText(QuoteUtils.formatCodeByRealCode(code));
        }

        nameText = (TransTextView) rootView.findViewById(ViewIds.name);
        nameUsText = (TextView) rootView.findViewById(ViewIds.name_us);
        codeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the code row stores the code in one of two library slots, depending on
                // isShowSec, and then starts common activity 1.
                if (LibUiUtils.isShowSec()) {
                    LibUiUtils.setSecQuoteCode(code);
                } else {
                    LibUiUtils.setSearchCode(code);
                }
                AppUtil.startCommonAct(1);
            }
        });
        ImageView arrow = (ImageView) rootView.findViewById(ViewIds.arrow);
        LibUiUtils.reSizeView(arrow, LinearLayout.LayoutParams.WRAP_CONTENT, 15);
        arrow.setVisibility(View.VISIBLE);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        TransTextView emptyTv = (TransTextView) rootView.findViewById(ViewIds.empty_tv);
        listView.setEmptyView(emptyTv);
        adapter = new DividendAdapter();
        listView.setAdapter(adapter);
        swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
        // Setting isRefreshing tells the next message 0 to call refreshFinish. The request's flag
        // is true only when updateType equals SettingLibHelper.SS.
        swipe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
            }
        });
        listView.setSwipe(swipe);
        // Tapping the code label opens the search screen through showPopupBar(true).
        codeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });
    }

    /**
     * do send request
     */
    @Override
    public void sendRequest(boolean isAutoRefresh) {
        // Both are reset before the request is sent, so an error path that only posts message 0
        // shows an empty list and a blank name instead of the previous stock's data.
        dataList.clear();
        displayText = "";
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ArrayList responseData;
                DividendFormatter formatter = new DividendFormatter();
                // Only codeType 0 uses formatDividendPersonal. US and A-share responses both go
                // through formatDividendPersonalUS. The result is read by position: index 1 is the
                // display name and index 2 is the row list. A result with fewer than 3 entries
                // leaves the values cleared above.
                if (codeType == 0) {
                    responseData = (formatter.formatDividendPersonal(result));
                } else {
                    responseData = formatter.formatDividendPersonalUS(result);
                }
                if (responseData.size() >= 3) {
                    displayText = (String) responseData.get(1);
                    dataList = ((ArrayList) responseData.get(2));
                }
                mHandler.sendEmptyMessage(0);
            }
        };
        // The code is sent in a different form for each type: codeType 0 sends it unchanged.
        // codeType 3 sends the US code with spaces turned into %20, so "AB C" becomes "AB%20C".
        // Other codes lose their exchange prefix, so "SH.600000" becomes "600000".
        if (codeType == 0) {
            RequestApi.requestDividendPersonal(listener, new LibUiUtils.VolleyErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mHandler.sendEmptyMessage(0);
                }
            }, code);
        } else if (codeType == 3) {
            RequestApi.requestDividendPersonalUS(listener, new LibUiUtils.VolleyErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mHandler.sendEmptyMessage(0);
                }
            }, StockCodeCache.getUSIBCode(code).replaceAll(" ", "%20"));
        } else {
            RequestApi.requestDividendPersonalAShare(listener, new LibUiUtils.VolleyErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mHandler.sendEmptyMessage(0);
                }
            }, code.replace("SZ.", "").replace("SH.", ""));
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppUtil.setGAscreen("Calendar_Dividend_Stock");
        }
    }

    /**
     * Only a true argument does anything: it launches the search screen, flagged as coming from a
     * quote or refresh and carrying the current searchType.
     */
    public void showPopupBar(boolean bIsShow) {
        if (bIsShow) {
            new SearchLauncher.SearchIntentBuilder(getActivity()).isFromQuoteOrRefresh(true)
                    .setType(searchType)
                    .build(this);
        }
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // When the list is scrolled down, this jumps back to the first row, requests again and
        // returns true. When the list is already at the top it does nothing and returns false.
        if (listView != null && listView.isTop() == false) {
            listView.setSelection(0);
            performRequest(false);
            return true;
        }
        return false;
    }

    /**
     * <p>Title: DividendAdapter</p>
     */
    class DividendAdapter extends BaseAdapter {
        /**
         * the items
         */
        private ArrayList items = new ArrayList();

        @Override
        public int getCount() {
            return items.size();
        }

        @SuppressWarnings("unchecked")
        public void setData(ArrayList<HashMap<String, Object>> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Rows are recycled: the seven text views are looked up once, kept in a ViewHolder set
            // as the view's tag, and reused from there for recycled views.
            if(convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(LayoutIds.com_talrotia_dividend_listitem, null);

                holder.particulars = (TransTextView) view.findViewById(ViewIds.particulars);
                holder.annDate = (TransTextView) view.findViewById(ViewIds.anndate);
                holder.exDate = (TransTextView) view.findViewById(ViewIds.exdate);
                holder.payDate = (TransTextView) view.findViewById(ViewIds.paydate);
                holder.bclsDate = (TransTextView) view.findViewById(ViewIds.bclsdate);
                holder.finYear = (TransTextView) view.findViewById(ViewIds.finyear);
                holder.finYearTxt = (TransTextView) view.findViewById(ViewIds.finyear_txt);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The financial-year columns appear only for codeType 0. INVISIBLE still reserves
            // their space, so the other columns keep the same positions for every market.
            if (codeType == 0) {
                holder.finYearTxt.setVisibility(TextView.VISIBLE);
                holder.finYear.setVisibility(TextView.VISIBLE);
            } else {
                holder.finYearTxt.setVisibility(TextView.INVISIBLE);
                holder.finYear.setVisibility(TextView.INVISIBLE);
            }
            // A missing or non-String value throws inside this block and is only logged. Fields
            // not yet set keep the text of the recycled view. For example, a null "finyear" throws
            // at replaceAll after the other five fields have already been set.
            try {
                HashMap<String, Object> map = (HashMap<String, Object>) items.get(position);
                // codeType 0 rows join the "bkclsfrm" and "bkclsto" dates with " - " in the
                // book-close column and turn the slashes in "finyear" into dashes. The other two
                // branches put "recorddate" in that column instead.
                if (codeType == 0) {
                    holder.annDate.setText(QuoteUtils.formatTime2((String) map.get("releasedate")));
                    String stratDate = QuoteUtils.formatTime2((String) map.get("bkclsfrm"));
                    String endDate = QuoteUtils.formatTime2((String) map.get("bkclsto"));
                    holder.bclsDate.setText(stratDate + " - " + endDate);
                    holder.payDate.setText(QuoteUtils.formatTime2((String) map.get("payabledate")));
                    holder.particulars.setText(QuoteUtils.formatTime2((String) map.get("particulars")));
                    holder.exDate.setText(QuoteUtils.formatTime2((String) map.get("exdate")));
                    holder.finYear.setText(((String) map.get("finyear")).replaceAll("/", "-"));
                } else if (codeType == 3) {
                    // US rows are formatted with formatDividendTime, and every other type uses
                    // formatTime2.
                    holder.annDate.setText(QuoteUtils.formatDividendTime((String) map.get("anndate")));
                    holder.bclsDate.setText(QuoteUtils.formatDividendTime((String) map.get("recorddate")));
                    holder.payDate.setText(QuoteUtils.formatDividendTime((String) map.get("paydate")));
                    holder.particulars.setText(QuoteUtils.formatDividendTime(((String) map.get("particulars"))));
                    holder.exDate.setText(QuoteUtils.formatDividendTime(((String) map.get("exdate"))));
                } else {
                    holder.annDate.setText(QuoteUtils.formatTime2((String) map.get("anndate")));
                    holder.bclsDate.setText(QuoteUtils.formatTime2((String) map.get("recorddate")));
                    holder.payDate.setText(QuoteUtils.formatTime2((String) map.get("paydate")));
                    holder.particulars.setText(QuoteUtils.formatTime2((String) map.get("particulars")));
                    holder.exDate.setText(QuoteUtils.formatTime2((String) map.get("exdate")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Title: ViewHolder
         */
        private class ViewHolder {
            /**
             * the annDate
             */
            TransTextView annDate;
            /**
             * the payDate
             */
            TransTextView payDate;
            /**
             * the exDate
             */
            TransTextView exDate;
            /**
             * the finyear
             */
            TransTextView finYear;
            /**
             * the finYearTxt
             */
            TransTextView finYearTxt;
            /**
             * the bclsDate
             */
            TransTextView bclsDate;
            /**
             * the particulars
             */
            TransTextView particulars;
        }
    }

    /**
     * This is a factory method to create the DividendPersonalFragment instance
     *
     * @param type
     * @return DividendPersonalFragment
     */
    public static DividendPersonalFragment newInstance(int type) {
        // Maps the external type to searchType: 993 to 0, 994 to -1 and 995 to 1. Any other type
        // leaves the bundle empty, so onCreateView reads searchType as 0 and starts with code "1".
        Bundle bundle = new Bundle();
        switch (type) {
            case 993:
                bundle.putInt("searchType", 0);
                break;
            case 994:
                bundle.putInt("searchType", -1);
                break;
            case 995:
                bundle.putInt("searchType", 1);
                break;
            default:
                break;
        }
        DividendPersonalFragment fragment = new DividendPersonalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
