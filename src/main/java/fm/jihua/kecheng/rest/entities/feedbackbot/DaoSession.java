/*
 * Builds and holds the greenDAO access object for FeedbackBotMessageModel. The constructor takes
 * that DAO's config from the supplied map, gives it its own identity scope and creates the DAO. It
 * then registers the DAO under the entity class so the session's generic operations can find it.
 * clear() empties only that identity scope's cached entities.
 */
package fm.jihua.kecheng.rest.entities.feedbackbot;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig feedbackBotMessageModelDaoConfig;
    private final FeedbackBotMessageModelDao feedbackBotMessageModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain an entry for FeedbackBotMessageModelDao, or get returns null and
        // clone throws. Cloning lets this session's identity scope stay separate from other
        // sessions built from the same map.
        feedbackBotMessageModelDaoConfig = daoConfigMap.get(FeedbackBotMessageModelDao.class).clone();
        feedbackBotMessageModelDaoConfig.initIdentityScope(type);

        feedbackBotMessageModelDao = new FeedbackBotMessageModelDao(feedbackBotMessageModelDaoConfig, this);

        registerDao(FeedbackBotMessageModel.class, feedbackBotMessageModelDao);
    }

    /**
     * Drops cached entity instances, so later loads read fresh objects from the database.
     */
    public void clear() {
        feedbackBotMessageModelDaoConfig.clearIdentityScope();
    }

    public FeedbackBotMessageModelDao getFeedbackBotMessageModelDao() {
        return feedbackBotMessageModelDao;
    }

}
