/*
 * Drives the bottom shortcut bar of a quote page, plus two pop-up menus: a grid that drops from a
 * header view and a small list above the bar's More button. The bar is built once from theme
 * colours, and updateCode must run before the menus are used, since it sets the market, watchlist
 * and streaming state that decide which entries appear. Every item shares one click listener that
 * reads the item's integer tag. Navigation tags are handled in place, while trade, share, add,
 * remove and alert go to a BottomListener. BottomListenerAdapter provides default add, remove,
 * share and alert flows that edit watchlists and portfolios through WatchlistManager.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.ConfirmPopup;
import com.talrotia.library.components.PortfolioKeypadDialog;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import broker.BrokerUtils;
import app.pricealert.AlertEditListener;
import app.pricealert.AlertManager;
import app.pricealert.PriceEditPopup;
import app.talrotia.request.FileUriUtil;
import app.talrotia.request.LibraryFacade;
import com.talrotia.deltaasia.R;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.watchlist.WatchlistManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owns the bar's views, both pop-ups and the dialogs they open, and keeps the stock code and
 * market state they all read.
 */
public class QuoteBottomBar {
    /**
     * Bar slots in order: trade, warrants, share, alert, more; slots 1 and 3 start hidden and
     * updateCode sets their visibility.
     */
    private View[] barItems = new View[5];
    private View[] menuItems = new View[4];
    /**
     * Theme colours read in setupBar; iconColor tints bar items and textColor labels grid items,
     * each falling back to white.
     */
    private int iconColor;
    private int selectColor;
    private int textColor;
    /**
     * Width 0 with weight 1, so items added with these params share a row's width equally.
     */
    private LinearLayout.LayoutParams itemParams;
    private PopupWindow topPopup;
    private PopupWindow bottomPopup;
    private LinearLayout topContent;
    private LinearLayout bottomContent;
    private View barView;
    private String stockCode;
    // 101: HK, 102: SH, 103: SZ, 104: US
    private int marketType;
    /**
     * Set by updateCode only while logged in; when true, the menus offer portfolio actions as well
     * as watchlist ones.
     */
    private boolean isStreaming;
    /**
     * Set when any matching portfolio entry has a non-empty share-holding value; onRemove uses it
     * to change the confirmation text.
     */
    private boolean hasHolding;
    /**
     * The watchlist for the current market, assigned by updateCode; add, remove and the membership
     * check all read it.
     */
    private ArrayList watchListCodes = new ArrayList();
    /**
     * Portfolio numbers that hold the current code, rebuilt by checkInPortfolio and read by
     * onRemove and removeCode.
     */
    private List<Integer> portfolioIds = new ArrayList<>();
    private ConfirmPopup addPopup;
    private PortfolioKeypadDialog addPortfolioDialog;
    private PriceEditPopup priceAlert;
    private TradeMsgDialog removeDialog;
    private BottomListener bottomListener;
    private RefreshContentFragment fragment;
    /**
     * Grid item views keyed by tag 0 to 10, built once in the constructors and re-attached to
     * fresh rows each time the top pop-up opens.
     */
    private SparseArray itemViews = new SparseArray();
    /**
     * Tags 0 to 10 name the grid items created by createMoreItem; tags 20 to 22 name bar items,
     * and the listener switch also matches 21 and 22 by their literal values.
     */
    private final int tagShhk = 0;
    private final int tagSzhk = 1;
    private final int tagShare = 2;
    private final int tagAdd = 3;
    private final int tagRemove = 4;
    private final int tagAlert = 5;
    private final int tagBroker = 6;
    private final int tagMarginable = 7;
    private final int tagCapitalFlow = 8;
    private final int tagWarrants = 9;
    private final int tagCbbcs = 10;
    private final int tagTrade = 20;
    private final int tagOpenAccount = 21;
    private final int tagMore = 22;

