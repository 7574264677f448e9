package fm.jihua.kecheng.ui.widget;

import android.app.Activity;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;
import fm.jihua.kecheng.ui.activity.mall.DownloadSpirit$OnDownloadListener;

class KechengWeekView$2 implements DownloadSpirit$OnDownloadListener {
    final KechengWeekView view;
    final String val$name;
    final int val$folderId;

    KechengWeekView$2(KechengWeekView weekView, String name, int val$folderId) {
        this.view = weekView;
        this.val$name = name;
        this.val$folderId = val$folderId;
    }

    @Override
    public void onStatus(int cmd, int status, int progress, int max) {
        // cmd 8 or 16 only dismisses the progress dialog.
        if (cmd == 8 || cmd == 16) {
            UIUtil.dismissProgress((Activity) view.getContext());
        }
        // cmd 1010 resolves the theme the same way setCoursesWithTheme() does and applies it to
        // the inner grid only.
        if (cmd == 1010) {
            Theme theme;
            if (view.singleWeekMode) {
                theme = Theme.getThemeByName(val$name);
            } else {
                theme = Theme.getThemeByNameForAllFolder(val$folderId);
            }
            view.weekView.setTheme(theme);
        }
    }
}
