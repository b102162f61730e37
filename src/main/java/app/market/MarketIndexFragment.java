/*
 * Shows a list of market indexes of one type, LocalIndex, ChinaIndex or GlobalIndex, given as the
 * fragment argument "type". structList loads that type's index items from StockCodeCache, builds
 * codes, and creates an IndexQuote per code in structMap, the map the adapter reads. Quote structs
 * update the matching IndexQuote in place with formatted fields and set isNeedRefresh, and
 * handleUI or message 2 redraws the list. UIREADY sets the parent QuoteFragment's buttons and the
 * shared TabbedFragment labels by type. Subscriptions go through QuoteRequestCodes next to the
 * base-class requests.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.talrotia.model.TradeCountBucket;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.quote.IndexItem;
import app.quote.IndexQuote;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.watchlist2.MarketIndexAdapter;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.QuoteFragment;
import com.talrotia.library.mq.basefragments.QuoteListBaseFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketIndexFragment extends QuoteListBaseFragment {


    /**
     * Code-to-quote map shared with MarketIndexAdapter; handleQuoteStruct writes into its entries,
     * so changes show after notifyDataSetChanged.
     */
    private HashMap<String, IndexQuote> structMap = new HashMap<String, IndexQuote>();


    /**
     * Set from the "type" argument in onCreate; the default "" matches none of the three type
     * branches.
     */
    private String indexType = "";

    List dataList = new ArrayList<>();

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case 2:
                adapter.notifyDataSetChanged();
                break;
            case UIREADY:
                // UIREADY does nothing while the fragment is hidden or has no QuoteFragment
                // parent.
                if (!isVisible) {
                    return;
                }
                QuoteFragment fragment = (QuoteFragment) this.getParentFragment();
                if (fragment == null) {
                    return;
                }
                // Only LocalIndex shows the parent's mode button; the other two types hide it.
                TabbedFragment.viewModeIcon.setVisibility(View.GONE);
                if (indexType.equals("LocalIndex")) {
                    fragment.modeButton.setVisibility(View.VISIBLE);
                } else if (indexType.equals("ChinaIndex")) {
                    fragment.modeButton.setVisibility(View.GONE);
                } else if (indexType.equals("GlobalIndex")) {
                    fragment.modeButton.setVisibility(View.GONE);
                }
                adapter.setList(codes);
                // The parent's refresh button is hidden unless updates are set to HAND.
                if (SettingLibHelper.updateType != SettingLibHelper.HAND && fragment.refresh != null)
                    fragment.refresh.setVisibility(View.GONE);
                if (TabbedFragment.firstLayout != null) {
                    // GlobalIndex shows a trade tip in the first label, while the other types show
                    // the parent's remark and hide that label.
                    if (indexType.equals("GlobalIndex")) {
                        TabbedFragment.firstLayout.setVisibility(View.VISIBLE);
                        TabbedFragment.firstLabel.setVisibility(View.VISIBLE);
                        TabbedFragment.firstLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_market_indexes_global_trade));
                    } else {
                        TabbedFragment.firstLayout.setVisibility(View.VISIBLE);
                        if (fragment.talrotiaRemark != null) {
                            fragment.talrotiaRemark.setVisibility(View.VISIBLE);
                        }
                        if (null != TabbedFragment.firstLabel) {
                            TabbedFragment.firstLabel.setVisibility(View.GONE);
                        }

                    }
                }

                if (null != TabbedFragment.secondLabel) {
                    TabbedFragment.secondLabel.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Left empty; quote values reach the list through handleQuoteStruct into structMap.
     */
    @Override
    public void setReturnData(String code, PorDataStruct structDate, Map<String, Object> map) {
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> response) {
        String code = quoteStruct.getCode();
        Map<String, Object> rebuildDataMap = quoteStruct.getFieldValueMap();
        // Quotes for blank codes or codes without an entry in structMap are dropped.
        if (code != null && !"".equals(code)) {
            if (structMap.containsKey(code)) {
                IndexQuote quote = structMap.get(code);
                if (quote != null) {
                    applyQuoteFields(quote, rebuildDataMap);
                    isNeedRefresh = true;
                }
            }
        }
    }

    /**
     * Each field is set only when its key is present; a present key with a null value clears
     * nominal, high, low, turnover and close to "". Key "37" is read as a Long and key "92" as a
     * TradeCountBucket; numbers are formatted to 2 decimals.
     */
    private void applyQuoteFields(IndexQuote quote, Map<String, Object> rebuildDataMap) {
        if (rebuildDataMap.containsKey("40")) {
            quote.setChange(StringUtil.formateChg(rebuildDataMap.get("40"), 2, true));
        }

        if (rebuildDataMap.containsKey("36")) {
            quote.setPerChg(StringUtil.formatChgPer(rebuildDataMap.get("36"), 2, true));
        }

        if (rebuildDataMap.containsKey("92")) {
            quote.setPriceUpDownStruct((TradeCountBucket) rebuildDataMap.get("92"));
        }

        if (rebuildDataMap.containsKey("34")) {
            quote.setNominal(rebuildDataMap.get("34") == null ? "" : StringUtil.formatRoundNumber(rebuildDataMap.get("34"), 2, false));
        }

        if (rebuildDataMap.containsKey("41")) {
            quote.setHigh(rebuildDataMap.get("41") == null ? "" : StringUtil.formatRoundNumber(rebuildDataMap.get("41"), 2, false));
        }
        if (rebuildDataMap.containsKey("42")) {
            quote.setLow(rebuildDataMap.get("42") == null ? "" : StringUtil.formatRoundNumber(rebuildDataMap.get("42"), 2, false));
        }

        if (rebuildDataMap.containsKey("37")) {
            quote.setTurnover((rebuildDataMap.get("37") == null ? "" :
                    StringUtil.formatNumberToStringWithSuffix((Long) rebuildDataMap.get("37"), 2)));
        }

        if (rebuildDataMap.containsKey("49")) {
            quote.setClose((rebuildDataMap.get("49") == null ? "" : StringUtil.formatRoundNumber(rebuildDataMap.get("49"), 2, false)));
        }
    }


    @Override
    public void handleUI(HashMap<String, Object> response) {
        adapter.notifyDataSetChanged();
    }

    public static final MarketIndexFragment newInstance(String indexType) {
        // The type travels in the argument bundle under "type", which onCreate reads back.
        MarketIndexFragment f = new MarketIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", indexType);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savebundle) {
        super.onCreate(savebundle);
        Bundle bundle = this.getArguments();
        // Without arguments indexType keeps its default "".
        if (bundle != null) {
            indexType = bundle.getString("type");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds.com_talrotia_market_index_main, null);
        code108 = new String[]{"indexJson"};

        initView(contentView);
        // Requests for this list use group "rt" with type index.
        marketType = RequestCommand.groupIdParam + "=rt&type=index";
        return createView(contentView);
    }


    private void initView(View contentView) {
        listView = (MyListViewItemNoMove) contentView.findViewById(ViewIds.list);
        // The adapter gets this fragment's structMap itself, so updates to it are what the list
        // draws.
        adapter = new MarketIndexAdapter(indexType, chartImages, structMap);
        listView.setAdapter(adapter);
        initPullToRefresh(contentView);
        // The swipe is attached to the list only when it is pullable.
        if (swipe.getPullable()) {
            setSwipeToListView(swipe);
        }
        listView.setOnScrollListener(this);
    }

    // Adds the codes of the given index items not yet listed and creates a quote entry for each
    private List<String> collectCodes(List list) {
        // structList clears codes before calling this, so the copy starts empty there; blank codes
        // and repeats are skipped. Items A, A and " " give [A] and one new IndexQuote, replacing
        // any earlier entry for A.
        List<String> codeList = new ArrayList<>(this.codes);
        if (list != null && list.size() > 0) {
            for (Object obj : list) {
                IndexItem data = (IndexItem) obj;
                String code = data.getCode();
                if (code != null && !code.trim().equals("") && !codeList.contains(code)) {
                    IndexQuote indexStruct = new IndexQuote();
                    indexStruct.setCode(code);
                    indexStruct.setName(data.getName());
                    codeList.add(code);
                    structMap.put(code, indexStruct);
                }
            }
        }
        return codeList;
    }

    @Override
    public void structList() {
        super.structList();

        if (TextUtils.equals("LocalIndex", indexType)) {
            dataList = StockCodeCache.getLocalIndexJsonList();
        } else if (TextUtils.equals("ChinaIndex", indexType)) {
            dataList = StockCodeCache.getChinaIndexJsonList();
        } else if (TextUtils.equals("GlobalIndex", indexType)) {
            dataList = StockCodeCache.getGlobalIndexJsonList();
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        codes.clear();
        codes.addAll(collectCodes(dataList));
        // For GlobalIndex with index list setting 0, the codes in app.market.QuoteUtils.indexCodes
        // are removed from the list; their structMap entries stay.
        if (TextUtils.equals("GlobalIndex", indexType) && ConfigurationUtils.getCurrentIndexList() == 0) {
            codes.removeAll(Arrays.asList(app.market.QuoteUtils.indexCodes));
        }
        // UIREADY rebinds the adapter to the rebuilt codes and sets the header controls.
        mHandler.sendEmptyMessage(UIREADY);
    }

    @Override
    public void removeCurQuoteRequestTcp(List<String> remove) {
        super.removeCurQuoteRequestTcp(remove);
        // Removal here mirrors sendCurQuoteRequestTcp so QuoteRequestCodes holds the same codes as
        // the base class.
        QuoteRequestCodes.removeMarketIndex(remove);
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        // The unsubscribe uses requestedCodes and fieldList, and the list is cleared after.
        RequestCommand.removeQuoteRequestTcp(requestedCodes, fieldList);
        requestedCodes.clear();
    }

    @Override
    public void sendRequest(boolean refresh) {
        // Static charts are on only for LocalIndex; the refresh flag is not used.
        if (indexType.equals("LocalIndex"))
            staticChartEnabled = true;
        else if (indexType.equals("ChinaIndex"))
            staticChartEnabled = false;
        else if (indexType.equals("GlobalIndex"))
            staticChartEnabled = false;

        if (codes.size() == 0) {
            setLoadingVisibility(false);
        } else {
            // Only the codes visible in the list are handed to the refresh thread.
            visibleCodes = QuoteUtils.getTempListWithCache(listView, codes);
            new CurQuoteRefreshThread().start();
        }
        // Message 2 is sent either way, so the list redraws even with no codes.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void sendCurQuoteRequestTcp(List<String> addCodes) {
        super.sendCurQuoteRequestTcp(addCodes);
        QuoteRequestCodes.requestMarketIndex(addCodes);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A screen name for the index type is reported through AppUtil.setGAscreen, posted to
            // mHandler after becoming visible.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("LocalIndex".equals(indexType)) {
                        AppUtil.setGAscreen("HKStock_Index_Local");
                    } else if ("ChinaIndex".equals(indexType)) {
                        AppUtil.setGAscreen("HKStock_Index_China");
                    } else if ("GlobalIndex".equals(indexType)) {
                        AppUtil.setGAscreen("HKStock_Index_Global");
                    }
                }
            });
        }
    }
}
