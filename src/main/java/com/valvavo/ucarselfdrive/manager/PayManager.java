package com.valvavo.ucarselfdrive.manager;

import android.app.Activity;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.volley.VolleyError;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.OrderOperateRequest;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

/**
 * Order payment. The only way to pay is the user's account balance on the server.
 */
public class PayManager {

    /**
     * Pays the order from the signed-in user's balance. The listener gets the server's answer,
     * or null when the request failed; the caller checks NetworkManager.isSuccess.
     */
    public static void payByBalance(final Activity activity, String orderId, final OnPayByBalanceSucessListener listener) {
        UserInfo userInfo = UserDataHelper.getInstance(activity).getUserInfo();
        OrderOperateRequest request = new OrderOperateRequest();
        if (userInfo != null) {
            request.setUserId(userInfo.getUserId());
            request.setPhone(userInfo.getPhone());
        }
        request.setOrderId(orderId);
        listener.onPayByBalanceStart();
        NetworkManager.getInstance().sendRequest(request, ApiConstants.PAY_BY_BALANCE_URL, PayInfoResponse.class,
                new ResultCallBack<PayInfoResponse>() {
                    @Override
                    public void onDataReturn(PayInfoResponse response) {
                        if (NetworkManager.getInstance().isSuccess(response)) {
                            UserDataHelper.getInstance(activity).refreshUserInfo();
                        }
                        listener.onPayByBalanceSucess(response);
                    }

                    @Override
                    public void onError(VolleyError error, String errorInfo) {
                        super.onError(error, errorInfo);
                        listener.onPayByBalanceSucess(null);
                    }
                });
    }

    public interface OnPayByBalanceSucessListener {
        void onPayByBalanceStart();

        /** The server's answer; null if there was none. */
        void onPayByBalanceSucess(PayInfoResponse response);
    }
}
