package com.velvonex.base.utils;

import android.content.Context;

import com.velvonex.base.url.RequestUrl;

/**
 * Sets up the SDK's environment first thing in every process: the server addresses come from the
 * manifest meta-data VELVONEX_BASE_URL / VELVONEX_EVENT_URL when the package names them, unless a
 * system property (velvonex.base.url / velvonex.event.url) already does. This runs before Url
 * copies the addresses.
 */
public class EnvironmentUtil {

    public static void initEnvironment(Context context) {
        String baseUrl = MetaInfo.readStringValue(context, "VELVONEX_BASE_URL");
        if (!baseUrl.isEmpty() && System.getProperty("velvonex.base.url") == null) {
            RequestUrl.BASE_URL = baseUrl;
        }
        String eventUrl = MetaInfo.readStringValue(context, "VELVONEX_EVENT_URL");
        if (!eventUrl.isEmpty() && System.getProperty("velvonex.event.url") == null) {
            RequestUrl.EVENT_TRACK_URL = eventUrl;
        }
    }
}
