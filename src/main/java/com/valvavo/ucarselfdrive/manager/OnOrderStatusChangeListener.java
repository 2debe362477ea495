package com.valvavo.ucarselfdrive.manager;

/**
 * Told the current order's new status; "9" = closed.
 */
public interface OnOrderStatusChangeListener {
    void onOrderChanged(String status);
}
