/*
 * Holds shared static state for market screens and the helpers that fill their views. The index
 * list and its selected position are set together by initIndexData. getIndustryOrderByEnName
 * reorders a caller's list of industry codes by their looked-up names. handleOutstandingBar and
 * set size two bars as shares of a pair of totals and write the percent labels. The
 * setReturnCodeData methods copy values from a map keyed by numeric field-id strings into a
 * PorDataStruct as formatted text, writing only the fields whose keys are present.
 */
package app.market;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;

import app.talrotia.model.IndicatorHistory;
import app.talrotia.model.WarrantSummary;
import app.talrotia.storage.PorDataStruct;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class QuoteUtils {
    public static Map cache = new HashMap();

	public static String indexCodes[] = new String[] {"GLOBAL.FTSE","GLOBAL.KLSE","GLOBAL.STI" };

	public static int selectedTab = 0;

	public static List indexList = new ArrayList();
	/**
	 * Index of the last type passed to initIndexData within indexList, or -1 when that type is not
	 * in the list.
	 */
	public static int indexPosition = -1;

	/**
	 * Fills industryName in place, so any earlier content is dropped, with every industry code of
	 * the given type sorted by the name that getIndustryName returns for variant 2. Codes that
	 * share a name all come out as the code seen last, because the name-to-code map keeps only the
	 * last entry; a null name makes the sort throw.
	 */
	public static void getIndustryOrderByEnName(List<String> industryName,int type){
		industryName.clear();
		industryName.addAll(StockCodeCache.getIndustryCodes(type));
		Map industryNameMap = new HashMap();
		List industryNameList =  new ArrayList();
		
		for(Iterator iterator = industryName.iterator();iterator.hasNext();){
			String key = (String) iterator.next();
			String _enName = StockCodeCache.getIndustryName(type,key,2);
			industryNameMap.put(_enName, key);
			industryNameList.add(_enName);
		}
		// Natural String order, which is case-sensitive.
		Collections.sort(industryNameList);
		// Cleared only now, because the loop above has already copied every code into the map.
		industryName.clear();
		
		for(Iterator iterator = industryNameList.iterator();iterator.hasNext();){
			String _name = (String) iterator.next();
			industryName.add((String) industryNameMap.get(_name));
		}
	}

    /**
     * A null summary leaves the views unchanged, and a null total counts as zero. Example: bull
     * 300, bear 100 and a 800 px list width give 75% and 25%, so the bars become 600 and 200 px
     * wide. Widths are truncated to int, and each bar takes the height of its label.
     */
    public static void handleOutstandingBar(WarrantSummary md, View listView, TransTextView tv_bulls, TransTextView tv_bears, TransTextView bullBar, TransTextView bearBar){
        if(md!=null){
            Double bullNumber = md.getTotalBullEquivalentShare();
            Double bearNumber = md.getTotalBearEquivalentShare();
            bullNumber = bullNumber==null? 0:bullNumber;
            bearNumber = bearNumber==null? 0:bearNumber;
            double total  = bullNumber+bearNumber;
            double barWidth = listView.getWidth();
            // The width is 0 until the list view has been laid out, so before that both bars are
            // hidden and the labels cleared, as they are when both totals are zero.
            if(barWidth > 0 && total > 0){
                bullBar.setVisibility(View.VISIBLE);
                bearBar.setVisibility(View.VISIBLE);
                double bullPercent = bullNumber/total*100;
                double bearPercent = bearNumber/total*100;
                String bullPert = StringUtil.formatChgPer(bullPercent,1,false,false);
                String bearPert = StringUtil.formatChgPer(bearPercent,1,false,false);
                String bullEquShare = " ("+ StringUtil.formatDistribution(bullNumber)+")";
                String bearEquShare = " ("+ StringUtil.formatDistribution(bearNumber)+")";
                tv_bulls.setText(" "+bullPert + bullEquShare);
                tv_bears.setText(bearPert + bearEquShare+" ");
                double bullW = bullPercent*barWidth/100;
                double bearW = barWidth*bearPercent/100;
                bullBar.setWidth((int) bullW,tv_bulls.getHeight());
                bearBar.setWidth((int) bearW,tv_bears.getHeight());
            }else{
                bullBar.setVisibility(View.GONE);
                bearBar.setVisibility(View.GONE);
                tv_bulls.setText("");
                tv_bears.setText("");
            }
        }
    }

    public static void initIndexData(List<String> indexs, String type) {
		// An empty or null type returns before anything changes, keeping the previous list and
		// position.
		if(TextUtils.isEmpty(type))return;
		indexList.clear();
		// A null list leaves indexList empty, so the position becomes -1.
		if(indexs != null){
			indexList.addAll(indexs);
		}
		indexPosition = indexList.indexOf(type);
	}

    public  static void set(long call, long put,View vBuy, View vPut,TransTextView tv) {
        // Long.MIN_VALUE marks a missing value; a zero call plus put is treated the same. The first
        // view gets zero weight and the second gets weight 1, so the second view fills the row and
        // the label shows "--%".
        if (call==Long.MIN_VALUE || put==Long.MIN_VALUE || call*1.0+put*1.0==0) {
            // Bar height is 15 scaled by the library's resize and scale factors; the same height
            // is used in every branch.
            LayoutParams pb = new LayoutParams(0,(int)(LibUiUtils.getResize()*15* LibUiUtils.scaleFactor));
            LayoutParams cb = new LayoutParams(0,(int)(LibUiUtils.getResize()*15*LibUiUtils.scaleFactor),1);
            vBuy.setLayoutParams(pb);
            vPut.setLayoutParams(cb);
            tv.setText("--%");
            return;
        }
        // percent is call as a share of call plus put.
        double percent = (call*1.0*100)/(call*1.0+put*1.0);
        LayoutParams pb,cb;
        // Between 98 and 100 percent, the first view fills the row by weight and the second keeps
        // a fixed 1 px width, so it stays visible. Otherwise the first view's weight is
        // (int)percent and the second's is (int)(100-percent). For example, call 30 and put 70
        // give weights 30 and 70.
        if (percent >= 98 && percent < 100) {
            pb = new LayoutParams(1,(int)(LibUiUtils.getResize()*15*LibUiUtils.scaleFactor));
            cb = new LayoutParams(0,(int)(LibUiUtils.getResize()*15*LibUiUtils.scaleFactor),1);
        } else {
            pb = new LayoutParams(0,(int)(LibUiUtils.getResize()*15*LibUiUtils.scaleFactor),(int)(100-percent));
            cb = new LayoutParams(0,(int)(LibUiUtils.getResize()*15*LibUiUtils.scaleFactor),(int)percent);
        }
        // The params are crossed on purpose: cb carries the call share and goes to the first view,
        // while pb carries the rest and goes to the second.
        vBuy.setLayoutParams(cb);
        vPut.setLayoutParams(pb);
        // Label rounding: any share above 0 up to 1 shows 1%. Above 99 and below 100 it is
        // floored, so 99.7 shows 99% and only an exact 100 shows 100%. Otherwise it rounds half
        // up, so 42.6 becomes 43.1 and shows 43%.
        if(percent>0 && percent <=1){
            percent = 1;
        }else if(percent>99 && percent<100){
            percent = (int) percent;
        }else{
            percent = percent + 0.5;
        }
        tv.setText((int) percent + "%");
    }

	public static void setReturnCodeDataWarrant(String code,PorDataStruct data,Map<String, Object> codeDatas){
		// Key "20" is written to IEP rounded to 3 places and key "64" to IV rounded to 2 places
		// with "%". A null value writes "", and an absent key leaves the field as it was.
		if(codeDatas.containsKey("20"))
			data.setIep(codeDatas.get("20") == null?"": StringUtil.formatRoundNumber(codeDatas.get("20"),3));
        if(codeDatas.containsKey("64"))
            data.setIV(codeDatas.get("64")!=null? StringUtil.formatRoundNumber(codeDatas.get("64"), 2) + "%" : "");
	}

	public static void setReturnCodeDataHK(String code,PorDataStruct data,Map<String, Object> codeDatas){
        if(codeDatas.containsKey("43"))
            data.setPeRatio(codeDatas.get("43")==null?"":StringUtil.formatNumberToStringWithSuffix((Double) codeDatas.get("43"),2));
		if(codeDatas.containsKey("55"))
        {
            // The "%" is added only when the formatted yield is not empty.
            String yield =StringUtil.formatRoundNumber(codeDatas.get("55"),2,false);
            data.setYield(!TextUtils.isEmpty(yield) ? yield + "%" :yield);
        }
	}

    /**
     * Same IEP handling as the warrant method; key "202" gets 2 places, the true flag and a "%".
     */
    public static void setReturnCodeDataCbbc(String code,PorDataStruct data,Map<String, Object> codeDatas){
        if(codeDatas.containsKey("20"))
            data.setIep(codeDatas.get("20") == null?"":StringUtil.formatRoundNumber(codeDatas.get("20"),3));
        if(codeDatas.containsKey("202"))
            data.setIev(codeDatas.get("202")!=null? StringUtil.formatRoundNumber(codeDatas.get("202"), 2,true)+"%" : "");
    }

    /**
     * The casts need key "78" to hold a Long and key "43" a Double; any other type throws
     * ClassCastException.
     */
    public static void setReturnCodeDataShortSell(String code,PorDataStruct data,Map<String, Object> codeDatas){
        if(codeDatas.containsKey("78"))
            data.setShortSell(codeDatas.get("78")==null?"":StringUtil.formatNumberToStringWithSuffix((Long) codeDatas.get("78"),3));
        if(codeDatas.containsKey("43"))
            data.setPeRatio(codeDatas.get("43")!=null ? StringUtil.formatNumberToStringWithSuffix((Double) codeDatas.get("43"),2) : "");
    }

    public static void setReturnCodeDataETF(String code,PorDataStruct data,Map<String, Object> codeDatas){
        if(codeDatas.containsKey("55"))
        {
            String yield =StringUtil.formatRoundNumber(codeDatas.get("55"),2,false);
            data.setYield(!TextUtils.isEmpty(yield) ? yield + "%" :yield);
        }
        // The value is formatted with no null check of its own, unlike most fields here.
        if(codeDatas.containsKey("289"))
            data.setPeRatio(StringUtil.formatRoundNumber(codeDatas.get("289"),3,false));
    }

	public static void setReturnCodeData(String code, PorDataStruct data, Map<String, Object> codeDatas){
		// The code is always set; every other field is set only when its key is present.
		data.setCode(code);
        // Any one of keys 2, 3 or 4 triggers the name, and keys that are absent are passed to
        // processCodeName as null.
        if(codeDatas.containsKey("2") || codeDatas.containsKey("3") || codeDatas.containsKey("4"))
            data.setName(LibUiUtils.processCodeName(codeDatas.get("2"),codeDatas.get("3"),codeDatas.get("4")));
        if(codeDatas.containsKey("9"))
            data.setMthHigh(codeDatas.get("9")==null?"":StringUtil.formatRoundNumber(codeDatas.get("9"),3));
        if(codeDatas.containsKey("10"))
            data.setMthLow(codeDatas.get("10") == null ? "" : StringUtil.formatRoundNumber(codeDatas.get("10"), 3));
        if (codeDatas.containsKey("11")){
            data.setWkHigh52(codeDatas.get("11") == null? "":StringUtil.formatRoundNumber(codeDatas.get("11"), 3));
        }
        if (codeDatas.containsKey("12")){
            data.setWkLow52(codeDatas.get("12") == null? "":StringUtil.formatRoundNumber(codeDatas.get("12"), 3));
        }
        // These price fields hand the value to formatStockNominal as it is, without the null-to-""
        // step used for the fields above.
        if(codeDatas.containsKey("49"))
            data.setPrvClose(StringUtil.formatStockNominal(codeDatas.get("49"),3));
        if(codeDatas.containsKey("54"))
            data.setOpen(StringUtil.formatStockNominal(codeDatas.get("54"),3));
        if(codeDatas.containsKey("34"))
            data.setNominal(StringUtil.formatStockNominal(codeDatas.get("34"),3));
        if(codeDatas.containsKey("41"))
            data.setHigh(StringUtil.formatStockNominal(codeDatas.get("41"),3));
        if(codeDatas.containsKey("42"))
            data.setLow(StringUtil.formatStockNominal(codeDatas.get("42"),3));
        if(codeDatas.containsKey("40"))
            data.setChg(StringUtil.formateChg(codeDatas.get("40"), 3, true));
        if(codeDatas.containsKey("36"))
            data.setChgPercent(StringUtil.formatChgPer(codeDatas.get("36"), 2, true));
        // Turnover and volume must be Long values for these casts.
        if(codeDatas.containsKey("37"))
            data.setTurnover(codeDatas.get("37")==null ? "" :StringUtil.formatNumberToStringWithSuffix((Long) codeDatas.get("37"),2));
        if(codeDatas.containsKey("38"))
            data.setVolume(codeDatas.get("38")==null ? "" :StringUtil.formatNumberToStringWithSuffix((Long) codeDatas.get("38"),2));
        if(codeDatas.containsKey("286"))
            data.setSuspend(codeDatas.get("286")==null ? "" : codeDatas.get("286") + "");
        if(codeDatas.containsKey("223"))
            data.setEvent(codeDatas.get("223")== null ? "" :codeDatas.get("223")+"");
        if(codeDatas.containsKey("217"))
            data.setHk_ip_date(codeDatas.get("217")!=null ? codeDatas.get("217") + "" : "");
        if(codeDatas.containsKey("422"))
        {
            IndicatorHistory indicatorHistory = ((IndicatorHistory) codeDatas.get("422"));
            // The flag is true when either the afternoon or the morning indicator is set; a null
            // history leaves it unchanged.
            if(indicatorHistory!=null){
                data.setVcmIndicator(
                        indicatorHistory.getAfternoonIndicator().isIndicator() ||
                                indicatorHistory.getMoringIndicator().isIndicator()
                );
            }
        }
	}
}
