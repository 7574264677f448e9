package fm.jihua.kecheng.ui.widget;

import fm.jihua.kecheng.ui.widget.weekview.PasterDownloader;

import java.util.ArrayList;

/**
 * Runs 3 s after setCoursesWithTheme() to download stickers that could not be drawn yet.
 */
class KechengWeekView$5 implements Runnable {
    final KechengWeekView outer;
    final ArrayList val$notDownload;

    KechengWeekView$5(KechengWeekView weekView, ArrayList val$notDownload) {
        this.outer = weekView;
        this.val$notDownload = val$notDownload;
    }

    @Override
    public void run() {
        new PasterDownloader(new KechengWeekView$5$1(this)).download(val$notDownload);
    }
}
