/*
 * Builds one greenDAO session over a database: for each of the two entity DAOs it takes the config
 * from the passed map, gives it an identity scope of the requested type, creates the DAO on that
 * config and registers it under its entity class. clear() later empties the same configs.
 */
package com.obnorel.android.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig publishFeedTaskDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;

    private final PublishFeedTaskDao publishFeedTaskDao;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope so the scope belongs to this session's
        // copy rather than the config held in the caller's map. A map without this DAO class fails
        // here with a NullPointerException.
        publishFeedTaskDaoConfig = daoConfigMap.get(PublishFeedTaskDao.class).clone();
        publishFeedTaskDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        publishFeedTaskDao = new PublishFeedTaskDao(publishFeedTaskDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        registerDao(PublishFeedTask.class, publishFeedTaskDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }

    /**
     * Empties the identity scope of both configs, so cached entities are dropped and later loads
     * go back to the database.
     */
    public void clear() {
        publishFeedTaskDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
    }

    public PublishFeedTaskDao getPublishFeedTaskDao() {
        return publishFeedTaskDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
