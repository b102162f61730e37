package app.format;

import app.talrotia.model.PreCloseInfo;

import app.formatter.BaseFormatter;

import java.util.List;

public class LimitDownFormatter extends BaseFormatter{
	private static LimitDownFormatter instanc;
	private PreCloseInfo preCloseInfo=new PreCloseInfo();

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
		// The object is kept between calls, so each call adds its field to those already filled.
		PreCloseInfo preCloseInfo=this.preCloseInfo;
		if (field.equals("49")){
			preCloseInfo.setPreClose(Double.valueOf(rawdata));
		}else if (field.equals("117")){
			// The percentage is turned into a multiplier: rawdata 10 gives 1.1, and a pre-close of
			// 10 gives a limit of 11.0.
			preCloseInfo.setRate(1+Double.valueOf(rawdata)/100);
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
