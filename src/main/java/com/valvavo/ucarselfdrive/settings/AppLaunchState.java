package com.valvavo.ucarselfdrive.settings;

/**
 * Whether the app has been launched before; SettingsManager keeps it under the preference key
 * "is_app_lunched".
 */
public class AppLaunchState {
    private boolean appLaunched;

    public boolean isAppLaunched() {
        return appLaunched;
    }

    public void setAppLaunched(boolean appLaunched) {
        this.appLaunched = appLaunched;
    }
}
