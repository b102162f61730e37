/*
 * Inflates a date selector bar and turns its container into a dropdown over a caller-supplied list
 * of date labels, with a parallel list of data values. initDateSelectionSpinner stores a
 * CustomSpinner.ListAdapter in the spinner field, sets the initial selection, and defers building
 * the PopupWindow to the first layout pass, when the container's width is known. The three getters
 * read the current selection from that adapter and return null until initialization has run.
 * Picking a row updates the adapter and label, closes the popup and then calls the caller's
 * listener.
 */
package com.talrotia.android.iq.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.components.CustomSpinner;

import java.util.List;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class DateSelectorBarView extends LinearLayout {
    /**
     * Layout resource that init inflates into this view.
     */
    public static final int layoutId = LayoutIds.com_talrotia_trade_date_selector_bar;
    private PopupWindow popupWindow;
    /**
     * Adapter that is the single source of the current selection; null until
     * initDateSelectionSpinner runs, which the getters check.
     */
    private CustomSpinner.ListAdapter spinner;

    private void init(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        if(attrs!=null) {
            readAttributes(context, attrs);
        }
        inflate(context, layoutId, this);
    }

    public DateSelectorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
    }

    /**
     * Returns the entry of the data list at the selected position, cast to String, so with dates
     * [Today, Tomorrow], data [a, b] and row 1 selected it returns b.
     */
    public String getSpinnerDataString() {
        return spinner==null?null:(String) spinner.getDataAt(spinner.getSelPosition());
    }

    public String getSpinnerDisplayedString() {
        return spinner==null?null:spinner.getItem(spinner.getSelPosition());
    }

    /**
     * Boxed so that null can signal the spinner is not initialized yet.
     */
    public Integer getSpinnerPosition() {return spinner==null?null:spinner.getSelPosition();}

    /**
     * dates and data are taken as parallel lists of equal length, and selectedIndex must be a
     * valid index into dates or dates.get throws IndexOutOfBoundsException.
     */
    public void initDateSelectionSpinner(Context context, List<String> dates, List<String> data, int selectedIndex, AdapterView.OnItemClickListener listener){
        LinearLayout spinnerContainer = (LinearLayout) findViewById(ViewIds.spinner_ll);
        spinnerContainer.setVisibility(VISIBLE);

        spinnerContainer.setOnClickListener(v -> {
            togglePopup(spinnerContainer, v);
        });
        spinner = new CustomSpinner.ListAdapter(dates);
        // The raw List cast lets the String list be passed to setData whatever element type that
        // method declares.
        spinner.setData((List) data);
        TextView spinnerTextView = (TextView) findViewById(ViewIds.spinner_tv);
        ListView view = (ListView) LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_custom_spinner_listview, null);

        view.setAdapter(spinner);
        view.setOnItemClickListener((parent, popView, position, id) -> onDateItemClicked(spinnerTextView, dates, listener, parent, popView, position, id));

        // Label and adapter highlight are both set from selectedIndex, so they agree before any
        // click.
        spinnerTextView.setText(dates.get(selectedIndex));
        spinner.setSelection(selectedIndex);

        // The popup width depends on the measured size, so it is created after the first layout pass.
        spinnerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Popup width equals the container's measured width, which is non-zero only after
                // layout.
                setPopupWindow(
                        new PopupWindow(view, spinnerContainer.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true)
                );

                // Unregistering keeps the popup from being rebuilt, and the reference replaced, on
                // every later layout pass.
                spinnerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    /**
     * The selection and label are updated before the listener runs, so calls to
     * getSpinnerDataString or getSpinnerPosition from the listener already return the new row.
     */
    private void onDateItemClicked(TextView spinnerTextView, List<String> dates, AdapterView.OnItemClickListener listener, AdapterView<?> parent, View popView, int position, long id) {
        spinner.setSelection(position);
        spinnerTextView.setText(dates.get(position));

        popupWindow.dismiss();

        listener.onItemClick(parent, popView, position, id);
    }

    /**
     * Shows the list anchored under the container, or hides it if it is already open.
     */
    private void togglePopup(View spinnerContainer, View v) {
        if(popupWindow.isShowing())
            popupWindow.dismiss();
        else
            popupWindow.showAsDropDown(spinnerContainer);
    }

    private void setPopupWindow(PopupWindow w) {
        popupWindow = w;
    }
}
