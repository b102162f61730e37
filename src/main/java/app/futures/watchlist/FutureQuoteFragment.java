/*
 * Shows a futures quote list for one product chosen from a spinner, fetching real-time and delayed
 * quotes through request calls whose results go to the inherited handleDataStruct. structList
 * builds the product names and spinner items, then posts loadCodes and setupSpinner to the
 * handler; selectPosition reloads the code lists and, outside setup, calls performRequest.
 * sendRequestForFuture sends the selected row's code pair on the real-time request and every other
 * code on the delayed one, and each callback writes a refresh-time label per row into
 * timeRemarkMap, which the adapter also holds. setUnderlyData copies index values from the
 * underlying quote into each FutureQuote and updates the header on the UI thread.
 */
package app.futures.watchlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.talrotia.url.RequestApi;
import com.talrotia.deltaasia.R;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

public class FutureQuoteFragment extends FutureContentFragment{
    public String underlyCode;
    public Double indexNominal,indexClose;
    private String chgText,chgPerText;
    public CustomSpinner spinner;
    TransTextView underlyNameView, nominalView, chgView, chgPerView;
    View headerView;
    private String[] spinnerItems;
    private List futureNameList = new ArrayList();
    /**
     * Static, so every instance shares the chosen product index and it survives the view being
     * destroyed; structList and setupSpinner reuse it.
     */
    private static int selectedIndex;
    /**
     * Index 0 prefixes real-time refresh-time remarks, index 1 prefixes delayed ones.
     */
    private String[] tabLabels = {LibUiUtils.getString(StringIds.com_talrotia_future_rt), LibUiUtils.getString(StringIds.com_talrotia_future_dl)};
    /**
     * Maps a row position to its refresh-time remark text; filled by the handleTime callbacks.
     */
    private SparseArray timeRemarkMap = new SparseArray<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(LayoutIds.com_talrotia_future_quote_ss,null);
        code108=new String[]{"37","39","41","43"};
        initViews();

