/*
 * Loads posts the current user has replied to with a fixed count of 20, shows post titles, and
 * sets the activity title each time a load starts.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.ui.view.BiasHintView;

public class MyRepliedBBSPostsFregment extends BBSBaseListFragment {
    BiasHintView emptyHintView;

    @Override
    protected void loadPage(int page, boolean refresh) {
        dataAdapter.getMyRepliedPosts(refresh, page, 20);
    }

    @Override
    protected void onLoadStart() {
        super.onLoadStart();
        postAdapter.setShowTitle(true);

        getActivity().setTitle(2131231556);
    }

    @Override
    protected void updateEmptyView() {
        // The hint view is created on the first call made while an activity is present and is
        // kept, so later calls only reattach it and refill its text and image.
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
