/*
 * Parses auction broker-limit messages for one instrument code into a BrokerLimits result. It also
 * keeps a running BrokerLimits per code in a static map. Each '#'-separated record reads
 * "side|spreadNumber[|brokerIds]", and every change is applied both to the cached state and to a
 * fresh object that is returned. formatString reads the inherited code field, so it relies on
 * BaseFormatter.formatData having set it first.
 */
package app.formatter;

import app.talrotia.model.BrokerLimits;
import app.talrotia.model.BrokerQueue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionLimitFormatter extends BaseFormatter {

	private AuctionLimitFormatter() {

	}
/**
 * Keyed by instrument code. It holds the BrokerLimits built up across calls, so each message adds
 * to the previous ones for that code.
 */
private static Map cacheMap=new HashMap();
	private static AuctionLimitFormatter instance;

	public static AuctionLimitFormatter getInstance() {
		if (instance == null) {
			instance = new AuctionLimitFormatter();
		}
		return instance;
	}



	@Override
	public Object formatString(String result) {
        String[] results = result.split("#");
        BrokerLimits backupCache =   (BrokerLimits)cacheMap.get(code);
        // Collects this message's changes and is the value returned, while backupCache keeps the
        // accumulated state.
        BrokerLimits backup = new BrokerLimits();
        if(backupCache == null) {
			backupCache = new BrokerLimits();
			cacheMap.put(code,backupCache);
		}

        for (int i = 0; i < results.length; i++) {
            String[] datas = results[i].split("\\|");
			// Only two- or three-field records are used. With two fields brokers stays null and
			// the record sets the limit without broker ids.
			if(datas.length == 2 || datas.length == 3){
				String type = datas[0];
				String num = datas[1];
				BrokerQueue pads = null;
				String[] brokers = null;
				if(datas.length == 3){
					brokers = datas[2].split(",");
				}
				// A non-numeric spread number throws here; formatData catches it and skips this
				// whole value.
				Integer spreadOrderNum = Integer.parseInt(num);

				pads = backupCache.getStruct(spreadOrderNum);
				if(pads == null){
					pads = new BrokerQueue();
				}
				// Each record first copies the cached limits into backup, so a reduce below starts
				// from the accumulated values.
				backup.setAskLim(backupCache.getAskLim());
				backup.setBidLim(backupCache.getBidLim());
				if (type.equals("A")) {
					// A broker list of exactly "-1" passes spreadOrderNum - 1 to the reduce call
					// instead of storing brokers. For example, "A|5|-1" passes 4 to reduceAskLim.
					if(brokers != null && brokers.length == 1 && brokers[0].equals("-1")){
						backupCache.reduceAskLim(spreadOrderNum - 1);
						backup.reduceAskLim(spreadOrderNum - 1);
					}else {
						pads.setAskBrokers(brokers);
						backupCache.setAskLim(spreadOrderNum);
						backup.setAskLim(spreadOrderNum);
						pads.setSpreadNo(spreadOrderNum);
						backupCache.updateMap(spreadOrderNum, pads);
						backup.updateMap(spreadOrderNum, pads);
					}
				} else if (type.equals("B")) {
					// Same "-1" rule for the bid side; for example, "B|3|-1" passes 2 to
					// reduceBidLim.
					if(brokers != null && brokers.length == 1 && brokers[0].equals("-1")){
						backupCache.reduceBidLim(spreadOrderNum-1);
						backup.reduceBidLim(spreadOrderNum-1);
					}else {
						pads.setBidBrokers(brokers);
						backupCache.setBidLim(spreadOrderNum);
						backup.setBidLim(spreadOrderNum);
						pads.setSpreadNo(spreadOrderNum);
						backupCache.updateMap(spreadOrderNum, pads);
						backup.updateMap(spreadOrderNum, pads);
					}
				}

			}
        }
		return backup;
	}

	@Override
	public Object formatList(List resultList) {
		return null;
	}
}
