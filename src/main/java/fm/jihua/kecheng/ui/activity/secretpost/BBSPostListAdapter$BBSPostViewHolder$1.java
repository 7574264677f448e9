package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import fm.jihua.kecheng.rest.entities.bbs.SecretPost;

/**
 * Bottom bar callbacks. Each reads the holder's post and listeners at click time, so after a
 * rebind they act on the newly bound post.
 */
class BBSPostListAdapter$BBSPostViewHolder$1 implements BBSBottomBar$OnBottomClickListener {
    final BBSPostListAdapter$BBSPostViewHolder holder;
    
    BBSPostListAdapter$BBSPostViewHolder$1(final BBSPostListAdapter$BBSPostViewHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public void onShareClick() {
        // Share reports the picture vote view for picture-vote posts and null otherwise.
        if (this.holder.clickListener != null) {
            if (this.holder.post.isPictureVote()) {
                this.holder.clickListener.onPostViewClick(this.holder.post, this.holder.pictureVoteView);
            }
            else {
                this.holder.clickListener.onPostViewClick(this.holder.post, (View)null);
            }
        }
    }
    
    @Override
    public void onRetryClick() {
        // Needs an offline listener. The instanceof test also keeps a null post from reaching the
        // listener.
        if (this.holder.offlineListener != null && this.holder.post instanceof SecretPost) {
            this.holder.offlineListener.onPostRemove(this.holder.post);
        }
    }
    
    @Override
    public void onReplyCountClick() {
        if (this.holder.clickListener != null) {
            this.holder.clickListener.onPostClick(this.holder.post);
        }
    }
    
    @Override
    public void onDeleteClick() {
        if (this.holder.offlineListener != null && this.holder.post instanceof SecretPost) {
            this.holder.offlineListener.onPostResend(this.holder.post);
        }
    }
}
