package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;

import fm.jihua.kecheng.utils.CommonUtils;

public class AvatarImageGetter {

    final Context context;
    final AvatarImageGetter$AvatarImageGetterListener listener;

    public AvatarImageGetter(Context context, AvatarImageGetter$AvatarImageGetterListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void loadAvatar(String avatar, ImageLoader imageLoader) {
        // An invalid URL or missing loader reports failure at once, before any request is made.
        if (!CommonUtils.isValidUrl(avatar) || imageLoader == null) {
            listener.onFailure();
        } else {
            imageLoader.get(avatar, new AvatarImageGetter$AvatarImageListener(this));
        }
    }

}
