/*
 * Stand-in for the AMap (Gaode) Android map SDK's LatLng. The real SDK draws with a native
 * renderer (its served jar holds only Android-ABI native libraries) that no JVM here can load,
 * so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps.model;

import java.io.Serializable;

/**
 * A geographic point in degrees. Serializable because Car (an Intent extra) holds one.
 */
public class LatLng implements Serializable {
    private static final long serialVersionUID = 1L;

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
