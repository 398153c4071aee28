/*
 * Singleton that runs the VOD screen's loads. Each kind of load (sub-kinds, kind pages, filters,
 * search, records, detail) owns a Load slot, and Load.start releases and interrupts the previous
 * task in that slot and removes its pending message before submitting the new one. Every Task
 * reads from the server through get(), lets a parser store the result in DBMgr, then queries DBMgr
 * and sends a Bundle to the caller's Handler under a fixed message number. PageTask maps UI page
 * indexes onto larger server cache pages using the paging fields kept on the VODKind. Speech pages
 * and selections run outside the Load slots.
 */
package app.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import app.parser.MovieDetailParser;
import app.parser.MovieListParser;
import app.parser.VodKindParser;
import app.search.SearchManager;

import com.android.vod.R;
import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import t1.BaseVodManager;
import utils.AppMain;

/**
 * The VOD screen's content loading: kinds, pages of a kind (server cache pages held in the DB, UI
 * pages cut from them as MovieListParser sets the kind's paging), filter values, search pages,
 * favourite / history pages and movie detail. Each load runs on the executor and reports to the
 * caller's Handler; a new load of the same sort replaces the one still pending.
 */
public class VodManager extends BaseVodManager {
    private static final String TAG = "VodManager";

    /** loadMovieDetail's result: Bundle "detail" (VODMovieDetail), "urls" (ArrayList of VODMovieUrl). */
    public static final int MSG_DETAIL = 30;
    /** loadMovieDetail failed: Bundle "msg". */
    public static final int MSG_DETAIL_ERR = 31;

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get a single
     * instance.
     */
    private static VodManager ins;

    /** The top-level kinds last sent (message 1). */
    public ArrayList<VODKind> kindList;
    /** The page of movies last sent (message 3). */
    public ArrayList<VODMovie> movieList;
    public KindsTask kindsTask;
    public Future<?> kindsFuture;

    private final Load kindLoad = new Load();
    private final Load pageLoad = new Load();
    private final Load filterLoad = new Load();
    private final Load searchLoad = new Load();
    private final Load recordLoad = new Load();
    private final Load detailLoad = new Load();

    public static synchronized VodManager getInstance() {
        if (ins == null) {
            ins = new VodManager();
        }
        return ins;
    }

    // region kinds and their pages (MainFragment)

    /** The kinds asked again (KindsTask, message 1); the request still running is dropped. */
    public void reloadKinds(Context ctx, Handler handler) {
        // Releasing first means the old task's send finds no handler, even if the task completes
        // after the interrupt below.
        if (null != kindsTask) {
            kindsTask.release();
            kindsTask = null;
        }
        if (null != kindsFuture) {
            kindsFuture.cancel(true);
            kindsFuture = null;
        }
        // The kind load is tracked in these public fields rather than in a Load slot, so its
        // undelivered message is not removed here.
        kindsFuture = submit(kindsTask = new KindsTask(this, ctx, handler));
    }

    /** Sub-kinds of kind (message 2: load_datas, and "classicVodKinds" the kinds under the first). */
    public void loadSubKinds(Context ctx, Handler handler, final VODKind kind) {
        kindLoad.start(this, new Task(this, ctx, handler, 2) {
            @Override
            void load() {
                DBMgr db = DBMgr.Ins();
                // Sub-kinds are the kinds whose parent id equals this kind's id; the list is
                // copied into an ArrayList for the Bundle.
                ArrayList<VODKind> subKinds = new ArrayList<>(db.queryVodKindsForPid(kind.getKid()));
                Bundle b = new Bundle();
                b.putParcelableArrayList(ctx.getString(R.string.load_datas), subKinds);
                // Holds the children of the first sub-kind; when kind has no sub-kinds it is an
                // empty list and no query is made.
                b.putParcelableArrayList("classicVodKinds", new ArrayList<>(subKinds.isEmpty()
                        ? new ArrayList<VODKind>() : db.queryVodKindsForPid(subKinds.get(0).getKid())));
                send(b, what);
            }
        });
    }

    /**
     * The first page of kind, its paging counted again (message what: load_datas, kind_info_key
     * "name|total", page_info_key "page/pages"). keyword: filter values as "cat=..&area=..&lang=..
     * &year=.." (blank: none).
     */
    public void loadMovies(VODKind kind, Context ctx, Handler handler, int what, String keyword) {
        // move 0 together with first = true makes PageTask start at UI page 0 and fetch with
        // recount set.
        pageLoad.start(this, new PageTask(this, ctx, handler, what, kind, 0, true, "/movies", kindQuery(kind, keyword)));
    }

