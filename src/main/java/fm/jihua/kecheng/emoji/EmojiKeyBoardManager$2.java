package fm.jihua.kecheng.emoji;

import android.view.View;

class EmojiKeyBoardManager$2 implements View.OnFocusChangeListener {
    final EmojiKeyBoardManager manager;

    EmojiKeyBoardManager$2(EmojiKeyBoardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus hides the panel. Losing focus leaves it as it is.
        if (hasFocus) {
            manager.hidePanel();
        }

    }
}
