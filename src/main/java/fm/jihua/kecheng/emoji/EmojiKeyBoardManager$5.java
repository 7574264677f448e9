package fm.jihua.kecheng.emoji;

import android.view.View;

class EmojiKeyBoardManager$5 implements Runnable {
    final EmojiKeyBoardManager manager;

    EmojiKeyBoardManager$5(EmojiKeyBoardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Repeat shows do nothing, and the listener hears true only on a real change.
        if (manager.container.getVisibility() != View.VISIBLE) {
            manager.container.setVisibility(View.VISIBLE);
            manager.eventListener.onPanelVisibilityChanged(true);
        }

    }
}
