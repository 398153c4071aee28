/*
 * Builds the account requests of the screens and reads their replies. Each public call goes
 * through request, which sends a blocking GET of inner host plus path through OKHttpUtils and
 * parses the body as a JSON object. login and heart then pass the reply to account, which writes
 * it into the shared UsrInfo, while pay, getImgs and getUpdates read the data member themselves.
 * Failures of login, heart and pay come back as message text and the others throw IOException;
 * checkUpdate chains getUpdates, AppUpdateParser and a download before calling the listener.
 */
package com.linklib.data;

import android.content.Context;

import app.parser.AppUpdateParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account requests both screens make (login, heartbeat, pay, start images, update list), sent
 * to the inner host of their NetConfig. Replies are {"code", "msg", "data"}; code 0 is success.
 */
public final class ActClient {

    /** Logs this device in and fills info from the reply. Returns null when accepted, else why not. */
    public static String login(NetConfig conf, UsrInfo info) {
        // A LinkedHashMap keeps the parameters in this order in the query string, and nz turns
        // unset values into empty strings so no parameter is null.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mac", nz(info.getUsrMAC()));
        params.put("appid", nz(conf.getAppID()));
        params.put("appkey", nz(conf.getAppKey()));
        params.put("devtype", String.valueOf(conf.getDevType()));
        params.put("conf", nz(info.getConfName()));
        return account(conf, "/login", params, info);
    }

    /** Heartbeat of the logged-in user; fills info as login does. Returns null when accepted. */
    public static String heart(NetConfig conf, UsrInfo info) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("usr_id", nz(info.getUsrID()));
        return account(conf, "/heart", params, info);
    }

    /** Pays with a card number. Returns null when paid, else the server's (or the network's) message. */
    public static String pay(NetConfig conf, UsrInfo info, String card) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("usr_id", nz(info.getUsrID()));
        params.put("card", nz(card));
        try {
            JsonObject reply = request(conf, "/pay", params);
            // Paid needs both code 0 and data.paid equal to 1: a reply
            // {"code":0,"data":{"paid":0},"msg":"used"} returns "used", and such a reply without
            // msg returns "".
            boolean paid = JsonHelper.getAsInt(reply, "code", -1) == 0
                    && JsonHelper.getAsInt(JsonHelper.getAsObject(reply, "data"), "paid", 0) == 1;
            return paid ? null : JsonHelper.getAsString(reply, "msg", "");
        } catch (Exception e) {
            // Network and parse failures come back as text instead of being thrown, so a non-null
            // result always means not paid.
            return errText(e);
        }
    }

    /** The start images: the first for the start screen, the next seven for the home tiles. */
    public static List<String> getImgs(NetConfig conf) throws IOException {
        // A reply without data, or data without an imgs array, gives an empty list, not null.
        JsonArray arr = JsonHelper.getAsArray(JsonHelper.getAsObject(request(conf, "/imgs", null), "data"), "imgs");
        List<String> imgs = new ArrayList<>();
        if (arr != null) {
            for (JsonElement e : arr) {
                imgs.add(e.getAsString());
            }
        }
        return imgs;
    }

    /** The update list offered to package pkg at version; null when the reply has none. */
    public static JsonArray getUpdates(NetConfig conf, String pkg, int version) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pkg", pkg);
        params.put("version", String.valueOf(version));
        return JsonHelper.getAsArray(JsonHelper.getAsObject(request(conf, "/update", params), "data"), "list");
    }

    /**
     * Asks the update list; when AppUpdateParser finds a newer APK for this package it is
     * downloaded into the app's files folder and handed to listener.onUpdate with its description.
     */
    public static void checkUpdate(NetConfig conf, Context ctx, OnSimpleActListener listener) throws IOException {
        AppUpdateParser parser = new AppUpdateParser();
        // The parser supplies this app's own package name and version code, so the server is asked
        // about the running build.
        JsonArray list = getUpdates(conf, parser.packageName, parser.versionCode);
        if (list == null) {
            return;
        }
        parser.parseUpdates(list.toString());
        String url = parser.updateUrl;
        // A null updateUrl after parsing means no entry was chosen, so nothing is downloaded and
        // the listener hears nothing.
        if (url == null) {
            return;
        }
        String desc = "";
        // The description comes from the list entry whose url equals the chosen one; when several
        // match the last wins, and when none matches it stays empty.
        for (JsonElement e : list) {
            if (e.isJsonObject() && url.equals(JsonHelper.getAsString(e.getAsJsonObject(), "url", null))) {
                desc = JsonHelper.getAsString(e.getAsJsonObject(), "desc", "");
            }
        }
        File file = new File(Utils.getRootPath(ctx), url.substring(url.lastIndexOf('/') + 1));
        // The download blocks this thread and throws on a non-2xx status, in which case onUpdate
        // is not called.
        listener.onUpdate(OKHttpUtils.getIns().download(url, file), desc);
    }

    /** GET of inner host + path; the reply parsed as a JSON object. */
    public static JsonObject request(NetConfig conf, String path, Map<String, String> params) throws IOException {
        // OkHttp's execute blocks until the reply arrives, so every method here has to run off the
        // main thread.
        String body = OKHttpUtils.getIns().get(conf.getInnerHost() + path, params);
        try {
            // Malformed text and JSON that is not an object both throw runtime exceptions, turned
            // here into IOException so callers handle one type.
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("bad reply from " + path, e);
        }
    }

    private static String account(NetConfig conf, String path, Map<String, String> params, UsrInfo info) {
        try {
            JsonObject reply = request(conf, path, params);
            // A missing or non-numeric code reads as -1, which counts as rejected.
            boolean accepted = JsonHelper.getAsInt(reply, "code", -1) == 0;
            // info is filled even on rejection so its accepted flag turns false; data members
            // present in a rejection still update it.
            info.fill(accepted, JsonHelper.getAsObject(reply, "data"));
            return accepted ? null : JsonHelper.getAsString(reply, "msg", "");
        } catch (Exception e) {
            return errText(e);
        }
    }

    private static String errText(Exception e) {
        // Falls back to the exception's class name when it has no message, so the result is never
        // null.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
