/*
 * Form for adding or editing a course: a name, a teacher and a list of course units, each with a
 * weekday, a slot range, weeks and a room, shown by EditCourseAdapter. The launch intent picks the
 * mode. A "COURSE" extra edits that course; otherwise a new course starts from the times of an
 * "ITEM" calendar item, from a tapped day and slot, or from a default unit. Saving sends a
 * calendar item to a page's ADD_URL when IS_THIRD_PARTY_ITEM is set, otherwise it updates the
 * existing course and resyncs app data, or adds a new course. Picker dialogs, the week table and
 * the adapter's callbacks all change the units in courseUnits, the list handed to the adapter and
 * sent on save.
 */
package fm.jihua.kecheng.ui.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.ResponseCallback;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.rest.adapter.CourseDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.CalendarItem;
import fm.jihua.kecheng.rest.entities.CalendarItemResult;
import fm.jihua.kecheng.ui.adapter.EditCourseAdapter;
import fm.jihua.kecheng.ui.course.fragment.CusterAddCourseFragment;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.ui.widget.EditCourseTimeWeekTable;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

public class NewCourseActivity extends BaseActivity implements EditCourseAdapter.OnTimeClickListener, EditCourseAdapter.OnWeekdayClickListener, EditCourseAdapter.onDeleteClickListener {
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    @BindView(R.id.course_name)
    ClearEditText mCourseName;

    @BindView(R.id.teacher_name)
    ClearEditText mTeacherName;

    @BindView(R.id.course_unit_list)
    RecyclerView mCourseUnitList;

    /**
     * Weekday picker labels; the index is the day_of_week value, with 0 as Sunday. Both lists are
     * filled in loadCourseData.
     */
    List<String> weekdayNames = new ArrayList<>();
    /**
     * Slot picker labels; the index is the slot number minus one, so index 0 is slot 1.
     */
    List<String> timeSlotNames = new ArrayList<>();


    /**
     * Null means add mode. The save handler and the toolbar title both branch on it.
     */
    private Course course;
    private EditCourseAdapter adapter;
    /**
     * Model for the unit rows. Every edit on this screen changes these objects, and save sends
     * this list as it stands.
     */
    private List<CourseUnit> courseUnits = new ArrayList<>();


