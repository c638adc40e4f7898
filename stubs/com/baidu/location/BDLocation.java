// Stand-in for Baidu location (com.baidu.location.BDLocation): a location result.
package com.baidu.location;

/** A result with no place: its type is 62 ("no location could be found"), city and province null. */
public class BDLocation {

    /** Result type of a failed location: none could be found. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final String city;
    private final String province;

    BDLocation(int locType, String province, String city) {
        this.locType = locType;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
