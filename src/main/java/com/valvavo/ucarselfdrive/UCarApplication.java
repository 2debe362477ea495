/*
 * Runs once per process, before any screen starts. It initialises the shared managers in this
 * order: settings, location and map, network, then login, so each singleton is ready when screens
 * call getInstance.
 */
package com.valvavo.ucarselfdrive;

import android.app.Application;

import com.android.applibrary.http.NetworkManager;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.valvavo.ucarselfdrive.settings.SettingsManager;

/**
 * The app's process entry: sets up the singletons the screens read.
 */
public class UCarApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SettingsManager.init(this);
        LocationAndMapManager.getInstance().init(this);
        NetworkManager.getInstance().init(this);
        LoginManager.getInstance().init(this);
    }
}
