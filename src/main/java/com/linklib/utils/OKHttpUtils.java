/*
 * Holds one shared OkHttpClient and runs blocking requests on the caller's thread. initNetTools
 * builds the client with a disk cache; getClient builds a plain one if asked first and that one is
 * kept, so initNetTools has to run before the first request for the cache to apply. get returns
 * body text for ActClient, execute hands out a raw response and download streams one to a file,
 * all mapping their URL through HostUtil. release drops the client, so the next call builds a new
 * one without the cache.
 */
package com.linklib.utils;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client. Every URL goes through {@link HostUtil#mapHost(String)} first.
 */
public final class OKHttpUtils {
    private static OKHttpUtils ins;

    private OkHttpClient client;

    public static synchronized OKHttpUtils getIns() {
        if (ins == null) {
            ins = new OKHttpUtils();
        }
        return ins;
    }

    /** Builds the client, with a response cache in the app's cache folder. */
    public synchronized void initNetTools(Application application) {
        if (client == null) {
            // The cache lives in a folder named http under the app's cache folder and holds up to
            // 10 MiB, as 10 << 20 is 10485760 bytes.
            client = builder().cache(new Cache(new File(application.getCacheDir(), "http"), 10L << 20)).build();
        }
    }

    /** The client; a plain one is built when initNetTools has not run. */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = builder().build();
        }
        return client;
    }

    private static OkHttpClient.Builder builder() {
        // Connecting gives up after 15 seconds and each read after 30 seconds of silence, both
        // surfacing as IOException.
        return new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
    }

    /** Starts a GET of the mapped url; the caller closes the response. */
    public Response execute(String url) throws IOException {
        return getClient().newCall(new Request.Builder().url(HostUtil.mapHost(url)).build()).execute();
    }

    /**
     * GET of url with params added as URL-encoded query parameters; returns the body text whatever
     * the status (API replies carry their own code).
     */
    public String get(String url, Map<String, String> params) throws IOException {
        // HttpUrl.get throws IllegalArgumentException, not IOException, for a URL it cannot parse.
        HttpUrl.Builder builder = HttpUrl.get(HostUtil.mapHost(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Values are URL-encoded by OkHttp and keep the map's order, so a LinkedHashMap
                // gives a predictable query string.
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // try-with-resources closes the response, returning its connection to the pool, even when
        // reading the body fails.
        try (Response resp = getClient().newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            ResponseBody body = resp.body();
            return body == null ? "" : body.string();
        }
    }

    /** Downloads url into file (through a temporary file beside it). Fails on a non-2xx status. */
    public File download(String url, File file) throws IOException {
        // Writing to a .tmp file first means file is replaced only once the whole body has
        // arrived; a failed download leaves any earlier file untouched.
        File tmp = new File(file.getPath() + ".tmp");
        try (Response resp = execute(url)) {
            if (!resp.isSuccessful() || resp.body() == null) {
                throw new IOException("HTTP " + resp.code() + " " + url);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // Missing parent folders are made before the temporary file is opened beside file.
                dir.mkdirs();
            }
            try (InputStream in = resp.body().byteStream(); OutputStream out = Files.newOutputStream(tmp.toPath())) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
        // The move replaces an existing file of the same name, such as an earlier download of the
        // same APK.
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Cancels running calls and closes idle connections; a later request builds a new client. */
    public synchronized void release() {
        if (client != null) {
            // Calls still running are cancelled, so they fail with IOException in their callers.
            client.dispatcher().cancelAll();
            client.connectionPool().evictAll();
            client = null;
        }
    }
}
