package com.valvavo.ucarselfdrive.manager;

/**
 * Count-up ticks of the current order.
 */
public interface TimeCountUpForListener {
    void onCountUpTimeUpdate(String time);
}
