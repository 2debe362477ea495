/*
 * Process-wide singleton: init creates it once with a context, and getInstance then returns it.
 * Construction loads the display options from the settings table, seeding the table when it has no
 * row, and reads the launch flag from preferences. setDisplayOptions, resetSettings and
 * setAppState write through to storage. The six enable flags live only in memory and start from
 * their defaults in each new instance.
 */
package com.valvavo.ucarselfdrive.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.applibrary.db.DbConstants;
import com.android.applibrary.db.DbManager;
import com.android.applibrary.utils.PreferenceUtils;

public class SettingsManager {
    private Context appContext;
    private DisplayOptions displayOptions;
    private AppLaunchState appState;
    private static SettingsManager instance;

    /**
     * Not persisted; any change is lost when the process ends.
     */
    private boolean enableGuide = true;     // 引导停车
    private boolean enableNotice = false;   // 停车临近系统提醒
    private boolean enableChat = false;     // 客服信息通知
    private boolean enablePush = false;     // 优惠促销信息
    private boolean enableLocation = false; // 对出行进行定位
    private boolean enableSound = false;    // 使用声音

    private SettingsManager(Context appContext) {
        this.appContext = appContext;

        displayOptions = new DisplayOptions();
        appState = new AppLaunchState();

        loadSettings();
        loadLaunchState();
    }

    /**
     * Only the first call's context is kept; later calls do nothing.
     */
    public static synchronized void init(Context appContext) {
        if (instance == null) {
            instance = new SettingsManager(appContext);
        }
    }

    public static synchronized SettingsManager getInstance() {
        // Returns null until init has run.
        return instance;
    }

    private void loadLaunchState() {
        // The key must match the one written in setAppState.
        boolean isAppLaunched = PreferenceUtils.getBoolean(appContext, "is_app_lunched");
        appState.setAppLaunched(isAppLaunched);
    }

    private void loadSettings() {
        Cursor cursor = DbManager.getInstance(appContext).query(DbConstants.TABLE_SETTINGS);
        // Reads only the first row. A column value of 1 means shown, and any other integer means
        // hidden.
        if (cursor != null && cursor.moveToFirst()) {
            boolean isShowCar = cursor.getInt(cursor.getColumnIndex(DbConstants.COLUMN_SHOW_CAR)) == 1;
            boolean isShowCharge = cursor.getInt(cursor.getColumnIndex(DbConstants.COLUMN_SHOW_CHARGE)) == 1;
            boolean isShowParking = cursor.getInt(cursor.getColumnIndex(DbConstants.COLUMN_SHOW_PART)) == 1;

            displayOptions.setShowCar(isShowCar);
            displayOptions.setShowCharge(isShowCharge);
            displayOptions.setShowPart(isShowParking);
        } else {
            // With no row, the current options (all true on first load) are written as the initial
            // row.
            saveSettings();
        }
        // The cursor is closed on both paths, including when it was empty.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void saveSettings() {
        ContentValues cv = new ContentValues();
        cv.put(DbConstants.COLUMN_SHOW_CAR, displayOptions.isShowCar() ? 1 : 0);
        cv.put(DbConstants.COLUMN_SHOW_CHARGE, displayOptions.isShowCharge() ? 1 : 0);
        cv.put(DbConstants.COLUMN_SHOW_PART, displayOptions.isShowPart() ? 1 : 0);

        DbManager.getInstance(appContext).save(DbConstants.TABLE_SETTINGS, cv);
    }

    /**
     * 是否显示车
     * 是否显示充电站
     * 是否显示停车点
     */
    public void resetSettings() {
        // Resets to cars shown, charge points hidden, parts shown. The reload then applies these
        // values to the existing displayOptions object, so holders of it see the change.
        ContentValues cv = new ContentValues();
        cv.put(DbConstants.COLUMN_SHOW_CAR, 1);
        cv.put(DbConstants.COLUMN_SHOW_CHARGE, 0);
        cv.put(DbConstants.COLUMN_SHOW_PART, 1);

        DbManager.getInstance(appContext).save(DbConstants.TABLE_SETTINGS, cv);
        loadSettings();
    }

    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(DisplayOptions options) {
        // Replaces the reference, so objects handed out earlier no longer track the stored
        // settings.
        this.displayOptions = options;
        saveSettings();
    }

    public AppLaunchState getAppState() {
        return appState;
    }

    public void setAppState(AppLaunchState state) {
        // Only the launch flag is persisted. appState is then refreshed from preferences, and the
        // passed object is not kept.
        PreferenceUtils.putBoolean(appContext, "is_app_lunched", state.isAppLaunched());
        loadLaunchState();
    }

    public boolean isEnableGuide() {
        return enableGuide;
    }

    public void setEnableGuide(final boolean enableGuide) {
        this.enableGuide = enableGuide;
    }

    public boolean isEnableNotice() {
        return enableNotice;
    }

    public void setEnableNotice(final boolean enableNotice) {
        this.enableNotice = enableNotice;
    }

    public boolean isEnableChat() {
        return enableChat;
    }

    public boolean isEnablePush() {
        return enablePush;
    }

    public boolean isEnableLocation() {
        return enableLocation;
    }

    public void setEnableLocation(final boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public void setEnablePush(final boolean enablePush) {
        this.enablePush = enablePush;
    }

    public void setEnableChat(boolean enableChat) {
        this.enableChat = enableChat;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public void setEnableSound(final boolean enableSound) {
        this.enableSound = enableSound;
    }
}
