/*
 * Stand-in for the AMap (Gaode) Android map SDK's Polyline. The real SDK draws with a native
 * renderer (its served jar holds only Android-ABI native libraries) that no JVM here can load,
 * so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on a map, made by AMap.addPolyline from a copy of its options.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final float zIndex;
    private final List<Integer> colorValues;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.getPoints());
        width = options.getWidth();
        zIndex = options.getZIndex();
        colorValues = new ArrayList<Integer>(options.getColorValues());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public List<Integer> getColorValues() {
        return colorValues;
    }
}
