/*
 * Lists users as rows, each showing an avatar loaded from the user's origin_avatar_url and the
 * user's name, and reuses recycled row views through a holder kept in the view's tag. It reads the
 * given list directly, so changes to that list show once the adapter is notified.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.widget.CachedImageView;

import java.util.List;

public class LordsAdapter extends BaseAdapter{
    private List<User> users;

    public LordsAdapter(List<User> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final User user = users.get(position);
        final ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; a recycled row gets them
        // back from its tag.
        if(convertView==null) {
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lords, parent, false);
            holder.avatar=(CachedImageView)convertView.findViewById(R.id.avatar);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.avatar.setImageURI(Uri.parse(user.origin_avatar_url));
        holder.name.setText(user.name);
        return convertView;
    }

    static class ViewHolder{
        CachedImageView avatar;
        TextView name;

    }
}
