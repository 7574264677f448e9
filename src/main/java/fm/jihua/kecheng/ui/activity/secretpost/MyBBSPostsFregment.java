/*
 * Loads the current user's own posts with a fixed count of 20, shows post titles, and uses a hint
 * view created on demand as the list's empty view.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.ui.view.BiasHintView;

public class MyBBSPostsFregment extends BBSBaseListFragment {
    BiasHintView emptyHintView;

    @Override
    protected void loadPage(int page, boolean refresh) {
        dataAdapter.getMyPosts(refresh, page, 20);
    }

    @Override
    protected void onLoadStart() {
        super.onLoadStart();
        postAdapter.setShowTitle(true);
        getActivity().setTitle(2131231563);
    }

    @Override
    protected void updateEmptyView() {
        // The hint view is built once while an activity is present and reused; onListEmpty then
        // fills in its text and image.
        if (emptyHintView == null && getActivity() != null) {
            emptyHintView = new BiasHintView(getActivity());
        }
        listView.setEmptyView(emptyHintView);
        onListEmpty();
    }

    @Override
    protected void onListEmpty() {
        emptyHintView.setText(2131231361);
        emptyHintView.setImage(2130838125);
    }
}
