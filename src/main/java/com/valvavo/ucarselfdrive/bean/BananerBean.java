package com.valvavo.ucarselfdrive.bean;

/**
 * A banner of the specials page: image p1_1, link p1_2, link type p1_3 ("1" = external viewer). Also posted on EventBus when tapped.
 */
public class BananerBean {
    private String p1_1;
    private String p1_2;
    private String p1_3;

    public String getP1_1() {
        return p1_1;
    }

    public void setP1_1(String p1_1) {
        this.p1_1 = p1_1;
    }

    public String getP1_2() {
        return p1_2;
    }

    public void setP1_2(String p1_2) {
        this.p1_2 = p1_2;
    }

    public String getP1_3() {
        return p1_3;
    }

    public void setP1_3(String p1_3) {
        this.p1_3 = p1_3;
    }
}
