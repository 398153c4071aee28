/*
 * Turns one translate reply into pairs of source and translated lines. parse first resets the map.
 * It then joins the translated pieces of every sentence and splits both the source and the
 * translation at the separator. Pairs are kept only when both sides have the same line count, and
 * lines that are blank on either side are skipped. Kept pairs go into the map and, in one batch,
 * to TranslationDBMgr.
 */
package com.garnonix.db.parsers;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.linklib.utils.MLog;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Reads a reply of the translate service's "single" interface: a JSON array whose element 0
 * lists the sentences as [translated, source, ...]. The translated sentences joined are split
 * at the separator and paired line by line with the source text; the pairs are kept in a map and
 * stored in the translation database.
 */
public class GoogleTranTextParser {
    private final static String TAG = "GoogleTranTextParser";
    private ArrayMap<String, String> tranTextMap = new ArrayMap<>();

    public void parse(Context ctx, String srcStr, String srcLang, String serRetStr, String dstLang, String lineSeparator) {
        // Reset first, so a parse that fails or returns early leaves an empty map rather than the
        // previous result.
        tranTextMap = new ArrayMap<>();

        StringBuilder tranText = new StringBuilder();
        for (JsonElement sentence : JsonParser.parseString(serRetStr).getAsJsonArray().get(0).getAsJsonArray()) {
            tranText.append(sentence.getAsJsonArray().get(0).getAsString());
        }

        // Pattern.quote makes the separator literal, so characters such as "|" or "." are not read
        // as regex syntax.
        String[] srcLines = srcStr.split(Pattern.quote(lineSeparator));
        String[] tranLines = tranText.toString().split(Pattern.quote(lineSeparator));
        // With a count mismatch the lines cannot be aligned, so nothing is kept or stored. For
        // example, 3 source lines and 2 translated lines are logged and the method returns.
        if (srcLines.length != tranLines.length) {
            MLog.e(TAG, String.format("%d lines sent, %d translated", srcLines.length, tranLines.length));
            return;
        }

        ArrayList<TranslationEntry> entries = new ArrayList<>();
        for (int i = 0; i < srcLines.length; i++) {
            String src = srcLines[i].trim();
            String tran = tranLines[i].trim();
            // A blank line is skipped, but the index still advances on both arrays, so the later
            // pairs stay aligned.
            if (src.isEmpty() || tran.isEmpty()) {
                continue;
            }

            tranTextMap.put(src, tran);
            entries.add(new TranslationEntry(null, src, dstLang, tran));
        }

        TranslationDBMgr.Ins().insertTranslationEntries(entries);
    }

    public int getTranTextNum() {
        return tranTextMap.size();
    }

    public ArrayMap<String, String> getTranTextMap() {
        return tranTextMap;
    }
}
