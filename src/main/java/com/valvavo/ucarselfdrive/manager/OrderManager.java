package com.valvavo.ucarselfdrive.manager;

import com.android.applibrary.utils.StringUtils;
import com.valvavo.ucarselfdrive.bean.Order;

/**
 * Keeps the signed-in user's current order.
 */
public class OrderManager {
    private static OrderManager instance;
    private Order currentOrder;

    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    private OrderManager() {
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(Order order) {
        this.currentOrder = order;
    }

    public void clearCurrentOrder() {
        currentOrder = null;
    }

    /**
     * A parking site is booked with the current order.
     */
    public boolean hasBookedPart() {
        return currentOrder != null && !StringUtils.isEmpty(currentOrder.getBookedPartId());
    }

    public String getBookedPartId() {
        return hasBookedPart() ? currentOrder.getBookedPartId() : "";
    }
}
