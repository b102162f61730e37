package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

/**
 * On-balance volume settings: whether each bar's volume is weighted by where the close lies in the bar's range.
 */
public class ObvParameter extends TiParameter {
	boolean bWc = false;

	public ObvParameter() {
	}

	public ObvParameter(boolean bWc) {
		this.bWc = bWc;
	}

	public boolean getbWc() {
		return bWc;
	}

	public void setbWc(boolean bWc) {
		this.bWc = bWc;
	}
}
