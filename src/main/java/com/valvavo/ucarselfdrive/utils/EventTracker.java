/*
 * Logs grouped statistics events through StatisticsManager. Each tracking method first logs the
 * group's base event, then at most one detail event chosen by its argument. The single instance is
 * created on the first getInstance call.
 */
package com.valvavo.ucarselfdrive.utils;

import com.android.applibrary.manager.StatisticsManager;

public class EventTracker {

    private static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    private EventTracker() {
    }

    /**
     * Modes 1 to 4 add 0000601 to 0000604. Any other mode, for example 0 or 5, logs only 0000600.
     */
    public void trackMapEvent(int mode) {
        StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000600);
        switch (mode) {
            case 1:
                StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000601);
                break;
            case 2:
                StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000602);
                break;
            case 3:
                StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000603);
                break;
            case 4:
                StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000604);
                break;
        }
    }

    /**
     * Switches on the exact amount: 0, 200, 100 and 300 each add their own event. Any other
     * amount, such as 150, logs only 0000200.
     */
    public void trackChargeEvent(int price){
        StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000200);
        switch (price){
            case 0:
                StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000201);
                break;
            case 200:
                StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000202);
                break;
            case 100:
                StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000203);
                break;
            case 300:
                StatisticsManager.getInstance().onEvent(EventCodes.EVENT_0000204);
                break;
        }


    }

}
