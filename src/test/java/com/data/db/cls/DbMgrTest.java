/*
 * Tests DBMgr, the greenDAO-backed singleton holding VOD kinds, pages of movies per kind, one
 * movie detail with its urls, and favourite and history records. setUp deletes all rows through
 * every DAO because the singleton keeps its database from test to test. Between writes and the
 * reads that check them, the tests call clearVodKindCache, clearVodMovieCache or reset, so each
 * read follows those calls. The helpers build minimal kinds and movies whose names carry their
 * ids, which makes it easy to see which row came back.
 */
package com.data.db.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;
import com.h3vod.data.db.Primary_labelDao;
import com.models.vod.datas.Primary_label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbMgrTest {
    private DBMgr db;

    @Before
    public void setUp() {
        db = DBMgr.Ins();
        // The singleton keeps its database between tests: start each test empty.
        for (AbstractDao<?, ?> dao : db.helper.daoSession.getAllDaos()) {
            dao.deleteAll();
        }
    }

    private static VODKind kind(int kid, int pid, int sort) {
        VODKind k = new VODKind();
        k.setKid(kid);
        k.setPid(pid);
        k.setSort(sort);
        k.setName("k" + kid);
        // Page indexes start at -1 here, so a later read of 1 shows that updateVodKind wrote the
        // value.
        k.setUiPageIndex(-1);
        k.setCachePageIndex(-1);
        return k;
    }

    private static VODMovie movie(int mid, int kid, int pid) {
        VODMovie m = new VODMovie();
        m.setMid(mid);
        m.setKid(kid);
        m.setPid(pid);
        m.setTitle("m" + mid);
        m.setPlayPos(-1);
        return m;
    }

    private static List<Integer> mids(List<VODMovie> movies) {
        List<Integer> out = new ArrayList<>();
        for (VODMovie m : movies) {
            out.add(m.getMid());
        }
        return out;
    }

    @Test
    public void kindsStoredPerPidBySortAndPagingUpdated() {
        // As VodKindParser stores them: kinds of pid 0, their sub-kinds and the shared hot kid.
        db.insertVodKinds(Arrays.asList(kind(2, 0, 5), kind(1, 0, 9), kind(3, 0, 1),
                kind(21, 2, 2), kind(2147483643, 2, 2147483643), kind(2147483643, 1, 2147483643)));
        db.clearVodKindCache();

        // Pid 0 comes back in ascending sort order: sorts 1, 5 and 9 give kids 3, 2 and 1.
        List<VODKind> top = db.queryVodKindsForPid(0);
        assertEquals(3, top.size());
        assertEquals(3, top.get(0).getKid());
        assertEquals(2, top.get(1).getKid());
        assertEquals(1, top.get(2).getKid());
        List<VODKind> subs = db.queryVodKindsForPid(2);
        // Under pid 2, sort 2 comes before sort 2147483643.
        assertEquals(Arrays.asList(21, 2147483643), Arrays.asList(subs.get(0).getKid(), subs.get(1).getKid()));
        // The parent of a sub-kind, found by its pid (KindFocusListener).
        assertEquals("k2", db.queryVodKind(subs.get(0).getPid()).getName());
        assertNull(db.queryVodKind(99));

        // MovieListParser updates the paging of a kind it was handed (here a copy without row id).
        VODKind hot = kind(2147483643, 1, 2147483643);
        hot.setCachePageIndex(1);
        hot.setCachePageMod(50);
        hot.setCachePageTotalNum(3);
        hot.setUiPageTotalNum(25);
        hot.setTotalMovieNum(250);
        db.updateVodKind(hot);
        db.clearVodKindCache();
        VODKind read = db.queryVodKindsForPid(1).get(0);
        assertEquals(250, read.getTotalMovieNum());
        assertEquals(50, read.getCachePageMod());
        assertEquals(3, read.getCachePageTotalNum());
        assertEquals(25, read.getUiPageTotalNum());
        assertEquals(1, read.getCachePageIndex());
        assertEquals(1, db.queryVodKindsForPid(1).size());
        // The other hot sub-kind keeps its own fields.
        assertEquals(0, db.queryVodKindsForPid(2).get(1).getTotalMovieNum());

        // Storing the kinds again replaces rows instead of adding them.
        db.insertVodKinds(Arrays.asList(kind(2, 0, 5), kind(1, 0, 9), kind(3, 0, 1)));
        assertEquals(3, db.queryVodKindsForPid(0).size());
    }

    @Test
    public void moviesOfKindPagedAndNewPageReplacesOld() {
        List<VODMovie> page = new ArrayList<>();
        // 25 movies of kid 7 with mids 100 to 124, plus two movies of the hot kid under pid 7.
        for (int i = 0; i < 25; i++) {
            page.add(movie(100 + i, 7, 0));
        }
        db.insertVodMovies(page);
        db.insertVodMovies(Arrays.asList(movie(1, 2147483643, 7), movie(2, 2147483643, 7)));
        db.clearVodMovieCache();

        // Reading as (kid, pid, offset, limit): offset 10 limit 3 gives 110-112, offset 20 limit
        // 10 gets only the last five (120-124), offset 30 is past the end and gives an empty list,
        // and pid 7 selects the hot kid's two movies.
        assertEquals(Arrays.asList(110, 111, 112), mids(db.queryVodMovies(7, 0, 10, 3)));
        assertEquals(Arrays.asList(120, 121, 122, 123, 124), mids(db.queryVodMovies(7, 0, 20, 10)));
        assertTrue(db.queryVodMovies(7, 0, 30, 10).isEmpty());
        assertEquals(Arrays.asList(1, 2), mids(db.queryVodMovies(2147483643, 7, 0, 10)));

        // The next cache page of the kind takes the place of the one before; other kinds stay.
        db.insertVodMovies(Arrays.asList(movie(200, 7, 0), movie(201, 7, 0)));
        assertEquals(Arrays.asList(200, 201), mids(db.queryVodMovies(7, 0, 0, 10)));
        assertEquals(2, db.queryVodMovies(2147483643, 7, 0, 10).size());
    }

    @Test
    public void detailAndUrlsStoredAndRead() {
        VODMovieDetail d = new VODMovieDetail();
        d.setTitle("t");
        // The empty string in the middle survives the round trip, so the stored list keeps empty
        // entries and their order.
        d.setSubtitles(Arrays.asList("a", "", "b"));
        d.setPlayUrlNum(41);
        d.setPageTitles(Arrays.asList("1-40", "41-41"));
        db.insertVodMovieDetail(d);
        db.reset();
        VODMovieDetail read = db.queryVodMovieDetail();
        assertEquals("t", read.getTitle());
        assertEquals(Arrays.asList("a", "", "b"), read.getSubtitles());
        assertEquals(Arrays.asList("1-40", "41-41"), read.getPageTitles());
        assertEquals(41, read.getPlayUrlNum());

        // The next movie's detail replaces it; an empty list stays empty.
        VODMovieDetail d2 = new VODMovieDetail();
        d2.setTitle("t2");
        d2.setPageTitles(new ArrayList<String>());
        db.insertVodMovieDetail(d2);
        db.reset();
        read = db.queryVodMovieDetail();
        assertEquals("t2", read.getTitle());
        assertTrue(read.getPageTitles().isEmpty());
        assertNull(read.getSubtitles());

        List<VODMovieUrl> urls = new ArrayList<>();
        // Urls are inserted with indexes 2, 1, 0 and read back in ascending urlIndex order; mid 8
        // has none.
        for (int i = 2; i >= 0; i--) {
            VODMovieUrl u = new VODMovieUrl();
            u.setKid(3);
            u.setMid(9);
            u.setUrlIndex(i);
            u.setUrl("u" + i);
            urls.add(u);
        }
        db.insertVodMovieUrls(urls);
        List<VODMovieUrl> got = db.queryVodMovieUrls(3, 0, 9);
        assertEquals(Arrays.asList("u0", "u1", "u2"),
                Arrays.asList(got.get(0).getUrl(), got.get(1).getUrl(), got.get(2).getUrl()));
        assertTrue(db.queryVodMovieUrls(3, 0, 8).isEmpty());
        // Parsing the movie again replaces its urls.
        db.insertVodMovieUrls(urls.subList(2, 3));
        assertEquals(1, db.queryVodMovieUrls(3, 0, 9).size());
    }

    @Test
    public void favouritesAndHistoryAddPageDeleteClear() {
        for (int mid = 1; mid <= 4; mid++) {
            // Favourites for mids 1-4 and one history record for mid 2 at playPos 1234, in a
            // separate list.
            db.addRecord(DBMgr.FAV, movie(mid, 2, 0));
        }
        VODMovie watched = movie(2, 2, 0);
        watched.setPlayPos(1234);
        db.addRecord(DBMgr.HISTORY, watched);
        // Adding a movie again makes it the newest, without a second record.
        db.addRecord(DBMgr.FAV, movie(2, 2, 0));

        assertEquals(4, db.countRecords(DBMgr.FAV));
        // As (type, offset, count), offset 0 count 3 gives 2, 4, 3 and offset 3 gives the
        // remaining 1.
        assertEquals(Arrays.asList(2, 4, 3), mids(db.queryRecords(DBMgr.FAV, 0, 3)));
        assertEquals(Arrays.asList(1), mids(db.queryRecords(DBMgr.FAV, 3, 3)));
        assertEquals(1234, db.queryRecord(DBMgr.HISTORY, 2).getPlayPos());
        // Mid 3 is only a favourite, so the history lookup gives null.
        assertNull(db.queryRecord(DBMgr.HISTORY, 3));

        // DeleteConfirmListener passes null for a position outside the list: nothing is deleted.
        db.deleteRecord(DBMgr.FAV, null);
        assertEquals(4, db.countRecords(DBMgr.FAV));
        // Position 1 is mid 4; deleting it leaves 2, 3, 1 in the same newest-first order.
        db.deleteRecord(DBMgr.FAV, db.queryRecords(DBMgr.FAV, 1, 1).get(0));
        assertEquals(Arrays.asList(2, 3, 1), mids(db.queryRecords(DBMgr.FAV, 0, 10)));

        db.clearRecords(DBMgr.FAV);
        assertEquals(0, db.countRecords(DBMgr.FAV));
        assertEquals(1, db.countRecords(DBMgr.HISTORY));
        // Clearing an already empty favourites list changes nothing, and history keeps its record.
        db.clearRecords(DBMgr.FAV);
        assertEquals(1, db.countRecords(DBMgr.HISTORY));
    }

    @Test
    public void homeLabelFoundByTypeId() {
        // As com.renbevia.MainActivity reaches it: wiped on create, then looked up by a tile's tag.
        Primary_labelDao dao = DBMgr.getIns().helper.daoSession.getPrimary_labelDao();
        // insertOrReplaceInTx stores type ids 1 and 2, and unique() returns the single row for
        // type id 2. After deleteAll and reset, the same lookup gives null.
        dao.insertOrReplaceInTx(new Primary_label(1L, "movie", 1), new Primary_label(2L, "series", 2));
        assertEquals("series", dao.queryBuilder().where(Primary_labelDao.Properties.Type_id.eq(2L)).unique().getName());
        dao.deleteAll();
        DBMgr.getIns().reset();
        assertNull(dao.queryBuilder().where(Primary_labelDao.Properties.Type_id.eq(2L)).unique());
    }
}
