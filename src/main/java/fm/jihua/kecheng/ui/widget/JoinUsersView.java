/*
 * A row of four avatar images for a list of users. setUsers copies the users into this view's own
 * list and refreshAvatars fills the four slots in order, clearing slots with no user. One shared
 * click listener reports a tapped avatar's user, or the whole list from the extra icon, to the
 * JoinUsersViewListener set by setListener.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Needs the join_users_view layout to contain iv1 to iv4 and icon_show_at_fiend, as the
 * constructor looks all of them up.
 */
public class JoinUsersView extends LinearLayout {
    List<User> users = new ArrayList<User>();
    List<CachedImageView> imageViews = new ArrayList<CachedImageView>();

    public JoinUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.join_users_view, this);
        CachedImageView iv1 = (CachedImageView) findViewById(R.id.iv1);
        CachedImageView iv2 = (CachedImageView) findViewById(R.id.iv2);
        CachedImageView iv3 = (CachedImageView) findViewById(R.id.iv3);
        CachedImageView iv4 = (CachedImageView) findViewById(R.id.iv4);

        iv1.setOnClickListener(clickListener);
        iv2.setOnClickListener(clickListener);
        iv3.setOnClickListener(clickListener);
        iv4.setOnClickListener(clickListener);

        // Insertion order defines slot indices 0 to 3, used both for drawing and for mapping a
        // clicked view back to a user.
        imageViews.add(iv1);
        imageViews.add(iv2);
        imageViews.add(iv3);
        imageViews.add(iv4);

        findViewById(R.id.icon_show_at_fiend).setOnClickListener(clickListener);
    }

    /**
     * Null is ignored and keeps the previous users; more than four users are all kept even though
     * only four avatars show.
     */
    public void setUsers(List<User> users) {
        if (users != null) {
            this.users.clear();
            this.users.addAll(users);
            refreshAvatars();
        }
    }

    public void setUsers(User[] users) {
        if (users != null) {
            setUsers(Arrays.asList(users));
        }
    }

    private void refreshAvatars() {
        for (int i = 0; i < imageViews.size(); i++) {
            // With two users, iv1 and iv2 get avatars and iv3 and iv4 are cleared so stale images
            // do not remain.
            if (i < users.size()) {
                imageViews.get(i).setImageURI(Uri.parse(users.get(i).tiny_avatar_url));
            } else {
                imageViews.get(i).setImageBitmap(null);
            }
        }
    }

    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.iv1:
            case R.id.iv2:
            case R.id.iv3:
            case R.id.iv4:
                // The slot index must be below the user count, so tapping an empty slot does
                // nothing: with two users, iv3 has index 2 and is ignored.
                if (users != null && imageViews.indexOf(view) < users.size() && listener != null) {
                    listener.onUserClick(users.get(imageViews.indexOf(view)));
                }
                break;
            case R.id.icon_show_at_fiend:
                if (users != null && users.size() > 0 && listener != null) {
                    // Passes this view's own list, which later setUsers calls clear and refill.
                    listener.onUsersClick(users);
                }
                break;
            default:
                break;
            }
        }
    };

    JoinUsersViewListener listener;

    public void setListener(JoinUsersViewListener listener) {
        this.listener = listener;
    }

    public interface JoinUsersViewListener {
        public void onUsersClick(List<User> users);

        public void onUserClick(User user);
    }
}
