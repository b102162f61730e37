/*
 * Holds a bid percentage and an ask percentage as nullable Double values, set and read through
 * plain accessors.
 */
package app.talrotia.model;

public class AskBidPercent {
	private Double bidPer;
	private Double askPer;
	public Double getAskPer() {
		return askPer;
	}
	public Double getBidPer() {
		return bidPer;
	}
	public void setAskPer(Double askPer) {
		this.askPer = askPer;
	}
	public void setBidPer(Double bidPer) {
		this.bidPer = bidPer;
	}
	
}
