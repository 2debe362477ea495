/*
 * Builds one padded TextView row per entry of the share_channels string array, stacked vertically;
 * clicking a row closes the dialog, then passes that row's text to whatever listener is set at
 * that moment.
 */
package com.android.applibrary.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.utils.DensityUtils;
import com.qingxiang.jmry.R;

/**
 * Asks where to share: one row per channel. A tap closes the dialog and names the channel to the
 * listener (set by whoever prepares the share).
 */
public class ShareDialog extends Dialog {
    /**
     * Read only at click time, so it may be set after construction; null means clicks just close
     * the dialog.
     */
    private OnChannelChooseListener channelChooseListener;

    public ShareDialog(Activity activity) {
        super(activity);
        setTitle(R.string.share_title);
        LinearLayout channels = new LinearLayout(activity);
        channels.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(activity, 16);
        // The channel is final so each row's click listener captures its own text; an empty array
        // gives a dialog with no rows.
        for (final String channel : activity.getResources().getStringArray(R.array.share_channels)) {
            TextView row = new TextView(activity);
            row.setText(channel);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first, so it goes away whether or not a listener is set.
                    dismiss();
                    if (channelChooseListener != null) {
                        channelChooseListener.onChoose(channel);
                    }
                }
            });
            channels.addView(row);
        }
        setContentView(channels);
    }

    public void setOnChannelChooseListener(OnChannelChooseListener listener) {
        this.channelChooseListener = listener;
    }

    public interface OnChannelChooseListener {
        void onChoose(String channel);
    }
}
