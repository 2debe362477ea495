package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.utils.StringUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.manager.PayManager;

/**
 * Pays an order: shows the amount and the account balance, and pays from the balance on confirm.
 * It shows itself when created. The balance is the only pay way (no third-party channel).
 */
public class PayOrRechargeDialog extends Dialog {
    /** Pay way reported to OrderPayListener.onOrderPaySucess: the account balance. */
    public static final int PAY_WAY_BALANCE = 1;

    private final Activity activity;
    private final String orderId;
    private final String amount;
    private final String balance;
    private Button confirmButton;
    private OrderPayListener orderPayListener;

    /** payType: "pay" (paying an order) is the only one used. */
    public PayOrRechargeDialog(Activity activity, String orderId, String payType, String amount, String balance) {
        super(activity);
        this.activity = activity;
        this.orderId = orderId;
        this.amount = amount;
        this.balance = balance;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_or_recharge);
        ((TextView) findViewById(R.id.tv_pay_amount)).setText(activity.getString(R.string.pay_amount_str, amount));
        ((TextView) findViewById(R.id.tv_pay_balance)).setText(activity.getString(R.string.pay_balance_str, balance));
        confirmButton = (Button) findViewById(R.id.btn_pay_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    public void setConfirmText(int textResId) {
        confirmButton.setText(textResId);
    }

    /** The balance is the only pay way and is known at once, so it is reported as loaded. */
    public void setOnGetPayWayListener(OnGetPayWayListener listener) {
        listener.onGetPaySucessed(true);
    }

    public void setOrderPayListener(OrderPayListener listener) {
        this.orderPayListener = listener;
    }

    private void pay() {
        if (orderPayListener != null) {
            orderPayListener.onOrderStartPay();
        }
        PayManager.payByBalance(activity, orderId, new PayManager.OnPayByBalanceSucessListener() {
            @Override
            public void onPayByBalanceStart() {
            }

            @Override
            public void onPayByBalanceSucess(PayInfoResponse response) {
                dismiss();
                if (orderPayListener == null) {
                    return;
                }
                PayInfoResponse.PayInfoData data = response == null ? null : response.getData();
                if (NetworkManager.getInstance().isSuccess(response) && data != null && "1".equals(data.getIsBalancePay())) {
                    orderPayListener.onOrderPaySucess(PAY_WAY_BALANCE);
                } else if (data != null && ("1".equals(data.getCouponStatus()) || "2".equals(data.getCouponStatus()))) {
                    orderPayListener.onOrderPayFaild(data.getCouponStatus(), data.getCouponMsg());
                } else {
                    String message = response == null || StringUtils.isEmpty(response.getMessage())
                            ? activity.getString(R.string.order_pay_faild_str) : response.getMessage();
                    orderPayListener.onOrderPayFaild("1", message);
                }
            }
        });
    }

    public interface OnGetPayWayListener {
        void onStartGetPay();

        void onGetPaySucessed(boolean sucess);
    }

    /**
     * onOrderPayFaild codes: "1" show the message; "2" the coupon is no longer valid (reload);
     * "3" reload.
     */
    public interface OrderPayListener {
        void onOrderStartPay();

        void onOrderPaySucess(int payWay);

        void onOrderPayFaild(String errorCode, String message);

        void onPayDataGetSucess();

        void onGetpayOrderSucess();
    }
}
