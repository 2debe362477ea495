package com.android.applibrary.bean;

/**
 * Common part of every server answer: a status ("1" = success, anything else = failure) and a
 * message, which on failure says why and may carry an error tag such as "[-802]". The *Response
 * beans extend it with their data.
 */
public class BaseResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
