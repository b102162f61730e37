/*
 * Holds an allTurnover total with call and put turnover amounts and call and put percentages as
 * nullable boxed values. Getters exist for the total and the two percentages, not for the two
 * amounts.
 */
package app.talrotia.model;

public class CallPutTurnover {
	private Long allTurnover;//-- int64	成交額(全部)
	private Long callTurnover;
	private Long putTurnover;
	
	private Double callPercent;
	private Double putPercent;
	public Long getAllTurnover() {
		return allTurnover;
	}
	public Double getCallPercent() {
		return callPercent;
	}
	public Double getPutPercent() {
		return putPercent;
	}
	public void setAllTurnover(Long allTurnover) {
		this.allTurnover = allTurnover;
	}
	public void setCallPercent(Double callPercent) {
		this.callPercent = callPercent;
	}
	public void setCallTurnover(Long callTurnover) {
		this.callTurnover = callTurnover;
	}
	/**
	 * The parameters here and in setPutTurnover carry warr names, but they store into the put
	 * fields.
	 */
	public void setPutPercent(Double warrPercent) {
		this.putPercent = warrPercent;
	}
	public void setPutTurnover(Long warrTurnover) {
		this.putTurnover = warrTurnover;
	}
	
}
