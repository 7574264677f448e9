/*
 * First stage of a theme load-more request: it runs on the UI thread and posts
 * ThemeRefreshPostTask to the list view.
 */
package fm.jihua.kecheng.ui.activity.mall;

class ThemeRefreshTask implements Runnable {
    final MallThemeFragment fragment;

    public ThemeRefreshTask(MallThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.post(new ThemeRefreshPostTask(this));
    }
}
