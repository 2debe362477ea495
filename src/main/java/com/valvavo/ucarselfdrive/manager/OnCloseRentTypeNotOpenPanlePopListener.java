package com.valvavo.ucarselfdrive.manager;

/**
 * Hides the "rent type not open" overlay.
 */
public interface OnCloseRentTypeNotOpenPanlePopListener {
    void closenPanlePop();
}
