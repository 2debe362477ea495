package com.android.applibrary.http;

import android.util.Log;

import com.android.applibrary.bean.BaseResponse;
import com.android.volley.VolleyError;

/**
 * Answer of a NetworkManager request, delivered on the main thread. onDataReturn gets every
 * parsed answer, failed ones included (check it with NetworkManager.isSuccess); onError gets
 * requests that got no parsable answer (no connection, HTTP error, timeout, bad JSON).
 */
public abstract class ResultCallBack<T extends BaseResponse> {

    public abstract void onDataReturn(T response);

    /** Logs the failure; subclasses that override it call super first. */
    public void onError(VolleyError error, String errorInfo) {
        Log.w("ResultCallBack", "request failed: " + errorInfo);
    }
}
