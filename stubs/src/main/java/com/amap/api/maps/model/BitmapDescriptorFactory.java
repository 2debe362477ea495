/*
 * Stand-in for the AMap (Gaode) Android map SDK's BitmapDescriptorFactory. The real SDK draws
 * with a native renderer (its served jar holds only Android-ABI native libraries) that no JVM
 * here can load, so the map classes are replaced by plain Java ones with the members this app
 * calls.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Wraps the bitmap as a marker icon; a null bitmap gives null, as in the SDK.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
