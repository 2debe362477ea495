/*
 * Sends the find-car request for the current order's car and reports each stage to a listener the
 * caller supplies. findCar reads the current order from OrderManager and the user from
 * LoginManager, and fails at once if either is missing; otherwise it signals the start, sends the
 * request and forwards the answer. The single instance keeps only the application context, which
 * it uses for toasts.
 */
package com.valvavo.ucarselfdrive.manager;

import android.content.Context;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.OrderOperateRequest;
import com.valvavo.ucarselfdrive.bean.response.FindCarResponse;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

/**
 * Operations on the car of the current order that need no screen of their own.
 */
public class CarOperatorHelp {
    private static CarOperatorHelp instance;
    /**
     * Application context, so the singleton does not hold on to an activity; the context of the
     * first caller is the one kept.
     */
    private final Context context;

    private CarOperatorHelp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CarOperatorHelp getInstance(Context context) {
        if (instance == null) {
            instance = new CarOperatorHelp(context);
        }
        return instance;
    }

    /**
     * Asks the server to flash the lights of the current order's car; a refusal shows its message.
     */
    public void findCar(final OnFindCarListener listener) {
        // Read at call time, so the request targets whichever order is current at that moment.
        Order order = OrderManager.getInstance().getCurrentOrder();
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        if (order == null || userInfo == null) {
            // Reported before onStartFindCar, so on this path the listener sees a failure without
            // ever seeing a start.
            listener.onFindCarFaild();
            return;
        }
        OrderOperateRequest request = new OrderOperateRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        request.setOrderId(order.getOrderID());
        request.setCarId(order.getCarId());
        // Signalled before sending, so every network callback that follows comes after the
        // listener has been told the request started.
        listener.onStartFindCar();
        NetworkManager.getInstance().sendRequest(request, ApiConstants.FIND_CAR_URL, FindCarResponse.class,
                new ResultCallBack<FindCarResponse>() {
                    @Override
                    public void onDataReturn(FindCarResponse response) {
                        // Called for every answer, success or refusal, before any toast;
                        // onFindCarSucessed then runs in both cases, so a refusal reaches the
                        // listener as a response it must check.
                        listener.onRequestSucessed();
                        if (!NetworkManager.getInstance().isSuccess(response)) {
                            ToastUtils.show(context, response.getMessage());
                        }
                        listener.onFindCarSucessed(response);
                    }

                    @Override
                    public void onError(VolleyError error, String errorInfo) {
                        // Lets the base callback handle the error first; only then is the listener
                        // told of the failure.
                        super.onError(error, errorInfo);
                        listener.onFindCarFaild();
                    }
                });
    }

    public interface OnFindCarListener {
        /** The network request has started. */
        void onStartFindCar();

        void onStartFindCarByBluetooth();

        void onFindCarByBluetoothResult(boolean sucess);

        void onRequestSucessed();

        void onFindCarFaild();

        /** The server's answer; the caller checks its status. */
        void onFindCarSucessed(FindCarResponse response);
    }
}
