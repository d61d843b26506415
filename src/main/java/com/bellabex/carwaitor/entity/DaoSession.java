/*
 * Holds one DAO for record pictures and one for record tasks, both bound to a single SQLite
 * database. The constructor clones each config from the shared map and gives the copy an identity
 * scope of the requested type. It then builds each DAO from its copy and registers it under its
 * entity class, so the base session can route entity operations to it. clear empties both identity
 * scopes.
 */
package com.bellabex.carwaitor.entity;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig recordPicEntityDaoConfig;
    private final DaoConfig recordTaskEntityDaoConfig;

    private final RecordPicEntityDao recordPicEntityDao;
    private final RecordTaskEntityDao recordTaskEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the configs held in the shared
        // map.
        recordPicEntityDaoConfig = daoConfigMap.get(RecordPicEntityDao.class).clone();
        recordPicEntityDaoConfig.initIdentityScope(type);

        recordTaskEntityDaoConfig = daoConfigMap.get(RecordTaskEntityDao.class).clone();
        recordTaskEntityDaoConfig.initIdentityScope(type);

        recordPicEntityDao = new RecordPicEntityDao(recordPicEntityDaoConfig, this);
        recordTaskEntityDao = new RecordTaskEntityDao(recordTaskEntityDaoConfig, this);

        // Registration is keyed by entity class, which is how generic session calls find the
        // matching DAO.
        registerDao(RecordPicEntity.class, recordPicEntityDao);
        registerDao(RecordTaskEntity.class, recordTaskEntityDao);
    }
    
    /**
     * Drops cached entity instances from both scopes, so later queries build new objects instead
     * of returning cached ones.
     */
    public void clear() {
        recordPicEntityDaoConfig.getIdentityScope().clear();
        recordTaskEntityDaoConfig.getIdentityScope().clear();
    }

    public RecordPicEntityDao getRecordPicEntityDao() {
        return recordPicEntityDao;
    }

    public RecordTaskEntityDao getRecordTaskEntityDao() {
        return recordTaskEntityDao;
    }

}
