/*
 * Holds bid and ask prices and quantities as strings, together with a spreadNo string. LevelMap
 * maps spread-number strings to these objects. No numeric parsing or range check happens on set,
 * and spreadNo has a setter but no getter.
 */
package app.talrotia.model;

public class PriceLevel {
	private String bidPrice; // 买方价格
	private String bidQty; // 买方股数
	private String askPrice; // 卖方价格
	private String askQty; // 卖方股数
	private String spreadNo; // 价格序号

	public String getAskPrice() {
		return this.askPrice;
	}

	public String getAskQty() {
		return this.askQty;
	}

	public String getBidPrice() {
		return this.bidPrice;
	}

	public String getBidQty() {
		return this.bidQty;
	}

	public void setAskPrice(String askPrice) {
		this.askPrice = askPrice;
	}

	public void setAskQty(String askQty) {
		this.askQty = askQty;
	}

	public void setBidPrice(String bidPrice) {
		this.bidPrice = bidPrice;
	}

	public void setBidQty(String bidQty) {
		this.bidQty = bidQty;
	}

	public void setSpreadNo(String spreadNo) {
		this.spreadNo = spreadNo;
	}
}
