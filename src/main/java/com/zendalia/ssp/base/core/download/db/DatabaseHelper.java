/*
 * Creates the version 1 schema of the download database the first time it is opened. onUpgrade
 * leaves existing tables as they are.
 */
package com.zendalia.ssp.base.core.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download records: one row per download URL, and one per app that failed to install.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
        super(context, "ssp_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // down_url is UNIQUE, so a plain insert of a second row with the same URL fails.
        db.execSQL("CREATE TABLE download_info (name TEXT, size INTEGER, description TEXT, down_url TEXT UNIQUE,"
                + " downloaded_tracker TEXT, installed_tracker TEXT, open_tracker TEXT, click_tracker TEXT,"
                + " deep_link_tracker TEXT, deep_link_path TEXT, down_path TEXT, file_state INTEGER,"
                + " download_expiration_time INTEGER, start_time INTEGER, net_type INTEGER, e_tag TEXT)");
        // The UNIQUE pair allows one row per app name and package. A later failure of the same app
        // needs an update of count rather than a new insert.
        db.execSQL("CREATE TABLE install_failed_table_name (app_name TEXT, app_package_name TEXT, count INTEGER,"
                + " UNIQUE (app_name, app_package_name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
