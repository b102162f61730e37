/*
 * Shows a full-screen confirmation dialog that sums up a stock order before it is placed or
 * modified. The constructor inflates the layout, binds every field to its view and sizes the
 * window, so the fields are ready as soon as the object exists. A caller then picks one of six
 * initContent methods to fill the rows and attach listeners. The methods differ by new versus
 * modify and by Global, Hk or Us market. Back and cancel only dismiss, while confirm runs the
 * caller's listener, and each fill method hides the rows its market does not use.
 */
package app.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.talrotia.request.StatusBarUtil;

import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class OrderConfirmDialog extends Dialog {

    /**
     * This is the single layout inflated by initView, so every ViewIds id looked up in bindViews
     * must exist in it, or findViewById returns null for that field.
     */
    public static final int LAYOUT_RES = LayoutIds.com_talrotia_trade_order_confirm_deltaasia;

    /**
     * Package-private view references, all assigned during construction by bindViews from the
     * inflated layout.
     */
    ImageView backButton;
    TransTextView titleText;
    LinearLayout goodTillDateLayout;
    LinearLayout triggerConditionLayout;
    TransTextView accountTtv;
    TransTextView exchangeTtv;
    TransTextView orderTypeTtv;
    TransTextView bidOrAskTtv;
    TransTextView stockCodeNameTtv;
    TransTextView priceTtv;
    TransTextView quantityTtv;
    TransTextView goodTillDateTtv;
    TransTextView amountTtv;
    TransTextView triggerConditionTtv;
    TransTextView cancelTv;
    TransTextView confirmTv;

    public OrderConfirmDialog(Context context) {
        // The translucent, title-less theme together with the MATCH_PARENT window set in
        // setupWindow makes the dialog cover the whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initView(context);
    }

    /**
     * Cancel handler wired by initContentNewUsOrder; like every back and cancel handler here it
     * only dismisses, so no result is reported to the caller.
     */
    private void onNewUsCancel(View view) {
        dismiss();
    }

    private void initView(Context context) {
        // bindViews has to run after setContentView, because findViewById on a Dialog searches the
        // content view set there and would find nothing before it.
        View view = LayoutInflater.from(context).inflate(LAYOUT_RES, null);
        setContentView(view);
        bindViews();
        setupWindow();
    }

    /**
     * goodTillDateLayout and triggerConditionLayout are the row containers that the fill methods
     * hide, while goodTillDateTtv and triggerConditionTtv hold the text inside them.
     */
    private void bindViews() {
        backButton = findViewById(ViewIds.back);
        titleText = findViewById(ViewIds.title);
        goodTillDateLayout = findViewById(ViewIds.good_till_date_ll);
        triggerConditionLayout = findViewById(ViewIds.trigger_condition_ll);
        accountTtv = findViewById(ViewIds.account_ttv);
        exchangeTtv = findViewById(ViewIds.exchange_ttv);
        orderTypeTtv = findViewById(ViewIds.order_type_ttv);
        bidOrAskTtv = findViewById(ViewIds.action_bid_or_ask_ttv);
        stockCodeNameTtv = findViewById(ViewIds.stock_code_and_name_ttv);
        priceTtv = findViewById(ViewIds.price_ttv);
        quantityTtv = findViewById(ViewIds.quantity_ttv);
        goodTillDateTtv = findViewById(ViewIds.good_till_date_ttv);
        amountTtv = findViewById(ViewIds.amount_ttv);
        triggerConditionTtv = findViewById(ViewIds.trigger_condition_ttv);
        cancelTv = findViewById(ViewIds.cancel);
        confirmTv = findViewById(ViewIds.confirm);
    }

    private void setupWindow() {
        StatusBarUtil.setDialogColor(this);
        // Lets the system back key dismiss the dialog as well as the explicit back and cancel
        // buttons.
        setCancelable(true);
        Window window = getWindow();
        // Width and height are changed on the window's attributes object and only take effect once
        // written back with setAttributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * The back and cancel handlers from here on all just dismiss; each fill method wires its own
     * pair through method references.
     */
    private void onModifyGlobalBack(View view) {
        dismiss();
    }


    private void onModifyGlobalCancel(View view) {
        dismiss();
    }


    private void onModifyHkBack(View view) {
        dismiss();
    }


    private void onModifyHkCancel(View view) {
        dismiss();
    }


    private void onModifyUsBack(View view) {
        dismiss();
    }


    private void onModifyUsCancel(View view) {
        dismiss();
    }


    private void onNewGlobalBack(View view) {
        dismiss();
    }


    private void onNewGlobalCancel(View view) {
        dismiss();
    }


    private void onNewHkBack(View view) {
        dismiss();
    }


    private void onNewHkCancel(View view) {
        dismiss();
    }


    private void onNewUsBack(View view) {
        dismiss();
    }


    /**
     * Fills the dialog for modifying a Global order. bidAskType must be non-null because equals is
     * called on it; only an exact, case-sensitive "B" picks the bid label and colour, and any
     * other value such as "S" or "b" shows ask. Code and name are joined with one space, e.g.
     * "ABC" and "Alpha" give "ABC Alpha", while a null or empty name leaves just "ABC"; the
     * currency prefix works the same way, "USD" and "12.50" giving "USD 12.50".
     */
    public void initContentModifyGlobalOrder(Context context, String account, String exchange, OrderType orderOperation, String bidAskType,
            String stockCode, String stockName, String price, String quantity, String priceCurrencyCode, String estimateValue,
            View.OnClickListener confirmClickListener) {
        accountTtv.setText(account);
        exchangeTtv.setText(exchange);
        orderTypeTtv.setText(orderOperation.getDisplayedString(context, bidAskType));
        if (bidAskType.equals("B")) {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Bid));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid));
        } else {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Ask));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask));
        }
        stockCodeNameTtv.setText(TextUtils.isEmpty(stockName) ? stockCode : stockCode + " " + stockName);
        priceTtv.setText(TextUtils.isEmpty(priceCurrencyCode) ? price : priceCurrencyCode + " " + price);
        quantityTtv.setText(quantity);
        // Looks up the same container that goodTillDateLayout holds; Global orders show neither
        // the expiry row nor the trigger-condition row.
        findViewById(ViewIds.good_till_date_ll).setVisibility(View.GONE);
        triggerConditionLayout.setVisibility(View.GONE);
        amountTtv.setText(estimateValue);
        backButton.setOnClickListener(this::onModifyGlobalBack);
        cancelTv.setOnClickListener(this::onModifyGlobalCancel);
        // Confirm runs only the caller's listener, so the dialog stays open after confirm unless
        // that listener dismisses it.
        confirmTv.setOnClickListener(confirmClickListener);
        // The Modify variants relabel the confirm button, while the New variants keep whatever
        // text the layout gives it.
        confirmTv.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_confirm_modify));
    }

    /**
     * Fills the dialog for modifying a Hk order; code-and-name and price arrive preformatted and
     * are shown as given. Unlike the Global and Us variants it can show the good-till-date and
     * trigger-condition rows.
     */
    public void initContentModifyHkOrder(Context context, String account, String exchange, OrderType orderOperation, String bidAskType,
            String stockCodeAndName, String price, String quantity, String expDate, String orderType, String estimateValue,
            View.OnClickListener confirmClickListener) {
        accountTtv.setText(account);
        exchangeTtv.setText(exchange);
        orderTypeTtv.setText(orderOperation.getDisplayedString(context, bidAskType));
        if (bidAskType.equals("B")) {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Bid));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid));
        } else {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Ask));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask));
        }
        stockCodeNameTtv.setText(stockCodeAndName);
        priceTtv.setText(price);
        quantityTtv.setText(quantity);
        // Only null hides the good-till row; an empty string keeps the row with blank text.
        // Nothing here sets VISIBLE, so the row appears only through its layout default.
        if (expDate == null) {
            goodTillDateLayout.setVisibility(View.GONE);
        } else {
            goodTillDateTtv.setText(expDate);
        }
        // Here orderType is the trigger-condition text, not the OrderType parameter; null hides
        // that row by the same rule as expDate.
        if (orderType == null) {
            triggerConditionLayout.setVisibility(View.GONE);
        } else {
            triggerConditionTtv.setText(orderType);
        }
        amountTtv.setText(estimateValue);
        backButton.setOnClickListener(this::onModifyHkBack);
        cancelTv.setOnClickListener(this::onModifyHkCancel);
        confirmTv.setOnClickListener(confirmClickListener);
        confirmTv.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_confirm_modify));
    }

    /**
     * Same mapping as the Hk modify fill but without expiry or trigger condition, so both optional
     * rows are always hidden.
     */
    public void initContentModifyUsOrder(Context context, String account, String exchange, OrderType orderOperation, String bidAskType,
            String stockCodeAndName, String price, String quantity, String estimateValue, View.OnClickListener confirmClickListener) {
        accountTtv.setText(account);
        exchangeTtv.setText(exchange);
        orderTypeTtv.setText(orderOperation.getDisplayedString(context, bidAskType));
        if (bidAskType.equals("B")) {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Bid));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid));
        } else {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Ask));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask));
        }
        stockCodeNameTtv.setText(stockCodeAndName);
        priceTtv.setText(price);
        quantityTtv.setText(quantity);
        findViewById(ViewIds.good_till_date_ll).setVisibility(View.GONE);
        triggerConditionLayout.setVisibility(View.GONE);
        amountTtv.setText(estimateValue);
        backButton.setOnClickListener(this::onModifyUsBack);
        cancelTv.setOnClickListener(this::onModifyUsCancel);
        confirmTv.setOnClickListener(confirmClickListener);
        confirmTv.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_confirm_modify));
    }

    /**
     * Same field mapping as initContentModifyGlobalOrder, including the space-joined code, name
     * and currency prefix, but it wires the new-order handlers and leaves the confirm label
     * unchanged.
     */
    public void initContentNewGlobalOrder(Context context, String account, String exchange, OrderType orderOperation, String bidAskType,
            String stockCode, String stockName, String price, String quantity, String priceCurrencyCode, String estimateValue,
            View.OnClickListener confirmClickListener) {
        accountTtv.setText(account);
        exchangeTtv.setText(exchange);
        orderTypeTtv.setText(orderOperation.getDisplayedString(context, bidAskType));
        if (bidAskType.equals("B")) {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Bid));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid));
        } else {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Ask));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask));
        }
        stockCodeNameTtv.setText(TextUtils.isEmpty(stockName) ? stockCode : stockCode + " " + stockName);
        priceTtv.setText(TextUtils.isEmpty(priceCurrencyCode) ? price : priceCurrencyCode + " " + price);
        quantityTtv.setText(quantity);
        findViewById(ViewIds.good_till_date_ll).setVisibility(View.GONE);
        triggerConditionLayout.setVisibility(View.GONE);
        amountTtv.setText(estimateValue);
        backButton.setOnClickListener(this::onNewGlobalBack);
        cancelTv.setOnClickListener(this::onNewGlobalCancel);
        confirmTv.setOnClickListener(confirmClickListener);
    }

    /**
     * New-order counterpart of initContentModifyHkOrder; expDate and orderType are optional and
     * hide their rows when null.
     */
    public void initContentNewHkOrder(Context context, String account, String exchange, OrderType orderOperation, String bidAskType,
            String stockCodeAndName, String price, String quantity, String expDate, String orderType, String estimateValue,
            View.OnClickListener confirmClickListener) {
        accountTtv.setText(account);
        exchangeTtv.setText(exchange);
        orderTypeTtv.setText(orderOperation.getDisplayedString(context, bidAskType));
        if (bidAskType.equals("B")) {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Bid));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid));
        } else {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Ask));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask));
        }
        stockCodeNameTtv.setText(stockCodeAndName);
        priceTtv.setText(price);
        quantityTtv.setText(quantity);
        if (expDate == null) {
            goodTillDateLayout.setVisibility(View.GONE);
        } else {
            goodTillDateTtv.setText(expDate);
        }
        if (orderType == null) {
            triggerConditionLayout.setVisibility(View.GONE);
        } else {
            triggerConditionTtv.setText(orderType);
        }
        amountTtv.setText(estimateValue);
        backButton.setOnClickListener(this::onNewHkBack);
        cancelTv.setOnClickListener(this::onNewHkCancel);
        confirmTv.setOnClickListener(confirmClickListener);
    }

    /**
     * New-order counterpart of initContentModifyUsOrder, with both optional rows hidden and the
     * layout's confirm label kept.
     */
    public void initContentNewUsOrder(Context context, String account, String exchange, OrderType orderOperation, String bidAskType,
            String stockCodeAndName, String price, String quantity, String estimateValue, View.OnClickListener confirmClickListener) {
        accountTtv.setText(account);
        exchangeTtv.setText(exchange);
        orderTypeTtv.setText(orderOperation.getDisplayedString(context, bidAskType));
        if (bidAskType.equals("B")) {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Bid));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid));
        } else {
            bidOrAskTtv.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Ask));
            bidOrAskTtv.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask));
        }
        stockCodeNameTtv.setText(stockCodeAndName);
        priceTtv.setText(price);
        quantityTtv.setText(quantity);
        findViewById(ViewIds.good_till_date_ll).setVisibility(View.GONE);
        triggerConditionLayout.setVisibility(View.GONE);
        amountTtv.setText(estimateValue);
        backButton.setOnClickListener(this::onNewUsBack);
        // The cancel handler for this variant is onNewUsCancel, declared near the top of the
        // class.
        cancelTv.setOnClickListener(this::onNewUsCancel);
        confirmTv.setOnClickListener(confirmClickListener);
    }

}
