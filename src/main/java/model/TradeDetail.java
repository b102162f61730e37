package model;

/**
 * One day of a stock's warrant trading: liquidity providers' buys and sells with their average
 * prices, the outstanding warrants, shares traded and the volatility figures. On a day when the
 * number of warrants rose, the buys, sells and others move to the "further" fields.
 */
public class TradeDetail {
	private String stockCode;
	private String date;
	private Double avgpricebuy;
	private Long lpbuy;
	private Double avgpricesell;
	private Long lpsell;
	private Long outstanding;
	private Double outstandingpercent;
	private Long sharestraded;
	private Long noofwar;
	private Double iv;
	private Double hv20;
	private Double rs19;
	private Double rsi14;
	private Double underlyhv;
	private Double close;
	private boolean draw;
	private Long others4Common;
	private Long furtherSell;
	private Long furtherBuy;
	private Long others4Further;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setAvgpricebuy(Double avgpricebuy) {
		this.avgpricebuy = avgpricebuy;
	}

	public Long getLpbuy() {
		return lpbuy;
	}

	public void setLpbuy(Long lpbuy) {
		this.lpbuy = lpbuy;
	}

	public void setAvgpricesell(Double avgpricesell) {
		this.avgpricesell = avgpricesell;
	}

	public Long getLpsell() {
		return lpsell;
	}

	public void setLpsell(Long lpsell) {
		this.lpsell = lpsell;
	}

	public void setOutstanding(Long outstanding) {
		this.outstanding = outstanding;
	}

	public void setOutstandingpercent(Double outstandingpercent) {
		this.outstandingpercent = outstandingpercent;
	}

	public Long getSharestraded() {
		return sharestraded;
	}

	public void setSharestraded(Long sharestraded) {
		this.sharestraded = sharestraded;
	}

	public Long getNoofwar() {
		return noofwar;
	}

	public void setNoofwar(Long noofwar) {
		this.noofwar = noofwar;
	}

	public void setIv(Double iv) {
		this.iv = iv;
	}

	public void setHv20(Double hv20) {
		this.hv20 = hv20;
	}

	public void setRs19(Double rs19) {
		this.rs19 = rs19;
	}

	public void setRsi14(Double rsi14) {
		this.rsi14 = rsi14;
	}

	public void setUnderlyhv(Double underlyhv) {
		this.underlyhv = underlyhv;
	}

	public void setClose(Double close) {
		this.close = close;
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
	}

	public Long getOthers4Common() {
		return others4Common;
	}

	public void setOthers4Common(Long others4Common) {
		this.others4Common = others4Common;
	}

	public void setFurtherSell(Long furtherSell) {
		this.furtherSell = furtherSell;
	}

	public void setFurtherBuy(Long furtherBuy) {
		this.furtherBuy = furtherBuy;
	}

	public void setOthers4Further(Long others4Further) {
		this.others4Further = others4Further;
	}
}
