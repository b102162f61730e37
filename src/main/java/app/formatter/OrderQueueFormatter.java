/*
 * Parses order-queue records into one SpreadQuote per level, collected in a fresh
 * SpreadStructCache. Periods "241" and "535" use a four-field format with separate volume and
 * order count, both passed through NumberDisplay. Other periods use a three-field format with
 * volume and order count packed into one field. Routing reads the period set by formatData.
 */
package app.formatter;

import app.talrotia.model.SpreadQuote;
import app.talrotia.model.SpreadStructCache;
import app.talrotia.widget.NumberDisplay;

import java.util.List;

public class OrderQueueFormatter extends BaseFormatter {

	private OrderQueueFormatter() {
	}

	private static OrderQueueFormatter instance;

	public static OrderQueueFormatter getInstance() {
		if (instance == null) {
			instance = new OrderQueueFormatter();
		}
		return instance;
	}


	@Override
	public Object formatString(String result) {
        // These two period codes select the four-field parser; any other period uses the packed
        // three-field format below.
        if(period.equals("241") || period.equals("535")){
           return formatStringFor10T(result);
        }else {
			String[] b = result.split("#");

            SpreadQuote spreadQuote = null;
            SpreadStructCache spreadStructCacheBackup = new SpreadStructCache();

			for (int i = 0; i < b.length; i++) {
                String[] f = b[i].split("\\|");
                // Only exactly three fields, "volumeAndCount|side|level", are used; other records
                // are skipped.
                if(f.length == 3){
    				spreadQuote = new SpreadQuote();
                    String flag= f[2];
                    if(flag!=null) {
                        flag = flag.trim();
                        if (!flag.equals("")) {
                            String volumeAndOrderNumber = f[0];
                            String volume = "";
                            String orderNumber = "";
                            // For example, "1500012" splits into volume "1500" and count "012". A
                            // non-blank field shorter than three characters makes substring throw,
                            // and formatData then drops the whole value.
                            if (volumeAndOrderNumber != null && !volumeAndOrderNumber.trim().equals("")) {
                                // the last three characters carry the order count
                                volume = volumeAndOrderNumber.substring(0, volumeAndOrderNumber.length() - 3);
                                orderNumber = volumeAndOrderNumber.substring(volumeAndOrderNumber.length() - 3, volumeAndOrderNumber.length());
                            }
                            String type = f[1].trim();
                            // A side other than "B" or "A" leaves only the level number set, but
                            // the quote is still stored.
                            if (type.equals("B")) {
                                spreadQuote.setBidNumber(orderNumber);
                                spreadQuote.setBidVolume(volume);
                            } else if (type.equals("A")) {
                                spreadQuote.setAskNumber(orderNumber);
                                spreadQuote.setAskVolume(volume);
                            }
                            // Level number comes from the trimmed f[2].
                            Integer spreadNo = Integer.parseInt(flag);
                            spreadQuote.setSpreadNo(spreadNo);

                            spreadStructCacheBackup.updateMap(spreadNo,spreadQuote);
                        }
                    }
                }
			}
            return spreadStructCacheBackup;
		}

	}
    /**
     * Parses four-field "volume|orderCount|side|level" records. Count and volume are passed
     * through NumberDisplay for display text, and the level is parsed from the trimmed fourth
     * field. It is public and does not read period, so it can be called directly.
     */
    public Object formatStringFor10T(String result) {

            String[] b = result.split("#");
            SpreadQuote spreadQuote = null;
            SpreadStructCache spreadStructCacheBackup = new SpreadStructCache();

            for (int i = 0; i < b.length; i++) {
                String[] f = b[i].split("\\|");
                // Records that do not have exactly four fields are skipped.
                if(f.length == 4){
                    spreadQuote = new SpreadQuote();
                    String flag= f[3];
                    if(flag!=null) {
                        flag = flag.trim();
                        if (!flag.equals("")) {

                            String volumeStr = f[0];
                            String orderNoStr = f[1];
                            String type = f[2].trim();
                            if (type.equals("B")) {
                                spreadQuote.setBidNumber(NumberDisplay.getNumberOfOrderDisplay(orderNoStr));
                                spreadQuote.setBidVolume(NumberDisplay.getNumberOfShareDisplay(volumeStr));
                            } else if (type.equals("A")) {
                                spreadQuote.setAskNumber(NumberDisplay.getNumberOfOrderDisplay(orderNoStr));
                                spreadQuote.setAskVolume(NumberDisplay.getNumberOfShareDisplay(volumeStr));
                            }
                            Integer spreadNo = Integer.parseInt(flag);
                            spreadQuote.setSpreadNo(spreadNo);

                            spreadStructCacheBackup.updateMap(spreadNo,spreadQuote);
                        }
                    }
                }
            }
            return spreadStructCacheBackup;
    }
	@Override
	public Object formatList(List resultList) {
		return null;
	}
}
