/*
 * Runs the quote home screen: a two-page ViewPager with a watchlist page and a market page, header
 * tabs and icons, and a notice bar the user can dismiss. onCreateView reads theme colors, then
 * initViews binds and sizes the views, and initViewPager last builds the pages, moves to the
 * landing page and styles the tabs. Every page change, whether from a tab, a swipe or changeMenu,
 * passes through onPageSelected, which updates currentPage and currentFragment. Refresh calls and
 * non-notice messages go on to currentFragment, while the static landingPage, noticeVisible and
 * dualQuoteView are shared by every instance.
 */
package app.belrotor;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.bs.BSWebDetailActivity;
import com.talrotia.library.mq.bs.more.Menu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.quote.search.SearchLauncher;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.QuoteItem;
import app.talrotia.request.CryptoUtil;
import app.talrotia.request.LibraryFacade;
import app.watchlist.WatchlistFragment;
import app.watchlist.WatchlistManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class QuoteHomeFragment extends BaseFragment {
    private TransTextView watchListTab;
    private TransTextView marketTab;
    private TransTextView quoteTab;
    public TransTextView editView;
    public ImageView modeView;
    /**
     * Static, so it holds the view bound by whichever instance ran initViews last.
     */
    public static ImageView dualQuoteView;

    private View rootView5;
    private ViewPager viewPager;
    private MyFragmentPageAdapter pagerAdapter;
    /**
     * Only updateTabStyles assigns this, so the forwarding methods below depend on initViewPager
     * having already run.
     */
    public BaseFragment currentFragment;
    public Menu.QuotePage currentPage = Menu.QuotePage.WATCH_LIST;
    /**
     * Order must match Menu.QuotePage positions, since updateTabStyles reads this list by
     * getPosition().
     */
    private ArrayList pages = new ArrayList();
    
    private ImageView menuIcon2;

    /**
     * Filled from the theme in onCreateView before initViews, which needs them through
     * updateTabStyles.
     */
    private int selectedTextColor, selectedBgColor, unselectedTextColor, unselectedBgColor;

    /**
     * Read by handlePageLanding but never cleared here, so a value set once applies to every later
     * creation of this fragment.
     */
    public static Menu.QuotePage landingPage = null;
    public boolean pageSwitchGuard = true;
    /**
     * Starts at 0, so the 50 ms guard in onPageSelected cannot fire until handlePageLanding
     * records a landing time.
     */
    public long lastPageChangeTime;

    private LinearLayout noticeBar;
    private TextView noticeText;
    private ImageView closeView;
    /**
     * Comes from the "url" key in _refreshUI and decides the notice dialog's buttons and where
     * confirm leads.
     */
    private String noticeUrl = null;
    /**
     * Static, so after the close button clears it the bar stays hidden for later instances too,
     * and onCreateView skips requestHeadline.
     */
    private static boolean noticeVisible = true;

    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Tab clicks only move the pager; tab styling and currentPage follow from
            // onPageSelected.
            if(id == ViewIds.watchList){
                viewPager.setCurrentItem(Menu.QuotePage.WATCH_LIST.getPosition());
            }else if(id == ViewIds.market){
                viewPager.setCurrentItem(Menu.QuotePage.MARKET.getPosition());
            }else if(id == ViewIds.search){
                showPopupBar(true);
            }else if (id == ViewIds.refresh) {
                currentFragment.refresh();
            }else if (id == ViewIds.close) {
                // The flag is false here, so the expression always gives GONE.
                noticeVisible = false;
                noticeBar.setVisibility(noticeVisible ? View.VISIBLE : View.GONE);
            }else if (id == ViewIds.notice_bar_ll) {
                // The first dialog argument is NOLY_CONFIRM_BTN without a link and BOTH_BTN with
                // one, and the height is four fifths of the display, e.g. 2000 px gives
                // 2000 / 5 * 4 = 1600.
                TradeMsgDialog dialog = new TradeMsgDialog(TextUtils.isEmpty(noticeUrl) ? TradeMsgDialog.NOLY_CONFIRM_BTN : TradeMsgDialog.BOTH_BTN, com.talrotia.library.android.util.LibUiUtils.displayHeight / 5 * 4, 0);
                // The first button reads inquiry when a link exists and got_it otherwise, and the
                // second always reads got_it.
                dialog.setBothBtnText(!TextUtils.isEmpty(noticeUrl) ? AuxiliaryUtil.getString(StringIds.inquiry): AuxiliaryUtil.getString(StringIds.got_it), AuxiliaryUtil.getString(StringIds.got_it));
                dialog.setConfirmListener(new TradeMsgDialog.ConfirmListener() {
                    @Override
                    public void doConfirm() {
                        if(!TextUtils.isEmpty(noticeUrl)){
                            Uri uri = Uri.parse(noticeUrl);
                            String external = uri.getQueryParameter("external");
                            boolean externalBool = true;
                            try {
                                if(external != null){
                                    // parseBoolean is true only for "true" in any letter case, so
                                    // "?external=no" opens in the app, while a missing parameter
                                    // keeps the default true.
                                    externalBool = Boolean.parseBoolean(external);
                                }
                            } catch (Exception e) { }
                            if(externalBool){
                                // External links open through ACTION_VIEW, which hands the URI to
                                // whatever app handles it.
                                AuxiliaryUtil.getCurActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }else{
                                Intent intent = new Intent(AuxiliaryUtil.getCurActivity(),BSWebDetailActivity.class);
                                intent.putExtra("url", noticeUrl);
                                // In-app links open the web detail screen with the raw URL, which
                                // the calling activity receives back under request code 8900.
                                AuxiliaryUtil.getCurActivity().startActivityForResult(intent,8900);
                            }
                        }
                    }
                });
                dialog.showMsg((String) noticeText.getText());
            }
        }
    };

    private void initViewPager(){
        pages = new ArrayList<>();
        pages.add(new WatchlistFragment());
        pages.add(new MarketTabFragment());
        pagerAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change right after landing is reverted once to keep the landing page
                if (pageSwitchGuard) {
                    long now = System.currentTimeMillis();
                    // Example: landing recorded at t=1000 and a selection of another page at
                    // t=1030 gives 30 < 50, so the pager snaps back to currentPage and the guard
                    // is spent; a selection at t=1060 is accepted.
                    if (now - lastPageChangeTime < 50 && position != currentPage.getPosition()) {
                        pageSwitchGuard = false;
                        int correctPosition = currentPage.getPosition();
                        viewPager.setCurrentItem(correctPosition);
                        return;
                    }
                }
                // Reached for accepted selections and for the reverting setCurrentItem, which
                // selects the landing page again.
                currentPage = Menu.QuotePage.getPageFromPosition(position);
                updateTabStyles(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after setAdapter because changeMenu ignores the call while the pager has no
        // adapter.
        handlePageLanding();
        // Styles the tabs directly as well, since a landing on the pager's current item may not
        // raise onPageSelected.
        updateTabStyles(currentPage);
    }

    private void initViews() {
        dualQuoteView = (ImageView) rootView5.findViewById(ViewIds.dualquote);
        dualQuoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_title_dual_quote);
                // Stores the title for the shared screen first, then starts it with code 996.
                AppUtil.startCommonAct(996);
            }
        });
        LibUiUtils.reSizeView(dualQuoteView,26,26);
        
        noticeText = (TextView) rootView5.findViewById(ViewIds.notice_tv);
        closeView = (ImageView) rootView5.findViewById(ViewIds.close);
        noticeBar = (LinearLayout) rootView5.findViewById(ViewIds.notice_bar_ll);
        LibUiUtils.reSizeView(noticeBar,0,30);
        LibUiUtils.setTextSize(noticeText, 14);
        LibUiUtils.reSizeView(closeView,18,18);
        LibUiUtils.reSizeView(rootView5.findViewById(ViewIds.promote), 18, 18);
        closeView.setOnClickListener(clickListener);
        noticeBar.setOnClickListener(clickListener);

        editView = (TransTextView) rootView5.findViewById(ViewIds.edit);
        modeView = (ImageView) rootView5.findViewById(ViewIds.mode_view);
        // The icon shown is the entry of viewModeIcons indexed by the current hkViewMode.
        modeView.setImageResource(WatchlistManager.viewModeIcons[WatchlistManager.hkViewMode]);
        // Tints the mode icon with the active-tab text color, falling back to white when the theme
        // does not set it.
        TypedArray typedArray = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{AttrIds.com_talrotia_tab_txt_active});
        modeView.setColorFilter(typedArray.getColor(0, Color.WHITE));
        LibUiUtils.reSizeView(modeView, 18, 18);
        watchListTab = (TransTextView) rootView5.findViewById(ViewIds.watchList);
        marketTab = (TransTextView) rootView5.findViewById(ViewIds.market);
        quoteTab = (TransTextView) rootView5.findViewById(ViewIds.quote);
        quoteTab.setVisibility(View.GONE);
        watchListTab.setOnClickListener(clickListener);
        marketTab.setOnClickListener(clickListener);
        viewPager = (ViewPager) rootView5.findViewById(ViewIds.viewpage);
        refresh = (ImageView) rootView5.findViewById(ViewIds.refresh);
        search=(ImageView) rootView5.findViewById(ViewIds.search);
        LibUiUtils.reSizeView(refresh,AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(search,AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);

        menuIcon2 = rootView5.findViewById(ViewIds.menu_icon);
        // The menu and notification icons are optional in the layout, so each gets a listener only
        // when found.
        if (menuIcon2 != null) setMenuClick(menuIcon2);

        ImageView notificationView = (ImageView) rootView5.findViewById(ViewIds.notification);
        if (notificationView != null) setNotificationClick(notificationView);

        search.setOnClickListener(clickListener);
        refresh.setOnClickListener(clickListener);

        // Kept last because updateTabStyles touches the tab, edit, mode and menu views bound
        // above.
        initViewPager();
    }

    private void requestHeadline() {
        Date date = new Date(System.currentTimeMillis());
        // Pattern yyyyMMdd-HHmmss in the device's default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String now  = formatter.format(date);
        // The token is the timestamp, a dash, then the MD5 of a fixed prefix joined to that same
        // timestamp, so both parts use one time value.
        String ciphered = now+"-"+ CryptoUtil.getMD5Str("TOKEN_SALT_PLACEHOLDER"+now);
        String lang = "en";
        JsonObject jsonObject = new JsonObject();
        // Traditional Chinese maps to big5, Simplified to gb, and any other language keeps en.
        if(SettingLibHelper.checkLan(SettingLibHelper.TC)){
            lang = "big5";
        }else if(SettingLibHelper.checkLan(SettingLibHelper.SC)){
            lang = "gb";
        }
        jsonObject.add("TheToken",new JsonPrimitive(ciphered));
        jsonObject.add("Lang",new JsonPrimitive(lang));
        boolean isLogin = LibraryFacade.isLoginOn();
        // Picks the headline variant by login state at call time.
        jsonObject.add("data",new JsonPrimitive(isLogin ? "HomeScreenHeadlineAfterLogin" : "HomeScreenHeadline"));
        Gson gson = new GsonBuilder().create();
        gson.toJson(jsonObject);
    }

    private void updateTabStyles(Menu.QuotePage page) {
        // Sets the forwarding target before styling, so it follows the page even for the default
        // branch.
        currentFragment = (BaseFragment) pages.get(page.getPosition());
        switch (page) {
            case WATCH_LIST:
                // Edit and mode controls show only on the watchlist page, and the selected tab
                // swaps colors with the other one.
                menuIcon2.setVisibility(View.GONE);
                editView.setVisibility(View.VISIBLE);
                modeView.setVisibility(View.VISIBLE);
                watchListTab.setTextColor(selectedTextColor);
                watchListTab.setBackgroundColor(selectedBgColor);
                marketTab.setTextColor(unselectedTextColor);
                marketTab.setBackgroundColor(unselectedBgColor);
                break;
            case MARKET:
                editView.setVisibility(View.GONE);
                modeView.setVisibility(View.GONE);
                watchListTab.setTextColor(unselectedTextColor);
                watchListTab.setBackgroundColor(unselectedBgColor);
                marketTab.setTextColor(selectedTextColor);
                marketTab.setBackgroundColor(selectedBgColor);
                break;
            default:
                break;
        }
    }

    @Override
    public void _refresh(List<QuoteItem> quoteItemList) {
        // Passes the quote list to the page currently shown.
        currentFragment._refresh(quoteItemList);
    }

    @Override
    public void _refreshUI(Message msg) {
        // What 1 carries the notice JSON; every other message goes to the current page.
        if (msg.what == 1){
            JSONObject json = (JSONObject) msg.obj;
            try {
                String message = json.getString("msg");
                noticeUrl = json.getString("url");
                if (message != null) {
                    // Removing all whitespace treats a blank message such as "  \n" as empty, so
                    // the bar hides.
                    if ("".equals(message.replaceAll("\\s*", ""))) {
                        noticeBar.setVisibility(View.GONE);
                    } else {
                        noticeText.setText(message);
                        // A real message still stays hidden if the user closed the bar earlier.
                        noticeBar.setVisibility(noticeVisible ? View.VISIBLE : View.GONE);
                    }
                } else {
                    noticeBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // getString throws when "msg" or "url" is absent, so a missing key hides the bar,
                // and noticeUrl keeps its old value if "url" was the missing one.
                noticeBar.setVisibility(View.GONE);
            }

        } else {
            // Requires currentFragment to be set, meaning the view has been created.
            currentFragment._refreshUI(msg);
        }
    }

    @Override
    public void changeMenu(int tag) {
        super.changeMenu(tag);
        // Ignored before the fragment is attached or before initViewPager has set the adapter.
        if (isAdded() && viewPager != null && viewPager.getAdapter() != null) {
            // Out-of-range tags are dropped, e.g. with two pages a tag of 2 does nothing.
            if (viewPager.getAdapter().getCount() > tag) {
                viewPager.setCurrentItem(tag);
                onPositionChanged(tag);
            }
        }
    }

    private void onPositionChanged(int position) {

    }

    public void handlePageLanding() {
        if (landingPage != null) {
            currentPage = landingPage;
            // Moves to the landing page first, then starts the guard window from that moment.
            changeMenu(currentPage.getPosition());
            pageSwitchGuard = true;
            lastPageChangeTime = System.currentTimeMillis();
        } else {
            changeMenu(currentPage.getPosition());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout params are not applied.
        rootView5 = inflater.inflate(LayoutIds.com_talrotia_merge_layout, null);
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_merge_selected_title_text,
                AttrIds.com_talrotia_merge_selected_title_bg,
                AttrIds.com_talrotia_merge_unselected_title_text,
                AttrIds.com_talrotia_merge_unselected_title_bg});
        // Each of the four theme colors defaults to white when the attribute is missing.
        selectedTextColor = typedArray.getColor(0, Color.WHITE);
        selectedBgColor = typedArray.getColor(1, Color.WHITE);
        unselectedTextColor = typedArray.getColor(2, Color.WHITE);
        unselectedBgColor = typedArray.getColor(3, Color.WHITE);
        // Recycled right after the four reads, before any other styled-attribute lookup.
        typedArray.recycle();
        initViews();
        // The headline request runs only while the notice bar has not been dismissed.
        if(noticeVisible){
            requestHeadline();
        }else{
            noticeBar.setVisibility(View.GONE);
        }
        return rootView5;
    }

    @Override
    public void showPopupBar(boolean show) {
        if (show) {
            // Raises the shared loading flag before launching search, which opens with the
            // quote-or-refresh option off; a false call only clears the flag.
            LibUiUtils.loadingFlag = true;
            new SearchLauncher.SearchIntentBuilder(getActivity())
                    .isFromQuoteOrRefresh(false)
                    .build(this);
        } else {
            LibUiUtils.loadingFlag = false;
        }
    }
}
