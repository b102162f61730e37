package app.trade.rows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;

import app.resources3.ViewIds;
import app.talrotia.request.KeyboardUtil;

/**
 * Ticket row with a label, a price input and two step buttons. Subclasses wire the buttons
 * (initButtons) and the input (initEditText); both are called once the views are found.
 */
public abstract class PriceInputRow extends TicketRow implements TicketRow.KeyboardFocusTarget {

    protected EditText priceInput;
    protected TransTextView primaryButton;
    protected TransTextView secondaryButton;
    private final PriceCallback callback;
    private boolean inputEnabled = true;

    public PriceInputRow(Context context, ViewGroup parent, int labelRes, PriceCallback callback) {
        super(context, parent);
        this.callback = callback;
        ((TextView) rootView.findViewById(ViewIds.row_title_ttv)).setText(labelRes);
        priceInput = rootView.findViewById(ViewIds.input_et);
        primaryButton = rootView.findViewById(ViewIds.plus_button_ttv);
        secondaryButton = rootView.findViewById(ViewIds.minus_button_ttv);
        initButtons();
        initEditText();
    }

    protected abstract void initButtons();

    protected abstract void initEditText();

    public PriceCallback getCallback() {
        return callback;
    }

    /**
     * A disabled row takes no input: the price is cleared and the buttons do nothing.
     */
    public void enableInput(boolean enabled) {
        inputEnabled = enabled;
        priceInput.setEnabled(enabled);
        primaryButton.setEnabled(enabled);
        secondaryButton.setEnabled(enabled);
        if (!enabled) {
            priceInput.setText("");
        }
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public String getEditTextString() {
        return priceInput.getText().toString();
    }

    public void setEditTextString(String text) {
        priceInput.setText(text);
    }

    public void placeCursorOnEditText() {
        KeyboardUtil.placeCursorOnEditText(priceInput);
    }

    @Override
    public void resetRow() {
        priceInput.setText("");
    }

    @Override
    public void clearFocus() {
        priceInput.clearFocus();
    }

    @Override
    public boolean onCustomKeyboardFocusRequest() {
        if (!inputEnabled) {
            return false;
        }
        return priceInput.requestFocus();
    }

    public interface PriceCallback {
        void showCustomKeyboard(EditText editText, int inputMode);

        View.OnTouchListener getShowCustomKeyboardOnTouchListener(int inputMode);

        /**
         * The price one step above the given text, or the text itself at the limit.
         */
        String getValueIncrement(String value);

        String getValueDecrement(String value);

        void onValueUpdated();
    }
}
