package com.baidu.mapapi.search;

/** Stands in for Baidu's route service: one bus ride of a transit plan. */
public class MKLine {
	private final String tip;

	MKLine(String tip) {
		this.tip = tip;
	}

	public String getTip() {
		return tip;
	}
}
