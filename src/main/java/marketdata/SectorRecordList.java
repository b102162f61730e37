package marketdata;

import java.util.Vector;

/**
 * Gathers SectorRecord objects in a public raw Vector, in insertion order.
 */
public class SectorRecordList
{
	public Vector records = new Vector();
	
	public void add(SectorRecord record)
	{
		records.add(record);
	}
}
