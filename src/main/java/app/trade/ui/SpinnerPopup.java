/*
 * A drop-down list popup shown under an anchor view that acts as a spinner. It lists strings,
 * remembers the selected index, colours the selected row differently and reports picks to a
 * SpinnerSelectListener. The constructors inflate the content, size the popup to the anchor's
 * width, copy the items and then call initViews to read the theme colours and bind the adapter.
 * Picking a row updates the index, notifies the listener, redraws the rows and dismisses the
 * popup. show and the dismiss listener keep LibUiUtils.openPopups in step with the popups that are
 * visible.
 */
package app.trade.ui;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class SpinnerPopup extends PopupWindow {
    private View contentView;

    private ListView listView;
    private View anchorView;
    /**
     * This listener must be set through setmCallback before the user can pick a row, because
     * onItemPicked calls it without a null check.
     */
    SpinnerSelectListener callback;
    private List<String> items = new ArrayList<>();
    private int selectedColor = -1;
    private int unselectedColor = Color.BLACK;
    /**
     * Index into items. It starts at 0, so getSelectedItem returns the first item until something
     * else is chosen; on an empty list that get throws IndexOutOfBoundsException.
     */
    private int selectedPosition = 0;
    /**
     * When true, taps on the anchor do not open the popup. It only matters for the three-argument
     * constructor, which installs the anchor listener.
     */
    private boolean blockClick = false;

    /**
     * This constructor attaches no listener to the anchor, so the caller has to open the popup
     * with show.
     */
    public SpinnerPopup(List<String> example, View anchor) {
        super(AuxiliaryUtil.getCurActivity());
        anchorView = anchor;
        initPopup(anchorView);
        items.addAll(example);
        initViews();
    }

    public SpinnerPopup(String[] example, View anchor, boolean b) {
        super(AuxiliaryUtil.getCurActivity());
        anchorView = anchor;
        initPopup(anchorView);
        // b decides whether tapping the anchor opens the popup.
        if (b) {
            anchor.setOnClickListener(this::onAnchorClick);
        }
        Collections.addAll(items, example);
        initViews();
    }

    private void initPopup(View ref) {
        contentView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_trade_popspinner,
                null);
        setContentView(contentView);
        // The anchor has no width until it is laid out, so the width is set in a task posted to
        // the anchor, which gives the popup the anchor's measured width.
        ref.post(new Runnable() {
            @Override
            public void run() {
                setWidth(ref.getWidth());
                setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        // The popup gets an empty, transparent background, and being focusable lets it take key
        // input such as back.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
    }

    private void onItemPicked(AdapterView<?> p_parent, View p_view, int p_position, long p_id) {
        selectedPosition = p_position;
        callback.changeSelect(p_position, items.get(p_position));
        // The rows are redrawn so the new selection shows the selected colour.
        adapter.notifyDataSetChanged();
        dismiss();
    }

    private void unregisterPopup() {
        LibUiUtils.openPopups.remove(this);
    }

    private void onAnchorClick(View anchor) {
        if (!blockClick) {
            show();
        }
    }

    public String getSelectedItem() {
        return items.get(selectedPosition);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void initViews() {
        TypedArray typedArray =
                AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[] {
                        AttrIds.com_talrotia_trade_spinner_select_txt,
                        AttrIds.com_talrotia_trade_spinner_unselect_txt});
        // If the theme lacks either attribute, that colour falls back to white.
        selectedColor = typedArray.getColor(0, Color.WHITE);
        unselectedColor = typedArray.getColor(1, Color.WHITE);
        typedArray.recycle();
        listView = (ListView) contentView.findViewById(ViewIds.sort_list);
        adapter = new SpinnerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent,view,i,l) -> this.onItemPicked(parent,view,i,l));
        // Each show adds this popup to LibUiUtils.openPopups; dismissing removes it, so the list
        // only holds popups that are open.
        setOnDismissListener(()-> this.unregisterPopup());
    }

    public void setBlockClick(boolean b) {
        blockClick = b;
    }

    /**
     * Negative indexes are ignored. Any other index is stored and scrolled to, but the listener is
     * told only when a listener is set and the index is inside items. Rows are not redrawn here,
     * so the highlight changes on the next getView.
     */
    public void setSelect(int index) {
        if (index < 0) {
            return;
        }
        selectedPosition = index;
        listView.setSelection(index);
        if (callback != null && items.size() > index) {
            callback.changeSelect(index, items.get(index));
        }
    }

    public void setmCallback(SpinnerSelectListener p_listener) {
        callback = p_listener;
    }

    /**
     * The popup is registered before it is shown so that the dismiss listener set in initViews has
     * an entry to remove.
     */
    public void show() {
        LibUiUtils.openPopups.add(this);
        showAsDropDown(anchorView);
    }

    public interface SpinnerSelectListener {
        public void changeSelect(int selectPosition, String body);
    }

    /**
     * Adapter for the spinner's item list.
     */
    class SpinnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The text size is set only when a row is inflated, because a recycled row keeps the size
         * it already has.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder it;
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_spinner_white_item,
                                parent, false);
                it = new ItemViewHolder();
                it.text = (TextView) convertView.findViewById(ViewIds.text1);
                convertView.setTag(it);
                AuxiliaryUtil.setTextSize(it.text, 14);
            } else {
                it = (ItemViewHolder) convertView.getTag();
            }

            it.text.setText(items.get(position));

            // The colour is set on every bind, because a recycled row still carries the colour of
            // the item it last showed.
            if (position == selectedPosition) {
                it.text.setTextColor(selectedColor);
            } else {
                it.text.setTextColor(unselectedColor);
            }

            return convertView;
        }

        class ItemViewHolder {
            TextView text;
        }
    }

    /**
     * Assigned in initViews; onItemPicked uses it to redraw the rows.
     */
    private SpinnerAdapter adapter;
}
