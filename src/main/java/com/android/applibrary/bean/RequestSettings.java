package com.android.applibrary.bean;

/**
 * Per-request options that are not sent to the server.
 */
public class RequestSettings {
    private int timeOutMs;

    public int getTimeOutMs() {
        return timeOutMs;
    }

    /** Time allowed for the request, in milliseconds; 0 keeps NetworkManager's default. */
    public void setTimeOutMs(int timeOutMs) {
        this.timeOutMs = timeOutMs;
    }
}
