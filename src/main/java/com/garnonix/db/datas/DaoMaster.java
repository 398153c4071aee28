/*
 * Ties the translation schema to greenDAO. The master registers the entry DAO's config and hands
 * out sessions, and its OpenHelper creates the table when the database file is new.
 */
package com.garnonix.db.datas;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master of the translation database (schema version 1, table TRANSLATION_ENTRY).
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TranslationEntryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // No identity scope, so each query returns new entity objects instead of cached ones.
        return newSession(IdentityScopeType.None);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the table when the database file is new. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false leaves out IF NOT EXISTS; onCreate only runs for a new file, where the
            // table cannot exist yet.
            TranslationEntryDao.createTable(db, false);
        }
    }
}
