/*
 * A lazily created singleton whose get passes a URL to OKHttpUtils.execute and turns unsuccessful
 * responses into null.
 */
package app.util;

import com.linklib.utils.OKHttpUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * Downloads over the app's HTTP client (URLs mapped by HostUtil.mapHost).
 */
public final class HttpHelper {
    private static HttpHelper instance;

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /** GET of url: the response, whose body the caller reads and closes; null on a non-2xx status. */
    public Response get(String url) throws IOException {
        Response resp = OKHttpUtils.getIns().execute(url);
        if (!resp.isSuccessful()) {
            // A failed response is closed here because the caller gets nothing it could close.
            resp.close();
            return null;
        }
        return resp;
    }
}
