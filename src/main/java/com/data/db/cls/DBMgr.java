/*
 * Wraps a greenDAO session over vod.db behind a singleton, created lazily from AppMain's context.
 * Movie pages are grouped by kid and pid, and play urls by kid, pid and mid. Their insert methods
 * delete the old rows of each group and insert the new list in one transaction, so a group is
 * replaced whole. The detail table keeps at most one row. Favourites and history share one record
 * table, told apart by type, where the row id gives the newest-first order.
 */
package com.data.db.cls;

import android.content.Context;

import com.data.db.gens.DaoMaster;
import com.data.db.gens.DaoSession;
import com.data.db.gens.VODKindDao;
import com.data.db.gens.VODMovieDao;
import com.data.db.gens.VODMovieDetailDao;
import com.data.db.gens.VODMovieUrlDao;
import com.data.db.gens.VODRecordDao;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;
import com.datas.VODRecord;

import java.util.ArrayList;
import java.util.List;

import utils.AppMain;

/**
 * The app's local database: kinds, the cached movie page of each kind, the detail and play urls of
 * the movie last opened, favourite and history records, and the home labels.
 */
public final class DBMgr {
    /** Record types: favourites and history. */
    public static final int FAV = 0;
    public static final int HISTORY = 1;

    /**
     * Created on the first Ins call and never reset, so one helper serves the whole process.
     */
    private static DBMgr ins;

    public final Helper helper;

    /**
     * Opens the database file and holds the session of its DAOs.
     */
    public static final class Helper extends DaoMaster.OpenHelper {
        public final DaoSession daoSession;

        public Helper(Context context, String name) {
            super(context, name);
            // getWritableDb opens the file inside the constructor, so building a Helper does disk
            // I/O on the calling thread.
            daoSession = new DaoMaster(getWritableDb()).newSession();
        }
    }

    private DBMgr(Context context) {
        helper = new Helper(context, "vod.db");
    }

    /**
     * Synchronized so that two threads asking at the same moment cannot build two helpers over the
     * same file.
     */
    public static synchronized DBMgr Ins() {
        if (ins == null) {
            ins = new DBMgr(AppMain.ctx());
        }
        return ins;
    }

    public static DBMgr getIns() {
        return Ins();
    }

    /** Empties the entity caches of all tables. */
    public void reset() {
        // Clears only the session's in-memory caches; the rows on disk stay.
        helper.daoSession.clear();
    }

    /** The kinds whose parent is pid, by sort. */
    public List<VODKind> queryVodKindsForPid(int pid) {
        return helper.daoSession.getVODKindDao().queryBuilder().where(VODKindDao.Properties.Pid.eq(pid))
                .orderAsc(VODKindDao.Properties.Sort).list();
    }

    /** The kind with that kid (the first stored when several share it), or null. */
    public VODKind queryVodKind(int kid) {
        List<VODKind> kinds = helper.daoSession.getVODKindDao().queryBuilder()
                .where(VODKindDao.Properties.Kid.eq(kid)).limit(1).list();
        return kinds.isEmpty() ? null : kinds.get(0);
    }

    /** Stores the kinds; a kind already stored with the same kid and pid is replaced. */
    public void insertVodKinds(List<VODKind> kinds) {
        // All the kinds are written in one transaction, so a failure leaves none of the list
        // stored.
        helper.daoSession.getVODKindDao().insertOrReplaceInTx(kinds);
    }

    /** Stores the kind's paging fields (the kind is added when not stored yet). */
    public void updateVodKind(VODKind kind) {
        helper.daoSession.getVODKindDao().insertOrReplace(kind);
    }

    public void clearVodKindCache() {
        // Detaches the cached VODKind objects so the next query builds fresh ones; the stored rows
        // are unchanged.
        helper.daoSession.getVODKindDao().detachAll();
    }

