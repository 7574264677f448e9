/*
 * Binds the title, subtitle and date TextViews of a LastLessonsAdapter.ViewHolder from the row
 * view by id, failing if any id is missing. reset nulls the three fields so the holder drops its
 * references to the row.
 */
package fm.jihua.kecheng.audio.adapter;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class LastLessonsAdapter$ViewHolder$$ViewInjector<T extends LastLessonsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.titleText = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.sub_title, "field 'mSubTv'");
    target.subText = finder.castView(view, R.id.sub_title, "field 'mSubTv'");
    view = finder.findRequiredView(source, R.id.data, "field 'mDataTv'");
    target.dateText = finder.castView(view, R.id.data, "field 'mDataTv'");
  }

  @Override public void reset(T target) {
    target.titleText = null;
    target.subText = null;
    target.dateText = null;
  }
}
