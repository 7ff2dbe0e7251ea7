package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's one SQLite database: local users, the event queue and third-party accounts.
 */
class DbHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "velvonex_sdk.db";
    static final String TABLE_USER = "user";
    static final String TABLE_EVENT = "event";
    static final String TABLE_THIRD_ACCOUNT = "third_account";
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A user row keeps the whole User as JSON; the columns beside it are what rows are found by.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id TEXT PRIMARY KEY, user_type INTEGER,"
                + " login_time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EVENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_THIRD_ACCOUNT + " (type TEXT, uid TEXT, token TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
