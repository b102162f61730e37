/*
 * Ticket row for choosing a good-till date. The constructor either shows a fixed default date with
 * no dropdown, or builds a dropdown of 14 consecutive dates that starts at the login trade date.
 * selectedDate holds the chosen value as a yyyyMMdd string, an empty string for the first entry,
 * or null; getSelectedGoodTillDate exposes it. A switch together with changeInputMode controls
 * whether the box is shown and usable, and resetRow defers to a runnable supplied by the caller.
 */
package com.talrotia.android.iq.trade.order_ticket.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.trade.ui.SpinnerPopup;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.trade.rows.TicketRow;

import app.core.TradeLoginManager;

import app.talrotia.request.Logger;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class GoodTillDateRow extends TicketRow {

    private Switch gtdSwitch;
    private LinearLayout gtdBox;
    private TransTextView gtdText;
    private ImageView gtdArrow;
    private SpinnerPopup dateDropdown;
    /**
     * Supplied by the caller and run by resetRow; this row does not reset itself.
     */
    public final Runnable onReset;
    /**
     * Starts as null and becomes null again in OFF and DISABLED modes or when the default date
     * cannot be formatted.
     */
    private String selectedDate;

    public GoodTillDateRow(
            Context context
            , ViewGroup rowViewsContainer
            , Runnable onReset
            , boolean enableDefaultDate
            , Date defaultDate) {
        super(context, rowViewsContainer);

        this.onReset = onReset;
        findViews();

        // In default-date mode setupDropdown never runs, so dateDropdown stays null and no click
        // listeners are attached.
        if(enableDefaultDate) {
            applyDefaultDate(defaultDate);
        } else {
            setupDropdown();
        }

    }

    /**
     * Reads the tradeDate login parameter as yyyyMMdd; a month field of "03" becomes 2, because
     * Calendar months run from 0 to 11.
     */
    private List buildDates() {
        List<String> dateStrings = new ArrayList<>();

        try {
            String tradeDateString = (String) TradeLoginManager.loginParams.get("tradeDate");

            //parsing yyyyMMdd
            int year = StringUtil.parseToInt(tradeDateString.substring(0, 4), 0);

            //minus one because Calendar months are 0-11
            int month = StringUtil.parseToInt(tradeDateString.substring(4, 6), 0)-1;

            int day = StringUtil.parseToInt(tradeDateString.substring(6, 8), 0);

            // Calendar.getInstance carries the current time of day, but only the date part reaches
            // the formatted strings.
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);

            //good till date format
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
            String formatted_date;

            //length 14
            int numberOfDates = 14;

            //add 14 days subsequently
            for(int i=0; i < numberOfDates; i++) {
                Date date = c.getTime();
                formatted_date = format1.format(date);
                dateStrings.add(formatted_date);
                Logger.d("temp_dateStr", i + " : " + formatted_date);

                c.add(Calendar.DATE, 1);

            }
        } catch (Exception ex) {
            // An exception before the loop, such as a null or too-short tradeDate, leaves the list
            // empty, and setupDropdown then disables the row.
            ex.printStackTrace();
        }

        return dateStrings;
    }

    @Override
    public int getLayoutRes(){
        return LayoutIds.com_talrotia_trade_placeorder_dynamic_ticket_row_gtd;
    }

    private void findViews() {
        gtdSwitch = rootView.findViewById(ViewIds.gtd_switch);
        gtdBox = rootView.findViewById(ViewIds.gtd_box_ll);
        gtdText = rootView.findViewById(ViewIds.gtd_ttv);
        gtdArrow = rootView.findViewById(ViewIds.gtd_down_arrow_iv);
    }

    /**
     * Shows a date fixed by the caller and locks the row; a failure such as a null date shows "--"
     * and leaves no selection.
     */
    private void applyDefaultDate(Date date) {

        try {
            String dateStyle = "yyyyMMdd";
            SimpleDateFormat format = new SimpleDateFormat(dateStyle, Locale.getDefault());
            String dateFromUser = format.format(date);

            selectedDate = dateFromUser;
            String displayText = formatGtdString(dateFromUser);
            gtdText.setText(displayText);
        } catch (Exception e) {
            selectedDate = null;
            gtdText.setText("--");
        }
        // Both outcomes end with the switch and arrow hidden and the box disabled, like DISABLED
        // mode but keeping the text and the selection.
        gtdSwitch.setVisibility(View.GONE);
        gtdSwitch.setChecked(false);
        gtdBox.setEnabled(false);
        gtdArrow.setVisibility(View.GONE);
    }

    //string format from yyyyMMdd to yyyy-MM-dd
    public static String formatGtdString(String date) {
        try {
            return date.substring(0, 4)
                    + '-'
                    + date.substring(4, 6)
                    + '-'
                    + date.substring(6);
        } catch (Exception ex) {
            return date;
        }
    }

    private void setupDropdown(){
        List<String> allDates = buildDates();

        // With no dates the row falls back to DISABLED and dateDropdown stays null.
        if (allDates.size() == 0 ) {
            Logger.e("GtdRow-2021_10_06", "error: good till dates are empty in order ticket!");
            changeInputMode(InputMode.DISABLED);
            return;
        }

        List<String> displayStrings = new ArrayList<>();
        for(String date: allDates) {
            displayStrings.add(formatGtdString(date));
        }

        dateDropdown = new SpinnerPopup(displayStrings, gtdBox);
        // The callback receives the raw yyyyMMdd list, while the popup shows the dashed strings at
        // the same positions.
        dateDropdown.setmCallback((position, selectedText) -> {
            onDateSelected(allDates, position, selectedText);
        });

        gtdBox.setOnClickListener(this::onDateBoxClick);

        //when we want to toggle on/off when the switch is clicked
        gtdSwitch.setOnClickListener(this::onSwitchToggled);

    }

    /**
     * Formats the trade date the same way as formatGtdString, but returns an empty string instead
     * of the input on failure.
     */
    public static String getFormattedTodayGtdString() {
        try {
            String tradeDateString = (String) TradeLoginManager.loginParams.get("tradeDate");
            return tradeDateString.substring(0, 4)
                    + '-'
                    + tradeDateString.substring(4, 6)
                    + '-'
                    + tradeDateString.substring(6);
        } catch (Exception ex) {
            return "";
        }
    }

    private void onDateSelected(List<String> allDates, int position, String selectedText) {
        // Position 0, the trade date itself, is stored as an empty string; position 3 stores the
        // raw string of the date three days later.
        selectedDate = position == 0 ? "" : allDates.get(position);

        gtdText.setText(selectedText);
    }

    /**
     * Attached only in setupDropdown after dateDropdown is built, so dateDropdown is not null
     * here.
     */
    private void onDateBoxClick(View dateBoxView) {
        if (!dateDropdown.isShowing()) {
            dateDropdown.setWidth(gtdBox.getWidth());
            dateDropdown.show();
        }
    }

    /**
     * The switch has already toggled when this runs, so isChecked gives the new state.
     */
    private void onSwitchToggled(View switchView) {
        if (gtdSwitch.isChecked()) {
            changeInputMode(InputMode.ON);
        } else {
            changeInputMode(InputMode.OFF);
        }
    }

    //mode set ups
    public void changeInputMode(InputMode mode) {
        switch (mode) {
            case ON: {
                gtdSwitch.setVisibility(View.VISIBLE);
                gtdSwitch.setChecked(true);
                gtdBox.setEnabled(true);
                gtdArrow.setVisibility(View.VISIBLE);
                if (dateDropdown != null) {
                    dateDropdown.setSelect(0);
                }
                break;
            }
            case OFF: {
                gtdSwitch.setVisibility(View.VISIBLE);
                gtdSwitch.setChecked(false);
                gtdBox.setEnabled(false);
                gtdArrow.setVisibility(View.INVISIBLE);
                gtdText.setText("--");
                selectedDate = null;
                break;
            }
            case DISABLED: {
                gtdSwitch.setVisibility(View.GONE);
                gtdSwitch.setChecked(false);
                gtdBox.setEnabled(false);
                gtdArrow.setVisibility(View.GONE);
                gtdText.setText("--");
                selectedDate = null;
                break;
            }
            case SINGLE_ITEM: {
                gtdSwitch.setVisibility(View.GONE);
                gtdSwitch.setChecked(false);
                gtdBox.setEnabled(false);
                gtdArrow.setVisibility(View.GONE);
                if (dateDropdown != null) {
                    dateDropdown.setSelect(0);
                }
                break;
            }
            case COMPULSORY: {
                gtdSwitch.setVisibility(View.GONE);
                gtdSwitch.setChecked(true);
                gtdBox.setEnabled(true);
                gtdArrow.setVisibility(View.VISIBLE);
                if (dateDropdown != null) {
                    dateDropdown.setSelect(0);
                }
                break;
            }
        }
    }

    public String getSelectedGoodTillDate() {
        return selectedDate;
    }

    /**
     * Delegates the whole reset to the caller's runnable.
     */
    @Override
    public void resetRow() {
        onReset.run();
    }

    @Override
    public void clearFocus() {
    }


    public enum InputMode {
        ON, OFF, COMPULSORY, DISABLED, SINGLE_ITEM
    }
}