    public void loadKind(VODKind kind, Context ctx, Handler handler, int what, String keyword) {
        loadMovies(kind, ctx, handler, what, keyword);
    }

    public void loadVodList(VODKind kind, Context ctx, Handler handler, int what, String keyword) {
        loadMovies(kind, ctx, handler, what, keyword);
    }

    /** The previous (up) or next page of kind, or its current page again (refresh), as loadMovies. */
    public void loadPage(VODKind kind, Context ctx, boolean up, boolean refresh, Handler handler, int what, String keyword) {
        // refresh takes precedence over up: (refresh, up) of (true, any) gives 0, (false, true)
        // gives -1 and (false, false) gives 1.
        pageLoad.start(this, new PageTask(this, ctx, handler, what, kind, refresh ? 0 : up ? -1 : 1, false,
                "/movies", kindQuery(kind, keyword)));
    }

    /** Filter values of kind (message 23: load_filter_category_datas, _area_, _language_ string lists). */
    public void loadFilter(Context ctx, Handler handler, final VODKind kind) {
        filterLoad.start(this, new Task(this, ctx, handler, 23) {
            @Override
            void load() throws IOException {
                // A null keyword is passed, so the filter request carries only kid and pid,
                // whatever filter is currently applied.
                Map<String, String> q = kindQuery(kind, null);
                // The lists are read from the "data" object of the reply; get() has already
                // rejected any reply whose code is not 0.
                JsonObject data = JsonHelper.getAsObject(JsonParser.parseString(owner.get("/filter", q)).getAsJsonObject(), "data");
                Bundle b = new Bundle();
                b.putStringArrayList(ctx.getString(R.string.load_filter_category_datas), strings(data, "category"));
                b.putStringArrayList(ctx.getString(R.string.load_filter_area_datas), strings(data, "area"));
                b.putStringArrayList(ctx.getString(R.string.load_filter_language_datas), strings(data, "language"));
                send(b, what);
            }
        });
    }

    /** Drops the pending sub-kind load and its undelivered message. */
    public void cancelKindLoad() {
        // cancel stops reports from the running task, and clear removes the one already posted but
        // not yet handled.
        kindLoad.cancel();
        kindLoad.clear();
    }

    /** Stops the running page and filter loads. */
    public void cancelLoad() {
        // Only stops reports yet to come; a message already posted is still delivered unless
        // cancelPageLoad is also called.
        pageLoad.cancel();
        filterLoad.cancel();
    }

    /** Removes the page and filter messages not yet delivered. */
    public void cancelPageLoad() {
        pageLoad.clear();
        filterLoad.clear();
    }

    public void stopLoading() {
        cancelLoad();
    }

    public void clearLoading() {
        cancelPageLoad();
    }

    public void clearList() {
        cancelPageLoad();
    }

    // endregion

    // region search (SearchFragment)

    /** The first page found for the typed key, kind's name (empty input: the hot list), as message 3. */
    public void searchMovies(VODKind kind, Context ctx, Handler handler, int inputType, String input) {
        // Search pages share the PageTask paging logic with kind pages and always report as
        // message 3.
        searchLoad.start(this, new PageTask(this, ctx, handler, 3, kind, 0, true, "/search", searchQuery(kind, input)));
    }

    /** The previous (up) or next search page, or the current one again (refresh), as message 3. */
    public void loadSearchPage(VODKind kind, Context ctx, boolean up, boolean refresh, Handler handler, int inputType, String input) {
        searchLoad.start(this, new PageTask(this, ctx, handler, 3, kind, refresh ? 0 : up ? -1 : 1, false,
                "/search", searchQuery(kind, input)));
    }

    public void cancelLoading() {
        searchLoad.cancel();
    }

    public void clearPending() {
        searchLoad.clear();
    }

    // endregion

    // region favourites and history (FavHistoryFragment)

    /** The previous (up) or next page of records of kind, or its current page again (refresh), as message 3. */
    public void loadPage(Context ctx, Handler handler, VODKind kind, boolean up, boolean refresh) {
        // refresh takes precedence over up, exactly as in the kind loadPage.
        recordLoad.start(this, new RecordTask(this, ctx, handler, kind, null, false, refresh ? 0 : up ? -1 : 1));
    }

