/*
 * Computes a lower price limit from the previous close (field 49) and a percentage (field 117),
 * gathered across calls into a PreCloseInfo cached per inherited code and period. The object is
 * returned once both values are present, and null until then.
 */
package app.format;

import app.talrotia.model.PreCloseInfo;

import app.formatter.BaseFormatter;

import app.cache.QuoteMapCache;

import java.util.List;

public class LimitDownFormatter extends BaseFormatter{
	private static LimitDownFormatter instanc;

	private LimitDownFormatter() {
	}

	public static LimitDownFormatter getInstanc() {
		if (instanc==null)
			instanc = new LimitDownFormatter();
		return instanc;
	}
	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public Object formatString(String rawdata) {
		// One object per code and period is cached and reused, so each call adds its field to those
		// already filled for that code.
		PreCloseInfo preCloseInfo=(PreCloseInfo)QuoteMapCache.getIQStorage(code).getFieldValueMap().get(period);
		if (preCloseInfo==null){
			preCloseInfo=new PreCloseInfo();
			QuoteMapCache.getIQStorage(code).getFieldValueMap().put(period, preCloseInfo);
		}
		if (field.equals("49")){
			preCloseInfo.setPreClose(Double.valueOf(rawdata));
		}else if (field.equals("117")){
			// The percentage becomes a factor below one: 10 gives 0.9, so a previous close of 20.0
			// yields a limit of about 18.0.
			preCloseInfo.setRate(1-Double.valueOf(rawdata)/100);
		}
		Double preclose=preCloseInfo.getPreClose();
		Double rate=preCloseInfo.getRate();
		if (preclose!=null&&rate!=null){
			preCloseInfo.setLimPrice(preclose*rate);
			return preCloseInfo;
		}
		return null;
	}
}
