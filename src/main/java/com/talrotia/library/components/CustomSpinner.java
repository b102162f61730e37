/*
 * A dropdown selector: a row with a title and icons that, when tapped, opens a PopupWindow holding
 * a ListView fed by a BaseSpinnerAdapter. Picking a row closes the popup, writes the row's text
 * into the title, stores the position in the adapter's selectedPosition and reports it to the
 * OnItemClickedListener. StringArrayAdapter draws the selected row with a tick, a fill colour or a
 * text colour, picked through setAdapterLayout. In special mode the title is hidden and the down
 * arrow shows a collapse image while the popup is open, and the popup's dismiss listener puts both
 * back.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.widget.ImageViewCompat;

import java.util.List;

import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StyleableAttrs;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;

public class CustomSpinner extends LinearLayout{
    private TextView titleView;
    public ImageView iconView;
    private ListView listView;
    private View rootView;
    private Context context;
    private View titleLayout;
    private BaseSpinnerAdapter adapter;
    private PopupWindow popupWindow;
    private float textSize = 16;
    private int popupBackgroundColor =  Color.WHITE;
    private Drawable popupBackground;
    /**
     * Taken from the display height, not the width: a 1920-pixel-high display gives 960. Like
     * popupHeight, it is only read when the popup is first built.
     */
    private int popupWidth = (int) (0.5 * LibUiUtils.displayHeight);
    private int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Static, so all spinners share it; setListViewPadding(boolean) applies it to all four sides.
     */
    public static int padding = 10;
    private final int scaledPadding = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    private OnItemClickedListener onItemClickedListener;

    private String titlePrefix = "";
    public ImageView iconDownView;

    private boolean specialMode = false;
    private boolean needShowPop = true;

    boolean enabled = true;

    public CustomSpinner(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.context = context;
        // The attributes are read and the TypedArray recycled before anything is inflated, so only
        // local copies are used after this point.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, StyleableAttrs.TestView);
        int textColor = attr.getColor(StyleableAttrs.TestView_textColor, Color.WHITE);
        textSize = attr.getDimension(StyleableAttrs.TestView_textSize, textSize);
        boolean iconVisibility = attr.getBoolean(StyleableAttrs.TestView_iconVisible, true);
        int iconTint = attr.getColor(StyleableAttrs.TestView_icon_tint, -1);
        boolean shadowVisibility = attr.getBoolean(StyleableAttrs.TestView_shadowVisibility, false);
        boolean listViewPadding = attr.getBoolean(StyleableAttrs.TestView_listPadding, false);
        specialMode = attr.getBoolean(StyleableAttrs.TestView_specialMode,false);
        attr.recycle();

        // With this view as the root, inflate attaches the layout to the spinner and returns the
        // spinner itself, so rootView is this view and is also the popup's anchor.
        rootView = LayoutInflater.from(this.context).inflate(LayoutIds.com_talrotia_custom_spinner,this);
        rootView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){

                // Special mode hides the title and shows the collapse image before the popup
                // opens; the dismiss listener in togglePopup restores them.
                if(specialMode && needShowPop){
                    titleLayout.setVisibility(GONE);
                    iconDownView.setImageResource(DrawableIds.com_talrotia_nav_collapse);
                }

                if(needShowPop){
                    togglePopup();
                }
            }
        });
        titleView = rootView.findViewById(ViewIds.title);
        iconView = rootView.findViewById(ViewIds.icon);
        iconDownView = rootView.findViewById(ViewIds.icon_down);
        titleLayout = rootView.findViewById(ViewIds.ll_title);

        // Inflated with no parent, so the list stays detached and can become the popup's content.
        listView = (ListView) LayoutInflater.from(this.context).inflate(LayoutIds.com_talrotia_custom_spinner_listview,null);
        setSpinnerTextColor(textColor);
        setSpinnerTextSize(textSize);
        if(!iconVisibility){
            iconView.setVisibility(GONE);
        }
        // -1 stands for "no tint", so a tint colour equal to -1 is treated as unset.
        if (iconTint != -1) {
            ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(iconTint));
        }
        if(specialMode){
            iconView.setVisibility(GONE);
            iconDownView.setVisibility(VISIBLE);
        }
        LibUiUtils.reSizeView(iconView,15,15);
        LibUiUtils.reSizeView(iconDownView,10,10);
        listView.setDividerHeight((int) (1 * LibUiUtils.getResize() * LibUiUtils.scaleFactor));
        if(shadowVisibility){
            ShadowProperty sp = new ShadowProperty()
                    .setShadowColor(0x88000000)
                    .setShadowDy(5)
                    .setShadowRadius(10);

            ShadowBinder.bindShadowHelper(sp,listView,Color.WHITE);
        }
        // The boolean argument is not read; calling it applies the shared padding.
        if(listViewPadding)setListViewPadding(true);
    }

    private void togglePopup(){
        // The popup is built on the first toggle only, using the width and height held at that
        // moment; later setPopupWidth calls do not reach an existing popup.
        if(popupWindow == null){
            popupWindow = new PopupWindow(listView,popupWidth,popupHeight,true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Runs on every dismiss, whether it comes from an item click, an outside touch, a
            // second tap or detaching from the window.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(specialMode){
                        titleLayout.setVisibility(VISIBLE);
                        iconDownView.setImageResource(DrawableIds.com_talrotia_nav_expand);
                    }
                }
            });
        }
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        } else {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(rootView);
            } else {
                // On API 24 the popup is placed by hand just below this view
                int[] location = new int[2];
                getLocationOnScreen(location);
                int y = location[1];
                // x is 0, so on this API level the popup starts at the screen's left edge rather
                // than at this view's left edge.
                popupWindow.showAtLocation(this,Gravity.NO_GRAVITY,0,y+getHeight());
            }
        }
    }

    /**
     * A null adapter is accepted and leaves the title unchanged. Otherwise item 0 becomes the
     * title whatever selectedPosition holds; with an empty StringArrayAdapter getItem returns "",
     * so only the prefix shows.
     */
    public void setAdapter(BaseSpinnerAdapter adapter){
        this.adapter = adapter;
        listView.setAdapter(adapter);
        if(adapter != null){
            setSpinnerText(adapter.getItem(0));
        }
    }

    /**
     * With false, taps on the spinner do nothing, including the special-mode changes.
     */
    public void setNeedshowPop(boolean need){
        needShowPop = need;
    }

    /**
     * Keeps the selection inside the adapter so getView can mark the chosen row. While
     * alwaysSelectable is false, tapping the row that is already selected only closes the popup.
     */
    public abstract static class BaseSpinnerAdapter extends BaseAdapter{
        private boolean alwaysSelectable;
        public int selectedPosition = 0;

        public int getSelPosition(){
            return selectedPosition;
        }

        public void setSelection(int pos){
            this.selectedPosition = pos;
        }
    }

    public void setOnItemClickListener(final OnItemClickedListener listener){
        this.onItemClickedListener = listener;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Rows can only be tapped while the popup is on screen, and the popup is built by
                // togglePopup before it is shown, so it is not null here.
                popupWindow.dismiss();
                // Example: with row 2 selected, tapping row 2 only dismisses; tapping row 3 calls
                // setSelection(3) and then onItemClick(3). The adapter must already be set.
                if(adapter.alwaysSelectable || position != adapter.selectedPosition){
                    setSelection(position);
                    onItemClickedListener.onItemClick(position);
                }
            }
        });
    }
    /**
     * Unlike a tap in the list, this notifies the listener even when the position is already
     * selected; it does nothing when there is no adapter or the position is negative.
     */
    public void setSelectionAndClick(int position){
        if(adapter == null || position<0)return;
        setSelection(position);
        if(onItemClickedListener != null){
            onItemClickedListener.onItemClick(position);
        }
    }
    /**
     * The title is updated before the position is stored, and no notifyDataSetChanged is sent, so
     * rows only show the new mark the next time they are bound.
     */
    public void setSelection(int pos){
        if(adapter == null)return;
        setSpinnerText(adapter.getItem(pos));
        adapter.setSelection(pos);
    }

    @Keep
    public interface OnItemClickedListener{
        void onItemClick(int position);

    }

    /**
     * layoutMode starts at 0, so rows show a tick until setAdapterLayout picks another mode. The
     * item layout must contain views with the ids item_layout, text_view and tick.
     */
    public static class StringArrayAdapter extends BaseSpinnerAdapter{
        private final int modeTick = 0;
        private final int modeBackground = 1;
        private final int modeText = 2;
        private String[] titles;
        private int layoutMode, selectedTextColor, unselectedTextColor, backgroundColor, normalBackgroundColor, selectedColor;
        private float textSize = 16;
        private int itemHeightDp = 40;
        private int itemLayoutRes = LayoutIds.com_talrotia_custom_spinner_item;

        public StringArrayAdapter(List<String> titles, int ...intParams){
            this.titles = new String[titles.size()];
            // Copies the list into a fresh array, while the array constructor keeps the caller's
            // array as given.
            titles.toArray(this.titles);
            // An optional first int replaces the default row layout; any further ints are ignored.
            if (intParams != null && intParams.length > 0)
                itemLayoutRes = intParams[0];

            loadStyledColors();
        }

        public StringArrayAdapter(String[] titles, int ...intParams){
            this.titles = titles;
            if (intParams != null && intParams.length > 0)
                itemLayoutRes = intParams[0];

            loadStyledColors();
        }

        private void loadStyledColors() {
            // Colours come from the theme of LibUiUtils.currentActivity rather than from any
            // view's context, so an activity must be current when an adapter is built.
            TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] {
                    AttrIds.com_talrotia_pull_down_bg,//0
                    AttrIds.com_talrotia_chart_dropdown_list_selected_txt_color,//1
                    AttrIds.com_talrotia_chart_dropdown_list_unselected_txt_color,//2
                    AttrIds.com_talrotia_dropdown_txt,//3
            });

            // Indices follow the order of the array above; a missing attribute yields -1.
            backgroundColor = typedArray.getColor(0,-1);
            selectedTextColor = typedArray.getColor(1,-1);
            unselectedTextColor = typedArray.getColor(2,-1);
            normalBackgroundColor = backgroundColor;
            // Fixed fill for the selected row in background mode; it is not read from the theme.
            selectedColor = Color.rgb(37,144,251);

            typedArray.recycle();
        }

        @Override
        public int getCount(){
            return titles.length;
        }

        @Override
        public String getItem(int pos){
            // An empty list yields "" so that setAdapter can still call getItem(0).
            if(titles.length <= 0){
                return "";
            }
            return titles[pos];
        }

        public void setTitles(List<String> titles){
            // A null list is ignored; otherwise the list is copied and passed to the array
            // overload, which refreshes the rows.
            if(titles != null){
                String[] array = new String[titles.size()];
                for(int i = 0;i < titles.size();i ++){
                    array[i] = titles.get(i);
                }
                setTitles(array);
            }
        }

        @Override
        public long getItemId(int pos){
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent){
            ViewHolder holder;
            if(convertView == null){
                // Background, height and text size are set only when a row is inflated, so
                // recycled rows keep the values they were created with even after
                // setAdapterLayout.
                convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(itemLayoutRes, parent, false);
                holder = new ViewHolder();
                holder.itemLayout = convertView.findViewById(ViewIds.item_layout);
                holder.textView = convertView.findViewById(ViewIds.text_view);
                holder.tickView = convertView.findViewById(ViewIds.tick);

                holder.itemLayout.setBackgroundColor(backgroundColor);
                // Example: 40 dp with a resize of 1 and a scale factor of 2 gives an 80-pixel row.
                convertView.getLayoutParams().height = (int) (itemHeightDp * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
                LibUiUtils.setTextSize(holder.textView, textSize);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            LibUiUtils.reSizeView(holder.tickView,15,15);

            // Tick mode uses INVISIBLE rather than GONE so the text does not shift when the tick
            // moves.
            if(layoutMode == modeTick){
                if(selectedPosition == pos){
                    holder.tickView.setVisibility(VISIBLE);
                } else {
                    holder.tickView.setVisibility(INVISIBLE);
                }
            } else if(layoutMode == modeBackground){
                holder.tickView.setVisibility(GONE);
                // Both branches set a colour because a recycled row may still carry the selected
                // fill.
                if(selectedPosition == pos){
                    holder.itemLayout.setBackgroundColor(selectedColor);
                } else {
                    holder.itemLayout.setBackgroundColor(normalBackgroundColor);
                }
            } else if(layoutMode == modeText){
                holder.tickView.setVisibility(GONE);
                if(selectedPosition == pos){
                    holder.textView.setTextColor(selectedTextColor);
                } else {
                    holder.textView.setTextColor(unselectedTextColor);
                }
            }
            // Empty titles leave the row's text as it was.
            if(titles != null && titles.length > 0){
                holder.textView.setText(titles[pos]);
            }
            return convertView;
        }

        class ViewHolder{
            private TextView textView;
            private LinearLayout itemLayout;
            private ImageView tickView;
        }

        /**
         * The int text size is stored as the float used at inflation; notifyDataSetChanged then
         * rebinds the visible rows in the new mode.
         */
        public void setAdapterLayout(int heightDp, int textSize, int mode) {
            itemHeightDp = heightDp;
            this.textSize = textSize;
            layoutMode = mode;
            notifyDataSetChanged();
        }

        public void setTitles(String[] titleList){
            this.titles = titleList;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a second list beside the titles so callers can fetch an object for each position.
     */
    public static class ListAdapter extends StringArrayAdapter{
        private List data = null;
        public ListAdapter(List<String> titles,int... intParams){
            super(titles,intParams);
        }

        public Object getDataAt(int position){
            // position+1 <= size is the same as position < size: with 3 entries, position 2
            // returns an entry and position 3 returns null.
            if(data != null && position >= 0 && position+1 <= data.size()){
                return data.get(position);
            }
            return null;
        }

        public void setData(List<Object> data){
            this.data = data;
        }
    }

    public void setListViewDividerNUll(){
        listView.setDivider(null);
    }

    public void setPopupBackGroundDrawable(Drawable popupBackground){
        // The drawable and the colour exclude each other: setting one resets the other to -1 or
        // null.
        this.popupBackground = popupBackground;
        popupBackgroundColor = -1;
    }
    public void setPopupBackGroundDrawable(int resourceDrawable){
        setPopupBackGroundDrawable(context.getResources().getDrawable(resourceDrawable));
    }

    public void setPopupBackgroundColor(int color){
        popupBackgroundColor = color;
        popupBackground = null;
    }

    public void setPopupWidth(int popupWidth){
        this.popupWidth = popupWidth;
    }

    public void setSpinnerText(Object text){
        // Only Strings are shown, and nothing is shown while the title is hidden; text dropped
        // that way does not come back when the title is shown again.
        if(text instanceof String){
            if(titleView.getVisibility()== View.VISIBLE){
                // The prefix is read at call time, so setTitleTextPrefix only affects later
                // updates.
                titleView.setText(titlePrefix+(String)text);
            }
        }
    }

    public void setSpinnerTextColor(int color){
        titleView.setTextColor(color);
    }
    public void setGravity(){
        if(titleView!=null){
            titleView.setGravity(Gravity.LEFT);
        }

    }

    public void setSpinnerTextSize(float size){
        this.textSize = size;
        LibUiUtils.setTextSize(titleView, size);
    }

    public void setSpinnerIconRight(int drawableId){
        // Enlarges the icon to 25 from the 15 set in the constructor before changing its image.
        LibUiUtils.reSizeView(iconView,25,25);
        iconView.setImageResource(drawableId);
    }

    public void setRightIconVisibility(boolean visibility){
        iconView.setVisibility(visibility? View.VISIBLE: View.GONE);
    }

    public void setIconVisibility(boolean visibility) {
        if (visibility) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setTextViewVisibility(boolean visibility){
        if(visibility){
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
    }

    public void setTitleTextPrefix(String prefix){
        this.titlePrefix = prefix;
    }

    public void setListViewBackground(Drawable drawable){
        LibUiUtils.setBackgroundDrawable(listView,drawable);
    }

    public void setListViewPadding(boolean setListViewPadding){
        listView.setPadding(padding,padding,padding,padding);
    }

    public void setListViewPadding(int left,int top,int right,int bottom){
        listView.setPadding(left,top,right,bottom);
    }

    public void setSpecialMode(boolean specialMode) {
        // Only the down arrow's visibility changes here; unlike the constructor, the right icon is
        // left as it is.
        this.specialMode = specialMode;
        iconDownView.setVisibility(specialMode? View.VISIBLE: View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes an open popup when the spinner leaves the window; the dismiss listener then
        // restores the special-mode title and icon.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
}
