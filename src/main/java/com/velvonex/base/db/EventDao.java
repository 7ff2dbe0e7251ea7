package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvonex.base.statistics.EventBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of tracking events waiting to be reported, oldest first.
 */
public class EventDao {
    private static EventDao instance;
    private final DbHelper mHelper;

    private EventDao(Context context) {
        mHelper = DbHelper.getInstance(context);
    }

    public static synchronized EventDao getInstance(Context context) {
        if (instance == null) {
            instance = new EventDao(context);
        }
        return instance;
    }

    public synchronized void add(EventBean eventBean) {
        ContentValues values = new ContentValues();
        values.put("event", eventBean.getEvent());
        mHelper.getWritableDatabase().insert(DbHelper.TABLE_EVENT, null, values);
    }

    /** Every stored event, oldest first, each with its row id. */
    public synchronized List<EventBean> queryEventData() {
        List<EventBean> list = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(DbHelper.TABLE_EVENT,
                new String[]{"id", "event"}, null, null, null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                EventBean bean = new EventBean();
                bean.setId(cursor.getInt(0));
                bean.setEvent(cursor.getString(1));
                list.add(bean);
            }
        }
        return list;
    }

    /** Deletes the events up to and including lastId; events stored after them stay. */
    public synchronized void deleteAll(int lastId) {
        mHelper.getWritableDatabase().delete(DbHelper.TABLE_EVENT, "id <= ?",
                new String[]{String.valueOf(lastId)});
    }
}
