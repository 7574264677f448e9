package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;

public interface BBSVoteBroadcastHelper$BBSVoteBroadcastEventListener {
    /**
     * Receives the option carried by the vote broadcast, with its updated count.
     */
    public void onVoteSubmitted(BBSVoteOptions options);
}
