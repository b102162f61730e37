/*
 * Adapts a list of OrderRecord objects to a ListView of order status rows, reusing row views
 * through a ViewHolder stored as each row's tag. Each bind fills the row's text. It also decides
 * from the order's status, queue type and exchange whether the modify, cancel and quote buttons
 * are enabled. Button clicks are forwarded to the owning TradeStatusFrag. At most one row is
 * expanded at a time: expandedRefNumber holds the key of that row's record, and clicking a row
 * toggles it and refreshes the whole list.
 */
package com.talrotia.android.iq.trade;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.OrderModifyConfig;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock.StockSymbol;
import app.trade.model.OrderRecord;
import app.trade.ui.InputSettings;
import app.trade.ui.TradeUtil;

import com.talrotia.android.iq.trade.account.GlobalExchangeOption;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;

public class TradeStatusAdapter extends BaseAdapter {
    /**
     * The list passed in by the caller; setList swaps the reference and getOrders returns it.
     */
    private ArrayList orders;
    private LayoutInflater inflater;
    private int buyColor;
    private int sellColor;
    private int enabledColor;
    private int disabledColor;
    /**
     * Stock code with exchange of the last row clicked.
     */
    public String selectedStockCode;
    private TradeStatusFrag statusFrag;
    /**
     * Reference number with exchange code of the expanded row, compared against each record in
     * getView.
     */
    public String expandedRefNumber = "";

    public TradeStatusAdapter(TradeStatusFrag frag, ArrayList<OrderRecord> data, LayoutInflater inf) {
        statusFrag = frag;
        orders = data;
        inflater = inf;
        // The buy and sell colours tint the side label, and the enabled and disabled colours mark
        // the action buttons. Missing theme entries fall back to -1.
        int a[] = new int[]{AttrIds.com_talrotia_status_buy,
                AttrIds.com_talrotia_status_sell,
                AttrIds.com_talrotia_statu_itembtn_enabled_color,
                AttrIds.com_talrotia_statu_itembtn_disabled_color};
        TypedArray ays = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(a);
        buyColor = ays.getColor(0, -1);
        sellColor = ays.getColor(1, -1);
        enabledColor = ays.getColor(2, -1);
        disabledColor = ays.getColor(3, -1);
        ays.recycle();
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TransTextView modifyText;
        TransTextView cancelText;
        TransTextView quoteText;
        ImageView statusIcon;
        ImageView modifyIcon;
        ImageView cancelIcon;
        ImageView quoteIcon;
        LinearLayout itemLayout;
        LinearLayout expandLayout;
        TransTextView condition;
        TransTextView avgPrice;
        TransTextView turnover;
        TransTextView tradeAmount;
        TransTextView exeTime;
        TransTextView orderAmount;
        TransTextView orderType;
        TransTextView stockCode;
        TextView stockName;
        TransTextView orderPrice;
        TransTextView refNo;
        TransTextView orderStatus;
        TransTextView statusTradeType;
        LinearLayout modifyLayout;
        LinearLayout cancelLayout;
        LinearLayout quoteLayout;
    }

    /**
     * Looks up every child once per inflated row, sizes the icons, and stores the holder as the
     * row's tag, which getView reads back for recycled rows.
     */
    private void bindViewHolder(ViewHolder holder, View parent) {
        holder.modifyText = parent.findViewById(ViewIds.modify_tv);
        holder.cancelText = parent.findViewById(ViewIds.cancle_tv);
        holder.quoteText = parent.findViewById(ViewIds.quote_tv);

        holder.statusIcon = parent.findViewById(ViewIds.img_statu);
        holder.modifyIcon = parent.findViewById(ViewIds.modify_img);
        holder.cancelIcon = parent.findViewById(ViewIds.cancle_img);
        holder.quoteIcon = parent.findViewById(ViewIds.quote_img);

        holder.itemLayout = parent.findViewById(ViewIds.linearLayout);
        holder.expandLayout = parent.findViewById(ViewIds.expand_ll);

        holder.condition = parent.findViewById(ViewIds.condition);
        holder.avgPrice = parent.findViewById(ViewIds.order_avgprice);
        holder.turnover = parent.findViewById(ViewIds.turnover);
        holder.tradeAmount = parent.findViewById(ViewIds.trade_amount);
        holder.exeTime = parent.findViewById(ViewIds.order_exe_time);
        holder.orderAmount = parent.findViewById(ViewIds.order_amount);
        holder.orderType = parent.findViewById(ViewIds.order_type);
        holder.stockCode = parent.findViewById(ViewIds.order_stock_code);
        holder.stockName = parent.findViewById(ViewIds.order_stock_name);
        AuxiliaryUtil.setTextSize(holder.stockName, 14f);
        holder.orderPrice = parent.findViewById(ViewIds.order_price);
        holder.refNo = parent.findViewById(ViewIds.order_refno);
        holder.orderStatus = parent.findViewById(ViewIds.order_status);
        holder.statusTradeType = parent.findViewById(ViewIds.status_tradetype);
        holder.modifyLayout = parent.findViewById(ViewIds.modify_ll);
        holder.cancelLayout = parent.findViewById(ViewIds.cancle_ll);
        holder.quoteLayout = parent.findViewById(ViewIds.quote_ll);

        AuxiliaryUtil.reSizeView(holder.statusIcon, 16, 16);
        AuxiliaryUtil.reSizeView(holder.modifyIcon, 20, 20);
        AuxiliaryUtil.reSizeView(holder.cancelIcon, 20, 20);
        AuxiliaryUtil.reSizeView(holder.quoteIcon, 20, 20);
        parent.setTag(holder);
    }

