package com.valvavo.ucarselfdrive.manager;

import android.app.Activity;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.LoadingDialog;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.OrderOperateRequest;
import com.valvavo.ucarselfdrive.bean.response.CurrentOrderResponse;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

/**
 * The program's car operations (book, start use, cancel), each a server request that updates
 * OrderManager's current order and then tells the screens through CallbackRegistry. MainActivity
 * creates it and registers it as the car operator and start-use-car listener.
 */
public class CarOperatorManager implements CallbackRegistry.CarOperatorListener, CallbackRegistry.StartUseCarListener {
    private final Activity activity;
    private final LoadingDialog loadingDialog;
    /** Run once a normal (non-A) order is in use: the panel has no layout for it. */
    private final Runnable onNormalOrderInUse;

    public CarOperatorManager(Activity activity, Runnable onNormalOrderInUse) {
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(activity);
        this.onNormalOrderInUse = onNormalOrderInUse;
    }

    /**
     * Books the car with the rent type picked in the panel and the drive-risk choice.
     */
    @Override
    public void onBookCar(Car car) {
        OrderOperateRequest request = userRequest();
        request.setCarId(car.getId());
        request.setDeviceNum(car.getDeviceNum());
        request.setOrderFixedPriceType(String.valueOf(DataAndMarkerManager.getInstance().getRentType()));
        request.setShouldByRisk(car.getShouldByRisk());
        send(ApiConstants.BOOK_CAR_URL, request, new OrderResult() {
            @Override
            void onSucess(Order order) {
                OrderManager.getInstance().setCurrentOrder(order);
                OrderManager.getInstance().setHasRunningOrder(true);
                if (CallbackRegistry.getInstance().getOnCarBookedSucessListener() != null) {
                    CallbackRegistry.getInstance().getOnCarBookedSucessListener().onCarBookedSucess(order);
                }
            }

            @Override
            void onFaild(boolean answered) {
                if (CallbackRegistry.getInstance().getOnCarBookedSucessListener() != null) {
                    // 1: the server refused, so the car's state changed: reload it
                    CallbackRegistry.getInstance().getOnCarBookedSucessListener().onCarBookedFaild(answered ? 1 : 0);
                }
            }
        });
    }

    /**
     * Starts using the current order's car (from the panel or after the photos).
     */
    @Override
    public void onStartUseCar(Car car) {
        Order current = OrderManager.getInstance().getCurrentOrder();
        if (current == null) {
            return;
        }
        OrderOperateRequest request = userRequest();
        request.setOrderId(current.getOrderID());
        request.setCarId(car.getId());
        send(ApiConstants.START_USE_CAR_URL, request, new OrderResult() {
            @Override
            void onSucess(Order order) {
                OrderManager.getInstance().setCurrentOrder(order);
                OrderManager.getInstance().setHasRunningOrder(true);
                OrderManager.getInstance().notifyOrderStatusChanged();
                if (CallbackRegistry.getInstance().getOnStartUseCarStatusListener() != null) {
                    CallbackRegistry.getInstance().getOnStartUseCarStatusListener().onStartUseCarSucess();
                }
                if (!order.isAOrder()) {
                    onNormalOrderInUse.run();
                }
            }

            @Override
            void onFaild(boolean answered) {
                if (CallbackRegistry.getInstance().getOnStartUseCarStatusListener() != null) {
                    CallbackRegistry.getInstance().getOnStartUseCarStatusListener().onStartUseCarFiald();
                }
            }
        });
    }

    @Override
    public void onCancleOrder(Order order) {
        OrderOperateRequest request = userRequest();
        request.setOrderId(order.getOrderID());
        send(ApiConstants.CANCLE_ORDER_URL, request, new OrderResult() {
            @Override
            void onSucess(Order result) {
                OrderManager.getInstance().clearCurrentOrder();
                CallbackRegistry.getInstance().notifyOrderCancleFinished();
            }

            @Override
            void onFaild(boolean answered) {
            }
        });
    }

    private static OrderOperateRequest userRequest() {
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        OrderOperateRequest request = new OrderOperateRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        return request;
    }

    /**
     * Sends the request with the loading dialog up; a refusal shows the server's message.
     */
    private void send(String url, OrderOperateRequest request, final OrderResult result) {
        loadingDialog.show();
        NetworkManager.getInstance().sendRequest(request, url, CurrentOrderResponse.class,
                new ResultCallBack<CurrentOrderResponse>() {
                    @Override
                    public void onDataReturn(CurrentOrderResponse response) {
                        loadingDialog.dismiss();
                        if (NetworkManager.getInstance().isSuccess(response)) {
                            result.onSucess(response.getData());
                        } else {
                            ToastUtils.show(activity, response.getMessage());
                            result.onFaild(true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String errorInfo) {
                        super.onError(error, errorInfo);
                        loadingDialog.dismiss();
                        result.onFaild(false);
                    }
                });
    }

    private abstract static class OrderResult {
        /** @param order the order as the server has it now; null once cancelled */
        abstract void onSucess(Order order);

        /** @param answered the server answered (and refused) */
        abstract void onFaild(boolean answered);
    }
}
