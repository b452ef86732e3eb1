/*
 * Describes one row of the world_city_list table through xUtils database annotations: each field
 * is bound to the column named in its @Column, and the get/set pairs only read and write those
 * fields with no checks. The class holds no other state and runs no logic, so loading rows into it
 * and saving it back depend only on the field-to-column names below.
 */
package com.evveza.yuepai.plan.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 
 * [国外城市实体类]
 *
 */
@Table(name="world_city_list")
public class CCity {
	
	/**
	 * isId = true marks _id as the column xUtils uses to identify a row when it looks rows up or
	 * updates them.
	 */
	@Column(name = "_id", isId = true)
	private int id;
	@Column(name = "countryLetter")
	private String countryLetter; 
	@Column(name = "countryName")
	private String countryName; 
	@Column(name = "cityLetter")
	private String cityLetter; 
	@Column(name = "cityName")
	private String cityName; 
	@Column(name = "quanpinCountryName")
	private String quanpinCountryName; 
	@Column(name = "quanpinCityName")
	private String quanpinCityName; 
	@Column(name = "num")
	private int num; 
	@Column(name = "chinaProvince")
	private String chinaProvince;  
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getQuanpinCountryName() {
		return quanpinCountryName;
	}
	public void setQuanpinCountryName(String quanpinCountryName) {
		this.quanpinCountryName = quanpinCountryName;
	}
	public String getQuanpinCityName() {
		return quanpinCityName;
	}
	public void setQuanpinCityName(String quanpinCityName) {
		this.quanpinCityName = quanpinCityName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCountryLetter() {
		return countryLetter;
	}
	public void setCountryLetter(String countryLetter) {
		this.countryLetter = countryLetter;
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	public String getCityLetter() {
		return cityLetter;
	}
	public void setCityLetter(String cityLetter) {
		this.cityLetter = cityLetter;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getChinaProvince() {
		return chinaProvince;
	}
	public void setChinaProvince(String chinaProvince) {
		this.chinaProvince = chinaProvince;
	}  
}
