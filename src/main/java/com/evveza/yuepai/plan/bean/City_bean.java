/*
 * Maps rows of the world_city_list table to objects through xUtils' Table and Column annotations.
 * Each field is bound to the column of the same name, except id, which is bound to _id. The class
 * has only plain getters and setters, with no checks and no derived values.
 */
package com.evveza.yuepai.plan.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "world_city_list")
public class City_bean {
    @Column(column = "num")
    private int num;
    /**
     * The quanpin names are stored as separate columns next to countryName and cityName, and
     * nothing here derives one from the other.
     */
    @Column(column = "quanpinCountryName")
    private String quanpinCountryName;
    @Column(column = "quanpinCityName")
    private String quanpinCityName;
    /**
     * This field is bound to the _id column, not to a column named id, so queries on this key use
     * _id.
     */
    @Column(column = "_id")
    private int id;
    @Column(column = "countryLetter")
    private String countryLetter;
    @Column(column = "countryName")
    private String countryName;
    /**
     * cityLetter and countryLetter are independent string columns, and this class does not compute
     * them from the names.
     */
    @Column(column = "cityLetter")
    private String cityLetter;
    @Column(column = "cityName")
    private String cityName;
    /**
     * chinaProvince is one more free-text column, with no link to the other fields in this class.
     */
    @Column(column = "chinaProvince")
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
