/*
 * Holds one stop of a plan's route as three strings: country, province and city name. It
 * implements Serializable without a serialVersionUID, so the default one changes whenever the
 * fields change.
 */
package com.evveza.yuepai.plan.bean;

import java.io.Serializable;

/** 
 * [计划行程意向城市]
 *
 */
public class CNodeCity implements Serializable {
	private String ofCountry;// 所在国
	private String ofProvince;// 所属省份
	private String toCity;// 途中城市、名称
	
	public String getOfCountry() {
		return ofCountry;
	}
	public void setOfCountry(String ofCountry) {
		this.ofCountry = ofCountry;
	}
	public String getOfProvince() {
		return ofProvince;
	}
	public void setOfProvince(String ofProvince) {
		this.ofProvince = ofProvince;
	}
	public String getToCity() {
		return toCity;
	}
	public void setToCity(String toCity) {
		this.toCity = toCity;
	} 
	
}
