/*
 * Translates text through the Google Translate web endpoint using a lazily created singleton that
 * must be set up with init before translation returns anything. Each translation computes a
 * request token by running the bundled js/google_tran.js "token" function, first in V8 and then in
 * Rhino if that fails. It then checks the target language against an asset list and builds a query
 * URL on a host chosen by getBaseHost. It fetches the URL with browser-like headers and retries,
 * and hands the raw response to GoogleTranTextParser. Shared state (context, default languages,
 * host flags) is set by init and changeIsCN and cleared by release.
 */
package com.garnonix.db;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.R;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.interfaces.Translationer;
import com.garnonix.db.parsers.GoogleTranTextParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GarnoNix implements Translationer {
    public final static String SINGLE_PARAMS_FMT = "client=webapp&sl=%s&tl=%s&hl=%s&dt=at&dt=bd&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=sos&dt=ss&dt=t&source=bh&ssel=0&tsel=0&kc=1&tk=%s&q=%s";
    private final static String BASE_HOST = "https://translate.google.com";
    private final static String BASE_HOST_CN = "https://translate.google.cn";
    private final static String SINGLE_INTERFACE = "/translate_a/single?";
    private static GarnoNix ins;
    private final static String TAG = "GarnoNix";
    private String defSrcLang;
    private String defDstLang;
    private OkHttpClient httpClient;
    /**
     * isCN picks the host (CN host when true). specifyIsCN means the caller fixed that choice, so
     * getBaseHost skips its probe. isCNChecked records that the probe already ran.
     */
    private AtomicBoolean isCN = new AtomicBoolean(true);
    private AtomicBoolean specifyIsCN = new AtomicBoolean(false);
    private AtomicBoolean isCNChecked = new AtomicBoolean(false);
    private AtomicBoolean inited = new AtomicBoolean(false);
    private Context mContext;

    /**
     * All three timeouts are 15 seconds, and OkHttp's own connection retry is off, so retries
     * happen only in getStrFromSer's loop.
     */
    private GarnoNix() {
        OkHttpClient.Builder nBuilder = new OkHttpClient.Builder();

        nBuilder.connectTimeout(15, TimeUnit.SECONDS);
        nBuilder.readTimeout(15, TimeUnit.SECONDS);
        nBuilder.writeTimeout(15, TimeUnit.SECONDS);

        nBuilder.retryOnConnectionFailure(false);
        httpClient = nBuilder.build();
    }

    /**
     * Double-checked creation; after release sets ins to null, the next call builds a fresh
     * instance that has not been initialised.
     */
    public static GarnoNix Ins() {
        if (ins == null) {
            synchronized (GarnoNix.class) {
                if (ins == null) {
                    ins = new GarnoNix();
                }
            }
        }

        return ins;
    }

    /**
     * Returns "" without a context and defDstLang for an empty code. Otherwise it keeps the code
     * only if it equals some "code" entry in translation/country_code.json, so a code missing from
     * that file such as "xx" becomes defDstLang. The asset is reread and parsed on every call.
     */
    private String checkCountryCode(String countryCode) {
        if (mContext == null) {
            return "";
        }

        if (TextUtils.isEmpty(countryCode)) {
            return defDstLang;
        }

        String countryCodeStr = getFileContentForAssets(mContext, "translation/country_code.json").trim();

        JsonArray countryCodeJsonAry = JsonParser.parseString(countryCodeStr)
                .getAsJsonArray();

        boolean isExist = false;

        for (int i = 0, length = countryCodeJsonAry.size(); i < length; i++) {
            JsonObject json = countryCodeJsonAry
                    .get(i).getAsJsonObject();
            String code = json.get("code").getAsString();
            if (countryCode.equals(code)) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            countryCode = defDstLang;
        }

        return countryCode;
    }

    /**
     * Every map entry becomes a request header, and a null or empty map gives a plain GET for
     * urlStr.
     */
    private Request genCommonRequest(String urlStr, ArrayMap<String, String> headersMap) {
        Request.Builder nBuilder = new Request.Builder();

        final int size =  headersMap == null ? 0 : headersMap.size();
        if (size > 0) {
            for (String key : headersMap.keySet()) {
                nBuilder.addHeader(key, headersMap.getOrDefault(key, null));
            }
        }

        nBuilder.url(urlStr);

        return nBuilder.build();
    }

    /**
     * V8 is tried first; an exception or empty result falls back to Rhino. If both fail the result
     * is "", which makes translation return null.
     */
    private String genTkk(String srcStr) {
        String tkk = null;

        try {
            tkk = getTkkForV8(srcStr);
        } catch (Exception e) {
            e.printStackTrace();
            tkk = null;
        }

        if (TextUtils.isEmpty(tkk)) {
            try {
                tkk = getTkkForRhino(srcStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(tkk)) {
            tkk = "";
        }

        return tkk;
    }

    /**
     * Returns null for an empty asset name or any read failure; the content is decoded with the
     * platform default charset.
     */
    private String getFileContentForAssets(Context ctx, String asset) {
        if (TextUtils.isEmpty(asset)) {
            return null;
        }

        InputStream is = null;
        try {
            is = ctx.getAssets().open(asset);

            int readCount = 0;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            while ((readCount = is.read(buffer)) > 0) {
                out.write(buffer, 0, readCount);
            }

            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception err2) {
            }
        }
    }

    /**
     * With hasRetry false there is exactly one attempt. Otherwise an empty body leads to another
     * attempt: count is 0, 1, 2 on the first three failures and 3 on the fourth, so at most four
     * requests are made before "" is returned. Request failures are swallowed, so the caller sees
     * them only as an empty string.
     */
    private String getStrFromSer(String serBaseUrl, ArrayMap<String, String> headersMap, boolean hasRetry) {
        String retStr = "";

        ResponseBody body = null;

        try {
            int count = 0;
            while (true) {

                try {
                    body = httpClient.newCall(genCommonRequest(serBaseUrl, headersMap)).execute().body();

                    retStr = body.string();
                } catch (Exception e) {
                    // a failed attempt is retried below
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }

                if (!TextUtils.isEmpty(retStr) || !hasRetry) {
                    return retStr;
                }

                if (count++ >= 3) {
                    return retStr;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private String getTkkForRhino(String srcStr) {
        String tkk = "";

        // Every enter must be matched by the exit in the finally block, or the Rhino context stays
        // bound to this thread.
        org.mozilla.javascript.Context rc = org.mozilla.javascript.Context.enter();
        try {
            // Level -1 makes Rhino interpret scripts instead of generating JVM bytecode, which
            // Android cannot load.
            rc.setOptimizationLevel(-1);

            ScriptableObject scope = rc.initStandardObjects();

            String jsContent = getFileContentForAssets(mContext, "js/google_tran.js");

            if (!TextUtils.isEmpty(jsContent)) {
                Script script = rc.compileString(jsContent, null, 1, null);
                if (script != null) {
                    script.exec(rc, scope);
                }

                // The script must define a global function named "token"; if it does not, the
                // result stays "".
                Object fx = scope.get("token", scope);
                if (fx instanceof Function) {
                    Function f = (Function) fx;
                    Object result = f.call(rc, scope, scope, new Object[]{srcStr});

                    // The cast throws if "token" returns a non-string, and genTkk treats that like
                    // any other failure.
                    tkk = (String) result;
                }
            }
        } finally {
            org.mozilla.javascript.Context.exit();
        }

        return tkk;
    }

    private String getTkkForV8(String srcStr) {
        String tkk = "";

        String jsContent = getFileContentForAssets(mContext, "js/google_tran.js");

        if (!TextUtils.isEmpty(jsContent)) {
            // A new runtime is created for each call and the script is rerun, so no token state
            // persists between translations.
            V8 rt = V8.createV8Runtime();
            V8Array parameters = null;
            try {
                rt.executeScript(jsContent);
                parameters = new V8Array(rt).push(srcStr);
                if (!parameters.isReleased()) {
                    tkk = rt.executeStringFunction("token", parameters);
                }
            } finally {
                // The argument array is released before the runtime is closed, since J2V8 rejects
                // closing a runtime that still holds unreleased handles.
                if (parameters != null) {
                    parameters.close();
                }
                rt.close();
            }
        }

        return tkk;
    }

    /**
     * Ignored before init has set a context; init itself calls this only after assigning mContext
     * for that reason.
     */
    public synchronized void changeIsCN(boolean bIsCn, boolean bSpecifyIsCn) {
        if (mContext == null) {
            return;
        }

        isCN.set(bIsCn);
        specifyIsCN.set(bSpecifyIsCn);
    }

    @Override
    public void release() {
        // Clears this instance and the database manager, and drops the singleton so that Ins()
        // creates a new, uninitialised one.
        if (mContext == null) {
            return;
        }

        mContext = null;
        httpClient = null;

        TranslationDBMgr.Ins().release();

        ins = null;
    }

    @Override
    public Map<String, String> translation(String srcStr, String srcLang, String dstLang, String lineSeparator) {
        // Returns null for empty text, before init, or when no token can be made. It also returns
        // null when all three attempts yield no parsed text.
        if (TextUtils.isEmpty(srcStr) || mContext == null) {
            return null;
        }

        // Removing "amp;" turns "&amp;" into "&", so "a &amp; b" becomes "a & b" before the other
        // entities are replaced.
        srcStr = srcStr.replaceAll("amp;", "")
                .trim().replaceAll("&quot;", "\"")
                .trim().replaceAll("&lt;", "<")
                .trim().replaceAll("&gt;", ">")
                .trim().replaceAll("&nbsp;", " ")
                .trim().replaceAll("&iexcl;", "?")
                .trim();

        final String tkk = genTkk(srcStr);
        if (TextUtils.isEmpty(tkk)) {
            return null;
        }

        ArrayMap<String, String> headerMap = genReqHeader();

        String jsonStr;
        int countMax = 3;

        GoogleTranTextParser parser = new GoogleTranTextParser();

        ArrayMap<String, String> rMap = null;

        dstLang = checkCountryCode(dstLang);
        String slParam;

        // With no source language the query sends sl=auto, while hl and the parser get defSrcLang
        // instead.
        if (TextUtils.isEmpty(srcLang)) {
            slParam = srcLang = "auto";
            srcLang = defSrcLang;
        } else {
            slParam = srcLang;
        }

        String baseHost = getBaseHost();

        String params = "";
        try {
            // If UTF-8 encoding failed, params would stay "" and the request would carry no query.
            params = String.format(SINGLE_PARAMS_FMT, slParam, dstLang, srcLang, tkk,
                    URLEncoder.encode(srcStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }

        String completeUrl;
        String serRetStr;
        // Up to three rounds, each of which may make four requests in getStrFromSer. The same
        // parser is reused, and a round that yields no texts or throws moves on to the next.
        for (int i = 0; i < countMax; i++) {
            try {
                completeUrl = String.format("%s%s%s", baseHost, SINGLE_INTERFACE, params);
                serRetStr = getStrFromSer(completeUrl, headerMap, true);
                parser.parse(mContext, srcStr, srcLang, serRetStr, dstLang, lineSeparator);
                if (parser.getTranTextNum() <= 0 ) {
                    continue;
                }

                rMap = parser.getTranTextMap();
                if (rMap.size() > 0) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rMap;
    }

    /**
     * A fresh map is built per call; the values mimic a desktop browser request.
     */
    public ArrayMap<String, String> genReqHeader() {
        ArrayMap<String, String> rMap = new ArrayMap<>();


        rMap.put("authority", BASE_HOST.substring(8));
        rMap.put("pragma", "no-cache");
        rMap.put("cache-control", "no-cache");
        rMap.put("dnt", "1");
        rMap.put("upgrade-insecure-requests", "1");
        rMap.put("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Safari/537.36");
        rMap.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");

        rMap.put("x-client-data", "CIy2yQEIpbbJAQjBtskBCKmdygEI0K/KAQi8sMoBCO21ygEIjrrKAQ==");
        rMap.put("sec-fetch-site", "none");
        rMap.put("sec-fetch-mode", "navigate");
        rMap.put("sec-fetch-user", "?1");
        rMap.put("sec-fetch-dest", "document");
        rMap.put("accept-language", "zh-CN,zh;q=0.9");

        return rMap;
    }

    public boolean isInited() {
        // The null check is defensive; the field is always initialised.
        return inited == null ? false : inited.get();
    }

    /**
     * @return 相应服务器根目录
     */
    public String getBaseHost() {
        // Before init the CN host is returned directly without passing through HostUtil.mapHost.
        if (mContext == null) {
            return BASE_HOST_CN;
        }

        // 请求国别码;
        if (!isCNChecked.get() && !specifyIsCN.get()) {
            try {
                String serBaseUrl = com.linklib.utils.HostUtil.mapHost("http://myip.ipip.net/");

                ArrayMap<String, String> reqHeader = new ArrayMap<>();
                reqHeader.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                reqHeader.put("Pragma", "no-cache");
                reqHeader.put("Cache-Control", "no-cache");
                reqHeader.put("Accept-Encoding", "gzip, deflate");
                reqHeader.put("Accept-Language", "zh-CN,zh;q=0.9");
                reqHeader.put("Host", "myip.ipip.net");
                reqHeader.put("Cookie", "_ga=GA1.2.296277931.1581162259; __jsluid_h=128ec373581af27d38e4a14eee33d463; Hm_lvt_123ba42b8d6d2f680c91cb43c1e2be64=1584150878,1584150971,1584153769,1585842586; __cfduid=" + UUID.randomUUID());
                reqHeader.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Safari/537.36");

                // Only one attempt is made, and a failure still marks the check as done.
                getStrFromSer(serBaseUrl, reqHeader, false);
            } catch (Exception e) {
                e.printStackTrace();

                isCN.set(true);
            }

            isCN.set(true);
            isCNChecked.set(true);
        }

        // The chosen host is passed through HostUtil.mapHost before use.
        return com.linklib.utils.HostUtil.mapHost(isCN.get() ? BASE_HOST_CN : BASE_HOST);
    }

    /**
     * Runs only once per instance. The application context is stored so the singleton does not
     * keep an activity alive.
     */
    public synchronized void init(Context context, boolean bIsCn, boolean bSpecifyIsCn) {
        if (inited.get()) {
            return;
        }

        mContext = context.getApplicationContext();

        Resources res = context.getResources();

        defSrcLang = res.getString(R.string.google_translation_def_src_lang);
        defDstLang = res.getString(R.string.google_translation_def_dst_lang);

        changeIsCN(bIsCn, bSpecifyIsCn);

        TranslationDBMgr.Ins().init(context);

        // This can make the network probe, so the host choice is settled before inited becomes
        // true.
        getBaseHost();

        inited.set(true);
    }
}
