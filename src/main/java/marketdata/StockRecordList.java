/*
 * Gathers StockRecord objects in a public raw Vector, in insertion order.
 */
package marketdata;

import java.util.Vector;

public class StockRecordList
{
	public Vector records = new Vector();
	

	
	public void add(StockRecord aRecord)
	{
		records.add(aRecord);
	}
}
