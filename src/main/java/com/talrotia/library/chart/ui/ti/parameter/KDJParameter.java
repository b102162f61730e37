/*
 * Holds the settings for a KDJ indicator: an RSV period (default 9), K and D smoothing periods
 * (default 3 each) and three flags that choose which of the K, D and J lines are drawn. Setters
 * store values without checking them.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class KDJParameter extends TiParameter {
	int rsvDay = 9;
	int kDay = 3;
	int dDay = 3;
	boolean showK = true;
	boolean showD = true;
	boolean showJ = true;
	
	public int getRsvDay() {
		return rsvDay;
	}
	public int getdDay() {
		return dDay;
	}
	public int getkDay() {
		return kDay;
	}
	
	public boolean isShowD() {
		return showD;
	}
	public boolean isShowJ() {
		return showJ;
	}
	public boolean isShowK() {
		return showK;
	}
	
	public void setRsvDay(int rsv) {
		rsvDay = rsv;
	}
	public void setShowD(boolean show) {
		showD = show;
	}
	public void setShowJ(boolean show) {
		showJ = show;
	}
	public void setShowK(boolean show) {
		showK = show;
	}
	public void setdDay(int d) {
		dDay = d;
	}
	public void setkDay(int k) {
		kDay = k;
	}
	
	
	
}