    /** Deletes movie's record of kind (null: none), then shows the current page (or the one before / after) as message 3. */
    public void deleteMovie(Context ctx, VODKind kind, VODMovie movie, boolean up, boolean down, Handler handler) {
        // up takes precedence over down; when neither is set the current page is shown again after
        // the delete.
        recordLoad.start(this, new RecordTask(this, ctx, handler, kind, movie, false, up ? -1 : down ? 1 : 0));
    }

    /** Deletes all records of kind (or only movie's when given), then reports the page as deleteMovie. */
    public void clearRecords(Context ctx, VODKind kind, VODMovie movie, boolean up, boolean down, Handler handler) {
        recordLoad.start(this, new RecordTask(this, ctx, handler, kind, movie, true, up ? -1 : down ? 1 : 0));
    }

    /** Drops the pending record load and its undelivered page. */
    public void resetPaging() {
        recordLoad.cancel();
        recordLoad.clear();
    }

    // endregion

    /** Detail and play urls of movie (stored by MovieDetailParser): MSG_DETAIL, or MSG_DETAIL_ERR. */
    public Future<?> loadMovieDetail(Context ctx, Handler handler, final VODMovie movie) {
        // The future is returned as well as held in detailLoad, so the caller can cancel this one
        // request itself.
        return detailLoad.start(this, new Task(this, ctx, handler, MSG_DETAIL) {
            @Override
            void load() throws IOException {
                Map<String, String> q = new LinkedHashMap<>();
                q.put("id", String.valueOf(movie.getMid()));
                new MovieDetailParser().parseMovieDetail(ctx, movie, owner.get("/detail", q));
                DBMgr db = DBMgr.Ins();
                Bundle b = new Bundle();
                // queryVodMovieDetail takes no movie id; it returns the detail the parser stored
                // on the line above.
                b.putParcelable("detail", db.queryVodMovieDetail());
                b.putParcelableArrayList("urls", new ArrayList<VODMovieUrl>(
                        db.queryVodMovieUrls(movie.getKid(), movie.getPid(), movie.getMid())));
                send(b, what);
            }

            @Override
            void fail(Exception e) {
                Bundle b = new Bundle();
                // Some exceptions carry no message, so the exception's toString is sent in its
                // place.
                b.putString("msg", e.getMessage() != null ? e.getMessage() : e.toString());
                send(b, MSG_DETAIL_ERR);
            }
        });
    }

    /** GET of inner host + path; the body, or IOException when the reply's code is not 0. */
    String get(String path, Map<String, String> query) throws IOException {
        // config comes from BaseVodManager; path is appended directly to the inner host.
        String body = OKHttpUtils.getIns().get(config.getInnerHost() + path, query);
        JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
        // A reply with no "code" field defaults to -1, so it counts as a failure rather than
        // success.
        if (JsonHelper.getAsInt(reply, "code", -1) != 0) {
            // The reply's "msg" becomes the exception message, falling back to path; a Task turns
            // the exception into its fail report.
            throw new IOException(JsonHelper.getAsString(reply, "msg", path));
        }
        return body;
    }

    /**
     * Example: keyword " area=x&lang=y " gives kid, pid, area=x, lang=y in that order; a pair with
     * no '=' or starting with '=' is skipped, and a pair named kid or pid overwrites those values.
     */
    private static Map<String, String> kindQuery(VODKind kind, String keyword) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("kid", String.valueOf(kind.getKid()));
        q.put("pid", String.valueOf(kind.getPid()));
        if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
            for (String pair : keyword.trim().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return q;
    }

    private static Map<String, String> searchQuery(VODKind kind, String input) {
        Map<String, String> q = new LinkedHashMap<>();
        // Non-empty input sends kind's name as key, not the typed input; null or empty input sends
        // an empty key.
        q.put("key", TextUtils.isEmpty(input) ? "" : kind.getName());
        return q;
    }

