/*
 * Holds preClose, rate and limPrice as nullable Double values. limPrice has a setter but no
 * getter, and nothing is derived from the other fields.
 */
package app.talrotia.model;

public class PreCloseInfo {
	private Double preClose;
	private Double rate;
	private Double limPrice;
	public Double getPreClose() {
		return preClose;
	}
	public Double getRate() {
		return rate;
	}
	public void setLimPrice(Double limPrice) {
		this.limPrice = limPrice;
	}
	public void setPreClose(Double preClose) {
		this.preClose = preClose;
	}
	public void setRate(Double rate) {
		this.rate = rate;
	}
	
}
