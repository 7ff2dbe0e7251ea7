package com.galratro.ui3.util;

import android.content.Context;

public class BindPhoneRecordUtil {

    public static boolean isPayAndInvokeBindPhone(Context context) {
        return false;
    }

    public static boolean isShouldShowBindPhone(Context context) {
        return false;
    }
}
