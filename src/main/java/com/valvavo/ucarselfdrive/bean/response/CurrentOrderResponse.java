package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Order;

/**
 * Answer of ApiConstants.CURRENT_ORDER_URL, BOOK_CAR_URL and START_USE_CAR_URL: the user's
 * unfinished order, null when there is none.
 */
public class CurrentOrderResponse extends BaseResponse {
    private Order data;

    public Order getData() {
        return data;
    }

    public void setData(Order data) {
        this.data = data;
    }
}
