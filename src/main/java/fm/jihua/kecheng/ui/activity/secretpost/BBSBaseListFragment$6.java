package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.User;

class BBSBaseListFragment$6 extends BroadcastReceiver {
    final BBSBaseListFragment fragment;

    BBSBaseListFragment$6(BBSBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("avatar_changed".equals(action)) {
            // Points every post written by the current user at the new avatar URL.
            User u = MySelf.get();
            for (SecretPost post : fragment.posts) {
                if (u.id.equals(post.user.id)) {
                    post.avatar = u.origin_avatar_url;
                }
            }

            fragment.postAdapter.notifyDataSetChanged();
        } else if ("INTENT_ACTION_BBS_POST_PICTURE_VOTE".equals(action)) {
            BBSVoteOptions voteOptions  = (BBSVoteOptions)intent.getSerializableExtra("bbs_vote_option");
            // Stops at the first picture-vote post whose updatePictureVoteStatus returns true. The
            // adapter is refreshed even if none matched.
            for (SecretPost post : fragment.posts) {
                if (post.isPictureVote()) {
                    if(post.updatePictureVoteStatus(voteOptions)) {
                        break;
                    }
                }
            }

            fragment.postAdapter.notifyDataSetChanged();
        }
    }
}
