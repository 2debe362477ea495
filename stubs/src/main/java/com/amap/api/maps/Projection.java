/*
 * Stand-in for the AMap (Gaode) Android map SDK's Projection. The real SDK draws with a native
 * renderer (its served jar holds only Android-ABI native libraries) that no JVM here can load,
 * so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Converts between points on the map and pixels in the map view: Web Mercator with a 256 px
 * world at zoom 0, at the camera's zoom, the camera target at the view's centre. A snapshot of
 * the camera and view size when AMap.getProjection was called.
 */
public class Projection {
    private static final double TILE_SIZE = 256;
    // Web Mercator stops here; further north or south the projection has no finite y.
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = worldSize(camera.zoom);
        double x = width / 2.0 + (worldX(latLng.longitude) - worldX(camera.target.longitude)) * scale;
        double y = height / 2.0 + (worldY(latLng.latitude) - worldY(camera.target.latitude)) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldSize(camera.zoom);
        double x = worldX(camera.target.longitude) + (point.x - width / 2.0) / scale;
        double y = worldY(camera.target.latitude) + (point.y - height / 2.0) / scale;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    /**
     * Width of the whole world in pixels at the zoom.
     */
    static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /**
     * Longitude as a fraction of the world's width, 0 at 180°W, 1 at 180°E.
     */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * Latitude as a fraction of the world's height, 0 at the north edge, 1 at the south edge.
     */
    static double worldY(double latitude) {
        double clamped = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double worldX) {
        return worldX * 360 - 180;
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
