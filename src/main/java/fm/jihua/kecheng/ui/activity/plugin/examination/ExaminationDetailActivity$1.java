package fm.jihua.kecheng.ui.activity.plugin.examination;

import fm.jihua.kecheng.data.providers.UsersProvider;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.widget.JoinUsersView$JoinUsersViewListener;

import java.util.ArrayList;
import java.util.List;

class ExaminationDetailActivity$1 implements JoinUsersView$JoinUsersViewListener {
    final ExaminationDetailActivity activity;

    ExaminationDetailActivity$1(ExaminationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserClick(User user) {
        RouteHelper.openProfile(this.activity, user);
    }

    @Override
    public void onUsersClick(List<User> users) {
        if ((users != null) && (users.size() > 0)) {
            RouteHelper.openUserList(this.activity, UsersProvider.UsersProviderType.examUsers, String.valueOf(this.activity.exam.id), "共同参加", new ArrayList<User>(users));
        }
    }
}
