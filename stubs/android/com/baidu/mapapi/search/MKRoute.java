package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

/** Stands in for Baidu's route service: a driving or walking route, its steps and length in metres. */
public class MKRoute {
	final List<MKStep> steps = new ArrayList<MKStep>();
	int distance;

	public int getDistance() {
		return distance;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}
}
