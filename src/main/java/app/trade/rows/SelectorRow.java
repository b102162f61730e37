package app.trade.rows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources3.ViewIds;
import app.trade.ui.SelectionSpinner;

/**
 * Ticket row with a label and a drop-down choice. Its SelectorCallback supplies the choices, the
 * value selected at first and whether the choice is locked; picks go to getCallback().
 */
public abstract class SelectorRow extends TicketRow {

    private TextView selectedText;
    private View arrow;
    private SelectionSpinner spinner;
    private SelectorCallback state;
    private boolean applyingState;

    public SelectorRow(Context context, ViewGroup parent, int labelRes) {
        super(context, parent);
        ((TextView) rootView.findViewById(ViewIds.row_title_ttv)).setText(labelRes);
        selectedText = rootView.findViewById(ViewIds.spinner_tv);
        arrow = rootView.findViewById(ViewIds.spinner_down_arrow_iv);
    }

    public abstract SelectionSpinner.SelectionCallback getCallback();

    protected void initiateSpinner(Context context, SelectorCallback selectorCallback) {
        spinner = new SelectionSpinner(context);
        spinner.setAnchorView(selectedText);
        spinner.setCallback(this::onItemSelected);
        selectedText.setOnClickListener(v -> onSelectorClicked());
        setState(selectorCallback);
    }

    /**
     * Replaces the choices and shows the state's initial value, or the first choice when it is
     * not among them. This is no pick, so getCallback() is not told.
     */
    public void setState(SelectorCallback selectorCallback) {
        state = selectorCallback;
        SelectionSpinner.SelectionData data = selectorCallback.getSelectionData();
        spinner.setData(data);
        arrow.setVisibility(selectorCallback.isLocked() ? View.GONE : View.VISIBLE);
        int index = data.indexOf(selectorCallback.getInitialSelection());
        applyingState = true;
        try {
            spinner.setSelectedItem(index < 0 ? 0 : index);
        } finally {
            applyingState = false;
        }
    }

    public Object getSelectedData() {
        return spinner.getSelectedData();
    }

    private void onSelectorClicked() {
        if (!state.isLocked()) {
            spinner.showAsDropDown();
        }
    }

    private void onItemSelected(int position, String title, Object value) {
        selectedText.setText(title);
        SelectionSpinner.SelectionCallback callback = getCallback();
        if (callback != null && !applyingState) {
            callback.onItemSelected(position, title, value);
        }
    }

    /**
     * The choice is no entered value: it stays as it is when the ticket's inputs are reset.
     */
    @Override
    public void resetRow() {
    }

    @Override
    public void clearFocus() {
    }

    public interface SelectorCallback {
        SelectionSpinner.SelectionData getSelectionData();

        Object getInitialSelection();

        boolean isLocked();
    }

    /**
     * Selector state of the order-type row: the order types offered, the type selected at first
     * and whether the type may be changed (it may not when an order is modified).
     */
    public static class OrderTypeState implements SelectorCallback {
        private final SelectionSpinner.SelectionData data;
        private final Object initialSelection;
        private final boolean locked;

        public OrderTypeState(SelectionSpinner.SelectionData data, Object initialSelection, boolean locked) {
            this.data = data;
            this.initialSelection = initialSelection;
            this.locked = locked;
        }

        @Override
        public SelectionSpinner.SelectionData getSelectionData() {
            return data;
        }

        @Override
        public Object getInitialSelection() {
            return initialSelection;
        }

        @Override
        public boolean isLocked() {
            return locked;
        }
    }
}
