package com.jalsavan.analytics.common;

/**
 * URLs, file names and versions of the analytics SDK. The base URL comes from the system property
 * jalsavan.analytics.url (a local server in tests); HVTAgent.setBaseUrl replaces it at run time.
 */
public class HVTConstants {
    private static final String BASE_URL = System.getProperty("jalsavan.analytics.url", "https://hvt.analytics.example");

    // Events are posted here; the event type (or agent) is appended after TYPE_PARAM.
    public static String hvtUrl = BASE_URL + "/hvt?_t=i&_z=m";
    public static String SERVER_URL = hvtUrl;
    public static final String TYPE_PARAM = "&_type=";
    // The online config is read from configUrl + package name + ".config".
    public static final String configUrl = BASE_URL + "/config/";

    // Events that could not be posted wait in this file, one JSON object a line.
    public static final String SAVE_FILE_NAME = "hvt_events.log";
    public static final String hvtFileName = SAVE_FILE_NAME;

    public static final String apiVersion = "1";
    public static final String sdkVersion = "1.0.0";
}
