/*
 * Stand-in for the AMap (Gaode) Android map SDK's PolylineOptions. The real SDK draws with a
 * native renderer (its served jar holds only Android-ABI native libraries) that no JVM here can
 * load, so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a line is made of: its points and how it would be drawn.
 */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private float zIndex;
    // The SDK's default width in pixels.
    private float width = 10;
    private boolean useGradient;
    private List<Integer> colorValues = new ArrayList<Integer>();

    public PolylineOptions() {
    }

    public PolylineOptions zIndex(float z) {
        zIndex = z;
        return this;
    }

    public PolylineOptions width(float w) {
        width = w;
        return this;
    }

    /**
     * Whether the colours blend from one point to the next instead of changing in steps.
     */
    public PolylineOptions useGradient(boolean gradient) {
        useGradient = gradient;
        return this;
    }

    /**
     * Replaces the points with a copy of the given list.
     */
    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    /**
     * Colours (ARGB) of the line's segments, from the start; blended when useGradient is set.
     */
    public PolylineOptions colorValues(List<Integer> colors) {
        colorValues = new ArrayList<Integer>(colors);
        return this;
    }
}
