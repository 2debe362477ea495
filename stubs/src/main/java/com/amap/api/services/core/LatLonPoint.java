/*
 * Stand-in for the AMap (Gaode) search service's LatLonPoint. The real search classes ask AMap's
 * remote web service, which can't be reached here, so they are replaced by plain Java ones with
 * the members this app calls.
 */
package com.amap.api.services.core;

/**
 * A point in degrees, as the search classes take and return it.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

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
