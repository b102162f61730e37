/*
 * Builds a full-screen "more" menu dialog with a header of action rows, a list of menu entries, a
 * close button and a web view for an advertisement page. The constructor sets the show and dismiss
 * listeners and then calls initView. initView inflates the layout, binds the listeners and the
 * list adapter, sizes the window and can scroll to the bottom. The static
 * LibUiUtils.useDynamicToken flag chooses which title and icon arrays feed the list, and how
 * several login-dependent entries start. With the flag set, they open a page directly through
 * AppUtil.startCommonAct. Without it, they store a pending flag in AppUtil and show the login
 * popup. Most actions set AppUtil.pendingTitle before they start a page.
 */
package com.talrotia.library.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import account.EdgeToEdgeUtils;
import account.HotlineDialogs;
import app.config2.DebugSettings;
import app.talrotia.request.LibraryFacade;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.MoreListAdapter;
import com.talrotia.delta_asia.DeltaAsiaWebViewClient;
import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.bs.more.PageJumpHandler;

public class MoreMenuDialog extends Dialog {

    private View menuView;
    /**
     * When true, initView posts a scroll to the bottom of the menu once the scroll view has been
     * laid out.
     */
    private boolean scrollToBottom;
    /**
     * Used for inflation, for the web view client and for the live-chat title.
     */
    private Context context;

