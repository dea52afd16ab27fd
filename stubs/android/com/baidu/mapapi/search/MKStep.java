package com.baidu.mapapi.search;

/** Stands in for Baidu's route service: one step of a route, what to do there. */
public class MKStep {
	private final String content;

	MKStep(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
