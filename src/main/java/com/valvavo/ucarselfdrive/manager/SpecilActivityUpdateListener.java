package com.valvavo.ucarselfdrive.manager;

/**
 * Reloads the special activity list.
 */
public interface SpecilActivityUpdateListener {
    void updateActivitys();
}
