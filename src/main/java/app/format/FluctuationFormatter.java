/*
 * Fills one field of a cached FluctuationData (day high, low or previous close) from a numeric
 * string. It returns the fluctuation recalculated from whatever fields are set so far. The object
 * is kept per inherited code and period, so values arriving in separate calls combine.
 */
package app.format;

import app.talrotia.model.FluctuationData;

import app.field.FieldIds;

import app.formatter.BaseFormatter;

import app.cache.QuoteMapCache;

import java.util.List;

public class FluctuationFormatter extends BaseFormatter{
	private static FluctuationFormatter instanc;

	private FluctuationFormatter() {
	}

	public static FluctuationFormatter getInstanc() {
		if (instanc==null)
			instanc = new FluctuationFormatter();
		return instanc;
	}
	@Override
	public Object formatList(List<String> list) {
		return null;
	}

	@Override
	public Object formatString(String rawdata) {
		if (rawdata!=null&&!rawdata.trim().equals("")) {
			FluctuationData fluctuationData=(FluctuationData)QuoteMapCache.getIQStorage(code).getFieldValueMap().get(period);
			if (fluctuationData==null){
				fluctuationData=new FluctuationData();
				QuoteMapCache.getIQStorage(code).getFieldValueMap().put(period, fluctuationData);
			}
			// The inherited field is compared with the ids looked up for high, low and close. Any
			// other field sets nothing but still triggers a recalculation.
			if (field.equals(FieldIds.getFieldID("high"))){
				fluctuationData.setDayHigh(Double.valueOf(rawdata));
			}else if (field.equals(FieldIds.getFieldID("low"))){
				fluctuationData.setDayLow(Double.valueOf(rawdata));
			}else if (field.equals(FieldIds.getFieldID("close"))){
				fluctuationData.setPrevousClose(Double.valueOf(rawdata));
			}
			fluctuationData.calculateFluctuation();
			return fluctuationData.getFluctuation();
		}
		return null;
	}

	
}