    /**
     * Stores a page of movies as the cached page of their kind: the movies stored before for each
     * kid / pid of the list are replaced.
     */
    public void insertVodMovies(final List<VODMovie> movies) {
        final VODMovieDao dao = helper.daoSession.getVODMovieDao();
        helper.daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // A delete runs only when kid or pid differs from the previous movie, and all
                // deletes come before the single insertInTx. A list of kinds A, A, B deletes
                // twice, while A, B, A deletes A's old rows twice and still keeps every new movie.
                VODMovie last = null;
                for (VODMovie movie : movies) {
                    if (last == null || last.getKid() != movie.getKid() || last.getPid() != movie.getPid()) {
                        dao.queryBuilder().where(VODMovieDao.Properties.Kid.eq(movie.getKid()),
                                VODMovieDao.Properties.Pid.eq(movie.getPid()))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                    }
                    last = movie;
                }
                // The new page is inserted after every delete in the same transaction, so an
                // exception rolls back both and the old page stays.
                dao.insertInTx(movies);
            }
        });
    }

    public void clearVodMovieCache() {
        helper.daoSession.getVODMovieDao().detachAll();
    }

    /** Up to limit movies of the kind kid / pid from offset, in the order they were stored. */
    public List<VODMovie> queryVodMovies(int kid, int pid, int offset, int limit) {
        // Ordered by row id, which is insertion order: offset 20 with limit 20 gives the second
        // page of 20.
        return helper.daoSession.getVODMovieDao().queryBuilder()
                .where(VODMovieDao.Properties.Kid.eq(kid), VODMovieDao.Properties.Pid.eq(pid))
                .orderAsc(VODMovieDao.Properties.Id).limit(limit).offset(offset).list();
    }

    /** Stores the detail of the movie being opened in place of the one stored before. */
    public void insertVodMovieDetail(final VODMovieDetail detail) {
        final VODMovieDetailDao dao = helper.daoSession.getVODMovieDetailDao();
        helper.daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // Deleting everything first keeps the table at one row, which queryVodMovieDetail
                // reads back.
                dao.deleteAll();
                dao.insert(detail);
            }
        });
    }

    /** The detail last stored, or null. */
    public VODMovieDetail queryVodMovieDetail() {
        List<VODMovieDetail> details = helper.daoSession.getVODMovieDetailDao().loadAll();
        return details.isEmpty() ? null : details.get(0);
    }

    /** Stores play urls; the urls stored before for each kid / pid / mid of the list are replaced. */
    public void insertVodMovieUrls(final List<VODMovieUrl> urls) {
        final VODMovieUrlDao dao = helper.daoSession.getVODMovieUrlDao();
        helper.daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                VODMovieUrl last = null;
                for (VODMovieUrl url : urls) {
                    // The grouping rule is the same as for movies, with mid added to the key, so
                    // only a change of kid, pid or mid runs a new delete.
                    if (last == null || last.getKid() != url.getKid() || last.getPid() != url.getPid()
                            || last.getMid() != url.getMid()) {
                        dao.queryBuilder().where(VODMovieUrlDao.Properties.Kid.eq(url.getKid()),
                                VODMovieUrlDao.Properties.Pid.eq(url.getPid()),
                                VODMovieUrlDao.Properties.Mid.eq(url.getMid()))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                    }
                    last = url;
                }
                dao.insertInTx(urls);
            }
        });
    }

    /** The play urls of the movie mid in kind kid / pid, by url index. */
    public List<VODMovieUrl> queryVodMovieUrls(int kid, int pid, int mid) {
        return helper.daoSession.getVODMovieUrlDao().queryBuilder()
                .where(VODMovieUrlDao.Properties.Kid.eq(kid), VODMovieUrlDao.Properties.Pid.eq(pid),
                        VODMovieUrlDao.Properties.Mid.eq(mid))
                .orderAsc(VODMovieUrlDao.Properties.UrlIndex).list();
    }

    /**
     * Adds the movie (with its playPos) to the records of type FAV or HISTORY; a record of the same
     * movie is replaced, so the movie becomes the newest.
     */
    public void addRecord(int type, VODMovie movie) {
        // The id passed is null, so the stored row gets a fresh id, and queryRecords sorts by that
        // id to list this movie first.
        helper.daoSession.getVODRecordDao().insertOrReplace(new VODRecord(null, type, movie.getMid(),
                movie.getKid(), movie.getPid(), movie.getTitle(), movie.getImg(), movie.getSubtitles(),
                movie.getPlayPos()));
    }

    /** Up to limit records of the type from offset, newest first. */
    public List<VODMovie> queryRecords(int type, int offset, int limit) {
        // Records come back as VODMovie, which VODRecord extends. Sorting by descending id puts
        // the newest first: offset 0 with limit 10 gives the ten latest.
        return new ArrayList<VODMovie>(helper.daoSession.getVODRecordDao().queryBuilder()
                .where(VODRecordDao.Properties.Type.eq(type)).orderDesc(VODRecordDao.Properties.Id)
                .limit(limit).offset(offset).list());
    }

    /** The record of the movie mid, or null. */
    public VODMovie queryRecord(int type, int mid) {
        // unique gives null when nothing matches and throws when more than one record has the same
        // type and mid.
        return helper.daoSession.getVODRecordDao().queryBuilder()
                .where(VODRecordDao.Properties.Type.eq(type), VODRecordDao.Properties.Mid.eq(mid)).unique();
    }

    public long countRecords(int type) {
        // Counts the rows in the database without loading them.
        return helper.daoSession.getVODRecordDao().queryBuilder()
                .where(VODRecordDao.Properties.Type.eq(type)).count();
    }

    /** Deletes the movie's record; a null movie (no movie at the position) deletes nothing. */
    public void deleteRecord(int type, VODMovie movie) {
        if (movie != null) {
            // Every record of that type for the movie's mid is removed, whatever its kid or pid.
            helper.daoSession.getVODRecordDao().queryBuilder()
                    .where(VODRecordDao.Properties.Type.eq(type), VODRecordDao.Properties.Mid.eq(movie.getMid()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /** Deletes all records of the type. */
    public void clearRecords(int type) {
        helper.daoSession.getVODRecordDao().queryBuilder().where(VODRecordDao.Properties.Type.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
