/*
 * Holds ask and bid values with askPer and bidPer and the askAMPer, askPMPer, bidAMPer and
 * bidPMPer variants, all as nullable Double values. No method relates these values to one another.
 * Each holds exactly what its setter received and stays null until set.
 */
package app.talrotia.model;

public class PercentQuote {
	private Double askPer;
	private Double bidPer;
	private Double askAMPer;
	private Double askPMPer;
	private Double bidAMPer;
	private Double bidPMPer;
	/**
	 * Here ask and bid are numeric Double values, unlike the String ask and bid in AskBidQuote.
	 */
	private Double ask;
	private Double bid;
	public Double getAsk() {
		return ask;
	}
	public Double getAskAMPer() {
		return askAMPer;
	}
	public Double getAskPMPer() {
		return askPMPer;
	}
	public Double getAskPer() {
		return askPer;
	}
	public Double getBid() {
		return bid;
	}
	public Double getBidAMPer() {
		return bidAMPer;
	}
	public Double getBidPMPer() {
		return bidPMPer;
	}
	public Double getBidPer() {
		return bidPer;
	}
	public void setAsk(Double ask) {
		this.ask = ask;
	}
	public void setAskAMPer(Double askAMPer) {
		this.askAMPer = askAMPer;
	}
	public void setAskPMPer(Double askPMPer) {
		this.askPMPer = askPMPer;
	}
	public void setAskPer(Double askPer) {
		this.askPer = askPer;
	}
	public void setBid(Double bid) {
		this.bid = bid;
	}
	public void setBidAMPer(Double bidAMPer) {
		this.bidAMPer = bidAMPer;
	}
	public void setBidPMPer(Double bidPMPer) {
		this.bidPMPer = bidPMPer;
	}
	public void setBidPer(Double bidPer) {
		this.bidPer = bidPer;
	}
	
}
