package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.helper.ImagePreviewHelper;
import fm.jihua.kecheng.utils.CommonUtils;

class BBSBaseListFragment$5 implements BBSPostListAdapter.BBSPostOnClickListener {
    final BBSBaseListFragment fragment;

    BBSBaseListFragment$5(BBSBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostViewClick(SecretPost item, View sourceView) {
    }

    @Override
    public void onPostImageClick(SecretPost item, ImageView sourceView) {
        // Offline posts don't preview. The vertical offset is rootView's top on screen minus the
        // status bar height, e.g. 300 - 75 = 225.
        if (!item.isOffline) {
            int[] locations = new int[2];
            fragment.rootView.getLocationOnScreen(locations);
            ImagePreviewHelper.previewPostImages(fragment.getActivity(), item, sourceView, locations[1] - CommonUtils.getStatusBarHeight(fragment.getActivity()), 0);
        }
    }

    @Override
    public void onVoteClick(SecretPost item, View sourceView) {
        // Null when initTutorial never ran. The tutorial is dismissed before the menu opens.
        if (fragment.tutorialHelper != null) {
            fragment.tutorialHelper.hide();
        }

        PostHelper.showPostMenu(fragment.getActivity(), fragment.dataAdapter, item, sourceView);
    }

    @Override
    public void onPostClick(SecretPost item) {
        Intent intent = new Intent(fragment.getActivity(), PostCommentActivity.class);
        intent.putExtra("intent_post_item", item);
        intent.putExtra("intent_is_click_comment", true);
        // onActivityResult's switch has no case for 10002, so the result is ignored.
        fragment.startActivityForResult(intent, 10002);
    }
}
