package com.linklib.utils;

/**
 * Host rules of the app's URLs. The setting {@code -Dvod.host=http://127.0.0.1:PORT} replaces the
 * scheme, host and port of every URL the app requests; without it the code's own hosts stand.
 */
public final class HostUtil {

    /** Returns url with its scheme, host and port replaced by the vod.host setting, if set. */
    public static String mapHost(String url) {
        String host = System.getProperty("vod.host");
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + path;
    }
}
