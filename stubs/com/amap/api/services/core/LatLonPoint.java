// Stand-in for the AMap search SDK's LatLonPoint (com.amap.api.services.core; the search
// service can't be had): a latitude and longitude in degrees.
package com.amap.api.services.core;

public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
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
