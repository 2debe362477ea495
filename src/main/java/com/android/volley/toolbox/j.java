package com.android.volley.toolbox;

/**
 * Size mode for NetworkManager.loadImage. The files name this type by the short name "j" in
 * Volley's toolbox package, which Volley itself does not have, so it is an own type here.
 */
public enum j {
    /** Decode the image at its own size (no maximum width or height). */
    ORIGINAL
}
