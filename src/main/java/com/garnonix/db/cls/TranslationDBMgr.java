/*
 * Owns the one greenDAO session on the translation database and gives callers queries and batch
 * inserts on its entry table. Ins creates the single instance with double-checked locking. init
 * opens the database once, and later calls return early. getDao opens the database from the app
 * context if no one has called init. release closes the helper and clears the session, so the next
 * getDao call reopens the file.
 */
package com.garnonix.db.cls;

import android.content.Context;

import com.garnonix.db.datas.DaoMaster;
import com.garnonix.db.datas.DaoSession;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.datas.TranslationEntryDao;
import com.linklib.utils.MLog;

import org.greenrobot.greendao.query.Query;

import java.util.List;

import utils.AppMain;

/**
 * The translation database ("translation.db", greenDAO): stores translated lines and finds them
 * by source text and destination language.
 */
public class TranslationDBMgr {
    private final static String TAG = "TranslationDBMgr";
    private static TranslationDBMgr ins;
    private DaoMaster.OpenHelper helper;
    private DaoSession daoSession;

    private TranslationDBMgr() {
    }

    public static TranslationDBMgr Ins() {
        if (ins == null) {
            synchronized (TranslationDBMgr.class) {
                if (ins == null) {
                    ins = new TranslationDBMgr();
                }
            }
        }

        return ins;
    }

    /**
     * Uses the application context so the helper does not keep a shorter-lived context; the
     * daoSession check makes repeated calls do nothing.
     */
    public synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }

        helper = new DaoMaster.OpenHelper(context.getApplicationContext(), "translation.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    // The parsers look entries up without GarnoNix.init having run: the app's context opens it.
    private synchronized TranslationEntryDao getDao() {
        if (daoSession == null) {
            init(AppMain.ctx());
        }

        return daoSession.getTranslationEntryDao();
    }

    /**
     * @return a query of the entry with source text (parameter 0) and destination language
     * (parameter 1), for the calling thread
     */
    public Query<TranslationEntry> getTranslationEntryQuery(String srcText, String dstLang) {
        // Builds a new query on every call. Both conditions use exact equality, so the source text
        // and the language must match as stored, including case.
        return getDao().queryBuilder()
                .where(TranslationEntryDao.Properties.SrcText.eq(srcText),
                        TranslationEntryDao.Properties.DstLang.eq(dstLang))
                .build();
    }

    /** Stores the entries; each replaces a stored one with the same source text and language. */
    public void insertTranslationEntries(List<TranslationEntry> entries) {
        // insertInTx runs all the inserts in one transaction. The table's ON CONFLICT REPLACE
        // clause is what makes a repeated text and language pair replace the old row.
        getDao().insertInTx(entries);
        MLog.d(TAG, String.format("stored %d entries", entries.size()));
    }

    /**
     * Afterwards daoSession is null, so a later getDao call reopens the database instead of using
     * the closed one.
     */
    public synchronized void release() {
        if (helper != null) {
            helper.close();
        }

        helper = null;
        daoSession = null;
    }
}
