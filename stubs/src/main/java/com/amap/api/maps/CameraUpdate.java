/*
 * Stand-in for the AMap (Gaode) Android map SDK's CameraUpdate. The real SDK draws with a native
 * renderer (its served jar holds only Android-ABI native libraries) that no JVM here can load,
 * so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory: either a target and zoom, or bounds to fit into
 * an area of the given size less padding on every side.
 */
public final class CameraUpdate {
    // The SDK's zoom range.
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    static CameraUpdate toTarget(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0, 0, 0);
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, 0, bounds, width, height, padding);
    }

    /**
     * The camera after this move. For bounds: the centre of the bounds (in Mercator space) and
     * the largest zoom at which they fit into width x height less padding on each side.
     */
    CameraPosition apply() {
        if (bounds == null) {
            return new CameraPosition(target, clampZoom(zoom));
        }
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double fitZoom = MAX_ZOOM;
        if (east > west) {
            fitZoom = Math.min(fitZoom, log2(availableWidth / Projection.worldSize(0) / (east - west)));
        }
        if (south > north) {
            fitZoom = Math.min(fitZoom, log2(availableHeight / Projection.worldSize(0) / (south - north)));
        }
        LatLng centre = new LatLng(Projection.latitudeOf((north + south) / 2), Projection.longitudeOf((west + east) / 2));
        return new CameraPosition(centre, clampZoom((float) fitZoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
