/*
 * Binds the friends-list header views to a MyFriendsActivity and wires their clicks. inject looks
 * up each view by id in source, stores it in the matching field on target and, where needed,
 * attaches a click listener that forwards to a method on target. The three recommend rows all
 * route to the same handler. reset later clears the stored fields. The activity calls inject with
 * the inflated header as source before it touches any of these fields.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class MyFriendsActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.friend.MyFriendsActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // Each binding is a lookup followed by a cast: findRequiredView fails, citing the quoted
    // description, when the id is absent from source, and castView converts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.tv_recommend_friends, "field 'mTvRecommendFriends'");
    target.mTvRecommendFriends = finder.castView(view, R.id.tv_recommend_friends, "field 'mTvRecommendFriends'");
    // All three recommend rows share onClickRecommond and pass it the clicked row, so the handler
    // can read the relationship stored in that row's tag.
    view = finder.findRequiredView(source, R.id.layout_common_item1, "field 'mLayoutCommonItem1' and method 'onClickRecommond'");
    target.mLayoutCommonItem1 = finder.castView(view, R.id.layout_common_item1, "field 'mLayoutCommonItem1'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap opens one screen rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickRecommond(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_common_item2, "field 'mLayoutCommonItem2' and method 'onClickRecommond'");
    target.mLayoutCommonItem2 = finder.castView(view, R.id.layout_common_item2, "field 'mLayoutCommonItem2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickRecommond(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_common_item3, "field 'mLayoutCommonItem3' and method 'onClickRecommond'");
    target.mLayoutCommonItem3 = finder.castView(view, R.id.layout_common_item3, "field 'mLayoutCommonItem3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickRecommond(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_my_friend, "field 'mTvMyFriend'");
    target.mTvMyFriend = finder.castView(view, R.id.tv_my_friend, "field 'mTvMyFriend'");
    view = finder.findRequiredView(source, R.id.load_progress_bar, "field 'mLoadProgressBar'");
    target.mLoadProgressBar = finder.castView(view, R.id.load_progress_bar, "field 'mLoadProgressBar'");
    view = finder.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    target.mLayoutContent = finder.castView(view, R.id.layout_content, "field 'mLayoutContent'");
    view = finder.findRequiredView(source, R.id.tuotuo_water, "field 'mTuotuoWater'");
    target.mTuotuoWater = finder.castView(view, R.id.tuotuo_water, "field 'mTuotuoWater'");
    view = finder.findRequiredView(source, R.id.empty_text_view, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.empty_text_view, "field 'mEmptyTextView'");
    // onClickAdd takes no argument, so the clicked view is not forwarded here.
    view = finder.findRequiredView(source, R.id.btn_add_friend, "field 'mBtnAddFriend' and method 'onClickAdd'");
    target.mBtnAddFriend = finder.castView(view, R.id.btn_add_friend, "field 'mBtnAddFriend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickAdd();
        }
      });
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.empty_layout, "field 'mEmptyLayout'");
    // Only a listener is attached for this id; no field keeps the view, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.start_add_friends, "method 'startAddFriends'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startAddFriends();
        }
      });
  }

  /**
   * Nulls every field that inject assigned so the target stops holding the header views; the click
   * listeners remain set on the views themselves.
   */
  @Override public void reset(T target) {
    target.mTvRecommendFriends = null;
    target.mLayoutCommonItem1 = null;
    target.mLayoutCommonItem2 = null;
    target.mLayoutCommonItem3 = null;
    target.mTvMyFriend = null;
    target.mLoadProgressBar = null;
    target.mLayoutContent = null;
    target.mTuotuoWater = null;
    target.mEmptyTextView = null;
    target.mBtnAddFriend = null;
    target.mEmptyLayout = null;
  }
}
