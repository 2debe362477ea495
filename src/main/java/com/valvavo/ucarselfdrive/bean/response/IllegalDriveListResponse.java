/*
 * Holds the parsed answer to the violation-list request. It pairs the inherited base response with
 * a list of violation records, and each record is a plain bean of six text fields with getter and
 * setter pairs and no logic.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

import java.util.List;

/**
 * Answer of ApiConstants.ILLEGAL_DRIVE_LIST_URL: the user's traffic violations, newest first.
 */
public class IllegalDriveListResponse extends BaseResponse {
    /**
     * Stays null until setData runs, and nothing here replaces it with an empty list, so a caller
     * that iterates it must check for null first.
     */
    private List<IllegalDrive> data;

    public List<IllegalDrive> getData() {
        return data;
    }

    public void setData(List<IllegalDrive> data) {
        this.data = data;
    }

    /** One violation: when and where, what, fine (yuan), penalty points and handling state text. */
    public static class IllegalDrive {
        private String time;
        private String address;
        private String content;
        /**
         * Kept as text like the points, so a caller that adds or compares fines has to parse the
         * value itself.
         */
        private String fine;
        private String points;
        /**
         * Free display text, not a code; nothing in this class compares it against fixed values.
         */
        private String status;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFine() {
            return fine;
        }

        public void setFine(String fine) {
            this.fine = fine;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
