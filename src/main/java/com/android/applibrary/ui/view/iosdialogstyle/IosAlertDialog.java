package com.android.applibrary.ui.view.iosdialogstyle;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qingxiang.jmry.R;

/**
 * Alert dialog in the iOS style: title, message and up to two buttons side by side.
 * A button click runs its listener, then closes the dialog.
 */
public class IosAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnPositive;
    private Button btnNegative;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    /** Builds the dialog's views; call once before the setters. */
    public IosAlertDialog builder() {
        View root = LayoutInflater.from(context).inflate(R.layout.view_ios_alert_dialog, null);
        tvTitle = (TextView) root.findViewById(R.id.tv_ios_dialog_title);
        tvMessage = (TextView) root.findViewById(R.id.tv_ios_dialog_message);
        btnPositive = (Button) root.findViewById(R.id.btn_ios_dialog_positive);
        btnNegative = (Button) root.findViewById(R.id.btn_ios_dialog_negative);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
        return this;
    }

    /** Message gravity (Gravity constant, e.g. 3 = left) and text size in px. */
    public void setMessageStyle(int gravity, int textSizePx) {
        tvMessage.setGravity(gravity);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** flags: accepted for the callers' signature; no flag changes the behaviour. */
    public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener, boolean... flags) {
        bindButton(btnPositive, text, listener);
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener, boolean... flags) {
        bindButton(btnNegative, text, listener);
        return this;
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
