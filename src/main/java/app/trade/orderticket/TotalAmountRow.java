/*
 * Displays the order total as read-only text. It has no input, so clearFocus does nothing and a
 * reset shows the placeholder.
 */
package app.trade.orderticket;

import android.content.Context;
import android.view.ViewGroup;

import com.talrotia.library.components.TransTextView;

import app.trade.rows.TicketRow;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class TotalAmountRow extends TicketRow {
    TransTextView totalAmountText;

    public TotalAmountRow(Context context, ViewGroup parent) {
        super(context, parent);
        totalAmountText = rootView.findViewById(ViewIds.total_amount_ttv);
    }

    public void setTotalAmount(String currency, String amount) {
        // A null amount shows "--" whatever the currency. A null currency shows the bare amount.
        // Otherwise the two are joined by a space, e.g. ("USD", "1,000") gives "USD 1,000".
        totalAmountText.setText(amount == null ? "--" : (currency == null ? amount : currency + " " + amount));
    }

    @Override
    public void clearFocus() {
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.com_talrotia_trade_placeorder_dynamic_ticket_row_total_amount;
    }

    @Override
    public void resetRow() {
        // Both values are null, so the row shows "--".
        setTotalAmount(null, null);
    }
}
