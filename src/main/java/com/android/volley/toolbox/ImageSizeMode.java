package com.android.volley.toolbox;

/**
 * Size mode for NetworkManager.loadImage. Not part of Volley: an own type kept in Volley's toolbox
 * package.
 */
public enum ImageSizeMode {
    /** Decode the image at its own size (no maximum width or height). */
    ORIGINAL
}
