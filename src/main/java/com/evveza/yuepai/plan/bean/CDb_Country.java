package com.evveza.yuepai.plan.bean;

/** [地点库] a country row of the place database */
public class CDb_Country {
	private String name;

	public String getName() {
		return name;
	}
}
