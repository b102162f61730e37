/*
 * Extends the quantity row with a position button that opens a PositionPicker. Choosing a position
 * copies its text into the quantity field, selects it and tells the callback the value changed. A
 * click on the button first gathers order details from PositionCallback. The picker is requested
 * only when the lot size is nonzero and the stock code, exchange and order type are all non-null.
 */
package app.trade.orderticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.components.TransTextView;

import app.trade.popup.PositionPicker;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class PositionRow extends QuantityRow {

    public PositionRow(Context context, ViewGroup parent, PositionCallback callback) {
        super(context, parent, callback);

        TransTextView positionButton = rootView.findViewById(ViewIds.position_button_ttv);
        // One picker is made per row and captured by the click lambda, so each click reuses it.
        PositionPicker picker = new PositionPicker(positionButton,
                (index, text) -> onPositionSelected(callback, index, text));
        positionButton.setOnClickListener(view -> onPositionButtonClicked(callback, picker, view));
    }

    private void onPositionSelected(PositionCallback callback, int index, String value) {
        quantityInput.setText(value);
        // Selecting the copied value lets the next key on the custom keyboard replace it.
        quantityInput.selectAll();
        callback.onValueUpdated();
    }

    private static void onPositionButtonClicked(PositionCallback callback, PositionPicker picker, View view) {
        // Each guard returns silently, so a missing value leaves the button doing nothing with no
        // message.
        if (callback.getLotSize() == 0) {
            return;
        }
        String stockCode = callback.getStockCode();
        if (stockCode == null) {
            return;
        }
        String exchange = callback.getExchangeCode();
        if (exchange == null) {
            return;
        }
        OrderType orderType = callback.getOrderType();
        if (orderType == null) {
            return;
        }

        picker.requestAndShow(
                callback.getAccountId(),
                callback.getLotSize(),
                stockCode, exchange, orderType,
                callback.isFromTradeEdit() ? "M" : "N",
                callback.getOrderId(),
                callback.getPrice(),
                callback.getLowerLimitPrice(),
                callback.getStopPrice(),
                callback.getHighestBuyingPrice());
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.com_talrotia_trade_placeorder_dynamic_ticket_row_quantity_and_position;
    }

    public interface PositionCallback extends QuantityCallback {
        int getLotSize();
        String getStockCode();
        String getExchangeCode();
        String getAccountId();
        OrderType getOrderType();
        boolean isFromTradeEdit();
        String getOrderId();
        String getPrice();
        String getLowerLimitPrice();
        String getStopPrice();
        String getHighestBuyingPrice();
    }
}
