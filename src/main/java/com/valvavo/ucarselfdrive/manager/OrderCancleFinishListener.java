package com.valvavo.ucarselfdrive.manager;

/**
 * Told when an order has been cancelled.
 */
public interface OrderCancleFinishListener {
    void onOrderCancleFinished();
}
