package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to UsersFragment.onItemClick for the bound fragment.
 */
class UsersFragment$$ViewInjector$1 implements AdapterView.OnItemClickListener {
    final UsersFragment$$ViewInjector injector;
    final UsersFragment fragment;

    UsersFragment$$ViewInjector$1(UsersFragment$$ViewInjector injector, UsersFragment fragment) {
        this.injector = injector;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onItemClick(parent, view, position, id);
    }
}
