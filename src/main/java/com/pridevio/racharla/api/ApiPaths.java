package com.pridevio.racharla.api;

/**
 * Paths on the school's server, appended to the base URLs in R.string.Link and R.string.live_url.
 */
public class ApiPaths {
    /**
     * Appended as is, so the base URL has to end in a slash.
     */
    public static final String notificationsPath = "notifications";
    public static final String classesPath = "online_classes";
    public static final String joinPath = "join_class";
}
