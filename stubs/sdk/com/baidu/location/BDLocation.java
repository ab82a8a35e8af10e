// Stand-in for the Baidu location SDK's BDLocation: one fix with its address.
package com.baidu.location;

/**
 * This stub keeps only the coordinates, the radius and the province, city and district; the SDK's
 * BDLocation also carries values such as the fix time and type.
 */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;

    BDLocation(double latitude, double longitude, float radius, String province, String city, String district) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mProvince = province;
        mCity = city;
        mDistrict = district;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
