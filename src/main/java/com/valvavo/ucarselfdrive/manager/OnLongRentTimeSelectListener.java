package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.RentCarTimeInfo;

/**
 * Result of the rent calendar.
 */
public interface OnLongRentTimeSelectListener {
    void onTimeSelected(RentCarTimeInfo info);
}
