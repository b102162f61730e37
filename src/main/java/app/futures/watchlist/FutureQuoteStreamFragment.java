/*
 * Streaming form of the futures quote screen: isAllStreaming returns true, and quotes come from
 * subscriptions made through QuoteRequestCodes instead of per-request callbacks. structList fills
 * the product names and posts setupSpinner; selectPosition first cancels the current
 * subscriptions, then loadCodes rebuilds firstCodes, secondCodes, codes and itemMap and posts the
 * header name update. setUnderlyData stores index values and change text and sets isNeedRefresh,
 * and handleUI redraws the header when its field map has an "underly" key. removeRequest and
 * cancelQuotes drop the market-state, quote, underlying and chart subscriptions.
 */
package app.futures.watchlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.talrotia.url.QuoteRequestCodes;
import com.talrotia.deltaasia.R;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

public class FutureQuoteStreamFragment extends FutureChartFragment{
    TransTextView underlyNameView, nominalView, chgView, chgPerView;
    View headerView;
    private String[] spinnerItems;
    public CustomSpinner spinner;
    private List futureNameList = new ArrayList();
    public Double indexNominal,indexClose;
    /**
     * Static, so instances share it and it survives the view being destroyed.
     */
    private static int selectedIndex;
    private String chgText,chgPerText;

    @Override
    public boolean isAllStreaming() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(LayoutIds.com_talrotia_future_quote_ss,null);
        code108=new String[]{"37","39","41","43"};
        initViews();
        return createView(rootView);
    }

    @Override
    public void initViews(){
        super.initViews();
    }

    /**
     * Cancels must come before loadCodes, because cancelQuotes reads the old codes and underlyCode
     * that loadCodes replaces; needSetup true skips sendRequestForCodes.
     */
    private void selectPosition(int position,boolean needSetup){
        cancelQuotes();
        selectedIndex =position;
        loadCodes(position);
        adapter.setSelectedPosition(0);
        if (!needSetup){
            sendRequestForCodes();
        }
    }

    private void updateUnderlyName() {
        if(headerView==null)
            return;

        if(underlyCode!=null)
            underlyNameView.setText(FutureUtils.getUnderlyName(underlyCode));
    }

    /**
     * A negative or out-of-range position leaves every list and itemMap empty with name null, and
     * underlyCode keeps its earlier value.
     */
    private void loadCodes(int position){
        secondCodes.clear();firstCodes.clear();codes.clear();showNightMap.clear();
        needsNightRefresh = true;

        String name = null;
        if(futureNameList != null && position >= 0 && futureNameList.size() > position){
            name = (String)futureNameList.get(position);
            AppUtil.setGAscreen("Futures_Quote_F"+name);
            String secondSymbol=StockCodeCache.getAHFTCode(name);
            if(!TextUtils.isEmpty(secondSymbol)){
                FutureUtils.getFutureCodes(secondCodes,secondSymbol);
            }
            FutureUtils.getFutureCodes(firstCodes,name);
            // codes is firstCodes followed by secondCodes, so row i of firstCodes is index i in
            // codes.
            codes.addAll(firstCodes);codes.addAll(secondCodes);

            if(codes!=null&&codes.size()>0)
                underlyCode= FutureUtils.getFutureUnderlyWMth(codes.get(0));
        }

        itemMap.clear();
        for(String code:codes){
            //future info map
            FutureQuote struct=new FutureQuote(!FutureUtils.isNightCode(code),code);
            //set the underlying code
            struct.setUnderlyCode(underlyCode);
            //set the short code
            struct.setShortCode(name);
            itemMap.put(code,struct);
        }

        //when Underly got,then set the name
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUnderlyName();
            }
        });

    }

    private void setupSpinner(){
        if(spinnerItems==null)
            return ;
        spinner = (CustomSpinner) rootView.findViewById(ViewIds.future_spinner);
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
        spinner.setSelection(selectedIndex);
        selectPosition(selectedIndex,true);
        restoreSpinnerSelection();
    }
    /**
     * Applies a pending LibUiUtils.lastIndex once when the spinner exists, then resets it to -1.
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
    public void handleUI(HashMap<String, Object> filedMap) {
        super.handleUI(filedMap);
        if(filedMap.containsKey("underly")&&headerView!=null){
                nominalView.setText(null==indexNominal ? "" : StringUtil.formatRoundNumber(indexNominal,2));
                chgView.setText(chgText);
                Object[] colorObj = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, chgText, R.color.com_talrotia_white);
                nominalView.setTextColor((Integer) colorObj[0]);
                chgPerView.setText(chgPerText);
        }
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        QuoteRequestCodes.removeMarketState("HSI");
        cancelQuotes();
    }

    /**
     * Unsubscribes the current codes and underlying code, then the TCP requests of each chart that
     * is not null.
     */
    private void cancelQuotes() {
        QuoteRequestCodes.removeFutureQuote(codes);
        QuoteRequestCodes.removeFutureQuoteUnderly(underlyCode);
        FutureChartController leftTcp = leftChart;
        if (leftTcp != null)
            leftTcp.removeTcpRequest();
        FutureChartController rightTcp = rightChart;
        if (rightTcp != null)
            rightTcp.removeTcpRequest();

    }

    @Override
    public void sendRequest(boolean isRefresh) {
        super.sendRequest(isRefresh);
        // firstRun is reset on every send, and the "HSI" market-state subscription made here is
        // the one removeRequest removes.
        firstRun = true;
        QuoteRequestCodes.requestMarketState("HSI");
    }

    @Override
    public void sendRequestForFuture() {
        super.sendRequestForFuture();
        QuoteRequestCodes.requestFutureQuote(codes);
    }

    @Override
    public void sendRequestForUnderly(){
        super.sendRequestForUnderly();
        QuoteRequestCodes.requestFutureQuoteUnderly(underlyCode);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        futureNameList.clear();
        if(spinner!=null){
            spinner.setOnItemClickListener(null);
        }
        codes.clear();
        chartViews.clear();
        listView.setOnItemClickListener(null);
        secondCodes.clear();firstCodes.clear();codes.clear();
        itemMap.clear();
        adapter.notifyDataSetChanged();
        leftChart.clear();
        leftChart.clear();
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
                        FutureQuote struct=(FutureQuote) itemMap.get(codes.get(i));
                        if(struct!=null){
                            struct.setIndexNominal(indexNominal);
                            needRefresh=true;
                        }
                    }
                }
            }
            if(map.containsKey("49")){
                indexClose=(Double)map.get("49");
                for(int i=0; i<codes.size(); i++){
                    FutureQuote struct=(FutureQuote) itemMap.get(codes.get(i));
                    if(struct!=null){
                        struct.setIndexClose(indexClose);
                        needRefresh=true;
                    }
                }
            }
            if(map.containsKey("36")) {
                chgPerText=StringUtil.formatChgPer(map.get("36"),2,true);
                needRefresh=true;
            }
            if(map.containsKey("40")) {
                chgText=StringUtil.formateChg(map.get("40"),2,true);
                needRefresh=true;
            }
        }
        if(needRefresh){
            isNeedRefresh = true;
        }

        return needRefresh;
    }

    @Override
    public void structList(){
        super.structList();
        spinnerItems = FutureUtils.initFutureCodesAndNames(futureNameList);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setupSpinner();
            }
        });
    }
}
