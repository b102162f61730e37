/*
 * Inflates the ticket layout into this LinearLayout and caches its bid, ask, reset and confirm
 * buttons and its row container, so callers can attach listeners and add rows through the getters.
 * Construction runs attribute parsing, inflation, drawable loading and view lookup in that order,
 * and the lookups only find views once inflation has added them. The two style methods recolor the
 * buttons for the chosen side, and the visibility setters hide or show the side buttons.
 */
package com.talrotia.android.iq.trade.order_ticket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class DynamicOrderTicketView extends LinearLayout  {

    public static final int LAYOUT_ID = LayoutIds.com_talrotia_trade_placeorder_dynamic_ticket;

    private TextView confirmButton;
    private TextView resetButton;


    private TextView bidButton;
    private TextView askButton;
    private LinearLayout rowContainer;

    private Drawable bidBackground;
    private Drawable askBackground;

    private Drawable cancelBackground;


    public DynamicOrderTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A null context skips all setup, leaving every view and drawable field null.
        if (context == null) {
            return;
        }
        if (attrs != null) {
            parseAttributes(context, attrs);
        }

        // Passing this as the root attaches the inflated children directly to this view, which
        // findViews then searches.
        inflate(context, LAYOUT_ID, this);
        loadBackgrounds(context);
        findViews();

    }

    private void loadBackgrounds(Context context) {
        bidBackground = context.getDrawable(DrawableIds.trade_bid_bg);
        askBackground = context.getDrawable(DrawableIds.trade_ask_bg);
        cancelBackground = context.getDrawable(DrawableIds.trade_cancel_bg);
    }

    private void findViews() {
        bidButton = findViewById(ViewIds.bid_button_tv);
        askButton = findViewById(ViewIds.ask_button_tv);
        resetButton = findViewById(ViewIds.reset_button_tv);
        confirmButton = findViewById(ViewIds.confirm_button_tv);
        rowContainer = findViewById(ViewIds.body_ll);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {

    }

    public void changeToAskStyle(){
        // Only the confirm background differs between the two style methods: it takes the selected
        // side's drawable, while bid, ask and reset always get their own.
        confirmButton.setBackground(this.askBackground);
        askButton.setBackground(this.askBackground);
        bidButton.setBackground(this.bidBackground);
        resetButton.setBackground(this.cancelBackground);
    }

    public void changeToBidStyle(){
        confirmButton.setBackground(this.bidBackground);
        bidButton.setBackground(this.bidBackground);
        askButton.setBackground(this.askBackground);
        resetButton.setBackground(this.cancelBackground);
    }

    public TextView getAskButton() {
        return askButton;
    }

    public TextView getBidButton() {
        return bidButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public TextView getResetButton() {
        return resetButton;
    }

    public LinearLayout getRowContainerLayout() {
        return rowContainer;
    }

    public void setAskButtonVisibility(boolean isVisible) {
        // GONE, unlike INVISIBLE, frees the button's space, so neighbouring views in the layout
        // shift over.
        if (isVisible)
            askButton.setVisibility(VISIBLE);
        else
            askButton.setVisibility(GONE);

    }

    public void setBidButtonVisibility(boolean isVisible) {
        if (isVisible)
            bidButton.setVisibility(VISIBLE);
        else
            bidButton.setVisibility(GONE);
    }
}
