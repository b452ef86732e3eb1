/*
 * Holds three strings, ofCountry, ofProvince and toCity, with plain accessors. It implements
 * Serializable so that instances, including the lists of them held by Internal_plan, can go
 * through Java serialization.
 */
package com.evveza.yuepai.plan.bean;

import java.io.Serializable;

public class Node implements Serializable {
    private String ofCountry;
    private String ofProvince;
    private String toCity;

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
