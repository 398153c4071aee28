/*
 * Builds an Xray client JSON config, writes it into the app's files directory and runs it through
 * Mobile.run on a background thread named "xray-runtime". Control flows start() →
 * writeClientConfig() → createClientConfig(), which calls createOutboundSettings() and
 * createStreamSettings() according to c_2.a.ordinal(). The runtime thread then probes the local
 * proxy port once a second until a probe fails or stop() is called. The caller's thread and the
 * runtime thread share isRunning and runtimeThread, both volatile. Every port read from f_2.f must
 * lie in 49152–65535, or IllegalStateException is thrown.
 */
package com.example.MkcpPlayer.xray;

import a2.a_2;
import a2.c_2;

import android.content.Context;

import androidx.fragment.app.p_2;

import com.bumptech.glide.f_2;

import go.Seq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Locale;

import l5.i_2;

import mobile.Mobile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import x4.e_2;
import x4.h_2;

/**
 * Owns the embedded Xray runtime lifecycle and config generation.
 *
 * 管理嵌入式 Xray 运行时的生命周期和配置生成。
 */
public final class GoManager {
    private static final String TAG = "GoManager";
    /**
     * Kept in the files directory and overwritten by each start(), so only the latest config is on
     * disk.
     */
    private static final String XRAY_CONFIG_FILE_NAME = "xray-client-config.json";
    public static volatile GoManager instance;
    private final Context context;

    /**
     * Set true just before the runtime thread starts. It is cleared by stop(), by a Mobile.run
     * failure, by a failed thread start or by a failed port probe.
     */
    private volatile boolean isRunning;
    /**
     * Kept so stop() can interrupt the poll loop.
     */
    private volatile Thread runtimeThread;
    /**
     * Read only while the config is built, so it must be set before start() to take effect. When
     * true, the mKCP stream carries no finalmask block.
     */
    private volatile boolean XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG;

    public static final a_2 Companion = new a_2();

    private GoManager(Context context) {
        this.context = context;
    }

    /**
     * The marker argument is ignored; construction is the same as the private constructor.
     */
    public GoManager(Context context, g5.a_2 marker) {
        this(context);
    }

    public final boolean getXRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG() {
        return XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG;
    }

    public final void setXRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG(boolean value) {
        XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG = value;
    }

    public final boolean isRunning() {
        return isRunning;
    }

    public final String proxyAddress() {
        int port = f_2.f;
        if (!(49152 <= port && port < 65536)) {
            throw new IllegalStateException("Proxy port is not assigned".toString());
        }
        return "127.0.0.1:" + port;
    }