    /**
     * Each row action ends in a TradeStatusFrag method called with the clicked record.
     */
    private void cancelOrderItem(OrderRecord record) {
        statusFrag.cancelOrder(record);
    }
    private void jumpToQuoteItem(OrderRecord record) {
        statusFrag.jumpToQuote(record);
    }


    private void onModifyClick(OrderRecord record, View v) {
        startModifyOrder(record);
    }

    private void onCancelClick(OrderRecord record, View view) {
        cancelOrderItem(record);
    }
    private void onQuoteClick(OrderRecord record, View view) {
        jumpToQuoteItem(record);


    }
    private void startModifyOrder(OrderRecord record) {
        statusFrag.startModifyOrderACT(record);
    }

    /**
     * Fills one row from a record. Listeners are set again on every bind so a recycled row acts on
     * the record it now shows, not the one it held before.
     */
    private void bindItem(ViewHolder holder, OrderRecord record) {
        updateCancelState(holder, record);
        updateModifyState(holder, record);
        updateQuoteState(holder, record);

        holder.modifyLayout.setOnClickListener((v) -> onModifyClick(record, v));
        holder.cancelLayout.setOnClickListener((v) -> onCancelClick(record, v));
        holder.quoteLayout.setOnClickListener((v) -> onQuoteClick(record, v));



        // The code is rendered through StockSymbol together with the exchange, and the name has
        // its line breaks removed.
        holder.stockCode.setText(new StockSymbol(record.getExchangeCode(), record.getStockCode()).toDisplayedStockCode());
        holder.stockName.setText(record.getStockName().replace("\n", ""));
        holder.orderPrice.setText(record.getStockCcy() + " " + TradeUtil.getFormattedPrice(record.getOrderPrice()));
        holder.avgPrice.setText(TradeUtil.getFormattedPrice(record.getAvgExePrice()));
        // Turnover is the average executed price times the executed quantity, e.g. 12.5 × 400 =
        // 5000 before formatting.
        holder.turnover.setText(TradeUtil.getFormattedAmountMoney(record.getAvgExePrice() * record.getExeQty()));
        holder.refNo.setText(record.getRefNumber());
        // Queue type "PL" gets the order_type_L string directly. Other types go through OrderType,
        // and one it does not recognise leaves the text unchanged.
        if (record.getQueueType().equals("PL")) {
            holder.statusTradeType.setText(AuxiliaryUtil.getString(StringIds.order_type_L));
        } else {
            OrderType type = OrderType.fromApiArgument(record.getQueueType());
            if (type != null) {
                // Any side other than "B" is treated as sell, here and in the side label below.
                holder.statusTradeType.setText(type.getDisplayedString("B".equals(record.getOrderSide()) ? "B" : "S"));
            }
        }
        holder.orderAmount.setText(TradeUtil.getFormattedQty(record.getOrderQty()));
        holder.tradeAmount.setText(TradeUtil.getFormattedQty(record.getExeQty()));
        holder.exeTime.setText(TradeUtil.getUIDatetimeFromStoretime(record.getOrderDatetime()));
        holder.orderType.setText("B".equals(record.getOrderSide()) ? AuxiliaryUtil.getString(StringIds.buy) : AuxiliaryUtil.getString(StringIds.sell));
        holder.orderType.setTextColor("B".equals(record.getOrderSide()) ? buyColor : sellColor);
        holder.refNo.setText(record.getRefNumber());

        String orderStatus = record.getStatus();

        updateStatusText(holder, record);
        updateStatusIcon(holder, record);
        // Conditions "UT" and "DT" are expanded to their label, a >= or <= sign and the condition
        // price. For example, "UT" with price 10.2 becomes the UT label followed by ">=10.2". Any
        // other condition is shown as received.
        String condiStr = record.getCondition();
        if ("UT".equals(condiStr)) {
            condiStr = AuxiliaryUtil.getString(StringIds.com_talrotia_ut) + ">=" + record.getConditionPrice();
        }
        if ("DT".equals(condiStr)){
            condiStr = AuxiliaryUtil.getString(StringIds.com_talrotia_dt) + "<=" + record.getConditionPrice();
        }
        holder.condition.setText(condiStr);
    }

