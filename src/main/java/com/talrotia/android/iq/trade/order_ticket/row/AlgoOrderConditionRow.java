/*
 * Ticket row that lets the user pick a price condition from a popup spinner and type a trigger
 * price, then turns that choice into an AlgoOrderSummary. updateOrderType drives it: limit and
 * market types fill the spinner with the three conditions, while auction types disable the spinner
 * and clear the condition. Picking an entry goes through onConditionSelected to
 * setSelectedCondition, which stores the condition, enables or disables the price box and tells
 * the ConditionListener. createDataSnapshot later reads the stored condition together with the box
 * text. Custom keyboard display is handed to the same listener.
 */
package com.talrotia.android.iq.trade.order_ticket.row;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.trade.ui.SpinnerPopup;

import com.talrotia.android.iq.trade.order_ticket.AlgoOrderSummary;
import com.talrotia.android.iq.trade.order_ticket.AlgoOrderType;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.android.iq.trade.order_ticket.OrderTicketController;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.AutoAdjustSizeEditText;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;

import app.trade.rows.TicketRow;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class AlgoOrderConditionRow extends TicketRow {
    /**
     * Currently chosen condition, null until a condition is set and set back to null for auction
     * order types; createDataSnapshot returns null while it is null or NO_CONDITION.
     */
    private Condition condition;

    private LinearLayout conditionBox;
    private TransTextView conditionText;
    private ImageView conditionArrow;
    private AutoAdjustSizeEditText conditionInput;
    /**
     * Built in setConditions and replaced on each call; it stays null before the first call, which
     * is why the click handler checks for null.
     */
    private SpinnerPopup conditionSpinner;

    public final ConditionListener listener;

    public AlgoOrderConditionRow(Context context, ViewGroup rowViewsContainer, ConditionListener conditionListener) {
        super(context, rowViewsContainer);
        listener = conditionListener;

        // findViews must run first, because bindListeners and initEditText use the views it looks
        // up from the inherited rootView.
        findViews();
        bindListeners();
        initEditText();
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.com_talrotia_trade_placeorder_dynamic_ticket_row_order_condition;
    }

    /**
     * Leaves the condition and the input untouched; this row's state changes only through
     * updateOrderType and setSelectedCondition.
     */
    @Override
    public void resetRow() {

    }

    @Override
    public void clearFocus() {
        //do nothing
    }

    //*****************************
    // Row behavior
    //*****************************
    private void bindListeners() {
        conditionBox.setOnClickListener(this::onConditionBoxClick);
    }

    private void findViews() {
        conditionBox = rootView.findViewById(ViewIds.condition_box_ll);
        conditionText = rootView.findViewById(ViewIds.condition_box_ttv);
        conditionArrow = rootView.findViewById(ViewIds.condition_down_arrow_iv);
        conditionInput = rootView.findViewById(ViewIds.condition_input_et);
    }

    private void onConditionBoxClick(View conditionBoxView) {
        //show spinner
        SpinnerPopup spin = conditionSpinner;

        // Skips the click when no spinner exists yet or it is already open, and sizes the popup to
        // the box width before showing it.
        if (spin != null && !spin.isShowing()) {
            spin.setWidth(conditionBox.getWidth());
            spin.show();
        }
    }


    //*****************************
    // Edit Text behavior
    //*****************************
    private boolean onInputTouch(View v, MotionEvent motionEvent) {
        // Passes input type 4, the same value the focus handler uses, so touch and focus both
        // request the same custom keyboard.
        return listener.getShowCustomKeyboardOnTouchListener(4)
                .onTouch(v, motionEvent);
    }

    private void onInputFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            listener.showCustomKeyboard((EditText) view, 4);
            // Selecting all the text on focus makes the first typed key replace the old price.
            conditionInput.selectAll();

        } else {
            //reformat the price
            String text = conditionInput.getText().toString();
            // On every focus loss the text, even when empty, is parsed and written back in the
            // controller's price format.
            Double value = OrderTicketController.parsePriceString(text);
            String formatted = OrderTicketController.formatPrice(value);

            conditionInput.setText(formatted);
        }
    }

    private void initEditText() {
        // Hides the system soft keyboard so that only the listener's custom keyboard is used for
        // this box.
        LibUiUtils.hideSoftInput(conditionInput);
        conditionInput.setOnTouchListener(this::onInputTouch);

        conditionInput.setOnFocusChangeListener(this::onInputFocusChange);
    }



    //*****************************
    // Spinner behaviors
    //*****************************
    private void onConditionSelected(Context context, Condition[] conditions, int position, String selectedText) {
        // The position indexes the same array that built the spinner strings, so entry N maps
        // straight to conditions[N].
        Condition selection = conditions[position];
        setSelectedCondition(context, selection);
    }

    /**
     * A null condition or NO_CONDITION disables the price box, and both nominal conditions enable
     * it; the switch has no default, so any other constant leaves the box as it was.
     */
    private void applyConditionMode(Context context, Condition condition) {
        if (condition == null) {
            setInputEnabledMode(context, ConditionEditTextInputMode.DISABLED);
            return;
        }

        switch (condition) {
            case NO_CONDITION:
                setInputEnabledMode(context, ConditionEditTextInputMode.DISABLED);
                break;

            case NOMINAL_LESS_THAN_OR_EQUAL:
            case NOMINAL_GREATER_THAN_OR_EQUAL:
                setInputEnabledMode(context, ConditionEditTextInputMode.COMPULSORY);
                break;
        }
    }

    private void setInputEnabledMode(Context context, ConditionEditTextInputMode mode) {

        switch (mode) {
            case DISABLED:
                conditionInput.setEnabled(false);

                break;

            case COMPULSORY:
                conditionInput.setEnabled(true);
                break;
        }
    }

    /**
     * Enables or disables the clickable condition box; onConditionBoxClick is still attached, but
     * a disabled box does not deliver clicks.
     */
    private void setSpinnerEnabledMode(Context context, ConditionSpinnerInputMode mode) {

        switch (mode) {
            case DISABLED:
                conditionBox.setEnabled(false);

                break;

            case COMPULSORY:
                conditionBox.setEnabled(true);

                break;
        }
    }

    /**
     * A null array stands for "no conditions allowed": the box is disabled and the selection is
     * cleared, which also notifies the listener with null.
     */
    private void setConditions(Context context, Condition[] conditions) {
        if (conditions == null) {
            setSpinnerEnabledMode(context, ConditionSpinnerInputMode.DISABLED);
            setSelectedCondition(context, null);
            return;
        }

        setSpinnerEnabledMode(context, ConditionSpinnerInputMode.COMPULSORY);
        // Display strings are built in array order, keeping spinner positions aligned with the
        // conditions array captured by the callback below.
        List<String> conditionStrings = new ArrayList<>(conditions.length);

        //convert the condition enums to string.
        for (Condition cond : conditions) {
            String condString = cond.getDisplayedString(context);

            conditionStrings.add(condString);
        }

        // The callback lambda captures this conditions array, so each new spinner resolves
        // positions against its own list.
        conditionSpinner = new SpinnerPopup(conditionStrings, conditionBox);
        conditionSpinner.setmCallback((position, selectedText) ->
                onConditionSelected(context, conditions, position, selectedText));

        int firstIndex = 0;
        // Preselects the first entry; with DEFAULT_CONDITIONS that is NO_CONDITION.
        conditionSpinner.setSelect(firstIndex);
    }

    //*****************************
    // Others
    //*****************************
    public void setSelectedCondition(Context context, Condition cond) {
        condition = cond;

        // null and NO_CONDITION are handled alike: the box is disabled, the label shows the
        // no-condition text and any typed price is cleared.
        if (cond == null || cond == Condition.NO_CONDITION) {
            setInputEnabledMode(context, ConditionEditTextInputMode.DISABLED);
            conditionText.setText(context.getString(StringIds.algo_trade_no_condition));
            conditionInput.setText("");

            listener.onConditionChange(cond);
            return;
        }

        applyConditionMode(context, cond);
        conditionText.setText(cond.getDisplayedString(context));

        listener.onConditionChange(cond);
    }

    /**
     * Order types not listed here leave the row as it was.
     */
    public void updateOrderType(Context context, OrderType orderType) {
        switch (orderType) {
            case ENHANCED_LIMIT:
            case LIMIT:
            case SPECIAL_LIMIT:
            case MARKET: {
                setConditions(context, Condition.DEFAULT_CONDITIONS);
                break;
            }

            case AT_AUCTION_LIMIT:
            case AT_AUCTION: {
                setConditions(context, null);
                break;
            }
        }
    }

    /**
     * Returns null unless a nominal condition is chosen. For example, with
     * NOMINAL_LESS_THAN_OR_EQUAL and "12.5" in the box it builds a summary with
     * STOP_LOSS_OR_GAIN_ORDER, the parsed price and isLess true.
     */
    public AlgoOrderSummary createDataSnapshot() {
        if(condition == null) {
            return null;
        }

        AlgoOrderType algoOrderType = condition.getAlgoOrderType();

        // NO_CONDITION has a null algo order type, so it already returns null here.
        if(algoOrderType == null) {
            return null;

        }

        boolean isLess;

        // Only the less-than-or-equal condition sets isLess; NOMINAL_GREATER_THAN_OR_EQUAL falls
        // to the default and gets false.
        switch (condition) {
            case NOMINAL_LESS_THAN_OR_EQUAL:
                isLess = true;
                break;

            case NO_CONDITION:
                return null;

            default:
                isLess = false;
                break;
        }

        String priceString = conditionInput.getText().toString();
        Double price = OrderTicketController.parsePriceString(priceString);

        // The last four constructor arguments are always passed as null from this row.
        return new AlgoOrderSummary(algoOrderType, price, isLess, null, null, null, null);

    }

    //*****************************
    // Enums and callbacks
    //*****************************


    public enum ConditionSpinnerInputMode {
        DISABLED, COMPULSORY
    }

    public enum ConditionEditTextInputMode {
        DISABLED, COMPULSORY
    }

    /**
     * Implemented by the ticket owner, which supplies the custom keyboard and learns of each
     * condition change, including null.
     */
    public interface ConditionListener {
        View.OnTouchListener getShowCustomKeyboardOnTouchListener(int inputType);

        void showCustomKeyboard(EditText focusedEditText, int inputType);

        void onConditionChange(Condition selection);
    }

    /**
     * Each constant pairs a display string resource with the algo order type it produces;
     * NO_CONDITION has no type.
     */
    public enum Condition {
        NO_CONDITION(StringIds.algo_trade_no_condition, null),
        NOMINAL_LESS_THAN_OR_EQUAL(StringIds.algo_trade_nominal_le, AlgoOrderType.STOP_LOSS_OR_GAIN_ORDER),
        NOMINAL_GREATER_THAN_OR_EQUAL(StringIds.algo_trade_nominal_ge, AlgoOrderType.STOP_LOSS_OR_GAIN_ORDER);


        final int displayNameRes;
        final AlgoOrderType algoOrderType;

        /**
         * The order here sets the spinner order, and index 0 is the entry setConditions
         * preselects.
         */
        public static final Condition[] DEFAULT_CONDITIONS
                = new Condition[]{
                Condition.NO_CONDITION,
                Condition.NOMINAL_LESS_THAN_OR_EQUAL,
                Condition.NOMINAL_GREATER_THAN_OR_EQUAL};

        public AlgoOrderType getAlgoOrderType() {
            return algoOrderType;
        }

        Condition(int displayNameRes, AlgoOrderType algoOrderType) {
            this.displayNameRes = displayNameRes;
            this.algoOrderType = algoOrderType;
        }


        public String getDisplayedString(Context context) {
            return context.getString(displayNameRes);
        }
    }
}
