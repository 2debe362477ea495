/*
 * Wraps the booking check's answer: BaseResponse plus a nested data object whose flag and message
 * say whether the car can be booked.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * Answer of ApiConstants.CAN_PRE_BOOK_CAR_URL.
 */
public class CanBookCarResponse extends BaseResponse {
    private CanBookData data;

    public CanBookData getData() {
        return data;
    }

    public void setData(CanBookData data) {
        this.data = data;
    }

    public static class CanBookData {
        // "1" bookable
        private String canBook;
        // why not, or a note
        private String message;

        /**
         * True only for the exact string "1"; null or any other value gives false.
         */
        public boolean canBookCar() {
            return "1".equals(canBook);
        }

        public void setCanBook(String canBook) {
            this.canBook = canBook;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
