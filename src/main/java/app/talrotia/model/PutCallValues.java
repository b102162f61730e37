/*
 * Holds a put value and a call value as strings. PutCallPriceMap merges these per price and skips
 * null or empty values during updates.
 */
package app.talrotia.model;

public class PutCallValues {
	private String putValue;
	private String callValue;

	public String getCallValue()
	{
		return this.callValue;
	}

	public String getPutValue()
	{
		return this.putValue;
	}

	public void setCallValue(String callValue)
	{
		this.callValue = callValue;
	}

	public void setPutValue(String putValue)
	{
		this.putValue = putValue;
	}
}
