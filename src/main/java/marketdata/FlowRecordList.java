package marketdata;

import java.util.Vector;

/**
 * Gathers FlowRecord objects in a public raw Vector, in insertion order.
 */
public class FlowRecordList
{
	public Vector records = new Vector();
	

	
	public void add(FlowRecord record)
	{
		records.add(record);
	}
}
