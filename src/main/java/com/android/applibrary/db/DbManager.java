package com.android.applibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database. Each table here holds a single row, read with {@link #query(String)} and
 * written with {@link #save(String, ContentValues)}.
 */
public class DbManager {
    private static DbManager instance;
    private final DbHelper helper;

    private DbManager(Context context) {
        helper = new DbHelper(context.getApplicationContext());
    }

    /**
     * The first call's context decides the database; later contexts are ignored.
     */
    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }
        return instance;
    }

    /**
     * All rows of the table (at most one), positioned before the first.
     */
    public Cursor query(String table) {
        return helper.getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * Stores the values as the table's only row, replacing any row there.
     */
    public void save(String table, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(DbConstants.COLUMN_ID, 1);
        helper.getWritableDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + DbConstants.TABLE_SETTINGS + " ("
                    + DbConstants.COLUMN_ID + " INTEGER PRIMARY KEY, "
                    + DbConstants.COLUMN_SHOW_CAR + " INTEGER NOT NULL DEFAULT 0, "
                    + DbConstants.COLUMN_SHOW_CHARGE + " INTEGER NOT NULL DEFAULT 0, "
                    + DbConstants.COLUMN_SHOW_PART + " INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
