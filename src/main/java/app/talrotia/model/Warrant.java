/*
 * Describes one warrant by callPrice, outstanding, equivalentShare, outstandingPercent, quantity
 * and a type string. WarrantSummary reads its type, call price, outstanding and equivalent share.
 * There the type must equal "BULL" or "BEAR" exactly, so any other value, including lowercase or
 * null, is ignored.
 */
package app.talrotia.model;

public class Warrant {

	private Double callPrice; // 票面价
	private Double outstanding; // 发行量
	private Double equivalentShare; // 等值股份
	private Double outstandingPercent; // 未行使百分比
	/**
	 * outstandingPercent and quantity have setters but no getters in this class.
	 */
	private Double quantity;
	
	private String type; // 牛证/熊证

	public Warrant()
	{
	}

	public Double getCallPrice() {
		return this.callPrice;
	}

	public Double getEquivalentShare() {
		return this.equivalentShare;
	}

	public Double getOutstanding() {
		return this.outstanding;
	}

	public String getType() {
		return this.type;
	}

	public void setCallPrice(Double callPrice) {
		this.callPrice = callPrice;
	}

	public void setEquivalentShare(Double equivalentShare) {
		this.equivalentShare = equivalentShare;
	}

	public void setOutstanding(Double outstanding) {
		this.outstanding = outstanding;
	}

	public void setOutstandingPercent(Double p) {
		this.outstandingPercent = p;
	}

	public void setQuantity(Double q) {
		this.quantity = q;
	}

	public void setType(String type) {
		this.type = type;
	}
}
