package com.evveza.yuepai.plan.bean;

/** [地点库] a province row of the place database; ids are numeric strings, "0" = none */
public class CDb_Province {
	private String name;
	private String country_id;

	public String getName() {
		return name;
	}
	public String getCountry_id() {
		return country_id;
	}
}
