/*
 * Static navigation routines that move the app to the screen chosen from the menu. Most jumpTo
 * methods first call clearBackgroundActivities. They then either switch the sub-tab of the
 * fragment already shown as LibUiUtils.primaryFragment, or store the target in a static pending
 * field and change the main module so the target screen can read it later. Most paths finish with
 * dismissMorePop. jumpToPage dispatches any Menu entry by its type, while jumpToPageDeltaAsia
 * gates two destinations behind login.
 */
package com.talrotia.library.mq.bs.more;

import android.os.Bundle;

import app.dividend.IpoTabFragment;
import app.dividend.OptionFormatter;
import app.belrotor.QuoteHomeFragment;
import app.trade.ui.TradeMainFragment;
import app.talrotia.request.LibraryFacade;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.MyActivityManager;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public abstract class PageJumpHandler {

    /**
     * Asks MainActivity to close its "more" popup. It does nothing when the main activity is
     * absent or of another type, because instanceof is false for null.
     */
    private static void dismissMorePop() {
        if (AuxiliaryUtil.getMainActivity() instanceof MainActivity) {
            ((MainActivity) AuxiliaryUtil.getMainActivity()).operateMorePop("dismiss");
        }
    }
    /**
     * Acts only when some other activity is in front and the main activity is a MainActivity; the
     * main activity is then handed to MyActivityManager.clearBackgroundActivity.
     */
    private static void clearBackgroundActivities() {
        if (!(AuxiliaryUtil.getCurActivity() instanceof MainActivity) &&
                AuxiliaryUtil.getMainActivity() instanceof MainActivity) {
            MyActivityManager.getInstance().clearBackgroundActivity(AuxiliaryUtil.getMainActivity());
        }
    }

    public static void jumpToInfoPage(Menu.InfoPage page) {
        clearBackgroundActivities();
        news.NewsTabFragment fragment;
        // If the news tab fragment is already primary, its sub-tab is changed in place. Otherwise
        // the index is written to pendingSubMenuIndex before changeMainMenu is called, e.g.
        // BOOKMARK stores 5.
        BaseLibFragment parentFragment = LibUiUtils.primaryFragment;
        if (parentFragment instanceof news.NewsTabFragment) {
            fragment = (news.NewsTabFragment) parentFragment;
        } else {
            fragment = null;
        }
        switch (page) {
            case TALROTIA_NEWS:
                if (fragment != null) {
                    fragment.changeMenu(Menu.InfoPage.TALROTIA_NEWS.getPosition());
                } else {
                    LibUiUtils.pendingSubMenuIndex = Menu.InfoPage.TALROTIA_NEWS.getPosition();
                    ModuleManager.changeMainMenu(ModuleManager.NEWS);
                }
                break;
            case BROKER_REPORT:
                if (fragment != null) {
                    fragment.changeMenu(Menu.InfoPage.BROKER_REPORT.getPosition());
                } else {
                    LibUiUtils.pendingSubMenuIndex = Menu.InfoPage.BROKER_REPORT.getPosition();
                    ModuleManager.changeMainMenu(ModuleManager.NEWS);
                }
                break;
            case COMMENTARY:
                if (fragment != null) {
                    fragment.changeMenu(Menu.InfoPage.COMMENTARY.getPosition());
                } else {
                    LibUiUtils.pendingSubMenuIndex = Menu.InfoPage.COMMENTARY.getPosition();
                    ModuleManager.changeMainMenu(ModuleManager.NEWS);
                }
                break;
            case RUMOUR:
                if (fragment != null) {
                    fragment.changeMenu(Menu.InfoPage.RUMOUR.getPosition());
                } else {
                    LibUiUtils.pendingSubMenuIndex = Menu.InfoPage.RUMOUR.getPosition();
                    ModuleManager.changeMainMenu(ModuleManager.NEWS);
                }
                break;
            case FEATURED:
                if (fragment != null) {
                    fragment.changeMenu(Menu.InfoPage.FEATURED.getPosition());
                } else {
                    LibUiUtils.pendingSubMenuIndex = Menu.InfoPage.FEATURED.getPosition();
                    ModuleManager.changeMainMenu(ModuleManager.NEWS);
                }
                break;
            case BOOKMARK:
                if (fragment != null) {
                    fragment.changeMenu(Menu.InfoPage.BOOKMARK.getPosition());
                } else {
                    LibUiUtils.pendingSubMenuIndex = Menu.InfoPage.BOOKMARK.getPosition();
                    ModuleManager.changeMainMenu(ModuleManager.NEWS);
                }
                break;
        }
        dismissMorePop();
    }

    public static void jumpToIpoPage(Menu.IpoPage page) {
        clearBackgroundActivities();
        // Starts at 0, which is NEW_IPO's tab. Each case maps to a tab from the list below, e.g.
        // LISTED_IPO gives 4.
        int subMenuIndex = 0;
        // IpoTabFragment's tabs: 0 pre-listing, 1 IPO news, 2 eIPO overview, 3 subscription
        // record, 4 listed IPOs.
        switch (page) {
            case NEW_IPO:
                subMenuIndex = 0;
                break;
            case SUBSCRIBE_HISTORY:
                subMenuIndex = 3;
                break;
            case LISTED_IPO:
                subMenuIndex = 4;
                break;
            case IPO_NEWS:
                subMenuIndex = 1;
                break;
        }
        BaseLibFragment parentFragment = LibUiUtils.primaryFragment;
        // When the IPO container is not primary, the module is switched through the menu-changed
        // callback and the tab index is left pending.
        if (!(parentFragment instanceof app.dividend.OptionFormatter)) {
            LibUiUtils.getMenuChangedCallback().changeMainMenu(ModuleManager.IPO);
            LibUiUtils.pendingSubMenuIndex = subMenuIndex;
        }
        // If an OptionFormatter instance exists, its pager is moved to page 0 and its IPO tab
        // fragment is switched directly. This runs whether or not the module switch above
        // happened.
        OptionFormatter useI = OptionFormatter.instance;
        if (useI != null) {
            if (useI.viewPager != null) {
                useI.viewPager.setCurrentItem(0);
            }
            IpoTabFragment ipofragment = OptionFormatter.instance.ipoTabFragment;
            if (ipofragment != null) {
                ipofragment.changeSubMenu(subMenuIndex);
            }
        }
        dismissMorePop();
    }

    public static void jumpToMyPage(Menu.MyPage page) {
        clearBackgroundActivities();
        switch (page) {
            case SETTINGS:
                LibUiUtils.getMenuChangedCallback().jumpToAccount();
                break;
            // No navigation for this entry; only the popup is dismissed below.
            case ABOUT_CENTALINE:
                break;
            case NOTIFICATION_CENTER:
                // The title is stored in AppUtil.pendingTitle before startCommonAct is called with
                // the screen type.
                AppUtil.pendingTitle = LibUiUtils.getString(app.resources3.StringIds.com_talrotia_notification_center);
                AppUtil.startCommonAct(999);
                break;
            case MY_ACCOUNT:
                // With dynamic tokens on, the account screen opens as a common activity. Otherwise
                // the login-or-logout popup is shown on the current activity.
                if (LibUiUtils.useDynamicToken) {
                    AppUtil.pendingTitle = LibUiUtils.getString(app.resources3.StringIds.com_talrotia_my_account);
                    AppUtil.startCommonAct(10133);
                } else {
                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                }
                break;
        }
        dismissMorePop();
    }

    /**
     * Dispatches on runtime type. A null value or any other Menu implementation does nothing.
     */
    public static void jumpToPage(Menu menu) {
        if (menu instanceof Menu.QuotePage) {
            jumpToQuotePage((Menu.QuotePage) menu);
        } else if (menu instanceof Menu.InfoPage) {
            jumpToInfoPage((Menu.InfoPage) menu);
        } else if (menu instanceof Menu.TradePage) {
            jumpToTradePage((Menu.TradePage) menu);
        } else if (menu instanceof Menu.IpoPage) {
            jumpToIpoPage((Menu.IpoPage) menu);
        } else if (menu instanceof Menu.MyPage) {
            jumpToMyPage((Menu.MyPage) menu);
        }
    }

    public enum Page {
        US_ORDER, STATEMENT_TRANSFER
    }


    /**
     * Unlike the menu jumps, this neither clears background activities nor dismisses the popup.
     */
    public static void jumpToPageDeltaAsia(Page page) {
        switch (page) {
            case US_ORDER:
                if (LibraryFacade.isLoginOn()) {
                    // When logged in, the bundle is parked in AppUtil.notificationBundle and trade
                    // sub-menu 0 is set pending before the trade module is selected.
                    Bundle b = new Bundle();
                    b.putInt("SRC", 0);
                    b.putInt("NEED_JUMPTO", 1);
                    AppUtil.notificationBundle = b;
                    LibUiUtils.pendingTradeSubMenuIndex = 0;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                } else {
                    // Records that trade should open after login. The dialog is shown only if none
                    // exists or the existing one is hidden, so repeated calls do not stack
                    // dialogs.
                    AppUtil.needJumpToTrade = true;
                    if (LoginDialog.loginDialog == null ||
                            !LoginDialog.loginDialog.isShowing()) {
                        LoginDialog.show(AuxiliaryUtil.getCurActivity());
                    }
                }
                break;
            case STATEMENT_TRANSFER:
                // 登录与就跳，否则弹出登录框，打开时跳转
                if (LibraryFacade.isLoginOn()) {
                    ModuleManager.changeMainMenu(2);
                } else {
                    // show LoginDialog; MainActivity opens tab 2 after login
                    AppUtil.pendingPortfolioCashInOut = true;
                    if (LoginDialog.loginDialog == null ||
                            !LoginDialog.loginDialog.isShowing()) {
                        LoginDialog.show(AuxiliaryUtil.getCurActivity());
                    }
                }
                break;
        }
    }

    public static void jumpToQuotePage(Menu.QuotePage page) {
        clearBackgroundActivities();
        // Follows jumpToInfoPage, but the pending target is the enum constant stored in
        // QuoteHomeFragment.landingPage, and module 3 is chosen by number.
        BaseLibFragment parentFragment = LibUiUtils.primaryFragment;
        QuoteHomeFragment fragment;
        if (parentFragment instanceof QuoteHomeFragment) {
            fragment = (QuoteHomeFragment) parentFragment;
        } else {
            fragment = null;
        }
        switch (page) {
            case WATCH_LIST:
                if (fragment != null) {
                    fragment.changeMenu(Menu.QuotePage.WATCH_LIST.getPosition());
                } else {
                    QuoteHomeFragment.landingPage = Menu.QuotePage.WATCH_LIST;
                    ModuleManager.changeMainMenu(3);
                }
                break;
            case MARKET:
                if (fragment != null) {
                    fragment.changeMenu(Menu.QuotePage.MARKET.getPosition());
                } else {
                    QuoteHomeFragment.landingPage = Menu.QuotePage.MARKET;
                    ModuleManager.changeMainMenu(3);
                }
                break;
        }
        dismissMorePop();
    }

    public static void jumpToTradePage(Menu.TradePage page) {
        // With TradeMainFragment primary, ACCOUNT_SUMMARY returns at once. Every other page opens
        // a common activity titled with the page and typed by actType, e.g. PLACE_ORDER uses 2011.
        // Otherwise selectedTradePage is recorded (null for ACCOUNT_SUMMARY) and the trade module
        // is selected.
        BaseLibFragment parentFragment = LibUiUtils.primaryFragment;
        if (parentFragment instanceof TradeMainFragment) {
            if (Menu.TradePage.ACCOUNT_SUMMARY.equals(page)) {
                return;
            } else {
                // LibUiUtils.currentActivity supplies the Context for the title lookup.
                AppUtil.pendingTitle = page.getTitleString(LibUiUtils.currentActivity);
                AppUtil.startCommonAct(page.actType);
            }
        } else {
            clearBackgroundActivities();
            switch (page) {
                case ACCOUNT_SUMMARY:
                    TradeMainFragment.selectedTradePage = null;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                    break;
                case PORTFOLIO:
                    TradeMainFragment.selectedTradePage = Menu.TradePage.PORTFOLIO;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                    break;
                case PLACE_ORDER:
                    TradeMainFragment.selectedTradePage = Menu.TradePage.PLACE_ORDER;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                    break;
                case ORDER_BOOK_HISTORY:
                    TradeMainFragment.selectedTradePage = Menu.TradePage.ORDER_BOOK_HISTORY;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                    break;
                case CASH_IO:
                    TradeMainFragment.selectedTradePage = Menu.TradePage.CASH_IO;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                    break;
                case STOCK_IO:
                    TradeMainFragment.selectedTradePage = Menu.TradePage.STOCK_IO;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                    break;
                case COMMISSION:
                    TradeMainFragment.selectedTradePage = Menu.TradePage.COMMISSION;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                    break;
                case ACCOUNT:
                    TradeMainFragment.selectedTradePage = Menu.TradePage.ACCOUNT;
                    ModuleManager.changeMainMenu(ModuleManager.TRADE);
                    break;
            }
            // Only this branch calls dismissMorePop; the branch that starts an activity leaves the
            // popup to its caller.
            dismissMorePop();
        }
    }
}