    /**
     * Shared by every bar, grid and menu item; the view's tag picks the action, and after any
     * action except More both pop-ups are closed.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag;
            try {
                // Tags are set as Integer, so toString round-trips; a missing tag throws, becomes
                // -1 and falls through to default.
                tag = Integer.parseInt(view.getTag().toString());
            } catch (Exception e) {
                e.printStackTrace();
                tag = -1;
            }
            // Without a listener nothing runs, not even the navigation cases or the pop-up
            // dismissal below.
            if (bottomListener == null) return;

            switch (tag) {
                case tagTrade: // trade
                    bottomListener.onTrade(true);
                    break;
                case 21:
                    //account

                    break;
                case 22:
                    //more
                    showBottomPopup();
                    break;
                case tagShhk: //shhk
                    // In the HK market the target screen and title differ from the A-share ones;
                    // the screen codes are passed through to AppUtil.startCommonAct unchanged.
                    if (marketType == 101) {
                        AppUtil.pendingTitle = LibUiUtils.getString(R.string.com_talrotia_ashare_hk_sh_title);
                        AppUtil.startCommonAct(40);
                    } else {
                        AppUtil.pendingTitle = LibUiUtils.getString(R.string.com_talrotia_ashare_sh);
                        AppUtil.startCommonAct(42);
                    }
                    break;
                case tagSzhk: //szhk
                    if (marketType == 101) {
                        AppUtil.pendingTitle = LibUiUtils.getString(R.string.com_talrotia_ashare_hk_sz_title);
                        AppUtil.startCommonAct(41);
                    } else {
                        AppUtil.pendingTitle = LibUiUtils.getString(R.string.com_talrotia_ashare_sz);
                        AppUtil.startCommonAct(43);
                    }
                    break;
                case tagShare: //share
                    bottomListener.onShare();
                    break;
                case tagAdd: //add
                    bottomListener.onAdd();
                    break;
                case tagRemove: //remove
                    bottomListener.onRemove();
                    break;
                case tagAlert: //alert
                    bottomListener.onPriceAlert();
                    break;
                case tagBroker: //broker
                    // BrokerUtils.stockCode is a static hand-off read by the opened screen, so it
                    // must be set before startCommonAct.
                    BrokerUtils.stockCode = stockCode;
                    AppUtil.startCommonAct(10);
                    break;
                case tagMarginable: //marginable stock
                    // Marginable stock opens a screen per market: SH and SZ share one, US has its
                    // own, and HK plus any other value use the last branch.
                    if (marketType == 102 || marketType == 103) {
                        AppUtil.pendingTitle = LibUiUtils.getString(R.string.com_talrotia_market_sh_sz);
                        AppUtil.startCommonAct(10053);
                    } else if (marketType == 104) {
                        AppUtil.pendingTitle = LibUiUtils.getString(R.string.com_talrotia_place_order_us);
                        AppUtil.startCommonAct(10052);
                    } else {
                        AppUtil.pendingTitle = LibUiUtils.getString(R.string.com_talrotia_market_hk);
                        AppUtil.startCommonAct(10051);
                    }
                    break;
                case tagCapitalFlow: //capitalflow
                    LibUiUtils.capitalFlowIndex = 0;
                    AppUtil.capitalFlowCode = stockCode;
                    AppUtil.startCommonAct(38);
                    break;
                case tagWarrants: //Warrants
                    // Jump position 0 opens the warrants view and 1 the CBBC view of the same
                    // screen; the code passed is the underlying when the cache knows one, else the
                    // stock itself.
                    LibraryFacade.setmJumpPosition(0);
                    AppUtil.defaultIndexCodeAlt = stockCode;
                    // When the cache returns a non-empty underlying code, it replaces the stock
                    // code; for example a warrant opens its underlying's list.
                    if (!StringUtil.isEmpty(StockCodeCache.getUnderlyingCode(AppUtil.defaultIndexCodeAlt))) {
                        AppUtil.defaultIndexCodeAlt = StockCodeCache.getUnderlyingCode(AppUtil.defaultIndexCodeAlt);
                    }
                    AppUtil.startCommonAct(52);

                    break;
                case tagCbbcs: //CBBcs
                    LibraryFacade.setmJumpPosition(1);
                    AppUtil.defaultIndexCodeAlt = stockCode;
                    if (!StringUtil.isEmpty(StockCodeCache.getUnderlyingCode(AppUtil.defaultIndexCodeAlt))) {
                        AppUtil.defaultIndexCodeAlt = StockCodeCache.getUnderlyingCode(AppUtil.defaultIndexCodeAlt);
                    }
                    AppUtil.startCommonAct(52);
                    break;
                default:
                    break;
            }
            // More keeps the pop-ups as they are so showBottomPopup can open; every other tap
            // closes both.
            if (tag != tagMore) {
                if (bottomPopup != null && bottomPopup.isShowing())
                    bottomPopup.dismiss();
                if (topPopup != null && topPopup.isShowing())
                    topPopup.dismiss();
            }
        }
    };

    /**
     * Builds the bar, then pre-creates the eleven grid items. This constructor stores no fragment,
     * so calls that need fragment.getView() depend on the other constructor.
     */
    public QuoteBottomBar(LinearLayout bar, boolean isHidden) {
        setupBar(bar, isHidden);
        for (int i = 0; i < 11; i++) {
            itemViews.put(i, createMoreItem(i));
        }
        // When the bar is shown, its last slot (More) is hidden; when hidden, barItems stays empty
        // and is not touched.
        if (!isHidden)
            barItems[4].setVisibility(View.GONE);
    }

    /**
     * Same setup as the public constructor, but keeps the fragment whose view anchors the pop-ups
     * and dialogs, and leaves the More slot visible.
     */
    QuoteBottomBar(RefreshContentFragment fragment, LinearLayout bar, boolean isHidden) {
        this.fragment = fragment;
        setupBar(bar, isHidden);
        for (int i = 0; i < 11; i++) {
            itemViews.put(i, createMoreItem(i));
        }
    }

    /**
     * Places grid item tag at sequence position in rows of four, creating a row the first time its
     * index is reached.
     */
    private void addItemToRow(int position, int tag, ViewGroup topContent) {
        // Four items per row: positions 0 to 3 go to row 0, 4 to 7 to row 1, and so on.
        int index = position / 4;
        LinearLayout row;
        // Rows are created in order because positions arrive consecutively from 0, so the needed
        // row is either present or the next one to add.
        if (topContent.getChildCount() <= index) {
            row = new LinearLayout(LibUiUtils.currentActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, 10, 0, 10);
            topContent.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            row = (LinearLayout) topContent.getChildAt(index);
        }
        // Row 0 grows its weight sum with each item so its items always fill the width, for
        // example three items in weightSum 3. Later rows use 4, so two items in row 1 each take a
        // quarter and leave half the row empty.
        if (index == 0) {
            row.setWeightSum(position + 1);
        } else {
            row.setWeightSum(4);
        }
        // A grid view can have only one parent, so clearViews must detach it on dismiss before the
        // next opening adds it again.
        row.addView((View) itemViews.get(tag), itemParams);
    }

    /**
     * Inflates one entry for the small More list, tagged so the shared listener handles it; tags
     * without a case keep the layout's default icon and text.
     */
    private void addMenuItem(int tag, ViewGroup content) {
        View item = LayoutInflater.from(LibUiUtils.currentActivity).inflate(R.layout.com_talrotia_quote_bottom_pop_menuitem, null);
        item.setTag(tag);
        item.setOnClickListener(clickListener);
        ImageView iv = (ImageView) item.findViewById(R.id.icon);
        LibUiUtils.reSizeView(iv, 14, 14);
        TransTextView text = (TransTextView) item.findViewById(R.id.tv);
        // Padding scales with the app's resize and scale factors; with both at 1 it is 8 px on
        // every side.
        int padding = (int) ((LibUiUtils.getResize() * 8 * LibUiUtils.scaleFactor));
        item.setPadding(padding, padding, padding, padding);
        switch (tag) {
            case tagAdd:
                iv.setImageResource(R.drawable.com_talrotia_ic_add);
                text.setText(LibUiUtils.getString(R.string.com_talrotia_bottom_menu_add));
                break;
            case tagRemove: //remove
                iv.setImageResource(R.drawable.com_talrotia_ic_delete);
                text.setText(LibUiUtils.getString(R.string.com_talrotia_bottom_menu_remove));
                break;
            case tagCbbcs:
                iv.setImageResource(R.drawable.com_talrotia_ic_cbbc);
                text.setText(LibUiUtils.getString(R.string.com_talrotia_bottom_menu_cbbcs));
                break;
            case 21:
                iv.setImageResource(R.drawable.menu_account);
                text.setText(LibUiUtils.getString(R.string.com_talrotia_menu_openacc));
                break;
            default:
                break;
        }
        content.addView(item);
    }


