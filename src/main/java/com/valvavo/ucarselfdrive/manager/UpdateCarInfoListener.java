package com.valvavo.ucarselfdrive.manager;

/**
 * Reloads the shown car.
 */
public interface UpdateCarInfoListener {
    void updataCarInfo();
}
