/*
 * Binds a list of users to rows that show only each user's avatar, loaded as a circular image
 * through PicassUtils. The same list is passed to the CBPathBaseAdapter constructor and also kept
 * here so bindItemView can index it by position. The inflater comes from the base class.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fm.jihua.kecheng.cbpath.bean2.User;
import fm.jihua.kecheng.cbpath.utils.PicassUtils;

import java.util.List;

public class UserAdapter extends CBPathBaseAdapter {
    private Context context;
    private List<User> users;

    public UserAdapter(List<User> users, Context context) {
        super(users, context);
        this.users = users;
        this.context = context;
    }

    @Override
    public View bindItemView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and given its holder only once; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(2130903321, parent, false);
            convertView.setTag(new ViewHolder(this, convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        PicassUtils.loadCircleImage(context, users.get(position).getAvatar_url(), holder.avatarView);
        return convertView;
    }

    static class ViewHolder {
        ImageView avatarView;
        final UserAdapter adapter;

        public ViewHolder(UserAdapter adapter, View view) {
            this.adapter = adapter;
            avatarView = (ImageView) view.findViewById(2131690411);
        }
    }
}
