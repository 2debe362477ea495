package com.valvavo.ucarselfdrive.bean;

/**
 * A charge beyond a package order's limits (extra time or km): what it is and its price.
 */
public class OverTopChargeMstBean {
    private String message;
    private String price;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
