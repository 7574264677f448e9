package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.rest.entities.bbs.SecretPost;

/**
 * For picture-vote posts, the view passed to onPostViewClick and onVoteClick is the picture vote
 * view; otherwise it is null.
 */
public interface BBSPostListAdapter$BBSPostOnClickListener {
    void onPostClick(final SecretPost post);
    void onPostViewClick(final SecretPost post, final View view);
    void onPostImageClick(final SecretPost post, final ImageView imageView);
    void onVoteClick(final SecretPost post, final View view);
}
