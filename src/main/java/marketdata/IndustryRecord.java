package marketdata;

import java.util.List;

/**
 * A setter-only industry record. Every field stays null until its setter runs, and no getters
 * exist.
 */
public class IndustryRecord
{
	private String   indCode;
	private Double   fundInflow;
	/**
	 * This is a raw List even though setRegion accepts List<Double>. The caller's list is stored
	 * by reference, not copied.
	 */
	private List     region;
	private Double   turnover;
	private String   date;
	private Double   average;

	public IndustryRecord()
	{
	}


	public void setAverage(Double val)
	{
		average = val;
	}

	public void setDate(String text)
	{
		date = text;
	}

	public void setFundInflow(Double val)
	{
		fundInflow = val;
	}

	public void setIndCode(String text)
	{
		indCode = text;
	}

	public void setRegion(List<Double> values)
	{
		region = values;
	}

	public void setTurnover(Double val)
	{
		turnover = val;
	}
}
