package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * Rate of change settings: the number of bars looked back.
 */
public class RocParameter extends TiParameter {
	int dayInterval = 12;

	public RocParameter() {
	}

	public RocParameter(int dayInterval) {
		this.dayInterval = dayInterval;
	}

	public int getDayInterval() {
		return dayInterval;
	}

	public void setDayInterval(int dayInterval) {
		this.dayInterval = dayInterval;
	}
}
