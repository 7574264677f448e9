package fm.jihua.kecheng.emoji;

import android.view.View;

import fm.jihua.kecheng.ui.widget.StickerBottomItem;

class EmojiKeyBoardFragment$1 implements View.OnClickListener {
    final EmojiKeyBoardFragment fragment;
    final int position;

    EmojiKeyBoardFragment$1(EmojiKeyBoardFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Tapping the already checked tab does nothing, so its content fragment is not recreated.
        if (!((StickerBottomItem) view).isChecked()) {
            fragment.showTab(position);
        }

    }
}
