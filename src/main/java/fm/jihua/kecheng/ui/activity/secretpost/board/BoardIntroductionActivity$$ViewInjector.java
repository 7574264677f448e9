package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

/**
 * Binds the @InjectView fields of the board introduction from activity_board_introduction; every
 * id is required.
 */
public class BoardIntroductionActivity$$ViewInjector<T extends BoardIntroductionActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mName = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'mName'"), R.id.name, "field 'mName'");
        target.mIcon = finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mAttentionCount = finder.castView((View) finder.findRequiredView(source, R.id.attention_count, "field 'mAttentionCount'"), R.id.attention_count, "field 'mAttentionCount'");
        target.mIntroduction = finder.castView((View) finder.findRequiredView(source, R.id.introduction, "field 'mIntroduction'"), R.id.introduction, "field 'mIntroduction'");
        target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressCount = finder.castView((View) finder.findRequiredView(source, R.id.progress_count, "field 'mProgressCount'"), R.id.progress_count, "field 'mProgressCount'");
        target.mProgressParent = finder.castView((View) finder.findRequiredView(source, R.id.progress_parent, "field 'mProgressParent'"), R.id.progress_parent, "field 'mProgressParent'");
        target.mUserTitle = finder.castView((View) finder.findRequiredView(source, R.id.user_title, "field 'mUserTitle'"), R.id.user_title, "field 'mUserTitle'");
        target.mUserGridView = finder.castView((View) finder.findRequiredView(source, R.id.user_grid_view, "field 'mUserGridView'"), R.id.user_grid_view, "field 'mUserGridView'");
        target.mLordGridView = finder.castView((View) finder.findRequiredView(source, R.id.lord_grid_view, "field 'mLordGridView'"), R.id.lord_grid_view, "field 'mLordGridView'");
        target.mUsersListParent = finder.castView((View) finder.findRequiredView(source, R.id.users_list_parent, "field 'mUsersListParent'"), R.id.users_list_parent, "field 'mUsersListParent'");
        target.mLordEmpty = finder.castView((View) finder.findRequiredView(source, R.id.lord_empty, "field 'mLordEmpty'"), R.id.lord_empty, "field 'mLordEmpty'");
    }

    @Override
    public void reset(T target) {
        target.mName = null;
        target.mIcon = null;
        target.mAttentionCount = null;
        target.mIntroduction = null;
        target.mProgressBar = null;
        target.mProgressCount = null;
        target.mProgressParent = null;
        target.mUserTitle = null;
        target.mUserGridView = null;
        target.mLordGridView = null;
        target.mUsersListParent = null;
        target.mLordEmpty = null;
    }
}
