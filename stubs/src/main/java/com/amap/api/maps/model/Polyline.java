/*
 * Stand-in for the AMap (Gaode) Android map SDK's Polyline. The real SDK draws with a native
 * renderer (its served jar holds only Android-ABI native libraries) that no JVM here can load,
 * so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps.model;

/**
 * A line on a map, made by AMap.addPolyline. Nothing is drawn, so it keeps nothing of its
 * options.
 */
public final class Polyline {
}
