package com.galratro.ui3.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the day the bind-phone tip was last shown, so it is offered at most once a day.
 */
public class BindPhoneRecordUtil {

    private static final String PREFS = "zk_bind_phone_record";
    private static final String KEY_DAY = "bind_phone_day";

    /** Called when the bind-phone tip is shown. */
    public static void record(Context context) {
        prefs(context).edit().putString(KEY_DAY, today()).apply();
    }

    /** The bind-phone tip is due: it has not been shown today. */
    public static boolean isShouldShowBindPhone(Context context) {
        return !today().equals(prefs(context).getString(KEY_DAY, ""));
    }

    /** After a pay, the bind-phone tip is offered under the same once-a-day rule. */
    public static boolean isPayAndInvokeBindPhone(Context context) {
        return isShouldShowBindPhone(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
