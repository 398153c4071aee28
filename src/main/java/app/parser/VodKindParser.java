/*
 * Stores the kinds read from data.category, each starting with empty paging state. A kind flagged
 * with have_hot gets an extra child kind for hot titles right after it. Kind names are sent to
 * GarnoNix for translation into the app's language in one batch joined by newlines. Each kind
 * whose name has a translation takes it before the whole list is inserted and the kind cache
 * cleared. Empty input, a missing category array or no parsed kinds leaves the database untouched.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import com.android.vod.R;
import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.db.GarnoNix;
import com.garnonix.db.cls.TranslationDBMgr;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.Map;

import app.util.ViewUtils;

public final class VodKindParser {
    public final void parseKinds(Context context, String s) {
        if (TextUtils.isEmpty(s)) return;

        JsonObject obj = JsonParser.parseString(s).getAsJsonObject();
        if (obj == null) {
            return;
        }

        StringBuilder kindSourceBuf = new StringBuilder();
        StringBuilder kindSourceBuf0 = new StringBuilder();

        final String hotTitle = context.getResources().getString(R.string.kind_hot);
        TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
        final String appLang = ViewUtils.getDstLang(context);
        MLog.d("VodKindParser", "dstLang=" + appLang);
        final JsonObject data = JsonHelper.getAsObject(obj, "data");
        final JsonArray kinds = (data == null) ? null : JsonHelper.getAsArray(data, "category");
        final ArrayList<VODKind> vodKinds = new ArrayList<VODKind>();

        int rawKindNum = (kinds == null ? 0 : kinds.size());
        ViewUtils.initLang(context);
        JsonObject jsonObject = null;
        String oKindName = null;
        postAction:
        {
            for (int i = 0; i < rawKindNum; i++) {
                try {
                    jsonObject = (JsonObject) kinds.get(i);
                    VODKind kind = new VODKind();
                    oKindName = JsonHelper.getAsString(jsonObject, "name", "");
                    int textLevel = oKindName.split("/").length;
                    int haveHot = JsonHelper.getAsInt(jsonObject, "have_hot", 0);
                    int pid = JsonHelper.getAsInt(jsonObject, "pid", 0);
                    int kid = JsonHelper.getAsInt(jsonObject, "id", 0);
                    int order = JsonHelper.getAsInt(jsonObject, "sort", 0);
                    kind.setPid(pid);
                    kind.setKid(kid);
                    kind.setSort(order);
                    // Paging starts unset, with no UI or cache page chosen and all counts at 0,
                    // until the kind's movies are parsed.
                    kind.setUiPageIndex(-1);
                    kind.setCachePageMod(0);
                    kind.setCachePageIndex(-1);
                    kind.setCachePageTotalNum(0);
                    kind.setUiPageTotalNum(0);
                    kind.setTotalMovieNum(0);
                    kind.setName(oKindName);
                    vodKinds.add(kind);
                    // Names are joined by newlines so they can be translated in one request with
                    // "\n" as the separator.
                    kindSourceBuf.append(oKindName).append("\n");

                    // A kind with hot movies gets an extra "hot" sub-kind
                    if (haveHot > 0) {
                        VODKind hotKind = new VODKind();
                        // The hot kind sits under the current kind through pid, and every hot kind
                        // has the same fixed kid and sort value, 2147483643, whatever its parent.
                        // Its name is the localized resource string, not a server name.
                        hotKind.setPid(kind.getKid());
                        hotKind.setKid(2147483643);
                        hotKind.setSort(2147483643);
                        hotKind.setName(hotTitle);
                        hotKind.setUiPageIndex(-1);
                        hotKind.setCachePageMod(0);
                        hotKind.setCachePageIndex(-1);
                        hotKind.setCachePageTotalNum(0);
                        hotKind.setUiPageTotalNum(0);
                        hotKind.setTotalMovieNum(0);
                        vodKinds.add(hotKind);
                    } else {
                        MLog.d("VodKindParser", kind.toString());
                    }
                } catch (Exception e) {
                }
            }
            final int size = vodKinds.size();
            if (size > 0) {
                int kindSourceBufLen = kindSourceBuf.length();
                int kindSourceBufLen0 = kindSourceBuf0.length();
                String sourceLang = context.getString(R.string.google_translation_def_src_lang);
                ArrayMap<String, String> result = new ArrayMap<String, String>();
                Map<String, String> result0 = null;
                GarnoNix gt = GarnoNix.Ins();
                // Results of both translation calls are merged into one map. Later entries replace
                // earlier ones with the same key, and a null result adds nothing.
                if (kindSourceBufLen > 0) {
                    result0 = gt.translation(kindSourceBuf.toString(), sourceLang, appLang, "\n");
                    if (result0 != null) {
                        result.putAll((SimpleArrayMap) result0);
                    }
                }

                if (kindSourceBufLen0 > 0) {
                    result0 = gt.translation(kindSourceBuf0.toString(), "", appLang, "\n");
                    if (result0 != null) {
                        result.putAll((SimpleArrayMap) result0);
                    }
                }

                if (!result.isEmpty()) {
                    for (int i = 0; i < size; i++) {
                        VODKind aVodKind = vodKinds.get(i);
                        // Lookup is by the kind's current name. A kind with no entry or an empty
                        // translation keeps its name, so a hot kind keeps the resource title
                        // unless that title is itself a key in the map.
                        String translated = result.getOrDefault(aVodKind.getName(), null);
                        if (!TextUtils.isEmpty(translated)) {
                            aVodKind.setName(translated);
                        }
                    }
                }

                DBMgr dbMgr = DBMgr.Ins();
                // Kinds are inserted in list order, so each hot kind comes right after its parent.
                dbMgr.insertVodKinds(vodKinds);
                dbMgr.clearVodKindCache();
            }
        }
    }
}
