/*
 * Shows a swipeable pager of quote pages, one page per code in codeList, with a title bar, a
 * market index panel and a dual quote shortcut. initViews builds codeList from hand-off fields in
 * QuoteUtils, or from a static saved Bundle after a theme change, and then sets up the ViewPager.
 * Each page change runs updateCode, which sets currentCode, quoteType, the refresh button's
 * visibility and childFM. onChange replaces the whole list with one new code. Alert notifications
 * for codes that are not on screen are kept in alertedCodes until the user opens that code.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.pricealert.AlertManager;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.quote.search.SearchLauncher;
import app.talrotia.storage.QuoteItem;
import app.watchlist.WatchlistManager;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Quote Pager Fragment
 */
public class QuotePagerFragment extends BaseFragment {
    /**
     * Code of the page on screen; updateCode sets it from codeList[currentPosition] and puts
     * "1428" in place of an empty entry.
     */
    public String               currentCode;
    public MarketIndexPanel ssDataView;
    /**
     * Quote code strings, one per pager page; QuotePagerAdapter reads it for its page count and
     * for each page's fragment type.
     */
    private List        codeList = new ArrayList();
    private QuotePagerAdapter   pagerAdapter;
    private int                 currentPosition;
    /**
     * pageNotFirst makes the pager's first onPageSelected call skip updateCurrentPage when
     * initViews has already run it for a non-zero start page.
     */
    private boolean             initialized, pageNotFirst;
    private ConstraintLayout titleLayout;
    private ViewPager         viewPager;
    /**
     * component
     */
    private ImageView backButton, quickQuoteButton, codeTypeIcon, typeIcon;
    private TransTextView codeText, nameText, timeTypeText;
    /**
     * Static, so one pending state is shared by all instances; configChangeByThemeSavaData fills
     * it and the next initViews reads it and clears it.
     */
    private static Bundle savedState;
    /**
     * Result of classifyCode for currentCode: -1 before any code is set, 0 for all-digit codes, 2
     * for SH./SZ. codes, 1 for anything else.
     */
    private int quoteType     = -1;
    /**
     * True only while onActivityResult calls onChange, so that onChange does not send a second
     * request when the fragment is kept.
     */
    private boolean             fromActivityResult;
    /**
     * Codes that got a notification while a different code was on screen; when one of them becomes
     * currentCode, updateCode reloads the alert map.
     */
    public  Set<String> alertedCodes = new HashSet<>();
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The search and quick quote buttons both open the search screen with the current
            // quoteType.
            if (id == ViewIds.search
                    || id == ViewIds.quickQuote) {
                showPopupBar(true);
            } else if (id == ViewIds.refresh) {
                refresh();
            } else if (id == ViewIds.back_title) {
                // Finishes the activity held in LibUiUtils.currentActivity, not through
                // getActivity().
                LibUiUtils.currentActivity.finish();
            }
        }

    };
    private ImageView dualQuoteIcon;
    /**
     * SECOND_CONTENT
     * <br></br>Refresh, search, back button
     * <br></br>change stock button
     */
    private void initViews() {
        // The steps run in order: find the title views, size them, wire the click handlers, build
        // codeList, then set up the pager. refresh, timeTypeText and dualQuoteIcon must be
        // assigned before updateCurrentPage, because updateCode uses them.
        titleLayout = (ConstraintLayout) view.findViewById(ViewIds.content_title);
        /**
         * reset main layout size
         */
        LibUiUtils.reSizeView(titleLayout, 0, 45);
        backButton = (ImageView) view.findViewById(ViewIds.back_title);
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        search = (ImageView) view.findViewById(ViewIds.search);
        codeTypeIcon = (ImageView) view.findViewById(ViewIds.codetype);
        typeIcon = (ImageView) view.findViewById(ViewIds.type1);
        ViewStub stub = (ViewStub)view.findViewById(ViewIds.stub);
        stub.setLayoutResource(LayoutIds.com_talrotia_quote_second_content);
        stub.inflate();
        quickQuoteButton = (ImageView) view.findViewById(ViewIds.quickQuote);
        /**
         * bottom menu
         */
        LibUiUtils.reSizeView(view.findViewById(ViewIds.bottom_menu), 0, 45);
        LibUiUtils.reSizeView(backButton, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(search, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        ImageView notificationIcon = (ImageView) view.findViewById(ViewIds.notification);
        if(notificationIcon != null) LibUiUtils.reSizeView(notificationIcon, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        setupDualQuoteIcon();
        LibUiUtils.reSizeView(codeTypeIcon, 16,16);
        LibUiUtils.reSizeView(typeIcon, 16,16);

        backButton.setOnClickListener(clickListener);
        search.setOnClickListener(clickListener);
        refresh.setOnClickListener(clickListener);
        quickQuoteButton.setOnClickListener(clickListener);
        /**
         * Floating button isShow
         */
        if (SettingHelper.floatingIcon)
            quickQuoteButton.setVisibility(View.VISIBLE);
        else
            quickQuoteButton.setVisibility(View.GONE);

        codeText = (TransTextView) view.findViewById(ViewIds.code);
        nameText = (TransTextView) view.findViewById(ViewIds.name);
        timeTypeText = (TransTextView) view.findViewById(ViewIds.time_type);

        // A pending list from QuoteUtils (quoteIndex not -1) comes first, then a pending
        // eventCode, then LibUiUtils.getQuoteCode(). Each hand-off value is reset after it is
        // read, so a later open does not use it again.
        codeList.clear();
        if(QuoteUtils.quoteIndex != -1) {
            codeList.addAll(QuoteUtils.quoteCodes);
            currentPosition = QuoteUtils.quoteIndex;
            QuoteUtils.quoteIndex = -1;
        }else {
            if (!TextUtils.isEmpty(QuoteUtils.eventCode)) {
                codeList.add(QuoteUtils.eventCode);
                QuoteUtils.eventCode = null;
            } else
                codeList.add(LibUiUtils.getQuoteCode());
            currentPosition = 0;
        }

        /**
         * load saved data
         */
        if (savedState != null) {
            /**get current position*/
            currentPosition = savedState.getInt( "POSITION");
            /**get code list*/
            codeList = savedState.getStringArrayList( "CODES");
            // A saved Bundle replaces whatever list and position were chosen above, and clearing
            // it here means it is applied only once.
            savedState = null;
        }

        viewPager = (ViewPager) view.findViewById(ViewIds.view_pager);
        pagerAdapter = new QuotePagerAdapter(getChildFragmentManager());
        // ViewPager calls onPageSelected only when the item changes, so setCurrentItem(0) fires
        // nothing, while a start position of, say, 3 fires one call that this flag absorbs.
        pageNotFirst = currentPosition != 0;
        // Runs before setAdapter so that currentCode, quoteType and childFM are ready for the
        // first page.
        updateCurrentPage();
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

                if (pageNotFirst)
                    pageNotFirst = false;
                else {
                    /**Refresh the page*/
                    updateCurrentPage();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // If currentPosition is not 0 this triggers onPageSelected, which clears pageNotFirst.
        viewPager.setCurrentItem(currentPosition);
        initialized = true;
        ssDataView = new MarketIndexPanel(view);
        // quoteType was set by updateCurrentPage above, so the index panel is visible only when
        // the starting code is an all-digit code.
        ssDataView.setVisibility(quoteType != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Examples: "00700" gives 0, "SZ.000001" gives 2, "XYZ" gives 1 and null gives -1. The prefix
     * check is case-sensitive.
     */
    private int classifyCode(String code) {
        if (code == null) return -1;
        if (StringUtil.isNumeric(code)) return 0;      // HK stock
        if (code.startsWith("SH.") || code.startsWith("SZ.")) return 2; // SH / SZ stock
        return 1;
    }

    // ===== Dual Quote Shortcut =====

    private void setupDualQuoteIcon() {
        dualQuoteIcon = view.findViewById(ViewIds.dual_quote_iv);
        dualQuoteIcon.setOnClickListener(v -> openDualQuote(v));
    }

    private static void openDualQuote(View v) {
        // Static and independent of the current code: it only sets the pending title and starts
        // the common activity with id 996.
        AppUtil.pendingTitle = LibUiUtils.getString(
                StringIds.com_talrotia_title_dual_quote);
        AppUtil.startCommonAct(996);
    }

    private void updateDualQuoteVisibility() {
        // The icon is shown only when the HK quote type is Ss and currentCode is all digits;
        // onResume calls this, so it reflects the code current at resume time.
        boolean showDualQuote = classifyCode(currentCode) == 0;
        if (ConfigurationUtils.isHkQuoteTypeSs() && showDualQuote) {
            dualQuoteIcon.setVisibility(View.VISIBLE);
        } else {
            dualQuoteIcon.setVisibility(View.GONE);
        }
    }
    /**
     * Refresh the page
     */
    private void updateCurrentPage() {
        updateCode(true);
    }

    private void updateCode(boolean reloadFragment) {

        // currentPosition must be a valid index into codeList.
        currentCode = (String) codeList.get(currentPosition);
        if (StringUtil.isEmpty(currentCode)) {
            currentCode = "1428"; // default code when empty
        }

        // update refresh visibility
        quoteType = classifyCode(currentCode);
        if (quoteType == 0) { // HK
            // For all-digit codes, refresh is shown unless the HK quote type is Ss and the update
            // type is not HAND. Non-Ss users also get their realtime need reconfigured when
            // dynamic tokens are on.
            boolean isFirstPage = !ConfigurationUtils.isHkQuoteTypeSs() || SettingLibHelper.updateType == SettingLibHelper.HAND;
            refresh.setVisibility(isFirstPage ? View.VISIBLE : View.GONE);
            // Re-evaluate request type
            if (LibUiUtils.useDynamicToken && !ConfigurationUtils.isHkQuoteTypeSs()) {
                QuoteUtils.configNeedRt(ConfigurationUtils.isHkQuoteTypeRT());
            }
        } else if (quoteType == 2) {  // CN
            refresh.setVisibility(View.VISIBLE);
        } else {
            // For other codes the refresh button keeps its previous visibility and only the time
            // label is cleared.
            timeTypeText.setText("");
        }

        codeTypeIcon.setVisibility(View.GONE);
        typeIcon.setVisibility(View.GONE);

        // onChange passes false and then picks childFM itself, either after resetting the adapter
        // or by keeping the existing fragment.
        if (reloadFragment) {
            childFM = (RefreshContentFragment) pagerAdapter
                    .getItem(currentPosition);
        }

        // A notification that arrived while another code was on screen is acted on here with
        // message code 205. The whole set is cleared, not just this entry.
        if (alertedCodes != null && alertedCodes.contains(currentCode)){
            alertedCodes.clear();
            AlertManager.requestAlertedCodeMap(handler, 205);
        }
    }


    @Override
    public void _refresh(List<QuoteItem> list) {
        // An empty update is dropped before it reaches the child fragment or the index panel.
        if (list.size() == 0) return;
        if (childFM != null) {
            childFM._refresh(list);
        }

        if(ssDataView != null) {
            ssDataView.handleSSData(list);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        // What values 205 and 206 match the codes this class passes to
        // AlertManager.requestAlertedCodeMap. Both store the map globally and are forwarded only
        // to a ChartQuoteFragment child.
        switch (msg.what) {
            case 205:
                if (msg.obj != null) {
                    AlertManager.alertMap = (Map) msg.obj;
                    if (childFM != null && childFM instanceof ChartQuoteFragment) {
                        childFM.mHandler.sendEmptyMessage(205);
                    }
                }
                break;
            case 206:
                if (msg.obj != null) {
                    AlertManager.alertMap = (Map) msg.obj;
                    if (childFM != null && childFM instanceof ChartQuoteFragment) {
                        childFM.mHandler.sendEmptyMessage(206);
                    }
                }
                break;
        }
    }

    @Override
    public void configChangeByThemeSavaData() {
        // Stored in the static field, so the next initViews restores the page and the list, for
        // example position 1 of ["700","SH.600000"].
        savedState = new Bundle();
        savedState.putInt("POSITION", currentPosition);
        savedState.putStringArrayList("CODES",(ArrayList) codeList);
    }

    public void handleNotification(String content){
        if (TextUtils.isEmpty(content)) return;
        // The code is taken from the fourth token from the end, so content needs at least four
        // space-separated tokens. "a b 00700 c d e" has six tokens, index 2 is "00700", and the
        // numeric branch turns it into "700".
        String[] strs = content.split(" ");

        String codeTemp = strs[strs.length - 4];
        if (StringUtil.isNumeric(codeTemp)){
            int code = StringUtil.parseToInt(codeTemp);
            codeTemp = "" + code;
        }

        if (TextUtils.isEmpty(codeTemp))
            return;

        // A match reloads the alert map at once with code 206; otherwise the code is kept until
        // updateCode reaches it.
        if (codeTemp.equals(currentCode)){
            alertedCodes.clear();
            AlertManager.requestAlertedCodeMap(handler, 206);
        }else
            alertedCodes.add(codeTemp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String code = "";
        if (data != null) {
            // A missing intent or missing extra leaves the code empty, and the result is then
            // ignored.
            code = data.getStringExtra("code");
        }
        if (!StringUtil.isEmpty(code)) {
            fromActivityResult = true;
            onChange(code);
            fromActivityResult = false;
            // If a theme-change restore is still pending, it is updated so that restoring does not
            // bring back the old code.
            if (savedState != null) {
                savedState.putInt("POSITION", currentPosition);
                savedState.putStringArrayList("CODES", (ArrayList) codeList);
            }
        }
    }

    @Override
    public void onChange(String code) {
        AppUtil.setGAevent("Quote", "FN_Quote_ChgCode");
        if (LibUiUtils.isShowSec()) {
            LibUiUtils.setSecQuoteCode(code);
        } else {
            LibUiUtils.setSearchCode(code);
            WatchlistManager.writeSearchCode();
        }

        int newType = classifyCode(code);
        // This must be worked out before updateCode changes quoteType. For example, a two-page
        // list always reloads, and a single page switching from "700" to "SH.600000" reloads
        // because the type goes from 0 to 2.
        boolean reload = codeList.size() > 1 || newType != quoteType;

        // The pager always collapses to one page holding the code just recorded through
        // LibUiUtils.
        codeList.clear();
        codeList.add(LibUiUtils.getQuoteCode());
        currentPosition = 0;
        updateCode(false);
        // Setting the adapter again rebuilds the pages; the new child is then taken from the
        // adapter and marked visible.
        if (reload) {
            viewPager.setAdapter(pagerAdapter);
            childFM = (RefreshContentFragment) pagerAdapter.getItem(currentPosition);
            childFM.setUserVisibleHint(true);
        } else if (!fromActivityResult) {
            if (childFM instanceof RealtimeRequestFragment)
                ((RealtimeRequestFragment) childFM).removeRequest();
            childFM.performRequest(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_quote_stock_base, null);
        initViews();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(ssDataView != null){
            ssDataView.removeQuoteRequestTcp();
            ssDataView.stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LibUiUtils.quoteResumeFlag = false;
        if(ssDataView != null){
            // Restarts the index panel for the current quoteType; onPause stopped its requests and
            // timer.
            ssDataView.update(quoteType, true);
            initialized = false;
        }
        // With the Ss quote type, the alert map is reloaded on every resume.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            alertedCodes.clear();
            AlertManager.requestAlertedCodeMap(handler, 205);
        }
        updateDualQuoteVisibility();
    }

    @Override
    public void refresh() {
        // The realtime need is reconfigured only if realtime data already holds a code, before the
        // base refresh and the panel request.
        if (QuoteUtils.isRtEnabled && QuoteUtils.getRtData().getCode() != null) {
            QuoteUtils.configNeedRt(ConfigurationUtils.isHkQuoteTypeRT());
        }

        super.refresh();

        if(ssDataView != null){
            ssDataView.sendRequest();
        }
    }

    /**
     * Search Popup
     */
    @Override
    public void showPopupBar(boolean isShow) {
        if (isShow) {
            LibUiUtils.loadingFlag = true;
            // The search screen is told the current quoteType; loadingFlag stays set until
            // showPopupBar(false) is called.
            new SearchLauncher.SearchIntentBuilder(getActivity())
                    .isFromQuoteOrRefresh(true)
                    .setType(quoteType)
                    .build(this);
        } else
            LibUiUtils.loadingFlag = false;
    }

    public void updateCurrentAlert(){
        // Lets other code force an alert map reload with message code 205, dropping any pending
        // notified codes.
        alertedCodes.clear();
        AlertManager.requestAlertedCodeMap(handler, 205);
    }

    /**
     * The adapter to deal with Quote page.
     */
    class QuotePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        /**
         * Fragment caches keyed by position % 4, one cache for type 1 codes and one for all other
         * types.
         */
        private SparseArray quoteFragments = new SparseArray();
        private SparseArray otherFragments = new SparseArray();

        public QuotePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return codeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end of codeList return null rather than a fragment.
            if (codeList.size() <= position) return null;
            int codeType = classifyCode((String) codeList.get(position));
            // Pages 1 and 5 of the same type share one fragment instance.
            int index = position % 4;
            // Type 1 gets a ChartFragment; types 0, 2 and -1 (null code) all get a
            // ChartQuoteFragment.
            if (codeType == 1) {
                if (otherFragments.get(index) == null) {
                    otherFragments.put(index, new ChartFragment());
                }
                return (Fragment) otherFragments.get(index);
            } else {
                if (quoteFragments.get(index) == null) {
                    quoteFragments.put(index, new ChartQuoteFragment());
                }
                return (Fragment) quoteFragments.get(index);
            }
        }
    }
}
