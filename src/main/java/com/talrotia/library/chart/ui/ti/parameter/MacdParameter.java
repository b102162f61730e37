package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * MACD settings: the fast and slow EMA periods and the signal line's period.
 */
public class MacdParameter extends TiParameter {
	int macd1 = 12;
	int macd2 = 26;
	int diff = 9;

	public MacdParameter() {
	}

	public MacdParameter(int macd1, int macd2, int diff) {
		this.macd1 = macd1;
		this.macd2 = macd2;
		this.diff = diff;
	}

	public int getMacd1() {
		return macd1;
	}

	public void setMacd1(int macd1) {
		this.macd1 = macd1;
	}

	public int getMacd2() {
		return macd2;
	}

	public void setMacd2(int macd2) {
		this.macd2 = macd2;
	}

	public int getDiff() {
		return diff;
	}

	public void setDiff(int diff) {
		this.diff = diff;
	}
}
