/*
 * Tests SearchManager's speech index and phrase parsing against a local VodServer.
 * LuceneIndexManager.handleUpdate replaces an index only when its local version is older than the
 * ConfItem's. checkIndexFiles compares a version directory with a ConfItem, and
 * SearchManager.localVersion reports a version only while the files check out. parse turns a
 * phrase into a MeanParser whose type selects titles, live, an app or nothing. setUp starts the
 * server, points the "vod.host" property at its port and resets the SearchManager singleton's
 * index managers and language.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.VodManager;

import com.voiceprj.datas.ConfItem;
import com.voiceprj.datas.MeanParser;

import java.io.File;
import java.io.FileOutputStream;

import m2.MeanType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodserver.VodServer;

/** The index update, its file check and the meaning of a phrase (titles, apps). */
@RunWith(RobolectricTestRunner.class)
public class SpeechIndexTest {
    private VodServer server;
    private SearchManager sm;

    @Before
    public void setUp() throws Exception {
        server = new VodServer();
        server.start();
        System.setProperty("vod.host", "http://127.0.0.1:" + server.getPort());
        VodManager.getInstance().config.setInnerHost("http://api.vodservice.example/api/app");
        sm = SearchManager.getInstance();
        // SearchManager is a singleton, so managers loaded by an earlier test would otherwise
        // still be there.
        sm.indexManagers.clear();
        sm.language = "zh-CN";
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("vod.host");
    }

    @Test
    public void updateSkippedUnlessOlderAndFilesChecked() throws Exception {
        ConfItem conf = sm.requestConf().get(0);
        LuceneIndexManager mgr = new LuceneIndexManager(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "title");
        // A leftover zip in the index directory shows whether an update clears the old files.
        File stale = new File(mgr.luceneDirPath, "1.zip");
        assertTrue(stale.createNewFile());

        // A local version of "2" is not older, so nothing is replaced: the zip stays and no
        // version is reported.
        mgr.localVersion = "2";
        assertFalse(mgr.handleUpdate(conf));
        assertTrue(stale.exists());
        assertNull(SearchManager.localVersion(mgr));

        // From "1" the update runs, deletes the stale zip and leaves directory "2", whose files
        // match conf and whose version is then reported.
        mgr.localVersion = "1";
        assertTrue(mgr.handleUpdate(conf));
        assertFalse(stale.exists());
        File dir = new File(mgr.luceneDirPath, "2");
        assertTrue(mgr.checkIndexFiles(dir, conf));
        assertEquals("2", SearchManager.localVersion(mgr));
        // Expecting one file more than the directory holds fails the check, and so does a missing
        // directory with a null ConfItem.
        assertFalse(mgr.checkIndexFiles(dir, new ConfItem("title", "2", conf.getcFileNum() + 1)));
        assertFalse(mgr.checkIndexFiles(new File(mgr.luceneDirPath, "3"), null));
        // Opening a FileOutputStream on an existing file truncates it to zero bytes, so the check
        // fails and the reported version goes back to null.
        new FileOutputStream(dir.listFiles()[0]).close();
        assertFalse(mgr.checkIndexFiles(dir, conf));
        assertNull(SearchManager.localVersion(mgr));
    }

    @Test
    public void phraseMeaning() throws Exception {
        // run is called directly, so the speech data loads on the test thread before isInit is
        // asserted.
        new SearchManager.InitDatasTask(sm, RuntimeEnvironment.getApplication(), null).run();
        assertTrue(sm.isInit());

        // "欢乐" is read as a title query on the "title" column with two matches; "Feng" gives
        // three.
        MeanParser p = sm.parse("欢乐");
        assertEquals(MeanType.MEAN_TITLE, p.getMeanType());
        assertEquals("title", p.getQueryDBCon());
        assertEquals(2, p.getItemNum());
        assertEquals(3, sm.parse("Feng").getItemNum());

        assertEquals(MeanType.MEAN_LIVE, sm.parse("打开直播").getMeanType());
        p = sm.parse("点播");
        assertEquals(MeanType.MEAN_APP, p.getMeanType());
        assertEquals("VOD", p.getJumpAppName());
        assertEquals(MeanType.MEAN_UNKNOWN, sm.parse("今天天气").getMeanType());
    }
}
