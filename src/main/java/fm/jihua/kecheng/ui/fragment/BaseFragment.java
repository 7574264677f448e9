package fm.jihua.kecheng.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

/**
 * Base of the earlier generation's fragments. {@code parent} is the hosting activity while the
 * fragment is attached. The host forwards the back key (onBackPressed returns true when the
 * fragment used it) and clicks on its own views (onClick) to the current fragment.
 */
public class BaseFragment extends fm.jihua.common.ui.BaseFragment implements View.OnClickListener {

    protected Activity parent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            parent = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parent = null;
    }

    /** The application of the hosting activity. */
    public Application getApplication() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getApplication();
    }

    /** A view of this fragment's layout, or null before onCreateView returned. */
    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /** @return true when the fragment handled the back key and the activity must not. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}
