package com.valvavo.ucarselfdrive.manager;

/**
 * Told when an order is picked from a list.
 */
public interface OnOrderSelectedListener {
}
