package app.trade.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the dynamic order ticket. The row inflates its layout (getLayoutRes) without
 * attaching it; the ticket adds getView() to its row container for the order types that show the
 * row.
 */
public abstract class TicketRow {

    protected final View rootView;

    public TicketRow(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
    }

    public View getView() {
        return rootView;
    }

    public abstract int getLayoutRes();

    /**
     * Clears what the user entered, for a new order or another order type.
     */
    public abstract void resetRow();

    public abstract void clearFocus();

    /**
     * A row that can take the input focus when the custom keyboard moves to the next row.
     */
    public interface KeyboardFocusTarget {
        /**
         * Returns true when the row took the focus.
         */
        boolean onCustomKeyboardFocusRequest();
    }
}
