/*
 * Sets up the schema for six DAOs and hands out sessions over one Database. The constructor
 * registers each DAO class so the base class can build that DAO's config into daoConfigMap.
 * newSession passes the map to DaoSession, which looks up every DAO class in it. SCHEMA_VERSION is
 * shared by the constructor and OpenHelper.
 */
package com.data.db.gens;

import android.content.Context;

import com.h3vod.data.db.Primary_labelDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's database (schema version 1): knows the DAO classes and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, each CREATE fails if its table or index already exists. With true,
     * IF NOT EXISTS is added, so the call can be rerun.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        VODKindDao.createTable(db, ifNotExists);
        VODMovieDao.createTable(db, ifNotExists);
        VODMovieDetailDao.createTable(db, ifNotExists);
        VODMovieUrlDao.createTable(db, ifNotExists);
        VODRecordDao.createTable(db, ifNotExists);
        Primary_labelDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO left out here has no entry in daoConfigMap, so DaoSession's lookup for it fails
        // with a NullPointerException.
        registerDaoClass(VODKindDao.class);
        registerDaoClass(VODMovieDao.class);
        registerDaoClass(VODMovieDetailDao.class);
        registerDaoClass(VODMovieUrlDao.class);
        registerDaoClass(VODRecordDao.class);
        registerDaoClass(Primary_labelDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice yields
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database is created.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs only on an empty database, so CREATE without IF NOT EXISTS is enough
            // here.
            createAllTables(db, false);
        }
    }
}
