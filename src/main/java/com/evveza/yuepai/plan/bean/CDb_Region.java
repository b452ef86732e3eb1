package com.evveza.yuepai.plan.bean;

/** [地点库] a region row of the place database; ids are numeric strings, "0" = none */
public class CDb_Region {
	private String name;
	private String city_id;
	private String province_id;
	private String country_id;

	public String getName() {
		return name;
	}
	public String getCity_id() {
		return city_id;
	}
	public String getProvince_id() {
		return province_id;
	}
	public String getCountry_id() {
		return country_id;
	}
}