    /**
     * Enables cancel only when the status is known and cancellable, the queue type is not in
     * nonCancellableQueueTypes, and the order is not a waiting one. A waiting order has queue type
     * "W" or "WConfirm" on an exchange other than "HKG", so an "HKG" order in queue "W" can still
     * be cancelled.
     */
    private void updateCancelState(ViewHolder holder, OrderRecord record) {
        String queueType = record.getQueueType();
        String exchangeCode = record.getExchangeCode();
        DeltaAsiaOrderStatus oStatus = DeltaAsiaOrderStatus.fromApiString(record.getStatus());
        boolean alreadyJustCancellable = oStatus != null && oStatus.isCancellable;
        boolean unexpectedCancellable = InputSettings.nonCancellableQueueTypes.contains(queueType);
        boolean waitingOrder =
                !"HKG".equals(exchangeCode)
                        &&
                        ("W".equals(queueType)
                                ||
                                "WConfirm".equals(queueType)
                        );
        // Enabled state, text colour and icon filter are set in both branches, so nothing carries
        // over from a recycled row.
        if (alreadyJustCancellable && !unexpectedCancellable && !waitingOrder) {
            holder.cancelLayout.setEnabled(true);
            holder.cancelText.setTextColor(enabledColor);
            holder.cancelIcon.setColorFilter(enabledColor);
        } else {
            holder.cancelLayout.setEnabled(false);
            holder.cancelText.setTextColor(disabledColor);
            holder.cancelIcon.setColorFilter(disabledColor);
        }
    }

    /**
     * An unknown status clears the text and background left from the previous record bound to this
     * recycled row.
     */
    private void updateStatusText(ViewHolder holder, OrderRecord record) {
        DeltaAsiaOrderStatus oStatus = DeltaAsiaOrderStatus.fromApiString(record.getStatus());
        if (oStatus == null) {
            holder.orderStatus.setText("");
            if (SettingHelper.bgColor == SettingHelper.WHITE) {
                holder.orderStatus.setBackground(null);
            }
            return;
        }
        holder.orderStatus.setText(oStatus.getDisplayedString());
        // On the white theme the status colour fills the background; otherwise it colours the text
        // and the background is left as it is.
        if (SettingHelper.bgColor == SettingHelper.WHITE) {
            holder.orderStatus.setBackgroundColor(LibUiUtils.getColor(oStatus.backgroundColorRes));
        } else {
            holder.orderStatus.setTextColor(LibUiUtils.getColor(oStatus.textColorRes));
        }
    }

