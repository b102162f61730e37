/*
 * Shows a market-connect screen with two parts: a header of quota figures and net capital flows
 * for four connect channels, and a list of collapsible sections, each holding a sorted stock list
 * or an AH premium list. Quote data arrives through the DataCallback fields and handleSortStruct.
 * handleQuoteStruct routes it into per-section PorDataStruct maps keyed by code and records each
 * changed section as a key in a returnCodeSet map, and handleUI later reads that map to redraw
 * only those parts. In SS update mode the quota and south lists are diffed against prev lists and
 * released in removeRequest; in other modes they are requested again on each sendRequest. The
 * static s_sectionExpande array decides which sections sendRequest asks data for and which rows
 * getView shows collapsed.
 */
package app.belrotor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.mq.market.cnapp.ExpandCollapseAnimation;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.chart.QuoteDataFiller;
import app.quote.model.QuoteMessage;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.sort.QuoteSorter;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.watchlist2.PremiumAdapter;
import app.watchlist2.WatchListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses mHandler, swipe, isRefreshing, isNeedRefresh, commandType, code108, isStruct108, UIREADY,
 * codes, checkCodes, performRequest, handleCallback, createView and setRefreshVisibility. None of
 * these is declared in this class, so they come from RealtimeRequestFragment or its ancestors.
 */
public class MarketConnectFragment extends RealtimeRequestFragment {
    /**
     * Inflated in onCreateView and added to lv as its header in initViews; every quota widget is
     * looked up inside it.
     */
    private View headerView;
    /**
     * Outer list of sections; refreshChildAndScrollTop scrolls it to the top.
     */
    private MyListViewItemNoMove lv;
    // Per section: 0 = expanded, 1 = collapsed
    private static int[] s_sectionExpande = new int[]{0, 0, 1, 1, 1};
    /**
     * Each adapter is built in initViews over the matching final code list and data map, so it
     * sees changes to them after setList or notifyDataSetChanged.
     */
    private WatchListAdapter shSouthAdapter;
    private WatchListAdapter szSouthAdapter;
    private WatchListAdapter shNorthAdapter;
    private WatchListAdapter szNorthAdapter;
    /**
     * Header texts filled in handleUI: the DQ texts show a quota code's turnover text, the DL
     * texts add a label prefix, and the cap-flow texts show a difference of two codes.
     */
    private TransTextView shSdqText;
    private TransTextView szZdqText;
    private TransTextView hkHdqText;
    private TransTextView hkKdqText;
    private TransTextView shSdlText;
    private TransTextView szZdlText;
    private TransTextView hkHdlText;
    private TransTextView hkKdlText;
    private TransTextView shCapFlowText;
    private TransTextView szCapFlowText;
    private TransTextView hkHcapFlowText;
    private TransTextView hkKcapFlowText;
    /**
     * Bar pairs and percent texts handed to app.market.QuoteUtils.set together with a DQ value and
     * its DL value.
     */
    private View shSdqBar;
    private View shSdlBar;
    private TransTextView shSdqPerText;
    private View szZdqBar;
    private View szZdlBar;
    private TransTextView szZdqPerText;
    private View hkHdqBar;
    private View hkHdlBar;
    private TransTextView hkHdqPerText;
    private View hkKdqBar;
    private View hkKdlBar;
    private TransTextView hkKdqPerText;
    private PremiumAdapter ahAdapter;
    private TransTextView timeRemarkView;
    private String[] titles;
    /**
     * Set from field 106 of the RMB quote in updateRmbRate. It stays 0 until that quote arrives
     * and multiplies the second price in calculatePremium.
     */
    private double rmbRate;
    /**
     * Read once in initCodes and passed to every send4SortedCodes call.
     */
    private String sortUrl;
    private SectionAdapter mainAdapter;
    /**
     * Keys put into returnCodeSet by handleQuoteStruct and handleSortStruct. handleUI only tests
     * whether a key is present, so values may be null. handleUI tests the literal "quota" rather
     * than quotaKey, so the two must stay equal.
     */
    private final String quotaKey = "quota";
    private final String shSouthKey = "shSouthConnect";
    private final String szSouthKey = "szSouthConnect";
    private final String shNorthKey = "shNorthConnect";
    private final String szNorthKey = "szNorthConnect";
    private final String ahKey = "ah";
    private final String southShSortKey = "southsh_sort";
    private final String southSzSortKey = "southsz_sort";
    /**
     * These values are request ids for send4SortedCodes and also the Message.what values matched
     * in _refreshUI, so they must not equal 201 or UIREADY.
     */
    private final int shSouthSortRequestId = 10001;
    private final int szSouthSortRequestId = 10002;
    private final int shNorthSortRequestId = 10003;
    private final int szNorthSortRequestId = 10004;
    /**
     * Sequence numbers of the open TCP sort requests for the two south sections, with -1 meaning
     * none is open. handleSortStruct matches replies against them, and removeSortRequests cancels
     * them and resets them to -1.
     */
    private int shSouthSeqNo = -1;
    private int szSouthSeqNo = -1;

    /**
     * Quota codes sent as connect-quota requests in SS quote type. prevQuotaConnectCodes holds the
     * set last requested, so sendRequest can diff against it.
     */
    private final List quotaConnectCodes = new ArrayList();
    private final List prevQuotaConnectCodes = new ArrayList();
    /**
     * Quota codes fetched with requestQuota in the other quote type; initCodes fills either this
     * list or quotaConnectCodes, never both.
     */
    private final List quotaCodes = new ArrayList();

    /**
     * Current codes of each south section, replaced by handleSortStruct or applySortResult. The
     * prev lists keep the set last requested, so updateSortedCodes can request only added codes
     * and release dropped ones.
     */
    private final List shSouthCodes = new ArrayList();
    private final List szSouthCodes = new ArrayList();
    private final List prevShSouthCodes = new ArrayList();
    private final List prevSzSouthCodes = new ArrayList();

    /**
     * North section codes, filled only by applySortResult.
     */
    private final List shNorthCodes = new ArrayList();
    private final List szNorthCodes = new ArrayList();

    /**
     * AH data. ahCodes holds at most 10 sorted codes and ahAStockCodes their linked codes.
     * ahDisplayCodes holds one PorDataStruct per ahCodes entry, in order, for the AH adapter.
     * rmbCodes is filled only in SS quote type.
     */
    private final List ahAStockCodes = new ArrayList();
    private final List ahCodes = new ArrayList();
    private final List rmbCodes = new ArrayList();
    private final List ahDisplayCodes = new ArrayList();
    /**
     * Raw long value of field 37 per quota code, with Long.MIN_VALUE marking a missing value; read
     * by setDiffText and the bar updates in handleUI.
     */
    private HashMap turnoverMap = new HashMap();
    /**
     * Each map holds a PorDataStruct per code of its list. ahDataMap also holds the RMB entry and
     * the linked A-share entries.
     */
    private Map quotaDataMap = new HashMap();
    private Map shSouthDataMap = new HashMap();
    private Map szSouthDataMap = new HashMap();
    private Map shNorthDataMap = new HashMap();
    private Map szNorthDataMap = new HashMap();
    private Map ahDataMap = new HashMap();

    /**
     * Section indexes shared by requestSortData, removeSortRequests, SectionAdapter positions and
     * the s_sectionExpande slots.
     */
    private final int firstSectionIndex = 0;
    private final int secondSectionIndex = 1;
    private final int thirdSectionIndex = 2;
    private final int fourthSectionIndex = 3;
    private final int fifthSectionIndex = 4;

    public MarketConnectFragment() {
        super();
    }

