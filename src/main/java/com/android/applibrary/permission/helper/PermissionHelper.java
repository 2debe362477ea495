package com.android.applibrary.permission.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.android.applibrary.utils.ToastUtils;

/**
 * Runtime permission checks and requests. The system answers a request in the activity's
 * onRequestPermissionsResult, which must pass it on to
 * {@link #onRequestPermissionsResult(int, String[], int[])}; one request is pending at a time.
 */
public class PermissionHelper {
    /** Request code of {@link #requestCameraPermission(Activity, PermissionCallback, boolean)}. */
    public static final int REQUEST_CODE_CAMERA = 1001;
    private static final String CAMERA_DENIED_TIP = "请在设置中允许使用相机";

    private static PermissionHelper instance;

    private Activity pendingActivity;
    private PermissionCallback pendingCallback;
    private boolean pendingShowDeniedTip;

    private PermissionHelper() {
    }

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean hasCameraPermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls back at once when the camera is already allowed; otherwise asks the user and calls
     * back once the answer is a grant.
     *
     * @param showDeniedTip toast a hint when the user refuses
     */
    public void requestCameraPermission(Activity activity, PermissionCallback callback, boolean showDeniedTip) {
        if (hasCameraPermission(activity)) {
            callback.onGranted();
            return;
        }
        pendingActivity = activity;
        pendingCallback = callback;
        pendingShowDeniedTip = showDeniedTip;
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
    }

    /**
     * To be called from the requesting activity's onRequestPermissionsResult with its arguments;
     * other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_CAMERA || pendingCallback == null) {
            return;
        }
        Activity activity = pendingActivity;
        PermissionCallback callback = pendingCallback;
        boolean showDeniedTip = pendingShowDeniedTip;
        pendingActivity = null;
        pendingCallback = null;

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else if (showDeniedTip) {
            ToastUtils.show(activity, CAMERA_DENIED_TIP);
        }
    }
}
