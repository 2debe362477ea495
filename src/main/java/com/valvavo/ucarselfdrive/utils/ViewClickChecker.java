package com.valvavo.ucarselfdrive.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Drops repeated clicks: a view's click counts only when its last counted click is long enough
 * ago.
 */
public class ViewClickChecker {
    private static final int DEFAULT_INTERVAL_MS = 1000;
    private static ViewClickChecker instance;

    private final SparseArray<Long> lastClickTimes = new SparseArray<>();

    public static synchronized ViewClickChecker getInstance() {
        if (instance == null) {
            instance = new ViewClickChecker();
        }
        return instance;
    }

    private ViewClickChecker() {
    }

    /**
     * @param viewId   the clicked view's id
     * @param interval optional: the least time between two counted clicks in ms (default 1000)
     * @return whether this click counts (it is then remembered)
     */
    public boolean canClick(int viewId, int... interval) {
        long now = SystemClock.elapsedRealtime();
        int minInterval = interval.length > 0 ? interval[0] : DEFAULT_INTERVAL_MS;
        Long last = lastClickTimes.get(viewId);
        if (last != null && now - last < minInterval) {
            return false;
        }
        lastClickTimes.put(viewId, now);
        return true;
    }
}
