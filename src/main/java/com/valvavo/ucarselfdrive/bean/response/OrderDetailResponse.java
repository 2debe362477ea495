/*
 * Wraps the order-detail answer: the base response plus one OrderDetail in data, which stays null
 * until setData is called.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.OrderDetail;

/**
 * Answer of ApiConstants.ORDER_DETAIL_URL.
 */
public class OrderDetailResponse extends BaseResponse {
    private OrderDetail data;

    public OrderDetail getData() {
        return data;
    }

    public void setData(OrderDetail data) {
        this.data = data;
    }
}
