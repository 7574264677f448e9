package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.ListView;

class BBSBaseListFragment$1 implements BBSPostListAdapter.BBSPostOnClickLikeListener {
    final BBSBaseListFragment fragment;

    BBSBaseListFragment$1(BBSBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLikeClick(int position, View view) {
        // Needs tutorialHelper, which is only set in initTutorial.
        fragment.tutorialHelper.showLikeTutorial((ListView) fragment.listView.getRefreshableView(), position, view, true);
    }
}
