/*
 * Holds the settings for a moving-average overlay with five period lines (defaults 10, 20, 50, 100
 * and 250), a flag for each line and an int type. Getters and setters are plain field accessors,
 * and setSma overwrites a prefix of the five periods from an array.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class MaParameter extends TiParameter {
	int day1 = 10;
	int day2 = 20;
	int day3 = 50;
	int day4 = 100;
	int day5 = 250;
	int type = 0;
	boolean sma1 = true;
	boolean sma2 = true;
	boolean sma3 = true;
	boolean sma4 = true;
	boolean sma5 = false;

	public int getDay1() {
		return day1;
	}

	public int getDay2() {
		return day2;
	}

	public int getDay3() {
		return day3;
	}

	public int getDay4() {
		return day4;
	}

	public int getDay5() {
		return day5;
	}

	public boolean getSma1() {
		return sma1;
	}

	public boolean getSma2() {
		return sma2;
	}

	public boolean getSma3() {
		return sma3;
	}

	public boolean getSma4() {
		return sma4;
	}

	public boolean getSma5() {
		return sma5;
	}

	public int getType() {
		return type;
	}

	public void setDay1(int day1) {
		this.day1 = day1;
	}

	public void setDay2(int day2) {
		this.day2 = day2;
	}

	public void setDay3(int day3) {
		this.day3 = day3;
	}

	public void setDay4(int day4) {
		this.day4 = day4;
	}

	public void setDay5(int day5) {
		this.day5 = day5;
	}

	public void setSma1(boolean sma1) {
		this.sma1 = sma1;
	}

	public void setSma2(boolean sma2) {
		this.sma2 = sma2;
	}

	public void setSma3(boolean sma3) {
		this.sma3 = sma3;
	}

	public void setSma4(boolean sma4) {
		this.sma4 = sma4;
	}

	public void setSma5(boolean sma5) {
		this.sma5 = sma5;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Sets the periods from the first line on, one for each value given.
	 */
	public void setSma(int[] days) {
		// Start from the current periods so the ones not covered by days keep their values.
		int[] current = {day1, day2, day3, day4, day5};
		// Copies at most five values. Extra entries are ignored and shorter arrays leave the rest
		// unchanged: {5, 15} gives day1=5 and day2=15, while day3..day5 stay as they were. A null
		// array throws NullPointerException here.
		System.arraycopy(days, 0, current, 0, Math.min(days.length, current.length));
		setDay1(current[0]);
		setDay2(current[1]);
		setDay3(current[2]);
		setDay4(current[3]);
		setDay5(current[4]);
	}

	public MaParameter() {
	}

	/**
	 * Every field goes through its setter, so a subclass that overrides a setter sees these values
	 * as well.
	 */
	public MaParameter(int day1, int day2, int day3, int day4, int day5,
			int type, boolean sma1, boolean sma2, boolean sma3, boolean sma4,
			boolean sma5) {
		super();
		this.setDay1(day1);
		this.setDay2(day2);
		this.setDay3(day3);
		this.setDay4(day4);
		this.setDay5(day5);
		this.setType(type);
		this.setSma1(sma1);
		this.setSma2(sma2);
		this.setSma3(sma3);
		this.setSma4(sma4);
		this.setSma5(sma5);
	}

}
