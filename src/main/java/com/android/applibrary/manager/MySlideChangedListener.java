package com.android.applibrary.manager;

/**
 * Told when a slide switch is toggled; the new state is read from the switch.
 */
public interface MySlideChangedListener {
    void onChanged();
}