    /**
     * A second call while running returns at once. Errors from Seq.setContext and Mobile.touch are
     * swallowed, but config-building and write errors reach the caller before any thread exists,
     * so isRunning stays false.
     */
    public final void start() throws IOException, JSONException {
        if (isRunning) return;
        try {
            Seq.setContext(context.getApplicationContext());
            Mobile.touch();
        } catch (Exception e) {
        }
        String configPath = writeClientConfig();
        Thread thread = runtimeThread = new Thread(
                () -> {
                    Object result;
                    try {
                        // Mobile.run gets the absolute path returned by writeClientConfig. The
                        // result becomes h_2.a on success or h4.b_2.l(th) on any Throwable, and
                        // e_2.a then picks out the failure.
                        Mobile.run(configPath);
                        result = h_2.a;
                    } catch (Throwable th) {
                        result = h4.b_2.l(th);
                    }
                    Throwable exception = e_2.a(result);
                    if (exception != null) {
                        // On failure both flags are cleared, so the poll loop below is skipped and
                        // start() may be called again.
                        isRunning = false;
                        runtimeThread = null;
                        logStartupDiagnosis(exception);
                    }

                    // Poll the local proxy port; stop once it no longer accepts connections.
                    while (isRunning) {
                        try {
                            // Sleeping before the first probe gives the runtime a second to open
                            // the port. An interrupt from stop() during the sleep ends the loop
                            // through InterruptedException.
                            Thread.sleep(1000);
                            boolean proxyReady = false;
                            try (Socket s = new Socket()) {
                                int port = f_2.f;
                                if (!(49152 <= port && port < 65536)) {
                                    throw new IllegalStateException("Proxy port is not assigned".toString());
                                }
                                // The connect timeout is 200 ms. Any exception counts as not
                                // ready, including the IllegalStateException for an unassigned
                                // port.
                                s.connect(new InetSocketAddress("127.0.0.1", port), 200);
                                proxyReady = true;
                            } catch (Exception e) {
                            }
                            // A single failed probe ends the loop and clears isRunning, but
                            // runtimeThread stays set until stop() runs.
                            if (!proxyReady) {
                                isRunning = false;
                                break;
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                },
                "xray-runtime");
        // Set before thread.start(), so the loop condition is already true when the runtime thread
        // reaches it.
        isRunning = true;
        Object result;
        try {
            thread.start();
            result = h_2.a;
        } catch (Throwable th) {
            result = h4.b_2.l(th);
        }
        // If thread.start() throws, the flags are reset and the error is not passed to the caller.
        if (e_2.a(result) != null) {
            isRunning = false;
            runtimeThread = null;
        }
    }

    /**
     * Interrupts the poll loop, so that it ends at once and does not poll on after a new start().
     */
    public final void stop() {
        // The thread is read before the field is cleared, so the running thread can still be
        // interrupted.
        Thread thread = runtimeThread;
        isRunning = false;
        runtimeThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Assembles four sections: logging to the files directory, one HTTP inbound on loopback, one
     * outbound tagged "tunnel-out" and routing with an empty rule list. All three transport
     * switches must list the same ordinals, because any other value throws p_2.
     */
    private JSONObject createClientConfig() throws JSONException {
        String appPath = context.getFilesDir().getAbsolutePath();
        JSONObject config = new JSONObject();

        JSONObject log = new JSONObject();
        log.put("loglevel", "warning");
        log.put("access", appPath + "/xray-access.log");
        log.put("error", appPath + "/xray-error.log");
        config.put("log", log);

        JSONArray inbounds = new JSONArray();
        JSONObject httpInbound = new JSONObject();
        httpInbound.put("tag", "local-http-proxy");
        httpInbound.put("listen", "127.0.0.1");
        // This is the same range check as proxyAddress(), so no config is written with an
        // unassigned port.
        int port = f_2.f;
        if (!(49152 <= port && port < 65536)) {
            throw new IllegalStateException("Proxy port is not assigned".toString());
        }
        httpInbound.put("port", port);
        httpInbound.put("protocol", "http");
        httpInbound.put("settings", new JSONObject());
        inbounds.put(httpInbound);
        config.put("inbounds", inbounds);

        JSONArray outbounds = new JSONArray();
        JSONObject outbound = new JSONObject();
        outbound.put("tag", "tunnel-out");
        // Transport ordinal: 0 = mKCP (vless), 1 = Hysteria2
        String protocolStr;
        switch (c_2.a.ordinal()) {
            case 0:
                protocolStr = "vless";
                break;
            case 1:
                protocolStr = "hysteria";
                break;
            default:
                throw new p_2(null);
        }
        outbound.put("protocol", protocolStr);

        JSONObject settings;
        switch (c_2.a.ordinal()) {
            case 0:
                settings = createOutboundSettings();
                break;
            case 1:
                // Hysteria outbound settings hold only version 2 and the server address and port
                // from c_2.b and c_2.c. The auth and TLS details go into streamSettings.
                settings = new JSONObject();
                settings.put("version", 2);
                settings.put("address", c_2.b);
                settings.put("port", c_2.c);
                break;
            default:
                throw new p_2(null);
        }
        outbound.put("settings", settings);
        // The debug flag is read here, at config-build time.
        outbound.put("streamSettings", createStreamSettings(XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG));
        outbounds.put(outbound);
        config.put("outbounds", outbounds);

        JSONObject routing = new JSONObject();
        routing.put("domainStrategy", "AsIs");
        routing.put("rules", new JSONArray());
        config.put("routing", routing);

        return config;
    }

    /**
     * Builds a vnext list with one server at f_2.b on the fixed port 10086 and one user from
     * createOutboundUser().
     */
    private JSONObject createOutboundSettings() throws JSONException {
        JSONObject settings = new JSONObject();
        JSONArray vnext = new JSONArray();
        JSONObject server = new JSONObject();
        server.put("address", f_2.b);
        server.put("port", 10086);
        server.put("users", new JSONArray().put(createOutboundUser()));
        vnext.put(server);
        settings.put("vnext", vnext);
        return settings;
    }

    private JSONObject createOutboundUser() throws JSONException {
        // protocol is the constant "vless", so the first case is the one taken.
        String protocol = "vless".toLowerCase(Locale.ROOT);
        switch (protocol) {
            case "vless":
                JSONObject user = new JSONObject();
                // The user id comes from f_2.d and encryption is fixed to "none".
                user.put("id", f_2.d);
                user.put("encryption", "none");
                if (!i_2.P(""))
                    user.put(
                            "flow",
                            "");
                return user;
            case "vmess":
                user = new JSONObject();
                user.put("id", f_2.d);
                user.put("security", "auto");
                return user;
            default:
                throw new IllegalArgumentException("Unsupported outbound protocol: vless");
        }
    }

    /**
     * Builds a UDP mask list of two entries in a fixed order: "header-dtls" with empty settings,
     * then "mkcp-aes128gcm" keyed by the password in f_2.e. JSONArray keeps that order in the
     * output.
     */
    private JSONObject createFinalMaskSettings() throws JSONException {
        JSONObject finalmask = new JSONObject();
        JSONArray udp = new JSONArray();

        JSONObject dtls = new JSONObject();
        dtls.put("type", "header-dtls");
        dtls.put("settings", new JSONObject());
        udp.put(dtls);

        JSONObject mkcpAes128 = new JSONObject();
        mkcpAes128.put("type", "mkcp-aes128gcm");
        JSONObject mkcpAes128Settings = new JSONObject();
        mkcpAes128Settings.put("password", f_2.e);
        mkcpAes128.put("settings", mkcpAes128Settings);
        udp.put(mkcpAes128);

        finalmask.put("udp", udp);
        return finalmask;
    }

    /**
     * Ordinal 0 gives kcp with no TLS and an optional finalmask. Ordinal 1 gives hysteria over TLS
     * with ALPN "h3", and its finalmask carries QUIC parameters rather than UDP masks.
     */
    private JSONObject createStreamSettings(boolean usePlainForDebug) throws JSONException {
        JSONObject stream = new JSONObject();
        switch (c_2.a.ordinal()) {
            case 0:
                stream.put("network", "kcp");
                stream.put("security", "none");
                JSONObject kcpSettings = new JSONObject();
                kcpSettings.put("mtu", 1350);
                kcpSettings.put("tti", 20);
                kcpSettings.put("uplinkCapacity", 10);
                kcpSettings.put("downlinkCapacity", 100);
                kcpSettings.put("congestion", false);
                kcpSettings.put("readBufferSize", 8);
                kcpSettings.put("writeBufferSize", 8);
                kcpSettings.put("cwndMultiplier", 4);
                kcpSettings.put("maxSendingWindow", 1024);
                stream.put("kcpSettings", kcpSettings);
                // The finalmask is left out only when the debug flag is true, which leaves the
                // mKCP traffic plain.
                if (!usePlainForDebug)
                    stream.put(
                            "finalmask",
                            createFinalMaskSettings());
                break;
            case 1:
                stream.put("network", "hysteria");
                stream.put("security", "tls");

                JSONObject tlsSettings = new JSONObject();
                tlsSettings.put("serverName", c_2.d);
                // Certificate checks stay on. A SHA-256 pin is added only when i_2.P(c_2.f) is
                // false.
                tlsSettings.put("allowInsecure", false);
                if (!i_2.P(c_2.f)) {
                    tlsSettings.put("pinnedPeerCertSha256", c_2.f);
                }
                tlsSettings.put("alpn", new JSONArray().put("h3"));
                stream.put("tlsSettings", tlsSettings);

                JSONObject hysteriaSettings = new JSONObject();
                hysteriaSettings.put("version", 2);
                hysteriaSettings.put("auth", c_2.e);
                hysteriaSettings.put("udpIdleTimeout", c_2.i);

                JSONObject masquerade = new JSONObject();
                masquerade.put("type", c_2.j);
                // The masquerade type picks the key that receives c_2.k: "file" gives dir, "proxy"
                // gives url, and "string" gives content plus statusCode c_2.l and headers built
                // from c_2.m. Any other type writes only the type field.
                if (h4.b_2.c(c_2.j, "file")) {
                    masquerade.put("dir", c_2.k);
                } else if (h4.b_2.c(c_2.j, "proxy")) {
                    masquerade.put("url", c_2.k);
                } else if (h4.b_2.c(c_2.j, "string")) {
                    masquerade.put("content", c_2.k);
                    masquerade.put("statusCode", c_2.l);
                    masquerade.put("headers", new JSONObject(c_2.m));
                }
                hysteriaSettings.put("masquerade", masquerade);
                stream.put("hysteriaSettings", hysteriaSettings);

                JSONObject finalmask = new JSONObject();
                JSONObject quicParams = new JSONObject();
                quicParams.put("congestion", "force-brutal");
                quicParams.put("brutalUp", c_2.g);
                quicParams.put("brutalDown", c_2.h);
                // The stream windows are 8388608 bytes (8 MiB) and the connection windows are
                // 20971520 bytes (20 MiB).
                quicParams.put("initStreamReceiveWindow", 8388608);
                quicParams.put("maxStreamReceiveWindow", 8388608);
                quicParams.put("initConnectionReceiveWindow", 20971520);
                quicParams.put("maxConnectionReceiveWindow", 20971520);
                quicParams.put("maxIdleTimeout", 30);
                quicParams.put("keepAlivePeriod", 30);
                quicParams.put("disablePathMTUDiscovery", false);
                quicParams.put("maxIncomingStreams", 1024);
                finalmask.put("quicParams", quicParams);
                stream.put("finalmask", finalmask);
                break;
            default:
                throw new p_2(null);
        }
        return stream;
    }

    /**
     * Serializes the config as UTF-8, replaces any earlier file and returns its absolute path for
     * Mobile.run.
     */
    private String writeClientConfig() throws IOException, JSONException {
        String json = createClientConfig().toString();
        File file = new File(context.getFilesDir(), XRAY_CONFIG_FILE_NAME);
        byte[] bytes = json.getBytes(Charset.forName("UTF-8"));
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        Throwable error = null;
        try {
            fileOutputStream.write(bytes);
        } catch (Throwable th) {
            // The write error is kept so that the finally block passes it along with the stream to
            // androidx.appcompat.app.c_2.d, and it is then rethrown.
            error = th;
            throw th;
        } finally {
            androidx.appcompat.app.c_2.d(fileOutputStream, error);
        }
        return file.getAbsolutePath();
    }

    private void logStartupDiagnosis(Throwable th) {
        String message = th.getMessage();
        // A null message is treated as "", so the substring checks never receive null.
        String message2 = message != null ? message : "";
        if (!i_2.G(message2, "proxyman.InboundConfig is not registered") && !i_2.G(message2, "mkcp header & seed")) {
            String lowerMessage = message2.toLowerCase(Locale.ROOT);
            // The first two phrases are matched case-sensitively on the raw message. The TLS and
            // AEAD checks run on lower-cased copies, and only when neither of the first two
            // phrases matched.
            if (!i_2.G(lowerMessage, "sslhandshakeexception") && !i_2.G(lowerMessage, "tls")) {
                String lowerMessage2 = message2.toLowerCase(Locale.ROOT);
                i_2.G(lowerMessage2, "aeadbadtagexception");
            }
        }
    }
}
