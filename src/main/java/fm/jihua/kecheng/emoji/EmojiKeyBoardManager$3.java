package fm.jihua.kecheng.emoji;

import android.view.View;

class EmojiKeyBoardManager$3 implements View.OnLongClickListener {
    final EmojiKeyBoardManager manager;

    EmojiKeyBoardManager$3(EmojiKeyBoardManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onLongClick(View view) {
        manager.hidePanel();
        // Returning false lets the field still run its normal long-press handling.
        return false;
    }
}
