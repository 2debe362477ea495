/*
 * Stand-in for the AMap (Gaode) Android map SDK's BitmapDescriptor. The real SDK draws with a
 * native renderer (its served jar holds only Android-ABI native libraries) that no JVM here can
 * load, so the map classes are replaced by plain Java ones with the members this app calls.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * A marker icon: the bitmap the map would draw. Made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
