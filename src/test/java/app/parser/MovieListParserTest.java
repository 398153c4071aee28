/*
 * Tests how MovieListParser derives a kind's paging from the reply's totalCount. Cache pages hold
 * 100 movies and UI pages 10, or 8 for kind -1, and the remainder of the last cache page is kept
 * as the mod. The tests also check when the current pages move to the last page after the total
 * shrinks, the order of kind -1, where shorter titles come first, and that an empty reply leaves
 * no movie list.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MovieListParser's paging rules and the order of kind -1. */
@RunWith(RobolectricTestRunner.class)
public class MovieListParserTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a reply with code 0, the given totalCount, and one movie per title with ids from 1.
     */
    private static String reply(int total, String... titles) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"title\":\"")
                    .append(titles[i]).append("\",\"img\":\"http://h/i.png\"}");
        }
        return "{\"code\":0,\"data\":{\"totalCount\":" + total + ",\"list\":[" + list + "]}}";
    }

    private static VODKind kind(int kid, int total, int cachePage, int uiPage) {
        VODKind k = new VODKind();
        k.setKid(kid);
        k.setPid(0);
        k.setName("k");
        k.setTotalMovieNum(total);
        k.setCachePageIndex(cachePage);
        k.setUiPageIndex(uiPage);
        return k;
    }

    private static void assertPaging(VODKind k, int cachePages, int uiPages, int mod, int cachePage, int uiPage) {
        // All five paging values are compared as one list, so a failure shows them together.
        assertEquals(Arrays.asList(cachePages, uiPages, mod, cachePage, uiPage), Arrays.asList(k.getCachePageTotalNum(),
                k.getUiPageTotalNum(), k.getCachePageMod(), k.getCachePageIndex(), k.getUiPageIndex()));
    }

    @Test
    public void pageSizesAndKindMinusOneOrder() {
        MovieListParser p = new MovieListParser();
        VODKind k = kind(101, 0, -1, 5);
        p.parseMovies(ctx, reply(250, "a"), k, true);
        // A total of 250 gives 3 cache pages of 100 with 50 on the last, and 25 UI pages of 10.
        // Because of the true flag, the UI index 5 becomes -1 and the cache index becomes 1.
        assertPaging(k, 3, 25, 50, 1, -1);

        VODKind all = kind(-1, 0, -1, -1);
        p.parseMovies(ctx, reply(1700, "abc", "de", "fgh", "i"), all, false);
        assertPaging(all, 3, 213, 100, -1, -1);
        List<String> titles = new ArrayList<>();
        for (VODMovie m : p.movies) {
            titles.add(m.getTitle());
        }
        // Titles are ordered by length. "abc" and "fgh" have the same length and keep the reply's
        // order.
        assertEquals(Arrays.asList("i", "de", "abc", "fgh"), titles);
        // The parsed movies are also stored under kind -1.
        assertEquals(4, DBMgr.Ins().queryVodMovies(-1, 0, 0, 10).size());
    }

    @Test
    public void changedTotalMovesToTheLastPage() {
        MovieListParser p = new MovieListParser();
        VODKind k = kind(102, 250, 3, 24);
        p.parseMovies(ctx, reply(150, "a"), k, false);
        assertTrue(p.pageClamped);
        // The total drops from 250 to 150, leaving 2 cache pages and 15 UI pages. The indexes 3
        // and 24 are past that, so they move to the last pages, 2 and 14, and pageClamped is set.
        assertPaging(k, 2, 15, 50, 2, 14);

        // Same total, no update asked: the paging stays
        p.parseMovies(ctx, reply(150, "a"), k, false);
        assertFalse(p.pageClamped);
        k.setUiPageIndex(3);
        // A reply with no movies but the same total leaves the UI index as it was.
        p.parseMovies(ctx, reply(150), k, false);
        assertEquals(3, k.getUiPageIndex());

        // An empty reply sets movies to null.
        p.parseMovies(ctx, "", k, false);
        assertNull(p.movies);
    }
}