    private static ArrayList<String> strings(JsonObject data, String key) {
        ArrayList<String> out = new ArrayList<>();
        // A missing array yields an empty list rather than null, so the Bundle always holds all
        // three lists.
        JsonArray arr = JsonHelper.getAsArray(data, key);
        if (arr != null) {
            for (JsonElement e : arr) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private static String pageInfo(VODKind kind) {
        // The stored index is 0-based and shown 1-based, e.g. index 2 of 7 pages gives "3/7"; an
        // empty kind at index -1 gives "0/N".
        return String.format("%d/%d", kind.getUiPageIndex() + 1, kind.getUiPageTotalNum());
    }

    /** One sort of load: its task and future, and where its message goes. */
    static final class Load {
        private Task task;
        private Future<?> future;
        private Handler handler;
        private int what;

        /**
         * Synchronized so that two starts on the same slot cannot interleave their cancel, clear
         * and submit steps.
         */
        synchronized Future<?> start(VodManager owner, Task t) {
            cancel();
            clear();
            task = t;
            // The handler and what are copied here because release() later nulls the task's
            // handler, yet clear still needs them.
            handler = t.handler;
            what = t.what;
            return future = owner.submit(t);
        }

        /** The running task reports nothing more and is interrupted. */
        synchronized void cancel() {
            if (task != null) {
                // Release comes before the interrupt, so a task that completes despite the
                // interrupt has no handler left to send to.
                task.release();
                task = null;
            }
            if (future != null) {
                future.cancel(true);
                future = null;
            }
        }

        /** Removes the message sent and not yet delivered. */
        synchronized void clear() {
            if (handler != null) {
                // removeMessages drops every pending message with this number on the handler,
                // including ones sent by other loads that share both.
                handler.removeMessages(what);
            }
        }
    }

    /** A load reporting to handler; release() stops any later report. A failure is toasted (6). */
    abstract static class Task implements Runnable {
        final VodManager owner;
        final Context ctx;
        final int what;
        /**
         * Not final, because release() nulls it to silence the task.
         */
        Handler handler;

        Task(VodManager owner, Context ctx, Handler handler, int what) {
            this.owner = owner;
            this.ctx = ctx;
            this.handler = handler;
            this.what = what;
        }

        /**
         * release and send hold the same lock, so a release lands either before a send, which then
         * uses the nulled handler, or after the send has finished.
         */
        public synchronized void release() {
            handler = null;
        }

        synchronized void send(Bundle data, int w) {
            Utils.sendMsg(handler, data, w);
        }

        abstract void load() throws IOException;

        /**
         * The default failure report is a toast request sent as message 6; loadMovieDetail
         * overrides this with MSG_DETAIL_ERR.
         */
        void fail(Exception e) {
            Bundle b = new Bundle();
            b.putString(ctx.getString(R.string.info_key), ctx.getString(R.string.load_err));
            b.putIntArray(ctx.getString(R.string.toast_params_key), new int[]{Gravity.CENTER, 0, 0, 28});
            send(b, 6);
        }

        @Override
        public final void run() {
            // Any Exception, including runtime parse errors, goes to fail, so the caller gets a
            // report for every failed load.
            try {
                load();
            } catch (Exception e) {
                MLog.e(TAG, getClass().getSimpleName() + " " + e);
                fail(e);
            }
        }
    }

    /** Kinds from the server (VodKindParser stores them); the top-level ones as message 1 (load_datas). */
    public static class KindsTask extends Task {
        public KindsTask(VodManager owner, Context ctx, Handler handler) {
            super(owner, ctx, handler, 1);
        }

        @Override
        void load() throws IOException {
            // The parser stores the kinds in the DB; the list sent is re-read from the DB as the
            // kinds whose parent id is 0.
            new VodKindParser().parseKinds(ctx, owner.get("/kinds", null));
            ArrayList<VODKind> kinds = new ArrayList<>(DBMgr.Ins().queryVodKindsForPid(0));
            // kindList is updated before the message is sent, so the handler can already read it.
            owner.kindList = kinds;
            Bundle b = new Bundle();
            b.putParcelableArrayList(ctx.getString(R.string.load_datas), kinds);
            send(b, what);
        }
    }

    /**
     * A UI page of kind (10 movies, 8 for kid -1) cut from the server page of 100 (800) held in the
     * DB: first, the first page with the paging counted again; else the page move away (-1, 1) or
     * the current one (0). No page lies beyond the ends once one is shown.
     */
    static final class PageTask extends Task {
        final VODKind kind;
        final int move;
        final boolean first;
        final String path;
        final Map<String, String> query;

        PageTask(VodManager owner, Context ctx, Handler handler, int what, VODKind kind, int move, boolean first,
                 String path, Map<String, String> query) {
            super(owner, ctx, handler, what);
            this.kind = kind;
            this.move = move;
            this.first = first;
            this.path = path;
            this.query = query;
        }

        MovieListParser fetch(int cachePage, int cacheSize, boolean recount) throws IOException {
            // The shared query is copied so that page and size do not leak into later requests;
            // cachePage is 1-based.
            Map<String, String> q = new LinkedHashMap<>(query);
            q.put("page", String.valueOf(cachePage));
            q.put("size", String.valueOf(cacheSize));
            MovieListParser parser = new MovieListParser();
            parser.parseMovies(ctx, owner.get(path, q), kind, recount);
            return parser;
        }

        @Override
        void load() throws IOException {
            final boolean all = kind.getKid() == -1;
            final int uiSize = all ? 8 : 10;
            final int cacheSize = all ? 800 : 100;
            // Example with a kid of 10 (uiSize 10, cacheSize 100): UI page 12 and move 1 give
            // target 13.
            int target = first ? 0 : kind.getUiPageIndex() + move;
            // The range check applies only when moving and a page is already shown; an
            // out-of-range move returns without sending anything, so the screen keeps its page.
            if (move != 0 && kind.getUiPageIndex() >= 0 && (target < 0 || target >= kind.getUiPageTotalNum())) {
                return;
            }
            // With no page shown yet (index -1), a move of -1 gives target -2, which becomes page
            // 0 here.
            target = Math.max(target, 0);
            // Continuing the example, 13 * 10 / 100 + 1 = cache page 2; for kid -1 with target 5,
            // 5 * 8 / 800 + 1 = cache page 1.
            int cachePage = target * uiSize / cacheSize + 1;
            // A fetch happens on a first load, on a refresh, or when the target lies in a cache
            // page other than the stored one; otherwise the rows already in the DB are used.
            if (first || move == 0 || cachePage != kind.getCachePageIndex()) {
                MovieListParser parser = fetch(cachePage, cacheSize, first);
                if (parser.pageClamped) {
                    // The total shrank below the page asked for: its last page is shown.
                    target = Math.max(kind.getUiPageIndex(), 0);
                    cachePage = kind.getCachePageIndex();
                    fetch(cachePage, cacheSize, false);
                }
                kind.setCachePageIndex(cachePage);
            }
            final int total = kind.getTotalMovieNum();
            // The target is clamped to the last page the recount left; with 0 pages it becomes 0.
            target = Math.min(target, Math.max(kind.getUiPageTotalNum() - 1, 0));
            DBMgr db = DBMgr.Ins();
            // The offset is relative to the cache page, e.g. target 13 in cache page 2 gives 130 -
            // 100 = 30, reading 10 rows from row 30.
            ArrayList<VODMovie> movies = new ArrayList<>(total == 0 ? new ArrayList<VODMovie>()
                    : db.queryVodMovies(kind.getKid(), kind.getPid(), target * uiSize - (cachePage - 1) * cacheSize, uiSize));
            // An empty kind stores -1, so the next move skips the range check and starts from page
            // 0.
            kind.setUiPageIndex(total == 0 ? -1 : target);
            db.updateVodKind(kind);
            db.clearVodKindCache();
            Bundle b = new Bundle();
            b.putParcelableArrayList(ctx.getString(R.string.load_datas), movies);
            b.putString(ctx.getString(R.string.kind_info_key),
                    String.format("/search".equals(path) ? "(%s)|%d" : "%s|%d", kind.getName(), total));
            b.putString(ctx.getString(R.string.page_info_key), pageInfo(kind));
            owner.movieList = movies;
            send(b, what);
        }
    }

    /**
     * Favourites or history (kind named R.string.fav_jl, else history) from DBMgr's records, pages
     * of 10: movie's record deleted first (all the kind's records when clear and no movie), then
     * the page move away (-1, 1) or the current one (0) reported as message 3.
     */
    static final class RecordTask extends Task {
        final VODKind kind;
        final VODMovie movie;
        final boolean clear;
        final int move;

        RecordTask(VodManager owner, Context ctx, Handler handler, VODKind kind, VODMovie movie, boolean clear, int move) {
            super(owner, ctx, handler, 3);
            this.kind = kind;
            this.movie = movie;
            this.clear = clear;
            this.move = move;
        }

        @Override
        void load() {
            DBMgr db = DBMgr.Ins();
            int type = ctx.getString(R.string.fav_jl).equals(kind.getName()) ? DBMgr.FAV : DBMgr.HISTORY;
            if (clear && movie == null) {
                db.clearRecords(type);
            } else {
                db.deleteRecord(type, movie);
            }
            int total = (int) db.countRecords(type);
            // Pages of 10 rounded up: 25 records give 3 pages, and 0 records give 0 pages.
            int pages = (total + 9) / 10;
            int target = kind.getUiPageIndex() + move;
            // The same rule as PageTask: with a page shown, a move past either end returns without
            // sending anything.
            if (move != 0 && kind.getUiPageIndex() >= 0 && (target < 0 || target >= pages)) {
                return;
            }
            // With 0 pages, min gives -1 and max lifts it to 0, so the query starts at offset 0
            // and returns no rows.
            target = Math.max(0, Math.min(target, pages - 1));
            ArrayList<VODMovie> movies = new ArrayList<>(db.queryRecords(type, target * 10, 10));
            kind.setUiPageIndex(total == 0 ? -1 : target);
            // Page count and total are written onto kind, so pageInfo and the next move both use
            // the new values.
            kind.setUiPageTotalNum(pages);
            kind.setTotalMovieNum(total);
            Bundle b = new Bundle();
            b.putParcelableArrayList(ctx.getString(R.string.load_datas), movies);
            b.putString(ctx.getString(R.string.kind_info_key), String.format("%s|%d", kind.getName(), total));
            b.putString(ctx.getString(R.string.page_info_key), pageInfo(kind));
            send(b, what);
        }
    }

    // speech pages (SpeechResultFragment): loadSpeechPage, SpeechSelectTask, speechFuture

    /** The running SpeechSelectTask. */
    public Future<?> speechFuture;

    /**
     * The titles of mp's page (SearchManager.loadPage; with td, the page holding td) -> message 43
     * with the keys speech_mean_parser, speech_oth_app_submit_titledata, speech_final_page_result.
     */
    public Future<?> loadSpeechPage(final Handler handler, final MeanParser mp,
                                    final TitleData td) {
        // Not held in a Load slot; the returned future is the only handle for cancelling it.
        return submit(new Runnable() {
            @Override
            public void run() {
                // SearchManager builds the page; mp and td are sent back unchanged beside it, so
                // the handler knows which request the page answers.
                ArrayList<TitleData> page = SearchManager.getInstance().loadPage(mp, td);
                Bundle b = new Bundle();
                b.putParcelable(AppMain.res().getString(R.string.speech_mean_parser), mp);
                b.putParcelable(AppMain.res().getString(R.string.speech_oth_app_submit_titledata), td);
                b.putParcelableArrayList(AppMain.res().getString(R.string.speech_final_page_result), page);
                Utils.sendMsg(handler, b, 43);
            }
        });
    }

    /**
     * A chosen speech result: the movie to open (message 46 to resultHandler, key speech_sel_movie)
     * and the reply to speak (message 44 to handler, key speech_final_speak). Nothing without td.
     */
    public static class SpeechSelectTask implements Runnable {
        public final Handler resultHandler, handler;
        public final MeanParser meanParser;
        public final TitleData titleData;

        public SpeechSelectTask(Handler resultHandler, Handler handler, MeanParser meanParser,
                                TitleData titleData) {
            this.resultHandler = resultHandler;
            this.handler = handler;
            this.meanParser = meanParser;
            this.titleData = titleData;
        }

        @Override
        public void run() {
            // Without a chosen title neither message is sent.
            if (titleData == null) {
                return;
            }
            // Only the title, id and image are copied into the VODMovie; its other fields keep the
            // values new VODMovie() gives them.
            VODMovie vm = new VODMovie();
            vm.setTitle(titleData.getSrcText());
            vm.setMid(titleData.getMid());
            vm.setImg(titleData.getImg());
            Bundle b = new Bundle();
            b.putParcelable(AppMain.res().getString(R.string.speech_sel_movie), vm);
            // The movie message goes out before the spoken reply, each to its own handler.
            Utils.sendMsg(resultHandler, b, 46);
            Bundle speak = new Bundle();
            speak.putString(AppMain.res().getString(R.string.speech_final_speak),
                    AppMain.res().getString(R.string.speech_open_chal_fmt, vm.getTitle()));
            Utils.sendMsg(handler, speak, 44);
        }
    }
}
