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
 * Ticket row with a label, a quantity input and, when asked for, two buttons that step the
 * quantity through getCallback(); holding a button repeats the step.
 */
public abstract class QuantityInputRow extends TicketRow implements TicketRow.KeyboardFocusTarget {

    protected EditText quantityInput;
    protected TransTextView primaryButton;
    protected TransTextView secondaryButton;

    public QuantityInputRow(Context context, ViewGroup parent, int labelRes, boolean stepButtons) {
        super(context, parent);
        ((TextView) rootView.findViewById(ViewIds.row_title_ttv)).setText(labelRes);
        quantityInput = rootView.findViewById(ViewIds.input_et);
        primaryButton = rootView.findViewById(ViewIds.plus_button_ttv);
        secondaryButton = rootView.findViewById(ViewIds.minus_button_ttv);
        if (stepButtons) {
            primaryButton.setText("+");
            secondaryButton.setText("\u2014");
            new KeyboardUtil.RepeatTouchHelper(this::incrementValue, 300, 80).applyToView(primaryButton);
            new KeyboardUtil.RepeatTouchHelper(this::decrementValue, 300, 80).applyToView(secondaryButton);
        } else {
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
        }
    }

    public abstract InputCallback getCallback();

    private void incrementValue() {
        String oldValue = quantityInput.getText().toString();
        String newValue = getCallback().getValueIncrement(oldValue);
        if (!newValue.equals(oldValue)) {
            quantityInput.setText(newValue);
            getCallback().onValueUpdated();
            KeyboardUtil.placeCursorOnEditText(quantityInput);
        }
    }

    private void decrementValue() {
        String oldValue = quantityInput.getText().toString();
        String newValue = getCallback().getValueDecrement(oldValue);
        if (!newValue.equals(oldValue)) {
            quantityInput.setText(newValue);
            getCallback().onValueUpdated();
            KeyboardUtil.placeCursorOnEditText(quantityInput);
        }
    }

    public String getEditTextString() {
        return quantityInput.getText().toString();
    }

    public void setEditTextString(String text) {
        quantityInput.setText(text);
    }

    public void placeCursorOnEditText() {
        KeyboardUtil.placeCursorOnEditText(quantityInput);
    }

    @Override
    public void resetRow() {
        quantityInput.setText("");
    }

    @Override
    public void clearFocus() {
        quantityInput.clearFocus();
    }

    @Override
    public boolean onCustomKeyboardFocusRequest() {
        return quantityInput.requestFocus();
    }

    public interface InputCallback {
        /**
         * The quantity one step (one lot) above the given text, or the text itself at the limit.
         */
        String getValueIncrement(String value);

        String getValueDecrement(String value);

        void onValueUpdated();
    }
}
