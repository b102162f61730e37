/*
 * Shows a single-choice list dialog with an optional title, marking the selected row with an
 * active bullet and a highlight colour. The constructor decides whether the height should wrap
 * (fewer than 8 items), then configureWindow inflates the content and sizes the window, and
 * initViews wires the title, adapter and listeners. Tapping a row stores the index, reports it to
 * the SelectListener and dismisses the dialog, while setSelect sets the index from code and
 * notifies the listener when one is set. The dialog adds itself to LibUiUtils.openDialogs on show
 * and removes itself on dismiss.
 */
package app.trade.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;

import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * List dialog that marks one selected item and registers in LibUiUtils.openDialogs while shown.
 */
public class SpinnerDialog extends Dialog {
    private View contentView;

    private ListView listView;
    private int selectedColor;
    private int unselectedColor;
    private boolean wrapHeight;
    private int selectedIndex = 0;
    private TransTextView titleView;
    ArrayList items = new ArrayList();
    private String title;

    public SpinnerDialog(ArrayList<String> items, String title) {
        super(AuxiliaryUtil.getCurActivity());
        // These colours are the fallbacks that loadColors keeps when the theme lacks the matching
        // attributes.
        this.selectedColor = Color.rgb(0, 132, 255);
        this.unselectedColor = Color.BLACK;
        this.wrapHeight = false;
        this.title = title;
        this.items = items;
        if (items != null) {
            // Seven or fewer items let the height wrap the content, while eight or more, or a null
            // list, get a fixed height of 70% of the screen.
            if (items.size() < 8)
                wrapHeight = true;
        }
        // configureWindow reads wrapHeight, so it must run after the size check, and initViews
        // uses contentView, so it must run after configureWindow.
        configureWindow();
        initViews();
    }

    private void configureWindow() {
        contentView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_trade_diaspinner, null);
        // Window features must be requested before setContentView, otherwise Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The integer division runs first, so a 1080 px wide screen gives 1080/5=216, then
        // 216*3.5=756 px.
        lp.width = (int) (AuxiliaryUtil.getScreenWidth() / 5 * 3.5); // 宽度
        if (wrapHeight) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // Also divides before multiplying, so 1925 px gives 192*7=1344 px rather than 1347.
            lp.height = AuxiliaryUtil.getScreenHeight() / 10 * 7; // 高度
        }

        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable());

        // A tap outside the window cancels the dialog, and cancelling also runs the dismiss
        // listener that unregisters it.
        this.setCanceledOnTouchOutside(true);
    }

    private void loadColors() {
        TypedArray array = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{AttrIds.com_talrotia_sort_selected_color, AttrIds.com_talrotia_trade_unSelected_color});
        selectedColor = array.getColor(0, selectedColor);
        unselectedColor = array.getColor(1, unselectedColor);
        array.recycle();
    }

    public void initViews() {

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                LibUiUtils.openDialogs.remove(SpinnerDialog.this);
            }
        });
        // Registering on show and unregistering on dismiss keeps openDialogs matched to visible
        // dialogs.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LibUiUtils.openDialogs.add(SpinnerDialog.this);
            }
        });
        loadColors();
        titleView = (TransTextView) contentView.findViewById(ViewIds.spinner_title);
        // A null or empty title hides both the title view and the divider line1 beneath it.
        if (title == null || "".equals(title)) {
            titleView.setVisibility(View.GONE);
            contentView.findViewById(ViewIds.line1).setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            contentView.findViewById(ViewIds.line1).setVisibility(View.VISIBLE);
            titleView.setText(this.title);
        }
        listView = (ListView) contentView.findViewById(ViewIds.sort_list);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                // The stored index decides which row gets the active bullet the next time the
                // adapter binds.
                selectedIndex = positon;
                // The listener is called without a null check, so setmCallback has to be called
                // before the user can tap.
                selectListener.changeSelect(positon, (String) items.get(positon));
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    SelectListener selectListener;

    public interface SelectListener {
        public void changeSelect(int position, String selectString);
    }

    public void setmCallback(SelectListener selectListener) {

        this.selectListener = selectListener;
    }

    /**
     * Created in initViews and used by the click handler to redraw the bullets.
     */
    private ItemAdapter adapter;

    class ItemAdapter extends BaseAdapter {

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_trade_diaspinner_listitem, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TransTextView) convertView.findViewById(ViewIds.name);
                holder.iconView = (ImageView) convertView.findViewById(ViewIds.radioButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText((String) items.get(position));
            // Only the row at selectedIndex gets the active bullet and selected colour, and every
            // other row is reset because views are recycled.
            if (position == selectedIndex) {
                holder.iconView.setImageResource(DrawableIds.com_talrotia_bullet_active);
                holder.titleView.setTextColor(selectedColor);
            } else {
                holder.iconView.setImageResource(DrawableIds.com_talrotia_bullet_inactive);
                holder.titleView.setTextColor(unselectedColor);
            }
            return convertView;
        }

        class ViewHolder {
            TransTextView titleView;
            ImageView iconView;
        }

    }

    /**
     * position must be a valid index into items, since items.get throws otherwise. setSelection
     * only scrolls the list. When a listener is set it gets the same callback as a tap.
     */
    public void setSelect(int position) {
        this.selectedIndex = position;
        listView.setSelection(position);
        if (selectListener != null) {
            selectListener.changeSelect(position, (String) items.get(position));
        }
    }
}
