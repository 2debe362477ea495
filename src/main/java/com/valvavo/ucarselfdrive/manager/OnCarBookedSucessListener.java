package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Order;

/**
 * Booking results of the car panel.
 */
public interface OnCarBookedSucessListener {
    void onCarBookedSucess(Order order);

    /**
     * The booking hold time ran out.
     */
    void onOrderCountDownFinished(Order order);

    /**
     * 1 = reload the car.
     */
    void onCarBookedFaild(int code);
}