        return createView(rootView);
    }

    @Override
    public void initViews() {
        selectedCode = LibUiUtils.getString(StringIds.com_talrotia_future_remark_show_rt_quote);
        super.initViews();
        // The footer is inflated with no parent and added below the list rows at text size 13.
        TextView footerView = (TextView) LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_future_footer_view, null);
        LibUiUtils.setTextSize(footerView,13f);
        listView.addFooterView(footerView);
        adapter.setNeedChangeBg(true);
        // Gives the adapter the map the handleTime callbacks fill before each
        // notifyDataSetChanged.
        adapter.setTimeRemarkMap(timeRemarkMap);
    }

    /**
     * Records the index in the static selectedIndex, reports a screen name, reloads codes and
     * resets the adapter's selected row to 0. needSetup true, passed from setupSpinner, skips the
     * request; user picks pass false and trigger performRequest(false). An index outside
     * futureNameList throws from get.
     */
    private void selectPosition(int index,boolean needSetup){
        selectedIndex = index;
        String name=(String) futureNameList.get(index);
        AppUtil.setGAscreen("Futures_Quote_F"+name);
        loadCodes(name);
        adapter.setSelectedPosition(0);
        if (!needSetup){
            performRequest(false);
        }
    }

    /**
     * Rebuilds every code list for product name; codes is underlyCodes followed by futureCodes, so
     * an index into underlyCodes matches the same row in codes.
     */
    private void loadCodes(String name){
        // Every list is cleared first so a product switch keeps no codes from the previous
        // product.
        futureCodes.clear();underlyCodes.clear();codes.clear();positionFlags.clear();
        firstLoad = true;
        String secondSymbol=StockCodeCache.getAHFTCode(name);
        // The second symbol is optional; when the cache returns empty, futureCodes stays empty and
        // codes holds only underlyCodes.
        if(!TextUtils.isEmpty(secondSymbol)){
            FutureUtils.getFutureCodes(futureCodes,secondSymbol);
        }
        FutureUtils.getFutureCodes(underlyCodes,name);
        codes.addAll(underlyCodes);codes.addAll(futureCodes);

        // underlyCode comes from the first entry of codes; when codes is empty the earlier
        // underlyCode is kept.
        if(codes!=null&&codes.size()>0)
            underlyCode= FutureUtils.getFutureUnderlyWMth(codes.get(0));
        if (headerView!=null){
            // Posted to the handler, so the name is set on a later pass of the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(underlyCode!=null)
                        underlyNameView.setText(FutureUtils.getUnderlyName(underlyCode));
                }
            });
        }

        // codeToQuote is rebuilt to hold one new FutureQuote per code, keyed by code, whose flag
        // is true for codes FutureUtils does not mark as night codes.
        codeToQuote.clear();
        for(String code:codes){
            //future info map
            FutureQuote struct=new FutureQuote(!FutureUtils.isNightCode(code),code);
            //set the underlying code
            struct.setUnderlyCode(underlyCode);
            //set the short code
            struct.setShortCode(name);
            codeToQuote.put(code,struct);
        }

    }

    /**
     * Does nothing until structList has set spinnerItems.
     */
    private void setupSpinner(){
        if(spinnerItems==null)
            return ;
        spinner= (CustomSpinner) rootView.findViewById(ViewIds.future_spinner);
        spinner.setPopupWidth(LibUiUtils.displayHeight);
        spinner.setIconVisibility(false);
        spinner.setAdapter(new CustomSpinner.StringArrayAdapter(spinnerItems));
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                selectPosition(position,false);
                listView.setSelection(0);

            }
        });
        // Shows the stored selectedIndex and loads it with needSetup true, so no request is sent
        // here; restoreSpinnerSelection may then switch to a pending LibUiUtils.lastIndex.
        spinner.setSelection(selectedIndex);
        selectPosition(selectedIndex,true);
        restoreSpinnerSelection();
    }
    /**
     * Applies an index left in LibUiUtils.lastIndex, where -1 means none, then resets it to -1 so
     * it is used once; with no spinner yet it waits for setupSpinner. Example: lastIndex 2 selects
     * item 2, requests its quotes and scrolls to the top.
     */
    private void restoreSpinnerSelection() {
        if(spinner!=null&& LibUiUtils.lastIndex!=-1) {
            int lastPosition = LibUiUtils.lastIndex;
            spinner.setSelection(lastPosition);
            selectPosition(LibUiUtils.lastIndex, false);
            listView.setSelection(0);
            LibUiUtils.lastIndex = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreSpinnerSelection();

    }

    @Override
    public void sendRequestForFuture() {
        super.sendRequestForFuture();
        // Both strings restart empty because underlyCodeText is built by appending.
        futureCodeText="";underlyCodeText="";

        String firstCodeStr="";
        // The adapter's selected row picks the pair sent real-time: underlyCodes and futureCodes
        // at that index, each left empty when its list is too short.
        int position=adapter.getSelectedPosition();
        if(underlyCodes.size()>position)
            firstCodeStr=(String) underlyCodes.get(position);
        String secondCodeStr="";
        if(futureCodes.size()>position)
            secondCodeStr=(String) futureCodes.get(position);
        if(!TextUtils.isEmpty(firstCodeStr))
            futureCodeText=firstCodeStr;
        // Gives "second,first", whichever one exists, or empty. Example: row 1 with underlyCodes
        // [A0,A1] and futureCodes [B0,B1] gives "B1,A1".
        if(!TextUtils.isEmpty(secondCodeStr))
            futureCodeText=secondCodeStr+","+futureCodeText;

        // Every other non-empty code goes to the delayed request with a comma after each, so the
        // string ends in a comma; the example above gives codes [A0,A1,B0,B1] and "A0,B0,".
        for(String code:codes){
            if(!code.equals(firstCodeStr) &&!code.equals(secondCodeStr) && !TextUtils.isEmpty(code))
                underlyCodeText+=code+",";
        }
        adapter.setList(underlyCodes,futureCodes);

        // Callbacks label the row that was selected when the request was sent.
        final int selected = position;
        RequestApi.requestFutureQuoteRT(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue struct) {
                handleDataStruct(struct);
            }

            @Override
            public void errorResponse() {

            }

            @Override
            public void handleTime(String[] times) {
                setLoadingVisibility(false);
                // Only the selected row gets the real-time remark.
                chartCodes[0] = QuoteUtils.getAllRefreshTime(times, "HK");
                timeRemarkMap.put(selected, tabLabels[0] + chartCodes[0]);
                adapter.notifyDataSetChanged();
            }
        }, futureCodeText);
        RequestApi.requestFutureQuoteDL(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue struct) {
                handleDataStruct(struct);
            }

            @Override
            public void errorResponse() {

            }

            @Override
            public void handleTime(String[] times) {
                setLoadingVisibility(false);
                chartCodes[1] = QuoteUtils.getAllRefreshTime(times, "HK");
                // Every other row index below underlyCodes.size gets the delayed remark, so the
                // selected row keeps its real-time one.
                int length = underlyCodes.size();
                for (int i = 0; i < length; i++){
                    if (i != selected)
                        timeRemarkMap.put(i, tabLabels[1] + chartCodes[1]);
                }
                adapter.notifyDataSetChanged();
            }
        }, underlyCodeText);

    }

    @Override
    public void sendRequestForUnderly(){
        super.sendRequestForUnderly();
        // Subscribes quoteListener to the underlying code last set by loadCodes.
        RequestApi.requestFutureUnderly(quoteListener, underlyCode);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        futureNameList.clear();
        spinnerItems = null;
        if(spinner!=null){
            spinner.setOnItemClickListener(null);
        }
        codes.clear();
        chartViews.clear();
        listView.setOnItemClickListener(null);
        futureCodes.clear();underlyCodes.clear();codes.clear();
        codeToQuote.clear();
        adapter.notifyDataSetChanged();
        futureChart.clear();
        underlyChart.clear();
    }

    @Override
    protected void sendRequestOnItemClick(int position, FutureQuote firstQuote, FutureQuote secondQuote){
        super.sendRequestOnItemClick(position, firstQuote, secondQuote);

        // Send request push for selected Chart
        int selected = adapter.getSelectedPosition();
        // Runs only when the selected row exists in underlyCodes; the future code is added only
        // when futureCodes also has that row, giving "A1,B1" or just "A1".
        if (selected < underlyCodes.size()) {
            String first = (String) underlyCodes.get(selected);
            String second = futureCodes.size() > selected ? (String) futureCodes.get(selected) : null;

            String requestCode = futureCodes.size() > selected ? first + "," + second : first;
            RequestApi.requestFutureQuoteDL(new RefreshContentLibFragment.DataCallback() {
                @Override
                public void handleQuoteData(QuoteQueue struct) {
                    handleDataStruct(struct);
                }

                @Override
                public void errorResponse() {

                }

                @Override
                public void handleTime(String[] times) {
                    // The delayed time labels the adapter's selected row.
                    timeRemarkMap.put(selected, tabLabels[1] + QuoteUtils.getAllRefreshTime(times, "HK"));
                    adapter.notifyDataSetChanged();
                }
            }, requestCode);
        }

        // Send request push for RT Tab
        if (firstQuote != null) {
            String firstCode = firstQuote.getCode();
            String secondCode = secondQuote != null ? secondQuote.getCode() : null;
            // secondQuote is optional, so the code is "first,second" or just "first".
            String requestCode = secondQuote != null ? firstCode + "," + secondCode : firstCode;
            RequestApi.requestFutureQuoteRT(new RefreshContentLibFragment.DataCallback() {
                @Override
                public void handleQuoteData(QuoteQueue struct) {
                    handleDataStruct(struct);
                }

                @Override
                public void errorResponse() {

                }

                @Override
                public void handleTime(String[] times) {
                    // The real-time remark is keyed by the clicked position, which can differ from
                    // the adapter's selected row.
                    timeRemarkMap.put(position, tabLabels[0] + QuoteUtils.getAllRefreshTime(times, "HK"));
                    adapter.notifyDataSetChanged();
                }
            }, requestCode);
        }
    }

    @Override
    public boolean setUnderlyData(QuoteStruct quoteStruct){
        boolean needRefresh=false;
        if(quoteStruct.getCode().equals(underlyCode)){
            Map<String,Object> map=quoteStruct.getFieldValueMap();
            if(map.containsKey("34")) {
                indexNominal=(Double)map.get("34");
                if(codes!=null) {
                    for(int i=0; i<codes.size(); i++){
                        FutureQuote struct=(FutureQuote) codeToQuote.get(codes.get(i));
                        if(struct!=null){
                            struct.setIndexNominal(indexNominal);
                            pendingRefresh=true;
                        }
                    }
                }
            }
            if(map.containsKey("49")){
                try {
                    indexClose=(Double)map.get("49");
                }catch (Exception e){e.printStackTrace();}
                for(int i=0; i<codes.size(); i++){
                    FutureQuote struct=(FutureQuote) codeToQuote.get(codes.get(i));
                    if(struct!=null) {
                        struct.setIndexClose(indexClose);
                        pendingRefresh=true;
                    }
                }
            }
            // Any quote for underlyCode reports true, even without the known fields, so the header
            // is redrawn.
            needRefresh=true;
            if(map.containsKey("36")) {
                chgPerText=StringUtil.formatChgPer(map.get("36"),2,true);
            }
            if(map.containsKey("40")) {
                chgText=StringUtil.formateChg(map.get("40"),2,true);
            }
        }

        if(needRefresh&&headerView!=null){
            // Header views are only changed on the UI thread through mHandler; a null indexNominal
            // shows empty text, and AppUtil picks the nominal color from chgText with the white
            // color resource passed in.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    nominalView.setText(null==indexNominal ? "" : StringUtil.formatRoundNumber(indexNominal,2));
                    chgView.setText(chgText);
                    Object[] colorObj =AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, chgText, R.color.com_talrotia_white);
                    nominalView.setTextColor((Integer) colorObj[0]);
                    chgPerView.setText(chgPerText);
                }
            });
        }

        return needRefresh;
    }

    @Override
    public void structList(){
        super.structList();
        spinnerItems = FutureUtils.initFutureCodesAndNames(futureNameList);
        if(futureNameList != null && futureNameList.size() > selectedIndex){
            final String name=(String)futureNameList.get(selectedIndex);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadCodes(name);
                    setupSpinner();
                }
            });
        }
    }
}
