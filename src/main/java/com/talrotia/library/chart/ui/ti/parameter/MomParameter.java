package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * Momentum settings: the number of bars looked back.
 */
public class MomParameter extends TiParameter {
	int dayInterval = 10;

	public MomParameter() {
	}

	public MomParameter(int dayInterval) {
		this.dayInterval = dayInterval;
	}

	public int getDayInterval() {
		return dayInterval;
	}

	public void setDayInterval(int dayInterval) {
		this.dayInterval = dayInterval;
	}
}
