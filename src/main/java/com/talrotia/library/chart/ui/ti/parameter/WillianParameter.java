package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * Williams %R settings: the period, and over how many bars and whether its moving average is drawn.
 */
public class WillianParameter extends TiParameter {
	int n_diff = 14;
	int smaDay = 9;
	boolean showSma = false;

	public WillianParameter() {
	}

	public WillianParameter(int n_diff, int smaDay, boolean showSma) {
		this.n_diff = n_diff;
		this.smaDay = smaDay;
		this.showSma = showSma;
	}

	public int getN_diff() {
		return n_diff;
	}

	public void setN_diff(int n_diff) {
		this.n_diff = n_diff;
	}

	public int getSmaDay() {
		return smaDay;
	}

	public void setSmaDay(int smaDay) {
		this.smaDay = smaDay;
	}

	public boolean getShowSma() {
		return showSma;
	}

	public void setShowSma(boolean showSma) {
		this.showSma = showSma;
	}
}
