/*
 * Tracks a BrokerQueue per spread number in a TreeMap, plus the highest ask and bid spread numbers
 * in use. setAskLim and setBidLim can only raise a limit. reduceAskLim and reduceBidLim lower it
 * and null out that side's broker array in every stored queue above the new limit.
 */
package app.talrotia.model;

import java.util.Map;
import java.util.TreeMap;

public class BrokerLimits {
	private int askLim = 0;
	private int bidLim = 0;
	private Map<Integer,BrokerQueue> map;

	public BrokerLimits() {
		super();
		askLim = 0;
		bidLim = 0;
		map = new TreeMap();
	}

	public int getAskLim() {
		return this.askLim;
	}

	public int getBidLim() {
		return this.bidLim;
	}

	public Map<Integer,BrokerQueue> getMap() {
		return this.map;
	}

	public BrokerQueue getStruct(Integer spreadNo) {
		return (BrokerQueue) this.map.get(spreadNo);
	}

	/**
	 * Walks from the old limit down to spreadNo + 1. For example, askLim 5 with spreadNo 2 clears
	 * the ask brokers at 5, 4 and 3 and keeps 2.
	 */
	public void reduceAskLim(int spreadNo) {
		for (int i = askLim; i > spreadNo; i--) {
			BrokerQueue queue = map.get(i);
			if (queue != null) {
				queue.setAskBrokers(null);
			}
		}
		this.askLim = spreadNo;
	}

	public void reduceBidLim(int spreadNo) {
		for (int i = bidLim; i > spreadNo; i--) {
			BrokerQueue queue = map.get(i);
			if (queue != null) {
				queue.setBidBrokers(null);
			}
		}
		this.bidLim = spreadNo;
	}

	public void setAskLim(int spreadNo) {
		if (spreadNo > this.askLim) {
			this.askLim = spreadNo;
		}
	}

	public void setBidLim(int spreadNo) {
		if (spreadNo > this.bidLim)
			this.bidLim = spreadNo;
	}

	/**
	 * The first queue seen for a spread number is stored as is. Later ones overwrite both sides of
	 * that stored object in place, so a null side in quote clears that side.
	 */
	public void updateMap(Integer spreadNo, BrokerQueue quote) {
		BrokerQueue oldquote = map.get(spreadNo);
		if (oldquote == null) {
			map.put(spreadNo, quote);
		} else {
			if (quote.getAskBrokers() != null) {
				oldquote.setAskBrokers(quote.getAskBrokers());
			} else {
				oldquote.setAskBrokers(null);
			}
			if (quote.getBidBrokers() != null) {
				oldquote.setBidBrokers(quote.getBidBrokers());
			} else {
				oldquote.setBidBrokers(null);
			}
		}

	}
}
