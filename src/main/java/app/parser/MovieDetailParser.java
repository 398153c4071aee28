/*
 * Turns a movie detail response into a stored VODMovieDetail plus the play URLs for the movie the
 * user picked. Text fields under data.detail are looked up in a translation table for the app's
 * display language, and the source text is kept when no entry exists. The play URLs become
 * VODMovieUrl rows tagged with the selected movie's kid, pid and mid, and they are also grouped
 * into page titles of 40 each. Nothing is written when the input is empty or when data or detail
 * is missing.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import com.android.vod.R;
import com.data.db.cls.DBMgr;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.greendao.query.Query;

import app.util.ViewUtils;

public final class MovieDetailParser {
    public JsonParser parser = new JsonParser();

    public final void parseMovieDetail(Context ctx, VODMovie selectedMovie, String s) {
        if (TextUtils.isEmpty(s)) return;

        JsonObject obj = parser.parse(s).getAsJsonObject();
        if (obj == null) {
            return;
        }

        VODMovieDetail mvDetail = new VODMovieDetail();
        JsonObject data = JsonHelper.getAsObject(obj, "data");
        if (data == null) {
            return;
        }
        JsonObject detail = JsonHelper.getAsObject(data, "detail");
        if (detail == null) {
            return;
        }

        final DBMgr dbMgr = DBMgr.Ins();
        // One query is reused for every field. Parameter 0 is the source text and parameter 1 the
        // target language, and both are set again before each unique() call.
        final Query<TranslationEntry> q = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
        final String appLang = ViewUtils.getDstLang(ctx);
        final String originTitle = JsonHelper.getAsString(detail, "title");
        final String originLang = JsonHelper.getAsString(detail, "language");
        final String originArea = JsonHelper.getAsString(detail, "area");
        final String originDirector = JsonHelper.getAsString(detail, "director");
        final String originContent = JsonHelper.getAsString(detail, "content");
        final String originActor = JsonHelper.getAsString(detail, "actor");
        // Subtitles are used as they are and are not looked up in the translation table.
        final String originSubtitles = JsonHelper.getAsString(detail, "subtitles");

        q.setParameter(0, originTitle);
        q.setParameter(1, appLang);
        TranslationEntry tEntry = q.unique();
        // When q.unique() finds no entry, the untranslated text is kept. The same rule applies to each
        // field below.
        String title = (tEntry == null) ? originTitle : tEntry.getTranslationText();

        q.setParameter(0, originArea);
        q.setParameter(1, appLang);
        tEntry = q.unique();
        String area = (tEntry == null) ? originArea : tEntry.getTranslationText();

        q.setParameter(0, originLang);
        q.setParameter(1, appLang);
        tEntry = q.unique();
        String lang = (tEntry == null) ? originLang : tEntry.getTranslationText();

        q.setParameter(0, originDirector);
        q.setParameter(1, appLang);
        tEntry = q.unique();
        String director = (tEntry == null) ? originDirector : tEntry.getTranslationText();

        q.setParameter(0, originActor);
        q.setParameter(1, appLang);
        tEntry = q.unique();
        String actor = (tEntry == null) ? originActor : tEntry.getTranslationText();

        q.setParameter(0, originContent);
        q.setParameter(1, appLang);
        tEntry = q.unique();
        String content = (tEntry == null) ? originContent : tEntry.getTranslationText();

        mvDetail.setTitle(title);
        mvDetail.setArea(area);
        mvDetail.setLanguage(lang);
        mvDetail.setYear(JsonHelper.getAsString(detail, "year"));
        mvDetail.setDirector(director);
        mvDetail.setActor(actor);
        mvDetail.setContent(content);
        mvDetail.setImgUrl(JsonHelper.getAsString(detail, "img"));

        if (!TextUtils.isEmpty(originSubtitles)) {
            // Carriage returns are removed before splitting on newlines, so "a\r\nb" becomes the
            // two entries a and b.
            String[] subtitles = originSubtitles.replaceAll("\r", "").split("\n");
            mvDetail.setSubtitles(Arrays.asList(subtitles));
        }
        // The "long" value is formatted into a localized duration string from the app resources.
        mvDetail.setDuration(ctx.getString(R.string.detail_duration_fmt, JsonHelper.getAsInt(detail, "long")));

        int entryCount = 0;
        final ArrayList<VODMovieUrl> movieUrls = new ArrayList<VODMovieUrl>();
        String movieUrl = JsonHelper.getAsString(detail, "url");
        // When "url" gives no text, it is read as an array of URLs, each kept with its position as
        // urlIndex. A missing array means zero URLs.
        if (TextUtils.isEmpty(movieUrl)) {
            JsonArray array = JsonHelper.getAsArray(detail, "url");
            entryCount = (array == null ? 0 : array.size());
            mvDetail.setPlayUrlNum(entryCount);
            for (int j = 0; j < entryCount; j++) {
                movieUrl = array.get(j).getAsString();
                VODMovieUrl vodMovieUrl = new VODMovieUrl();
                vodMovieUrl.setUrl(movieUrl);
                vodMovieUrl.setUrlIndex(j);
                vodMovieUrl.setKid(selectedMovie.getKid());
                vodMovieUrl.setPid(selectedMovie.getPid());
                vodMovieUrl.setMid(selectedMovie.getMid());
                movieUrls.add(vodMovieUrl);
                MLog.d("MovieDetailParser", vodMovieUrl.toString());
            }
        } else {
            // A single URL string is stored as one entry with index 0.
            entryCount = 1;
            mvDetail.setPlayUrlNum(entryCount);
            VODMovieUrl vodMovieUrl = new VODMovieUrl();
            vodMovieUrl.setUrl(movieUrl);
            vodMovieUrl.setUrlIndex(0);
            vodMovieUrl.setKid(selectedMovie.getKid());
            vodMovieUrl.setPid(selectedMovie.getPid());
            vodMovieUrl.setMid(selectedMovie.getMid());
            movieUrls.add(vodMovieUrl);
            MLog.d("MovieDetailParser", vodMovieUrl.toString());
        }

        final ArrayList<String> titles = new ArrayList<String>();
        // total is the page count rounded up: 95 URLs give 95/40 = 2 with remainder 15, so total
        // is 3.
        int total = mvDetail.getPlayUrlNum() / 40;
        if (mvDetail.getPlayUrlNum() % 40 != 0) {
            total++;
        }

        // Pages of 40 urls each; a partly filled last page follows the full ones
        int fullPageNum = mvDetail.getPlayUrlNum() / 40;
        for (int i = 0; i < fullPageNum; i++) {
            int fromIndex = i * 40;
            int toIndex = fromIndex + 40;
            if (toIndex > mvDetail.getPlayUrlNum()) {
                toIndex = mvDetail.getPlayUrlNum();
            }
            titles.add(String.format("%d-%d", fromIndex + 1, toIndex));
        }

        // This loop runs once when the count is not a multiple of 40 and adds the partial last
        // page. For 95 URLs the titles are "1-40", "41-80" and "81-95".
        for (int i = 0; i < total - fullPageNum; i++) {
            int fromIndex = fullPageNum * 40;
            int toIndex = fromIndex + 40;
            if (toIndex > mvDetail.getPlayUrlNum()) {
                toIndex = mvDetail.getPlayUrlNum();
            }
            titles.add(String.format("%d-%d", fromIndex + 1, toIndex));
        }
        mvDetail.setPageTitles(titles);
        // The detail and its URLs are inserted only after all parsing is done, so an exception
        // earlier in the method stores neither.
        dbMgr.insertVodMovieDetail(mvDetail);
        dbMgr.insertVodMovieUrls(movieUrls);
    }
}
