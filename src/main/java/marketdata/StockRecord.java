package marketdata;

/**
 * A stock snapshot filled only through setters. It has no getters or toString, so its values
 * cannot be read back from this class.
 */
public class StockRecord
{
	/**
	 * The fields use boxed types, so each stays null until its setter runs and setters also accept
	 * null.
	 */
	private String   code;
	private Double     flow;
	private Double     average;
    private Long     volume;
    private Double   volumeRate;
    private Double   turnover;
    private Double   turnoverRate;

	public StockRecord()
	{
	}

	public void setAverage(Double newAverage)
	{
		average = newAverage;
	}

	public void setCode (String newCode)
	{
		code = newCode;
	}

	public void setFlow(Double newFlow)
	{
		flow = newFlow;
	}
    
    public void setTurnover(Double val)
    {
        turnover = val;
    }

    public void setTurnoverRate(Double val)
    {
        turnoverRate = val;
    }

    public void setVolume(Long val)
    {
        volume = val;
    }
    
    public void setVolumeRate(Double val)
    {
        volumeRate = val;
    }
}
