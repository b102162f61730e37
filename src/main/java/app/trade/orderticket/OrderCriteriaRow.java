/*
 * Builds an order-ticket row where the user picks an order criterion from a popup list and may
 * enter a price for it on the app's custom keyboard. The constructor loads two parallel arrays,
 * one of API arguments and one of display strings. It then finds the views, wires the price field
 * and builds the picker. Picking an entry writes the matching API argument into the shared holder
 * and shows or hides the price field. The holder's locked flag decides whether the picker is
 * enabled, whether touching the price field opens the keyboard, and whether the arrow shows. The
 * price field always uses keyboard type 1.
 */
package app.trade.orderticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.trade.ui.SpinnerPopup;

import com.talrotia.android.iq.trade.order_ticket.OrderTicketController;
import com.talrotia.library.components.TransTextView;

import gateway.OrderCriteriaHelper;

import app.trade.rows.TicketRow;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class OrderCriteriaRow extends TicketRow {
    TransTextView criteriaText;
    EditText priceInput;
    ImageView downArrow;
    private View.OnTouchListener touchListener;
    private CustomKeyboardCallback callback;
    /**
     * Indexed in step with displayStrings, so the picker's index i maps to apiArguments[i].
     */
    private String[] apiArguments;
    private String[] displayStrings;
    /**
     * Supplied by the caller and kept by reference; onCriteriaSelected writes the chosen API value
     * into it.
     */
    private OrderCriteriaHolder criteria;
    private SpinnerPopup picker;

    public OrderCriteriaRow(Context context, ViewGroup parent, OrderCriteriaHolder criteria, CustomKeyboardCallback callback) {
        super(context, parent);
        this.criteria = criteria;
        this.callback = callback;
        // Order matters: the arrays and views must exist before setupPicker, which reads
        // displayStrings and criteriaText.
        loadCriteriaArrays(context);
        findViews();
        initEditText();
        setupPicker();
    }

    private void loadCriteriaArrays(Context context) {
        apiArguments = OrderCriteriaHelper.getOrderCriteriaApiArgumentArray();
        displayStrings = OrderCriteriaHelper.getOrderCriteriaStringArray(context);
    }

    private void findViews() {
        priceInput = rootView.findViewById(ViewIds.order_criteria_input_et);
        criteriaText = rootView.findViewById(ViewIds.order_criteria_ttv);
        downArrow = rootView.findViewById(ViewIds.order_criteria_down_arrow_iv);
    }

    private void setupPicker() {
        // The picker is enabled only when the holder is not locked.
        picker = new SpinnerPopup(displayStrings, criteriaText, !OrderCriteriaHolder.isLocked(criteria));
        picker.setmCallback((index, text) -> onCriteriaSelected(index, text));
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.com_talrotia_trade_placeorder_dynamic_ticket_row_order_criteria;
    }

    public Double getEditTextPriceValue() {
        return OrderTicketController.parsePriceString(priceInput.getText().toString());
    }

    /**
     * Selects every index whose API argument equals the given string, and throws
     * NullPointerException if that string is null. The price text is written inside the loop, so
     * it is set only when the price is non-null and apiArguments is not empty.
     */
    public void setOrderCriteria(String apiOrderCriteriaString, Double OrderCriteriaEtPrice) {
        for (int i = 0; i < apiArguments.length; i++) {
            if (apiOrderCriteriaString.equals(apiArguments[i])) {
                picker.setSelect(i);
            }
            if (OrderCriteriaEtPrice != null) {
                priceInput.setText(OrderTicketController.formatPrice(OrderCriteriaEtPrice));
            }
        }
    }

    public String getApiOrderCriteriaString() {
        return OrderCriteriaHolder.getApiValue(criteria);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Type 1 is the same type given to the touch listener in initEditText. Selecting all
            // lets the first key replace the old price.
            callback.showCustomKeyboard((EditText) v, 1);
            priceInput.selectAll();
        } else {
            // On losing focus, empty text stays empty and any other text is parsed and rewritten
            // with formatPrice, so the field always shows the normalised form.
            if (priceInput.getText().toString().equals("")) {
                priceInput.setText("");
            } else {
                Double price = OrderTicketController.parsePriceString(priceInput.getText().toString());
                priceInput.setText(OrderTicketController.formatPrice(price));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void resetRow() {
        // A locked row drops the touch listener so touching the field no longer opens the custom
        // keyboard. An unlocked row gets the stored listener back.
        if (OrderCriteriaHolder.isLocked(criteria)) {
            priceInput.setOnTouchListener(null);
        } else {
            priceInput.setOnTouchListener(touchListener);
        }
        priceInput.setText("");
        picker.setSelect(0);
        setArrowVisible(!OrderCriteriaHolder.isLocked(criteria));
    }

    private void initEditText() {
        // Kept in a field so resetRow can attach it again after a locked reset removed it.
        touchListener = callback.getShowCustomKeyboardOnTouchListener(1);
        priceInput.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
    }

    private void onCriteriaSelected(int index, String criteriaString) {
        criteriaText.setText(criteriaString);
        OrderCriteriaHolder.setApiValue(criteria, apiArguments[index]);
        // An empty API value means the criterion takes no price. The field is cleared and
        // disabled, and INVISIBLE keeps its layout space. Any other value enables the field and
        // asks the keyboard to refresh.
        if (OrderCriteriaHolder.getApiValue(criteria).equals("")) {
            priceInput.setText("");
            priceInput.setEnabled(false);
            priceInput.setVisibility(View.INVISIBLE);
        } else {
            callback.requestUpdateCustomKeyboardNominal();
            priceInput.setEnabled(true);
            priceInput.setVisibility(View.VISIBLE);
        }
    }

    private void setArrowVisible(boolean visibility) {
        if (visibility) {
            downArrow.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the arrow's layout space.
            downArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearFocus() {
        priceInput.clearFocus();
    }

    public interface CustomKeyboardCallback {
        View.OnTouchListener getShowCustomKeyboardOnTouchListener(int type);

        void showCustomKeyboard(EditText input, int type);

        void requestUpdateCustomKeyboardNominal();
    }

    /**
     * Holds the locked flag and the current API value, shared between the caller and the row
     * through package-private static accessors.
     */
    public static class OrderCriteriaHolder {
        private boolean locked;
        private String apiValue;

        public OrderCriteriaHolder(boolean locked, String apiValue) {
            this.locked = locked;
            this.apiValue = apiValue;
        }

        static void setApiValue(OrderCriteriaHolder holder, String value) {
            holder.apiValue = value;
        }

        static boolean isLocked(OrderCriteriaHolder holder) {
            return holder.locked;
        }

        static String getApiValue(OrderCriteriaHolder holder) {
            return holder.apiValue;
        }
    }
}