    /**
     * Both selectedDay and selectedSlot are -1 when the caller passed no day or slot.
     */
    private int selectedDay;
    private int selectedSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course);
        ButterKnife.bind(this);
        loadCourseData();
    }


    /**
     * setupToolbar is called only after course is read, because it picks the title from course.
     */
    private void loadCourseData() {
        course = (Course) getIntent().getSerializableExtra("COURSE");
        setupToolbar();
        if (course != null) {
            mCourseName.setText(course.name);
            mTeacherName.setText(course.teacher);
            // addAll copies the references, so editing a unit here also changes the CourseUnit
            // objects held by course.
            courseUnits.addAll(course.course_units);
        } else {
            selectedDay = getIntent().getIntExtra(CusterAddCourseFragment.EXTRA_DAY_OF_WEEK, -1);
            selectedSlot = getIntent().getIntExtra(CusterAddCourseFragment.EXTRA_TIME_SLOT, -1);
            mCourseName.setText(getIntent().getStringExtra("NAME")); // a web page's calendar item comes named
            mTeacherName.setText("");
            CalendarItem item = (CalendarItem) getIntent().getSerializableExtra("ITEM");
            if (item != null && item.time_units != null) { // the calendar item being edited keeps its times
                Gson gson = GsonUtils.getGson();
                // A JSON round trip turns the calendar item's time_units into CourseUnit objects,
                // matching fields by name.
                courseUnits.addAll(Arrays.asList(gson.fromJson(gson.toJson(item.time_units), CourseUnit[].class)));
            } else {
                // Both extras must be set. For example, day 3 and slot 5 give day_of_week 3,
                // time_slots "5-5" and weeks "1-25".
                courseUnits.add(selectedDay > -1 && selectedSlot > -1 ? createUnit(selectedDay, selectedSlot) : createDefaultUnit());
            }
        }
        adapter = new EditCourseAdapter(this, courseUnits);
        mCourseUnitList.setLayoutManager(new LinearLayoutManager(this));
        mCourseUnitList.setAdapter(adapter);
        String[] tmpWeekdays = new String[]{
                "周日", "周一", "周二", "周三", "周四", "周五", "周六"
        };
        String[] tmpTimeSlots = new String[]{
                "第1节", "第2节", "第3节", "第4节",
                "第5节", "第6节", "第7节", "第8节",
                "第9节", "第10节", "第11节", "第12节",
                "第13节", "第14节", "第15节", "第16节"
        };
        // Labels are appended, not replaced, so this setup runs once per activity, from onCreate.
        for (int i = 0; i < tmpWeekdays.length; i++) {
            weekdayNames.add(tmpWeekdays[i]);
        }
        for (int i = 0; i < tmpTimeSlots.length; i++) {
            timeSlotNames.add(tmpTimeSlots[i]);
        }
        adapter.setOnTimeClickListener(this);
        adapter.setOnWeekdayClickListener(this);
        adapter.setOnDeleteClickListener(this);
    }

    private void setupToolbar() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.getRightImageView().setImageResource(R.drawable.icon_save);
        mToolbar.getRightParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseName = mCourseName.getText().toString();
                String teacherName = mTeacherName.getText().toString();
                // Only the course name is required; the teacher may be empty.
                if (TextUtils.isEmpty(courseName)) {
                    Bubble.showShort("课程名不能为空！");
                    return;
                }
                // This check comes before the course check, so the calendar item path wins even
                // when a course was passed.
                if (getIntent().getBooleanExtra("IS_THIRD_PARTY_ITEM", false)) {
                    addCalendarItem(courseName);
                    return;
                }

                if (course != null) {
                    SimpleCallback saveCallback = new SimpleCallback<ResponseBody>() {
                        @Override
                        public void onCallback(SimpleResponse<ResponseBody> response) {
                            if (response.hasData()) {
                                // After a successful update, app data is resynced before the
                                // screen closes. The loading dialog stays up until the sync
                                // finishes.
                                DataManager.getInstance().syncAppData(new AfterSyncCallback() {
                                    @Override
                                    public void onSyncComplete() {
                                        UIUtil.dismissLoadingDialog(currentActivity);
                                        Bubble.showShort("修改成功");
                                        App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
                                        finish();
                                    }
                                });
                            } else {
                                // On failure the screen stays open with its edits, so the user can
                                // save again.
                                UIUtil.dismissLoadingDialog(currentActivity);
                                Bubble.showShort("修改失败，请重试");
                            }
                        }
                    };
                    DataManager.getInstance().updateCourse(saveCallback, DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid"), courseName, teacherName, courseUnits, course.id);
                    UIUtil.showLoadingDialog(currentActivity);
                } else {
                    // Both dialog choices broadcast COURSE_CHANGE and close the screen, but only
                    // "回到课表" sets RESULT_OK, which lets the caller tell them apart.
                    ResponseCallback saveCallback = new ResponseCallback() {
                        @Override
                        public void onResult(Object object) {
                            UIUtil.dismissLoadingDialog(currentActivity);
                            new AlertDialog.Builder(currentActivity)
                                    .setTitle("添加成功")
                                    .setMessage("是否继续添加课程？")
                                    .setNegativeButton("继续添加", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
                                            finish();
                                        }
                                    })
                                    .setPositiveButton("回到课表", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }).setCancelable(true).show();
                        }
                    };
                    DataManager.getInstance().addCourse(saveCallback, DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid"), courseName, teacherName, courseUnits);
                    UIUtil.showLoadingDialog(currentActivity);
                }
            }
        });
        if (course != null) {
            mToolbar.setTitleText("修改课程");
        } else {
            mToolbar.setTitleText("添加课程");
        }
    }

    /**
     * A web page's calendar item (HostJsScope): sent with the times picked here to the page's ADD_URL,
     * whose answer is kept under ITEM_TYPE; the page reloads on RESULT_OK.
     */
    private void addCalendarItem(String name) {
        // Reuses the calendar item passed in when there is one; otherwise builds a new one that
        // carries only the ITEM_ID guid.
        CalendarItem item = (CalendarItem) getIntent().getSerializableExtra("ITEM");
        if (item == null) {
            item = new CalendarItem();
            item.guid = getIntent().getStringExtra("ITEM_ID");
        }
        item.name = name;
        Gson gson = GsonUtils.getGson();
        // A JSON round trip converts this screen's CourseUnit objects to the rest entity
        // CourseUnit type that the adapter expects.
        List<fm.jihua.kecheng.rest.entities.courses.CourseUnit> units = Arrays.asList(
                gson.fromJson(gson.toJson(courseUnits), fm.jihua.kecheng.rest.entities.courses.CourseUnit[].class));
        new CourseDataAdapter(this, new DataCallback() {
            @Override
            public void deliver(Message message) {
                // message.obj is read as a CalendarItemResult. On failure the screen stays open.
                if (((CalendarItemResult) message.obj).success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Bubble.showShort("添加失败，请重试");
                }
            }
        }).addCalendarItem(item, units, getIntent().getStringExtra("ADD_URL"), getIntent().getStringExtra("ITEM_TYPE"));
    }

    /**
     * Copies each row's room text into its unit. It relies on RecyclerView child i being the row
     * for unit i.
     */
    private void saveRoomNames() {
        if (courseUnits.size() > 0) {
            for (int i = 0; i < courseUnits.size(); i++) {
                View child = mCourseUnitList.getChildAt(i);
                EditText room = (EditText) child.findViewById(R.id.room);
                String roomName = room.getText().toString();
                courseUnits.get(i).room =roomName;
            }
        }
    }

    /**
     * time_slots is either "a-b" or a single number. Any string longer than two characters is
     * split on "-". For example, "3-5" gives picker positions start 2 and end 4; "1-1" also
     * splits, giving 0 and 0; "12" is parsed whole, giving 11 and 11.
     */
    private void showTimeSlotPicker(final CourseUnit unit, int position) {
        int start;
        int end;
        if (unit.time_slots.length() > 2) {
            String[] slots = unit.time_slots.split("-");
            start = Integer.parseInt(slots[0]) - 1;
            end = Integer.parseInt(slots[1]) - 1;
        } else {
            start = Integer.parseInt(unit.time_slots) - 1;
            end = start;
        }
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View vPhotoDialog = LayoutInflater.from(this).inflate(R.layout.select_time_slot, null);
        final LoopView weekdayLoopView = (LoopView) vPhotoDialog.findViewById(R.id.weekday);
        final LoopView startLoopView = (LoopView) vPhotoDialog.findViewById(R.id.start);
        final LoopView endLoopView = (LoopView) vPhotoDialog.findViewById(R.id.end);
        weekdayLoopView.setItems(weekdayNames);
        // day_of_week is used directly as the weekday picker index.
        weekdayLoopView.setInitPosition(unit.day_of_week);
        startLoopView.setItems(timeSlotNames);
        endLoopView.setItems(timeSlotNames);
        endLoopView.setInitPosition(end);
        startLoopView.setInitPosition(start);

        // Each listener writes straight into unit and refreshes the list, so a choice sticks even
        // if the dialog is then dismissed.
        weekdayLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                unit.day_of_week = index;
                adapter.notifyDataSetChanged();
            }
        });
        startLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Moving the start past the end pulls the end up to it. For example, with end at
                // slot 3, picking start slot 5 (index 4) moves the end to index 4, and time_slots
                // becomes "5-5".
                if (endLoopView.getSelectedItem() < index)
                    endLoopView.setCurrentPosition(index);
                String timeSlotStr = (index + 1) + "-" + (endLoopView.getSelectedItem() + 1);
                unit.time_slots = timeSlotStr;
                adapter.notifyDataSetChanged();
            }
        });
        endLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Moving the end before the start snaps it back to the start, so the range never
                // runs backwards.
                if (startLoopView.getSelectedItem() > index)
                    endLoopView.setCurrentPosition(startLoopView.getSelectedItem());
                String timeSlotStr = (startLoopView.getSelectedItem() + 1) + "-" + (endLoopView.getSelectedItem() + 1);
                unit.time_slots = timeSlotStr;
                adapter.notifyDataSetChanged();
            }
        });

        // Makes the dialog full width and docks it at the bottom of the screen.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(vPhotoDialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the size is set again once the dialog is
        // shown.
        dialog.getWindow().setLayout(-1, -2);
    }

    @Override
    public void onTimeClick(int position) {
        showTimeSlotPicker(courseUnits.get(position), position);
    }

    @Override
    public void onWeekdayClick(int position, View view) {
        showWeekTable(view, position);
    }

    /**
     * EditCourseTimeWeekTable edits the unit at position, and its dismiss callback closes the
     * dialog that hosts it.
     */
    void showWeekTable(View drawableView, int position) {
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        EditCourseTimeWeekTable editCourseTimeWeekTable = new EditCourseTimeWeekTable(this, drawableView, courseUnits.get(position));
        editCourseTimeWeekTable.setOnDismissListener(new EditCourseTimeWeekTable.onDismissListener() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(editCourseTimeWeekTable);
        dialog.show();
    }


    /**
     * Adds a new row with default values.
     */
    @OnClick(R.id.add_time_layout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_time_layout:
                courseUnits.add(createDefaultUnit());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Defaults are weeks "1-25", day_of_week 1 (周一 in the weekday labels) and slot "1-1", with an
     * empty room.
     */
    public CourseUnit createDefaultUnit() {
        CourseUnit item = new CourseUnit();
        item.weeks = "1-25";
        item.day_of_week = 1;
        item.time_slots = "1-1";
        item.room = "";
        return item;
    }

    private CourseUnit createUnit(int dayOfWeek, int slot) {
        CourseUnit item = new CourseUnit();
        item.weeks = "1-25";
        item.day_of_week = dayOfWeek;
        // The slot number is stored as given. For example, slot 5 becomes "5-5", which the slot
        // picker reads as position 4.
        item.time_slots = slot + "-" + slot;
        item.room = "";
        return item;
    }

    @Override
    public void onDelete(int position) {
        // Any row can be removed, including the last one, which leaves the list empty.
        courseUnits.remove(position);
        adapter.notifyDataSetChanged();
    }
}
