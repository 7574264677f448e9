/*
 * Keeps one MySelf record under "myself" in PersistenceDB, fronted by a soft-referenced cache.
 * saveSelf merges the incoming record with the stored one before writing both the cache and
 * persistence.
 */
package fm.jihua.kecheng.data.utils;

import android.content.Context;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.profile.MySelf;

import java.lang.ref.SoftReference;

public class MySelfUtil {

    PersistenceDB persistence = PersistenceDB.getInstance();

    private SoftReference<MySelf> cachedSelf;

    private static MySelfUtil instance;

    public static MySelfUtil getInstance() {
        if (instance == null) {
            instance = new MySelfUtil(App.getInstance());
        }
        return instance;
    }

    public MySelfUtil(Context context) { }

    public void saveSelf(MySelf myself) {
        // Merge rules: the old avatars are kept when the new record has none, and has_password
        // stays true once true, so a stored true plus an incoming false saves true.
        MySelf oldSelf = getSelf();
        if (oldSelf != null && myself.avatars == null) {
            myself.avatars = oldSelf.avatars;
        }

        if (oldSelf != null) {
            myself.has_password = myself.has_password || oldSelf.has_password;
        }

        cachedSelf = new SoftReference<>(myself);
        persistence.putObject("myself", myself);
    }

    public MySelf getSelf() {
        if (cachedSelf == null || cachedSelf.get() == null) {
            // A null from persistence is wrapped too, so the next call reads persistence again.
            cachedSelf = new SoftReference<>(persistence.getObject("myself", MySelf.class));
        }
        return cachedSelf.get();
    }

    public MySelf getMyself() {
        return getSelf();
    }
}
