/*
 * Shows a focusable popup, centred over the anchor's window, with a buy list and a sell list of
 * quantity rows computed from an affordable amount and a board lot. setData computes up to four
 * quantities into a new array, stores it as buyValues or sellValues and hands the same array to
 * the matching QuantityAdapter, while clearData resets both sides to "--". Tapping a row that
 * holds a real quantity passes its position and formatted text to the SelectListener and dismisses
 * the popup, while "--" and empty rows ignore the tap. show() adds the popup to
 * LibUiUtils.openPopups and the dismiss listener set in initViews removes it again. The click
 * handlers call the listener without a null check, so setmCallback has to be called before a
 * valued row can be tapped.
 */
package app.trade.ui;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.resources3.ArrayIds;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

/**
 * Popup offering up to four quantities derived from an affordable amount, one list for buy and one
 * for sell. It registers itself in LibUiUtils.openPopups while showing and removes itself on
 * dismiss.
 */
public class LotSizePopup extends PopupWindow {

    private View contentView;

    private View anchorView;
    ListView buyList;
    ListView sellList;
    /**
     * Colour fields start at -1 and are filled in initViews, where -1 is also the fallback when
     * the theme does not define the attribute.
     */
    private int bidColor = -1;
    private int askColor = -1;
    private int bidNoDataColor = -1;
    private int askNoDataColor = -1;
    private int valueNoDataColor = -1;
    private QuantityAdapter buyAdapter;
    private QuantityAdapter sellAdapter;
    /**
     * Four slots, one per row (whole amount, half, third, quarter). setData replaces these arrays
     * rather than filling them, so the click handlers always read the array the adapter was last
     * given.
     */
    String[] buyValues = new String[4];
    String[] sellValues = new String[4];
    private int defaultTextColor;
    /**
     * Grouped whole numbers with no fraction digits, so 12500.0 is shown as "12,500".
     */
    protected NumberFormat numberFormat = new DecimalFormat("#,###,###");

    /**
     * Views and adapters are built here, so clearData and setData can be called at any time after
     * construction.
     */
    public LotSizePopup(View anchorView) {
        super(AuxiliaryUtil.getCurActivity());
        this.anchorView = anchorView;
        initViews();
    }

    /**
     * Fills the current arrays in place and pushes them again so both lists redraw with the
     * no-data colours.
     */
    public void clearData() {
        for (int i = 0; i < 4; i++) {
            buyValues[i] = "--";
        }
        buyAdapter.setData(buyValues, true);
        for (int i = 0; i < 4; i++) {
            sellValues[i] = "--";
        }
        sellAdapter.setData(sellValues, false);
    }

