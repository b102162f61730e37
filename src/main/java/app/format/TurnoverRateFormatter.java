/*
 * Derives a turnover rate as volume (field 38) divided by the float figure (field 324), both
 * gathered across calls into a TurnoverStats cached per inherited code and period. The stats are
 * returned once both values are set, and null otherwise.
 */
package app.format;

import app.talrotia.model.TurnoverStats;

import app.formatter.BaseFormatter;

import app.cache.QuoteMapCache;

import java.util.List;

public class TurnoverRateFormatter extends BaseFormatter {
	private static TurnoverRateFormatter instanc;

	private TurnoverRateFormatter() {
	}

	public static TurnoverRateFormatter getInstanc() {
		if (instanc!=null)
			return instanc;
		else
			instanc = new TurnoverRateFormatter();
		return instanc;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public Object formatString(String rawdata) {
		TurnoverStats turnoverStats=(TurnoverStats)QuoteMapCache.getIQStorage(code).getFieldValueMap().get(period);
		if (turnoverStats==null){
			turnoverStats=new TurnoverStats();
			QuoteMapCache.getIQStorage(code).getFieldValueMap().put(period, turnoverStats);
		}
		if (field.equals("38")){
			turnoverStats.setVolumn(Long.valueOf(rawdata));
		}else if (field.equals("324")){
			turnoverStats.setLoatISC(Double.valueOf(rawdata));
		}
		Long vol=turnoverStats.getVolumn();
		Double loatISC=turnoverStats.getLoatISC();
		if (vol!=null&&loatISC!=null){
			// Long divided by Double gives a double fraction: 5000 over 100000.0 is 0.05.
			turnoverStats.setTurnOverRate(vol/loatISC);
			return turnoverStats;
		}
		return null;
	}

}
