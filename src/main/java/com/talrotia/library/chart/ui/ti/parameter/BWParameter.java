package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * Bollinger band width settings: the bands' period and width in standard deviations.
 */
public class BWParameter extends TiParameter {
	int bollDays = 20;
	double noStdDev = 2.0;

	public BWParameter() {
	}

	public BWParameter(int bollDays, double noStdDev) {
		this.bollDays = bollDays;
		this.noStdDev = noStdDev;
	}

	public int getBollDays() {
		return bollDays;
	}

	public void setBollDays(int bollDays) {
		this.bollDays = bollDays;
	}

	public double getNoStdDev() {
		return noStdDev;
	}

	public void setNoStdDev(double noStdDev) {
		this.noStdDev = noStdDev;
	}
}
