/*
 * Shows one market sector list (AH, ADR, DCM or DTDC, chosen by the "type" argument), keeps quote
 * subscriptions matched to the rows in view and displays each row's premium. structList builds the
 * code lists, the rows and a code-to-row map from StockCodeCache. sendSortRequest sorts them by
 * the chosen header field, then either requests the RMB rate or, for ADR, refreshes subscriptions
 * at once. Incoming quotes pass through handleQuoteStruct and setReturnData into the shared
 * PorDataStruct rows, and the RMB rate reply sets rmbRate and triggers refreshCodes. handleUI
 * pushes resultMap and sectorItems into PremiumAdapter, working out the AH premium locally while
 * the other sectors take theirs from quote fields.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.QuoteFragment;
import com.talrotia.library.mq.basefragments.QuoteListBaseFragment;
import com.talrotia.library.mq.basefragments.SortHeaderIdFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteStruct;
import app.talrotia.storage.PorDataStruct;
import app.stock2.StockCodeCache;
import app.talrotia.url.QuoteRequestCodes;
import app.sort.QuoteSorter;
import app.quote.process.BatchQuoteProcessor;
import app.resources3.ViewIds;
import app.resources3.LayoutIds;
import app.watchlist2.PremiumAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every switch below branches on sectorType. A type outside the four cases matches none of them,
 * so the mode-specific fields are left unset.
 */
public class SectorFragment extends SortHeaderIdFragment {
    //AH, ADR, DCM or DTDC
    private String sectorType = "";
    /**
     * dtdcCodes, ahCodes and dcmCodes hold the key side of each StockCodeCache pair for their
     * sector. sectorItems holds one row per key-side code (one per code for ADR) and sets the
     * order the adapter lists.
     */
    private List dtdcCodes = new ArrayList(), ahCodes = new ArrayList(), sectorItems = new ArrayList();
    private final List dcmCodes = new ArrayList();
    private PremiumAdapter adapter5;
    /**
     * Set through setCurrencyExchangeRateRemarksController and used only by showRmbRate.
     */
    QuoteFragment.CurrencyRateRemarks rmbRemarksController;
    private View rootView;
    /**
     * Holds "getCode", "getAStock" or "getS_Premium", derived from sortField in sendSortRequest.
     * It picks which list gets sorted and which side of the pairs refreshCodes reads the visible
     * codes from.
     */
    private String codeMode = "getCode";
    /**
     * Value-side codes from the AH, DCM and DTDC maps. Their structs sit in resultMap but get no
     * row of their own.
     */
    private List aStockCodes = new ArrayList();
    /**
     * The rate subscription ("RMB" with its rate field) is sent and removed separately from the
     * sector codes.
     */
    private List rmbRequestCodes = new ArrayList(), rmbFieldList = new ArrayList();
    /**
     * sentCodes and sentAStockCodes record what is currently subscribed for each side. The other
     * three lists are scratch space reused by updateSubscriptions.
     */
    private List removedCodes = new ArrayList(), sentCodes = new ArrayList(), newCodes = new ArrayList(), removedAStockCodes = new ArrayList(), sentAStockCodes = new ArrayList();

    private String[] rmbFields = {"106"};
    /**
     * Requested for AH rows, and for DCM and DTDC together with dcmFields. setReturnData reads 2,
     * 3 and 4 as the name parts, 34 as the price, 40 and 36 as the change values and 49 as the
     * previous close.
     */
    private String[] ahFields = {"2", "3", "4", "34", "36", "40", "49"};

    /**
     * ADR adds 107, read as the premium, and 90 and 91, read as the ADR previous close and change
     * percent.
     */
    private String[] adrFields = {"2", "3", "4", "34", "36", "107", "90", "91", "49"};

