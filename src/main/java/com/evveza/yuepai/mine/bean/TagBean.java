package com.evveza.yuepai.mine.bean;

/** tagList / experienceList item of a user. */
public class TagBean {
    private String name;
    private String country;
    private String province;
    private String city;

    public String getName() { return name; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
}
