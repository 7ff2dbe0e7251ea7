/*
 * Reads the third-party account table through the shared DbHelper and turns each row into a
 * ThirdAccountInfo. The class keeps one instance, made on the first getInstance call, and the
 * context passed to later calls is ignored.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.Cursor;

import com.velvonex.base.bean.ThirdAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Third-party accounts stored on the device.
 */
public class AccountDao {
    private static AccountDao instance;
    private final DbHelper mHelper;

    private AccountDao(Context context) {
        mHelper = DbHelper.getInstance(context);
    }

    public static synchronized AccountDao getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDao(context);
        }
        return instance;
    }

    /** Never null; empty when none is stored. */
    public synchronized List<ThirdAccountInfo> queryAllThirdAccountInfo() {
        List<ThirdAccountInfo> list = new ArrayList<>();
        // Columns are requested in the order type, uid, token, and the indexes 0 to 2 below rely
        // on it. try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = mHelper.getReadableDatabase().query(DbHelper.TABLE_THIRD_ACCOUNT,
                new String[]{"type", "uid", "token"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(new ThirdAccountInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return list;
    }
}
