/*
 * Gives lenient readers for gson objects so reply parsing never throws for a missing or mistyped
 * member; callers chain them, as a null from getAsObject passed to another reader yields that
 * reader's default.
 */
package com.linklib.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads members of gson objects: a missing member, a null object or a member of another kind gives
 * the default.
 */
public final class JsonHelper {

    public static JsonObject getAsObject(JsonObject obj, String key) {
        JsonElement e = obj == null ? null : obj.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(JsonObject obj, String key) {
        JsonElement e = obj == null ? null : obj.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static String getAsString(JsonObject obj, String key) {
        return getAsString(obj, key, "");
    }

    public static String getAsString(JsonObject obj, String key, String def) {
        JsonElement e = obj == null ? null : obj.get(key);
        // Any primitive reads as text: a number 0 gives "0" and true gives "true", while JSON
        // null, objects and arrays give def.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    public static int getAsInt(JsonObject obj, String key) {
        return getAsInt(obj, key, 0);
    }

    public static int getAsInt(JsonObject obj, String key, int def) {
        JsonElement e = obj == null ? null : obj.get(key);
        try {
            // Numbers are truncated and numeric strings parsed, so 1.5 gives 1 and "12" gives 12,
            // while "abc", true or the string "1.5" throw NumberFormatException, caught below.
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
        } catch (NumberFormatException ex) {
            return def;
        }
    }
}
