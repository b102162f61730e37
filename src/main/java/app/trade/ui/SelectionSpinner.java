package app.trade.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Drop-down choice of one item from a list of titles, each title paired with a data value. The
 * list is a SpinnerPopup under the anchor view; picking an item, or selecting one in code, reports
 * its position, title and value to the SelectionCallback.
 */
public class SelectionSpinner {

    private View anchorView;
    private SelectionData data;
    private SelectionCallback callback;
    private SpinnerPopup popup;
    private int selectedIndex = -1;

    /**
     * The popup is shown in the current activity, which context belongs to.
     */
    public SelectionSpinner(Context context) {
    }

    /**
     * Must be set before setData, which builds the popup under it.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setData(SelectionData data) {
        this.data = data;
        selectedIndex = -1;
        popup = new SpinnerPopup(data.titles, anchorView);
        popup.setmCallback((position, title) -> onItemSelected(position));
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Selects the item at index as if the user had picked it; an index outside the list is
     * ignored.
     */
    public void setSelectedItem(int index) {
        if (data == null || index < 0 || index >= data.titles.size()) {
            return;
        }
        popup.setSelect(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The value paired with the selected title, or null when nothing is selected.
     */
    public Object getSelectedData() {
        if (data == null || selectedIndex < 0 || selectedIndex >= data.values.size()) {
            return null;
        }
        return data.values.get(selectedIndex);
    }

    public void showAsDropDown() {
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
    }

    private void onItemSelected(int position) {
        selectedIndex = position;
        if (callback != null) {
            Object value = position < data.values.size() ? data.values.get(position) : null;
            callback.onItemSelected(position, data.titles.get(position), value);
        }
    }

    /**
     * Titles to show and the values they stand for, in the same order.
     */
    public static class SelectionData {
        final List<String> titles;
        final List<?> values;

        public SelectionData(List<String> titles, List<?> values) {
            this.titles = titles;
            this.values = values;
        }

        public int indexOf(Object value) {
            return values.indexOf(value);
        }
    }

    public interface SelectionCallback<T> {
        void onItemSelected(int position, String title, T value);
    }
}
