/*
 * Sets up an abstract quantity input row, titled with the ticket's quantity string, that uses the
 * app's custom keyboard with type 2 in place of the system soft keyboard. The callback is stored
 * before initEditText runs because the listeners it installs call it. PositionRow builds on this
 * row.
 */
package app.trade.orderticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrotia.library.android.util.LibUiUtils;

import app.trade.rows.QuantityInputRow;

import app.resources3.StringIds;

public abstract class QuantityRow extends QuantityInputRow {
    private QuantityCallback callback;

    public QuantityRow(Context context, ViewGroup parent, QuantityCallback callback) {
        super(context, parent, StringIds.OrdTicket_Qty, true);
        this.callback = callback;
        initEditText();
    }

    /**
     * Only gaining focus is handled. Losing focus leaves the text as typed, unlike the price field
     * in OrderCriteriaRow.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            callback.showCustomKeyboard((EditText) v, 2);
            quantityInput.selectAll();
        }
    }

    private void initEditText() {
        // Hides the system soft input first so it does not appear alongside the custom keyboard
        // opened by the touch listener.
        LibUiUtils.hideSoftInput(quantityInput);
        quantityInput.setOnTouchListener(callback.getShowCustomKeyboardOnTouchListener(2));
        quantityInput.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
    }

    @Override
    public QuantityCallback getCallback() {
        return callback;
    }

    public interface QuantityCallback extends QuantityInputRow.InputCallback {
        void showCustomKeyboard(EditText et, int type);

        View.OnTouchListener getShowCustomKeyboardOnTouchListener(int type);
    }
}
