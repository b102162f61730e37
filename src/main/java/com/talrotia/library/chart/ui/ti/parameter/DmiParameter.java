package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * DMI settings: the period, and whether the ADXR line is drawn.
 */
public class DmiParameter extends TiParameter {
	int dayInterval = 14;
	boolean showADXR = true;

	public DmiParameter() {
	}

	public DmiParameter(int dayInterval, boolean showADXR) {
		this.dayInterval = dayInterval;
		this.showADXR = showADXR;
	}

	public int getDayInterval() {
		return dayInterval;
	}

	public void setDayInterval(int dayInterval) {
		this.dayInterval = dayInterval;
	}

	public boolean getShowADXR() {
		return showADXR;
	}

	public void setShowADXR(boolean showADXR) {
		this.showADXR = showADXR;
	}
}
