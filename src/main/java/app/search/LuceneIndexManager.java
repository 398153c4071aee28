/*
 * Keeps a Lucene index for one language and one module under dirPath/lucene/<language>/<module>,
 * with the language read from the SearchManager singleton. handleUpdate downloads a versioned zip
 * into that folder when the remote version is newer than localVersion, unpacks it and checks the
 * result with checkIndexFiles. searchTitles opens the folder named by indexPath for each query and
 * turns every hit into a TitleData. localVersion and indexPath are public fields that this class
 * reads but callers assign.
 */
package app.search;

import android.text.TextUtils;

import app.util.FileUtils;
import app.util.HttpHelper;

import com.voiceprj.datas.ConfItem;
import com.voiceprj.db.gens.TitleDataDao;

import net.lingala.zip4j.ZipFile;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.FSDirectory;

/**
 * Description:Lucene本地索引管理类
 */
public final class LuceneIndexManager {
    /**
     * Folder that searchTitles opens; it must hold a readable Lucene index before a search.
     */
    public String indexPath;
    public String moduleName;
    public String luceneDirPath;
    /**
     * Decimal version of the installed index; when it is empty, handleUpdate always downloads.
     */
    public String localVersion;

    public LuceneIndexManager(String dirPath, String moduleName) {
        // Creates the folder tree at construction, so the later zip write and extraction find it
        // in place.
        File f = new File(dirPath + File.separator + "lucene" + File.separator + SearchManager.getInstance().language + File.separator + moduleName);
        if (!f.exists())
            f.mkdirs();
        this.luceneDirPath = f.getAbsolutePath();
        this.moduleName = moduleName;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Passes only if the folder exists, is not empty, holds conf's expected file count (when conf
     * is given) and every file has non-zero length.
     */
    public boolean checkIndexFiles(File indexfile, ConfItem conf) {
        File[] mf = indexfile.exists() ? indexfile.listFiles() : null;
        int flength = mf == null ? 0 : mf.length;
        if (flength == 0) {
            return false;
        } else if (conf != null && conf.getcFileNum() != flength) {
            return false;
        }

        for (int i = 0; i < flength; i++) {
            if (mf[i].length() <= 0) {
                return false;
            }
        }
        return true;
    }

    public boolean handleUpdate(ConfItem conf) {
        try {
            // Compares as longs, so "9" is older than "10"; a version that is not numeric throws,
            // and the outer catch returns false.
            if (!TextUtils.isEmpty(localVersion) && Long.parseLong(localVersion) >= Long.parseLong(conf.getVersion())) {
                return false;//本地不比远程新,返回
            } else {
                // Removes zips left by earlier attempts before a new one is fetched.
                FileUtils.deleteFiles(luceneDirPath, ".zip", null);
            }

            String downUrl = String.format("%s/%s/%s/%s/%s%s", "http://downloads.example", "lucene", SearchManager.getInstance().language, moduleName, conf.getVersion(), ".zip");
            File zipfile = new File(luceneDirPath, conf.getVersion() + ".zip");
            boolean downsucc;
            Response resp;
            ResponseBody res;
            BufferedInputStream in;
            BufferedOutputStream out;
            long filelen;
            byte[] buffer = new byte[4096];
            // 首次下载失败后最多再重试3次
            for (int count = 3; true; count--) {
                res = null;
                in = null;
                out = null;
                filelen = 0;
                try {
                    if (zipfile.exists())//删除文件
                        zipfile.delete();

                    File f = zipfile.getParentFile();//不存在创建目录
                    if (!f.exists())
                        f.mkdirs();
                    if (f.exists())
                        zipfile.createNewFile();
                    out = new BufferedOutputStream(new FileOutputStream(zipfile));

                    resp = HttpHelper.getInstance().get(downUrl);
                    res = resp == null ? null : resp.body();
                    // A null response leaves res null, so this line throws and the catch counts
                    // the attempt as failed.
                    filelen = res.contentLength();
                    in = new BufferedInputStream(res.byteStream());
                    int readCount = -1;
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    while ((readCount = in.read(buffer)) > 0) {
                        out.write(buffer, 0, readCount);
                    }
                    out.flush();
                    downsucc = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    downsucc = false;
                } finally {
                    // Each close has its own try, so one failing close does not skip the others.
                    try {
                        if (res != null)
                            res.close();
                    } catch (Exception ex) {
                    }
                    try {
                        if (in != null)
                            in.close();
                    } catch (Exception ex) {
                    }
                    try {
                        if (out != null)
                            out.close();
                    } catch (Exception ex) {
                    }
                }

                // 已知文件长度时以长度判断是否下载完整
                if (filelen > 0)
                    downsucc = zipfile.length() >= filelen;
                // When the server gave a length, a short file counts as a failure even without an
                // exception. An unknown length of -1 skips that check.
                if (!downsucc && count > 0)
                    continue;

                if (downsucc) {
                    // The archive is expected to unpack into a subfolder named by the version,
                    // which is the folder checkIndexFiles then validates.
                    new ZipFile(zipfile).extractAll(luceneDirPath);
                    if (zipfile.exists())
                        zipfile.delete();
                    downsucc = checkIndexFiles(new File(luceneDirPath, conf.getVersion()), conf);
                }
                return downsucc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Opens a fresh reader for each call and closes it in finally. It returns an empty list when
     * nothing matches and null on any error.
     */
    public List<com.voiceprj.db.datas.TitleData> searchTitles(Query query) {
        List<com.voiceprj.db.datas.TitleData> datas = null;
        FSDirectory directory = null;
        IndexReader reader = null;
        try {
            datas = new ArrayList<>();
            directory = FSDirectory.open(new File(indexPath));
            reader = DirectoryReader.open(directory);
            IndexSearcher searcher = new IndexSearcher(reader);
            // Integer.MAX_VALUE gathers every match in score order, with no paging.
            ScoreDoc[] hits = searcher.search(query, Integer.MAX_VALUE).scoreDocs;
            for (int i = 0; i < hits.length; i++) {
                Document doc = searcher.doc(hits[i].doc);
                com.voiceprj.db.datas.TitleData d = new com.voiceprj.db.datas.TitleData();
                // Mid and PinYinNum must be stored as integer text; a missing or bad value throws
                // and makes the whole result null.
                d.setMid(Integer.parseInt(doc.get(TitleDataDao.Properties.Mid.columnName)));
                d.setSrcText(doc.get(TitleDataDao.Properties.SrcText.columnName));
                d.setChsText(doc.get(TitleDataDao.Properties.ChsText.columnName));
                d.setPinYin(doc.get(TitleDataDao.Properties.PinYin.columnName));
                d.setPinYinNoSpace(doc.get(TitleDataDao.Properties.PinYinNoSpace.columnName));
                d.setPinYinNum(Integer.parseInt(doc.get(TitleDataDao.Properties.PinYinNum.columnName)));
                d.setLetter(doc.get(TitleDataDao.Properties.Letter.columnName));
                d.setTextType(doc.get(TitleDataDao.Properties.TextType.columnName));
                d.setImg(doc.get(TitleDataDao.Properties.Img.columnName));
                d.setCid(doc.get(TitleDataDao.Properties.Cid.columnName));
                d.setPid(doc.get(TitleDataDao.Properties.Pid.columnName));
                datas.add(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly built list is dropped, so callers never get a partial result.
            datas = null;
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception ex) {
            }

            try {
                if (directory != null)
                    directory.close();
            } catch (Exception ex) {
            }
        }

        return datas;
    }
}
