package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

class AddFriendsBySearchActivity$2 implements AdapterView.OnItemClickListener {
    final AddFriendsBySearchActivity activity;

    AddFriendsBySearchActivity$2(AddFriendsBySearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reads through the list's adapter, so the load-more row or any entry that is not a User
        // is ignored.
        Object item = parent.getAdapter().getItem(position);
        if ((item == null) || (!(item instanceof User)))
            return;
        RouteHelper.openProfile(this.activity, (User)item);
    }
}
