/*
 * Lets the user choose which courses from an import go into their timetable. The courses come from
 * an intent extra or from a server request that copies another calendar. Each course id maps to a
 * checked flag in checkedStates. The adapter reads that map, and the select-all, deselect-all and
 * row-tap handlers rewrite it before refreshing the wrapping adapter. Saving checks the target
 * semester first, may offer to switch semester and resync, and then asks whether existing courses
 * are cleared before the selected ones are imported.
 */
package fm.jihua.kecheng.ui.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.entities.SignUpDeviceBean;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.ImportCourseResult;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.HeaderAndFooterWrapper;
import fm.jihua.kecheng.ui.adapter.ImportCourseAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class ChooseImportResultActivity extends BaseActivity implements OnItemClickListener {
  /**
   * Intent extra keys read in loadCourses and fetchCourses: the serialized course list, the GUID
   * of the calendar to copy from, the target semester id and name, and the web-copy flag.
   */
  public static String importCourseResultKey = "import_course_result";
  public static String copyCourseKey = "copy_course";
  public static String importSemesterIdKey = "import_semester_id";
  public static String importSemesterNameKey = "import_semester_name";
  public static String isWebCopyKey = "is_web_copy";
  private boolean isWebCopy;
  private String importSemesterName;
  /**
   * Set to -1 when the extra is absent; the save handler treats -1 as having no target semester
   * and goes straight to confirmation.
   */
  private int importSemesterId;
  private List<Course> courses = new ArrayList<>();
  /**
   * Maps course id to checked flag and is handed to ImportCourseAdapter, so edits here appear once
   * the wrapper is notified. Because setAllSelected rebuilds it, every course in courses has an
   * entry after each load or fetch.
   */
  private HashMap<String, Boolean> checkedStates = new HashMap<>();
  /**
   * This wrapper is what the RecyclerView holds, so every refresh calls notifyDataSetChanged on it
   * rather than on courseAdapter.
   */
  private HeaderAndFooterWrapper headerFooterWrapper;
  private ImportCourseAdapter courseAdapter;

  @BindView(R.id.toolbar) NormalToolBar mToolbar;
  @BindView(R.id.course_list) RecyclerView mCourseList;
  @BindView(R.id.select_tx) TextView mSelectTx;
  @BindView(R.id.unselect_tx) TextView mUnselectTx;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choos_import_result);
    ButterKnife.bind(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Loading in onResume rebuilds the list, the selection and both adapters each time the screen
    // comes back, which resets any toggles to all selected.
    loadCourses();
  }

  private void loadCourses() {
    initToolbar();
    // Cleared first because loadCourses runs on every resume and would otherwise append the same
    // courses again.
    courses.clear();
    isWebCopy = getIntent().getBooleanExtra(isWebCopyKey, false);
    ArrayList<Course> courseList = (ArrayList<Course>) getIntent().getSerializableExtra(importCourseResultKey);
    // A passed-in list is used at once. Without one, the list stays empty until the fetchCourses
    // callback fills it and resets the selection.
    if (courseList != null) {
      courses.addAll(courseList);
    } else {
      fetchCourses();
    }
    importSemesterId = getIntent().getIntExtra(importSemesterIdKey, -1);
    importSemesterName = getIntent().getStringExtra(importSemesterNameKey);

    // Selects every loaded course before the adapter is built; while a fetch is pending the list
    // is empty, so the map is just emptied.
    setAllSelected(true);
    courseAdapter = new ImportCourseAdapter(this, R.layout.item_import_course, courses, checkedStates);
    headerFooterWrapper = new HeaderAndFooterWrapper(courseAdapter);
    mCourseList.setAdapter(headerFooterWrapper);
    mCourseList.setLayoutManager(new LinearLayoutManager(this));
    courseAdapter.setOnItemClickListener(this);
  }

  // No import result was passed in: copy the courses of the shared calendar from the server
  private void fetchCourses () {
    String copyCourseGUID = getIntent().getStringExtra(copyCourseKey);
    // The request body carries the source calendar GUID plus device details.
    JsonObject json = new JsonObject();
    json.addProperty("from_guid", copyCourseGUID);
    json.add("device", SignUpDeviceBean.getLazyInstance().getJsonObject());
    // The target is the user's own calendar GUID from preferences, and the base comes from the
    // kecheng.server system property when it is set. The current Unix time in seconds is appended
    // as request_time, and this full URL, query included, is passed to getSignature for the
    // SIGNATURE header.
    String url = System.getProperty("kecheng.server", "https://api.example") + "/api/v1/calendars/"
        + DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid") + "/copy?request_time="
        + String.valueOf(System.currentTimeMillis() / 1000L);
    Ion.with(this).load(url).setHeader("SIGNATURE", CommonUtils.getSignature(url)).setHeader("Authorization", "Token token=" + App.getInstance().getToken())
        .setJsonObjectBody(json).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
      @Override
      public void onCompleted(Exception e, JsonObject result) {
        // Ion hands a null result when the request or JSON parsing fails, and e is not inspected.
        // That case and a false success flag show the same failure toast.
        if (result != null) {
          ImportCourseResult importCourseResult = GsonUtils.getInstance().fromJson(result, ImportCourseResult.class);
          AppLogger.logDebug("1111", GsonUtils.getInstance().toJson(result));
          if (importCourseResult.success) {
            // Replaces the list and re-selects everything, so a response that arrives late
            // overrides any toggles made while it was pending.
            ArrayList courseList = new ArrayList(Arrays.asList(importCourseResult.courses));
            courses.clear();
            courses.addAll(courseList);
            setAllSelected(true);
            headerFooterWrapper.notifyDataSetChanged();
          } else {
            Bubble.showShort("获取课程失败，请稍后重试");
          }
        } else {
          Bubble.showShort("获取课程失败，请稍后重试");
        }
      }
    });
  }

  private void initToolbar() {
    mToolbar.setTitleText("导入课程");
    setToolBarBackIcon(mToolbar, R.drawable.icon_close);
    mToolbar.setRightImage(R.drawable.icon_save);
    mToolbar.getRightImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Semester currentSemester = SemesterUtil.getInstance().getActiveSemester();
        // A non-empty import semester name that differs from the active semester's name stops the
        // save with a hint; a missing or empty name skips this check.
        if (!TextUtils.isEmpty(importSemesterName) && !importSemesterName.equals(currentSemester.name)) {
          Bubble.showShort("要复制的课表学期与当前学期不一致，请切换学期后再复制哟");
          return;
        }
        // The same semester id, or -1, goes straight to confirmation, and any other id first
        // offers a switch. Example: importSemesterId 12 with active semester 10 opens the switch
        // dialog.
        if (importSemesterId == currentSemester.id) {
          showConfirmDialog();
        } else {
          if (importSemesterId == -1) {
            showConfirmDialog();
          } else {
            showSwitchSemesterDialog(importSemesterId);
          }
        }
      }
    });
  }

  @OnClick({R.id.select_tx, R.id.unselect_tx})
  public void onClick(View view) {
    // Both buttons rebuild the whole map rather than flipping single entries.
    switch (view.getId()) {
      case R.id.select_tx:
        setAllSelected(true);
        headerFooterWrapper.notifyDataSetChanged();
        break;
      case R.id.unselect_tx:
        setAllSelected(false);
        headerFooterWrapper.notifyDataSetChanged();
        break;
    }
  }

  /**
   * Clears the map and then refills it, so ids no longer in courses are dropped and every current
   * course gets the same flag; courses that share an id share one entry.
   */
  public void setAllSelected(boolean isSelected) {
    checkedStates.clear();
    for (Course course : courses) {
      checkedStates.put(course.getId(), isSelected);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    // Flips the flag stored under the tapped course's id and refreshes through the wrapper;
    // courses with the same id toggle together.
    String courseId = courses.get(position).getId();
    boolean isChecked = checkedStates.get(courseId);
    checkedStates.put(courseId, !isChecked);
    headerFooterWrapper.notifyDataSetChanged();
  }

  public void showConfirmDialog() {
    // When the timetable already has courses, the negative button clears them before importing and
    // the positive button keeps them. An empty timetable imports at once without clearing, and
    // cancelling the dialog does nothing.
    if (CoursesUtils.getInstance().getAllCourses().size() > 0) {
      String semesterName = SemesterUtil.getInstance().getActiveSemester().name;
      new AlertDialog.Builder(this).setMessage(getString(R.string.import_course_comfirm, semesterName))
          .setNegativeButton("清空", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          confirmAndImport(true);
        }
      }).setPositiveButton("保留", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          confirmAndImport(false);
        }
      }).setCancelable(true).show();
    } else{
      confirmAndImport(false);
    }
  }

  private void showSwitchSemesterDialog(final int semesterId) {
    // The negative button does nothing; only the positive one starts the switch.
    new AlertDialog.Builder(this).setMessage("添加非本学期课程将会为你切换到新的学期，是否导入")
        .setNegativeButton("暂不导入", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        }).setPositiveButton("确定导入", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            importToSemester(semesterId);
          }
        }).setCancelable(true).show();
  }

  private void importToSemester(int semesterId) {
    // The loading dialog stays up across the switch and the calendar sync that follows. It is
    // dismissed on a failed switch or in afterSyncCallback.
    UIUtil.showLoadingDialog(this);
    DataManager.getInstance().switchSemester(semesterId, new SimpleCallback<ResponseBody>() {
      @Override
      public void onCallback(SimpleResponse<ResponseBody> response) {
        if (!response.isSuccess()) {
          UIUtil.dismissLoadingDialog(currentActivity);
          Bubble.showShort("切换学期失败，请稍后重试");
          return;
        }
        // The confirm flow reopens only after this sync completes, through afterSyncCallback.
        DataManager.getInstance().syncCalendar(afterSyncCallback);
      }
    });
  }

  private AfterSyncCallback afterSyncCallback = new AfterSyncCallback() {
    @Override
    public void onSyncComplete() {
      // Closes the loading dialog from the switch and then continues to the clear-or-keep choice.
      UIUtil.dismissLoadingDialog(currentActivity);
      showConfirmDialog();
    }
  };

  /**
   * The server clear runs first, and the import starts only from its success callback, so nothing
   * is imported after a failed clear. The loading dialog opened here is closed on a clear failure
   * or in the importCourses callback.
   */
  private void confirmAndImport(final boolean clearFirst) {
    UIUtil.showLoadingDialog(this);

    if (clearFirst) {
      DataManager.getInstance().clearCourses(new SimpleCallback<BaseResult>() {
        @Override
        public void onCallback(SimpleResponse<BaseResult> response) {
          if (response.isSuccess()) {
            BaseResult result = response.getData();
            // A delivered response can still report failure; its server message is shown instead
            // of the generic one.
            if (result.success) {
              importCourses(clearFirst);
            } else {
              UIUtil.dismissLoadingDialog(currentActivity);
              Bubble.showShort(response.getData().message);
            }
          } else {
            UIUtil.dismissLoadingDialog(currentActivity);
            Bubble.showShort("清空课程失败，请稍后重试");
          }
        }
      });
    } else {
      importCourses(clearFirst);
    }
  }

  public void importCourses(final boolean clearFirst) {
    // Only courses whose flag is true are sent; with none selected, an empty list is still
    // submitted.
    List<Course> selectedCourses = new ArrayList<>();
    for (Course course : courses) {
      if (checkedStates.get(course.id)) {
        selectedCourses.add(course);
      }
    }
    SimpleCallback<ImportCourseResult> callback = new SimpleCallback<ImportCourseResult>() {
      @Override
      public void onCallback(SimpleResponse<ImportCourseResult> response) {
        // Dismissed before any check so the dialog closes on every outcome, including a failed
        // response that otherwise shows nothing.
        UIUtil.dismissLoadingDialog(currentActivity);
        if (response.isSuccess()) {
          ImportCourseResult result = response.getData();
          if (!result.success) {
            return;
          }
          // The local store follows the server action: after a clear it replaces everything with
          // the returned courses, otherwise it passes just the returned courses to saveCourses.
          if (clearFirst) {
            CoursesUtils.getInstance().replaceAllCourses(result.courses);
          } else {
            CoursesUtils.getInstance().saveCourses(result.courses);
          }

          // The toast counts the courses the server returned, not the number selected. A web copy
          // opens HomeActivity with to_week set instead of finishing.
          setResult(RESULT_OK);
          Bubble.showShort("成功导入了" + result.courses.length + "门课");
          currentActivity.sendBroadcast(new Intent(Action.COURSE_CHANGE));
          if (isWebCopy) {
            Intent intent = new Intent(currentActivity, HomeActivity.class);
            intent.putExtra("to_week", true);
            currentActivity.startActivity(intent);
          } else {
            finish();
          }
        }
      }
    };
    DataManager.getInstance().importCourses(callback, selectedCourses);
  }
}
