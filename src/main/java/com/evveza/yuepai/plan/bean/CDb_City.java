package com.evveza.yuepai.plan.bean;

/** [地点库] a city row of the place database; ids are numeric strings, "0" = none */
public class CDb_City {
	private String name;
	private String province_id;
	private String country_id;

	public String getName() {
		return name;
	}
	public String getProvince_id() {
		return province_id;
	}
	public String getCountry_id() {
		return country_id;
	}
}
