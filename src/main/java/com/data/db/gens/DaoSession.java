/*
 * Builds one DAO per table for a session and ties each DAO to the session. Every DAO gets its own
 * copy of the master's config, with an identity scope of the requested type, so sessions do not
 * share cached entities. registerDao maps each entity class to its DAO. That mapping lets the base
 * session's generic calls pick the right DAO from an entity's class.
 */
package com.data.db.gens;

import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;
import com.datas.VODRecord;
import com.h3vod.data.db.Primary_labelDao;
import com.models.vod.datas.Primary_label;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one session, each with its identity scope (entity cache).
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are set once in the constructor, and the getters return the same DAO instances for the
     * whole life of the session.
     */
    private final VODKindDao vODKindDao;
    private final VODMovieDao vODMovieDao;
    private final VODMovieDetailDao vODMovieDetailDao;
    private final VODMovieUrlDao vODMovieUrlDao;
    private final VODRecordDao vODRecordDao;
    private final Primary_labelDao primary_labelDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        vODKindDao = new VODKindDao(config(daoConfigMap, VODKindDao.class, type), this);
        vODMovieDao = new VODMovieDao(config(daoConfigMap, VODMovieDao.class, type), this);
        vODMovieDetailDao = new VODMovieDetailDao(config(daoConfigMap, VODMovieDetailDao.class, type), this);
        vODMovieUrlDao = new VODMovieUrlDao(config(daoConfigMap, VODMovieUrlDao.class, type), this);
        vODRecordDao = new VODRecordDao(config(daoConfigMap, VODRecordDao.class, type), this);
        primary_labelDao = new Primary_labelDao(config(daoConfigMap, Primary_labelDao.class, type), this);
        registerDao(VODKind.class, vODKindDao);
        registerDao(VODMovie.class, vODMovieDao);
        registerDao(VODMovieDetail.class, vODMovieDetailDao);
        registerDao(VODMovieUrl.class, vODMovieUrlDao);
        registerDao(VODRecord.class, vODRecordDao);
        registerDao(Primary_label.class, primary_labelDao);
    }

    /**
     * Clones the master's config before initIdentityScope, so the scope set up here belongs only
     * to this session. Without the clone, sessions from the same master would share one cache. A
     * DAO class missing from the map makes get return null, and clone then throws.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /** Empties the identity scopes of all DAOs. */
    public void clear() {
        // After detachAll, later loads build fresh objects from the database instead of returning
        // cached ones. Rows on disk are untouched.
        for (AbstractDao<?, ?> dao : getAllDaos()) {
            dao.detachAll();
        }
    }

    public VODKindDao getVODKindDao() {
        return vODKindDao;
    }

    public VODMovieDao getVODMovieDao() {
        return vODMovieDao;
    }

    public VODMovieDetailDao getVODMovieDetailDao() {
        return vODMovieDetailDao;
    }

    public VODMovieUrlDao getVODMovieUrlDao() {
        return vODMovieUrlDao;
    }

    public VODRecordDao getVODRecordDao() {
        return vODRecordDao;
    }

    public Primary_labelDao getPrimary_labelDao() {
        return primary_labelDao;
    }
}
