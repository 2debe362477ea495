/*
 * Two-button confirmation dialog: the back button reports false and the confirm button reports
 * true to the listener passed to the constructor.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.qingxiang.jmry.R;

/**
 * Asks the user to confirm cancelling the order; either answer closes the dialog.
 */
public class OrderCancleInSureDialog extends Dialog {
    /**
     * This listener must not be null, because answer calls it on every button tap.
     */
    private final OrderCancleSureLister listener;

    public OrderCancleInSureDialog(Activity activity, OrderCancleSureLister listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_cancle_sure);
        findViewById(R.id.btn_order_cancle_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        findViewById(R.id.btn_order_cancle_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
    }

    private void answer(boolean sure) {
        // The dialog is closed before the listener runs, so the listener can open other UI on top
        // without this dialog still showing.
        dismiss();
        listener.cancleOrder(sure);
    }

    public interface OrderCancleSureLister {
        /** @param sure true = confirmed */
        void cancleOrder(boolean sure);
    }
}