    /**
     * Returns the signed percent by which the second struct's nominal, multiplied by rmbRate,
     * differs from the first struct's nominal. It returns an empty string when either struct is
     * null, when either nominal is empty or parses to 0, or when the result is exactly 0. Example:
     * first 10.00, second 9.00, rmbRate 0.92 gives (9.00 × 0.92 − 10.00) / 10.00 × 100 = −17.2,
     * rounded to 3 places.
     */
    private String calculatePremium(final PorDataStruct cnb, final PorDataStruct hk) {
        String premium = "";
        double cnbChg = 0, hkChg = 0;
        if (cnb == null || hk == null) {
            return premium;
        }
        // A parse failure is printed and leaves that price at 0, which then yields an empty
        // premium.
        try {
            if (cnb.getNominal() != null && !"".equals(cnb.getNominal())) {
                cnbChg = StringUtil.parseDouble(cnb.getNominal());
            }
            if (hk.getNominal() != null && !"".equals(hk.getNominal())) {
                hkChg = StringUtil.parseDouble(hk.getNominal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cnbChg != 0 && hkChg != 0) {
            double percent = ((hkChg * rmbRate) - cnbChg) / cnbChg * 100;
            // Only positive values get an explicit plus sign; for negatives the formatter supplies
            // the minus.
            if (percent > 0) {
                premium = "+" + StringUtil.formatRoundNumber(percent, 3) + "%";
            } else if (percent < 0) {
                premium = StringUtil.formatRoundNumber(percent, 3) + "%";
            }
        }
        return premium;
    }

    /**
     * Prefixes the code's stored turnover text with the balance-of-total label, or returns an
     * empty string when that text is empty. The code must already have an entry in quotaDataMap.
     */
    private String getTurnoverText(final String code) {
        return StringUtil.isEmpty(((PorDataStruct) quotaDataMap.get(code)).getTurnover()) ? "" :
                LibUiUtils.getString(StringIds.com_talrotia_connect_quota_balance_of_total) + ((PorDataStruct) quotaDataMap.get(code)).getTurnover();
    }

    /**
     * Replaces codesToUpdate with a sort reply's list, or empties it when the reply has none. In
     * SS update mode, checkCodes' first list gets a fresh struct where DataMap has none and is
     * requested; its second list is dropped from DataMap and released. Other modes give every code
     * a struct if missing and request the whole list again, leaving previousCodes unchanged.
     */
    private void updateSortedCodes(final QuoteMessage codeStruct, List codesToUpdate, List previousCodes, Map DataMap) {
        codesToUpdate.clear();
        if (codeStruct.getList() != null) {
            codesToUpdate.addAll(codeStruct.getList());
        }
        if (SettingLibHelper.updateType == SettingLibHelper.SS) {
            List[] lists = checkCodes(codesToUpdate, previousCodes);
            if (lists[0].size() > 0) {
                for (Object addCode : lists[0]) {
                    if (DataMap.get(addCode) == null) {
                        PorDataStruct struct = new PorDataStruct((String) addCode);
                        DataMap.put(addCode, struct);
                    }
                }
                QuoteRequestCodes.requestMarketConnect((List<String>) lists[0]);
            }
            if (lists[1].size() > 0) {
                for (Object removeCode : lists[1]) {
                    if (DataMap.get(removeCode) != null) {
                        DataMap.remove(removeCode);
                    }
                }
                QuoteRequestCodes.removeMarketConnect((List<String>) lists[1]);
            }
            // Must follow the diff: if previousCodes were updated first, checkCodes would see no
            // change.
            previousCodes.clear();
            previousCodes.addAll(codesToUpdate);
        } else if (codesToUpdate.size() > 0) {
            for (Object code : codesToUpdate) {
                if (DataMap.get(code) == null) {
                    PorDataStruct struct = new PorDataStruct((String) code);
                    DataMap.put(code, struct);
                }
            }
            QuoteRequestCodes.requestMarketConnect((List<String>) codesToUpdate);
        }
    }

    /**
     * Rebuilds all code lists for the current quote type. The order of the last three calls
     * matters. initSouthCodes builds quotaDataMap from the lists just filled. initRmbData clears
     * ahDataMap, so it must run before loadAhCodes adds the AH entries, or those entries would be
     * erased.
     */
    private void initCodes() {
        clearLists();
        // code108 is set here, before any request is sent from this fragment.
        code108 = new String[]{"4"};
        sortUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url, "content_dl");
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            quotaConnectCodes.add("GLOBAL.HDL");
            quotaConnectCodes.add("HSIS.SDQ");
            quotaConnectCodes.add("GLOBAL.SDL");
            quotaConnectCodes.add("HSIS.SBT");
            quotaConnectCodes.add("HSIS.SST");
            quotaConnectCodes.add("HSIS.ZDQ");
            quotaConnectCodes.add("GLOBAL.ZDL");
            quotaConnectCodes.add("HSIS.ZBT");
            quotaConnectCodes.add("HSIS.ZST");
            quotaConnectCodes.add("GLOBAL.HDL");
            quotaConnectCodes.add("GLOBAL.HDQ");
            quotaConnectCodes.add("HSIS.HBT");
            quotaConnectCodes.add("HSIS.HST");
            quotaConnectCodes.add("GLOBAL.KDL");
            quotaConnectCodes.add("GLOBAL.KDQ");
            quotaConnectCodes.add("HSIS.KBT");
            quotaConnectCodes.add("HSIS.KST");
            rmbCodes.add("RMB");
        } else {
            quotaCodes.add("HSIS.SDQ");
            quotaCodes.add("GLOBAL.SDL");
            quotaCodes.add("HSIS.SBT");
            quotaCodes.add("HSIS.SST");
            quotaCodes.add("HSIS.ZDQ");
            quotaCodes.add("GLOBAL.ZDL");
            quotaCodes.add("HSIS.ZBT");
            quotaCodes.add("HSIS.ZST");
            quotaCodes.add("GLOBAL.HDL");
            quotaCodes.add("GLOBAL.HDQ");
            quotaCodes.add("HSIS.HBT");
            quotaCodes.add("HSIS.HST");
            quotaCodes.add("GLOBAL.KDL");
            quotaCodes.add("GLOBAL.KDQ");
            quotaCodes.add("HSIS.KBT");
            quotaCodes.add("HSIS.KST");
        }
        initSouthCodes();
        initRmbData();
        loadAhCodes();
    }

