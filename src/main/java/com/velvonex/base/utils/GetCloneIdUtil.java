package com.velvonex.base.utils;

import android.content.Context;

/**
 * The id of the cloned (re-packaged) game build, from the manifest meta-data; sent to pop layers
 * as "ad".
 */
public class GetCloneIdUtil {
    public static final String CLONE_ID = "VELVONEX_CLONE_ID";

    public static String getCloneId(Context context) {
        return MetaInfo.readStringValue(context, CLONE_ID);
    }
}
