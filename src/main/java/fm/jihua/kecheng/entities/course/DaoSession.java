/*
 * Builds one working set of the nine DAOs over a shared database. The constructor takes the config
 * map from DaoMaster, clones each entry and gives the clone its own identity scope of the
 * requested type. It then builds each DAO on its clone and registers it under its entity class, so
 * the base session can route generic calls by entity type. clear empties every cache at once, and
 * the getters hand out the same DAO instances for the whole life of the session.
 */
package fm.jihua.kecheng.entities.course;

import fm.jihua.kecheng.entities.Profession;
import fm.jihua.kecheng.entities.ProfessionDao;
import fm.jihua.kecheng.entities.School;
import fm.jihua.kecheng.entities.SchoolDao;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.TrackEventDao;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.entities.UserDao;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.entities.UserEventDao;
import fm.jihua.kecheng.entities.feedbackbot.FeedbackBotMessageModel;
import fm.jihua.kecheng.entities.feedbackbot.FeedbackBotMessageModelDao;
import fm.jihua.kecheng.entities.skin.Skin;
import fm.jihua.kecheng.entities.skin.SkinDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope, so
     * clearing one does not touch other sessions made from the same master.
     */
    private final DaoConfig courseDaoConfig;
    private final DaoConfig courseUnitDaoConfig;
    private final DaoConfig feedbackBotMessageModelDaoConfig;
    private final DaoConfig professionDaoConfig;
    private final DaoConfig schoolDaoConfig;
    private final DaoConfig skinDaoConfig;
    private final DaoConfig trackEventDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userEventDaoConfig;

    /**
     * Created once in the constructor and never replaced; each DAO receives this session as well
     * as its config.
     */
    private final CourseDao courseDao;
    private final CourseUnitDao courseUnitDao;
    private final FeedbackBotMessageModelDao feedbackBotMessageModelDao;
    private final ProfessionDao professionDao;
    private final SchoolDao schoolDao;
    private final SkinDao skinDao;
    private final TrackEventDao trackEventDao;
    private final UserDao userDao;
    private final UserEventDao userEventDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map belongs to the DaoMaster and is shared by all its sessions, so the entry is
        // cloned before initIdentityScope; scoping the original would let separate sessions share
        // cached entities. A class missing from the map makes get return null and the clone call
        // throws here.
        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        courseUnitDaoConfig = daoConfigMap.get(CourseUnitDao.class).clone();
        courseUnitDaoConfig.initIdentityScope(type);

        feedbackBotMessageModelDaoConfig = daoConfigMap.get(FeedbackBotMessageModelDao.class).clone();
        feedbackBotMessageModelDaoConfig.initIdentityScope(type);

        professionDaoConfig = daoConfigMap.get(ProfessionDao.class).clone();
        professionDaoConfig.initIdentityScope(type);

        schoolDaoConfig = daoConfigMap.get(SchoolDao.class).clone();
        schoolDaoConfig.initIdentityScope(type);

        skinDaoConfig = daoConfigMap.get(SkinDao.class).clone();
        skinDaoConfig.initIdentityScope(type);

        trackEventDaoConfig = daoConfigMap.get(TrackEventDao.class).clone();
        trackEventDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userEventDaoConfig = daoConfigMap.get(UserEventDao.class).clone();
        userEventDaoConfig.initIdentityScope(type);

        // Built only after all nine configs are scoped, so every DAO starts with its session's
        // cache already in place.
        courseDao = new CourseDao(courseDaoConfig, this);
        courseUnitDao = new CourseUnitDao(courseUnitDaoConfig, this);
        feedbackBotMessageModelDao = new FeedbackBotMessageModelDao(feedbackBotMessageModelDaoConfig, this);
        professionDao = new ProfessionDao(professionDaoConfig, this);
        schoolDao = new SchoolDao(schoolDaoConfig, this);
        skinDao = new SkinDao(skinDaoConfig, this);
        trackEventDao = new TrackEventDao(trackEventDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userEventDao = new UserEventDao(userEventDaoConfig, this);

        // Maps each entity class to its DAO so that generic base-session calls such as insert or
        // load can find the right DAO from the entity's class; an entity class left out here has
        // no DAO to route to.
        registerDao(Course.class, courseDao);
        registerDao(CourseUnit.class, courseUnitDao);
        registerDao(FeedbackBotMessageModel.class, feedbackBotMessageModelDao);
        registerDao(Profession.class, professionDao);
        registerDao(School.class, schoolDao);
        registerDao(Skin.class, skinDao);
        registerDao(TrackEvent.class, trackEventDao);
        registerDao(User.class, userDao);
        registerDao(UserEvent.class, userEventDao);
    }
    
    /**
     * Empties each DAO's entity cache so later loads read rows from the database again; objects
     * that callers already hold are not changed.
     */
    public void clear() {
        courseDaoConfig.clearIdentityScope();
        courseUnitDaoConfig.clearIdentityScope();
        feedbackBotMessageModelDaoConfig.clearIdentityScope();
        professionDaoConfig.clearIdentityScope();
        schoolDaoConfig.clearIdentityScope();
        skinDaoConfig.clearIdentityScope();
        trackEventDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userEventDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance made in the constructor, so repeated calls give the same DAO and its
     * cache.
     */
    public CourseDao getCourseDao() {
        return courseDao;
    }

    public CourseUnitDao getCourseUnitDao() {
        return courseUnitDao;
    }

    public FeedbackBotMessageModelDao getFeedbackBotMessageModelDao() {
        return feedbackBotMessageModelDao;
    }

    public ProfessionDao getProfessionDao() {
        return professionDao;
    }

    public SchoolDao getSchoolDao() {
        return schoolDao;
    }

    public SkinDao getSkinDao() {
        return skinDao;
    }

    public TrackEventDao getTrackEventDao() {
        return trackEventDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserEventDao getUserEventDao() {
        return userEventDao;
    }

}