    /**
     * Read by setReturnData as the premium, formatted to 2 digits.
     */
    private String[] dcmFields = {"559"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments sectorType stays empty, so none of the sector switches match.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            sectorType = bundle.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_sector_main, null);
        // Picks this sector's single code108 value. An unmatched type leaves whatever the base
        // class holds.
        switch (sectorType) {
            case "AH":
                code108 = new String[]{"4"};
                break;
            case "ADR":
                code108 = new String[]{"9"};
                break;
            case "DCM":
                code108 = new String[]{"104"};
                break;
            case "DTDC":
                code108 = new String[]{"40"};
                break;
        }
        hasSend = false;
        initView(rootView);
        // Message UIREADY is handled in _refreshUI. It sets the initial sort header and hides the
        // shared spinner and layouts once the view exists.
        mHandler.sendEmptyMessage(UIREADY);
        return createView(rootView);
    }

    private void initView(View v) {
        listView = (MyListViewItemNoMove) v.findViewById(ViewIds.list);
        // The adapter is kept in adapter5 so that handleUI can feed it resultMap and sectorItems.
        listView.setAdapter(adapter5 = new PremiumAdapter(sectorType));
        initPullToRefresh(v);
        // The swipe view is attached to the list only when pull-to-refresh is enabled.
        if(swipe.getPullable()){
            setSwipeToListView(swipe);
        }
        // Scroll events reach onScrollStateChanged, which re-diffs the visible codes once
        // scrolling stops.
        listView.setOnScrollListener(this);
        fieldIds = new int[]{};
        // Header sort fields for this sector. _refreshUI sets the same values again.
        switch (sectorType) {
            case "AH":
                sortFields = new String[]{"hcode", "a_code"};
                break;
            case "ADR":
                sortFields = new String[]{"hkCode"};
                break;
            case "DTDC":
            case "DCM":
                sortFields = new String[]{"hkdCode", "cnyCode"};
                break;
        }
        findTitleAndSetClick(v);

        // sendSortRequest passes this order to QuoteSorter for both the code list and the rows.
        sortOrder = "A";
        // showRmbRate runs only from here, so the remarks controller has to be set before the view
        // is created or the rate remark is not shown.
        showRmbRate();
    }

    public static final SectorFragment newInstance(String type) {
        // The type is stored under "type", the key onCreate reads it back from.
        SectorFragment f = new SectorFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("type", type);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Taken from the first part of the RMB field 106 reply; calculatePremium multiplies value-side
     * prices by it. It stays 0 until that reply arrives.
     */
    private double rmbRate;

    @Override
    public void structList() {
        // Every list and the map are rebuilt from StockCodeCache on each call, so earlier rows and
        // results do not survive.
        fieldList.clear();

        rmbFieldList.clear();
        rmbRequestCodes.add("RMB");
        for (String s : rmbFields) {
            rmbFieldList.add(s);
        }

        if (sectorItems != null || sectorItems.size() != 0) {
            sectorItems.clear();
        }

        if (resultMap != null || resultMap.size() != 0) {
            resultMap.clear();
        }

        if (codes != null || codes.size() != 0) {
            codes.clear();
        }
        ahCodes.clear();
        aStockCodes.clear();
        dcmCodes.clear();
        dtdcCodes.clear();
        switch (sectorType) {
            case "AH":
                Collections.addAll(fieldList, ahFields);
                String oriCode, aCode;
                // Each ahCodeMap entry is checked on both sides separately. A key with a blank
                // value still gets a row, just without setAStock, and a non-blank value gets a
                // struct even if its key is blank.
                for (Map.Entry ahEntry : (Set<Map.Entry>) StockCodeCache.ahCodeMap.entrySet()) {
                    oriCode = ahEntry.getKey().toString().trim();
                    aCode = ahEntry.getValue().toString().trim();
                    if (null != oriCode && !"".equals(oriCode)) {
                        codes.add(oriCode);
                        ahCodes.add(oriCode);
                        // Only the key side gets a list row. The value side gets a struct in
                        // resultMap alone, which handleUI reads for the premium.
                        PorDataStruct bean = new PorDataStruct(oriCode);
                        sectorItems.add(bean);
                        if (null != aCode && !"".equals(aCode)) {
                            bean.setAStock(aCode);
                        }
                        resultMap.put(oriCode, bean);
                    }
                    if (null != aCode && !"".equals(aCode)) {
                        codes.add(aCode);
                        aStockCodes.add(aCode);
                        PorDataStruct bean = new PorDataStruct(aCode);
                        resultMap.put(aCode, bean);
                    }
                }
                break;
            case "ADR":
                for (String s : adrFields) {
                    fieldList.add(s);
                }
                // ADR codes are unpaired: each one is both a row and a resultMap entry.
                for (String code : StockCodeCache.getADRList()) {
                    codes.add(code);
                    PorDataStruct bean = new PorDataStruct(code);
                    sectorItems.add(bean);
                    resultMap.put(code, bean);
                }
                break;
            case "DCM":
                // DCM requests the AH fields plus 559, which carries its premium.
                Collections.addAll(fieldList, ahFields);
                Collections.addAll(fieldList, dcmFields);
                // Same pairing as the AH loop, over dcmCodeMap. The lists get trimmed codes, while
                // the row and the map key use the raw key.
                for (Map.Entry dcmEntry : (Set<Map.Entry>) StockCodeCache.dcmCodeMap.entrySet()) {
                    String hCode = dcmEntry.getKey().toString();
                    String aCode1 = dcmEntry.getValue().toString();
                    if (null != hCode && !"".equals(hCode)) {
                        dcmCodes.add(hCode.trim());
                        codes.add(hCode.trim());
                        PorDataStruct bean = new PorDataStruct(hCode);
                        if (null != aCode1 && !"".equals(aCode1)) {
                            bean.setAStock(aCode1);
                        }
                        sectorItems.add(bean);
                        resultMap.put(hCode, bean);
                    }
                    if (null != aCode1 && !"".equals(aCode1)) {
                        aStockCodes.add(aCode1.trim());
                        codes.add(aCode1.trim());
                        PorDataStruct bean = new PorDataStruct(aCode1);
                        resultMap.put(aCode1, bean);
                    }
                }
                break;
            case "DTDC":
                Collections.addAll(fieldList, ahFields);
                Collections.addAll(fieldList, dcmFields);
                // Mirrors the DCM loop, over dtdcCodeMap with the dtdcCodes list.
                for (Map.Entry dtdcEntry : (Set<Map.Entry>) StockCodeCache.dtdcCodeMap.entrySet()) {
                    String hCode = dtdcEntry.getKey().toString();
                    String aCode1 = dtdcEntry.getValue().toString();
                    if (null != hCode && !"".equals(hCode)) {
                        dtdcCodes.add(hCode.trim());
                        codes.add(hCode.trim());
                        PorDataStruct bean = new PorDataStruct(hCode);
                        if (null != aCode1 && !"".equals(aCode1)) {
                            bean.setAStock(aCode1);
                        }
                        sectorItems.add(bean);
                        resultMap.put(hCode, bean);
                    }
                    if (null != aCode1 && !"".equals(aCode1)) {
                        aStockCodes.add(aCode1.trim());
                        codes.add(aCode1.trim());
                        PorDataStruct bean = new PorDataStruct(aCode1);
                        resultMap.put(aCode1, bean);
                    }
                }
                break;
        }
    }

    /**
     * Finds the visible codes of the list that is currently sorted, pairs each with its
     * counterpart from StockCodeCache and hands both lists to updateSubscriptions. It runs when
     * the RMB rate arrives, when scrolling goes idle and, for ADR, straight from sendSortRequest.
     */
    private void refreshCodes() {
        List screenCodes = new ArrayList(), pairedCodes = new ArrayList();
        switch (sectorType) {
            case "AH":
                // In "getS_Premium" mode neither branch runs, so the subscriptions stay as they
                // were.
                if (codeMode.equals("getCode")) {
                    screenCodes = QuoteUtils.getTempListWithCache(listView, ahCodes);
                    for (String s : (List<String>) screenCodes) {
                        pairedCodes.add(StockCodeCache.getAHCode(s));
                    }
                    // Here the paired list is passed first and the visible list second. The
                    // "getAStock" branch below passes its two lists in the opposite order.
                    updateSubscriptions(pairedCodes, screenCodes);
                } else if (codeMode.equals("getAStock")) {
                    screenCodes = QuoteUtils.getTempListWithCache(listView, aStockCodes);
                    for (String s : (List<String>) screenCodes) {
                        pairedCodes.add(StockCodeCache.getAHCode(s));
                    }
                    updateSubscriptions(screenCodes, pairedCodes);
                }
                break;
            case "ADR":
                // ADR has no paired A-share list. The refresh thread diffs requestedCodes against
                // visibleCodes, so the old visible set is carried over before visibleCodes is
                // replaced.
                requestedCodes.addAll(visibleCodes);
                screenCodes = QuoteUtils.getTempListWithCache(listView, codes);
                visibleCodes = screenCodes;
                new QuoteListBaseFragment.CurQuoteRefreshThread().start();
                break;
            case "DTDC":
                // Same pattern as AH, using getDTDCCode for the pairing.
                if (codeMode.equals("getCode")) {
                    screenCodes = QuoteUtils.getTempListWithCache(listView, dtdcCodes);
                    for (String s : (List<String>) screenCodes) {
                        pairedCodes.add(StockCodeCache.getDTDCCode(s));
                    }
                    updateSubscriptions(pairedCodes, screenCodes);
                } else if (codeMode.equals("getAStock")) {
                    screenCodes = QuoteUtils.getTempListWithCache(listView, aStockCodes);
                    for (String s : (List<String>) screenCodes) {
                        pairedCodes.add(StockCodeCache.getDTDCCode(s));
                    }
                    updateSubscriptions(screenCodes, pairedCodes);
                }
                break;
            case "DCM":
                // Same pattern as AH, using getDCMCode for the pairing.
                if (codeMode.equals("getCode")) {
                    screenCodes = QuoteUtils.getTempListWithCache(listView, dcmCodes);
                    for (String s : (List<String>) screenCodes) {
                        pairedCodes.add(StockCodeCache.getDCMCode(s));
                    }
                    updateSubscriptions(pairedCodes, screenCodes);
                } else if (codeMode.equals("getAStock")) {
                    screenCodes = QuoteUtils.getTempListWithCache(listView, aStockCodes);
                    for (String s : (List<String>) screenCodes) {
                        pairedCodes.add(StockCodeCache.getDCMCode(s));
                    }
                    updateSubscriptions(screenCodes, pairedCodes);
                }
                break;
        }
    }

    @Override
    public void sendRequest(boolean reset) {
        sendSortRequest();
    }

    public void sendSortRequest() {
        // Header fields map onto three modes: key-side code fields to "getCode", "a_code" and
        // "cnyCode" to "getAStock", and the premium fields to "getS_Premium". An unlisted field
        // keeps the previous mode.
        switch (sortField) {
            case "a_code":
                codeMode = "getAStock";
                break;
            case "hkCode":
            case "hcode":
            case "hkdCode":
                codeMode = "getCode";
                break;
            case "ahPrem":
            case "adrPrem":
                codeMode = "getS_Premium";
                break;
            case "cnyCode":
                codeMode = "getAStock";
                break;
            case "cnyPrem":
                codeMode = "getS_Premium";
                break;
        }
        // Only the list for the current side is sorted. In premium mode neither code list is
        // sorted here, but the rows are still sorted below. ADR always sorts its single list.
        switch (sectorType) {
            case "AH":
                if (codeMode.equals("getCode"))
                    QuoteSorter.getInstance().sortList(ahCodes, sortOrder);
                else if (codeMode.equals("getAStock")) {
                    QuoteSorter.getInstance().sortList(aStockCodes, sortOrder);
                }
                break;
            case "ADR":
                QuoteSorter.getInstance().sortList((List) codes, sortOrder);
                break;
            case "DTDC":
                if (codeMode.equals("getCode"))
                    QuoteSorter.getInstance().sortList(dtdcCodes, sortOrder);
                else if (codeMode.equals("getAStock"))
                    QuoteSorter.getInstance().sortList(aStockCodes, sortOrder);
                break;
            case "DCM":
                if (codeMode.equals("getCode")) {
                    QuoteSorter.getInstance().sortList(dcmCodes, sortOrder);
                } else if (codeMode.equals("getAStock"))
                    QuoteSorter.getInstance().sortList(aStockCodes, sortOrder);
                break;
        }
        // The rows are reordered by the same mode and order, so the displayed order follows the
        // header.
        QuoteSorter.getInstance().sort(sectorItems, codeMode, sortOrder);
        // Non-ADR sectors wait for the rate: its reply in setReturnData sets rmbRate and then
        // calls refreshCodes, so their subscriptions start only once a rate is known. ADR needs no
        // rate and refreshes straight away.
        if (!sectorType.equals("ADR")) {
            RequestCommand.sendQuoteRequestTcp(rmbRequestCodes, rmbFieldList, commandType);
        } else {
            refreshCodes();
        }
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        // The rate subscription is released for every sector type.
        RequestCommand.removeQuoteRequestTcp(rmbRequestCodes, rmbFieldList);
        if (sectorType.equals("ADR")) {
            // ADR subscriptions are tracked in visibleCodes. Other sectors track theirs in
            // sentCodes and sentAStockCodes, so each branch has to release its own set.
            if (visibleCodes.size() > 0) {
                RequestCommand.removeQuoteRequestTcp(visibleCodes, fieldList);
                visibleCodes.clear();
                requestedCodes.clear();
            }
        } else {
            // Clearing both sets means the next updateSubscriptions sees nothing as subscribed and
            // sends every visible code again.
            if (sentCodes.size() > 0) {
                RequestCommand.removeQuoteRequestTcp(sentCodes, fieldList);
                sentCodes.clear();
                removedCodes.clear();
            }
            if (sentAStockCodes.size() > 0) {
                RequestCommand.removeQuoteRequestTcp(sentAStockCodes, fieldList);
                sentAStockCodes.clear();
                removedAStockCodes.clear();
            }
        }
    }

    @Override
    public void removeCurQuoteRequestTcp(List<String> tempList) {
        // Removal of sector-specific requests is delegated to QuoteRequestCodes, keyed by
        // sectorType.
        QuoteRequestCodes.removeMarketSector(tempList, sectorType);
    }

    @Override
    public void sendCurQuoteRequestTcp(List<String> tempList) {
        // Sector-specific requests go through QuoteRequestCodes, keyed by sectorType.
        QuoteRequestCodes.requestMarketSector(tempList, sectorType);
    }


    @Override
    public void _refreshUI(Message msg) {
        // The base class handles the message first. Only UIREADY gets the extra header and layout
        // setup below.
        super._refreshUI(msg);
        if (msg.what == UIREADY) {
            if (null != TabbedFragment.subMenuSpinner) {
                TabbedFragment.subMenuSpinner.setVisibility(View.GONE);
            }
            //first stage sorting
            switch (sectorType) {
                case "AH":
                    sortFields = new String[]{"hcode", "a_code"};
                    break;
                case "ADR":
                    sortFields = new String[]{"hkCode"};
                    break;
                case "DTDC":
                case "DCM":
                    sortFields = new String[]{"hkdCode", "cnyCode"};
                    break;
            }
            // The header shows the first sort field while in "getCode" mode. In any other mode it
            // shows the second field, including premium modes; ADR, which has only one, keeps the
            // first.
            sortField = (codeMode.equals("getCode") || sortFields.length < 2) ? sortFields[0] : sortFields[1];
            sortPopup.setSortFieldOrder(sortField, sortOrder);
            // The parent's refresh control stays visible only in HAND update mode. In any other
            // mode it is hidden when present.
            if(SettingLibHelper.updateType != SettingLibHelper.HAND){
                final BaseFragment parentFragment = (BaseFragment) getParentFragment();
                if (parentFragment != null) {
                    if (parentFragment.refresh != null) {
                        parentFragment.refresh.setVisibility(View.GONE);
                    }
                }
            }
            if(TabbedFragment.firstLayout!=null){
                TabbedFragment.firstLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> valueMap) {
        // Only the RMB quote is handled here. Its PorDataStruct is never stored in resultMap,
        // because all that matters is that setReturnData sets rmbRate and calls refreshCodes.
        super.handleQuoteStruct(quoteStruct, valueMap);
        String code = quoteStruct.getCode();
        Map<String, Object> values = quoteStruct.getFieldValueMap();
        if (null != code && !"".equals(code)) {
            if (code.equals("RMB")) {
                PorDataStruct rmbStruct = new PorDataStruct("RMB");
                setReturnData(code, rmbStruct, values);
                isNeedRefresh = true;
            }
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> valueMap) {
        switch (sectorType) {
            case "AH": {
                String oriCode, aCode1;
                // For each AH key-side code, the value-side code comes from getAShareCode. The
                // premium of the rate-converted value-side price over the key-side price is stored
                // on the key-side row. Codes with no pair keep the premium they had.
                for (String code : (List<String>) ahCodes) {
                    oriCode = code;
                    aCode1 = StockCodeCache.getAShareCode(oriCode);
                    if (null != aCode1) {
                        PorDataStruct h = (PorDataStruct) resultMap.get(oriCode);
                        PorDataStruct a1 = (PorDataStruct) resultMap.get(aCode1);
                        if (ahCodes.contains(oriCode)) {
                            h.setS_Premium(calculatePremium(h, a1));
                        } else {
                            a1.setS_Premium(calculatePremium(a1, h));
                        }
                    }
                }

                // resultMap supplies the values per code and sectorItems the row order.
                adapter5.setData(resultMap);
                adapter5.setList(sectorItems);
                adapter5.notifyDataSetChanged();
            }
            break;
            case "ADR":
                // ADR, DCM and DTDC premiums arrive in fields 107 and 559 through setReturnData,
                // so here the adapter is only refreshed.
                adapter5.setData(resultMap);
                adapter5.setList(sectorItems);
                adapter5.notifyDataSetChanged();
                break;
            case "DCM":
            case "DTDC":
                adapter5.setData(resultMap);
                adapter5.setList(sectorItems);
                adapter5.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Returns the percentage by which the value-side price times rmbRate exceeds the key-side
     * price. For example, prices 10.00 and 9.00 with a rate of 1.1 give (9.9 - 10) / 10 * 100 =
     * -1, returned with a "%" suffix and no plus sign.
     */
    private String calculatePremium(PorDataStruct h, PorDataStruct a) {
        String premium = "";
        // The result stays "" when either struct is null, when either price is blank or parses to
        // 0, or when the premium is exactly 0. If parsing throws, the trace is printed and that
        // price stays 0.
        if (null != h && null != a) {
            double hPrice = 0.00, aPriceRmb = 0.00;
            try {
                if (null != h.getNominal() && !"".equals(h.getNominal())) {
                    hPrice = StringUtil.parseDouble(h.getNominal());
                }
                if (null != a.getNominal() && !"".equals(a.getNominal())) {
                    aPriceRmb = StringUtil.parseDouble(a.getNominal());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (hPrice != 0 && aPriceRmb != 0) {
                double pre = (aPriceRmb * rmbRate - hPrice) / hPrice * 100;
                if (pre > 0) {
                    premium = "+" + StringUtil.formatRoundNumber(pre, 3) + "%";
                } else if (pre < 0) {
                    premium = StringUtil.formatRoundNumber(pre, 3) + "%";
                }
            }
        }
        return premium;
    }

    @Override
    public void setReturnData(String code, PorDataStruct bean, Map<String, Object> map) {
        // On AH, codes starting with "A." show their price to 2 digits; every other code shows 3.
        boolean precisionFlag = false;    //Precision flag
        // Field 106 holds two values split by "|", and only the part before it becomes the rate.
        // For example "0.90|0.92" sets rmbRate to 0.90. A value without "|" is ignored.
        if (code.equals("RMB") && map.containsKey("106")) {
            Object value = map.get("106");
            if (value != null && value.toString().contains("|")) {
                String buyVal = value.toString().substring(0, value.toString().indexOf("|"));
                String sellVal = value.toString().substring(value.toString().indexOf("|") + 1);
                value = new String[]{buyVal, sellVal};
                double rate = (StringUtil.parseDouble(((String[]) value)[0]));
                if (code.equals("RMB")) {
                    rmbRate = rate;
                    // For non-ADR sectors, this call is what starts the subscriptions once
                    // sendSortRequest has asked for the rate.
                    refreshCodes();
                } else if (code.equals("USD")) {
                }
            }
        }
        if (sectorType.equals("AH") && code.startsWith("A.")) {
            precisionFlag = true;
        }

        // Any one of the three name fields triggers a rename. processCodeName receives all three,
        // including the missing ones as null.
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
            bean.setName(LibUiUtils.processCodeName(map.get("2"), map.get("3"), map.get("4")));//Name
        }
        if (map.containsKey("49")) {
            bean.setPrvClose(StringUtil.formatStockNominal(map.get("49"), 3));//Close
        }
        if (map.containsKey("34")) {//current price
            bean.setNominal(StringUtil.formatStockNominal(map.get("34"), precisionFlag ? 2 : 3));
        }
        if (map.containsKey("40")) {//Change
            // A null value clears the shown change instead of leaving the old one.
            String chg = map.get("40") == null ? "" : StringUtil.formatRoundNumber(map.get("40"), 2, true);
            bean.setChg(chg);
        }
        if (map.containsKey("36")) {//Change rate
            String chgPer = map.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(map.get("36"), 2, true) + "%)";
            bean.setChgPercent(chgPer);
        }

        // The value must be a Double for the cast. Positive values get a "+", while zero and
        // negative values do not; calculatePremium, by contrast, returns "" for zero. A null value
        // clears the premium.
        if (map.containsKey("107")) {//S.Premium%
            String s_premium = "";
            if (map.get("107") != null) {
                double premium = (double) map.get("107");
                if (premium > 0) {
                    s_premium = "+" + StringUtil.formatRoundNumber(map.get("107"), 3) + "%";
                } else {
                    s_premium = StringUtil.formatRoundNumber(map.get("107"), 3) + "%";
                }
            }
            bean.setS_Premium(s_premium);
        }

        if (map.containsKey("91")) {//chgRate
            String pc = map.get("91") == null ? "" : StringUtil.formatRoundNumber((Double) map.get("91"), 2, true) + "%";
            bean.setAdrChgPercent(pc);
        }

        if (map.containsKey("90")) {//preClose
            String adrPrvClose = map.get("90") == null ? "" : StringUtil.formatRoundNumber((Double) map.get("90"), 3);
            bean.setAdrPrvClose(adrPrvClose);
        }
        // Same handling as 107 but rounded to 2 digits. This is the premium source for DCM and
        // DTDC rows.
        if (map.containsKey("559")) {//S.Premium
            String s_premium = "";
            if (map.get("559") != null) {
                double premium = (double) map.get("559");
                if (premium > 0) {
                    s_premium = "+" + StringUtil.formatRoundNumber(map.get("559"), 2) + "%";
                } else {
                    s_premium = StringUtil.formatRoundNumber(map.get("559"), 2) + "%";
                }
            }
            bean.setS_Premium(s_premium);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // While flinging or dragging, reconnectFlag is set. At idle it is cleared and
            // BatchQuoteProcessor redraws the screen.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                LibUiUtils.reconnectFlag = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LibUiUtils.reconnectFlag = false;
                BatchQuoteProcessor.refreshScreen();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LibUiUtils.reconnectFlag = true;
                break;
        }
        // The visible codes are re-diffed only at idle, so the subscriptions follow where the list
        // comes to rest.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            refreshCodes();
        }
    }

    //Set the exchange rate description
    public void setCurrencyExchangeRateRemarksController(QuoteFragment.CurrencyRateRemarks remarksController) {
        // Has an effect only if called before onCreateView, because showRmbRate reads the
        // controller only from initView.
        rmbRemarksController = remarksController;
    }

    private void showRmbRate() {
        // Only DCM and DTDC show the rate remark, and nothing happens without a controller.
        switch (sectorType) {
            case "DCM":
            case "DTDC":
                if (rmbRemarksController == null)
                    return;
                else
                    rmbRemarksController.showCurrentRmbRate();
                break;
        }
    }

    // Subscribes the codes now shown and unsubscribes those no longer shown
    private void updateSubscriptions(List ast, List hst) {
        // Example for the first half: previous sentCodes [1, 2, 3] and ast [2, 3, 4] give
        // removedCodes [1] and temp [4]. Code 1 is removed, code 4 is sent, and sentCodes ends as
        // [2, 3, 4].
        removedCodes.clear();
        removedAStockCodes.clear();
        removedCodes.addAll(sentCodes); // last time
        removedAStockCodes.addAll(sentAStockCodes);
        newCodes = new ArrayList(ast);
        List temp = new ArrayList(newCodes); // new
        temp.removeAll(removedCodes);
        removedCodes.removeAll(newCodes);
        // sentCodes briefly holds only the new codes so that the send call subscribes just those.
        // It is reset to the full list right after.
        sentCodes = new ArrayList(temp);
        if (removedCodes.size() > 0)
            RequestCommand.removeQuoteRequestTcp(removedCodes, fieldList);
        if (sentCodes.size() > 0)
            RequestCommand.sendQuoteRequestTcp(sentCodes, fieldList, commandType);
        sentCodes = new ArrayList(newCodes);
        newCodes = new ArrayList(hst);
        // The second half repeats the diff for hst against sentAStockCodes. It removes entries
        // from hst itself, so the caller's list is changed.
        hst.removeAll(removedAStockCodes);
        removedAStockCodes.removeAll(newCodes);
        sentAStockCodes = new ArrayList(hst);
        if (removedAStockCodes.size() > 0)
            RequestCommand.removeQuoteRequestTcp(removedAStockCodes, fieldList);
        if (sentAStockCodes.size() > 0)
            RequestCommand.sendQuoteRequestTcp(sentAStockCodes, fieldList, commandType);
        sentAStockCodes = new ArrayList(newCodes);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, a fixed screen name for its sector is reported
        // through AppUtil.setGAscreen, posted to the handler.
        if (isVisibleToUser) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (sectorType) {
                        case "AH":
                            AppUtil.setGAscreen("HKStock_Sector_AH");
                            break;
                        case "ADR":
                            AppUtil.setGAscreen("HKStock_Sector_ADR");
                            break;
                        case "DCM":
                            AppUtil.setGAscreen("HKStock_Sector_DCM");
                            break;
                        case "DTDC":
                            AppUtil.setGAscreen("HKStock_Sector_DTDC");
                            break;
                    }
                }
            });
        }
    }
}
