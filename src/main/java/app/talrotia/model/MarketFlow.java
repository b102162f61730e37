/*
 * Holds a long time with amBuy, pmBuy, amSell, pmSell and cashFlow, their block counterparts, and
 * turnOver, all as primitives that default to 0. Every field has a setter, and blockCashFlow is
 * the only one without a getter.
 */
package app.talrotia.model;

public class MarketFlow {

	private long time;
	private double amBuy;
	private double pmBuy;
	private double amSell;
	private double pmSell;
	/**
	 * No method derives cashFlow from the buy and sell fields; it holds exactly what setCashFlow
	 * was given.
	 */
	private double cashFlow;
	private double blockAmBuy;
	private double blockPmBuy;
	private double blockAmSell;
	private double blockPmSell;
	/**
	 * blockCashFlow is likewise stored as given and can be written but not read through this
	 * class.
	 */
	private double blockCashFlow;
	private double turnOver;

	public double getAmBuy() {
		return amBuy;
	}

	public double getAmSell() {
		return amSell;
	}

	public double getBlockAmBuy() {
		return blockAmBuy;
	}

	public double getBlockAmSell() {
		return blockAmSell;
	}

	public double getBlockPmBuy() {
		return blockPmBuy;
	}

	public double getBlockPmSell() {
		return blockPmSell;
	}

	public double getCashFlow() {
		return cashFlow;
	}

	public double getPmBuy() {
		return pmBuy;
	}

	public double getPmSell() {
		return pmSell;
	}

	public long getTime() {
		return time;
	}

	public double getTurnOver() {
		return turnOver;
	}

	public void setAmBuy(double amBuy) {
		this.amBuy = amBuy;
	}

	public void setAmSell(double amSell) {
		this.amSell = amSell;
	}

	public void setBlockAmBuy(double blockAmBuy) {
		this.blockAmBuy = blockAmBuy;
	}

	public void setBlockAmSell(double blockAmSell) {
		this.blockAmSell = blockAmSell;
	}

	public void setBlockCashFlow(double blockCashFlow) {
		this.blockCashFlow = blockCashFlow;
	}

	public void setBlockPmBuy(double blockPmBuy) {
		this.blockPmBuy = blockPmBuy;
	}

	public void setBlockPmSell(double blockPmSell) {
		this.blockPmSell = blockPmSell;
	}

	public void setCashFlow(double cashFlow) {
		this.cashFlow = cashFlow;
	}

	public void setPmBuy(double pmBuy) {
		this.pmBuy = pmBuy;
	}

	public void setPmSell(double pmSell) {
		this.pmSell = pmSell;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTurnOver(double turnOver) {
		this.turnOver = turnOver;
	}

}
