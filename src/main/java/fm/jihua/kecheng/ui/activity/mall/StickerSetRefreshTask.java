/*
 * First stage of a sticker-set load-more request: it runs on the UI thread and posts
 * StickerSetRefreshPostTask to the list view.
 */
package fm.jihua.kecheng.ui.activity.mall;

class StickerSetRefreshTask implements Runnable {
    final MallStickerSetFragment fragment;

    public StickerSetRefreshTask(MallStickerSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.post(new StickerSetRefreshPostTask(this));
    }
}
