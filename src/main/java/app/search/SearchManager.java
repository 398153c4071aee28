/*
 * Holds the voice search state in one lazily created instance: the TTS engine, an executor, the
 * server's conf items and the ready index managers by module. InitTask resets the language and the
 * conf items. InitDatasTask then fetches the conf list when it is missing, picks or downloads each
 * module's index, and registers it in indexManagers. ResultTask runs parse on each recognised
 * phrase, and parse searches the registered indexes one module after another. loadPage later pages
 * through the same search for the module that parse chose.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import app.data.VodManager;
import app.util.ViewUtils;

import com.android.vod.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.linklib.data.ActClient;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.voiceprj.datas.ConfItem;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;
import com.voiceprj.db.gens.TitleDataDao;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.WildcardQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import m2.JumpApp;
import m2.MeanType;
import utils.AppMain;

/**
 * Voice search: the spoken replies (TTS), voice recognition (request 65534, the result comes back
 * in MainActivity.onActivityResult), the speech data (conf items of the server and one Lucene title
 * index per module) and the meaning of a recognised phrase (ResultTask -> message 41).
 */
public final class SearchManager {
    private static final String TAG = "SearchManager";
    /**
     * Created on first use by getInstance and never replaced.
     */
    private static SearchManager instance;

    public TextToSpeech tts;
    /**
     * speak silently drops text while this is false.
     */
    public final AtomicBoolean ttsReady = new AtomicBoolean(false);
    /**
     * The cached pool adds threads as needed; parse submits one title search per module here.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public Future<?> initFuture, initDatasFuture, resultFuture;
    /** The running title searches of ResultTask, by module. */
    public final Map<String, Future<List<TitleData>>> searchFutures = new ConcurrentHashMap<>();
    /** The recognizer's and the index's language (ViewUtils.getDstLang). */
    public String language;
    /**
     * Volatile because InitTask clears it and InitDatasTask fills it, possibly on different
     * threads; null means the conf must be requested again.
     */
    public volatile List<ConfItem> confItems;
    /** Index managers of the modules whose index is ready, by module. */
    public final Map<String, LuceneIndexManager> indexManagers = new ConcurrentHashMap<>();

    public static synchronized SearchManager getInstance() {
        // Synchronized, so two threads calling at once never create two instances.
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    /** True once an index is ready for searching. */
    public boolean isInit() {
        // Stays empty until InitDatasTask registers a module, so a failed or unfinished load keeps
        // voice search unavailable.
        return !indexManagers.isEmpty();
    }

    /** isInit under the name SpeechClickListener calls. */
    public boolean isInitialized() {
        return isInit();
    }

    /** Speaks text in place of anything being spoken, once the TTS engine is ready. */
    public void speak(String text) {
        MLog.d(TAG, "speak " + text);
        if (tts != null && ttsReady.get()) {
            // QUEUE_FLUSH drops anything queued or being spoken; TAG serves as the utterance id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TAG);
        }
    }

    public void stopSpeech() {
        if (tts != null) {
            tts.stop();
        }
    }

    /** stopSpeech under the name SpeechClickListener calls. */
    public void cancel() {
        stopSpeech();
    }

    public void showTip(String tip) {
        AppMain.showToast(tip);
    }

    /** Starts voice recognition; its phrases come back to act.onActivityResult (request 65534). */
    public void startListening(Activity act) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Without a language the recognizer falls back to its own default.
        if (language != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        }
        // startActivityForResult throws when no activity handles the intent; the error is only
        // logged, so no result ever arrives.
        try {
            act.startActivityForResult(intent, 65534);
        } catch (Exception e) {
            MLog.e(TAG, "startListening err:" + e.getMessage());
        }
    }

    /** startListening under the name SpeechClickListener calls. */
    public void start(Activity act) {
        startListening(act);
    }

    /**
     * The titles of module's index whose name or pinyin (spaces and case ignored) contains text,
     * those matching both first; null when there is no such index.
     */
    public List<TitleData> searchTitles(String module, String text) {
        LuceneIndexManager mgr = module == null ? null : indexManagers.get(module);
        // Empty text also returns null, so callers treat it like a missing index.
        if (mgr == null || TextUtils.isEmpty(text)) {
            return null;
        }
        // Two SHOULD clauses let a title match through either field. Example: text " Big Hero "
        // gives *Big Hero* on SrcText, with case kept, and *bighero* on PinYinNoSpace. The text is
        // not escaped, so a * or ? in it also acts as a wildcard.
        BooleanQuery query = new BooleanQuery();
        query.add(new WildcardQuery(new Term(TitleDataDao.Properties.SrcText.columnName, "*" + text.trim() + "*")), BooleanClause.Occur.SHOULD);
        query.add(new WildcardQuery(new Term(TitleDataDao.Properties.PinYinNoSpace.columnName,
                "*" + text.replace(" ", "").toLowerCase() + "*")), BooleanClause.Occur.SHOULD);
        return mgr.searchTitles(query);
    }