    /**
     * Builds one bar item tinted with iconColor; tag 21 and unknown tags get resource 0 and empty
     * text, leaving a blank slot.
     */
    private View createBarItem(int tag) {
        View item = LayoutInflater.from(LibUiUtils.currentActivity).inflate(R.layout.com_talrotia_a_stock_bottom_item, null);
        item.setTag(tag);
        item.setOnClickListener(clickListener);
        ImageView iv = (ImageView) item.findViewById(R.id.item_iv);
        TransTextView tv = (TransTextView) item.findViewById(R.id.item_txt);

        int icon = 0;
        String text = "";
        switch (tag) {
            case tagTrade:
                icon = R.drawable.com_talrotia_quote_shortcut_trade;
                text = LibUiUtils.getString(R.string.com_talrotia_trade_place_order);
                break;
            case 21:
                break;
            case tagShare:
                icon = R.drawable.com_talrotia_quote_shortcut_share;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_share);
                break;
            case tagAlert:
                icon = R.drawable.com_talrotia_quote_shortcut_alert;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_alert_short);
                break;
            case tagWarrants:
                icon = R.drawable.warrant;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_warcbbc);
                break;
            case tagMore:
                icon = R.drawable.com_talrotia_quote_shortcut_more;
                text = LibUiUtils.getString(R.string.com_talrotia_more);
                break;
            default:
                break;
        }
        // Resource 0 clears the image, so a tag without a case shows no icon.
        iv.setImageResource(icon);
        tv.setText(text);
        iv.setColorFilter(iconColor);
        tv.setTextColor(iconColor);
        LibUiUtils.reSizeView(iv, 18, 18);
        tv.setTextSize(11);
        return item;
    }

    /**
     * Display name of the current stock, taken from whichever of three fragment types hosts the
     * bar, or empty for any other fragment or none. It is used in the dialogs' text, while
     * stockCode stays the key.
     */
    private String getFragmentCode() {
        String stockCode = "";
        if (fragment instanceof ChartQuoteFragment) {
            stockCode = ((ChartQuoteFragment) fragment).stockName;
        } else if (fragment instanceof DetailFragment) {
            stockCode = ((DetailFragment) fragment).stockName;
        } else if (fragment instanceof ChartFragment) {
            stockCode = ((ChartFragment) fragment).stockName;
        }
        return stockCode;
    }

    /**
     * Builds a grid item for the top pop-up; each tag picks a dark or classic icon based on
     * AppUtil.isDark() at creation time.
     */
    private View createMoreItem(int tag) {
        View item = LayoutInflater.from(LibUiUtils.currentActivity).inflate(R.layout.com_talrotia_a_stock_bottom_item, null);
        item.setTag(tag);
        item.setOnClickListener(clickListener);
        ImageView iv = (ImageView) item.findViewById(R.id.item_iv);
        TransTextView tv = (TransTextView) item.findViewById(R.id.item_txt);

        int icon = 0;
        String text = "";
        switch (tag) {
            case tagShhk:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_shhk : R.drawable.com_talrotia_quote_more_classic_shhk;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_shhk);
                break;
            case tagSzhk:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_szhk : R.drawable.com_talrotia_quote_more_classic_szhk;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_szhk);
                break;
            case tagShare:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_share : R.drawable.com_talrotia_quote_more_classic_share;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_share);
                break;
            case tagAdd:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_add : R.drawable.com_talrotia_quote_more_classic_add;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_add);
                break;
            case tagRemove:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_remove : R.drawable.com_talrotia_quote_more_classic_remove;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_remove);
                break;
            case tagAlert:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_alert : R.drawable.com_talrotia_quote_more_classic_alert;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_alert);
                break;
            case tagBroker:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_broker : R.drawable.com_talrotia_quote_more_classic_broker;
                text = LibUiUtils.getString(R.string.com_talrotia_menu_broker_trans);
                break;
            case tagMarginable:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_financingstock : R.drawable.com_talrotia_quote_more_classic_financingstock;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_marginable);
                break;
            case tagCapitalFlow:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_capitalflow : R.drawable.com_talrotia_quote_more_classic_capitalflow;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_capflow);
                break;
            case tagWarrants:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_warrants : R.drawable.com_talrotia_quote_more_classic_warrants;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_warcbbc);
                break;
            case tagCbbcs:
                icon = AppUtil.isDark() ? R.drawable.com_talrotia_quote_more_cbbcs : R.drawable.com_talrotia_quote_more_classic_cbbcs;
                text = LibUiUtils.getString(R.string.com_talrotia_bottom_menu_cbbcs);
                break;
            default:
                break;
        }
        iv.setImageResource(icon);
        tv.setText(text);
        tv.setTextColor(textColor);
        // Grid icons are 50 by 50 and labels 14 sp, larger than the bar's 18 by 18 icons and 11 sp
        // labels.
        LibUiUtils.reSizeView(iv, 50, 50);
        tv.setTextSize(14);
        return item;
    }

    /**
     * Reads the three theme colours, then fills the bar with five items unless the flag asks for
     * it to be hidden.
     */
    private void setupBar(LinearLayout bar, boolean isAShareState) {
        // The three attributes map to indices 0, 1 and 2 of the TypedArray in the same order they
        // are listed.
        TypedArray typeArr = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                R.attr.com_talrotia_short_bar_icon,
                R.attr.com_talrotia_quote_bottom_pop_select,
                R.attr.com_talrotia_quote_bottom_pop_txt
        });
        iconColor = typeArr.getColor(0, Color.WHITE);
        selectColor = typeArr.getColor(1, Color.WHITE);
        textColor = typeArr.getColor(2, Color.WHITE);
        // TypedArray must be recycled after reading; the colours are copied into fields first.
        typeArr.recycle();
        itemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        // A true flag hides the bar and creates no bar items, so later code checks barItems
        // entries for null.
        if (!isAShareState) {
            bar.setVisibility(View.VISIBLE);
            barItems[0] = createBarItem(tagTrade);
            barItems[1]= createBarItem(tagWarrants);
            // Warrants and alert start hidden because their visibility depends on the market and
            // login state that only updateCode knows.
            barItems[1].setVisibility(View.GONE);
            barItems[2] = createBarItem(tagShare);
            barItems[3] = createBarItem(tagAlert);
            barItems[3].setVisibility(View.GONE);
            barItems[4] = createBarItem(tagMore);
            // All five slots get the same weighted params, so visible items split the bar evenly
            // and GONE items take no space.
            for (int i = 0; i < 5; i++) bar.addView(barItems[i], itemParams);
        } else if (bar != null) bar.setVisibility(View.GONE);
        barView = bar;
    }

    /**
     * Reports whether the current code is in the market's watchlist or in any of its portfolios.
     * When streaming, it first resets portfolioIds and hasHolding and queries the market's
     * portfolios through callbacks; otherwise it reads the existing portfolioIds.
     */
    private boolean checkInPortfolio() {
        // Portfolio queries run only for streaming users; the non-streaming result rests on
        // watchListCodes alone unless portfolioIds already holds entries.
        if (isStreaming) {
            portfolioIds.clear();
            hasHolding = false;
            // HK uses portfolios 1 to 5, US uses 7 to 11, and any other market uses only 6.
            if (marketType == 101) {
                for (int i = 1; i < 6; i++) {
                    final int portfolio = i;
                    WatchlistManager.getSyncPorfolio(i, new PortfolioCallback() {
                        @Override
                        public void showMessage(int type) {
                            if (type == 0) {
                                PorDataStruct p = (PorDataStruct) WatchlistManager.getPorMap(portfolio).get(stockCode);
                                if (p != null) {
                                    portfolioIds.add(portfolio);
                                    if (!TextUtils.isEmpty(p.getShrHld())) {
                                        hasHolding = true;
                                    }
                                }
                            }
                        }
                    });
                }
            } else if (marketType == 104) {
                // The loop bound is exclusive, so i runs 7, 8, 9, 10, 11, five US portfolios like
                // the five HK ones.
                for (int i = 7; i < 12; i++) {
                    final int portfolio = i;
                    WatchlistManager.getSyncPorfolio(i, new PortfolioCallback() {
                        @Override
                        public void showMessage(int type) {
                            if (type == 0) {
                                PorDataStruct p = (PorDataStruct) WatchlistManager.getPorMap(portfolio).get(stockCode);
                                if (p != null) {
                                    portfolioIds.add(portfolio);
                                    if (!TextUtils.isEmpty(p.getShrHld())) {
                                        hasHolding = true;
                                    }
                                }
                            }
                        }
                    });
                }
            } else { // A shares only use portfolio 6
                WatchlistManager.getSyncPorfolio(6, new PortfolioCallback() {
                    @Override
                    public void showMessage(int type) {
                        if (type == 0) {
                            PorDataStruct p = (PorDataStruct) WatchlistManager.getPorMap(6).get(stockCode);
                            if (p != null) {
                                portfolioIds.add(6);
                                if (!TextUtils.isEmpty(p.getShrHld())) {
                                    hasHolding = true;
                                }
                            }
                        }
                    }
                });
            }
        }
        // True if either source matches; for example a code in no watchlist but in portfolio 3
        // gives portfolioIds [3] and true.
        return watchListCodes.contains(stockCode) || portfolioIds.size() > 0;
    }

    /**
     * Shows the small menu above the bar's More button, building the pop-up window once and
     * refilling its list on every opening.
     */
    private void showBottomPopup() {
        // Outside touches and focus let a tap elsewhere or Back close it; a background drawable is
        // set because PopupWindow needs one for outside-touch dismissal to work.
        if (bottomPopup == null) {
            View view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(R.layout.com_talrotia_popup_container, null);
            bottomPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomPopup.setOutsideTouchable(true);
            bottomPopup.setFocusable(true);
            bottomPopup.setBackgroundDrawable(new ColorDrawable());
            // Emptying the list on dismiss keeps entries from piling up, since each opening
            // appends new ones.
            bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    clearViews(bottomContent);
                }
            });
            bottomContent = (LinearLayout) view.findViewById(R.id.content_ll);
        }
        // Entries are added only when the pop-up is closed, so a second tap on More while it is
        // open adds nothing twice.
        if (!bottomPopup.isShowing()) {
            // CBBCs appear only for HK stocks and come first in the list.
            if (marketType == 101) {
                addMenuItem(tagCbbcs, bottomContent);
            }
            // Streaming users always see Add, because a code can sit in several portfolios, and
            // see Remove only when it is stored somewhere; others see exactly one of the two.
            if (isStreaming) {
                if (checkInPortfolio()) {
                    addMenuItem(tagAdd, bottomContent);
                    addMenuItem(tagRemove, bottomContent);
                } else {
                    addMenuItem(tagAdd, bottomContent);
                }
            } else {
                if (!checkInPortfolio()) {
                    addMenuItem(tagAdd, bottomContent);
                } else {
                    addMenuItem(tagRemove, bottomContent);
                }
            }
            // The y offset lifts the pop-up above the bar and the navigation bar so it sits right
            // over the More button.
            bottomPopup.showAtLocation(fragment.getView(), Gravity.BOTTOM | Gravity.RIGHT, 0, barView.getHeight() + LibUiUtils.getNavigationBarHeight());
        }
    }

    /**
     * Detaches the children of each row, then the rows themselves, so the reused grid items are
     * free to be added to a new parent.
     */
    private void clearViews(ViewGroup container) {
        if (container == null) return;
        // Only one level is cleared: each direct child that is a group is emptied, which matches
        // the row-of-items layout built by addItemToRow.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            }
        }
        container.removeAllViews();
    }

    /**
     * Adds stockCode to the current market's watchlist and reports the outcome with a toast. It
     * returns false for an invalid code, a duplicate or a full list of 50, and true after
     * WatchlistManager.addWatchList.
     */
    private boolean addCodeToWatchlist() {
        // A result of -1 from checkCodevalid marks a code that cannot be added, which is checked
        // before any list lookup.
        if (LibUiUtils.checkCodevalid(stockCode) == -1) {
            new TalrotiaCustomToast(LibUiUtils.currentActivity)
                    .setText(LibUiUtils.getString(R.string.com_talrotia_keyboard_can_not_add_code))
                    .setDrawable(LibUiUtils.getDrawable(R.drawable.com_talrotia_error_sign))
                    .setTint(Color.WHITE).show();
            return false;
        }
        // The title names the watchlist in the messages below, starting as the A-share title and
        // replaced for US and for HK or any other market.
        String title = LibUiUtils.getString(R.string.com_talrotia_title_edit_watchlsit_a);
        if (marketType == 102) {
            LibUiUtils.getString(R.string.com_talrotia_sh_watchlist);
        } else if (marketType == 103) {
            LibUiUtils.getString(R.string.com_talrotia_sz_watchlist);
        } else if (marketType == 104) {
            title = LibUiUtils.getString(R.string.com_talrotia_title_edit_watchlsit_us);
        } else {
            title = LibUiUtils.getString(R.string.com_talrotia_title_edit_watchlsit);
        }
        if (watchListCodes != null && watchListCodes.contains(stockCode)) {
            new TalrotiaCustomToast(LibUiUtils.currentActivity)
                    .setText(title + LibUiUtils.getString(R.string.com_talrotia_code_exist))
                    .setDrawable(LibUiUtils.getDrawable(R.drawable.com_talrotia_error_sign))
                    .setTint(Color.WHITE).show();
            return false;
        }
        // The limit counts codes already in the list, so the 50th code can be added and the 51st
        // is refused.
        if (watchListCodes.size() >= 50) {
            new TalrotiaCustomToast(LibUiUtils.currentActivity)
                    .setText(title + LibUiUtils.getString(R.string.com_talrotia_portfolio_full))
                    .setDrawable(LibUiUtils.getDrawable(R.drawable.com_talrotia_error_sign))
                    .setTint(Color.WHITE).show();
            return false;
        }
        WatchlistManager.addWatchList(stockCode);
        new TalrotiaCustomToast(LibUiUtils.currentActivity)
                .setText(LibUiUtils.getString(R.string.com_talrotia_suc2, title))
                .setDrawable(LibUiUtils.getDrawable(R.drawable.com_talrotia_success_sign))
                .setTint(Color.WHITE).show();
        return true;
    }

    /**
     * Closes every dialog and pop-up this bar may have opened; each is checked for null because
     * all are created lazily.
     */
    public void dismissAll() {
        if (addPopup != null && addPopup.isShowing())
            addPopup.dismiss();
        if (addPortfolioDialog != null && addPortfolioDialog.isShowing())
            addPortfolioDialog.dismiss();
        if (priceAlert != null && priceAlert.isShowing())
            priceAlert.dismiss();
        if (removeDialog != null && removeDialog.isShowing())
            removeDialog.dismiss();
        if (topPopup != null && topPopup.isShowing())
            topPopup.dismiss();
        if (bottomPopup != null && bottomPopup.isShowing())
            bottomPopup.dismiss();
    }

    /**
     * Opens the grid pop-up under view. isShowMarket and isShowQuote decide the first two HK
     * entries, and isShowMarket alone decides the single SH or SZ entry; the rest depend on
     * market, streaming and portfolio state.
     */
    public void openTopPop(View view, boolean isShowMarket, boolean isShowQuote) {
        // Built once; the full-width window holds a vertical container into which addItemToRow
        // puts rows.
        if (topPopup == null) {
            View v = LayoutInflater.from(LibUiUtils.currentActivity).inflate(R.layout.com_talrotia_a_stock_top_pop, null);
            topContent = (LinearLayout) v.findViewById(R.id.top_content);
            topPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPopup.setOutsideTouchable(true);
            topPopup.setFocusable(true);
            topPopup.setBackgroundDrawable(new ColorDrawable());
            // Dismissal undoes the dimming set on open and frees the grid items for the next
            // opening.
            topPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = LibUiUtils.currentActivity.getWindow().getAttributes();
                    params.alpha = 1f;
                    LibUiUtils.currentActivity.getWindow().setAttributes(params);
                    clearViews(topContent);
                }
            });
        }
        // Dims the activity window to 40 percent while the grid is open; the dismiss listener
        // restores it to 1.
        if (!topPopup.isShowing()) {
            WindowManager.LayoutParams params = LibUiUtils.currentActivity.getWindow().getAttributes();
            params.alpha = 0.4f;
            LibUiUtils.currentActivity.getWindow().setAttributes(params);

            // count is the next grid position; with HK, both flags set and streaming, the order is
            // shhk, szhk, capital flow, warrants, cbbcs, broker, alert, add, remove and share.
            // That makes ten positions in rows of 4, 4 and 2.
            int count = 0;
            if (marketType == 101) {
                if (isShowMarket) {
                    addItemToRow(count++, tagShhk, topContent);
                }
                if (isShowQuote) {
                    addItemToRow(count++, tagSzhk, topContent);
                }
                // Capital flow, warrants and CBBCs are always added for HK, whatever the flags
                // say.
                addItemToRow(count++, tagCapitalFlow, topContent);
                addItemToRow(count++, tagWarrants, topContent);
                addItemToRow(count++, tagCbbcs, topContent);
            } else if (marketType == 102) {
                if (isShowMarket) {
                    addItemToRow(count++, tagShhk, topContent);
                }
            } else if (marketType == 103) {
                if (isShowMarket) {
                    addItemToRow(count++, tagSzhk, topContent);
                }
            }
            // Broker and alert are streaming-only and HK-only; Add is always offered to streaming
            // users, and Remove only when the code is stored somewhere.
            if (isStreaming) {
                if (marketType == 101) {
                    addItemToRow(count++, tagBroker, topContent);
                    addItemToRow(count++, tagAlert, topContent);
                }
                addItemToRow(count++, tagAdd, topContent);
                if (checkInPortfolio()) {
                    addItemToRow(count++, tagRemove, topContent);
                }
            } else {
                if (!checkInPortfolio()) {
                    addItemToRow(count++, tagAdd, topContent);
                } else {
                    addItemToRow(count++, tagRemove, topContent);
                }
            }
            // Share always comes last; count is not incremented because nothing follows it.
            addItemToRow(count, tagShare, topContent);
            // On API level 24 the pop-up is placed at the anchor's absolute screen position plus
            // its height, instead of using showAsDropDown as on other levels.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] locations = new int[2];
                view.getLocationOnScreen(locations);

                int x = locations[0];
                int y = locations[1];
                topPopup.showAtLocation(view, Gravity.NO_GRAVITY, x,
                        y + view.getHeight());
            } else {
                topPopup.showAsDropDown(view);
            }
        }
    }

    /**
     * The listener gets trade, share, add, remove and alert taps; without it the shared click
     * listener does nothing.
     */
    public void setOnBottomListener(BottomListener listener) {
        this.bottomListener = listener;
    }

    /**
     * Actions the bar hands to its owner; onTrade gets true from the shortcut bar's trade item.
     */
    public interface BottomListener {
        void onTrade(boolean fromShortMenu);

        void onAdd();

        void onShare();

        void onPriceAlert();

        void onRemove();
    }

    /**
     * Shares a screenshot as an image through the system chooser, granting read access to the
     * file's content URI.
     */
    public void share() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        // ScreenShot.shoot() produces the file; FileUriUtil turns it into a Uri that other apps
        // can read.
        File file = ScreenShot.shoot();
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri imageUri = FileUriUtil.getUriForFile24(file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(shareIntent, "Share screen shot");
        // The chooser starts only if some activity can handle the image ACTION_SEND, so with no
        // handler the call does nothing.
        if (shareIntent.resolveActivity(LibUiUtils.currentActivity.getPackageManager()) != null) {
            LibUiUtils.currentActivity.startActivity(chooserIntent);
        }
    }

    /**
     * Sets the current code and derives the market, the watchlist to use and the visibility of the
     * warrants and alert bar items from it; it must run before the menus or the adapter's flows.
     */
    public void updateCode(String code) {
        stockCode = code;
        // The market comes from the code prefix alone: SH gives 102, SZ 103, US 104, and anything
        // else, such as a bare numeric code, is treated as HK 101.
        if (stockCode.startsWith("SH")) {
            marketType = 102;
            watchListCodes = WatchlistManager.getAWatchListCode();
        } else if (stockCode.startsWith("SZ")) {
            marketType = 103;
            watchListCodes = WatchlistManager.getAWatchListCode();
        } else if (stockCode.startsWith("US")) {
            marketType = 104;
            watchListCodes = WatchlistManager.getUSWatchListCode();
        } else {
            marketType = 101;
            watchListCodes = WatchlistManager.getHKWatchListCode();
        }
        // The warrants item is shown only for HK; the null check covers a hidden bar, where no
        // items exist.
        if (barItems[1] != null)
            barItems[1].setVisibility(marketType == 101 ? View.VISIBLE : View.GONE);
        // The alert item needs a login, a streaming code and a non-US market; for example a
        // logged-in streaming SZ code shows it, a US code never does.
        if (LibraryFacade.isLoginOn()) {
            isStreaming = LibUiUtils.isStreaming(code);
            if (barItems[3] != null) {
                barItems[3].setVisibility((marketType != 104 && isStreaming) ? View.VISIBLE : View.GONE);
            }
        } else {
            if (barItems[3] != null) barItems[3].setVisibility(View.GONE);
        }
    }

    /**
     * Default implementations of the bar's actions. As a non-static inner class it can only be
     * created from a QuoteBottomBar instance, and it reads and changes that instance's state
     * directly.
     */
    public abstract class BottomListenerAdapter implements BottomListener {

        @Override
        public void onTrade(boolean fromShortMenu) {

        }

        @Override
        public void onShare() {
            share();
        }

        /**
         * Validates the code, then either adds straight to the watchlist for non-streaming users
         * or offers a choice between watchlist and portfolio.
         */
        @Override
        public void onAdd() {
            // An empty code exits with no feedback; an invalid one gets an error toast.
            if (TextUtils.isEmpty(stockCode)) return;
            if (LibUiUtils.checkCodevalid(stockCode) == -1) {
                new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(LibUiUtils.getString(R.string.com_talrotia_invalid_cannot_add))
                        .setDrawable(LibUiUtils.getDrawable(R.drawable.com_talrotia_error_sign))
                        .setTint(Color.WHITE)
                        .show();
            } else {
                AppUtil.setGAevent("Quote", "Quote_Quote_ClickAddTo");
                // Streaming users choose between watchlist and portfolio; the labels are A-share
                // for SH and SZ, US for 104, and HK otherwise.
                if (isStreaming) {
                    if (marketType == 102 || marketType == 103) {
                        addPopup = new ConfirmPopup(LibUiUtils.currentActivity,
                                LibUiUtils.getString(R.string.com_talrotia_add_to),
                                LibUiUtils.getString(R.string.com_talrotia_title_edit_watchlsit_a),
                                LibUiUtils.getString(R.string.com_talrotia_ashare_portfolio));
                    } else {
                        addPopup = new ConfirmPopup(LibUiUtils.currentActivity,
                                LibUiUtils.getString(R.string.com_talrotia_add_to),
                                LibUiUtils.getString(marketType == 104 ? R.string.com_talrotia_title_edit_watchlsit_us : R.string.com_talrotia_title_edit_watchlsit),
                                LibUiUtils.getString(marketType == 104 ? R.string.com_talrotia_us_portfolio : R.string.com_talrotia_portfolio));
                    }
                    // Button 1 adds to the watchlist; button 2 opens the portfolio keypad for the
                    // current code.
                    addPopup.setOnBtnPopListener(new ConfirmPopup.OnButtonClickListener() {
                        @Override
                        public void Btn1Click() {
                            // watchlist
                            addCodeToWatchlist();
                        }

                        @Override
                        public void Btn2Click() {
                            // portfolio
                            if (addPortfolioDialog == null) {
                                // Built on first use only, so its constructor arguments use the
                                // market current at that moment; later taps reuse it and only
                                // reset the selected portfolio and code below.
                                addPortfolioDialog = new PortfolioKeypadDialog(fragment, true, marketType == 104, null);
                                addPortfolioDialog.setCodeEdit(false, null, -1);
                                addPortfolioDialog.setOnAddListener(null, new WatchlistManager.PortfolioSaveListener() {
                                    @Override
                                    public void preAddPortfolio(String title, int group) {
                                    }

                                    @Override
                                    public void addPortfolio(String title, int group) {
                                        String sucString;
                                        // Group numbers map to names: below 6 an HK portfolio with
                                        // that number, 6 the A-share portfolio, above 6 a US
                                        // portfolio numbered group minus 6, for example group 8 as
                                        // US portfolio 2.
                                        if (group < 6)
                                            sucString = LibUiUtils.getString(R.string.com_talrotia_suc2, LibUiUtils.getString(R.string.com_talrotia_por_hk, group));
                                        else if (group == 6)
                                            sucString = LibUiUtils.getString(R.string.com_talrotia_suc2, LibUiUtils.getString(R.string.com_talrotia_ashare_portfolio));
                                        else
                                            sucString = LibUiUtils.getString(R.string.com_talrotia_suc2, LibUiUtils.getString(R.string.com_talrotia_por_us, group - 6));
                                        new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(sucString)
                                                .setDrawable(LibUiUtils.getDrawable(R.drawable.com_talrotia_success_sign))
                                                .setTint(Color.WHITE).show();
                                    }

                                    @Override
                                    public void preUpdatePortfolio(String title, int group) {
                                    }

                                    @Override
                                    public void updatePortfolio(String title, int group) {
                                        String sucString;
                                        if (group < 6)
                                            sucString = LibUiUtils.getString(R.string.com_talrotia_suc2, LibUiUtils.getString(R.string.com_talrotia_por_hk, group));
                                        else if (group == 6)
                                            sucString = LibUiUtils.getString(R.string.com_talrotia_suc2, LibUiUtils.getString(R.string.com_talrotia_ashare_portfolio));
                                        else
                                            sucString = LibUiUtils.getString(R.string.com_talrotia_suc2, LibUiUtils.getString(R.string.com_talrotia_por_us, group - 6));
                                        new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(sucString)
                                                .setDrawable(LibUiUtils.getDrawable(R.drawable.com_talrotia_success_sign))
                                                .setTint(Color.WHITE).show();
                                    }

                                    @Override
                                    public void failedSave(String title) {
                                    }
                                });
                            }
                            // Preselects the first portfolio of the market: HK gives 1 with the HK
                            // flag, US gives 7 with the same flag set, and SH or SZ gives 6 with
                            // it cleared.
                            boolean isHK = false;
                            int portfolioIndex = 1;
                            if (marketType == 101) {
                                isHK = true;
                            } else if (marketType == 104) {
                                isHK = true;
                                portfolioIndex = 7;
                            } else {
                                portfolioIndex = 6;
                            }
                            addPortfolioDialog.setPorSelected(portfolioIndex, isHK);
                            // Passes both the code used as the storage key and the display name
                            // taken from the hosting fragment.
                            addPortfolioDialog.setCodeName(stockCode, getFragmentCode());
                            // The isShowing check keeps a second tap from opening an already
                            // visible keypad again.
                            if (!addPortfolioDialog.isShowing()) addPortfolioDialog.showNotitle(fragment.getView());
                        }
                    });
                    // The shared pending title is cleared before the choice pop-up opens over the
                    // fragment's view.
                    AppUtil.pendingTitle = "";
                    addPopup.show(fragment.getView());
                } else {
                    addCodeToWatchlist();
                }
            }
        }

        @Override
        public void onPriceAlert() {
            // Built once with a listener whose callbacks all do nothing; later calls reuse it.
            if (priceAlert == null) {
                priceAlert = new PriceEditPopup(new AlertEditListener() {
                    @Override
                    public void showLoading(boolean isShow) {

                    }

                    @Override
                    public void setData(Map<String, Object> data, List<String> mkNames) {

                    }

                    @Override
                    public void editSuccess() {

                    }

                    @Override
                    public void delPasAtPosition(int pas) {

                    }
                });
                priceAlert.hideACTitle();
            }
            // When AlertManager reports -1, it is given the pop-up, anchor view and code to show;
            // for any other count the pop-up is shown directly.
            if (AlertManager.getCurMonitorCount() == -1) {
                AlertManager.getAlerteForQuotePage(priceAlert, fragment.getView(), stockCode);
            } else {
                priceAlert.show(fragment.getView(), 0, stockCode);
            }
        }

        /**
         * Builds a confirmation naming where the code will be removed from and shows it. The case
         * of a watchlist with no portfolios is handled at once, without a dialog.
         */
        @Override
        public void onRemove() {
            int count = portfolioIds.size();
            String title = "";
            String portfolio1 = "";
            // In the watchlist: non-streaming users, or streaming users with no portfolio entries,
            // have it removed from the watchlist only and get a toast.
            if (watchListCodes.contains(stockCode)) {
                if (!isStreaming || count == 0) {
                    removeCode(true);
                    new TalrotiaCustomToast(LibUiUtils.currentActivity)
                            .setText(LibUiUtils.getString(R.string.com_talrotia_alert_msg_success_del))
                            .show();
                    return;
                }
                title = LibUiUtils.getString(marketType == 101 ? R.string.com_talrotia_title_edit_watchlsit
                        : marketType == 104 ? R.string.com_talrotia_title_edit_watchlsit_us : R.string.com_talrotia_title_edit_watchlsit_a);
                portfolio1 = getPortfolioName(portfolioIds.get(0));
                // The watchlist counts as one more place, so watchlist plus one portfolio gives
                // count 2 with the watchlist as title and that portfolio as the second name.
                count++;
            } else {
                // Not in the watchlist: the first two portfolio names are used, as far as they
                // exist.
                if (count > 0) title = getPortfolioName(portfolioIds.get(0));
                if (count > 1) portfolio1 = getPortfolioName(portfolioIds.get(1));
            }
            String content = "";
            // One place gives the short message, two name both places, and more than two name the
            // first two with a different ending; count 0 leaves the message empty. For example,
            // the watchlist plus portfolios 2 and 3 gives count 3.
            if (count == 1) {
                content = LibUiUtils.getString(R.string.com_talrotia_bottom_remove_1)
                        + getFragmentCode()
                        + (hasHolding ? LibUiUtils.getString(R.string.com_talrotia_bottom_onhand_1) : "?");
            } else if (count == 2) {
                content = LibUiUtils.getString(R.string.com_talrotia_bottom_remove_2)
                        + getFragmentCode()
                        + (hasHolding ? LibUiUtils.getString(R.string.com_talrotia_bottom_onhand_2) : "")
                        + LibUiUtils.getString(R.string.com_talrotia_bottom_from)
                        + title + "、" + portfolio1
                        + LibUiUtils.getString(R.string.com_talrotia_bottom_delete_1);
            } else if (count > 2) {
                content = LibUiUtils.getString(R.string.com_talrotia_bottom_remove_2)
                        + getFragmentCode()
                        + (hasHolding ? LibUiUtils.getString(R.string.com_talrotia_bottom_onhand_2) : "")
                        + LibUiUtils.getString(R.string.com_talrotia_bottom_from)
                        + title + "、" + portfolio1
                        + LibUiUtils.getString(R.string.com_talrotia_bottom_delete_2);
            }
            // The dialog is created once and always confirms by removing from the watchlist and
            // from every portfolio in portfolioIds.
            if (removeDialog == null) {
                removeDialog = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN);
                removeDialog.setConfirmListener(new TradeMsgDialog.ConfirmListener() {
                    @Override
                    public void doConfirm() {
                        removeCode(false);
                    }
                });
            }
            removeDialog.showMsg(content);
        }

        /**
         * Label for a portfolio number: below 6 the generic label with the number appended (3
         * gives the label plus 3), 6 the A-share label, above 6 the US label with id minus 6 (9
         * gives 3).
         */
        private String getPortfolioName(int id) {
            if (id < 6)
                return LibUiUtils.getString(R.string.com_talrotia_portfolio) + id;
            else if (id == 6)
                return LibUiUtils.getString(R.string.com_talrotia_ashare_portfolio);
            else
                return LibUiUtils.getString(R.string.com_talrotia_por_us, id - 6);
        }

        /**
         * Removes the code from the market's watchlist and, unless called for the watchlist only,
         * from every portfolio in portfolioIds.
         */
        private void removeCode(boolean isFromWatchlist) {
            // The list is edited first, then a copy is handed to editWatchList with list index 0
            // for HK, 1 for SH, 2 for SZ and 3 for US.
            watchListCodes.remove(stockCode);
            if (marketType == 101) {
                WatchlistManager.editWatchList(new ArrayList<String>(watchListCodes), 0);
            } else if (marketType == 102) {
                WatchlistManager.editWatchList(new ArrayList<String>(watchListCodes), 1);
            } else if (marketType == 103) {
                WatchlistManager.editWatchList(new ArrayList<String>(watchListCodes), 2);
            } else if (marketType == 104) {
                WatchlistManager.editWatchList(new ArrayList<String>(watchListCodes), 3);
            }
            // Each portfolio removal is applied locally before the server call, keeping the entry
            // and its index so a failed call can put it back where it was.
            if (!isFromWatchlist) {
                for (int i = 0; i < portfolioIds.size(); i++) {
                    final int portfolio = portfolioIds.get(i);
                    // The entry and its position are captured before the removes below; after them
                    // the lookup would return null and -1.
                    final Object p = WatchlistManager.getPorMap(portfolio).get(stockCode);
                    final int position = WatchlistManager.getPorCodes(portfolio).indexOf(stockCode);
                    WatchlistManager.getPorMap(portfolio).remove(stockCode);
                    WatchlistManager.getPorCodes(portfolio).remove(stockCode);
                    // A result of -1 re-inserts the saved entry at its old index; 0 shows a
                    // success toast, one per portfolio deleted.
                    WatchlistManager.delPorfolio(portfolio, stockCode, new PortfolioCallback() {
                        @Override
                        public void showMessage(int type) {
                            // restore the local entry when the server delete fails
                            if (type == -1) {
                                WatchlistManager.getPorMap(portfolio).put(stockCode, p);
                                WatchlistManager.getPorCodes(portfolio).add(position, stockCode);
                            } else if (type == 0) {
                                new TalrotiaCustomToast(LibUiUtils.currentActivity)
                                        .setText(LibUiUtils.getString(R.string.com_talrotia_alert_msg_success_del))
                                        .show();
                            }
                        }
                    });
                }
            }
        }
    }
}
