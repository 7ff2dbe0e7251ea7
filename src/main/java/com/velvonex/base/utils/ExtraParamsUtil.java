package com.velvonex.base.utils;

import android.content.Context;

/**
 * Extra client parameters the package was built with (manifest meta-data), sent Base64 encoded
 * as the client's "extra".
 */
public class ExtraParamsUtil {
    public static final String EXTRA_PARAMS = "VELVONEX_EXTRA_PARAMS";

    /** Never null: "" when none are set. */
    public static String getExtraParams(Context context) {
        return MetaInfo.readStringValue(context, EXTRA_PARAMS);
    }
}
