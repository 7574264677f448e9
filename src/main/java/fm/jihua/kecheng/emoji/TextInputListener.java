package fm.jihua.kecheng.emoji;

/**
 * Receives what the emoji and yanwenzi keyboards type. A screen implements insertText/sendBackspace
 * (usually handing them to its EmojiKeyBoardManager), the manager implements onInput/onBackspace
 * (it edits the focused field); each pair falls back on the other.
 */
public interface TextInputListener {

    default void onInput(CharSequence text) {
        insertText(text);
    }

    default void onBackspace() {
        sendBackspace();
    }

    default void insertText(CharSequence text) {
        onInput(text);
    }

    default void sendBackspace() {
        onBackspace();
    }

    /** A key of the face keyboards: its text goes in as typed. */
    default void onInputText(String text) {
        insertText(text);
    }
}
