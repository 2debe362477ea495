/*
 * Stand-in for the AMap (Gaode) Android map SDK's CameraUpdateFactory. The real SDK draws with a
 * native renderer (its served jar holds only Android-ABI native libraries) that no JVM here can
 * load, so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Centres the map on the point at the zoom (kept within 3..20).
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.toTarget(latLng, zoom);
    }

    /**
     * Centres the map on the bounds at the largest zoom at which they fit into width x height
     * pixels less padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return CameraUpdate.toBounds(bounds, width, height, padding);
    }
}
