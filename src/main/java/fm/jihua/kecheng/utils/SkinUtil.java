package fm.jihua.kecheng.utils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.entities.skin.Skin;
import fm.jihua.kecheng.entities.skin.SkinDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Reads and writes skins through the greenDAO SkinDao, where the is_active column marks the
 * applied skin.
 */
public class SkinUtil {
    private static SkinUtil instance;
    public final String skinNameKey = "custer_skin_name";

    private SkinDao skinDao;


    /**
     * Needs the App DaoSession to exist before the first getInstance call.
     */
    private SkinUtil() {
        skinDao = App.getInstance().getDaoSession().getSkinDao();
    }

    public static SkinUtil getInstance() {
        synchronized (SkinUtil.class) {
            if (instance == null) {
                instance = new SkinUtil();
            }
            return instance;
        }
    }


    public List<Skin> loadAllSkins() {
        return skinDao.loadAll();
    }

    /**
     * Returns null when no skin is marked active.
     */
    public Skin getActiveSkin() {
        List<Skin> list = skinDao.queryBuilder()
                .where(SkinDao.Properties.Is_active.eq(true), new WhereCondition[0]).limit(1).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public void setActiveSkin(Skin skin) {
        applySkin(skin);
    }

    /**
     * Every active row is cleared in one transaction before the new skin is set, so the new one
     * ends active even if it was already active; a null skin leaves none active.
     */
    public void applySkin(Skin skin) {
        List<Skin> oldList = skinDao.queryBuilder()
                .where(SkinDao.Properties.Is_active.eq(true), new WhereCondition[0]).list();
        if (oldList != null) {
            for (int i = 0; i < oldList.size(); i++) {
                oldList.get(i).is_active = false;
            }
            skinDao.insertOrReplaceInTx(oldList);
        }
        if (skin != null) {
            skin.is_active = true;
            skinDao.insertOrReplace(skin);
        }
    }

    public void saveSkins(List<Skin> skins) {
        // Rows are written as given, including their is_active values.
        skinDao.insertOrReplaceInTx(skins);
    }

    /**
     * Only on an empty table; the given skin is marked active and inserted.
     */
    public void insertIfEmpty(Skin defaultSkin) {
        List<Skin> temp = loadAllSkins();
        if (temp.size() < 1) {
            defaultSkin.is_active = true;
            skinDao.insert(defaultSkin);
        }
    }

    public void release() {

    }

}
