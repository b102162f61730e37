/*
 * Holds volume, floatIsc and turnOverRate as nullable boxed values. getLoatISC and setLoatISC
 * access floatIsc, and getVolumn and setVolumn access volume.
 */
package app.talrotia.model;

public class TurnoverStats {

	private Long volume;
	private Double floatIsc;
	private Double turnOverRate;


	public Double getLoatISC() {
		return floatIsc;
	}
	public Double getTurnOverRate() {
		return turnOverRate;
	}
	public Long getVolumn() {
		return volume;
	}
	public void setLoatISC(Double floatIsc) {
		this.floatIsc = floatIsc;
	}
	public void setTurnOverRate(Double turnOverRate) {
		this.turnOverRate = turnOverRate;
	}
	public void setVolumn(Long volumn) {
		this.volume = volumn;
	}

}
