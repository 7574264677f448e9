package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

class AddFriendsBySearchActivity$MyAdapter$1 implements View.OnClickListener {
    final AddFriendsBySearchActivity$MyAdapter adapter;
    final User user;

    AddFriendsBySearchActivity$MyAdapter$1(AddFriendsBySearchActivity$MyAdapter adapter, User user)
    {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view)
    {
        // The user is captured at bind time, so a recycled row's button opens the request for the
        // user the row currently shows.
        RouteHelper.openSentFriendRequest(this.adapter.activity, this.user.id);
    }
}
