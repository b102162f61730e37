/*
 * Holds an allTurnover total with bull and bear turnover amounts and bull and bear percentages,
 * all as nullable boxed values. allTurnover is the only field with a getter. No percentage is
 * computed from the amounts here.
 */
package app.talrotia.model;

public class BullBearTurnover {
	private Long allTurnover;//-- int64	成交額(全部)
	private Long bullTurnover;
	private Long bearTurnover;
	private Double bullPercent;
	private Double bearPercent;
	public Long getAllTurnover() {
		return allTurnover;
	}
	public void setAllTurnover(Long allTurnover) {
		this.allTurnover = allTurnover;
	}
	public void setBearPercent(Double bearPercent) {
		this.bearPercent = bearPercent;
	}
	public void setBearTurnover(Long bearTurnover) {
		this.bearTurnover = bearTurnover;
	}
	public void setBullPercent(Double bullPercent) {
		this.bullPercent = bullPercent;
	}
	public void setBullTurnover(Long bullTurnover) {
		this.bullTurnover = bullTurnover;
	}
	
}
