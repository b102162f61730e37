/*
 * A PopupWindow that shows a list of strings under an anchor view, acting as a spinner drop-down.
 * Callers set the anchor, a listener and a SpinnerData holding display strings and optional data
 * objects, then call showAsDropDown. A tap or setSelectedItem records the selected position and
 * reports the position, string and data object to the listener. The inner adapter reads that
 * position to colour its row differently. The adapter reads spinnerData and selectedPosition
 * straight from the outer instance, so the list only redraws when notifyDataSetChanged is called,
 * as setData does.
 */
package app.trade.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;

import java.util.List;

/**
 * Custom spinner, using overlap, but not dialog
 */
public class SpinnerPopupWindow extends PopupWindow {

    public static final int DROPDOWN_LAYOUT = LayoutIds.com_talrotia_trade_popspinner;

    private ListView listView;
    private SpinnerAdapter adapter;
    private View anchorView;
    private int selectedTextColor;
    private int unselectedTextColor;
    private SpinnerData spinnerData;
    private OnItemSelectedListener callback;
    /**
     * The index drawn in the selected colour. It starts at 0, so the first row looks selected
     * until a tap or setSelectedItem changes it.
     */
    private int selectedPosition = 0;

    public SpinnerPopupWindow(Context context) {
        super(context);
        // loadColors and initView must run before setUpListView, which attaches the adapter to the
        // listView that initView looks up.
        loadColors(context);
        initView(context);
        setUpListView();
    }

    /**
     * Setup list view adapter
     */
    private void setUpListView() {
        adapter = new SpinnerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                (AdapterView<?> parent, View view, int position, long id) -> onItemClicked(parent, view, position, id));
    }

    /**
     * Load color resources
     */
    private void loadColors(Context context) {
        selectedTextColor = LibUiUtils.getColorFromAttr(context, AttrIds.com_talrotia_trade_spinner_select_txt);
        unselectedTextColor = LibUiUtils.getColorFromAttr(context, AttrIds.com_talrotia_trade_spinner_unselect_txt);
    }

    /**
     * initialize the list view
     */
    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(DROPDOWN_LAYOUT, null);
        setContentView(layout);
        listView = layout.findViewById(ViewIds.sort_list);
        // An empty ColorDrawable gives the popup a non-null background, and focusable lets it take
        // key input such as back.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
    }

    private void onItemClicked(AdapterView<?> parent, View v, int position, long id) {
        // The position is stored before the null checks. With no data or listener, a tap still
        // changes the highlight value, but the list is not redrawn and the popup stays open.
        selectedPosition = position;
        if (spinnerData == null || callback == null) {
            return;
        }

        callback.onItemSelected(position, spinnerData.getDisplayedString(position), spinnerData.getData(position));
        // Redraws so the tapped row takes the selected colour before the popup closes.
        adapter.notifyDataSetChanged();
        dismiss();
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    public void setCallback(OnItemSelectedListener callback) {
        this.callback = callback;
    }

    public void setData(SpinnerData spinnerData) {
        this.spinnerData = spinnerData;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedItem(int position) {
        if (spinnerData == null) {
            return;
        }

        // Out-of-range positions, such as -1 or the list size, are ignored without calling the
        // listener.
        if (position < 0 || position >= spinnerData.displayedStrings.size()) {
            return;
        }

        // Unlike a tap, this fires the listener without a click and does not call
        // notifyDataSetChanged, so row colours change only when the adapter next redraws.
        listView.setSelection(position);
        selectedPosition = position;
        if (callback != null) {
            callback.onItemSelected(position,
                    spinnerData.getDisplayedString(position),
                    spinnerData.getData(position));
        }
    }

    public void showAsDropDown() {
        // Nothing shows when the data is missing or empty, or when no anchor is set.
        if (spinnerData == null || spinnerData.displayedStrings.size() == 0) {
            return;
        }

        if (anchorView != null) {
            // The popup is made as wide as the anchor, which must already be laid out for getWidth
            // to be non-zero.
            setWidth(anchorView.getWidth());
            showAsDropDown(anchorView);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String displayString, Object dataObject);
    }

    public static class SpinnerData {
        List dataList;
        List displayedStrings;

        /**
         * The display strings decide the row count. dataList may be null, and then every data
         * lookup gives null. If it is present it needs an entry for each displayed string, or
         * getData throws for the later rows.
         */
        public SpinnerData(List<String> displayedStrings, List<Object> dataList) {
            this.displayedStrings = displayedStrings;
            this.dataList = dataList;
        }

        public Object getData(int position) {
            return dataList == null ? null : dataList.get(position);
        }

        public String getDisplayedString(int position) {
            return (String) displayedStrings.get(position);
        }

        /**
         * Linear search with equals. It returns 0 for null data, a null list or no match, which
         * callers cannot tell apart from a match at index 0. For example, dataList [A, B] gives 1
         * for B and 0 for C.
         */
        public int getPosition(Object data) {
            if (data == null || dataList == null) {
                return 0;
            }

            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                if (data.equals(dataList.get(i))) {
                    return i;
                }
            }

            return 0;
        }
    }

    public class SpinnerAdapter extends BaseAdapter {

        public final int layoutResId = LayoutIds.com_talrotia_spinner_white_item;

        @Override
        public int getCount() {
            return spinnerData == null ? 0 : spinnerData.displayedStrings.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's display string, not its data object.
            return spinnerData == null ? null : spinnerData.displayedStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
                viewHolder.textView = convertView.findViewById(ViewIds.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (spinnerData != null) {
                viewHolder.textView.setText(spinnerData.getDisplayedString(position));
            }
            // The colour is set on every call because a recycled view keeps the colour of the row
            // it last showed.
            viewHolder.textView.setTextColor(
                    selectedPosition == position ? selectedTextColor : unselectedTextColor);

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView textView;
    }
}
