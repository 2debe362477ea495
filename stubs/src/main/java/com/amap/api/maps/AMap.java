/*
 * Stand-in for the AMap (Gaode) Android map SDK's AMap. The real SDK draws with a native
 * renderer (its served jar holds only Android-ABI native libraries) that no JVM here can load,
 * so the map classes are replaced by plain Java ones with the members this app calls. Nothing
 * is drawn: the map keeps its markers, lines, camera and listeners, reports itself loaded once
 * its view is laid out, and turns taps on its view into marker clicks.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one TextureMapView (TextureMapView.getMap() always returns the same one).
 */
public class AMap {
    // The SDK's camera before any move: central Beijing at zoom 10.
    private static final CameraPosition DEFAULT_CAMERA = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    // Half the side of the square that counts as a tap on a marker without an icon.
    private static final float NO_ICON_HIT_DP = 16;

    private final TextureMapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition cameraPosition = DEFAULT_CAMERA;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean loadPosted;
    private boolean loaded;
    private Marker infoWindowMarker;
    private View infoWindowView;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new MapMarker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline();
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply();
    }

    /**
     * Same as moveCamera: nothing is drawn, so there is nothing to animate.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Conversions for the current camera and the view's current size.
     */
    public Projection getProjection() {
        return new Projection(cameraPosition, view.getWidth(), view.getHeight());
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The listener is called on the main thread once the view has been laid out; if the map has
     * already loaded, it is called soon after being set.
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    /**
     * Not in the SDK: the markers on the map, in the order added (for tests).
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /**
     * Not in the SDK: the lines on the map, in the order added (for tests).
     */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    /**
     * Not in the SDK: the view of the info window now shown, or null (for tests).
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * Called by the view after each layout with a non-empty size; the first time, the map loads.
     */
    void onLaidOut() {
        if (loadPosted) {
            return;
        }
        loadPosted = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    /**
     * Called by the view for a tap at view pixel (x, y). A tap on a marker's icon (the topmost
     * if several overlap) goes to the marker click listener; if there is none or it returns
     * false, the marker's info window is shown. A tap elsewhere closes the info window.
     */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (isOnIcon(marker, projection.toScreenLocation(marker.getPosition()), x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private boolean isOnIcon(Marker marker, Point anchor, int x, int y) {
        float width;
        float height;
        if (marker.getIcon() != null) {
            width = marker.getIcon().getWidth();
            height = marker.getIcon().getHeight();
        } else {
            width = height = 2 * NO_ICON_HIT_DP * view.getResources().getDisplayMetrics().density;
        }
        float left = anchor.x - marker.getAnchorU() * width;
        float top = anchor.y - marker.getAnchorV() * height;
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    /**
     * Asks the adapter for the whole window, then for its contents.
     */
    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = window == null ? null : marker;
        infoWindowView = window;
    }

    private void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    /**
     * A marker of this map: its info window and removal act on the map.
     */
    private final class MapMarker extends Marker {
        MapMarker(MarkerOptions options) {
            super(options);
        }

        @Override
        public void showInfoWindow() {
            AMap.this.showInfoWindow(this);
        }

        @Override
        public void hideInfoWindow() {
            AMap.this.hideInfoWindow(this);
        }

        @Override
        public void remove() {
            hideInfoWindow();
            markers.remove(this);
        }
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /**
         * @return true if the click was handled; false lets the map show the info window
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /**
         * The whole info window, or null to use getInfoContents.
         */
        View getInfoWindow(Marker marker);

        /**
         * The contents of the info window, or null for the default one.
         */
        View getInfoContents(Marker marker);
    }
}
