package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.velvonex.base.bean.User;
import com.velvonex.base.utils.Log;

import java.io.File;

/**
 * Local accounts, one row per user id. The latest login is the row saved or updated last.
 */
public class UserDao {
    /**
     * The XinChen SDK's own database and user table (user_id, access_token, user_name,
     * phone_number, login_time), whose accounts move into this SDK's user table.
     */
    static final String XC_DB_NAME = "xc_sdk.db";
    static final String XC_TABLE_USER = "user";
    private static UserDao instance;
    private final Context mContext;
    private final DbHelper mHelper;
    private final Gson mGson = new Gson();

    private UserDao(Context context) {
        mContext = context.getApplicationContext();
        mHelper = DbHelper.getInstance(context);
    }

    public static synchronized UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context);
        }
        return instance;
    }

    /**
     * The user who logged in last, or null if there is none. userType 0 means any type; another
     * value finds only users of that type.
     */
    public synchronized User getLatestLoginUser(int userType) {
        String selection = userType == 0 ? null : "user_type = ?";
        String[] args = userType == 0 ? null : new String[]{String.valueOf(userType)};
        try (Cursor cursor = mHelper.getReadableDatabase().query(DbHelper.TABLE_USER, new String[]{"data"},
                selection, args, null, null, "login_time DESC, rowid DESC", "1")) {
            return cursor.moveToFirst() ? mGson.fromJson(cursor.getString(0), User.class) : null;
        }
    }

    public synchronized boolean hasUser(String userId) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(DbHelper.TABLE_USER, new String[]{"user_id"},
                "user_id = ?", new String[]{String.valueOf(userId)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /** Stores the user as the latest login. */
    public synchronized void saveUser(User user) {
        write(user, System.currentTimeMillis());
    }

    /** Rewrites the user's row and makes it the latest login. */
    public synchronized void updateUser(User user) {
        write(user, System.currentTimeMillis());
    }

    /** Rewrites the user's row (certification fields included) without touching its login time. */
    public synchronized void updateCertificationStatus(User user) {
        ContentValues values = new ContentValues();
        values.put("data", mGson.toJson(user));
        mHelper.getWritableDatabase().update(DbHelper.TABLE_USER, values, "user_id = ?",
                new String[]{String.valueOf(user.getUserId())});
    }

    private void write(User user, long loginTime) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("user_type", user.getUserType());
        values.put("login_time", loginTime);
        values.put("data", mGson.toJson(user));
        mHelper.getWritableDatabase().insertWithOnConflict(DbHelper.TABLE_USER, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Copies the accounts of the XinChen SDK's user table, if that database exists, into this
     * SDK's user table. Users already here are left as they are, so it may run on every init.
     */
    public synchronized void copyXcUserTableToMiddleUserTable() {
        File xcDb = mContext.getDatabasePath(XC_DB_NAME);
        if (!xcDb.exists()) {
            return;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(xcDb.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query(XC_TABLE_USER, new String[]{"user_id", "access_token", "user_name",
                     "phone_number", "login_time"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String userId = cursor.getString(0);
                if (userId == null || hasUser(userId)) {
                    continue;
                }
                User user = new User();
                user.setUserId(userId);
                user.setAccessToken(nonNull(cursor.getString(1)));
                user.setUserName(nonNull(cursor.getString(2)));
                user.setPhoneNumber(nonNull(cursor.getString(3)));
                write(user, cursor.getLong(4));
            }
        } catch (RuntimeException e) {
            // No such table, or a database that can't be read: nothing to migrate.
            Log.e("copyXcUserTableToMiddleUserTable: " + e);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
