package fm.jihua.kecheng.ui.activity.sticker;

import android.view.View;

import fm.jihua.kecheng.ui.widget.StickerBottomItem;

/**
 * Bottom-bar tap: marks this item checked, then scrolls the pager, animated, to the item's stored
 * position.
 */
class ChooseStickerActiviy$1 implements View.OnClickListener {
    final ChooseStickerActiviy activity;
    final StickerBottomItem item;

    ChooseStickerActiviy$1(ChooseStickerActiviy activity, StickerBottomItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.selectItem(v);
        activity.viewPager.setCurrentItem(item.getPosition(), true);
    }
}
