/*
 * Turns a TransTextView into a tap target that opens a drop-down popup of up to three numbers.
 * Picking one writes it into the anchor and passes it to the listener. The popup is inflated on
 * the first tap and reused afterwards, so the values are bound to the slots only once. The values
 * array must have no more than three entries, because the slot array has three and the binding
 * loop indexes it by value position.
 */
package com.talrotia.library.components;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;

public class NumberSelectPopup {
    private TransTextView anchorView;
    private int[] values;
    private PopupWindow popupWindow;
    /**
     * These are the three fixed number slots, filled from the views num_1, num_2 and num_3 of the
     * inflated layout.
     */
    private TransTextView[] numberViews = new TransTextView[3];
    private OnNumberSelectListener listener;

    public NumberSelectPopup(TransTextView anchorView, int[] values, OnNumberSelectListener listener) {
        this.anchorView = anchorView;
        this.values = values;
        this.listener = listener;
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });
    }

    private void showPopup() {
        // The layout, texts and click listeners are built only on the first tap; later taps just
        // show the same window again.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_pop_num_layout, null);
            numberViews[0] = (TransTextView) contentView.findViewById(ViewIds.num_1);
            numberViews[1] = (TransTextView) contentView.findViewById(ViewIds.num_2);
            numberViews[2] = (TransTextView) contentView.findViewById(ViewIds.num_3);
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The variable i is shared by both loops, so the hiding loop starts at the first slot
            // without a value. With values {5, 10}, slots 0 and 1 show 5 and 10 and slot 2 is
            // GONE.
            int i = 0;
            for (; i < values.length; i++) {
                // TransTextView's setText(int) shows the value as digits; it reads no resource.
                numberViews[i].setText(values[i]);
                numberViews[i].setVisibility(View.VISIBLE);
                numberViews[i].setOnClickListener(new NumberClickListener(i));
            }
            // hide the slots without a value
            for (; i < numberViews.length; i++) {
                numberViews[i].setVisibility(View.GONE);
            }
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // With a background set and outside touches enabled, a touch outside the popup closes
            // it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (Build.VERSION.SDK_INT != 24) {
            // In both branches the popup opens 10 pixels below the anchor.
            popupWindow.showAsDropDown(anchorView, 0, 10);
        } else {
            // on API 24 the popup is placed below the anchor by screen position
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The y position is the anchor's top on screen plus its height plus 10. For example, a
            // top of 300 and a height of 40 give 350.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y + anchorView.getHeight() + 10);
        }
    }

    /**
     * This does nothing before the first tap or while the popup is hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The index must be inside values. Unlike setSelectPos, this also notifies the listener,
     * passing the number rather than the index.
     */
    public void setSelect(int selectIndex) {
        int num = values[selectIndex];
        anchorView.setText(num + "");
        if (listener != null) {
            listener.onClick(num);
        }
    }

    /**
     * This only updates the anchor text: an index at or beyond values.length is ignored, and no
     * listener is called.
     */
    public void setSelectPos(int selectIndex) {
        if (selectIndex < values.length) {
            anchorView.setText(values[selectIndex] + "");
        }
    }

    public void setVisibility(int visibility) {
        anchorView.setVisibility(visibility);
    }


    /**
     * Each listener remembers its slot index, so a tap maps to values[position]. setSelect runs
     * before the dismiss, so the callback fires while the popup is still showing.
     */
    class NumberClickListener implements View.OnClickListener {
        int position;

        NumberClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            setSelect(position);
            popupWindow.dismiss();
        }
    }


    public interface OnNumberSelectListener {
        void onClick(int num);
    }
}
