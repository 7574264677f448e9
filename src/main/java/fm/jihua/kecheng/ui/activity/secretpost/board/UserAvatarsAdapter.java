/*
 * Supplies one avatar cell per user to an AdapterView, inflating item_shuoshuo_user_avatar only
 * when no recycled view is handed in. The image view is kept in a ViewHolder stored as the view's
 * tag, so a recycled row skips findViewById. The list is the caller's own object, so getCount and
 * getView read whatever it holds at call time.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.widget.CachedImageView;

import java.util.List;

public class UserAvatarsAdapter extends BaseAdapter {
    private List<User> users;

    public UserAvatarsAdapter(List<User> users) {
        super();
        this.users = users;
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return this.users.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        User user = this.users.get(position);
        ViewHolder holder;
        // A null convertView means there is no row to recycle; otherwise the holder set as its tag
        // on the first inflate is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shuoshuo_user_avatar, parent, false);
            holder.avatar = (CachedImageView)convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // An entry whose id is null or empty shows the plus drawable instead of loading
        // origin_avatar_url.
        if (TextUtils.isEmpty(user.id)) {
            holder.avatar.setImageResource(R.drawable.btn_plus);
        } else
        holder.avatar.setImageURI(Uri.parse(user.origin_avatar_url));
        return convertView;
    }

    static class ViewHolder {
        CachedImageView avatar;
    }

    static class AccessMarker {
    }
}
