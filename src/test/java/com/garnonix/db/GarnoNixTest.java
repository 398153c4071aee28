/*
 * Tests GarnoNix translation against a local VodServer started once for the class, with "vod.host"
 * pointing at its port. Each test initialises the singleton with the application and releases it
 * afterwards. translation splits the text at the separator and returns a map from each source line
 * to its translation, which it also stores; stored reads them back through TranslationDBMgr's
 * query. In every expected value the translation is the target language in brackets before the
 * text.
 */
package com.garnonix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.collection.SimpleArrayMap;

import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;

import org.greenrobot.greendao.query.Query;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import vodserver.VodServer;

@RunWith(RobolectricTestRunner.class)
public class GarnoNixTest {

    private static VodServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new VodServer();
        server.start();
        System.setProperty("vod.host", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("vod.host");
    }

    @Before
    public void init() {
        GarnoNix.Ins().init(RuntimeEnvironment.getApplication(), true, true);
    }

    @After
    public void release() {
        GarnoNix.Ins().release();
    }

    // The lookup as MovieDetailParser makes it.
    private static String stored(String text, String lang) {
        // The query is made with empty arguments and then bound: parameter 0 is the source text
        // and 1 the language. unique() gives null when nothing is stored.
        Query<TranslationEntry> q = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
        q.setParameter(0, text);
        q.setParameter(1, lang);
        TranslationEntry entry = q.unique();
        return entry == null ? null : entry.getTranslationText();
    }

    @Test
    @Config(qualifiers = "en")
    public void detailParsedAfterTheTranslationShowsTheTranslatedFields() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        String lang = app.util.ViewUtils.getDstLang(ctx);
        // The title and area lines are translated and stored first, so the detail parser finds
        // them. The language field "国语" was never translated and keeps its text.
        GarnoNix.Ins().translation("长江之战\n大陆", "zh-CN", lang, "\n");
        com.datas.VODMovie movie = new com.datas.VODMovie();
        movie.setMid(1001);
        String reply = com.linklib.utils.OKHttpUtils.getIns().get("http://api.vodservice.example/api/app/detail",
                Map.of("id", "1001"));
        new app.parser.MovieDetailParser().parseMovieDetail(ctx, movie, reply);
        com.datas.VODMovieDetail detail = com.data.db.cls.DBMgr.Ins().queryVodMovieDetail();
        assertEquals("[" + lang + "] 长江之战", detail.getTitle());
        assertEquals("[" + lang + "] 大陆", detail.getArea());
        assertEquals("国语", detail.getLanguage());
    }

    @Test
    public void translatesEachLineAndStoresIt() {
        // The "&amp;" in the input is decoded: both the map key and the stored text use a plain
        // "&".
        Map<String, String> map = GarnoNix.Ins().translation("动作片\n喜剧 &amp; 爱情\n纪录片", "zh-CN", "ja", "\n");

        assertTrue(map instanceof SimpleArrayMap);
        assertEquals(3, map.size());
        assertEquals("[ja] 动作片", map.get("动作片"));
        assertEquals("[ja] 喜剧 & 爱情", map.get("喜剧 & 爱情"));
        assertEquals("[ja] 纪录片", map.get("纪录片"));
        assertEquals("[ja] 喜剧 & 爱情", stored("喜剧 & 爱情", "ja"));
        assertEquals("[ja] 纪录片", stored("纪录片", "ja"));
        // Entries are kept per language, so there is nothing under "en".
        assertNull(stored("纪录片", "en"));

        // translated again: the stored entry is replaced, not doubled
        GarnoNix.Ins().translation("纪录片", "zh-CN", "ja", "\n");
        assertEquals("[ja] 纪录片", stored("纪录片", "ja"));
    }

    @Test
    public void emptyTextTranslatesNothing() {
        // Empty or null text gives a null map, not an empty one.
        assertNull(GarnoNix.Ins().translation("", "zh-CN", "en", "\n"));
        assertNull(GarnoNix.Ins().translation(null, "zh-CN", "en", "\n"));
    }

    @Test
    public void unknownOrMissingLanguageFallsBackToDefault() {
        // An unknown target such as "xx-YY", or empty languages, fall back to "en", and the entry
        // is stored under "en" rather than under the code asked for.
        assertEquals("[en] 动画片", GarnoNix.Ins().translation("动画片", "zh-CN", "xx-YY", "\n").get("动画片"));
        assertEquals("[en] 动画片", stored("动画片", "en"));
        assertNull(stored("动画片", "xx-YY"));
        assertEquals("[en] 科幻片", GarnoNix.Ins().translation("科幻片", "", "", "\n").get("科幻片"));
    }
}
