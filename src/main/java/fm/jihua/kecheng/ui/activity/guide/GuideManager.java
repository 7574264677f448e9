/*
 * Records whether the guide has been shown by storing a guide version number in the default shared
 * preferences. The guide is due while the stored version is below the current one, and marking it
 * shown stores the current one.
 */
package fm.jihua.kecheng.ui.activity.guide;

import android.content.SharedPreferences;

import fm.jihua.kecheng.utils.DefaultSPHelper;

public class GuideManager {
    /**
     * Current guide version; raising it makes the guide due again for anyone who stored a lower
     * one.
     */
    private static final int GUIDE_VER_DEFAULT = 1;

    SharedPreferences preferences = DefaultSPHelper.getPreferences();

    private GuideManager() {
    }

    private static GuideManager instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    public boolean shouldShowGuide() {
        // With nothing stored, -1 < 1 so the guide is shown; after markGuideShown stores 1, the
        // check 1 < 1 is false.
        return getLastGuideVersion() < GUIDE_VER_DEFAULT;
    }

    public void markGuideShown() {
        saveGuideVersion(GUIDE_VER_DEFAULT);
    }

    /**
     * 本地保存的新手指南版本号
     *
     * @return -1：还没有默认显示过新手指南
     */
    private int getLastGuideVersion() {
        return preferences.getInt("last_guide_version", -1);
    }

    private void saveGuideVersion(int version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("last_guide_version", version);
        DefaultSPHelper.save(editor);
    }
}
