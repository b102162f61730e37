/*
 * Carries an ask and a bid value as text strings, with no parsing or checking when they are set.
 */
package app.talrotia.model;

public class AskBidQuote {
	private String ask;
	private String bid;
	public String getAsk() {
		return ask;
	}
	public String getBid() {
		return bid;
	}
	public void setAsk(String ask) {
		this.ask = ask;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	
}
