/*
 * Shows one course's name, teacher and weekly time slots, plus an exam countdown card when a
 * matching exam event has not expired. The course and an import flag come from the intent. In
 * import mode the bottom button sends the course through an import request and saves the result
 * locally. Otherwise the button deletes the course on the server and resyncs the calendar, and the
 * toolbar gets an edit action that opens NewCourseActivity and closes this screen. Each successful
 * path broadcasts COURSE_CHANGE and finishes.
 */
package fm.jihua.kecheng.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.ImportCourseResult;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.CourseUnitAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.KechengTimeHelper;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class CourseDetailActivity extends BaseActivity {
  public static String courseDetailKey = "course_detail";
  public static String isImportCourseKey = "IS_IMPORT_COURSE";

  private boolean isImport;
  private Course course;
  private CourseUnitAdapter unitAdapter;

  @BindView(R.id.toolbar) NormalToolBar mToolbar;
  @BindView(R.id.title) TextView mTitleTx;
  @BindView(R.id.teacher) TextView mTeacherTx;
  @BindView(R.id.course_unit_list) RecyclerView mCourseUnitList;
  @BindView(R.id.delete_course) TextView mDeleteCourseTx;
  @BindView(R.id.exam_card) RelativeLayout mExamCardLayout;

  @BindView(R.id.tv_day1) TextView day1;
  @BindView(R.id.tv_day2) TextView day2;
  @BindView(R.id.tv_day3) TextView day3;
  @BindView(R.id.tv_exam_date) TextView dateTextView;
  @BindView(R.id.tv_exam_time) TextView timeAndRoomTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_course_detail);
    ButterKnife.bind(this);
    initViews();
  }

  private void initViews() {
    // Without these extras, course stays null, the content block below is skipped, and isImport
    // falls back to false.
    if (getIntent() != null) {
      course = (Course) getIntent().getSerializableExtra(courseDetailKey);
      isImport = getIntent().getBooleanExtra(isImportCourseKey, false);
    }
    setupToolbar();

    if (course != null) {
      mTitleTx.setText(course.getName());
      mTeacherTx.setText("教师：" + course.getTeacher());
      // Time slots are rendered against the class-time table stored in preferences.
      unitAdapter = new CourseUnitAdapter(this, R.layout.item_course_unit, course.course_units,
          DefaultSPHelper.getInstance().getClassTimeList());
      mCourseUnitList.setLayoutManager(new LinearLayoutManager(this));
      mCourseUnitList.setAdapter(unitAdapter);

      // The exam is looked up by course name; a null or expired event hides the card.
      showExamCard(UserEventUtil.getInstance().findEventByName(course.name));
    }
    if (isImport) {
      mDeleteCourseTx.setText("添加到我的课表");
      mDeleteCourseTx.setBackgroundResource(R.drawable.selector_green_8px_corners);
    } else {
      mDeleteCourseTx.setText("从我的课表移除");
      mDeleteCourseTx.setBackgroundResource(R.drawable.main_red_corners_rectangle);
    }
  }

  // Shows the days left until the course's exam as three digits, capped at 999
  private void showExamCard(UserEvent userEvent) {
    if (userEvent == null || userEvent.isExpired()) {
      mExamCardLayout.setVisibility(View.GONE);
    } else {
      mExamCardLayout.setVisibility(View.VISIBLE);

      // Example: 45 days fills the three digits as 0, 4 and 5; 1200 days shows 9, 9 and 9.
      int cardDayBetween = userEvent.dayIntervalFromNow();
      if (cardDayBetween > 999) {
        day1.setText("9");
        day2.setText("9");
        day3.setText("9");
      } else {
        day1.setText(cardDayBetween / 100 + "");
        day2.setText((cardDayBetween % 100) / 10 + "");
        day3.setText((cardDayBetween % 10) + "");
      }
      // The date uses a month, day and weekday pattern, and the time uses an AM/PM marker with a
      // 12-hour clock.
      dateTextView.setText(KechengTimeHelper.format("MM月dd日 E", userEvent.getStartTimeLong()));
      String time_str = KechengTimeHelper.format("a hh:mm", userEvent.getStartTimeLong());
      String location_str = userEvent.location;
      // A missing or empty location shows the time alone; otherwise the time and location are
      // joined by a comma.
      if (location_str == null || location_str.equals("")) {
        timeAndRoomTextView.setText(time_str);
      } else {
        timeAndRoomTextView.setText(time_str + ", " + location_str);
      }
    }
  }

  private void setupToolbar() {
    setToolBarDefaultBack(mToolbar);
    if (!isImport) {
      mToolbar.getRightImageView().setImageResource(R.drawable.icon_edit);
      // The listener is set on the icon's parent view, and the screen finishes after starting the
      // editor, so returning does not show this stale detail.
      mToolbar.getRightParentView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(currentActivity, NewCourseActivity.class);
          intent.putExtra("COURSE", course);
          currentActivity.startActivity(intent);
          currentActivity.finish();
        }
      });
    }
    mToolbar.getTitleTextView().setText(course.name);
  }

  @OnClick({R.id.delete_course})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.delete_course:
        // Import mode reuses the bulk importCourses call with a one-course list. A failed or
        // unsuccessful response leaves the screen open with no message and no loading dialog.
        if (isImport) {
          SimpleCallback<ImportCourseResult> callback = new SimpleCallback<ImportCourseResult>() {
            @Override
            public void onCallback(SimpleResponse<ImportCourseResult> response) {
              if (response.isSuccess()) {
                ImportCourseResult result = response.getData();
                if (!result.success) {
                  return;
                }

                CoursesUtils.getInstance().saveCourses(result.courses);
                Bubble.showShort("成功添加了" + result.courses.length + "门课");
                App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
                finish();
              }
            }
          };
          List<Course> courses = new ArrayList<>();
          courses.add(course);
          DataManager.getInstance().importCourses(callback, courses);
        } else {
          // Delete mode keeps the loading dialog up through the server delete and the calendar
          // sync, then broadcasts and finishes. A failed delete only closes the dialog.
          SimpleCallback<ResponseBody> callback = new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> response) {
              if (response.isSuccess()) {
                DataManager.getInstance().syncCalendar(new AfterSyncCallback() {
                  @Override
                  public void onSyncComplete() {
                    UIUtil.dismissLoadingDialog(currentActivity);
                    App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
                    finish();
                  }
                });
              } else {
                UIUtil.dismissLoadingDialog(currentActivity);
              }
            }
          };
          DataManager.getInstance().deleteCourse(callback,
              DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid"), course.id);
          // Opened once the delete call is made; each branch of the callback closes it.
          UIUtil.showLoadingDialog(currentActivity);
        }
        break;
    }
  }
}
