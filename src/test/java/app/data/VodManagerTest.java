/*
 * Drives VodManager the way the screens do. A local VodServer is started and its address set in
 * the "vod.host" system property, and every DAO is cleared. Each load posts its result to a
 * main-looper Handler, which records copies of the messages. Tests wait for a given message code:
 * 1 for kinds, 2 for sub-kinds, 3 for a page of movies, 23 for filter values, and MSG_DETAIL or
 * MSG_DETAIL_ERR for details. They then check the Bundle's kind info "name|total", page info
 * "current/total" and movie ids.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.vod.R;
import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodserver.VodServer;

/** VodManager's loads against the server stand-in, called as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class VodManagerTest {
    private VodServer server;
    private VodManager vm;
    private Context ctx;
    private final List<Message> got = new ArrayList<>();
    /**
     * Each message is copied with Message.obtain, because the original is recycled once
     * handleMessage returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new VodServer();
        server.start();
        System.setProperty("vod.host", "http://127.0.0.1:" + server.getPort());
        ctx = RuntimeEnvironment.getApplication();
        // The database is cleared before each test, so no cached kinds, pages or records leak from
        // one test into the next.
        for (AbstractDao<?, ?> dao : DBMgr.Ins().helper.daoSession.getAllDaos()) {
            dao.deleteAll();
        }
        vm = VodManager.getInstance();
        vm.config.setInnerHost("http://api.vodservice.example/api/app");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("vod.host");
    }

    /**
     * Runs posted messages, then looks for the first one with the given code. It retries up to
     * 1000 times with 10 ms sleeps, roughly ten seconds, before failing. The return after fail is
     * never reached.
     */
    private Bundle await(int what) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : got) {
                if (m.what == what) {
                    // Removing during the for-each is safe only because the method returns at
                    // once, before the loop would step on.
                    got.remove(m);
                    return m.getData();
                }
            }
            Thread.sleep(10);
        }
        fail("no message " + what);
        return null;
    }

    private void assertNothing() throws InterruptedException {
        // Waits long enough for any stray background result to be posted, then runs the looper, so
        // that a late message would show up in the list.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.toString(), got.isEmpty());
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> list(Bundle b, String key) {
        return (List<T>) b.get(key);
    }

    private static List<Integer> mids(List<VODMovie> movies) {
        List<Integer> out = new ArrayList<>();
        for (VODMovie m : movies) {
            out.add(m.getMid());
        }
        return out;
    }

    /**
     * Checks a page's kind and page info strings and returns the ids of its movies.
     */
    private List<Integer> page(Bundle b, String kindInfo, String pageInfo) {
        assertEquals(kindInfo, b.getString(ctx.getString(R.string.kind_info_key)));
        assertEquals(pageInfo, b.getString(ctx.getString(R.string.page_info_key)));
        return mids(list(b, ctx.getString(R.string.load_datas)));
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> out = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            out.add(i);
        }
        return out;
    }

    private static VODKind kind(int kid, int pid, String name) {
        VODKind k = new VODKind();
        k.setKid(kid);
        k.setPid(pid);
        k.setName(name);
        // A page index of -1 means no page has been loaded or shown for this kind yet.
        k.setUiPageIndex(-1);
        k.setCachePageIndex(-1);
        return k;
    }

    @Test
    public void kindsThenSubKindsThenFirstPage() throws Exception {
        vm.submit(new VodManager.KindsTask(vm, ctx, handler));
        List<VODKind> kinds = list(await(1), ctx.getString(R.string.load_datas));
        assertEquals(7, kinds.size());
        assertEquals("电影", kinds.get(0).getName());

        vm.loadSubKinds(ctx, handler, kinds.get(0));
        Bundle b = await(2);
        List<VODKind> subs = list(b, ctx.getString(R.string.load_datas));
        assertEquals(4, subs.size());
        assertEquals(103, subs.get(2).getKid());
        assertEquals("热门", subs.get(3).getName());
        assertTrue(list(b, "classicVodKinds").isEmpty());

        vm.loadMovies(kinds.get(0), ctx, handler, 3, "");
        // The first kind has 23 movies in pages of 10, so the first page holds 1001 to 1010 of 3
        // pages.
        assertEquals(range(1001, 1010), page(await(3), "电影|23", "1/3"));
    }

    @Test
    public void pagesComeFromTheCachedServerPage() throws Exception {
        VODKind k = kind(1, 0, "电影");
        vm.loadMovies(k, ctx, handler, 3, " ");
        assertEquals(range(1001, 1010), page(await(3), "电影|23", "1/3"));
        // With the server stopped, pages 2 and 3 can only come from what the first load cached.
        server.stop();
        vm.loadPage(k, ctx, false, false, handler, 3, " ");
        assertEquals(range(1011, 1020), page(await(3), "电影|23", "2/3"));
        vm.loadPage(k, ctx, false, false, handler, 3, " ");
        assertEquals(range(1021, 1023), page(await(3), "电影|23", "3/3"));
        // There is no page after 3/3, so nothing is posted.
        vm.loadPage(k, ctx, false, false, handler, 3, " ");
        assertNothing();
        // With the first flag set, the page goes back from 3/3 to 2/3, still without the server.
        vm.loadPage(k, ctx, true, false, handler, 3, " ");
        assertEquals(range(1011, 1020), page(await(3), "电影|23", "2/3"));
    }

    @Test
    public void filterValuesAndFilteredPage() throws Exception {
        VODKind k = kind(1, 0, "电影");
        vm.loadFilter(ctx, handler, k);
        Bundle b = await(23);
        assertEquals(Arrays.asList("大陆", "香港", "美国", "台湾"), list(b, ctx.getString(R.string.load_filter_area_datas)));
        assertEquals(Arrays.asList("国语", "粤语", "英语"), list(b, ctx.getString(R.string.load_filter_language_datas)));
        vm.loadMovies(k, ctx, handler, 3, "area=香港&lang=粤语");
        // Filtering by area and language leaves 4 movies, which fit on one page, so the result
        // reads "电影|4" and "1/1".
        assertEquals(Arrays.asList(1002, 1006, 1012, 1020), page(await(3), "电影|4", "1/1"));
    }

    @Test
    public void searchPages() throws Exception {
        VODKind k = kind(-1, -1, "c");
        vm.searchMovies(k, ctx, handler, 0, "c");
        // kid -1: pages of 8, titles by length
        assertEquals(Arrays.asList(1001, 1022, 2002, 1017), page(await(3), "(c)|4", "1/1"));
        k.setName("热门搜索");
        vm.searchMovies(k, ctx, handler, 0, "");
        // An empty keyword under this kind name still yields a page, here of 5 movies.
        assertEquals(5, page(await(3), "(热门搜索)|5", "1/1").size());
    }

    @Test
    public void cancelledLoadsReportNothing() throws Exception {
        vm.loadMovies(kind(1, 0, "电影"), ctx, handler, 3, "");
        // Every pending load is cancelled or cleared before its result arrives, so no message may
        // follow.
        vm.cancelLoad();
        vm.cancelPageLoad();
        vm.searchMovies(kind(-1, -1, "feng"), ctx, handler, 0, "feng");
        vm.cancelLoading();
        vm.clearPending();
        assertNothing();
    }

    @Test
    public void favouritesDeleteAndClear() throws Exception {
        DBMgr db = DBMgr.Ins();
        for (int mid = 1; mid <= 11; mid++) {
            VODMovie m = new VODMovie();
            m.setMid(mid);
            m.setTitle("m" + mid);
            db.addRecord(DBMgr.FAV, m);
        }
        // One record is also copied into history, to show below that clearing favourites leaves
        // history alone.
        db.addRecord(DBMgr.HISTORY, db.queryRecord(DBMgr.FAV, 1));
        VODKind fav = kind(0, 0, ctx.getString(R.string.fav_jl));
        vm.loadPage(ctx, handler, fav, false, true);
        // The 11 favourites come newest first in pages of 10: ids 11 down to 2 on page 1, and id 1
        // alone on page 2.
        assertEquals(Arrays.asList(11, 10, 9, 8, 7, 6, 5, 4, 3, 2), page(await(3), "收藏记录|11", "1/2"));
        vm.loadPage(ctx, handler, fav, false, false);
        Bundle b = await(3);
        assertEquals(Arrays.asList(1), page(b, "收藏记录|11", "2/2"));
        vm.deleteMovie(ctx, fav, (VODMovie) list(b, ctx.getString(R.string.load_datas)).get(0), false, false, handler);
        // Deleting movie 1 leaves 10 favourites, which fit on one page.
        assertEquals(10, page(await(3), "收藏记录|10", "1/1").size());
        vm.clearRecords(ctx, fav, null, false, false, handler);
        // With no records left, the page info reads "0/0".
        assertTrue(page(await(3), "收藏记录|0", "0/0").isEmpty());
        assertEquals(1, db.countRecords(DBMgr.HISTORY));
    }

    @Test
    public void movieDetailWithEpisodePages() throws Exception {
        VODMovie m = new VODMovie();
        m.setMid(2001);
        m.setKid(201);
        m.setPid(2);
        vm.loadMovieDetail(ctx, handler, m);
        Bundle b = await(VodManager.MSG_DETAIL);
        VODMovieDetail d = b.getParcelable("detail");
        assertEquals("山河岁月", d.getTitle());
        // The 95 episodes are split into tabs of 40: 1-40, 41-80 and 81-95. There is one URL per
        // episode, and the last ends with /2001/95.mp4.
        assertEquals(Arrays.asList("1-40", "41-80", "81-95"), d.getPageTitles());
        assertEquals(Arrays.asList("中文"), d.getSubtitles());
        List<VODMovieUrl> urls = list(b, "urls");
        assertEquals(95, urls.size());
        assertTrue(urls.get(94).getUrl().endsWith("/2001/95.mp4"));

        m.setMid(1001);
        vm.loadMovieDetail(ctx, handler, m);
        b = await(VodManager.MSG_DETAIL);
        // A single-episode movie still gets one tab, "1-1".
        assertEquals(Arrays.asList("1-1"), ((VODMovieDetail) b.getParcelable("detail")).getPageTitles());
        assertEquals(1, list(b, "urls").size());

        m.setMid(9999);
        vm.loadMovieDetail(ctx, handler, m);
        // An unknown movie id is reported with the error code and a message string instead of a
        // detail.
        assertNotNull(await(VodManager.MSG_DETAIL_ERR).getString("msg"));
    }
}
