/*
 * Shows a paged list of dividend announcements under three tabs, indexed 0 to 2, each with its own
 * code format and row fields. loadPage runs a request for the current tab on a new thread, parses
 * the reply into page number, page count and rows, appends the rows to dataList and posts message
 * 0. _refreshUI then copies dataList into DividendAdapter and shows or removes the load-more
 * footer. The loading flag is cleared when a request starts and set again by _refreshUI, so at
 * most one page request is open and tab switches wait for the last reply. A tab switch resets
 * paging and posts message 1, which empties the list before asking for data again.
 */
package app.dividend;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.MarketTabFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import app.talrotia.url.RequestApi;
import app.talrotia.widget.LoadingMoreListener;
import app.news.DividendFormatter;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DividendFragment extends RefreshContentFragment {
    private View rootView;
    private LayoutInflater inflater;
    /**
     * Parallel arrays indexed by tab number, 0, 1 and 2, in the order the views are looked up in
     * initViews.
     */
    private LinearLayout[] tabLayouts;
    private TransTextView[] tabTexts;
    private int currentTab = 0;
    private Drawable selectedBackground, unselectedBackground;
    private int selectedTextColor, unselectedTextColor;
    /**
     * Rows as HashMaps with string keys such as code, anndate and exdate; grows by one page per
     * reply and is cleared on a tab switch or refresh.
     */
    private ArrayList dataList;
    private DividendAdapter adapter;
    /**
     * Page number reported by the last parsed reply; the next page requested is this plus one.
     */
    private int pageIndex;
    private int totalPages;
    /**
     * True when no page request is in flight; loadPage clears it and _refreshUI sets it again.
     */
    private boolean loading;
    /**
     * Codes of every row in dataList, rebuilt after each reply; for tab 0 leading zeros are
     * dropped.
     */
    private List codeList;
    private MyListViewItemNoMove listView;
    /**
     * Set by a tab switch so the next data refresh jumps to the first row and sendRequest loads
     * instead of reusing existing rows.
     */
    private boolean scrollToTop = false;
    /**
     * Positions inside dataList open the quote screen; any higher position is the footer row, so
     * it loads the next page.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position < DividendFragment.this.dataList.size()) {
                String code = (String) ((HashMap) DividendFragment.this.dataList.get(position)).get("code");
                // The code is rewritten per tab before opening the quote: tab 1 through
                // getUSMSCode, tab 2 with an SH. or SZ. prefix chosen by whether checkCodevalid
                // returns 1, and tab 0 by parsing to an int, so "00005" becomes "5".
                if (currentTab == 1) {
                    code = StockCodeCache.getUSMSCode(code);
                } else if (currentTab == 2) {
                    code = (LibUiUtils.checkCodevalid(code) == 1 ? "SH." : "SZ.") + code;
                } else {
                    code = "" + StringUtil.parseToInt(code);
                }
                List arrayList = new ArrayList();
                arrayList.add(code);
                QuoteUtils.InitQuoteData(arrayList, code);
                com.talrotia.library.android.util.AppUtil.startCommonAct(1);
            } else {
                DividendFragment dividendFragment = DividendFragment.this;
                dividendFragment.loadPage(dividendFragment.pageIndex + 1);
            }
        }
    };

    private void createFooterView() {
        // Disables the list until _refreshUI re-enables it, so scrolling cannot start another load
        // while this one runs.
        this.listView.SetOnLoadingMoreListener(new LoadingMoreListener() {
            public void onLoadingMore() {
                DividendFragment.this.listView.setEnabled(false);
                DividendFragment.this.loadPage(DividendFragment.this.pageIndex + 1);
            }
        });
        this.listView.initFooterView(16, LibUiUtils.getString(StringIds.com_talrotia_dividend_more));
    }

    @Override
    public void _refreshUI(Message message) {
        // Every message reopens the loading gate, including the error path, so a failed request
        // does not leave paging blocked.
        this.loading = true;
        int what = message.what;
        if (what != 0) {
            if (what == 1) {
                // Tab switch: empties both dataList and the adapter's own copy, drops the footer,
                // then requests the new tab's data.
                if (this.dataList != null) {
                    this.dataList.clear();
                    this.listView.removeFooterView();
                    this.adapter.setData(this.dataList);
                    this.listView.setLoadingView(false);
                    this.listView.setEnabled(true);
                    performRequest(false);
                }
            } else if (what == UIREADY) {
                MarketTabFragment.instance.refresh.setVisibility(View.GONE);
            }
        } else {
            // Message 0 follows every reply, whether it succeeded or failed.
            setLoadingVisibility(false);
            if (this.isRefreshing) {
                this.isRefreshing = false;
                this.swipe.refreshFinish(0);
            }
            if (this.dataList != null) {
                // Paging ends once the reply's page number reaches the page count, so page 3 of 3
                // removes the footer; with page 1 of 3 a footer is added back if a tab switch
                // removed it.
                if (this.pageIndex >= this.totalPages) {
                    this.listView.removeFooterView();
                } else if (this.listView.getFooterViewsCount() == 0) {
                    createFooterView();
                }
                // setData copies the rows, so the adapter keeps its own list and later changes to
                // dataList show only after the next setData.
                this.adapter.setData(this.dataList);
                this.listView.setLoadingView(false);
                this.listView.setEnabled(true);
                if (this.scrollToTop) {
                    this.scrollToTop = false;
                    this.listView.setSelection(0);
                }
            }
        }
    }

    /**
     * Binds each row HashMap to a row view, choosing which fields to show and how to format dates
     * by currentTab.
     */
    public class DividendAdapter extends BaseAdapter {
        private ArrayList items;

        public DividendAdapter() {
            this.items = new ArrayList();
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            String text;
            if (view == null) {
                ItemHolder itemHolder = new ItemHolder();
                // Inflated with no parent, so layout params on the row's root element are not
                // applied.
                view = DividendFragment.this.inflater.inflate(LayoutIds.com_talrotia_dividend_latest_listitem, null);
                itemHolder.codeLayout = (LinearLayout) view.findViewById(ViewIds.code_ll);
                itemHolder.codeText = (TransTextView) view.findViewById(ViewIds.code);
                itemHolder.nameText = (TransTextView) view.findViewById(ViewIds.name);
                itemHolder.nameUsText = (TextView) view.findViewById(ViewIds.name_us);
                itemHolder.particularsText = (TransTextView) view.findViewById(ViewIds.particulars);
                itemHolder.annDateText = (TransTextView) view.findViewById(ViewIds.anndate);
                itemHolder.exDateText = (TransTextView) view.findViewById(ViewIds.exdate);
                itemHolder.payDateText = (TransTextView) view.findViewById(ViewIds.paydate);
                itemHolder.recordDateText = (TransTextView) view.findViewById(ViewIds.bclsdate);
                itemHolder.finYearText = (TransTextView) view.findViewById(ViewIds.finyear);
                itemHolder.finYearLabel = (TransTextView) view.findViewById(ViewIds.finyear_txt);
                itemHolder.arrowIcon = (ImageView) view.findViewById(ViewIds.arrow);
                view.setTag(itemHolder);
            }
            ItemHolder holder = (ItemHolder) view.getTag();
            // The arrow's height is set to 15 on every bind, for new and recycled views alike.
            LibUiUtils.reSizeView(holder.arrowIcon, ViewGroup.LayoutParams.WRAP_CONTENT, 15);
            int visibility = View.INVISIBLE;
            // The financial-year field shows only on tab 0; on other tabs it is INVISIBLE, not
            // GONE, so the row layout keeps its size.
            holder.finYearLabel.setVisibility(currentTab == 0 ? View.VISIBLE : View.INVISIBLE);
            TransTextView finYearText = holder.finYearText;
            if (currentTab == 0) {
                visibility = View.VISIBLE;
            }
            finYearText.setVisibility(visibility);
            try {
                HashMap hashMap = (HashMap) this.items.get(position);
                text = (String) hashMap.get("code");
                // Tab 1 converts the stored code twice, first with getUSMSCode and then
                // getUSIBCode, before showing it.
                if (currentTab == 1) {
                    text = StockCodeCache.getUSIBCode(StockCodeCache.getUSMSCode(text));
                }
                holder.codeText.setText(text);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                // Tab 1 shows the name in nameUsText and hides nameText; other tabs do the
                // reverse, using GONE so the hidden view takes no space.
                if (currentTab == 1) {
                    holder.nameUsText.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameUsText.setVisibility(View.GONE);
                }
                if (currentTab == 0) {
                    // With the ENG setting the nameeng value is shown, falling back to namechi
                    // when it is empty; with any other setting namechi comes first, falling back
                    // to nameeng.
                    if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
                        holder.nameText.setText((String) (StringUtil.isEmpty((String) hashMap.get("nameeng")) ? hashMap.get("namechi") : hashMap.get("nameeng")));
                    } else {
                        holder.nameText.setText((String) (StringUtil.isEmpty((String) hashMap.get("namechi")) ? hashMap.get("nameeng") : hashMap.get("namechi")));
                    }
                    holder.annDateText.setText(QuoteUtils.formatTime2((String) hashMap.get("anndate")));
                    // Tab 0 shows a range built from the formatted bclsdatefrom and bclsdatelo
                    // values joined by " - ".
                    text = QuoteUtils.formatTime2((String) hashMap.get("bclsdatefrom"));
                    String formatTime2 = QuoteUtils.formatTime2((String) hashMap.get("bclsdatelo"));
                    TransTextView transTextView = holder.recordDateText;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(text);
                    stringBuilder.append(" - ");
                    stringBuilder.append(formatTime2);
                    transTextView.setText(stringBuilder.toString());
                    holder.payDateText.setText(QuoteUtils.formatTime2((String) hashMap.get("paydate")));
                    holder.particularsText.setText(QuoteUtils.formatTime2((String) hashMap.get("particulars")));
                    holder.exDateText.setText(QuoteUtils.formatTime2((String) hashMap.get("exdate")));
                    // Slashes in finyear become dashes; if finyear is absent the call throws, and
                    // the catch below stops binding the rest of the row.
                    holder.finYearText.setText(((String) hashMap.get("finyear")).replaceAll("/", "-"));
                } else if (currentTab == 1) {
                    holder.nameUsText.setText((String) hashMap.get("name"));
                    // Tab 1 formats dates with formatDividendTime and reads the record date from
                    // recorddate; tab 2 uses the same keys with formatTime2.
                    holder.annDateText.setText(QuoteUtils.formatDividendTime((String) hashMap.get("anndate")));
                    holder.recordDateText.setText(QuoteUtils.formatDividendTime((String) hashMap.get("recorddate")));
                    holder.payDateText.setText(QuoteUtils.formatDividendTime((String) hashMap.get("paydate")));
                    holder.particularsText.setText(QuoteUtils.formatDividendTime((String) hashMap.get("particulars")));
                    holder.exDateText.setText(QuoteUtils.formatDividendTime((String) hashMap.get("exdate")));
                } else {
                    holder.nameText.setText((String) hashMap.get("name"));
                    holder.annDateText.setText(QuoteUtils.formatTime2((String) hashMap.get("anndate")));
                    holder.recordDateText.setText(QuoteUtils.formatTime2((String) hashMap.get("recorddate")));
                    holder.payDateText.setText(QuoteUtils.formatTime2((String) hashMap.get("paydate")));
                    holder.particularsText.setText(QuoteUtils.formatTime2((String) hashMap.get("particulars")));
                    holder.exDateText.setText(QuoteUtils.formatTime2((String) hashMap.get("exdate")));
                }
            } catch (Exception e) {
                // A failure while binding is printed and the view is still returned, so a recycled
                // view may keep values from the row it showed before.
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Replaces the adapter's own list with the given rows and redraws; an empty list clears
         * the view.
         */
        public void setData(ArrayList<HashMap<String, Object>> arrayList) {
            this.items.clear();
            this.items.addAll(arrayList);
            notifyDataSetChanged();
        }

        private class ItemHolder {
            LinearLayout codeLayout;
            TransTextView codeText;
            TransTextView nameText;
            TransTextView particularsText;
            TransTextView annDateText;
            TransTextView exDateText;
            TransTextView payDateText;
            TransTextView recordDateText;
            TransTextView finYearText;
            TransTextView finYearLabel;
            TextView nameUsText;
            ImageView arrowIcon;

        }
    }


    /**
     * Wires the three tab buttons, then sets up the list, adapter, footer and refresh listener;
     * onCreateView calls it after reading currentTab from the arguments.
     */
    private void initViews() {
        this.tabLayouts = new LinearLayout[]{(LinearLayout) this.rootView.findViewById(ViewIds.hk_ll), (LinearLayout) this.rootView.findViewById(ViewIds.us_ll), (LinearLayout) this.rootView.findViewById(ViewIds.ah_ll)};
        this.tabTexts = new TransTextView[]{(TransTextView) this.rootView.findViewById(ViewIds.hk_tv), (TransTextView) this.rootView.findViewById(ViewIds.us_tv), (TransTextView) this.rootView.findViewById(ViewIds.ah_tv)};
        int i = 0;
        while (true) {
            LinearLayout[] linearLayoutArr = this.tabLayouts;
            if (i < linearLayoutArr.length) {
                final int tab = i;
                linearLayoutArr[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Ignored when the tab is already current or a request is still in flight.
                        if (DividendFragment.this.currentTab != tab && DividendFragment.this.loading) {
                            DividendFragment.this.currentTab = tab;
                            // Paging restarts at page 1 with totalPages 0 so the old tab's page
                            // count cannot decide the footer.
                            DividendFragment.this.pageIndex = 1;
                            DividendFragment.this.totalPages = 0;
                            scrollToTop = true;
                            DividendFragment.this.changeTAB(tab);
                            // Message 1 makes _refreshUI clear the list and request the new tab.
                            DividendFragment.this.mHandler.sendEmptyMessage(1);
                        }
                    }
                });
                i++;
            } else {
                // Highlights the starting tab taken from the arguments.
                changeTAB(this.currentTab);
                this.listView = (MyListViewItemNoMove) this.rootView.findViewById(ViewIds.list);
                this.listView.setEmptyView((TransTextView) this.rootView.findViewById(ViewIds.empty_tv));
                this.listView.setOnItemClickListener(this.itemClickListener);
                this.dataList = new ArrayList();
                this.codeList = new ArrayList();
                this.adapter = new DividendAdapter();
                createFooterView();
                this.listView.setAdapter(this.adapter);
                this.pageIndex = 1;
                // Opens the loading gate so the first call to loadPage goes through.
                this.loading = true;
                this.swipe = (PullToRefreshLayout) this.rootView.findViewById(ViewIds.refresh_layout);
                // Pulling is turned off; the listener below empties dataList and resets to page 1
                // before performRequest, passing whether updateType equals SS.
                this.swipe.setPullable(false);
                this.swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        isRefreshing = true;
                        dataList.clear();
                        pageIndex = 1;
                        performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
                    }
                });
                this.listView.setSwipe(this.swipe);
                return;
            }
        }
    }

    /**
     * Maps entry id 993 to tab 0, 994 to tab 2 and 995 to tab 1; any other id stores no tab_type,
     * so onCreateView falls back to tab 0.
     */
    public static DividendFragment newInstance(int entryId) {
        Bundle bundle = new Bundle();
        if (entryId == 993) {
            bundle.putInt("tab_type", 0);
        } else if (entryId == 994) {
            bundle.putInt("tab_type", 2);
        } else if (entryId == 995) {
            bundle.putInt("tab_type", 1);
        }
        DividendFragment dividendFragment = new DividendFragment();
        dividendFragment.setArguments(bundle);
        return dividendFragment;
    }

    /**
     * Does nothing while a request is in flight, so a second call is dropped rather than queued;
     * otherwise the request for the current tab and the given page is made from a new thread.
     */
    private void loadPage(final int page) {
        if (this.loading) {
            this.loading = false;
            new Thread() {
                public void run() {
                    super.run();
                    RequestApi.requestDividendLatest(DividendFragment.this.currentTab, new Response.Listener<String>() {
                        public void onResponse(String response) {
                            ArrayList formatDividendNewsest = new DividendFormatter().formatDividendNewsest(response);
                            // The formatter's list holds the page number and page count as strings
                            // at 0 and 1 and the row list at 2; a shorter list appends nothing.
                            if (formatDividendNewsest.size() >= 3) {
                                try {
                                    // A number that fails to parse is ignored, keeping the earlier
                                    // page values, while the rows are still appended.
                                    pageIndex = Integer.parseInt((String) formatDividendNewsest.get(0));
                                    totalPages = Integer.parseInt((String) formatDividendNewsest.get(1));
                                } catch (Exception unused) {
                                }
                                dataList.addAll((ArrayList) formatDividendNewsest.get(2));
                                // codeList is rebuilt from all rows, not only the new page.
                                codeList.clear();
                                for (int i = 0; i < dataList.size(); i++) {
                                    String code = (String) ((HashMap) dataList.get(i)).get("code");
                                    List list = codeList;
                                    if (currentTab == 0) {
                                        code = "" + StringUtil.parseToInt(code);
                                    }
                                    list.add(code);
                                }
                            }
                            // Posted whether or not rows were parsed, so the UI reopens the
                            // loading gate after each reply.
                            mHandler.sendEmptyMessage(0);
                        }
                    }, new LibUiUtils.VolleyErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                            // Errors also post message 0, which re-enables the list and reopens
                            // loading without adding rows.
                            mHandler.sendEmptyMessage(0);
                        }
                    }, page);
                }
            }.start();
        }
    }

    /**
     * Gives the chosen tab the selected background and text color and the others the unselected
     * ones, then stores it as currentTab; tabLayouts must already be set, as initViews does first.
     */
    public void changeTAB(int tab) {
        int i = 0;
        while (true) {
            LinearLayout[] linearLayoutArr = this.tabLayouts;
            if (i < linearLayoutArr.length) {
                if (tab == i) {
                    AuxiliaryUtil.setBackgroundDrawable(linearLayoutArr[i], this.selectedBackground);
                    this.tabTexts[i].setTextColor(this.selectedTextColor);
                } else {
                    AuxiliaryUtil.setBackgroundDrawable(linearLayoutArr[i], this.unselectedBackground);
                    this.tabTexts[i].setTextColor(this.unselectedTextColor);
                }
                i++;
            } else {
                this.currentTab = tab;
                return;
            }
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.inflater = layoutInflater;
        this.rootView = this.inflater.inflate(LayoutIds.com_talrotia_dividend_content, null, false);
        if (getArguments() != null) {
            // Read before initViews so that changeTAB highlights the requested tab.
            this.currentTab = getArguments().getInt("tab_type", 0);
        }
        // Reads the theme's unselected text color and background; a missing color defaults to -1,
        // opaque white as an ARGB int, and the TypedArray is recycled once read.
        TypedArray obtainStyledAttributes = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_trade_unselected_text, AttrIds.com_talrotia_trade_unselected_bg});
        this.unselectedTextColor = obtainStyledAttributes.getColor(0, -1);
        this.unselectedBackground = obtainStyledAttributes.getDrawable(1);
        obtainStyledAttributes.recycle();
        this.selectedTextColor = AuxiliaryUtil.getColor(ColorIds.white);
        this.selectedBackground = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_selected_bg);
        initViews();
        return createView(this.rootView);
    }

    /**
     * Returns false when the list is not built yet or is already at the top; otherwise jumps to
     * the first row, asks for data again and returns true.
     */
    public boolean refreshChildAndScrollTop() {
        MyListViewItemNoMove myListViewItemNoMove = this.listView;
        if (myListViewItemNoMove == null || myListViewItemNoMove.isTop()) {
            return false;
        }
        this.listView.setSelection(0);
        performRequest(false);
        return true;
    }

    /**
     * Reuses existing rows and only hides the loading view, unless the list is empty or a tab
     * switch is pending; then it loads pageIndex, which loadPage skips if a request is in flight.
     */
    public void sendRequest(boolean isSendWS) {
        ArrayList arrayList = this.dataList;
        if (!scrollToTop && arrayList != null && arrayList.size() != 0) {
            setLoadingVisibility(false);
        } else {
            loadPage(this.pageIndex);
        }
    }

    /**
     * Passes a fixed screen name to AppUtil.setGAscreen each time the fragment becomes visible.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppUtil.setGAscreen("Calendar_Dividend");
        }
    }
}
