/*
 * Turns a server method name into its full address by putting AppConfig.HOST directly in front of
 * it; getUrl gives exactly the same result.
 */
package com.nordabex.android.studentphone;

import com.nordabex.android.core.AppConfig;

/**
 * Addresses of the app server's pages.
 */
public class StudentApi {

    /** The address of a method of the app server; the caller may append a query. */
    public static String buildUrl(String method) {
        return AppConfig.HOST + method;
    }

    public static String getUrl(String method) {
        return buildUrl(method);
    }
}
