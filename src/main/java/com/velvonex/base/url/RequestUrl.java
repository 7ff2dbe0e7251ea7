package com.velvonex.base.url;

/**
 * Server addresses. Url copies them into its constants when it is first loaded, so a value set
 * through the system properties must be in place before that.
 */
public class RequestUrl {

    public static String BASE_URL = System.getProperty("velvonex.base.url", "http://127.0.0.1:18765");

    public static String EVENT_TRACK_URL = System.getProperty("velvonex.event.url", "http://127.0.0.1:18765");
}
