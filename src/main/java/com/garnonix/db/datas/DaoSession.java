/*
 * Gives access to one DAO for translation entries, built from the config the master registered.
 */
package com.garnonix.db.datas;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session of the translation database.
 */
public class DaoSession extends AbstractDaoSession {
    private final TranslationEntryDao translationEntryDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that this session's identity scope setting does not change the master's shared
        // config, which later sessions clone again.
        DaoConfig config = daoConfigMap.get(TranslationEntryDao.class).clone();
        config.initIdentityScope(type);
        translationEntryDao = new TranslationEntryDao(config, this);
        registerDao(TranslationEntry.class, translationEntryDao);
    }

    public TranslationEntryDao getTranslationEntryDao() {
        return translationEntryDao;
    }
}
