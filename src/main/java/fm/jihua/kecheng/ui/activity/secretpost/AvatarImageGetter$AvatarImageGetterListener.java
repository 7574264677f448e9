package fm.jihua.kecheng.ui.activity.secretpost;

public interface AvatarImageGetter$AvatarImageGetterListener {
    /**
     * Receives the absolute path of the saved JPEG.
     */
    void onSuccess(String path);

    void onFailure();
}
