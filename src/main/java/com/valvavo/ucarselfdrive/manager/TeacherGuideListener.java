package com.valvavo.ucarselfdrive.manager;

/**
 * Closes the guide screen from outside.
 */
public interface TeacherGuideListener {
    void onFinsh();
}
