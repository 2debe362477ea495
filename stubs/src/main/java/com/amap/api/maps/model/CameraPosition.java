/*
 * Stand-in for the AMap (Gaode) Android map SDK's CameraPosition. The real SDK draws with a
 * native renderer (its served jar holds only Android-ABI native libraries) that no JVM here can
 * load, so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps.model;

/**
 * Where the map looks: the point at the view's centre and the zoom level (Web Mercator, a
 * 256 px world at zoom 0, doubling per level). Tilt and bearing are not modelled.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
