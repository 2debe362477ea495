package com.android.applibrary.db;

/**
 * Names in the app database (see {@link DbManager}).
 */
public class DbConstants {
    static final String DB_NAME = "app.db";
    static final int DB_VERSION = 1;

    /** One row: which map layers are shown. */
    public static final String TABLE_SETTINGS = "settings";
    /** Row key of the settings table; the row always has id 1. */
    static final String COLUMN_ID = "_id";
    /** int, 1 = show cars */
    public static final String COLUMN_SHOW_CAR = "show_car";
    /** int, 1 = show charging stations */
    public static final String COLUMN_SHOW_CHARGE = "show_charge";
    /** int, 1 = show parking */
    public static final String COLUMN_SHOW_PART = "show_part";
}
