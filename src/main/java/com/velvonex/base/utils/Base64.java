package com.velvonex.base.utils;

/**
 * Standard Base64 on one line: the result goes into HTTP headers, so no line breaks.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
