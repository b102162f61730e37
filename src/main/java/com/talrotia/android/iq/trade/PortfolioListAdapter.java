/*
 * Shows a client's portfolio holdings in a RecyclerView. Each row has a fixed code and name
 * column, plus columns that scroll sideways and are kept in step with the header through one
 * shared ScrollSyncManager. setupHeader sets the column sizes and computes the scrolling column
 * width, which rows read when they are created. setList replaces both the holdings and the status
 * map, and each row finds its status by trimmed stock code. An empty list shows one row with msg,
 * and tapping a holding opens an order or stock tab chosen by the current primary fragment.
 */
package com.talrotia.android.iq.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.trade.ui.TradeMainFragment;
import app.trade.ui.TradeMainFragment2;
import app.trade.ui.TradeUtil;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.talrotia.request.Logger;
import app.talrotia.storage.PorDataStruct;
import app.stock.StockSymbol;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyHScrollView;
import com.talrotia.library.components.ScrollSyncManager;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.QuoteFragment;
import com.talrotia.library.mq.bs.more.Menu;
import com.talrotia.library.mq.bs.more.PageJumpHandler;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortfolioListAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of ClientPortfolioStruct entries, filled only by setList, so every read casts the
     * element.
     */
    private ArrayList items = new ArrayList<>();
    /**
     * Keyed by trimmed stock code; onBindViewHolder casts each value to PorDataStruct.
     */
    private Map stockStatusMap = new HashMap();
    private MyHScrollView headerScrollView;
    private LayoutInflater inflater;
    private String msg;
    /**
     * Defaults until setupHeader overrides them; columnCount is the divisor in computeItemWidth.
     */
    private int columnWidth = 100;
    private int columnCount = 3;
    /**
     * Stays 0 until computeItemWidth runs, and while it is 0 setItemWidth leaves column widths as
     * inflated.
     */
    private int itemWidth;
    /**
     * The header and every row register with this one manager, so a sideways scroll in any of them
     * can be mirrored in the rest.
     */
    private ScrollSyncManager scrollSyncHelper = new ScrollSyncManager();
    private static int emptyViewType = 0;
    private static int itemViewType = 1;
    private View.OnClickListener itemClickListener;
    public PortfolioListAdapter(RecyclerView rv, LayoutInflater inflater) {
        // Vertical scrolling of the list is reported to the sync manager as well as sideways
        // scrolling.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollSyncHelper.notifyOnScrollChanged();
            }
        });

        this.inflater = inflater;
        // One listener serves every row, and the row's tag (set in bindItem) tells it which entry
        // was tapped.
        itemClickListener = v -> onItemClick(v);
    }

    /**
     * The first optional value is the fixed column width and the second is the column count, so
     * setupHeader(h, 120) keeps columnCount at 3. Call it before rows are created, because
     * findHolderViews sizes row columns from the itemWidth computed here.
     */
    void setupHeader(View header, int... params) {
        if (params != null) {
            if (params.length > 0) {
                columnWidth = params[0];
            }
            if (params.length > 1) {
                columnCount = params[1];
            }
        }

        LibUiUtils.reSizeView(header.findViewById(ViewIds.fix_header), columnWidth, 0);
        LibUiUtils.reSizeView(header.findViewById(ViewIds.gesture), 10+11, 11);

        headerScrollView = (MyHScrollView) header.findViewById(ViewIds.scroll_header);
        // The header joins the same manager as the rows so that its scroll position and theirs
        // stay aligned.
        headerScrollView.setScrollViewObserver(scrollSyncHelper);
        computeItemWidth();
    }

    /**
     * Splits the width left beside the fixed column, minus the paddings of the
     * header and its parents, evenly among the scrolling columns.
     */
    private void computeItemWidth() {

        // Example: displayHeight 1080, columnWidth 100, getResize 1.5 and scaleFactor 1 give 150,
        // leaving 930. Paddings adding up to 30 leave 900, and 900 / 3 gives an itemWidth of 300.
        // The cast truncates the scaled width.
        int itemTotalWidth = LibUiUtils.displayHeight - (int) (columnWidth * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        ViewParent parent = headerScrollView;
        int allPadding = 0;
        // Climbs from the header scroll view through each ancestor until getParent returns null,
        // adding up left and right padding.
        while (parent != null) {
            allPadding += (((View)parent).getPaddingLeft() + ((View)parent).getPaddingRight());
            parent = parent.getParent();
        }
        itemTotalWidth -= allPadding;
        // Integer division drops the remainder; a columnCount of 0 throws ArithmeticException.
        itemWidth = itemTotalWidth / columnCount;

        setItemWidth(headerScrollView);
    }

    @Override
    public int getItemViewType(int position) {
        // With no items there is a single position, and it gets the empty layout.
        if (items.size() == 0) {
            return emptyViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row when empty so the message row can be shown.
        if (items.size() == 0) {
            return 1;
        } else {
            return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == itemViewType) {
            View view = inflater.inflate(LayoutIds.com_talrotia_trade_portfolio_listitem, viewGroup, false);
            return new PortfolioItemHolder(view);
        } else {
            View view = inflater.inflate(LayoutIds.com_talrotia_trade_portfolio_empty_view, viewGroup, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PortfolioListAdapter.EmptyViewHolder) {
            ((EmptyViewHolder)viewHolder).emptyText.setText(msg);
        } else {
            // The range check keeps an item holder from reading past items.
            if (items.size() > 0 && position < items.size()) {
                PortfolioListAdapter.PortfolioItemHolder holder = (PortfolioListAdapter.PortfolioItemHolder)viewHolder;

                bindItem(holder, (ClientPortfolioStruct)items.get(position));
                // A code with no status entry gives null, and bindStatus then hides every label.
                bindStatus(holder, ((PorDataStruct) stockStatusMap.get(TradeUtil.trimStockCode(((ClientPortfolioStruct)items.get(position)).getStockCode()))));
            }
        }
    }

    /**
     * Copies the references into the adapter's own collections and rebinds all rows; passing null
     * for either argument throws NullPointerException.
     */
    public void setList(List<ClientPortfolioStruct> items, Map<String, Object> stockStatusMap) {
        this.items.clear();
        this.items.addAll(items);
        this.stockStatusMap.clear();
        this.stockStatusMap.putAll(stockStatusMap);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they belong to the slot and not to the holding.
        return position;
    }

    /**
     * Doesn't notify the adapter, so new text shows up only on the next bind of the empty row.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        TransTextView emptyText;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TransTextView)itemView.findViewById(ViewIds.empty_view);
        }
    }

    class PortfolioItemHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        LinearLayout codeLayout;
        TransTextView stockCode;
        TextView stockName;
        LinearLayout highLowLayout;
        TransTextView remind;
        TransTextView suspend;
        TransTextView finStatus;
        MyHScrollView scrollField;
        TransTextView nominal;
        TransTextView marketCode;
        TransTextView onHand;
        TransTextView sellableQty;
        TransTextView currency;
        TransTextView breakevenPrice;
        TransTextView marketValue;
        TransTextView marketValueHkd;

        /**
         * Marks that the first-layout alignment has run. It is never reset, so a recycled holder
         * is aligned only once.
         */
        private boolean layoutFinished;

        public boolean isLayoutFinish() {
            return layoutFinished;
        }

        public void setLayoutFinish(boolean layoutFinished) {
            this.layoutFinished = layoutFinished;
        }

        public PortfolioItemHolder(View itemView) {
            super(itemView);
            findHolderViews(this, itemView);
        }
    }

    /**
     * Runs once per holder at creation, looking up every view and hooking the row into scroll
     * syncing.
     */
    private void findHolderViews(final PortfolioItemHolder holder, View view) {

        holder.rootLayout = (LinearLayout) view.findViewById(ViewIds.linearLayout);
        holder.codeLayout = (LinearLayout) view.findViewById(ViewIds.codename_ll);
        holder.stockCode = (TransTextView) view.findViewById(ViewIds.pro_stock_code);
        holder.stockName = (TextView) view.findViewById(ViewIds.pro_stock_name);
        holder.highLowLayout = (LinearLayout) view.findViewById(ViewIds.mth_high_low);
        holder.remind = (TransTextView) view.findViewById(ViewIds.remind);
        holder.suspend = (TransTextView) view.findViewById(ViewIds.suspend);
        holder.finStatus = (TransTextView) view.findViewById(ViewIds.fin_status);
        holder.scrollField = (MyHScrollView) view.findViewById(ViewIds.scroll_field);
        holder.nominal = (TransTextView) view.findViewById(ViewIds.entry_nominal);
        holder.marketCode = (TransTextView) view.findViewById(ViewIds.entry_market_code);
        holder.onHand = (TransTextView) view.findViewById(ViewIds.entry_onhand);
        holder.sellableQty = (TransTextView) view.findViewById(ViewIds.entry_sellable_qty);
        holder.currency = (TransTextView) view.findViewById(ViewIds.entry_currency);
        holder.breakevenPrice = (TransTextView) view.findViewById(ViewIds.entry_breakeven_price);
        holder.marketValue = (TransTextView) view.findViewById(ViewIds.entry_marketvalue);
        holder.marketValueHkd = (TransTextView) view.findViewById(ViewIds.entry_marketvalue_hkd);

        // Uses the itemWidth in effect at creation; later computeItemWidth calls resize only the
        // header.
        setItemWidth(holder.scrollField);
        AuxiliaryUtil.setTextSize(holder.stockName, 14);
        AuxiliaryUtil.reSizeView(holder.codeLayout, columnWidth, 0);
        AuxiliaryUtil.reSizeView(holder.rootLayout, 0, 40);

        holder.scrollField.setScrollViewObserver(scrollSyncHelper);
        // once the row is laid out, align it with the current horizontal scroll position
        holder.scrollField.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On the first layout pass only, jumps to the shared scroll offset so that a new
                // row matches the others, then removes the listener.
                if (!holder.isLayoutFinish()) {
                    holder.setLayoutFinish(true);
                    holder.scrollField.scrollTo(scrollSyncHelper.getScrollX(), 0);
                    holder.scrollField.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Expects the scroll view's first child to be a ViewGroup, and writes itemWidth into each
     * grandchild's existing LayoutParams.
     */
    protected void setItemWidth(MyHScrollView scrollView) {
        ViewGroup child = (ViewGroup)scrollView.getChildAt(0);
        for(int i=0; i<child.getChildCount(); i++) {
            View view = child.getChildAt(i);
            if(itemWidth > 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = itemWidth;
            }
        }
    }

    private void bindItem(PortfolioItemHolder holder, ClientPortfolioStruct entry) {
        String stockCode = entry.getStockCode();
        String exchangeCode = entry.getExchangeCode();
        // onItemClick reads this tag to find the tapped holding.
        holder.rootLayout.setTag(entry);
        holder.rootLayout.setOnClickListener(itemClickListener);
        holder.stockCode.setText(new StockSymbol(entry.getExchangeCode(), entry.getStockCode()).toDisplayedStockCode());
        // A missing or empty name shows "--", and line breaks are removed so the name stays on one
        // line.
        holder.stockName.setText(StringUtil.isEmpty(entry.getStockName()) ? "--" : entry.getStockName().replace("\n", ""));
        double nominal = TradeUtil.parseDouble(entry.getNominal(), 0);
        // A nominal that parses to 0 shows blank, while the zero checks below show "--" instead.
        holder.nominal.setText(nominal == 0 ? "" : entry.getNominal());
        holder.marketCode.setText(entry.getExchangeCode());
        holder.onHand.setText(entry.getStockOnHand());
        // Commas are removed before parsing, so "1,200" parses to 1200 and displays as given,
        // while "0" displays "--".
        double sellableQty = TradeUtil.parseDouble(entry.getSellableQty().replaceAll(",", ""), 0);
        holder.sellableQty.setText(sellableQty == 0 ? "--" : entry.getSellableQty());
        holder.currency.setText(entry.getCurrency());
        holder.breakevenPrice.setText(entry.getAvgCost());
        double mktValue = TradeUtil.parseDouble(entry.getMktValue(), 0);
        // The raw string, not the parsed double, is handed to the formatter.
        holder.marketValue.setText(mktValue == 0 ? "--" : TradeUtil.getFormattedAmountMoney(entry.getMktValue()));
        double mktValueHkd = TradeUtil.parseDouble(entry.getMktValueInHkd(), 0);
        holder.marketValueHkd.setText(mktValueHkd == 0 ? "--" : TradeUtil.getFormattedAmountMoney(entry.getMktValueInHkd()));
    }

    private void bindStatus(PortfolioItemHolder holder, PorDataStruct entry) {
        if (entry != null) {
            AppUtil.checkMth52HighLow(entry, holder.highLowLayout, false);
            AppUtil.checkSuspend(entry.getSuspend(), holder.suspend);
            // Codes starting "SH." or "SZ." take the A-share event; all others take the HK event
            // built with getHk_ip_date.
            if (entry.getCode().startsWith("SH.") || entry.getCode().startsWith("SZ.")) {
                AppUtil.checkReminder(false, entry.getAshareEvent(), holder.remind, true);
            } else {
                AppUtil.checkReminder(true, QuoteUtils.getEventHK(entry.getEvent(), entry.getHk_ip_date()), holder.remind, true);
            }
            AppUtil.checkFinStatus(holder.finStatus, entry.getFin_status(), false);
            // Runs after each label has been set, so it sees their final states.
            AppUtil.checkLabels(holder.suspend, holder.highLowLayout, holder.remind, null, holder.finStatus);
        } else {
            // Hiding all four labels keeps a recycled row from showing the previous holding's
            // labels.
            holder.suspend.setVisibility(View.GONE);
            holder.highLowLayout.setVisibility(View.GONE);
            holder.remind.setVisibility(View.GONE);
            holder.finStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Routes by the type of LibUiUtils.primaryFragment, testing QuoteFragment first. Taps with no
     * ClientPortfolioStruct tag, or under any other fragment type, do nothing.
     */
    private void onItemClick(View view) {
        if (view != null && view.getTag() != null && view.getTag() instanceof ClientPortfolioStruct) {
            ClientPortfolioStruct clientPortfolioStruct = (ClientPortfolioStruct) view.getTag();
            Logger.debug("Jump_", "CommonUtils.currentMainFragment : "+ LibUiUtils.primaryFragment+ ", clientPortfolioStruct :"+clientPortfolioStruct);
            if(LibUiUtils.primaryFragment instanceof QuoteFragment) {
                jumpToPlaceOrder((QuoteFragment)LibUiUtils.primaryFragment, clientPortfolioStruct);
            } else if(LibUiUtils.primaryFragment instanceof TradeMainFragment) {
                jumpToStockTabOfFragment((TradeMainFragment)LibUiUtils.primaryFragment, clientPortfolioStruct);
            } else if(LibUiUtils.primaryFragment instanceof TradeMainFragment2) {
                jumpToStockTabOfTradeFragment((TradeMainFragment2)LibUiUtils.primaryFragment, clientPortfolioStruct);
            }
        }
    }

    /**
     * Exchange codes that are neither HKG nor contain "US" change no tab. In both handled cases
     * the sub-tab is chosen before changeFragment(0).
     */
    private void jumpToStockTabOfFragment(TradeMainFragment quoteFragment, ClientPortfolioStruct clientPortfolioStruct) {
        String stockCode = TradeUtil.trimStockCode(clientPortfolioStruct.getStockCode());
        clientPortfolioStruct.getStockCode();
        String exchangeCode = clientPortfolioStruct.getExchangeCode();
        // HKG switches to tab 0 with the trimmed code. Other codes containing "US" go to tab 1.
        if ("HKG".equals(exchangeCode)) {
            quoteFragment.accountFragment.hkFragment.changeCode(stockCode);
            quoteFragment.accountFragment.changeTAB(0);
            quoteFragment.changeFragment(0);
        } else if(exchangeCode != null && exchangeCode.contains("US")) {
            quoteFragment.accountFragment.usFragment.changeCode(stockCode);
            quoteFragment.accountFragment.changeTAB(1);
            quoteFragment.changeFragment(0);
        }
    }

    /**
     * Same routing as jumpToStockTabOfFragment, but through placeOrderFragment.
     */
    private void jumpToStockTabOfTradeFragment(TradeMainFragment2 tradeFragment, ClientPortfolioStruct clientPortfolioStruct) {
        String stockCode = TradeUtil.trimStockCode(clientPortfolioStruct.getStockCode());
        clientPortfolioStruct.getStockCode();
        String exchangeCode = clientPortfolioStruct.getExchangeCode();
        if ("HKG".equals(exchangeCode)) {
            tradeFragment.placeOrderFragment.hkFragment.changeCode(stockCode);
            tradeFragment.placeOrderFragment.changeTAB(0);
            tradeFragment.changeFragment(0);
        } else if(exchangeCode != null && exchangeCode.contains("US")) {
            tradeFragment.placeOrderFragment.usFragment.changeCode(stockCode);
            tradeFragment.placeOrderFragment.changeTAB(1);
            tradeFragment.changeFragment(0);
        }
    }

    /**
     * HKG sends the trimmed code and US markets the untrimmed code. Other non-null exchanges still
     * jump, with an empty bundle. The bundle travels through the static
     * AppUtil.notificationBundle, so it must be set before jumpToTradePage.
     */
    private void jumpToPlaceOrder(QuoteFragment quoteFragment, ClientPortfolioStruct clientPortfolioStruct) {
        String exchangeCode = clientPortfolioStruct.getExchangeCode();
        if(exchangeCode == null) return;
        Bundle bundle = new Bundle();
        if(exchangeCode.equals("HKG")) {
            bundle.putString("STOCK_CODE", TradeUtil.trimStockCode(clientPortfolioStruct.getStockCode()));
        } else if(exchangeCode.contains("US")) {
            bundle.putString("STOCK_CODE", clientPortfolioStruct.getStockCode());
        }
        AppUtil.notificationBundle = bundle;
        PageJumpHandler.jumpToTradePage(Menu.TradePage.PLACE_ORDER);
    }
}
