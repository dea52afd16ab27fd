package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

/** Stands in for Baidu's route service: a transit plan, its bus rides and length in metres. */
public class MKTransitRoutePlan {
	final List<MKLine> lines = new ArrayList<MKLine>();
	int distance;

	public int getDistance() {
		return distance;
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}
}
