package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * Volume settings: the period, and whether and over how many bars the volume's moving average is drawn.
 */
public class VolParameter extends TiParameter {
	int day = 5;
	boolean showSma = true;
	int smaDay = 10;

	public VolParameter() {
	}

	public VolParameter(int day, boolean showSma, int smaDay) {
		this.day = day;
		this.showSma = showSma;
		this.smaDay = smaDay;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public boolean getShowSma() {
		return showSma;
	}

	public void setShowSma(boolean showSma) {
		this.showSma = showSma;
	}

	public int getSmaDay() {
		return smaDay;
	}

	public void setSmaDay(int smaDay) {
		this.smaDay = smaDay;
	}
}
