package com.android.applibrary.manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records user-action events (EventCodes ids) in memory, in the order they happen, and logs them.
 */
public class StatisticsManager {
    private static final String TAG = "StatisticsManager";
    private static StatisticsManager instance;

    private final List<String> events = new ArrayList<String>();

    private StatisticsManager() {
    }

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public synchronized void onEvent(String eventId) {
        events.add(eventId);
        Log.i(TAG, "event " + eventId);
    }

    /**
     * The events recorded so far, oldest first (a copy).
     */
    public synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<String>(events));
    }
}