    /**
     * The titles of mp's page (mp.getPageIndex(), -1 counting as 0, mp.getDbLimit() a page). With
     * td, the page and item index of td among the results are set in mp first.
     */
    public ArrayList<TitleData> loadPage(MeanParser mp, TitleData td) {
        ArrayList<TitleData> page = new ArrayList<>();
        // The whole search runs again on every call; an unknown module or empty query text gives
        // an empty page.
        List<TitleData> all = searchTitles(mp.getQueryDBCon(), mp.getQueryText());
        if (all == null) {
            return page;
        }
        int limit = mp.getDbLimit();
        // Example: with limit 10 and td found at index 23, the page index becomes 2 and the item
        // index 3. The first equal mid wins.
        for (int i = 0; td != null && i < all.size(); i++) {
            if (all.get(i).getMid() == td.getMid()) {
                mp.setPageIndex(i / limit);
                mp.setItemIndex(i % limit);
                break;
            }
        }
        // A page index of -1 reads as page 0. For page 2 and limit 10, from is 20 and items 20 to
        // 29 are copied; the last page may be shorter.
        int from = Math.max(mp.getPageIndex(), 0) * limit;
        for (int i = from; i < all.size() && i < from + limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /**
     * The meaning of one phrase: titles of an index matching it (searchTitles); else the app of
     * app_pck_arr whose label it contains or whose key it is (the live app for LIVE); else unknown.
     */
    public MeanParser parse(String text) throws Exception {
        MeanParser parser = new MeanParser();
        if (TextUtils.isEmpty(text)) {
            return parser;
        }
        // Modules are tried in map order and the first with any hit wins, so the order of modules
        // decides which module a phrase matches.
        for (final String module : indexManagers.keySet()) {
            // Each search is submitted and then waited for at once, so the searches run one at a
            // time. Interrupting the thread waiting here makes get throw, which ends parse.
            Future<List<TitleData>> f = executor.submit(new Callable<List<TitleData>>() {
                @Override
                public List<TitleData> call() {
                    return searchTitles(module, text);
                }
            });
            // Listing the running search by module lets another thread find it and cancel it.
            searchFutures.put(module, f);
            List<TitleData> titles = f.get();
            searchFutures.remove(module);
            if (titles != null && !titles.isEmpty()) {
                parser.setMeanType(MeanType.MEAN_TITLE);
                parser.setQueryDBCon(module);
                parser.setQueryText(text);
                // The count of all hits, not one page; loadPage splits these hits into pages.
                parser.setItemNum(titles.size());
                return parser;
            }
        }
        for (String appPck : AppMain.res().getStringArray(R.array.app_pck_arr)) {
            // An entry is split on "-" and needs at least three parts: part 0 is the key and part
            // 2 is the label looked for in the text.
            String[] appArr = appPck.split("-");
            // The label match is case sensitive and may sit anywhere in the phrase; the key must
            // equal the whole trimmed phrase, ignoring case. The first matching entry wins.
            if (text.contains(appArr[2]) || text.trim().equalsIgnoreCase(appArr[0])) {
                // A LIVE match sets no jump app name, only the live meaning.
                if (JumpApp.LIVE.name().equals(appArr[0])) {
                    parser.setMeanType(MeanType.MEAN_LIVE);
                } else {
                    parser.setMeanType(MeanType.MEAN_APP);
                    parser.setJumpAppName(appArr[0]);
                }
                break;
            }
        }
        return parser;
    }

    /** The server's speech conf items for the language. */
    public List<ConfItem> requestConf() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("lang", language);
        JsonObject reply = ActClient.request(VodManager.getInstance().config, "/speech/conf", params);
        // A reply without data or list gives an empty item list, so InitDatasTask then registers
        // nothing.
        JsonArray list = JsonHelper.getAsArray(JsonHelper.getAsObject(reply, "data"), "list");
        List<ConfItem> items = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            items.add(new ConfItem(JsonHelper.getAsString(o, "module"), JsonHelper.getAsString(o, "version"),
                    JsonHelper.getAsInt(o, "cFileNum")));
        }
        return items;
    }

