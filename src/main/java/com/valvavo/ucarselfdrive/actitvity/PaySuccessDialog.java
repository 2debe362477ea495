/*
 * Alert dialog with a fixed title, a message filled with the order id, and a positive button with
 * no listener, so a tap only closes the dialog.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qingxiang.jmry.R;

/**
 * Tells the user that the order is paid.
 */
public class PaySuccessDialog extends AlertDialog {

    public PaySuccessDialog(Activity activity, String orderId) {
        super(activity);
        setTitle(R.string.pay_sucess_str);
        setMessage(activity.getString(R.string.pay_success_message, orderId));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.confirm_str), (DialogInterface.OnClickListener) null);
    }
}
