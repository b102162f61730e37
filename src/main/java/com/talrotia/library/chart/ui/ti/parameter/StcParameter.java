/*
 * Holds the settings for a stochastic indicator: K and D periods (defaults 18 and 5), an int type,
 * and a second pair pKDay/pDDay with the same defaults. Setters and the full constructor store
 * values without checking them.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class StcParameter extends TiParameter {
	int kDay = 18;
	int dDay = 5;
	int type = 0;
	int pKDay = 18;
	int pDDay = 5;
	
	public int getDDay() {
		return dDay;
	}
	public int getKDay() {
		return kDay;
	}
	public int getType() {
		return type;
	}
	public int getpDDay() {
		return pDDay;
	}
	public int getpKDay() {
		return pKDay;
	}
	
	public void setDDay(int dDay) {
		this.dDay = dDay;
	}
	public void setKDay(int kDay) {
		this.kDay = kDay;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setpDDay(int pDDay) {
		this.pDDay = pDDay;
	}
	public void setpKDay(int pKDay) {
		this.pKDay = pKDay;
	}
	public StcParameter() {
	}
	/**
	 * Assigns fields directly rather than through the setters.
	 */
	public StcParameter(int kDay, int dDay, int type,int pKDay,int pDDay) {
		super();
		this.kDay = kDay;
		this.dDay = dDay;
		this.type = type;
		this.pKDay = pKDay;
		this.pDDay = pDDay;
	}
	
}
