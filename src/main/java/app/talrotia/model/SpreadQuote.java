/*
 * Holds one price level's ask and bid volume, number and price as strings, with an Integer spread
 * number. Each ask setter raises askChanged, and each bid setter raises bidChanged, when it
 * replaces a non-empty value with a different one. Nothing in this class clears either flag.
 * SpreadStructCache feeds partial updates through these setters.
 */
package app.talrotia.model;

import android.text.TextUtils;

public class SpreadQuote {

	private Integer spreadNo;// 價格序號
	private String askVolume;
	private String askNumber;
	private String askPrice;
	private String bidVolume;
	private String bidNumber;
	private String bidPrice;

	/**
	 * Set to true only by the bid setters, and it stays true from then on.
	 */
	private boolean bidChanged;

	private boolean askChanged;

	public SpreadQuote() {
		super();
	}

	public String getAskNumber() {
		return askNumber;
	}

	public String getAskPrice() {
		return askPrice;
	}

	public String getAskVolume() {
		return askVolume;
	}

	public String getBidNumber() {
		return bidNumber;
	}

	public String getBidPrice() {
		return bidPrice;
	}

	public String getBidVolume() {
		return bidVolume;
	}

	public Integer getSpreadNo() {
		return spreadNo;
	}

	/**
	 * For example, askNumber "3" then "5" sets askChanged. null then "3" does not, because the old
	 * value is empty. "3" then null does set it, because equals(null) is false.
	 */
	public void setAskNumber(String askNumber) {
		if (!TextUtils.isEmpty(this.askNumber)) {
			if (!this.askNumber.equals(askNumber)) {
				askChanged = true;
			}
		}
		this.askNumber = askNumber;
	}
	public void setAskPrice(String askPrice) {
		if (!TextUtils.isEmpty(this.askPrice)) {
			if (!this.askPrice.equals(askPrice)) {
				askChanged = true;
			}
		}
		this.askPrice = askPrice;
	}

	public void setAskVolume(String askVolume) {
		if (!TextUtils.isEmpty(this.askVolume)) {
			if (!this.askVolume.equals(askVolume)) {
				askChanged = true;
			}
		}
		this.askVolume = askVolume;
	}

	public void setBidNumber(String bidNumber) {
		if (!TextUtils.isEmpty(this.bidNumber)) {
			if (!this.bidNumber.equals(bidNumber)) {
				bidChanged = true;
			}
		}
		this.bidNumber = bidNumber;
	}

	public void setBidPrice(String bidPrice) {
		if (!TextUtils.isEmpty(this.bidPrice)) {
			if (!this.bidPrice.equals(bidPrice)) {
				bidChanged = true;
			}
		}
		this.bidPrice = bidPrice;
	}

	public void setBidVolume(String bidVolume) {
		if (!TextUtils.isEmpty(this.bidVolume)) {
			if (!this.bidVolume.equals(bidVolume)) {
				bidChanged = true;
			}
		}
		this.bidVolume = bidVolume;
	}

	public void setSpreadNo(Integer spreadNo) {
		this.spreadNo = spreadNo;
	}

	/**
	 * Prints spreadNo, the ask and bid volume and number, then bidPrice before askPrice, separated
	 * by tabs, with the literal null for unset fields.
	 */
	public String toString() {
		return "\t"
				+ this.spreadNo
				+ "\t"
				+ this.askVolume
				+ "\t "
				+ this.askNumber
				+ "\t "
				+ this.bidVolume
				+ "\t"
				+ this.bidNumber
				+ "\t"
				+ this.bidPrice
				+ "\t"
				+ this.askPrice;
	}
}
