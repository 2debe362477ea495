package com.valvavo.ucarselfdrive.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.bean.ShareConfig;
import com.android.applibrary.ui.view.ShareDialog;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.ShareConfigRequest;
import com.valvavo.ucarselfdrive.bean.request.UserInfoRequest;
import com.valvavo.ucarselfdrive.bean.response.ShareConfigResponse;
import com.valvavo.ucarselfdrive.bean.response.UserInfoResponse;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

/**
 * The signed-in user's account as the server knows it (operator, balance), and small user-facing
 * actions (dialling, asking to turn location on).
 */
public class UserDataHelper {
    private static UserDataHelper instance;

    /** The context is not kept: the user's data lives in LoginManager. */
    public static synchronized UserDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataHelper();
        }
        return instance;
    }

    /** The signed-in user (LoginManager's); null when nobody is signed in. */
    public UserInfo getUserInfo() {
        return LoginManager.getInstance().getUserInfo();
    }

    /**
     * Reloads the signed-in user's account from the server; on success the user's info (and so
     * getBalance) holds the server's values. A failed request keeps the old values.
     */
    public void refreshUserInfo() {
        final UserInfo current = getUserInfo();
        if (current == null) {
            return;
        }
        UserInfoRequest request = new UserInfoRequest();
        request.setUserId(current.getUserId());
        request.setPhone(current.getPhone());
        NetworkManager.getInstance().sendRequest(request, ApiConstants.USER_INFO_URL, UserInfoResponse.class,
                new ResultCallBack<UserInfoResponse>() {
                    @Override
                    public void onDataReturn(UserInfoResponse response) {
                        // Only while the same user is still signed in.
                        UserInfo signedIn = getUserInfo();
                        if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null
                                && signedIn != null && current.getUserId().equals(signedIn.getUserId())) {
                            LoginManager.getInstance().setUserInfo(response.getData());
                        }
                    }
                });
    }

    /** Account balance in yuan from the last refresh; 0 before it or when nobody is signed in. */
    public double getBalance() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getBalance())) {
            return 0;
        }
        return Double.parseDouble(userInfo.getBalance());
    }

    /** Opens the dialler with the number filled in; the user places the call. */
    public void callPhone(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Tells the user that location is off and offers the system's location settings.
     *
     * @param cancelable whether the dialog has a cancel button and closes on back
     */
    public void showLocationDisabledDialog(final Activity activity, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.location_disabled_title)
                .setMessage(R.string.location_disabled_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.location_disabled_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        if (cancelable) {
            builder.setNegativeButton(R.string.location_disabled_cancel, null);
        }
        builder.show();
    }

    /**
     * When a channel is picked in the dialog, gets the share texts from the server and hands the
     * text with the share link (config's page, type and parameters) to Android's share chooser.
     */
    public void showShare(final Activity activity, ShareDialog dialog, final ShareConfig config,
                          final OnGetShareConfigListner listener) {
        dialog.setOnChannelChooseListener(new ShareDialog.OnChannelChooseListener() {
            @Override
            public void onChoose(final String channel) {
                listener.onShareChanleChoosed();
                ShareConfigRequest request = new ShareConfigRequest();
                UserInfo userInfo = getUserInfo();
                request.setUserId(userInfo.getUserId());
                request.setPhone(userInfo.getPhone());
                request.setShareType(config.getShareType());
                request.setShareParams(config.getShareParams());
                NetworkManager.getInstance().sendRequest(request, ApiConstants.SHARE_CONFIG_URL, ShareConfigResponse.class,
                        new ResultCallBack<ShareConfigResponse>() {
                            @Override
                            public void onDataReturn(ShareConfigResponse response) {
                                if (!NetworkManager.getInstance().isSuccess(response) || response.getData() == null) {
                                    listener.onGetShareConfigFaild();
                                    ToastUtils.show(activity, response.getMessage());
                                    return;
                                }
                                listener.onGetShareConfigSucess();
                                String link = NetworkManager.getInstance().resolveUrl(config.getSharerUrl())
                                        + "?shareType=" + config.getShareType() + "&shareParams=" + config.getShareParams()
                                        + "&type=" + config.getType() + config.getParmsString();
                                Intent send = new Intent(Intent.ACTION_SEND);
                                send.setType("text/plain");
                                send.putExtra(Intent.EXTRA_SUBJECT, response.getData().getTitle());
                                send.putExtra(Intent.EXTRA_TEXT, response.getData().getContent() + " " + link);
                                activity.startActivity(Intent.createChooser(send, channel));
                            }

                            @Override
                            public void onError(VolleyError error, String errorInfo) {
                                super.onError(error, errorInfo);
                                listener.onGetShareConfigFaild();
                            }
                        });
            }
        });
    }

    public interface OnGetShareConfigListner {
        /** A channel was picked; the share texts are being fetched. */
        void onShareChanleChoosed();

        void onGetShareConfigSucess();

        void onGetShareConfigFaild();
    }
}