    /**
     * Modify needs all five checks to pass: a known amendable status, a queue type outside
     * nonModifiableQueueTypes, an exchange inside modifiableExchangeCodes, not a waiting order
     * (same rule as cancel), and delayedModify.
     */
    private void updateModifyState(ViewHolder holder, OrderRecord record) {
        String queueType = record.getQueueType();
        String exchangeCode = record.getExchangeCode();
        DeltaAsiaOrderStatus oStatus = DeltaAsiaOrderStatus.fromApiString(record.getStatus());
        boolean alreadyJustModifiable = oStatus != null && oStatus.isAmendable;
        boolean unexpectedModifiable = InputSettings.nonModifiableQueueTypes.contains(queueType);//如果券种在里面，就显示不可以
        boolean receiveMostModify = InputSettings.modifiableExchangeCodes.contains(exchangeCode);//如果交易所代码在里面，就显示可以
        // global exchanges can only be modified when the matching modify option is enabled
        boolean delayedModify = !(GlobalExchangeOption.isGlobalExchange(exchangeCode)
                && (!GlobalExchangeOption.isUsExchange(exchangeCode) || !OrderModifyConfig.INSTANCE.isUsModifyOrderEnabled())
                && (!GlobalExchangeOption.isGlobalExchangeExcludingUs(exchangeCode) || !OrderModifyConfig.INSTANCE.isGlobalModifyOrderEnabled()));

        boolean waitingOrder =
                !"HKG".equals(exchangeCode)
                        &&
                        ("W".equals(queueType)
                                ||
                                "WConfirm".equals(queueType));

        // delayedModify is false only for a global exchange where neither matching option applies.
        // Take an exchange that isUsExchange accepts and isGlobalExchangeExcludingUs rejects:
        // turning on the US option makes the middle term false and allows the modify. A non-global
        // exchange always passes.
        if (alreadyJustModifiable && !unexpectedModifiable && receiveMostModify && !waitingOrder && delayedModify) {
            holder.modifyLayout.setEnabled(true);
            holder.modifyText.setTextColor(enabledColor);
            holder.modifyIcon.setColorFilter(enabledColor);
        } else {
            holder.modifyLayout.setEnabled(false);
            holder.modifyText.setTextColor(disabledColor);
            holder.modifyIcon.setColorFilter(disabledColor);
        }
    }

    /**
     * Quote is disabled only for exchanges that isGlobalExchangeExcludingUs accepts; every other
     * exchange keeps it enabled.
     */
    private void updateQuoteState(ViewHolder holder, OrderRecord record) {
        String exchangeCode = record.getExchangeCode();
        boolean delayedQuote = !GlobalExchangeOption.isGlobalExchangeExcludingUs(exchangeCode);

        if (delayedQuote) {
            holder.quoteLayout.setEnabled(true);
            holder.quoteText.setTextColor(enabledColor);
            holder.quoteIcon.setColorFilter(enabledColor);
        } else {
            holder.quoteLayout.setEnabled(false);
            holder.quoteText.setTextColor(disabledColor);
            holder.quoteIcon.setColorFilter(disabledColor);
        }
    }

    /**
     * A status with no icon, or an unknown status, yields 0 and hides the icon with GONE so it
     * takes no space.
     */
    private void updateStatusIcon(ViewHolder holder, OrderRecord record) {
        int iconResId = 0;

        DeltaAsiaOrderStatus oStatus = DeltaAsiaOrderStatus.fromApiString(record.getStatus());
        if(oStatus != null){
            iconResId = oStatus.getIconResource();
        }

        if (iconResId == 0) {
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setImageResource(iconResId);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a row and builds a holder only when no recycled view is given.
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(LayoutIds.com_talrotia_trade_status_listitem, parent, false);
            holder = new ViewHolder();
            bindViewHolder(holder, v);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Row content is bound only when the list is non-empty.
        if (holder != null && orders.size() > 0) {
            bindItem(holder, (OrderRecord) orders.get(position));
        }

        // Expansion is matched by record key rather than position, so it follows the record if the
        // list is re-sorted.
        if (expandedRefNumber.equals(((OrderRecord) orders.get(position)).getRefNumberWithExchangeCode())) {
            holder.expandLayout.setVisibility(View.VISIBLE);
        } else {
            holder.expandLayout.setVisibility(View.GONE);
        }

        // The listener reads the list at click time using the captured position. Clicking the
        // expanded row clears the key, and clicking another row moves the key there.
        // notifyDataSetChanged then redraws every row so only one stays open.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemRefNum = ((OrderRecord) getOrders(TradeStatusAdapter.this).get(position)).getRefNumberWithExchangeCode();
                if (expandedRefNumber.equals(itemRefNum)) {
                    expandedRefNumber = "";
                } else {
                    expandedRefNumber = itemRefNum;
                }
                selectedStockCode = ((OrderRecord) getOrders(TradeStatusAdapter.this).get(position)).getStockCodeWithExchangeCode();
                notifyDataSetChanged();
            }
        });
        return v;
    }

    /**
     * Gives the anonymous listener the current list, so a setList made after binding is seen at
     * click time.
     */
    static ArrayList getOrders(TradeStatusAdapter a) {
        return a.orders;
    }

    /**
     * Keeps the caller's list rather than a copy and then redraws; later changes to that list show
     * on the next refresh.
     */
    public void setList(ArrayList<OrderRecord> list) {
        orders = list;
        notifyDataSetChanged();
    }
}
