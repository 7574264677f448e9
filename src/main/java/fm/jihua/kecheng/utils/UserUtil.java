/*
 * Keeps the current user in three places: a static cache, shared preferences and a single DAO row.
 * saveUser writes to all three. getUser fills the cache once, and it prefers the first DAO row
 * over the preference copy whenever a row exists.
 */
package fm.jihua.kecheng.utils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.entities.UserDao;

import java.util.List;

public class UserUtil {

    private static UserUtil instance;
    private UserDao userDao;
    private static User currentUser;

    public UserUtil() {
        userDao = App.getInstance().getDaoSession().getUserDao();
    }

    public static UserUtil getInstance() {
        if (instance == null) {
            instance = new UserUtil();
        }
        return instance;
    }


    public void saveUser(User user) {
        UserUtil.currentUser = user;
        DefaultSPHelper.getInstance().saveObject("user", user);
        List<User> users = userDao.loadAll();
        if (users.size() > 0) {
            User olduser = users.get(0);
            // reuse the stored row so the new user replaces it
            user.setGreenDaoId(olduser.getGreenDaoId());
            userDao.insertOrReplace(user);
        } else {
            userDao.insert(user);
        }
    }

    public User getUser() {
        if (currentUser == null) {
            // The cache is checked again under the class lock so that two threads do not both load
            // it. Later calls return the cached user without touching storage.
            synchronized (UserUtil.class) {
                if (currentUser == null) {
                    currentUser = DefaultSPHelper.getInstance().getObject("user", User.class);
                    User user = currentUser;
                    if (userDao.loadAll().size() > 0)
                        currentUser = userDao.loadAll().get(0);
                }
            }
        }
        return currentUser;
    }

}
