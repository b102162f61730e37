package marketdata;

import java.util.Vector;

/**
 * Holds IndustryRecord objects in a public Vector alongside a separately set count.
 */
public class IndustryRecordList
{
	public Vector records = new Vector();
	/**
	 * This count is not derived from records.size(), so it can differ from the number added.
	 */
	private int       industryCount = 0;
	
	public IndustryRecordList()
	{
	}
	
	public void add(IndustryRecord aRecord)
	{
		records.add(aRecord);
	}
	
	public void setIndustryCount(int aCount)
	{
		industryCount = aCount;
	}
}
