/*
 * A dialog with no title that lists five fixed portfolio rows. Tapping a row reports its 1-based
 * number to the listener and then closes the dialog. The content view, list and text colour are
 * set up in onCreate, so they exist only after the dialog has been created. The listener is read
 * at tap time, so it can be set at any point before a row is tapped.
 */
package com.talrotia.library.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;

public class PortfolioPickerDialog extends Dialog {
    
    private OnPortfolioSelectListener selectListener;
    private ListView listView;
    private int textColor;

    public PortfolioPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.com_talrotia_porfolio_picker);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is 70% of displayHeight; for example, 1080 gives 756 pixels.
        layoutParams.width = (int) (0.7 * LibUiUtils.displayHeight);
        getWindow().setAttributes(layoutParams);
        // An empty ColorDrawable replaces the default dialog window background.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        listView = (ListView) findViewById(ViewIds.por_list);
        listView.setAdapter(new PortfolioAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(selectListener != null){
                    // The zero-based position is shifted by one, so the first row reports 1, the
                    // same number shown in its label.
                    selectListener.onSelect(position+1);
                }
                dismiss();
            }
        });
        // The adapter reads textColor only when the list lays out, which happens after onCreate
        // returns, so assigning it here still colours every row. If the theme lacks the attribute,
        // white is used.
        TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
        textColor = a.getColor(0, Color.WHITE);
        a.recycle();

    }

    /**
     * The count is fixed at five, items are null, and each row's id is its position.
     */
    private class PortfolioAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new TextView is built on every call, and the recycled view passed in is never
            // reused. Padding is 5 scaled units at the top and bottom.
            TextView textView = new TextView(LibUiUtils.appContext);
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
            textView.setPadding(0, padding, 0,padding);
            textView.setTextColor(textColor);
            LibUiUtils.setTextSize(textView,18);
            textView.setText(LibUiUtils.getString(StringIds.com_talrotia_portfolio) +" "+(position+1));
            return textView;
        }
    }

    public void setOnSelectListener(OnPortfolioSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnPortfolioSelectListener{
        void onSelect(int index);
    }
}
