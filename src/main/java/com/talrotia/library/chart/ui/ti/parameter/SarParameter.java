package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * Parabolic SAR settings: the acceleration step (min speed) and its ceiling (max speed).
 */
public class SarParameter extends TiParameter {
	double minSpeed = 0.02;
	double maxSpeed = 0.2;

	public SarParameter() {
	}

	public SarParameter(double minSpeed, double maxSpeed) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
	}

	public double getMinSpeed() {
		return minSpeed;
	}

	public void setMinSpeed(double minSpeed) {
		this.minSpeed = minSpeed;
	}

	public double getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
}
