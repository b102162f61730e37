package app.talrotia.model;

/**
 * A code's day high, day low and previous close, gathered as they arrive, and the day's
 * fluctuation worked out from them: (high - low) / previous close, in percent. It is null while
 * an input is missing or the previous close is zero.
 */
public class FluctuationData {
	private Double dayHigh;
	private Double dayLow;
	private Double prevousClose;
	private Double fluctuation;

	public void setDayHigh(Double dayHigh) {
		this.dayHigh = dayHigh;
	}

	public void setDayLow(Double dayLow) {
		this.dayLow = dayLow;
	}

	public void setPrevousClose(Double prevousClose) {
		this.prevousClose = prevousClose;
	}

	public Double getFluctuation() {
		return fluctuation;
	}

	public void calculateFluctuation() {
		if (dayHigh == null || dayLow == null || prevousClose == null || prevousClose == 0) {
			fluctuation = null;
			return;
		}
		fluctuation = (dayHigh - dayLow) / prevousClose * 100;
	}
}
