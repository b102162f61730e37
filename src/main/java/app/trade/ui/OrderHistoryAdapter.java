/*
 * Binds a list of TradeExecution records to trade history rows, one row per element in order. The
 * constructor reads the buy and sell side colours from the current theme. getView inflates a row,
 * caches its views in a ViewHolder through initViews, or reuses a cached one, and then
 * initialOrder fills it from the record at that position. setListItem swaps in a new list and
 * refreshes the view.
 */
package app.trade.ui;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.List;

import app.trade.model.TradeExecution;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock.StockSymbol;

/**
 * order history list adapter
 *
 */
public class OrderHistoryAdapter extends BaseAdapter {
    /**
     * Stored as a raw List, so getView casts each element back to TradeExecution.
     */
    private List orders;
    private LayoutInflater inflater;
    private int buyColor;
    private int sellColor;

    public OrderHistoryAdapter(List<TradeExecution> orders, LayoutInflater inflater) {
        this.orders = orders;
        this.inflater = inflater;
        // Colours are read by position: index 0 is buy and index 1 is sell, with -1 when the theme
        // does not define them.
        TypedArray arr = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_status_buy, AttrIds.com_talrotia_status_sell, AttrIds.com_talrotia_app_bg});
        buyColor = arr.getColor(0, -1);
        sellColor = arr.getColor(1, -1);
        arr.recycle();
    }

    public int getCount() {

        return orders.size();
    }

    public Object getItem(int position) {

        // Returns the position itself rather than the record, so callers fetch the record from
        // their own list.
        return position;
    }

    public long getItemId(int position) {

        return 0;
    }

    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder = null;
        if (v == null) {
            v = inflater.inflate(LayoutIds.com_talrotia_trade_history_listitem, parent, false);
            holder = new ViewHolder();
            initViews(holder, v);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The size check keeps get(position) from running on an empty list when a row view is
        // still asked for.
        if (holder != null && orders.size() > 0) {
            TradeExecution order = (TradeExecution) orders.get(position);
            initialOrder(holder, order);
        }

        return v;
    }


    private void initViews(ViewHolder holder, View v) {
        // The status icon is resized to 16 by 16 once at inflation, and reused rows keep that
        // size.
        AuxiliaryUtil.reSizeView(v.findViewById(ViewIds.img_statu), 16, 16);
        holder.quantity = (TransTextView) v.findViewById(ViewIds.order_qty);
        holder.side = (TransTextView) v.findViewById(ViewIds.order_type);
        holder.stockCode = (TransTextView) v.findViewById(ViewIds.order_stock_code);
        holder.stockName = (TextView) v.findViewById(ViewIds.order_stock_name);
        AuxiliaryUtil.setTextSize(holder.stockName, 14f);
        holder.price = (TransTextView) v.findViewById(ViewIds.exe_price);
        holder.orderNo = (TransTextView) v.findViewById(ViewIds.order_no);
        holder.date = (TransTextView) v.findViewById(ViewIds.order_date);
        holder.time = (TransTextView) v.findViewById(ViewIds.order_time);
        holder.execTime = (TransTextView) v.findViewById(ViewIds.order_exe_datetime);
        v.setTag(holder);
    }

    private void initialOrder(ViewHolder holder, TradeExecution order) {
        // Only the exact side code "B" counts as buy. Any other value, including null, is shown as
        // sell with the sell colour.
        holder.side.setText("B".equals(order.getOrderSide()) ? AuxiliaryUtil.getString(StringIds.buy) : AuxiliaryUtil.getString(StringIds.sell));
        holder.side.setTextColor("B".equals(order.getOrderSide()) ? buyColor : sellColor);
        holder.quantity.setText(order.getTradeQty());
        // The exchange code and stock code are combined so the displayed code is formatted for its
        // exchange.
        StockSymbol stockSymbol = new StockSymbol(order.getExchangeCode(), order.getStockCode());
        holder.stockCode.setText(stockSymbol.toDisplayedStockCode());
        // Line breaks are removed so the stock name renders on a single line.
        holder.stockName.setText(order.getStockName().replace("\n", ""));
        String currency = order.getCurrency();
        // The currency is prefixed only when present, for example currency "USD" and price "12.50"
        // show "USD 12.50", otherwise just "12.50".
        holder.price.setText(TextUtils.isEmpty(currency) ? order.getExePrice() : currency + " " + order.getExePrice());
        holder.orderNo.setText(order.getRefNumber());
        // The execution datetime field shows the order datetime, while the date and time fields
        // below are both derived from the execution time.
        holder.execTime.setText(TradeUtil.getUIDatetimeFromStoreDatetime(order.getOrderDatetime()));
        holder.date.setText(TradeUtil.getHistDateFromStoreDate(order.getExeTime()));
        holder.time.setText(TradeUtil.getUIDatetimeFromStoretime(order.getExeTime()));
    }

    /**
     * Replaces the list reference rather than copying it, so later changes to the caller's list
     * show after the next refresh.
     */
    public void setListItem(List<TradeExecution> mOrderHistoryList) {

        this.orders = mOrderHistoryList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TransTextView quantity;
        TextView stockName;
        TransTextView price;
        TransTextView orderNo;
        TransTextView date;
        TransTextView time;
        TransTextView side;
        TransTextView execTime;
        TransTextView stockCode;
    }
}
