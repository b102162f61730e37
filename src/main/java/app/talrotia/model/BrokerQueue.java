/*
 * Holds the bid and ask broker arrays for one spread number. BrokerLimits keeps these per spread
 * number and clears a side by setting its array to null.
 */
package app.talrotia.model;

public class BrokerQueue {

	private Integer spreadNo; // 盘口顺序号
	private String[] bidBrokers; // 买盘经纪
	private String[] askBrokers; // 卖盘经纪

	public String[] getAskBrokers() {
		return this.askBrokers;
	}

	public String[] getBidBrokers() {
		return this.bidBrokers;
	}

	public void setAskBrokers(String[] brokers) {
		this.askBrokers = brokers;
	}

	public void setBidBrokers(String[] brokers) {
		this.bidBrokers = brokers;
	}

	public void setSpreadNo(Integer spreadNo) {
		this.spreadNo = spreadNo;
	}

}
