/*
 * A mutable broker record filled in through its no-argument constructor and setters. Getters
 * expose only the names and region. The code and the brokers array can be read back only through
 * toString.
 */
package marketdata;

import java.util.Arrays;

public class BrokerName
{
	private String   code;
	private String   engName;
	private String   scName;
	private String   tcName;
	private String   region;
	private String[] brokers;

	/**
	 * @return the engName
	 */
	public String getEngName()
	{
		return engName;
	}

	/**
	 * @return the region
	 */
	public String getRegion()
	{
		return region;
	}

	/**
	 * @return the scName
	 */
	public String getScName()
	{
		return scName;
	}

	/**
	 * @return the tcName
	 */
	public String getTcName()
	{
		return tcName;
	}

	public BrokerName()
	{
	}

	/**
	 * The array reference is stored as given, so later changes the caller makes to it show up
	 * here.
	 */
	public void setBrokersStrings(String[] strings)
	{
		brokers = strings;
	}

	public void setCode(String text)
	{
		code = text;
	}

	public void setEngName(String text)
	{
		engName = text;
	}

	public void setRegion(String text)
	{
		region = text;
	}

	public void setScName(String text)
	{
		scName = text;
	}

	public void setTcName(String text)
	{
		tcName = text;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Arrays.toString prints "null" when brokers was never set. Unset string fields also print
		// as "null".
		return "BrokerSrchStruct [code=" + code + ", engName=" + engName
				+ ", scName=" + scName + ", tcName=" + tcName + ", region="
				+ region + ", brokers=" + Arrays.toString(brokers) + "]";
	}
}
