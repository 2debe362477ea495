package com.android.applibrary.permission.helper;

/**
 * Told when a requested permission is granted; override {@link #onGranted()}.
 */
public class PermissionCallback {

    public void onGranted() {
    }
}
