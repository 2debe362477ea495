package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks for the cars on the map (ApiConstants.CAR_LIST_URL, no id) or for one car's fresh data
 * priced for a rent type (ApiConstants.CAR_INFO_URL).
 */
public class CarInfoRequest {
    private String userId;
    private String phone;
    private String id;
    private String orderFixedPriceType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public void setOrderFixedPriceType(String orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }
}
