package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.friends.FriendRelationShip;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

class AddFriendsActivity$2 implements AdapterView.OnItemClickListener {
    final AddFriendsActivity activity;

    AddFriendsActivity$2(AddFriendsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reads through the list's own adapter, so positions count the header row. The header and
        // any item that is not a FriendRelationShip do not open a profile.
        Object item = parent.getAdapter().getItem(position);
        if ((item == null) || (!(item instanceof FriendRelationShip)))
            return;
        RouteHelper.openProfile(this.activity, ((FriendRelationShip)item).getUser());
    }
}
