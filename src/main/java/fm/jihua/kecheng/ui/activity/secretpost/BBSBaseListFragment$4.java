package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

class BBSBaseListFragment$4 implements AdapterView.OnItemClickListener {
    final BBSBaseListFragment fragment;

    BBSBaseListFragment$4(BBSBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        // Only SecretPost rows open, and offline posts never do. canPostTop is passed on to the
        // comment screen, and -1 is passed as given.
        if (object != null && object instanceof SecretPost) {
            SecretPost post = (SecretPost)object;
            if (post.isOffline) {
                return;
            }
            RouteHelper.openPostComment(fragment.getActivity(), post, post.id, false, fragment.canPostTop(), -1);
        }
    }
}