    /** The newest version folder of mgr's module holding a complete index; null when none. */
    public static String localVersion(LuceneIndexManager mgr) {
        String best = null;
        // listFiles returns null when the module folder does not exist, and the method then
        // returns null.
        File[] dirs = new File(mgr.luceneDirPath).listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            String name = dirs[i].getName();
            // Only folders named with digits alone and holding a complete index count, and names
            // compare as numbers. Example: "10" beats "9", although "9" sorts later as a string.
            if (dirs[i].isDirectory() && name.matches("\\d+") && mgr.checkIndexFiles(dirs[i], null)
                    && (best == null || Long.parseLong(name) > Long.parseLong(best))) {
                best = name;
            }
        }
        return best;
    }

    /**
     * Start of the speech: the language read again and the conf items dropped; the data loads
     * behind the gate (InitDatasTask, which reports to its own handler, so handler is not kept).
     */
    public static final class InitTask implements Runnable {
        public final SearchManager owner;
        public final Context ctx;

        public InitTask(SearchManager owner, Context ctx, Handler handler) {
            this.owner = owner;
            this.ctx = ctx;
        }

        @Override
        public void run() {
            owner.language = ViewUtils.getDstLang(ctx);
            // Clearing the items makes the next InitDatasTask request the conf from the server
            // again.
            owner.confItems = null;
        }
    }

    /**
     * Each conf item's index: updated from the server when the local one is older, then used for
     * searching. Once one is ready, message 42 lets the activity forward its launch extras.
     */
    public static final class InitDatasTask implements Runnable {
        public final SearchManager owner;
        public final Context ctx;
        public final Handler handler;

        public InitDatasTask(SearchManager owner, Context ctx, Handler handler) {
            this.owner = owner;
            this.ctx = ctx;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // The language is read here as well, in case InitTask did not run first.
                if (owner.language == null) {
                    owner.language = ViewUtils.getDstLang(ctx);
                }
                List<ConfItem> items = owner.confItems;
                if (items == null) {
                    // The reply is kept, so later runs reuse it until InitTask clears it.
                    items = owner.confItems = owner.requestConf();
                }
                for (ConfItem item : items) {
                    LuceneIndexManager mgr = new LuceneIndexManager(Utils.getRootPath(ctx), item.getModule());
                    // Starts from the newest complete local folder, which may be null.
                    mgr.localVersion = localVersion(mgr);
                    // When handleUpdate returns true, the item's version is taken as the local
                    // one; otherwise the folder found above is kept.
                    if (mgr.handleUpdate(item)) {
                        mgr.localVersion = item.getVersion();
                    }
                    // A module with no usable version is not registered, so parse and searchTitles
                    // skip it.
                    if (!TextUtils.isEmpty(mgr.localVersion)) {
                        mgr.indexPath = new File(mgr.luceneDirPath, mgr.localVersion).getAbsolutePath();
                        owner.indexManagers.put(item.getModule(), mgr);
                    }
                    MLog.d(TAG, "InitDatasTask " + item.getModule() + " version " + mgr.localVersion);
                }
            } catch (Exception e) {
                MLog.e(TAG, "InitDatasTask err:" + e.getMessage());
            }
            // Sent whenever at least one index is ready, even after a partial failure.
            if (owner.isInit()) {
                Utils.sendMsg(handler, 42);
            }
        }
    }

    /** The meaning of the recognised phrases (the first one understood) -> message 41. */
    public static final class ResultTask implements Runnable {
        public final SearchManager owner;
        public final Activity activity;
        public final Handler handler;
        public final List<String> results;

        public ResultTask(SearchManager owner, Activity activity, Handler handler, List<String> results) {
            this.owner = owner;
            this.activity = activity;
            this.handler = handler;
            this.results = results;
        }

        @Override
        public void run() {
            // With null or empty results, the default parser is what gets sent.
            MeanParser parser = new MeanParser();
            try {
                for (int i = 0; results != null && i < results.size(); i++) {
                    parser = owner.parse(results.get(i));
                    // When no phrase is understood, the parser sent is the last phrase's unknown
                    // result.
                    if (parser.getMeanType() != MeanType.MEAN_UNKNOWN) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Cancelled by a newer result.
                MLog.e(TAG, "ResultTask err:" + e);
                // Returning here posts no message 41, so an interrupted run leaves no stale result
                // behind.
                return;
            }
            Bundle bundle = new Bundle();
            // The key is a string resource, so whoever receives the message must read the parser
            // with that same key.
            bundle.putParcelable(activity.getString(R.string.speech_mean_parser), parser);
            Utils.sendMsg(handler, bundle, 41);
        }
    }
}
