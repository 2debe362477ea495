/*
 * Stand-in for the AMap (Gaode) Android map SDK's Marker. The real SDK draws with a native
 * renderer (its served jar holds only Android-ABI native libraries) that no JVM here can load,
 * so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps.model;

/**
 * A marker on a map, made by AMap.addMarker from a copy of its options. The map supplies the
 * info-window and removal behaviour, since it holds the markers and the shown info window.
 */
public abstract class Marker {
    private final LatLng position;
    private final String title;
    private final float anchorU;
    private final float anchorV;
    private BitmapDescriptor icon;
    private Object object;

    protected Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    /**
     * Any data the app attaches to the marker (read back by info window adapters).
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Shows this marker's info window, built by the map's InfoWindowAdapter, closing any other.
     */
    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();

    /**
     * Takes the marker off its map; afterwards it is no longer tapped or listed.
     */
    public abstract void remove();
}
