package fm.jihua.kecheng.emoji;

/**
 * Called after the panel actually switches between shown and hidden.
 */
public interface EmojiKeyBoardManager$EmojiKeyBoardEventListener {
    void onPanelVisibilityChanged(boolean visible);
}
