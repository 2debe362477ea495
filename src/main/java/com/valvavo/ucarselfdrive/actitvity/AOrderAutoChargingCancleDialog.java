/*
 * Fills the dialog from the given cancel info, then waits for one of two buttons. Back only
 * dismisses; confirm sends a cancel request for the info's order for the signed-in user. The
 * network callback decides the outcome. On success the dialog closes and both user data and the
 * order state are reloaded. On failure it stays open and shows the server's message, so the user
 * can confirm again or go back.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.ToastUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.AOrderAutoChargingCancleInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.OrderOperateRequest;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

/**
 * Shows the terms for cancelling an auto-charging A-order; confirming cancels it on the server
 * and reloads the order (the panel then hears the order has ended).
 */
public class AOrderAutoChargingCancleDialog extends Dialog {
    /**
     * Supplies the fee and text shown and the order id sent; it must be non-null, as onCreate and
     * cancleOrder read it without checks.
     */
    private final AOrderAutoChargingCancleInfo info;

    public AOrderAutoChargingCancleDialog(Activity activity, AOrderAutoChargingCancleInfo info) {
        super(activity);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_a_order_cancle);
        ((TextView) findViewById(R.id.tv_a_order_cancle_money)).setText(
                getContext().getString(R.string.a_order_cancle_money, info.getCancleMoney()));
        ((TextView) findViewById(R.id.tv_a_order_cancle_des)).setText(info.getCancleDes());
        findViewById(R.id.btn_a_order_cancle_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the order unchanged on the server.
                dismiss();
            }
        });
        findViewById(R.id.btn_a_order_cancle_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleOrder();
            }
        });
    }

    /**
     * Needs a signed-in user: the id and phone come from LoginManager's user info, which is read
     * without a null check.
     */
    private void cancleOrder() {
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        OrderOperateRequest request = new OrderOperateRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        request.setOrderId(info.getOrderId());
        NetworkManager.getInstance().sendRequest(request, ApiConstants.A_ORDER_CANCLE_URL, BaseResponse.class,
                new ResultCallBack<BaseResponse>() {
                    @Override
                    public void onDataReturn(BaseResponse response) {
                        // Only a response the network manager counts as success ends the dialog;
                        // any other keeps it open for another try.
                        if (NetworkManager.getInstance().isSuccess(response)) {
                            dismiss();
                            UserDataHelper.getInstance(getContext()).refreshUserInfo();
                            OrderManager.getInstance().refreshOrderState();
                        } else {
                            ToastUtils.show(getContext(), response.getMessage());
                        }
                    }
                });
    }
}
