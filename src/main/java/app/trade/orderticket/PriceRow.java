/*
 * Sets an abstract price input row's title to the ticket's price string and passes the callback
 * straight to PriceInputRow, leaving the rest to subclasses.
 */
package app.trade.orderticket;

import android.content.Context;
import android.view.ViewGroup;

import app.trade.rows.PriceInputRow;

import app.resources3.StringIds;

public abstract class PriceRow extends PriceInputRow {
    public PriceRow(Context context, ViewGroup parent, PriceInputRow.PriceCallback callback) {
        super(context, parent, StringIds.OrdTicket_Price, callback);
    }
}
