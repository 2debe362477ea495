package com.valvavo.ucarselfdrive.manager;

/**
 * Count-down ticks of the current order.
 */
public interface TimeCountForListener {
    void onCountDownTimeUpdate(String time);

    void onCountDownTimeFinsh();
}
