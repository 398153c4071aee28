/*
 * Finds an update download link for the running app in a JSON array of update entries. The
 * constructor records the app's own package name and installed version code. parseUpdates then
 * walks the array and hands each object to parseUpdateItem, which sets updateUrl when an entry
 * names this package with a higher version. updateUrl keeps its previous value when no entry
 * qualifies, so callers read it after parseUpdates returns.
 */
package app.parser;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.linklib.utils.MLog;

import java.io.IOException;
import java.io.StringReader;

import utils.AppMain;

public final class AppUpdateParser {
    public String packageName;
    public int versionCode;
    public String updateUrl;

    public AppUpdateParser() {
        packageName = AppMain.ctx().getPackageName();
        try {
            PackageManager pm = AppMain.ctx().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // If the package lookup fails, versionCode stays 0, so any matching entry with a
            // positive version counts as newer.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public final void parseUpdateItem(JsonReader reader) {
        String url = null;
        String version = null;
        String pName = null;

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                JsonToken nextToken = reader.peek();
                MLog.d("AppUpdateParser", "parseItem " + nextToken);
                // Inside an object each element starts with a name, so values are read only after
                // a NAME token. Unknown keys have their value skipped to keep the reader aligned.
                if (JsonToken.NAME.equals(nextToken)) {
                    String name = reader.nextName();
                    if (name.equals("url")) {
                        url = reader.nextString();
                    } else if (name.equals("version")) {
                        version = reader.nextString();
                    } else if (name.equals("package_name")) {
                        pName = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A broken item is ignored as a whole
            url = null;
            version = null;
            pName = null;
        } finally {
            try {
                // Skips what a broken item left and consumes the closing brace, so the caller's
                // array loop resumes at the next element. A failure here is ignored.
                while (reader.hasNext()) reader.skipValue();
                reader.endObject();
            } catch (Exception e) {
            }
        }

        // All three fields must be non-empty. An item missing any of them, or cleared by the catch
        // above, changes nothing.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(pName)) {
            if (pName.equals(packageName)) {
                try {
                    // The version must be a decimal integer. With an installed code of 12, "15"
                    // sets updateUrl, "12" does not, and "abc" throws and is ignored. Each
                    // qualifying item overwrites updateUrl, so the last one in the array wins.
                    int updateVersion = Integer.valueOf(version).intValue();
                    if (updateVersion > versionCode) {
                        updateUrl = url;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public final void parseUpdates(String s) {
        if (TextUtils.isEmpty(s)) return;

        StringReader stringReader = new StringReader(s);
        JsonReader reader = new JsonReader(stringReader);
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                JsonToken nextToken = reader.peek();
                MLog.d("AppUpdateParser", "parse " + nextToken);
                // Only objects are parsed as items; strings, numbers or nested arrays at the top
                // level are skipped.
                if (JsonToken.BEGIN_OBJECT.equals(nextToken)) {
                    parseUpdateItem(reader);
                } else {
                    reader.skipValue();
                }
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            try {
                // Consumes the closing bracket after a complete pass. After an error this may fail
                // and is ignored, and both readers are still closed.
                reader.endArray();
            } catch (Exception e) {
            }

            try {
                reader.close();
            } catch (Exception e) {
            }

            try {
                stringReader.close();
            } catch (Exception e) {
            }
        }
    }
}
