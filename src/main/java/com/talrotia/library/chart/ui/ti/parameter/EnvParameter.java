package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * Envelope settings: the moving average's period and the envelope's width in percent.
 */
public class EnvParameter extends TiParameter {
	int ema = 20;
	double env = 5.0;

	public EnvParameter() {
	}

	public EnvParameter(int ema, double env) {
		this.ema = ema;
		this.env = env;
	}

	public int getEma() {
		return ema;
	}

	public void setEma(int ema) {
		this.ema = ema;
	}

	public double getEnv() {
		return env;
	}

	public void setEnv(double env) {
		this.env = env;
	}
}