    /**
     * Each header listener stores a title in AppUtil.pendingTitle and then calls startCommonAct,
     * which is passed only a fixed function id.
     */
    private View.OnClickListener shListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_hk_sh_title);
            AppUtil.startCommonAct(40);
        }
    };
    private View.OnClickListener szListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_hk_sz_title);
            AppUtil.startCommonAct(41);
        }
    };
    private View.OnClickListener southShConnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_sh);
            AppUtil.startCommonAct(42);
        }
    };
    private View.OnClickListener southSzConnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_sz);
            AppUtil.startCommonAct(43);
        }
    };

    /**
     * Bound by initViews to the quota arrow in the header.
     */
    private View.OnClickListener southConnectIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_quota_subsection_title);
            AppUtil.startCommonAct(22);
        }
    };

    /**
     * Puts a section row into its collapsed look with no visible motion. The content is hidden,
     * the connect icon turns to −90 degrees and the more icon fades out, all with zero duration.
     * The more icon is made unclickable so the hidden icon opens nothing.
     */
    private void collapseSectionView(ImageView connectIcon, ImageView moreIcon,
                                     LinearLayout contentLayout) {
        moreIcon.setClickable(false);
        contentLayout.setVisibility(View.GONE);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(connectIcon, "rotation", 0f, -90f).setDuration(0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(moreIcon, "alpha", 1f, 0f).setDuration(0);
        AnimatorSet set = new AnimatorSet();
        set.play(rotateAnimator).with(alphaAnimator);
        set.start();
    }

    /**
     * Wires the pull-to-refresh layout, the outer list, the header widgets and the footer, and
     * creates the section adapters over the lists built by initCodes. headerView must already be
     * inflated, because it is added as the list header and every header widget is looked up in it.
     */
    private void initViews(final LayoutInflater inflater, View v) {
        swipe = v.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefreshing is set before performRequest so code run during the request can see
                // a refresh in progress. In SS update mode, if the flag is still set afterwards,
                // the pull indicator is closed after a fixed 1000 ms delay rather than by a reply.
                isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
                if (SettingLibHelper.updateType == SettingLibHelper.SS && isRefreshing) {
                    isRefreshing = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                        }
                    }, 1000);
                }
            }
        });

        // Only two titles, so SectionAdapter.getCount returns 2 and rows exist only for positions
        // 0 and 1.
        titles = new String[]{
                LibUiUtils.getString(StringIds.com_talrotia_ashare_hk_sh_title),
                LibUiUtils.getString(StringIds.com_talrotia_ashare_hk_sz_title),
        };

        lv = v.findViewById(ViewIds.my_listview);
        lv.addHeaderView(headerView);
        mainAdapter = new SectionAdapter(titles);
        lv.setAdapter(mainAdapter);
        // The list is linked to the swipe layout only when the layout reports it can pull.
        if (swipe.getPullable()) {
            lv.setSwipe(swipe);
        }
        ImageView arrow = headerView.findViewById(ViewIds.iv_quota_more);
        ImageView quotaTitle = headerView.findViewById(ViewIds.iv_quota);
        View shLayout = headerView.findViewById(ViewIds.sh_hk_south_layout);
        View szLayout = headerView.findViewById(ViewIds.sz_hk_south_layout);
        View shConnectLayout = headerView.findViewById(ViewIds.sh_hk_north_layout);
        View szConnectLayout = headerView.findViewById(ViewIds.sz_hk_north_layout);

        shSdqText = headerView.findViewById(ViewIds.sh_sdq);
        shSdlText = headerView.findViewById(ViewIds.sh_sdl);
        shSdqBar = headerView.findViewById(ViewIds.sh_sdq_bar);
        shSdlBar = headerView.findViewById(ViewIds.sh_sdl_bar);
        shSdqPerText = headerView.findViewById(ViewIds.sh_sdq_per);
        shCapFlowText = headerView.findViewById(ViewIds.sh_cap_flow);
        hkHdqText = headerView.findViewById(ViewIds.hk_hdq);
        hkHdlText = headerView.findViewById(ViewIds.hk_hdl);
        hkHdqBar = headerView.findViewById(ViewIds.hk_hdq_bar);
        hkHdlBar = headerView.findViewById(ViewIds.hk_hdl_bar);
        hkHdqPerText = headerView.findViewById(ViewIds.hk_hdq_per);
        hkHcapFlowText = headerView.findViewById(ViewIds.hk_h_cap_flow);
        szZdqText = headerView.findViewById(ViewIds.sz_zdq);
        szZdlText = headerView.findViewById(ViewIds.sz_zdl);
        szZdqBar = headerView.findViewById(ViewIds.sz_zdq_bar);
        szZdlBar = headerView.findViewById(ViewIds.sz_zdl_bar);
        szZdqPerText = headerView.findViewById(ViewIds.sz_zdq_per);
        szCapFlowText = headerView.findViewById(ViewIds.sz_cap_flow);

        hkKdqText = headerView.findViewById(ViewIds.hk_kdq);
        hkKdlText = headerView.findViewById(ViewIds.hk_kdl);
        hkKdqBar = headerView.findViewById(ViewIds.hk_kdq_bar);
        hkKdlBar = headerView.findViewById(ViewIds.hk_kdl_bar);
        hkKdqPerText = headerView.findViewById(ViewIds.hk_kdq_per);
        hkKcapFlowText = headerView.findViewById(ViewIds.hk_k_cap_flow);

        shSouthAdapter = new WatchListAdapter(shSouthCodes, shSouthDataMap, null);
        // Type 1 and 2 mark the south lists, 0 the north lists; what each type changes is decided
        // inside WatchListAdapter.
        shSouthAdapter.setType(1);
        szSouthAdapter = new WatchListAdapter(szSouthCodes, szSouthDataMap, null);
        szSouthAdapter.setType(2);
        shNorthAdapter = new WatchListAdapter(shNorthCodes, shNorthDataMap, null);
        shNorthAdapter.setType(0);
        szNorthAdapter = new WatchListAdapter(szNorthCodes, szNorthDataMap, null);
        szNorthAdapter.setType(0);
        // The AH adapter starts with no data; handleUI hands it ahDataMap and ahDisplayCodes when
        // AH quotes arrive.
        ahAdapter = new PremiumAdapter("AH");

        // Footer text depends on the quote type: SS quote type shows the plain provider remark,
        // the other type the delayed-data remark.
        View remarkView = inflater.inflate(LayoutIds.com_talrotia_time_remark, null);
        timeRemarkView = remarkView.findViewById(ViewIds.time);
        timeRemarkView.setText(ConfigurationUtils.isHkQuoteTypeSs() ? getString(StringIds.remark_provided_by_talrotia) :
                getString(StringIds.remark_delayed_by_at_least_15_min_provided_by_talrotia));
        lv.addFooterView(remarkView);

        // The arrow is sized with extraPadding and 0, the title icon with largePadding in both
        // dimensions; bindHolder uses the same pair for each section row.
        LibUiUtils.reSizeView(arrow, LibUiUtils.extraPadding, 0);
        LibUiUtils.reSizeView(quotaTitle, LibUiUtils.largePadding, LibUiUtils.largePadding);
        arrow.setOnClickListener(southConnectIconClickListener);

        // shLayout and szLayout open function ids 40 and 41 and the north layouts 42 and 43, the
        // same ids SectionAdapter.functionIds gives positions 0 to 3.
        shLayout.setOnClickListener(shListener);
        szLayout.setOnClickListener(szListener);
        shConnectLayout.setOnClickListener(southShConnectListener);
        szConnectLayout.setOnClickListener(southSzConnectListener);

    }

    /**
     * Rebuilds the AH lists from the keys of StockCodeCache.ahCodeMap. Blank keys are skipped, and
     * the rest are sorted by QuoteSorter with "A" and cut to the first 10. Each kept code gets a
     * new PorDataStruct in ahDisplayCodes and ahDataMap, and so does any linked code getAHCode
     * returns. Because sendRequest calls this every time, those entries are replaced with empty
     * structs on each request.
     */
    private void loadAhCodes() {
        ahDisplayCodes.clear();
        ahCodes.clear();
        ahAStockCodes.clear();
        for (Map.Entry entry : (Set<Map.Entry>) StockCodeCache.ahCodeMap.entrySet()) {
            String code = entry.getKey().toString().trim();
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            ahCodes.add(code);
        }
        QuoteSorter.getInstance().sortList(ahCodes, "A");
        // Example: 25 keys become the first 10 after sorting. The sublist is copied before clear,
        // because a subList view would be emptied when its backing list is cleared.
        if (ahCodes.size() > 10) {
            List codeList = new ArrayList<>(ahCodes.subList(0, 10));
            ahCodes.clear();
            ahCodes.addAll(codeList);
        }
        for (Object code : ahCodes) {
            String aStock = StockCodeCache.getAHCode((String) code);
            PorDataStruct data = new PorDataStruct((String) code);
            ahDisplayCodes.add(data);

            if (!TextUtils.isEmpty(aStock)) {
                data.setAStock(aStock);
                ahAStockCodes.add(aStock);
                ahDataMap.put(aStock, new PorDataStruct(aStock));
            }
            ahDataMap.put(code, data);
        }
    }

    /**
     * Releases the connect-quota requests and empties prevQuotaConnectCodes, so the next
     * sendRequest finds every code new and requests them all again. Does nothing when
     * quotaConnectCodes is empty, as in the non-SS quote type.
     */
    private void removeQuotaRequests() {
        if (quotaConnectCodes.size() > 0) {
            QuoteRequestCodes.removeMarketConnectQuota(quotaConnectCodes);
            prevQuotaConnectCodes.clear();
        }
    }

    /**
     * For a south section, cancels the TCP sort request named by its seq no and resets that seq no
     * to -1. It then releases the market-connect requests for the section's codes and empties both
     * the current and the previous code lists. Sections 2 to 4 hold no seq no or code request
     * here, so nothing is released for them.
     */
    private void removeSortRequests(final int position) {
        switch (position) {
            case firstSectionIndex://sh south
                if (shSouthSeqNo != -1) {
                    RequestCommand.removeSortRequestTcp("6", shSouthSeqNo, "37");
                    shSouthSeqNo = -1;
                }
                if (shSouthCodes.size() > 0) {
                    QuoteRequestCodes.removeMarketConnect(shSouthCodes);
                    shSouthCodes.clear();
                    prevShSouthCodes.clear();
                }
                break;
            case secondSectionIndex://sz south
                if (szSouthSeqNo != -1) {
                    RequestCommand.removeSortRequestTcp("6", szSouthSeqNo, "37");
                    szSouthSeqNo = -1;
                }
                if (szSouthCodes.size() > 0) {
                    QuoteRequestCodes.removeMarketConnect(szSouthCodes);
                    szSouthCodes.clear();
                    prevSzSouthCodes.clear();
                }
                break;
            case thirdSectionIndex://sh north
            case fourthSectionIndex://sz north
            case fifthSectionIndex://AH
                break;
        }
    }

    /**
     * Empties the current code lists. The prev lists are kept, so later diffs still compare
     * against the last requested sets. The data maps are rebuilt by initSouthCodes, initRmbData
     * and loadAhCodes.
     */
    private void clearLists() {
        quotaConnectCodes.clear();
        quotaCodes.clear();
        shSouthCodes.clear();
        szSouthCodes.clear();
        shNorthCodes.clear();
        szNorthCodes.clear();
        ahAStockCodes.clear();
        ahCodes.clear();
        rmbCodes.clear();
        ahDisplayCodes.clear();
    }

    /**
     * Sends two AH requests, one with the HK codes and one with their linked codes, both answered
     * through hkQuoteCallback. updateRmbRate runs this on LibUiUtils.threadPool each time an RMB
     * rate arrives.
     */
    private void requestAhQuotes() {
        RequestApi.requestMktAH(hkQuoteCallback, QuoteUtils.convertToCsvString(ahCodes));
        RequestApi.requestMktAH(hkQuoteCallback, QuoteUtils.convertToCsvString(ahAStockCodes));
    }

    /**
     * Asks for one section's sorted code list. South sections in SS quote type open a TCP sort
     * request and keep the returned seq no for handleSortStruct; timer calls skip this and leave
     * the open request in place. Other sections use send4SortedCodes, whose reply reaches
     * _refreshUI with what set to the section's request id. The AH section requests the RMB
     * exchange quote instead.
     */
    private void requestSortData(int position, boolean isTimer) {
        switch (position) {
            case firstSectionIndex://sh south
                if (ConfigurationUtils.isHkQuoteTypeSs()) {
                    if (!isTimer) {
                        // The current seq no, or -1 when none is open, is passed in, and the
                        // returned number replaces it.
                        shSouthSeqNo = RequestCommand.sendSortRequestTcp("6", shSouthSeqNo, commandType, "1", "37", "D",
                                0, 10, "", "319=C", "");
                    }
                } else {
                    // The two south sections differ only in the filter argument, 319=C versus
                    // 437=C; the north sections use 319=C with a different fourth argument.
                    RequestCommand.send4SortedCodes(mHandler, shSouthSortRequestId, sortUrl, "6", "1", "37",
                            "D", 0, 10, "", "319=C");
                }
                break;
            case secondSectionIndex://sz south
                if (ConfigurationUtils.isHkQuoteTypeSs()) {
                    if (!isTimer) {
                        szSouthSeqNo = RequestCommand.sendSortRequestTcp("6", szSouthSeqNo, commandType, "1", "37", "D",
                                0, 10, "", "437=C", "");
                    }
                } else {
                    RequestCommand.send4SortedCodes(mHandler, szSouthSortRequestId, sortUrl, "6", "1", "37",
                            "D", 0, 10, "", "437=C");
                }
                break;
            case thirdSectionIndex://sh north
                RequestCommand.send4SortedCodes(mHandler, shNorthSortRequestId, sortUrl, "6", "9", "37",
                        "D", 0, 10, "", "319=C");
                break;
            case fourthSectionIndex://sz north
                RequestCommand.send4SortedCodes(mHandler, szNorthSortRequestId, sortUrl, "6", "11", "37",
                        "D", 0, 10, "", "319=C");
                break;
            case fifthSectionIndex://AH
                RequestApi.requestMktExchange(new RefreshContentLibFragment.DataCallback() {
                    @Override
                    public void errorResponse() {

                    }

                    @Override
                    public void handleQuoteData(final QuoteQueue dataQ) {
                        // The batch is processed like the other callbacks. The RMB code puts no
                        // key into hashMap, so the post happens only if the batch also matched
                        // other codes; the rate itself takes effect through updateRmbRate.
                        if (dataQ.size() > 0) {
                            final HashMap hashMap = new HashMap();
                            for (QuoteStruct quoteStructs : dataQ.getQueue()) {
                                handleQuoteStruct(quoteStructs, hashMap);
                            }
                            // The map is copied before posting, so the Runnable works on its own
                            // snapshot of the keys.
                            final HashMap callbackMap = new HashMap(hashMap);
                            if (hashMap.size() > 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleCallback(callbackMap);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void handleTime(String[] times) {

                    }
                }, "RMB");
                break;
        }
    }

    /**
     * Shows turnoverMap[codeOne] minus turnoverMap[codeTwo] with a unit suffix and a rise or fall
     * colour. It shows "--" when both values are Long.MIN_VALUE or the difference is 0, and leaves
     * the colour unchanged in those cases. Both keys must be present, because a missing value
     * cannot be unboxed. Example: 5,000,000,000 minus 3,000,000,000 gives 2,000,000,000, shown
     * with 2 decimals in the rise colour.
     */
    private void setDiffText(TransTextView view, final String codeOne, final String codeTwo) {
        if (view == null) {
            return;
        }
        if ((long) turnoverMap.get(codeOne) == Long.MIN_VALUE &&
                (long) turnoverMap.get(codeTwo) == Long.MIN_VALUE) {
            view.setText("--");
            return;
        }
        double data = (long) turnoverMap.get(codeOne) - (long) turnoverMap.get(codeTwo);
        if (data != 0) {
            view.setText(StringUtil.formatNumberToStringWithSuffix(data, 2, true));
            view.setTextColor(LibUiUtils.getColorByUpDown(data > 0));
        } else {
            view.setText("--");
        }
    }

    /**
     * Copies whichever listed fields are present into object, so fields missing from a partial
     * update keep their old values. Codes starting with "A." format the nominal and change to 2
     * places and others to 3. Previous close always uses 3 places and change percent 2.
     */
    private void updateAhData(String code, Map<String, Object> fields, PorDataStruct object) {
        boolean isAStock = code.startsWith("A.");
        if (fields.containsKey("2") || fields.containsKey("3") || fields.containsKey("4")) {
            object.setName(LibUiUtils.processCodeName(fields.get("2"), fields.get("3"), fields.get("4")));
        }
        if (fields.containsKey("49")) {
            object.setPrvClose(StringUtil.formatStockNominal(fields.get("49"), 3));
        }
        if (fields.containsKey("34")) {
            object.setNominal(StringUtil.formatStockNominal(fields.get("34"), isAStock ? 2 : 3));
        }
        if (fields.containsKey("40")) {
            object.setChg(StringUtil.formateChg(fields.get("40"), isAStock ? 2 : 3, true));
        }
        if (fields.containsKey("36")) {
            object.setChgPercent(StringUtil.formatChgPer(fields.get("36"), 2, true));
        }
        // A null value clears the premium, and only positive values get a plus sign. For each
        // ahCodes entry that has a linked code, handleUI later overwrites this value with
        // calculatePremium's result.
        if (fields.containsKey("107")) {
            String s_premium = "";
            if (fields.get("107") == null) {
                s_premium = "";
            } else if ((double) fields.get("107") > 0) {
                s_premium = "+" + StringUtil.formatRoundNumber(fields.get("107"), 3) + "%";
            } else {
                s_premium = StringUtil.formatRoundNumber(fields.get("107"), 3) + "%";
            }
            object.setS_Premium(s_premium);
        }
        // A null value stores an empty string for both the ADR change percent and the ADR previous
        // close.
        if (fields.containsKey("91")) {
            object.setAdrChgPercent(fields.get("91") == null ? "" : "" + StringUtil.formatRoundNumber(fields.get("91"), 3, true) + "%");
        }
        if (fields.containsKey("90")) {
            object.setAdrPrvClose(fields.get("90") != null ? StringUtil.formatRoundNumber(fields.get("90"), 3) : "");
        }
    }

    /**
     * Sets the turnover text from field 37 by code group. The four DQ codes use 2 decimals, the
     * four DL codes use 0, and the BT and ST codes get an empty string. A null value gives " -- "
     * plus the billion unit. Whether or not field 37 is present, the code's turnoverMap entry is
     * written, for the diffs and bars in handleUI.
     */
    private void updateQuotaData(String code, PorDataStruct object, Map<String, Object> fields) {
        if (fields.containsKey("37")) {
            String data = "";
            data = code.equals("HSIS.SDQ") || code.equals("GLOBAL.HDQ") || code.equals("HSIS.ZDQ")
                    || code.equals("GLOBAL.KDQ") ? (fields.get("37") == null ? " -- " + LibUiUtils.getString(StringIds.com_talrotia_measurement_billion) :
                    StringUtil.formatNumberToStringWithSuffix(StringUtil.parseToLong(fields.get("37") + ""), 2)) : "";
            // Keeps the first result unless the code is a DL code, so exactly one group decides
            // the text.
            data = (code.equals("GLOBAL.SDL") || code.equals("GLOBAL.HDL") || code.equals("GLOBAL.ZDL")
                    || code.equals("GLOBAL.KDL")) ? (fields.get("37") == null ? " -- " + LibUiUtils.getString(StringIds.com_talrotia_measurement_billion) :
                    StringUtil.formatNumberToStringWithSuffix(StringUtil.parseToLong(fields.get("37") + ""), 0)) : data;
            object.setTurnover(data);
        }
        // Long.MIN_VALUE marks a missing value, which setDiffText turns into "--" when both of its
        // codes are missing.
        turnoverMap.put(code, StringUtil.isEmpty(fields.get("37") + "") ? Long.MIN_VALUE : StringUtil.parseToLong(fields.get("37") + ""));
    }

    /**
     * Reads field 106 as text of the form a|b and parses the part before the first '|'; values
     * without a '|' are ignored. Example: "0.92|0.91" parses to 0.92. Only for the RMB code is the
     * rate stored and the AH quotes requested again, so the next premiums use it.
     */
    private void updateRmbRate(String code, Map<String, Object> fields) {
        if (fields.containsKey("106")) {
            Object rate = fields.get("106");
            if (rate != null && rate.toString().contains("|")) {
                String[] rates = new String[]{
                        rate.toString().substring(0, rate.toString().indexOf("|")),
                        rate.toString().substring(rate.toString().indexOf("|") + 1)
                };
                double currentRmbRate = StringUtil.parseDouble(rates[0]);
                if (code.equals("RMB")) {
                    rmbRate = currentRmbRate;
                    LibUiUtils.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            requestAhQuotes();
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts ahDataMap afresh with a single empty RMB entry.
     */
    private void initRmbData() {
        if (ahDataMap == null) {
            ahDataMap = new HashMap<>();
        }
        ahDataMap.clear();
        PorDataStruct rmb = new PorDataStruct("RMB");
        ahDataMap.put("RMB", rmb);
    }

    /**
     * Handles a sort reply delivered as a Message. The comma-separated code string in obj replaces
     * the section's list, and the data map is rebuilt with one fresh struct per code, dropping
     * earlier quote values. The adapter gets the list, and quotes are requested for it. "HK" uses
     * hkQuoteCallback, "SH" and "SZ" use the A-share callbacks, and any other type requests
     * nothing.
     */
    private void applySortResult(Message codeStruct, List codes, WatchListAdapter adapter, Map DataMap, String type) {
        String codeString = (String) codeStruct.obj;
        codes.clear();
        codes.addAll(QuoteUtils.convertStringToList(codeString, ","));
        if (DataMap == null) {
            DataMap = new HashMap();
        }
        DataMap.clear();
        for (Object code : codes) {
            PorDataStruct data = new PorDataStruct((String) code);
            DataMap.put(code, data);
        }
        if (adapter != null) {
            adapter.setList(codes);
        }
        if (type.equals("HK")) {
            RequestApi.requestAShareHKStockCollapse(hkQuoteCallback, QuoteUtils.convertToCsvString(codes));
        }
        if (type.equals("SH")) {
            RequestApi.requestAStockCollapse(shAStockCallback, QuoteUtils.convertToCsvString(codes));
        }
        if (type.equals("SZ")) {
            RequestApi.requestAStockCollapse(szAStockCallback, QuoteUtils.convertToCsvString(codes));
        }
    }

    /**
     * Rebuilds quotaDataMap with an empty struct for every code in quotaConnectCodes and
     * quotaCodes, so handleQuoteStruct finds an entry for each quota code. It also marks every
     * code of the codes list as missing in turnoverMap.
     */
    private void initSouthCodes() {
        if (quotaDataMap == null) {
            quotaDataMap = new HashMap<>();
        }
        quotaDataMap.clear();
        for (Object code : quotaConnectCodes) {
            PorDataStruct struct = new PorDataStruct((String) code);
            quotaDataMap.put(code, struct);
        }
        for (Object code : quotaCodes) {
            PorDataStruct struct = new PorDataStruct((String) code);
            quotaDataMap.put(code, struct);
        }
        for (Object code : codes) {
            turnoverMap.put(code, Long.MIN_VALUE);
        }
    }

    // type 0 expands the section, 1 collapses it
    private void animateExpand(View contentView, final int type, ImageView connectIcon, final ImageView moreIcon) {
        // Animates a section open or shut over 200 ms. The content animates through
        // ExpandCollapseAnimation while the connect icon turns between −90 and 0 degrees and the
        // more icon fades in or out. LibUiUtils.isAnimating is true from start until end or
        // cancel.
        Animation animation = new ExpandCollapseAnimation(contentView, type);
        animation.setDuration(200);
        contentView.startAnimation(animation);
        ObjectAnimator rotateAnimator;
        ObjectAnimator alphaAnimator;
        if (type == ExpandCollapseAnimation.EXPAND) {
            rotateAnimator = ObjectAnimator.ofFloat(connectIcon, "rotation", -90f, 0f).setDuration(200);
            alphaAnimator = ObjectAnimator.ofFloat(moreIcon, "alpha", 0f, 1f).setDuration(200);
        } else {
            rotateAnimator = ObjectAnimator.ofFloat(connectIcon, "rotation", 0f, -90f).setDuration(200);
            alphaAnimator = ObjectAnimator.ofFloat(moreIcon, "alpha", 1f, 0f).setDuration(200);
        }
        AnimatorSet set = new AnimatorSet();
        set.play(rotateAnimator).with(alphaAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                LibUiUtils.isAnimating = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Compares with 0, the expand value, so the more icon becomes clickable only after
                // an expand, matching collapseSectionView.
                moreIcon.setClickable(type == 0);
                LibUiUtils.isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                LibUiUtils.isAnimating = true;
            }
        });
        set.start();
    }

    @Override
    public void _refreshUI(Message message) {
        // Handles messages on mHandler. 201 resends requests in SS quote type when isStruct108 is
        // set. The four sort request ids pass the code string to applySortResult, with both south
        // sections tagged "HK" so their quotes go through hkQuoteCallback.
        switch (message.what) {
            case 201:
                if (ConfigurationUtils.isHkQuoteTypeSs() && isStruct108) {
                    sendRequest(false);
                }
                break;
            case shSouthSortRequestId:
                applySortResult(message, shSouthCodes, shSouthAdapter, shSouthDataMap, "HK");
                break;
            case szSouthSortRequestId:
                applySortResult(message, szSouthCodes, szSouthAdapter, szSouthDataMap, "HK");
                break;
            case shNorthSortRequestId:
                applySortResult(message, shNorthCodes, shNorthAdapter, shNorthDataMap, "SH");
                break;
            case szNorthSortRequestId:
                applySortResult(message, szNorthCodes, szNorthAdapter, szNorthDataMap, "SZ");
                break;
            // Message UIREADY shows the parent's refresh button only when this fragment is not
            // receiving pushed updates.
            case UIREADY:
                BaseLibFragment homefragment = (BaseFragment) getParentFragment();
                if (homefragment != null && homefragment.refresh != null) {
                    if (ConfigurationUtils.isHkQuoteTypeSs() && SettingLibHelper.updateType != SettingLibHelper.HAND) {
                        homefragment.refresh.setVisibility(View.GONE);
                    } else {
                        homefragment.refresh.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStructs, HashMap<String, Object> returnCodeSet) {
        // Routes one quote to every list containing its code, so one code can update several
        // sections. Each match with an existing entry sets isNeedRefresh and puts that section's
        // key into returnCodeSet. Codes with no entry in the matching map are skipped, and null or
        // empty codes are dropped first.
        String code = quoteStructs.getCode();
        Map<String, Object> fields = quoteStructs.getFieldValueMap();
        if (code == null || "".equals(code)) {
            return;
        }
        if (quotaCodes.contains(code) || quotaConnectCodes.contains(code)) {
            PorDataStruct object = (PorDataStruct) quotaDataMap.get(code);
            if (object != null) {
                updateQuotaData(code, object, fields);
                isNeedRefresh = true;
                returnCodeSet.put(quotaKey, true);
            }
        }
        // South lists use the HK filler of QuoteDataFiller and the north lists below use the
        // A-share filler.
        if (shSouthCodes.contains(code)) {
            PorDataStruct object = (PorDataStruct) shSouthDataMap.get(code);
            if (object != null) {
                QuoteDataFiller.setReturnCodeDataForHK(code, object, fields);
                isNeedRefresh = true;
                returnCodeSet.put(shSouthKey, true);
            }
        }
        if (szSouthCodes.contains(code)) {
            PorDataStruct object = (PorDataStruct) szSouthDataMap.get(code);
            if (object != null) {
                QuoteDataFiller.setReturnCodeDataForHK(code, object, fields);
                isNeedRefresh = true;
                returnCodeSet.put(szSouthKey, true);
            }
        }
        if (shNorthCodes.contains(code)) {
            PorDataStruct object = (PorDataStruct) shNorthDataMap.get(code);
            if (object != null) {
                QuoteDataFiller.setReturnCodeData(code, object, fields);
                isNeedRefresh = true;
                returnCodeSet.put(shNorthKey, true);
            }
        }
        if (szNorthCodes.contains(code)) {
            PorDataStruct object = (PorDataStruct) szNorthDataMap.get(code);
            if (object != null) {
                QuoteDataFiller.setReturnCodeData(code, object, fields);
                isNeedRefresh = true;
                returnCodeSet.put(szNorthKey, true);
            }
        }
        // The RMB quote adds no key to returnCodeSet; its effect comes through rmbRate and the AH
        // requests that updateRmbRate starts.
        if ("RMB".equals(code)) {
            updateRmbRate(code, fields);
            isNeedRefresh = true;
        }
        // HK codes and their linked codes share ahDataMap, so one key covers both.
        if (ahCodes.contains(code) || ahAStockCodes.contains(code)) {
            PorDataStruct object = (PorDataStruct) ahDataMap.get(code);
            if (object != null) {
                updateAhData(code, fields, object);
                isNeedRefresh = true;
                returnCodeSet.put(ahKey, true);
            }
        }
    }

    @Override
    public void handleSortStruct(QuoteMessage quoteMessage, HashMap<String, Object> returnCodeSet) {
        // The parent handles the reply first. A reply whose seq no matches a south section then
        // replaces that section's codes. The sort keys are stored with null values, which is
        // enough because handleUI only tests for their presence.
        super.handleSortStruct(quoteMessage, returnCodeSet);
        if (shSouthSeqNo == quoteMessage.getSeqNo()) {
            updateSortedCodes(quoteMessage, shSouthCodes, prevShSouthCodes, shSouthDataMap);
            returnCodeSet.put(southShSortKey, null);
            isNeedRefresh = true;
        } else if (szSouthSeqNo == quoteMessage.getSeqNo()) {
            updateSortedCodes(quoteMessage, szSouthCodes, prevSzSouthCodes, szSouthDataMap);
            returnCodeSet.put(southSzSortKey, null);
            isNeedRefresh = true;
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> returnCodeSet) {
        // Redraws only the parts whose keys are in returnCodeSet. The quota block expects every
        // quota code used below to have entries in quotaDataMap and turnoverMap.
        if (returnCodeSet.containsKey("quota")) {
            shSdqText.setText(((PorDataStruct) quotaDataMap.get("HSIS.SDQ")).getTurnover());
            szZdqText.setText(((PorDataStruct) quotaDataMap.get("HSIS.ZDQ")).getTurnover());
            hkHdqText.setText(((PorDataStruct) quotaDataMap.get("GLOBAL.HDQ")).getTurnover());
            hkKdqText.setText(((PorDataStruct) quotaDataMap.get("GLOBAL.KDQ")).getTurnover());
            shSdlText.setText(getTurnoverText("GLOBAL.SDL"));
            szZdlText.setText(getTurnoverText("GLOBAL.ZDL"));
            hkHdlText.setText(getTurnoverText("GLOBAL.HDL"));
            hkKdlText.setText(getTurnoverText("GLOBAL.KDL"));

            // Net flow per channel is the BT value minus the ST value, for example HSIS.SBT minus
            // HSIS.SST.
            setDiffText(shCapFlowText, "HSIS.SBT", "HSIS.SST");
            setDiffText(szCapFlowText, "HSIS.ZBT", "HSIS.ZST");
            setDiffText(hkHcapFlowText, "HSIS.HBT", "HSIS.HST");
            setDiffText(hkKcapFlowText, "HSIS.KBT", "HSIS.KST");

            // Each bar pair gets a DQ value and the matching DL value, read from turnoverMap as
            // Long.
            app.market.QuoteUtils.set((Long) turnoverMap.get("GLOBAL.HDQ"), (Long) turnoverMap.get("GLOBAL.HDL"), hkHdqBar, hkHdlBar, hkHdqPerText);
            app.market.QuoteUtils.set((Long) turnoverMap.get("GLOBAL.KDQ"), (Long) turnoverMap.get("GLOBAL.KDL"), hkKdqBar, hkKdlBar, hkKdqPerText);
            app.market.QuoteUtils.set((Long) turnoverMap.get("HSIS.SDQ"), (Long) turnoverMap.get("GLOBAL.SDL"), shSdqBar, shSdlBar, shSdqPerText);
            app.market.QuoteUtils.set((Long) turnoverMap.get("HSIS.ZDQ"), (Long) turnoverMap.get("GLOBAL.ZDL"), szZdqBar, szZdlBar, szZdqPerText);

        }
        // Sort updates are applied first. Once a section gets a new list, its quote key is
        // removed, so the notify step below is skipped for it.
        if (returnCodeSet.containsKey(southShSortKey)) {
            if (shSouthAdapter != null) {
                shSouthAdapter.setList(shSouthCodes);
                if (returnCodeSet.containsKey(shSouthKey)) {
                    returnCodeSet.remove(shSouthKey);
                }
            }
        }
        if (returnCodeSet.containsKey(southSzSortKey)) {
            if (szSouthAdapter != null) {
                szSouthAdapter.setList(szSouthCodes);
                if (returnCodeSet.containsKey(szSouthKey)) {
                    returnCodeSet.remove(szSouthKey);
                }
            }
        }
        if (returnCodeSet.containsKey(shSouthKey)) {
            if (shSouthAdapter != null) {
                shSouthAdapter.notifyDataSetChanged();
            }
        }
        if (returnCodeSet.containsKey(szSouthKey)) {
            if (szSouthAdapter != null) {
                szSouthAdapter.notifyDataSetChanged();
            }
        }
        if (returnCodeSet.containsKey(shNorthKey)) {
            if (shNorthAdapter != null) {
                shNorthAdapter.notifyDataSetChanged();
            }
        }
        if (returnCodeSet.containsKey(szNorthKey)) {
            if (szNorthAdapter != null) {
                szNorthAdapter.notifyDataSetChanged();
            }
        }
        // For each HK code with a linked code from getAShareCode, the premium is computed with the
        // HK entry first and the linked entry second. The result is stored on the HK entry. The
        // adapter is then given the whole map and the display list.
        if (returnCodeSet.containsKey(ahKey)) {
            for (Object code : ahCodes) {
                String aStock = StockCodeCache.getAShareCode((String) code);
                if (aStock != null) {
                    PorDataStruct hkData = (PorDataStruct) ahDataMap.get(code);
                    PorDataStruct aData = (PorDataStruct) ahDataMap.get(aStock);
                    if (ahCodes.contains(code)) {
                        String s_premium = calculatePremium(hkData, aData);
                        if (hkData != null) {
                            hkData.setS_Premium(s_premium);
                        }
                    } else {
                        String s_premium = calculatePremium(aData, hkData);
                        if (aData != null) {
                            aData.setS_Premium(s_premium);
                        }
                    }
                }
            }
            ahAdapter.setData(ahDataMap);
            ahAdapter.setList(ahDisplayCodes);
            ahAdapter.notifyDataSetChanged();
        }
        // Clearing the map marks every change as handled, so the next batch starts from an empty
        // set.
        returnCodeSet.clear();
    }

    /**
     * Inflates the main layout and the header, then builds the code lists and the views. The
     * header and footer are inflated without a parent, which the lint suppression covers.
     * initViews needs the header, so it is inflated first.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.com_talrotia_cn_market_connect_listview_main, container, false);
        headerView = inflater.inflate(LayoutIds.com_talrotia_cn_market_connect_listview_header_quota, null);
        initCodes();
        initViews(inflater, v);
        return createView(v);
    }

    /**
     * Scrolls the section list to the top and reports success; before the list exists it defers to
     * the parent.
     */
    @Override
    public boolean refreshChildAndScrollTop() {
        if (lv != null) {
            lv.setSelection(0);
            return true;
        } else {
            return super.refreshChildAndScrollTop();
        }
    }

    /**
     * In realtime SS mode, also releases the connect-quota requests and the sort requests of all
     * five sections, though only the two south sections hold anything to release.
     */
    @Override
    public void removeRequest() {
        super.removeRequest();
        if (LibUiUtils.isRealtimeMode && SettingLibHelper.updateType == SettingLibHelper.SS) {
            removeQuotaRequests();
            for (int i = 0; i < 5; i++) {
                removeSortRequests(i);
            }
        }
    }

    /**
     * Requests all data for the screen. quotaCodes are fetched on every call, timer calls
     * included, and connect-quota codes only on non-timer calls. The AH lists are then rebuilt,
     * and each section marked expanded in s_sectionExpande gets its sort request.
     */
    @Override
    public void sendRequest(final boolean isTimer) {
        if (quotaCodes.size() > 0) {
            RequestApi.requestQuota(hkQuoteCallback, QuoteUtils.convertToCsvString(quotaCodes));
        }

        if (quotaConnectCodes.size() > 0 && !isTimer) {
            if (SettingLibHelper.updateType == SettingLibHelper.SS) {
                // Only changes are sent. Added codes are requested and prevQuotaConnectCodes
                // becomes the full list; removed codes are released. After the first call the two
                // lists are equal, so later calls send nothing until removeQuotaRequests empties
                // the prev list.
                List[] quotaChecks = checkCodes(quotaConnectCodes, prevQuotaConnectCodes);
                if (quotaChecks[0].size() > 0) {
                    QuoteRequestCodes.requestMarketConnectQuota(quotaChecks[0]);
                    prevQuotaConnectCodes.clear();
                    prevQuotaConnectCodes.addAll(quotaConnectCodes);
                }
                if (quotaChecks[1].size() > 0) {
                    QuoteRequestCodes.removeMarketConnectQuota(quotaChecks[1]);
                }
            } else {
                // In other update modes the whole list is requested on each non-timer call.
                QuoteRequestCodes.requestMarketConnectQuota(quotaConnectCodes);
            }
        }
        loadAhCodes();

        for (int i = 0; i < 5; i++) {
            if (s_sectionExpande[i] == 0) {
                requestSortData(i, isTimer);
            }
        }
    }

    /**
     * Shows the refresh control whenever the fragment becomes visible; hiding it depends on the
     * UIREADY message.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setRefreshVisibility(true);
        }
    }

    /**
     * In realtime mode the parent's timer runs; otherwise one non-timer request is sent and no
     * timer is started here.
     */
    @Override
    public void startMyTimer(boolean isTimer) {
        if (LibUiUtils.isRealtimeMode) {
            super.startMyTimer(isTimer);
        } else {
            sendRequest(false);
        }
    }

    /**
     * Outer list adapter with one row per title. Each row is a header plus a nested ListView bound
     * to one section adapter, and its collapse state lives in s_sectionExpande by position.
     */
    class SectionAdapter extends BaseAdapter {

        private final String[] titles;

        SectionAdapter(final String[] titles) {
            super();
            this.titles = titles;
        }

        /**
         * Function ids opened by each row's more icon, indexed by position.
         */
        private final int[] functionIds = new int[]{40, 41, 42, 43, 23};

        /**
         * One view type per position, so a recycled row is only reused at its own position and the
         * adapter bound once in bindHolder stays correct.
         */
        private static final int TYPE_SOUTH_CONNECT = 0;

        private static final int TYPE_SZ_SOUTH = 1;

        private static final int TYPE_SH_NORTH = 2;

        private static final int TYPE_SZ_NORTH = 3;

        private static final int TYPE_AH = 4;

        @Override
        public int getCount() {
            // Row count follows the titles array, which initViews builds with two entries.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public int getItemViewType(final int position) {
            // Positions 0 to 4 each map to their own type; any other position falls to type 0.
            return position == 4 ? TYPE_AH : position == 3 ? TYPE_SZ_NORTH : position == 2 ? TYPE_SH_NORTH
                    : position == 1 ? TYPE_SZ_SOUTH : TYPE_SOUTH_CONNECT;
        }

        /**
         * Holds one row's views. position is rewritten on every getView; the other fields are set
         * once in bindHolder.
         */
        abstract class SectionHolder {
            int position;

            BaseAdapter sectionAdapter;

            TransTextView titleView;

            LinearLayout contentLayout;

            View connectLayout;

            ImageView moreIcon;

            ImageView connectIcon;

            ListView sectionListView;
        }

        /**
         * getView casts each recycled row's tag to the subclass of its view type.
         */
        private class SectionHolderType0 extends SectionHolder {
        }

        private class SectionHolderType1 extends SectionHolder {
        }

        private class SectionHolderType2 extends SectionHolder {
        }

        private class SectionHolderType3 extends SectionHolder {
        }

        private class SectionHolderType4 extends SectionHolder {
        }

        /**
         * Looks up a new row's views, sets its title and icon sizes, binds the section adapter for
         * the position and installs the click handlers. It runs only when a row is first inflated;
         * the handlers read h.position, which getView keeps current.
         */
        private void bindHolder(final SectionHolder h, final View v, final int position) {
            h.titleView = v.findViewById(ViewIds.title);
            h.connectLayout = v.findViewById(ViewIds.ll_connect_sh);
            h.contentLayout = v.findViewById(ViewIds.ll_connect_sh_content);
            h.moreIcon = v.findViewById(ViewIds.iv_connect_sh_more);
            h.connectIcon = v.findViewById(ViewIds.iv_connect_sh);
            h.sectionListView = v.findViewById(ViewIds.list_sh);
            // The nested list is set unfocusable after each of its layout changes.
            h.sectionListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                    v.setFocusable(false);
                }
            });
            h.titleView.setText(MarketConnectFragment.this.titles[position]);
            LibUiUtils.reSizeView(h.moreIcon, LibUiUtils.extraPadding, 0);
            LibUiUtils.reSizeView(h.connectIcon, LibUiUtils.largePadding, LibUiUtils.largePadding);
            switch (position) {
                case 0:
                    h.sectionAdapter = shSouthAdapter;
                    break;
                case 1:
                    h.sectionAdapter = szSouthAdapter;
                    break;
                case 2:
                    h.sectionAdapter = shNorthAdapter;
                    break;
                case 3:
                    h.sectionAdapter = szNorthAdapter;
                    break;
                case 4:
                    h.sectionAdapter = ahAdapter;
                    break;
            }
            h.sectionListView.setAdapter(h.sectionAdapter);
            // Toggling follows the content's visibility, not s_sectionExpande. Expanding records 0
            // and requests the section's data. Collapsing records 1 and, in SS quote type,
            // releases the section's requests.
            h.connectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (h.contentLayout.getVisibility() == View.GONE) {
                        animateExpand(h.contentLayout, ExpandCollapseAnimation.EXPAND, h.connectIcon, h.moreIcon);
                        s_sectionExpande[h.position] = 0;
                        requestSortData(h.position, false);
                    } else {
                        animateExpand(h.contentLayout, ExpandCollapseAnimation.COLLAPSE, h.connectIcon, h.moreIcon);
                        s_sectionExpande[h.position] = 1;
                        if (ConfigurationUtils.isHkQuoteTypeSs()) {
                            removeSortRequests(position);
                        }
                    }
                }
            });
            h.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // '#' characters are removed from the title before it becomes the pending
                    // title.
                    AppUtil.pendingTitle = titles[h.position].replace("#", "");
                    AppUtil.startCommonAct(functionIds[h.position]);
                }
            });
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup container) {
            // Inflates and binds a row only when no convertView is given, and otherwise reuses the
            // holder in its tag. Each call updates h.position, and a section marked collapsed is
            // snapped to its collapsed look with zero-duration animators.
            int type = getItemViewType(position);
            View v;
            SectionHolder h;
            switch (type) {
                case TYPE_SOUTH_CONNECT:
                // default shares the type 0 branch, so h is always assigned.
                default:
                    if (convertView == null) {
                        h = new SectionHolderType0();
                        v = LayoutInflater.from(LibUiUtils.appContext).inflate(LayoutIds.com_talrotia_cn_market_connect_listview_item,
                                container, false);
                        bindHolder(h, v, position);
                        v.setTag(h);
                    } else {
                        v = convertView;
                        h = (SectionHolderType0) convertView.getTag();
                    }
                    h.position = position;
                    break;
                case TYPE_SZ_SOUTH:
                    if (convertView == null) {
                        h = new SectionHolderType1();
                        v = LayoutInflater.from(LibUiUtils.appContext).inflate(LayoutIds.com_talrotia_cn_market_connect_listview_item,
                                container, false);
                        bindHolder(h, v, position);
                        v.setTag(h);
                    } else {
                        v = convertView;
                        h = (SectionHolderType1) convertView.getTag();
                    }
                    h.position = position;
                    break;
                case TYPE_SH_NORTH:
                    if (convertView == null) {
                        h = new SectionHolderType2();
                        v = LayoutInflater.from(LibUiUtils.appContext).inflate(LayoutIds.com_talrotia_cn_market_connect_listview_item,
                                container, false);
                        bindHolder(h, v, position);
                        v.setTag(h);
                    } else {
                        v = convertView;
                        h = (SectionHolderType2) convertView.getTag();
                    }
                    h.position = position;
                    break;
                case TYPE_SZ_NORTH:
                    if (convertView == null) {
                        h = new SectionHolderType3();
                        v = LayoutInflater.from(LibUiUtils.appContext).inflate(LayoutIds.com_talrotia_cn_market_connect_listview_item,
                                container, false);
                        bindHolder(h, v, position);
                        v.setTag(h);
                    } else {
                        v = convertView;
                        h = (SectionHolderType3) convertView.getTag();
                    }
                    h.position = position;
                    break;
                case TYPE_AH:
                    if (convertView == null) {
                        h = new SectionHolderType4();
                        v = LayoutInflater.from(LibUiUtils.appContext).inflate(LayoutIds.com_talrotia_cn_market_connect_listview_item,
                                container, false);
                        bindHolder(h, v, position);
                        v.setTag(h);
                    } else {
                        v = convertView;
                        h = (SectionHolderType4) convertView.getTag();
                    }
                    h.position = position;
                    break;
            }

            if (s_sectionExpande[h.position] == 1) {
                collapseSectionView(h.connectIcon, h.moreIcon, h.contentLayout);
            }

            return v;
        }

    }

    //hkquote callback
    RefreshContentLibFragment.DataCallback hkQuoteCallback = new RefreshContentLibFragment.DataCallback() {
        // Shared callback for quota, south-section and AH quotes. Each batch goes through
        // handleQuoteStruct into a fresh key map, and if any key was set, a copy is posted to
        // mHandler for handleCallback. An error calls handleCallback directly with an empty map.
        @Override
        public void errorResponse() {
            handleCallback(new HashMap());
        }

        @Override
        public void handleQuoteData(final QuoteQueue dataQ) {
            // An empty batch does nothing.
            if (dataQ.size() > 0) {
                final HashMap hashMap = new HashMap();
                for (QuoteStruct quoteStructs : dataQ.getQueue()) {
                    handleQuoteStruct(quoteStructs, hashMap);
                }
                final HashMap callbackMap = new HashMap(hashMap);
                if (hashMap.size() > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleCallback(callbackMap);
                        }
                    });
                }
            }
        }

        @Override
        public void handleTime(String[] times) {

        }
    };

    /**
     * Receives the quotes that applySortResult requests for type "SH". It handles data like
     * hkQuoteCallback but ignores errors.
     */
    RefreshContentLibFragment.DataCallback shAStockCallback = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void errorResponse() {

        }

        @Override
        public void handleQuoteData(final QuoteQueue dataQ) {
            if (dataQ.size() > 0) {
                final HashMap hashMap = new HashMap();
                for (QuoteStruct quoteStructs : dataQ.getQueue()) {
                    handleQuoteStruct(quoteStructs, hashMap);
                }
                final HashMap callbackMap = new HashMap(hashMap);
                if (hashMap.size() > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleCallback(callbackMap);
                        }
                    });
                }
            }
        }

        @Override
        public void handleTime(String[] times) {

        }
    };

    /**
     * Receives the quotes requested for type "SZ", handled the same way, with errors ignored.
     */
    RefreshContentLibFragment.DataCallback szAStockCallback = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void errorResponse() {

        }

        @Override
        public void handleQuoteData(final QuoteQueue dataQ) {
            if (dataQ.size() > 0) {
                final HashMap hashMap = new HashMap();
                for (QuoteStruct quoteStructs : dataQ.getQueue()) {
                    handleQuoteStruct(quoteStructs, hashMap);
                }
                final HashMap callbackMap = new HashMap(hashMap);
                if (hashMap.size() > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleCallback(callbackMap);
                        }
                    });
                }
            }
        }

        @Override
        public void handleTime(String[] times) {

        }
    };

}
