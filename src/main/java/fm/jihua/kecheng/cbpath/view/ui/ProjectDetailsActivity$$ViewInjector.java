package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

/**
 * Binds the @InjectView fields of ProjectDetailsActivity and sends the clicks of its @OnClick views
 * (check-in image, "show more", all tasks) to onViewClick.
 */
public class ProjectDetailsActivity$$ViewInjector<T extends ProjectDetailsActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    };
    view = finder.findRequiredView(source, R.id.project_photo_checkin, "field 'checkinImage'");
    target.checkinImage = finder.castView(view, R.id.project_photo_checkin, "field 'checkinImage'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.my_all_count_text, "field 'allCountText'");
    target.allCountText = finder.castView(view, R.id.my_all_count_text, "field 'allCountText'");
    view = finder.findRequiredView(source, R.id.my_continuous_count_text, "field 'continuousCountText'");
    target.continuousCountText = finder.castView(view, R.id.my_continuous_count_text, "field 'continuousCountText'");
    view = finder.findRequiredView(source, R.id.duration_text, "field 'durationText'");
    target.durationText = finder.castView(view, R.id.duration_text, "field 'durationText'");
    view = finder.findRequiredView(source, R.id.gv_checkin_users, "field 'horizontalListView'");
    target.horizontalListView = finder.castView(view, R.id.gv_checkin_users, "field 'horizontalListView'");
    view = finder.findRequiredView(source, R.id.project_all_checkin_num_text, "field 'allUserNumText'");
    target.allUserNumText = finder.castView(view, R.id.project_all_checkin_num_text, "field 'allUserNumText'");
    view = finder.findRequiredView(source, R.id.min_et_project_details, "field 'minText'");
    target.minText = finder.castView(view, R.id.min_et_project_details, "field 'minText'");
    view = finder.findRequiredView(source, R.id.tv_show_info, "field 'showText'");
    target.showText = finder.castView(view, R.id.tv_show_info, "field 'showText'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.max_et_project_details, "field 'maxText'");
    target.maxText = finder.castView(view, R.id.max_et_project_details, "field 'maxText'");
    view = finder.findRequiredView(source, R.id.today_show_task_Text, "field 'todayTaskText'");
    target.todayTaskText = finder.castView(view, R.id.today_show_task_Text, "field 'todayTaskText'");
    view = finder.findRequiredView(source, R.id.project_details_task_name_Text, "field 'todayTaskNameText'");
    target.todayTaskNameText = finder.castView(view, R.id.project_details_task_name_Text, "field 'todayTaskNameText'");
    view = finder.findRequiredView(source, R.id.project_details_task_introduction_Text, "field 'taskIntroductionText'");
    target.taskIntroductionText = finder.castView(view, R.id.project_details_task_introduction_Text, "field 'taskIntroductionText'");
    view = finder.findRequiredView(source, R.id.mSV, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.mSV, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.today_show_task_imageView, "field 'showTaskImage'");
    target.showTaskImage = finder.castView(view, R.id.today_show_task_imageView, "field 'showTaskImage'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.continue_image, "field 'continueImage'");
    target.continueImage = finder.castView(view, R.id.continue_image, "field 'continueImage'");
    view = finder.findRequiredView(source, R.id.duration_image, "field 'durationImage'");
    target.durationImage = finder.castView(view, R.id.duration_image, "field 'durationImage'");
    view = finder.findRequiredView(source, R.id.task_LinearLayotu, "field 'taskLayout'");
    target.taskLayout = finder.castView(view, R.id.task_LinearLayotu, "field 'taskLayout'");
    view = finder.findRequiredView(source, R.id.today_checkin_layout, "field 'todayCheckinLayout'");
    target.todayCheckinLayout = finder.castView(view, R.id.today_checkin_layout, "field 'todayCheckinLayout'");
  }

  @Override public void reset(T target) {
    target.checkinImage = null;
    target.allCountText = null;
    target.continuousCountText = null;
    target.durationText = null;
    target.horizontalListView = null;
    target.allUserNumText = null;
    target.minText = null;
    target.showText = null;
    target.maxText = null;
    target.todayTaskText = null;
    target.todayTaskNameText = null;
    target.taskIntroductionText = null;
    target.scrollView = null;
    target.showTaskImage = null;
    target.continueImage = null;
    target.durationImage = null;
    target.taskLayout = null;
    target.todayCheckinLayout = null;
  }
}
