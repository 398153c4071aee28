package com.linklib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.parser.AppUpdateParser;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.data.NetConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which update item is taken, how URLs reach the test's host, and the parsers' JSON defaults. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    @After
    public void tearDown() {
        System.clearProperty("vod.host");
    }

    private static String pick(String list) {
        AppUpdateParser parser = new AppUpdateParser();
        parser.parseUpdates(list);
        return parser.updateUrl;
    }

    private static String item(String pkg, String version, String url) {
        return "{\"url\":\"" + url + "\",\"package_name\":\"" + pkg + "\",\"version\":" + version + ",\"desc\":\"d\"}";
    }

    @Test
    public void updateParserTakesOnlyANewerApkOfThisPackage() {
        // installed versionCode is 1 (the manifest)
        assertEquals("u2", pick("[" + item("com.android.vod", "\"2\"", "u2") + "]"));
        assertNull(pick("[" + item("com.android.vod", "\"1\"", "u1") + "]"));
        assertNull(pick("[" + item("com.other.app", "\"9\"", "u9") + "]"));
        assertNull(pick("[" + item("com.android.vod", "\"2.0\"", "bad") + "]"));
        // a broken item is dropped whole; other elements are skipped; the last newer item wins
        assertNull(pick("[" + item("com.android.vod", "{\"x\":1}", "broken") + "]"));
        assertEquals("u3", pick("[7," + item("com.android.vod", "\"5\"", "u5") + ","
                + item("com.android.vod", "\"3\"", "u3") + "]"));
        assertNull(pick(""));
    }

    @Test
    public void mapHostReplacesSchemeHostAndPortOnly() {
        String url = "http://api.vodservice.example/api/app/movies?kid=2&page=1";
        assertEquals(url, HostUtil.mapHost(url));

        System.setProperty("vod.host", "http://127.0.0.1:8123/");
        assertEquals("http://127.0.0.1:8123/api/app/movies?kid=2&page=1", HostUtil.mapHost(url));
        assertEquals("http://127.0.0.1:8123/apk/vod-2.apk", HostUtil.mapHost("https://downloads.example:8443/apk/vod-2.apk"));
        assertEquals("http://127.0.0.1:8123", HostUtil.mapHost("http://myip.ipip.net"));
        assertEquals("/img/a.png", HostUtil.mapHost("/img/a.png"));

        // relative image paths get the inner host's origin, mapped
        new NetConfig().setInnerHost("http://api.example/api/service");
        assertEquals("http://127.0.0.1:8123", HostUtil.Ins().getCurDataHost());
    }

    @Test
    public void jsonHelperGivesTheDefaultForAMissingOrOtherKindOfMember() {
        JsonObject o = JsonParser.parseString("{\"url\":[\"a\",\"b\"],\"long\":\"x\",\"id\":7,\"t\":\"T\"}").getAsJsonObject();
        assertEquals("", JsonHelper.getAsString(o, "url"));
        assertEquals(2, JsonHelper.getAsArray(o, "url").size());
        assertEquals(0, JsonHelper.getAsInt(o, "long"));
        assertEquals(7, JsonHelper.getAsInt(o, "id", 0));
        assertEquals("T", JsonHelper.getAsString(o, "t", ""));
        assertEquals(-1, JsonHelper.getAsInt(null, "totalCount", -1));
        assertNull(JsonHelper.getAsObject(o, "t"));
    }
}
