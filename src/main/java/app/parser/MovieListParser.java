/*
 * Rebuilds and saves the kind's paging fields only when the server's totalCount differs from the
 * stored total or the caller forces it, and clears the kind cache along with them. In every other
 * call only the movie entries are processed. Each movie gets an absolute image URL and the kind's
 * ids, the whole page is stored together, and the movie cache is cleared after that.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.db.cls.TranslationDBMgr;
import com.linklib.utils.HostUtil;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;

import java.util.ArrayList;
import java.util.Collections;

import app.util.ViewUtils;

/**
 * Parses one page of movies for a kind, updates the kind's paging, and exposes the page in movies
 * and pageClamped.
 */
public final class MovieListParser {

    public boolean pageClamped;
    public ArrayList<VODMovie> movies;

    public JsonParser parser = new JsonParser();

    /**
     * movies is null and pageClamped false on entry. Both stay that way for empty input.
     */
    public final void parseMovies(Context ctx, String s, VODKind kind, boolean needPageViewUpdate) {
        // Both outputs are reset first, so results from an earlier call never carry over into this
        // one.
        movies = null;
        pageClamped = false;
        if (TextUtils.isEmpty(s)) return;

        JsonObject obj = parser.parse(s).getAsJsonObject();
        if (obj == null) {
            return;
        }

        final DBMgr dbMgr = DBMgr.Ins();
        final JsonObject data = JsonHelper.getAsObject(obj, "data");
        final JsonArray movieArray = (data == null) ? null : JsonHelper.getAsArray(data, "list");
        final int size = movieArray == null ? 0 : movieArray.size();
        MLog.d("MovieListParser", String.format("VODMovieParser parse %d movies", size));
        // A missing totalCount reads as 0, which resets paging below unless the stored total is
        // already 0.
        final int totalMovieNum = JsonHelper.getAsInt(data, "totalCount", 0);
        final int oldTotalMovieNum = kind.getTotalMovieNum();
        final int kid = kind.getKid();
        final int pid = kind.getPid();
        final ArrayList<StringBuilder> movieTitleBufferList = new ArrayList<StringBuilder>(0);
        StringBuilder sourceBufs = new StringBuilder();
        final ArrayList<StringBuilder> movieLngBufferList = new ArrayList<StringBuilder>(0);
        StringBuilder lngSourceBufs = new StringBuilder();

        TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
        final int movieCachePageCount;
        final int movieUIPageCount;
        // Kind -1 has its own cache and UI page sizes
        if (kid == -1) {
            movieCachePageCount = 800;
            movieUIPageCount = 8;
        } else {
            movieCachePageCount = 100;
            movieUIPageCount = 10;
        }

        if (totalMovieNum != oldTotalMovieNum || needPageViewUpdate) {
            // Both page counts round up. With 250 movies and the default sizes, 250/100 gives 3
            // cache pages with 50 left over as the mod, and 250/10 gives 25 UI pages.
            int totalCachePageNum = totalMovieNum / movieCachePageCount;
            if (totalMovieNum % movieCachePageCount != 0) {
                totalCachePageNum++;
            }

            int totalUIPageNum = totalMovieNum / movieUIPageCount;
            if (totalMovieNum % movieUIPageCount != 0) {
                totalUIPageNum++;
            }

            // A forced update or an empty kind restarts at cache page 1 with no UI page selected.
            if (totalMovieNum == 0 || needPageViewUpdate) {
                kind.setUiPageIndex(-1);
                kind.setCachePageIndex(1);
            } else if (totalMovieNum < oldTotalMovieNum && kind.getCachePageIndex() >= totalCachePageNum) {
                kind.setUiPageIndex(totalUIPageNum > 1 ? totalUIPageNum - 1 : -1);
                kind.setCachePageIndex(totalCachePageNum);
                pageClamped = true;
            }

            kind.setCachePageMod(totalMovieNum % movieCachePageCount);
            kind.setCachePageTotalNum(totalCachePageNum);
            kind.setUiPageTotalNum(totalUIPageNum);
            kind.setTotalMovieNum(totalMovieNum);
            dbMgr.updateVodKind(kind);
            dbMgr.clearVodKindCache();
        }

        final HostUtil hostUtil = HostUtil.Ins();
        movies = new ArrayList<VODMovie>(size);
        final String appLang = ViewUtils.getDstLang(ctx);
        MLog.d("MovieListParser", "dstLang=" + appLang);
        VODMovie aVODMovie = null;

        for (int i = 0; i < size; i++) {
            try {
                if (sourceBufs.length() >= 1500 * 3) {
                    movieTitleBufferList.add(sourceBufs);
                    sourceBufs = new StringBuilder();
                }
                if (lngSourceBufs.length() >= 1500 * 3) {
                    movieLngBufferList.add(lngSourceBufs);
                    lngSourceBufs = new StringBuilder();
                }
                JsonObject jsonObject = (JsonObject) movieArray.get(i);
                aVODMovie = new VODMovie();
                aVODMovie.setTitle(JsonHelper.getAsString(jsonObject, "title", ""));
                aVODMovie.setMid(JsonHelper.getAsInt(jsonObject, "id", 0));
                String img = JsonHelper.getAsString(jsonObject, "img", "");
                // Relative image paths are prefixed with the current data host; values already
                // starting with http are kept.
                if (!TextUtils.isEmpty(img) && !img.startsWith("http")) {
                    img = String.format("%s%s", hostUtil.getCurDataHost(), img);
                }
                aVODMovie.setImg(img);
                aVODMovie.setKid(kid);
                aVODMovie.setPid(pid);
                aVODMovie.setPlayPos(-1);
                aVODMovie.setSubtitles(JsonHelper.getAsString(jsonObject, "subtitles"));
                movies.add(aVODMovie);
            } catch (Exception e) {
                // Malformed entries are skipped
            } finally {
                if (kid == -1) {
                    // For kind -1 the list is re-sorted after each entry, so it ends up in
                    // ascending title length. The sort is stable, so titles of equal length keep
                    // server order.
                    Collections.sort(movies, new TitleLengthComparator());
                }
            }
        }

        // Nothing is stored for an empty page. Movies that failed to parse are absent from the
        // stored list.
        if (size > 0) {
            dbMgr.insertVodMovies(movies);
            dbMgr.clearVodMovieCache();
        }
    }
}
