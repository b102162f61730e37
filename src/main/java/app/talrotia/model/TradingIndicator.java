/*
 * Holds one trading indicator record: seqNo, start and end times, and reference, low and upper
 * prices, all kept as strings that start empty. It also holds indicator and valid flags that start
 * false. IndicatorHistory keeps a morningIndicator and an afternoonIndicator of this type. seqNo
 * and valid have setters but no getters, and toString leaves valid out.
 */
package app.talrotia.model;

public class TradingIndicator {
	// 交易指示
	// 字串型态
	// 交易指示資料序號
	// 起始時間
	// 終止時间
	// 參考價格
	// 低於此价格不得繼續執行隨機交易
	// 高於此价格不得繼續執行隨機交易
	// 情態指標：是、否
	// 有效性
	

	String seqNo = "";
	/**
	 * Starting empty rather than null means toString and the getters return null only if a setter
	 * was given null.
	 */
	String startTime = "";
	String endTime = "";
	String refPrice = "";
	String lowPrice = "";
	String upperPrice = "";
	boolean indicator = false;
	boolean valid = false;

	public String getEndTime() {
		return endTime;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public String getRefPrice() {
		return refPrice;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getUpperPrice() {
		return upperPrice;
	}

	public boolean isIndicator() {
		return indicator;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIndicator(boolean indicator) {
		this.indicator = indicator;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public void setRefPrice(String refPrice) {
		this.refPrice = refPrice;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setUpperPrice(String upperPrice) {
		this.upperPrice = upperPrice;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String toString() {
		String v = "";
		v += "seqNo=" + seqNo + "\t ";
		v += "startTime=" + startTime + "\t ";
		v += "endTime=" + endTime + "\t ";
		v += "refPrice=" + refPrice + "\t ";
		v += "lowPrice=" + lowPrice + "\t ";
		v += "upperPrice=" + upperPrice + "\t ";
		v += "indicator=" + indicator;
		return v;
	}
}
