package com.valvavo.ucarselfdrive.bean;

/**
 * Terms for cancelling an auto-charging A-order: what has been charged so far and the rule text.
 */
public class AOrderAutoChargingCancleInfo {
    private String orderId;
    // 取消需支付的费用
    private String cancleMoney;
    // 取消规则说明
    private String cancleDes;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCancleMoney() {
        return cancleMoney;
    }

    public void setCancleMoney(String cancleMoney) {
        this.cancleMoney = cancleMoney;
    }

    public String getCancleDes() {
        return cancleDes;
    }

    public void setCancleDes(String cancleDes) {
        this.cancleDes = cancleDes;
    }
}
