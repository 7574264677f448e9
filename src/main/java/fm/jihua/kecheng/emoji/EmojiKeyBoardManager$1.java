package fm.jihua.kecheng.emoji;

import android.view.View;

class EmojiKeyBoardManager$1 implements View.OnClickListener {
    final EmojiKeyBoardManager manager;

    EmojiKeyBoardManager$1(EmojiKeyBoardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        // Tapping a text field hides the panel so the keyboard can take its place.
        manager.hidePanel();
    }
}