    public void initViews() {
        // Removing on dismiss balances the add in show(), so openPopups does not keep a closed
        // popup.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                LibUiUtils.openPopups.remove(LotSizePopup.this);
            }
        });
        this.contentView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_select_lot_popup, null);

        this.setContentView(this.contentView);
        this.setWidth(LibUiUtils.displayHeight - 30);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background combined with focusability lets the popup take key and
        // outside-touch events, so it can be dismissed.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setFocusable(true);
        buyList = (ListView) contentView.findViewById(ViewIds.list_buy);
        buyAdapter = new QuantityAdapter(buyValues, true);
        sellList = (ListView) contentView.findViewById(ViewIds.list_sell);
        sellAdapter = new QuantityAdapter(sellValues, false);
        bidColor = AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid);
        askColor = AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask);

        // The position of each attribute in this array is the index read below: 0 text colour, 1
        // bid no-data, 2 ask no-data, 3 value no-data. Reordering one without the other swaps the
        // colours.
        TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01, AttrIds.com_talrotia_bid_nodata, AttrIds.com_talrotia_ask_nodata, AttrIds.com_talrotia_valnodata});
        defaultTextColor = array.getColor(0, -1);
        bidNoDataColor = array.getColor(1, -1);
        askNoDataColor = array.getColor(2, -1);
        valueNoDataColor = array.getColor(3, -1);
        // TypedArray instances are pooled and must be recycled once the colours have been read.
        array.recycle();

        buyList.setAdapter(buyAdapter);
        buyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows showing "--" or nothing have no quantity to choose, so the tap is ignored
                // and the popup stays open.
                if (StringUtil.isEmpty(buyValues[position]) || "--".equals(buyValues[position])) {
                    return;
                }
                selectListener.changeSelect(position, buyValues[position]);
                dismiss();
            }
        });
        sellList.setAdapter(sellAdapter);
        sellList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (StringUtil.isEmpty(sellValues[position]) || "--".equals(sellValues[position])) {
                    return;
                }
                selectListener.changeSelect(position, sellValues[position]);
                dismiss();
            }
        });
    }

    /**
     * Each slot is the amount split into 1, 2, 3 or 4 parts and rounded down to whole board lots.
     * For example amount 1000 with lot 100 gives 1000, floor(1000/200)*100=500,
     * floor(1000/300)*100=300 and floor(1000/400)*100=200, shown as "1,000", "500", "300", "200".
     * A board_lot of 0 or below skips the rounding to lots.
     */
    public void setData(double amount, int board_lot, boolean isBuy) {
        String[] strings = new String[4];
        if (amount > 0) {
            double org = 0, two = 0, three = 0, four = 0;
            if (board_lot > 0) {
                double tempQty = Math.floor(amount / board_lot);
                org = tempQty * board_lot;
                two = Math.floor(amount / (board_lot * 2)) * board_lot;
                three = Math.floor(amount / (board_lot * 3)) * board_lot;
                four = Math.floor(amount / (board_lot * 4)) * board_lot;
            } else {
                org = amount;
                two = Math.floor(amount / 2);
                three = Math.floor(amount / 3);
                four = Math.floor(amount / 4);
            }

            // The checks cascade: once a slot equals the one before it, that slot and all later
            // ones become 0. For example amount 5 with no lot gives 5, 2, 1, 1, so the last slot
            // is cleared and the rows read "5", "2", "1", "--". Amount 150 with lot 100 gives 100,
            // 0, 0, 0 and the rows read "100", "--", "--", "--".
            if (org == two) {
                two = three = four = 0;
            }
            if (two == three) {
                three = four = 0;
            }
            if (three == four) {
                four = 0;
            }

            // A zero slot, whether from rounding down or from the duplicate checks, is shown as
            // "--", which the click handlers and the adapter both treat as no data.
            strings[0] = org == 0 ? "--" : numberFormat.format(org);
            strings[1] = two == 0 ? "--" : numberFormat.format(two);
            strings[2] = three == 0 ? "--" : numberFormat.format(three);
            strings[3] = four == 0 ? "--" : numberFormat.format(four);
        } else {
            strings[3] = "--";
            strings[2] = "--";
            strings[1] = "--";
            strings[0] = "--";
        }
        // The new array is shared by the field and the adapter, so what the user sees is exactly
        // what the click handler passes on.
        if (isBuy) {
            buyValues = strings;
            buyAdapter.setData(strings, isBuy);
        } else {
            sellValues = strings;
            sellAdapter.setData(strings, isBuy);
        }
    }

    /**
     * The popup is registered before it is shown, and the dismiss listener undoes the
     * registration.
     */
    public void show() {
        LibUiUtils.openPopups.add(this);
        this.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    SelectListener selectListener;

    public interface SelectListener {
        public void changeSelect(int position, String selectString);
    }

    public void setmCallback(SelectListener selectListener) {

        this.selectListener = selectListener;
    }

    /**
     * Binds one side's rows. Titles come from a string-array resource and the quantities come from
     * values at the same position, so the title array must not have more entries than values has
     * slots.
     */
    class QuantityAdapter extends BaseAdapter {
        String[] texts;
        String[] values;
        boolean isBuy;

        public QuantityAdapter(String[] values, boolean isBuy) {
            this.values = values;
            this.texts = AuxiliaryUtil.getArray(isBuy ? ArrayIds.trade_buy : ArrayIds.trade_sell);
            this.isBuy = isBuy;
        }

        /**
         * The row count follows the title resource, not values, so the rows stay in place even
         * when every value is "--".
         */
        public int getCount() {

            return texts.length;
        }

        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the tag, so each row is inflated
         * only once.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_onhand_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TransTextView) convertView.findViewById(ViewIds.title);
                holder.valueView = (TransTextView) convertView.findViewById(ViewIds.value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(texts[position]);
            // A missing array, an empty value or "--" all use the no-data colours. The title
            // colour depends on the side, while the value always uses valueNoDataColor.
            if (values == null || (StringUtil.isEmpty(values[position]) || values[position].equals("--"))) {
                holder.valueView.setText("--");
                if (isBuy) {
                    holder.titleView.setTextColor(bidNoDataColor);
                    holder.valueView.setTextColor(valueNoDataColor);
                } else {
                    holder.titleView.setTextColor(askNoDataColor);
                    holder.valueView.setTextColor(valueNoDataColor);
                }

            } else {
                // Appends the localised share unit to the formatted quantity, for example "500"
                // plus that unit.
                holder.valueView.setText(values[position] + AuxiliaryUtil.getString(StringIds.share));
                if (isBuy) {
                    holder.titleView.setTextColor(bidColor);
                    holder.valueView.setTextColor(defaultTextColor);
                } else {
                    holder.titleView.setTextColor(askColor);
                    holder.valueView.setTextColor(defaultTextColor);
                }

            }

            return convertView;
        }

        /**
         * Replaces the values and reloads the titles for the given side, then notifyDataSetChanged
         * makes the list call getView again.
         */
        public void setData(String[] texts, boolean isBuy) {
            this.values = texts;
            this.isBuy = isBuy;
            this.texts = AuxiliaryUtil.getArray(isBuy ? ArrayIds.trade_buy : ArrayIds.trade_sell);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TransTextView titleView;
            TransTextView valueView;
        }
    }
}
