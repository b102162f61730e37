/*
 * Shows a selector row for choosing the order type, with the ticket's order-type title passed to
 * SelectorRow. The selection callback is held here and handed back through getCallback, and a help
 * icon opens a web page. getDefaultOrderTypeData builds the display and value lists for a market.
 * getCurrentOrderType reads back the selected value.
 */
package app.trade.orderticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.trade.ui.SelectionSpinner;
import app.trade.ui.TradeUtil;

import com.talrotia.android.iq.trade.order_ticket.OrderType;

import java.util.Arrays;

import app.trade.rows.SelectorRow;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class OrderTypeRow extends SelectorRow {
    private SelectionSpinner.SelectionCallback<OrderType> callback;

    public OrderTypeRow(Context context, ViewGroup parent,
                        SelectorRow.SelectorCallback selectorCallback,
                        SelectionSpinner.SelectionCallback<OrderType> callback) {
        super(context, parent, StringIds.OrdTicket_OrderType);
        this.callback = callback;
        initiateSpinner(context, selectorCallback);
        setupHelpIcon(context);
    }

    private void setupHelpIcon(Context context) {
        ImageView helpIcon = (ImageView) rootView.findViewById(ViewIds.question_mark_iv);
        // The click ignores the view and always calls showMarkWeb with 0.
        helpIcon.setOnClickListener(v -> onHelpIconClicked(context, v));
    }

    private static void onHelpIconClicked(Context context, View v) {
        TradeUtil.showMarkWeb(context, 0);
    }

    /**
     * Pairs the display strings made for the market with the default order types, passed in that
     * order to SelectionData.
     */
    public static SelectionSpinner.SelectionData getDefaultOrderTypeData(String market) {
        return new SelectionSpinner.SelectionData(
                OrderType.createDisplayedStringList(market),
                Arrays.asList(OrderType.getDefaultOrderTypes()));
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.com_talrotia_trade_placeorder_dynamic_ticket_row_order_type;
    }

    @Override
    public SelectionSpinner.SelectionCallback<OrderType> getCallback() {
        return callback;
    }

    public OrderType getCurrentOrderType() {
        // Casts the selected data, so anything other than an OrderType throws ClassCastException.
        return (OrderType) getSelectedData();
    }
}
