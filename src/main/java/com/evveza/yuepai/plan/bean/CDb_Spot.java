package com.evveza.yuepai.plan.bean;

/** [地点库] a scenic spot row of the place database; ids are numeric strings, "0" = none */
public class CDb_Spot {
	private String name;
	private String region_id;
	private String city_id;
	private String province_id;
	private String country_id;

	public String getName() {
		return name;
	}
	public String getRegion_id() {
		return region_id;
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
