package com.valvavo.ucarselfdrive.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.TimeUtils;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.request.OrderOperateRequest;
import com.valvavo.ucarselfdrive.bean.response.CurrentOrderResponse;
import com.qingxiang.jmry.R;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.volley.VolleyError;
import com.valvavo.ucarselfdrive.bean.AOrderAutoChargingCancleInfo;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.response.AOrderAutoChargingCancleInfoResponse;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

/**
 * Keeps the signed-in user's current order.
 */
public class OrderManager {
    private static OrderManager instance;
    private Order currentOrder;
    private OnOrderStatusChangeListener onOrderStatusChangeListener;
    /** Reloads the current order when an order changed elsewhere (e.g. was paid). */
    private final OrderUpdateListener onOrderUpdateListener = new OrderUpdateListener() {
        @Override
        public void onOrderUpdate() {
            refreshCurrentOrder();
        }
    };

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
        stopTimers();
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

    /**
     * The current order is an A order (pre-priced package).
     */
    public boolean isCurrentAOrder() {
        return currentOrder != null && currentOrder.isAOrder();
    }

    // ---- order state, refresh and timers ----

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private boolean orderChanged;
    private RefushFaciliesCarFragmentListener refushFaciliesCarFragmentListener;

    /** Booking hold (or A-order pay time) left: the order's count time goes down a second a tick. */
    private final Runnable countDownTick = new Runnable() {
        @Override
        public void run() {
            Order order = currentOrder;
            long left = Math.max(toLong(order.getCountTime()) - 1, 0);
            order.setCountTime(String.valueOf(left));
            TimeCountForListener listener = CallbackRegistry.getInstance().getTimeCountForListener();
            if (listener != null) {
                listener.onCountDownTimeUpdate(TimeUtils.formatCountTime(left));
            }
            if (left > 0) {
                timerHandler.postDelayed(this, 1000);
                return;
            }
            if (listener != null) {
                listener.onCountDownTimeFinsh();
            }
            OnCarBookedSucessListener bookedListener = CallbackRegistry.getInstance().getOnCarBookedSucessListener();
            if (bookedListener != null) {
                bookedListener.onOrderCountDownFinished(order);
            }
        }
    };

    /** Time in use: the order's used time (ms) goes up a second a tick. */
    private final Runnable countUpTick = new Runnable() {
        @Override
        public void run() {
            long used = toLong(currentOrder.getUsedTime()) + 1000;
            currentOrder.setUsedTime(String.valueOf(used));
            TimeCountUpForListener listener = CallbackRegistry.getInstance().getTimeCountUpForListener();
            if (listener != null) {
                listener.onCountUpTimeUpdate(TimeUtils.formatCountTime(used / 1000));
            }
            timerHandler.postDelayed(this, 1000);
        }
    };

    /** Starts the current order's timers (true) or stops them (false). */
    public void setHasRunningOrder(boolean running) {
        stopTimers();
        if (!running || currentOrder == null || isOrderFinished()) {
            return;
        }
        if (toLong(currentOrder.getCountTime()) > 0) {
            timerHandler.postDelayed(countDownTick, 1000);
        }
        if (isOrderInUse() || currentOrder.isAOrderAutoStartCharging()) {
            timerHandler.postDelayed(countUpTick, 1000);
        }
    }

    private void stopTimers() {
        timerHandler.removeCallbacks(countDownTick);
        timerHandler.removeCallbacks(countUpTick);
    }

    /**
     * Reloads the user's unfinished order from the server and restarts its timers; an order that
     * has ended since is told to the cancel listeners.
     */
    public void refreshCurrentOrder() {
        loadCurrentOrder(false, null);
    }

    /** Same, then runs onLoaded (also when nobody is signed in or the request fails). */
    public void refreshCurrentOrder(Runnable onLoaded) {
        loadCurrentOrder(false, onLoaded);
    }

    /**
     * Reloads the order like refreshCurrentOrder and then updates the car panel: still booked, the
     * panel shows it booked again.
     */
    public void refreshOrderState() {
        loadCurrentOrder(true, null);
    }

