package fm.jihua.kecheng.utils;

/** What FeedbackBotDataSource tells its screen. Called on the main thread. */
public interface FeedbackBotDataSourceCallback {
    /** New messages were added at the end, or a message changed. */
    void onMessagesChanged();

    /** Earlier messages were added at the top. */
    void onHistoryLoaded();

    /** A request to the server started (true) or ended (false). */
    void setLoading(boolean loading);

    void showToast(String message);
}
