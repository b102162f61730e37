/*
 * Price input row with plus and minus buttons and a mode spinner offering SPECIFIED, NOMINAL,
 * BID_1 and ASK_1. Any manual change, by button or by touching the box, first resets the spinner
 * to its first entry. A spinner choice updates the label and currentInputMode and is passed to the
 * SpinnerListener. When the box loses focus its text is rewritten in price format. PriceRow
 * supplies priceInput, the two buttons and the callback.
 */
package com.talrotia.android.iq.trade.order_ticket.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.trade.ui.SelectionSpinner;

import com.talrotia.android.iq.trade.order_ticket.OrderTicketController;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.mq.setting.SettingHelper;

import java.util.Arrays;

import app.trade.orderticket.PriceRow;

import app.talrotia.request.KeyboardUtil;

import app.trade.rows.PriceInputRow;

import app.resources3.ArrayIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class PriceWithSpinnerRow extends PriceRow {

    private LinearLayout spinnerBox;
    private TransTextView conditionText;
    private SelectionSpinner modeSpinner;
    /**
     * Updated only by handleSpinnerSelection, so it reflects the last spinner choice that was
     * delivered.
     */
    private InputMode currentInputMode = InputMode.SPECIFIED;

    public PriceWithSpinnerRow(Context context, ViewGroup root, SpinnerListener callback) {
        super(context, root, callback);

        // findViews must run before setupSpinner, because spinnerBox is the spinner's anchor and
        // click target.
        findViews();
        setupSpinner(context, callback);
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.com_talrotia_trade_placeorder_dynamic_ticket_row_price_and_price_condition;
    }

    //*****************************
    // Row behavior
    //*****************************
    @Override
    protected void initButtons() {
        TransTextView incrementButton;
        TransTextView decrementButton;
        // A buttonType of 0 makes the primary button increment; any other value swaps the two
        // roles.
        if (SettingHelper.buttonType == 0) {
            incrementButton = primaryButton;
            decrementButton = secondaryButton;
        } else {
            incrementButton = secondaryButton;
            decrementButton = primaryButton;
        }

        incrementButton.setText("+");
        decrementButton.setText("\u2014");
        KeyboardUtil.RepeatTouchHelper incrementHelper = new KeyboardUtil.RepeatTouchHelper(this::incrementValue, 300, 80);
        incrementHelper.applyToView(incrementButton);

        KeyboardUtil.RepeatTouchHelper decrementHelper = new KeyboardUtil.RepeatTouchHelper(this::decrementValue, 300, 80);
        decrementHelper.applyToView(decrementButton);
    }

    private void incrementValue() {
        String oldValue = priceInput.getText().toString();
        String newValue = getCallback().getValueIncrement(oldValue);

        // When the callback returns the same text, nothing happens: the spinner is not reset and
        // no update is sent.
        if (!newValue.equals(oldValue)) {
            // Resets the spinner before writing the value, because a stepped price is a typed
            // price rather than a spinner-derived one.
            resetInputModeSpinner();

            priceInput.setText(newValue);
            getCallback().onValueUpdated();
            KeyboardUtil.placeCursorOnEditText(priceInput);
        }
    }

    private void decrementValue() {
        String oldValue = priceInput.getText().toString();
        String newValue = getCallback().getValueDecrement(oldValue);
        if (!newValue.equals(oldValue)) {
            resetInputModeSpinner();
            priceInput.setText(newValue);
            getCallback().onValueUpdated();
            KeyboardUtil.placeCursorOnEditText(priceInput);
        }
    }

    //*****************************
    // Edit Text behavior
    //*****************************
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initEditText() {
        LibUiUtils.hideSoftInput(priceInput);
        priceInput.setOnTouchListener(this::onInputTouch);

        priceInput.setOnFocusChangeListener(this::onInputFocusChange);
    }

    private boolean onInputTouch(View v, MotionEvent motionEvent) {
        // Touching the box resets the spinner before the custom keyboard is shown, for the same
        // reason as the step buttons.
        resetInputModeSpinner();
        return getCallback().getShowCustomKeyboardOnTouchListener(1)
                .onTouch(v, motionEvent);
    }

    private void onInputFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (isInputEnabled()) {
                getCallback().showCustomKeyboard((EditText) view, 1);
                priceInput.selectAll();
            }
        } else {
            String text = priceInput.getText().toString();
            if (isInputEnabled()) {
                // Empty text is left empty on focus loss, not rewritten as a formatted price.
                if (!TextUtils.isEmpty(text)) {

                    Double value = OrderTicketController.parsePriceString(priceInput.getText().toString());
                    String formatted = OrderTicketController.formatPrice(value);

                    priceInput.setText(formatted);
                    getCallback().onValueUpdated();
                    KeyboardUtil.placeCursorOnEditText(priceInput);

                }
            } else {
                // A disabled box is cleared on focus loss, and the callback is told the value
                // changed.
                priceInput.setText("");
                getCallback().onValueUpdated();
            }
        }
    }

    //*****************************
    // Spinner behaviors
    //*****************************
    private void findViews() {
        spinnerBox = rootView.findViewById(ViewIds.price_condition_ll);
        conditionText = rootView.findViewById(ViewIds.price_condition_ttv);
    }

    private void setupSpinner(Context context, SpinnerListener callback) {

        modeSpinner = new SelectionSpinner(context);
        modeSpinner.setAnchorView(spinnerBox);
        spinnerBox.setOnClickListener(this::onSpinnerBoxClick);

        // Titles from the string array pair with the modes by index, so the array must list its
        // four entries in this same order.
        modeSpinner.setData(new SelectionSpinner.SelectionData(
                Arrays.asList(context.getResources().getStringArray(ArrayIds.order_price_array)),
                Arrays.asList(InputMode.SPECIFIED, InputMode.NOMINAL, InputMode.BID_1, InputMode.ASK_1)
        ));

        modeSpinner.setCallback((position, title, mode) -> handleSpinnerSelection(callback, position, title, (InputMode) mode));
        currentInputMode = InputMode.SPECIFIED;
    }

    private void onSpinnerBoxClick(View spinnerBoxView) {
        modeSpinner.showAsDropDown();
    }

    private void handleSpinnerSelection(SpinnerListener callback, int position, String title, InputMode mode) {
        // A selection without a mode is ignored, leaving the label and mode unchanged.
        if (mode == null) return;

        conditionText.setText(title);
        currentInputMode = mode;

        // Any mode other than SPECIFIED clears focus from the row.
        if (!InputMode.SPECIFIED.equals(mode)) {
            clearFocus();
        }

        callback.onSpinnerItemSelected(mode);
    }

    /**
     * Index 0 is SPECIFIED in the list set up in setupSpinner.
     */
    public void resetInputModeSpinner() {
        modeSpinner.setSelectedItem(0);
    }

    @Override
    public void resetRow() {
        super.resetRow();
        resetInputModeSpinner();
    }

    /**
     * Enabling attaches a handler that opens the same dropdown as onSpinnerBoxClick; disabling
     * removes the click handler.
     */
    public void setInputModeSpinnerClickable(boolean enabled) {
        if (enabled) {
            spinnerBox.setOnClickListener(this::onInputModeBoxClick);
        } else {
            spinnerBox.setOnClickListener(null);

        }
    }

    public void setInputModeSpinnerVisibility(boolean visible) {
        if (visible) {
            spinnerBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the box's layout space, so the row does not shift.
            spinnerBox.setVisibility(View.INVISIBLE);
        }
    }

    private void onInputModeBoxClick(View spinnerBoxView) {
        modeSpinner.showAsDropDown();
    }


    public InputMode getCurrentInputMode() {
        return currentInputMode;
    }


    //*****************************
    // Callbacks and enums
    //*****************************

    public interface SpinnerListener extends PriceInputRow.PriceCallback {
        /**
         * Called after the label and currentInputMode are updated, with a mode that is never null.
         */
        void onSpinnerItemSelected(InputMode inputMode);
    }


    public enum InputMode {
        SPECIFIED, NOMINAL, BID_1, ASK_1
    }
}