    private void loadCurrentOrder(final boolean updatePanel, final Runnable onLoaded) {
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo == null) {
            runIfSet(onLoaded);
            return;
        }
        OrderOperateRequest request = new OrderOperateRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        NetworkManager.getInstance().sendRequest(request, ApiConstants.CURRENT_ORDER_URL, CurrentOrderResponse.class,
                new ResultCallBack<CurrentOrderResponse>() {
                    @Override
                    public void onDataReturn(CurrentOrderResponse response) {
                        if (!NetworkManager.getInstance().isSuccess(response)) {
                            runIfSet(onLoaded);
                            return;
                        }
                        Order order = response.getData();
                        String oldStatus = currentOrder == null ? null : currentOrder.getOrderStatus();
                        orderChanged = order == null ? oldStatus != null : !order.getOrderStatus().equals(oldStatus);
                        if (order == null) {
                            clearCurrentOrder();
                        } else {
                            currentOrder = order;
                            setHasRunningOrder(true);
                        }
                        if (orderChanged) {
                            notifyOrderStatusChanged();
                        }
                        if (updatePanel) {
                            OnCarBookedSucessListener bookedListener = CallbackRegistry.getInstance().getOnCarBookedSucessListener();
                            if (isOrderBooked() && bookedListener != null) {
                                bookedListener.onCarBookedSucess(currentOrder);
                            }
                        }
                        // The order has ended (cancelled, paid or closed): the panel leaves it.
                        if (order == null && oldStatus != null) {
                            CallbackRegistry.getInstance().notifyOrderCancleFinished();
                        }
                        if (isCurrentAOrder() && refushFaciliesCarFragmentListener != null) {
                            refushFaciliesCarFragmentListener.onRefushOrder();
                        }
                        runIfSet(onLoaded);
                    }

                    @Override
                    public void onError(VolleyError error, String errorInfo) {
                        super.onError(error, errorInfo);
                        runIfSet(onLoaded);
                    }
                });
    }

    private static void runIfSet(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** The last refresh changed the current order's status (or ended the order). */
    public boolean isOrderChanged() {
        return orderChanged;
    }

    /** Booked, car not yet in use (status "1"). */
    public boolean isOrderBooked() {
        return currentOrder != null && "1".equals(currentOrder.getOrderStatus());
    }

    /** Car in use (status "2"). */
    public boolean isOrderInUse() {
        return currentOrder != null && "2".equals(currentOrder.getOrderStatus());
    }

    /** No order, or it is paid ("6") or closed ("4", "9"). */
    public boolean isOrderFinished() {
        if (currentOrder == null) {
            return true;
        }
        String status = currentOrder.getOrderStatus();
        return "4".equals(status) || "6".equals(status) || "9".equals(status);
    }

    /** A booked order that has no count time yet (other than an auto-charging A-order, which counts up). */
    public boolean needRequestCountDown() {
        return isOrderBooked() && !currentOrder.isAOrderAutoStartCharging() && toLong(currentOrder.getCountTime()) <= 0;
    }

    /** The order's car as the server sent it with the order. */
    public Car getCarFromOrder(Order order) {
        return order.getCar();
    }

    public void setRefushFaciliesCarFragmentListener(RefushFaciliesCarFragmentListener listener) {
        this.refushFaciliesCarFragmentListener = listener;
    }

    private static long toLong(String value) {
        return StringUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    public interface RefushFaciliesCarFragmentListener {
        void onRefushOrder();
    }

    /**
     * Fetches the terms for cancelling the current auto-charging A order.
     */
    public void requestAOrderAutoChargingCancleInfo(final OnAOrderAutoChargingCancleInfoListener listener) {
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        OrderOperateRequest request = new OrderOperateRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        request.setOrderId(currentOrder.getOrderID());
        listener.onStartRequest();
        NetworkManager.getInstance().sendRequest(request, ApiConstants.A_ORDER_CANCLE_INFO_URL,
                AOrderAutoChargingCancleInfoResponse.class, new ResultCallBack<AOrderAutoChargingCancleInfoResponse>() {
                    @Override
                    public void onDataReturn(AOrderAutoChargingCancleInfoResponse response) {
                        if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                            listener.onCancleInfoGetted(response.getData());
                        } else {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String errorInfo) {
                        super.onError(error, errorInfo);
                        listener.onError();
                    }
                });
    }

    public interface OnAOrderAutoChargingCancleInfoListener {
        void onStartRequest();

        void onError();

        void onCancleInfoGetted(AOrderAutoChargingCancleInfo info);
    }

    // ---- order status for the order screens ----

    /** The user-facing text of an order status code; "" for an unknown code. */
    public String getOrderStatusText(Context context, String status) {
        switch (status) {
            case "1":
                return context.getString(R.string.order_status_booked);
            case "2":
                return context.getString(R.string.order_status_in_use);
            case "4":
                return context.getString(R.string.order_status_cancelled);
            case "5":
            case "13":
                return context.getString(R.string.order_status_to_pay);
            case "6":
                return context.getString(R.string.order_status_finished);
            case "9":
                return context.getString(R.string.order_status_closed);
            default:
                return "";
        }
    }

    /** Replaces the listener told the current order's status by notifyOrderStatusChanged; null removes it. */
    public void setOnOrderStatusChangeListener(OnOrderStatusChangeListener listener) {
        this.onOrderStatusChangeListener = listener;
    }

    /** Tells the status listener the current order's status (call it whenever that status changed). */
    public void notifyOrderStatusChanged() {
        if (onOrderStatusChangeListener != null && currentOrder != null) {
            onOrderStatusChangeListener.onOrderChanged(currentOrder.getOrderStatus());
        }
    }

    public OrderUpdateListener getOnOrderUpdateListener() {
        return onOrderUpdateListener;
    }

    public interface OrderUpdateListener {
        void onOrderUpdate();
    }
}
