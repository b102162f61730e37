/*
 * Fills a list with algorithmic order records, one row per record, showing side, quantity, price,
 * times, order type, condition and status, and lets one row at a time expand to show cancel and
 * quote actions. getView inflates or reuses a row, binds it through bindItem and its update
 * helpers, then shows the expand area only when the row's exchange-qualified reference number
 * matches selectedRefNumber. Tapping a row's content toggles that selection and redraws the list,
 * so expanding one row collapses any other. Cancel and quote taps go to the owning status
 * fragment, and setList swaps the backing list and redraws.
 */
package app.trade.ui;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.android.iq.trade.TradeStatusFrag;
import com.talrotia.android.iq.trade.account.GlobalExchangeOption;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.android.iq.trade.struct.AlgoOrderConditionStatus;
import com.talrotia.android.iq.trade.struct.AlgoOrderStatus;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;

import app.stock.StockSymbol;
import app.trade.model.OrderRecord;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class AlgoOrderAdapter extends BaseAdapter {

    /**
     * Caches the views of one inflated row; initViews fills it and stores it as the row's tag, so
     * a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TransTextView stockCode;
        TextView stockName;
        TransTextView orderStatus;
        TransTextView updateTime;

        TransTextView triggerCondition;   // trigger condition
        TransTextView orderTime;          // order datetime
        TransTextView refNo;              // reference number
        TransTextView orderType;          // order type
        TransTextView orderPrice;         // order price
        TransTextView orderSide;          // side
        TransTextView conditionStatus;      // condition status
        TransTextView orderAmount;           // quantity

        ImageView statusImg;

        LinearLayout contentLayout;
        LinearLayout expandLayout;

        LinearLayout cancelLayout;
        LinearLayout quoteLayout;

        ImageView cancelImg;
        ImageView quoteImg;

        TransTextView cancelTv;
        TransTextView quoteTv;
    }

    /**
     * Raw list whose entries are cast to OrderRecord on each read; the constructor and setList
     * only accept OrderRecord lists.
     */
    private ArrayList items;
    private TradeStatusFrag statusFrag;
    private LayoutInflater inflater;
    /**
     * Theme colors resolved once in the constructor; an unresolved attribute falls back to -1,
     * which as a color int is opaque white.
     */
    private int buyColor;
    private int sellColor;
    private int enabledColor;
    private int disabledColor;

    // reference number (with exchange code) of the currently expanded row, empty if none
    public String selectedRefNumber = "";
    /**
     * Written on every toggle, including a collapse, and not read anywhere in this class.
     */
    public String selectedStockCode;

    public AlgoOrderAdapter(TradeStatusFrag frag, ArrayList<OrderRecord> list, LayoutInflater inflater) {
        statusFrag = frag;
        items = list;
        this.inflater = inflater;

        TypedArray attrs = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(
                new int[]{
                        AttrIds.com_talrotia_status_buy,
                        AttrIds.com_talrotia_status_sell,
                        AttrIds.com_talrotia_statu_itembtn_enabled_color,
                        AttrIds.com_talrotia_statu_itembtn_disabled_color});
        // The getColor indexes follow the order of the attribute array above, so reordering one
        // requires reordering the other.
        buyColor = attrs.getColor(0, -1);
        sellColor = attrs.getColor(1, -1);
        enabledColor = attrs.getColor(2, -1);
        disabledColor = attrs.getColor(3, -1);
        // Releases the TypedArray for reuse, so this must come after the last getColor call.
        attrs.recycle();
    }

    /**
     * Runs only for a newly inflated row, so the fixed text size and icon sizes are applied once
     * per view rather than on every bind.
     */
    private void initViews(ViewHolder holder, View view) {
        holder.cancelTv = (TransTextView) view.findViewById(ViewIds.cancel_tv);
        holder.quoteTv = (TransTextView) view.findViewById(ViewIds.quote_tv);

        holder.statusImg = (ImageView) view.findViewById(ViewIds.status_img);
        holder.cancelImg = (ImageView) view.findViewById(ViewIds.cancel_img);
        holder.quoteImg = (ImageView) view.findViewById(ViewIds.quote_img);
        holder.contentLayout = (LinearLayout) view.findViewById(ViewIds.linearLayout);
        holder.expandLayout = (LinearLayout) view.findViewById(ViewIds.expand_ll);

        holder.triggerCondition = (TransTextView) view.findViewById(ViewIds.trigger_condition);
        holder.conditionStatus = (TransTextView) view.findViewById(ViewIds.condition_status);
        holder.updateTime = (TransTextView) view.findViewById(ViewIds.update_time);
        holder.orderTime = (TransTextView) view.findViewById(ViewIds.order_time);
        holder.orderAmount = (TransTextView) view.findViewById(ViewIds.order_amount);
        holder.orderSide = (TransTextView) view.findViewById(ViewIds.order_side);
        holder.stockCode = (TransTextView) view.findViewById(ViewIds.order_stock_code);
        holder.stockName = (TextView) view.findViewById(ViewIds.order_stock_name);
        AuxiliaryUtil.setTextSize(holder.stockName, 14.0F);
        holder.orderPrice = (TransTextView) view.findViewById(ViewIds.order_price);
        holder.refNo = (TransTextView) view.findViewById(ViewIds.order_refno);
        holder.orderStatus = (TransTextView) view.findViewById(ViewIds.order_status);
        holder.orderType = (TransTextView) view.findViewById(ViewIds.order_type);

        holder.cancelLayout = (LinearLayout) view.findViewById(ViewIds.cancel_ll);
        holder.quoteLayout = (LinearLayout) view.findViewById(ViewIds.quote_ll);

        AuxiliaryUtil.reSizeView(holder.statusImg, 16, 16);
        AuxiliaryUtil.reSizeView(holder.cancelImg, 20, 20);
        AuxiliaryUtil.reSizeView(holder.quoteImg, 20, 20);

        view.setTag(holder);
    }

    private void requestCancel(OrderRecord o) {
        statusFrag.cancelOrder(o);
    }

    private void requestQuote(OrderRecord o) {
        statusFrag.jumpToQuote(o);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, not anything from the record, so it changes when rows shift.
        return i;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        final ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(LayoutIds.com_talrotia_trade_status_algo_listitem, parent, false);
            holder = new ViewHolder();
            initViews(holder, v);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if (holder != null) {
            if (!items.isEmpty()) {
                OrderRecord orderRecord = (OrderRecord) items.get(pos);
                bindItem(holder, orderRecord);
            }
        }
        // Expansion is keyed on the reference number rather than the position, so after a reorder
        // or a setList call the expanded row follows its order.
        String refnumber = ((OrderRecord) items.get(pos)).getRefNumberWithExchangeCode();

        if (selectedRefNumber.equals(refnumber))
            holder.expandLayout.setVisibility(View.VISIBLE);
        else
            holder.expandLayout.setVisibility(View.GONE);

        // Re-set on each bind because a recycled view still holds the listener for the position it
        // showed before.
        holder.contentLayout.setOnClickListener(v1 -> toggleExpand(pos, v1));

        return v;
    }

    /**
     * Example: with the selection empty, a tap on a row with reference "X" selects "X"; a second
     * tap clears it to ""; a tap on row "Y" while "X" is selected selects "Y", and the redraw from
     * notifyDataSetChanged collapses "X".
     */
    private void toggleExpand(int pos, View v) {
        String refnumber = ((OrderRecord) items.get(pos)).getRefNumberWithExchangeCode();
        if (selectedRefNumber.equals(refnumber)) {
            selectedRefNumber = "";
        } else {
            selectedRefNumber = refnumber;
        }
        selectedStockCode = ((OrderRecord) items.get(pos)).getStockCodeWithExchangeCode();
        notifyDataSetChanged();
    }

    private void onCancelClick(OrderRecord o, View v) {
        requestCancel(o);
    }

    private void onQuoteClick(OrderRecord o, View v) {
        requestQuote(o);
    }

    /**
     * Called for every getView, so each field is set on every pass and nothing carries over from
     * the record a recycled row showed before.
     */
    private void bindItem(final ViewHolder holder, final OrderRecord o) {
        // Any side other than "B", including null, is shown as sell in sellColor.
        holder.orderSide.setText("B".equals(o.getOrderSide()) ? AuxiliaryUtil.getString(StringIds.buy) : AuxiliaryUtil.getString(StringIds.sell));
        holder.orderSide.setTextColor("B".equals(o.getOrderSide()) ? buyColor : sellColor);
        // Newlines are stripped so the name stays on one line; the name must be non-null here or
        // replace throws.
        holder.stockName.setText(o.getStockName().replace("\n", ""));
        holder.orderAmount.setText(TradeUtil.getFormattedQty(o.getOrderQty()));
        holder.updateTime.setText(TradeUtil.getUIDatetimeFromStoretime(o.getAlgoOrderUpdateDateTime()));
        updateStatusText(holder, o);
        updateStatusIcon(holder, o);

        holder.stockCode.setText(new StockSymbol(o.getExchangeCode(), o.getStockCode()).toDisplayedStockCode());
        // Shown as the currency, a space, then the formatted price.
        holder.orderPrice.setText(o.getStockCcy() + " " + TradeUtil.getFormattedPrice(o.getOrderPrice()));
        holder.orderTime.setText(TradeUtil.getUIDatetimeFromStoretime(o.getOrderDatetime()));

        // The side passed to getDisplayedString is reduced to "B" or "S" the same way as the side
        // text above.
        OrderType t = OrderType.fromApiArgument(o.getQueueType());
        // With an unknown queue type or a null condition status the field is cleared so it does
        // not keep text from a recycled row.
        if (t != null)
            holder.orderType.setText(t.getDisplayedString("B".equals(o.getOrderSide()) ? "B" : "S"));
        else
            holder.orderType.setText("");

        AlgoOrderConditionStatus algoOrderConditionStatus = o.getAlgoOrderConditionStatus();
        if (algoOrderConditionStatus != null)
            holder.conditionStatus.setText(algoOrderConditionStatus.getDisplayedString(LibUiUtils.currentActivity));
        else
            holder.conditionStatus.setText("");

        // Shows the plain reference number, while the expand selection uses the exchange-qualified
        // one.
        holder.refNo.setText(o.getRefNumber());
        holder.triggerCondition.setText(o.getAlgoOrderTriggerConditionDescription());

        updateCancelState(holder, o);
        updateQuoteState(holder, o);

        // Rebound on each bind so a tap acts on the record currently in this row, not on one from
        // before recycling.
        holder.cancelLayout.setOnClickListener(v -> onCancelClick(o, v));
        holder.quoteLayout.setOnClickListener(v -> onQuoteClick(o, v));

    }

    /**
     * Cancel is enabled only for the EXECUTING status; null and every other status disable it.
     * Calling equals on the constant keeps a null status from throwing, and a disabled layout does
     * not fire its click listener.
     */
    private void updateCancelState(ViewHolder holder, OrderRecord o) {
        AlgoOrderStatus algoOrderStatus = o.getAlgoOrderStatus();
        if (AlgoOrderStatus.EXECUTING.equals(algoOrderStatus)) {
            holder.cancelLayout.setEnabled(true);
            holder.cancelTv.setTextColor(enabledColor);
            holder.cancelImg.setColorFilter(enabledColor);
        } else {
            holder.cancelLayout.setEnabled(false);
            holder.cancelTv.setTextColor(disabledColor);
            holder.cancelImg.setColorFilter(disabledColor);
        }
    }

    /**
     * In white background mode the status is shown through the background color; otherwise it is
     * shown through the text color.
     */
    private void updateStatusText(ViewHolder holder, OrderRecord o) {
        AlgoOrderStatus algoOrderStatus = o.getAlgoOrderStatus();
        // Without a status the text is cleared and, in background mode, the background is made
        // transparent, so a recycled row does not show the status of the order it displayed before.
        if (algoOrderStatus == null) {
            holder.orderStatus.setText("");
            if (SettingHelper.bgColor == SettingHelper.WHITE)
                holder.orderStatus.setBackgroundColor(Color.TRANSPARENT);
            return;
        }

        holder.orderStatus.setText(algoOrderStatus.getDisplayedString());
        if (SettingHelper.bgColor == SettingHelper.WHITE) {
            // In this mode the text color is left as it is and only the background is set from the
            // status.
            holder.orderStatus.setBackgroundColor(LibUiUtils.getColor(algoOrderStatus.backgroundColorRes));
        } else {
            holder.orderStatus.setTextColor(LibUiUtils.getColor(algoOrderStatus.textColorRes));
        }
    }

    /**
     * Quote is enabled unless GlobalExchangeOption reports the exchange as a global exchange other
     * than US.
     */
    private void updateQuoteState(ViewHolder holder, OrderRecord o) {
        if (!GlobalExchangeOption.isGlobalExchangeExcludingUs(o.getExchangeCode())) {
            holder.quoteLayout.setEnabled(true);
            holder.quoteTv.setTextColor(enabledColor);
            holder.quoteImg.setColorFilter(enabledColor);
        } else {
            holder.quoteLayout.setEnabled(false);
            holder.quoteTv.setTextColor(disabledColor);
            holder.quoteImg.setColorFilter(disabledColor);
        }
    }

    /**
     * A resource id of 0 means no icon: a null status or a status that returns 0 hides the image
     * instead of showing a stale one.
     */
    private void updateStatusIcon(ViewHolder holder, OrderRecord o) {
        int drawableResId = 0;
        AlgoOrderStatus algoOrderStatus = o.getAlgoOrderStatus();
        if (algoOrderStatus != null)
            drawableResId = algoOrderStatus.getIconResource();

        if (drawableResId == 0)
            holder.statusImg.setVisibility(View.GONE);
        else {
            holder.statusImg.setImageResource(drawableResId);
            holder.statusImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter keeps the reference passed in. selectedRefNumber is kept as well, so if the new
     * list holds a row with the same reference, that row stays expanded.
     */
    public void setList(ArrayList<OrderRecord> list) {
        this.items = list;
        notifyDataSetChanged();
    }
}
