package com.android.applibrary.manager;

/**
 * Another entry to the same event record as {@link StatisticsManager}.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Same as {@link StatisticsManager#onEvent(String)}.
     */
    public void onEvent(String eventId) {
        StatisticsManager.getInstance().onEvent(eventId);
    }
}
