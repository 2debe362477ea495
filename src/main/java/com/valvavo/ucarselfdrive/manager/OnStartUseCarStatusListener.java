package com.valvavo.ucarselfdrive.manager;

/**
 * Result of starting to use the car after the photos.
 */
public interface OnStartUseCarStatusListener {
    void onStartUseCarSucess();

    void onStartUseCarFiald();
}
