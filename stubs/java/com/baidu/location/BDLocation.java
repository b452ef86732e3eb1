// Stand-in for the Baidu Location SDK (a remote location service with native code that cannot be had here).
package com.baidu.location;

/** A location fix: its kind (locType), coordinates and address parts. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int LOCATION_WHERE_OUT_CN = 0;
    public static final int LOCATION_WHERE_IN_CN = 1;

    int locType;
    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;
    String street;
    String locationDescribe;
    int locationWhere;
    String coorType;
    String time;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Joins the five stored parts as they are, so a part left null shows as the text null, rather
     * than giving the address the service reported.
     */
    public String getAddrStr() {
        return country + province + city + district + street;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getTime() {
        return time;
    }
}
