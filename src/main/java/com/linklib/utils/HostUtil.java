/*
 * Rewrites URLs for the vod.host system property and keeps the app's data host. mapHost is static
 * and reads the property on every call, so a change takes effect at once; setCurDataHost trims a
 * url to its origin and getCurDataHost returns that origin passed through mapHost.
 */
package com.linklib.utils;

/**
 * Host rules of the app's URLs. The setting {@code -Dvod.host=http://127.0.0.1:PORT} replaces the
 * scheme, host and port of every URL the app requests; without it the code's own hosts stand.
 * The instance keeps the current data host: the origin of the inner host last configured.
 */
public final class HostUtil {
    private static HostUtil ins;

    private String curDataHost;

    public static synchronized HostUtil Ins() {
        if (ins == null) {
            ins = new HostUtil();
        }
        return ins;
    }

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

    /** Keeps scheme, host and port of url (its path dropped) as the current data host. */
    public void setCurDataHost(String url) {
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        curDataHost = pathStart < 0 ? url : url.substring(0, pathStart);
    }

    /** The current data host, mapped by the vod.host setting; relative paths are appended to it. */
    public String getCurDataHost() {
        return mapHost(curDataHost);
    }

    public void release() {
        curDataHost = null;
    }
}