    public MoreMenuDialog(Context context, int theme, boolean scrollToBottom) {
        super(context, theme);
        this.context = context;
        this.scrollToBottom = scrollToBottom;

        // The dialog is tracked in LibUiUtils.openDialogs only while it is showing: it is added on
        // show and removed on dismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LibUiUtils.openDialogs.remove(MoreMenuDialog.this);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                LibUiUtils.openDialogs.add(MoreMenuDialog.this);
            }
        });
        initView();
    }

    /**
     * Instance initializers run after super() and before the rest of the constructor, so these
     * arrays are filled before initView reads them. Entry i here pairs with entry i of icons in
     * the adapter.
     */
    String[] titles = {
            LibUiUtils.getString(StringIds.com_talrotia_menu_cashinout),
            LibUiUtils.getString(StringIds.com_talrotia_statement_message),
            LibUiUtils.getString(StringIds.com_talrotia_menu_fund_trade),
            LibUiUtils.getString(StringIds.com_talrotia_menu_integrated_portfolio)
    };

    /**
     * Must match titles in length and order; the second and fourth entries use the same drawable.
     */
    Drawable[] icons = new Drawable[]{
            LibUiUtils.getDrawable(DrawableIds.transfer),
            LibUiUtils.getDrawable(DrawableIds.porfoil_statement),
            LibUiUtils.getDrawable(DrawableIds.icon_jijin),
            LibUiUtils.getDrawable(DrawableIds.porfoil_statement)
    };

    /**
     * Used in place of titles when LibUiUtils.useDynamicToken is set, paired by index with
     * altIcons.
     */
    String[] altTitles = {
            LibUiUtils.getString(StringIds.com_talrotia_menu_cashinout),
            LibUiUtils.getString(StringIds.com_talrotia_statement_message),
            LibUiUtils.getString(StringIds.com_talrotia_menu_fund_trade),
            LibUiUtils.getString(StringIds.com_talrotia_menu_integrated_portfolio)
    };

    Drawable[] altIcons = new Drawable[]{
            LibUiUtils.getDrawable(DrawableIds.transfer),
            LibUiUtils.getDrawable(DrawableIds.porfoil_statement),
            LibUiUtils.getDrawable(DrawableIds.icon_jijin),
            LibUiUtils.getDrawable(DrawableIds.porfoil_statement)
    };

    /**
     * Finds the tapped entry by comparing its text with string lookups made at click time. Every
     * if below whose string matches runs, so two resources with the same text would trigger both
     * actions. Only the cash-in/out, statement, fund trade and integrated portfolio branches
     * dismiss the dialog; the other branches start a page and leave the dialog open.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This must use the same array that built the adapter, or position would point to a
            // different title.
            String[] strings = LibUiUtils.useDynamicToken ? altTitles : titles;
            // With a dynamic token the page starts at once. Without one, the target title and code
            // 2100 are stored in AppUtil for use after login, and the login popup is shown.
            if (strings[position].equals(LibUiUtils.getString(StringIds.edda_title_ex))) {
                if (LibUiUtils.useDynamicToken) {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.edda_title_in);
                    AppUtil.startCommonAct(2100);
                } else {
                    AppUtil.pendingLoginAction = true;
                    AppUtil.startActAfterLogin = true;
                    AppUtil.placeOrderTitle = LibUiUtils.getString(StringIds.edda_title_in);
                    AppUtil.pendingActType = 2100;
                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                }
            }
            // Each branch of this kind stores the tapped text as the page title and starts a page
            // by its numeric code.
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_call))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1019);
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_about_us))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1001);
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_demo_account))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(10021);
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_about_fee_promotion))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(10025);
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_marginable_stock))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1005);
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_stocks_transfer))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1008);
            }

            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_bstv))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1009);
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_bs_seminar))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1010);
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_bs_videos))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1011);
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_authentication_video))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1018);
            }
            // This else-if chain stops at the first match. Each branch first dismisses the dialog,
            // then either opens the page or, without a dynamic token, sets a pending flag and
            // shows the login popup.
            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_menu_cashinout))) {
                dismiss();
                // Cash in/out does not look at the token flag; it always jumps through
                // PageJumpHandler.
                PageJumpHandler.jumpToPageDeltaAsia(PageJumpHandler.Page.STATEMENT_TRANSFER);
            } else if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_statement_message))) {
                dismiss();
                if (LibUiUtils.useDynamicToken) {
                    AppUtil.pendingTitle = strings[position];
                    AppUtil.startCommonAct(10121);
                } else {
                    AppUtil.pendingStatement = true;
                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                }
            } else if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_menu_fund_trade))) {
                dismiss();
                if (LibUiUtils.useDynamicToken) {
                    AppUtil.pendingTitle = strings[position];
                    AppUtil.startCommonAct(10151);
                } else {
                    AppUtil.pendingFundTrade = true;
                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                }
            } else if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_menu_integrated_portfolio))) {
                dismiss();
                if (LibUiUtils.useDynamicToken) {
                    AppUtil.pendingTitle = strings[position];
                    AppUtil.startCommonAct(10152);
                } else {
                    AppUtil.pendingIntegratedPortfolio = true;
                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                }
            }
            if (strings[position].equals(LibUiUtils.getString(StringIds.my_account))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(10026);
            }

            if (strings[position].equals(LibUiUtils.getString(StringIds.com_talrotia_complaint_way))) {
                AppUtil.pendingTitle = strings[position];
                AppUtil.startCommonAct(1017);
            }
        }

    };

    /**
     * Handles the header rows by view id. None of these branches dismisses the dialog.
     */
    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.phone_call_ll) {
                HotlineDialogs.showDialogBox_CSHotlineInfo();
            } else if (id == ViewIds.live_chat_ll) {
                // This row takes its title from the dialog's context, while the other rows use
                // AuxiliaryUtil.getString.
                AppUtil.pendingTitle = context.getString(StringIds.com_talrotia_chatlive);
                AppUtil.startCommonAct(1020);
            } else if (id == ViewIds.login_layout) {
                // The login row sets only a flag, with no target page, before it shows the
                // login/logout popup.
                AppUtil.pendingLoginFlag = true;
                LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
            } else if (id == ViewIds.notification_center_layout) {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_notification_center);
                AppUtil.startCommonAct(999);
            } else if (id == ViewIds.repwd_layout) {
                // With a dynamic token the row is labelled "modify password" and opens the
                // change-password page instead.
                if (!LibUiUtils.useDynamicToken) {
                    AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.reset_or_forgot_password);
                    AppUtil.startCommonAct(1000);
                } else {
                    AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.modify_password);
                    AppUtil.startCommonAct(1013301);
                }
            }

        }
    };

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        menuView = inflater.inflate(LayoutIds.com_talrotia_menu_morepop, null);
        EdgeToEdgeUtils.applyInsetFix(menuView);
        // Declared final so the Runnable posted at the end of this method can use it.
        final MyScrollView scroll = (MyScrollView) menuView.findViewById(ViewIds.myScollView);
        View settingView = menuView.findViewById(ViewIds.setting);
        // initWebView looks up its view inside menuView, so it must come after the inflate above.
        initWebView();
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls jumpToAccount on the menu-changed callback and leaves the dialog open.
                LibUiUtils.getMenuChangedCallback().jumpToAccount();
            }
        });

        MyListViewAlmost more_list = (MyListViewAlmost) menuView.findViewById(ViewIds.more_list);
        more_list.setOnItemClickListener(itemClickListener);
        // The rows are built once here, so a later change to useDynamicToken does not change the
        // list shown.
        more_list.setAdapter(new MoreListAdapter(LibUiUtils.useDynamicToken ? altTitles : titles, AuxiliaryUtil.getCurActivity(), LibUiUtils.useDynamicToken ? altIcons : icons));

        View closeImview = menuView.findViewById(ViewIds.close);
        closeImview.setVisibility(View.VISIBLE);
        closeImview.setOnClickListener(v -> onCloseClick(v));
        // Sizes the close icon to a square of AuxiliaryUtil.titleIconSize.
        LibUiUtils.reSizeView(closeImview, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        // login out
        View icon_loginout = menuView.findViewById(ViewIds.icon_loginout);
        TransTextView login_tv = (TransTextView) menuView.findViewById(ViewIds.login_tv);
        // With a dynamic token this row reads "exit"; otherwise it reads "login".
        login_tv.setText(AuxiliaryUtil.getString(LibUiUtils.useDynamicToken ? StringIds.com_talrotia_exit : StringIds.com_talrotia_login));
        AuxiliaryUtil.reSizeView(icon_loginout, 20, 20);
        // repassword
        View icon_repwd = menuView.findViewById(ViewIds.icon_repwd);
        TransTextView reset_tv = (TransTextView) menuView.findViewById(ViewIds.repwd_tv);
        reset_tv.setText(AuxiliaryUtil.getString(LibUiUtils.useDynamicToken ? StringIds.modify_password : StringIds.reset_or_forgot_password));
        AuxiliaryUtil.reSizeView(icon_repwd, 20, 20);
        menuView.findViewById(ViewIds.phone_call_ll).setOnClickListener(headerClickListener);
        menuView.findViewById(ViewIds.live_chat_ll).setOnClickListener(headerClickListener);
        menuView.findViewById(ViewIds.login_layout).setOnClickListener(headerClickListener);
        menuView.findViewById(ViewIds.repwd_layout).setOnClickListener(headerClickListener);
        menuView.findViewById(ViewIds.notification_center_layout).setOnClickListener(headerClickListener);

        setContentView(menuView);
        // Forces width and height to MATCH_PARENT so the dialog covers the screen whatever size
        // the theme gives.
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);
        if (scrollToBottom) {
            // Posting waits until layout is done; an immediate fullScroll would run before the
            // content has a height.
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void initWebView() {
        // The client reports each load result: a failure hides the web view with GONE so it takes
        // no space, and a success shows it.
        final WebView webView = menuView.findViewById(ViewIds.menu_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Remote debugging of web contents is turned on only when this debug setting applies.
        if (DebugSettings.mockConfigE.isApplicable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        DeltaAsiaWebViewClient client = new DeltaAsiaWebViewClient(context, new DeltaAsiaWebViewClient.LoadCallback() {
            @Override
            public void onFailure() {
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                webView.setVisibility(View.VISIBLE);
            }
        }, null);
        webView.setWebViewClient(client);
        String url = DeltaAsiaWebViewUrl.Advertisement.MORE.getUrl();
        client.onLoadNewUrl(url);
        webView.loadUrl(url);
    }


    /**
     * Only calls the superclass. Tracking in openDialogs is done by the listeners set in the
     * constructor.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
