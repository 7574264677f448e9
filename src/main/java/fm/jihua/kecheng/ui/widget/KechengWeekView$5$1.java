package fm.jihua.kecheng.ui.widget;

import fm.jihua.kecheng.ui.widget.weekview.PasterDownloader;

/**
 * Redraws the grid once delayed stickers have been downloaded.
 */
class KechengWeekView$5$1 implements PasterDownloader.DownloadListener {
    final KechengWeekView$5 setTheme;

    KechengWeekView$5$1(final KechengWeekView$5 setTheme) {
        this.setTheme = setTheme;
    }

    @Override
    public void onDownloadComplete() {
        setTheme.outer.weekView.invalidate();
    }
}
