package com.valvavo.ucarselfdrive.bean;

/**
 * One official discount an order can use; index "-100" is the "no discount" entry the screens add.
 */
public class OrderDiscountBean {
    private String index;
    private String name;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
