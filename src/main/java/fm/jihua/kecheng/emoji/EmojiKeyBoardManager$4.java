package fm.jihua.kecheng.emoji;

import android.view.View;

class EmojiKeyBoardManager$4 implements Runnable {
    final EmojiKeyBoardManager manager;

    EmojiKeyBoardManager$4(EmojiKeyBoardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Repeat hides do nothing, and the listener hears false only on a real change.
        if (manager.container.getVisibility() != View.GONE) {
            manager.container.setVisibility(View.GONE);
            manager.eventListener.onPanelVisibilityChanged(false);
        }

    }
}
