/*
 * Tests which entry AppUpdateParser.parseUpdates takes from a JSON update list. pick runs the
 * parser and returns its updateUrl, or null when nothing was taken. item builds one update object
 * with the version value pasted in raw, so tests can give a quoted string, an object, null or a
 * boolean.
 */
package com.linklib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.parser.AppUpdateParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which update item is taken. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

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
        // The number 7 is skipped. Both "5" and "3" are newer, but the later one, u3, wins, so the
        // result is the last newer item, not the highest.
        assertEquals("u3", pick("[7," + item("com.android.vod", "\"5\"", "u5") + ","
                + item("com.android.vod", "\"3\"", "u3") + "]"));
        // a null or boolean value breaks only its own item
        assertEquals("u4", pick("[" + item("com.android.vod", "null", "n") + "," + item("com.android.vod", "true", "b") + ","
                + item("com.android.vod", "\"4\"", "u4") + "]"));
        // an object instead of the list is no update
        assertNull(pick(item("com.android.vod", "\"4\"", "u4")));
        assertNull(pick(""));
    }
}
