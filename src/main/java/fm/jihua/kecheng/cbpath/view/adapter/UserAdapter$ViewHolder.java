package fm.jihua.kecheng.cbpath.view.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * Holds the avatar view, looked up once per inflated row.
 */
class UserAdapter$ViewHolder {
    ImageView avatarView;
    final UserAdapter adapter;

    public UserAdapter$ViewHolder(UserAdapter adapter, View view) {
        this.adapter = adapter;
        avatarView = (ImageView) view.findViewById(2131690411);
    }
}
