/*
 * Stand-in for the Baidu location SDK (not available here): a located point, as the app reads it.
 */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
