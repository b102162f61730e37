/*
 * Holds a grouped range array, a total and a bull flag for callers to read; a null total is stored
 * as 0.
 */
package app.warrant.distribution;

public class RangeSummary {
	private Double[] groupRange;
	private double total;
	private boolean bull;

	public RangeSummary(Double[] groupRange, Double total, boolean bull){
		this.groupRange = groupRange;
		this.total = total ==null ? 0 : total;
		this.bull = bull;
	}

	public Double[] getGroupRange() {
		return groupRange;
	}

	public double getTotal() {
		return total;
	}

	public boolean isBull() {
		return bull;
	}
}
