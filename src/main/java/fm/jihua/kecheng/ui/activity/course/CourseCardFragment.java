/*
 * Shows one course as a card: bindCourse fills in the title, teacher, classmate count and one
 * inflated row per course unit. It shows the edit button only when CoursesUtils reports that it
 * holds the course id. Views are looked up in onViewCreated, so bindCourse, setUsers and
 * setUserArray must come after that, and bindCourse does nothing before onCreateView has run. The
 * click handlers later read the course kept by bindCourse, either sending it to NewCourseActivity
 * for editing or passing its id to the classmate list.
 */
package fm.jihua.kecheng.ui.activity.course;

import fm.jihua.kecheng.ui.course.NewCourseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.providers.UsersProvider.UsersProviderType;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.widget.JoinUsersView;

import java.util.ArrayList;
import java.util.List;

public class CourseCardFragment extends Fragment {
    /**
     * Set in onCreateView; bindCourse checks it to tell whether the view has been inflated yet.
     */
    private View rootView;
    private JoinUsersView joinUsersView;

    private TextView titleText;
    private TextView teacherText;
    private LinearLayout unitsContainer;
    private LinearLayout editContainer;
    private TextView studentCountText;

    /**
     * Last course passed to bindCourse; both click handlers read it, so a click before any bind
     * sees null.
     */
    Course course;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_overview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editContainer = (LinearLayout) view.findViewById(R.id.edit_container);
        titleText = (TextView) view.findViewById(R.id.title);
        teacherText = (TextView) view.findViewById(R.id.teacher);
        unitsContainer = (LinearLayout) view.findViewById(R.id.linear_container);
        studentCountText = (TextView) view.findViewById(R.id.classmates);
        joinUsersView = (JoinUsersView) view.findViewById(R.id.join_user_view);

        editContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity, not this fragment, starts the editor, so the result arrives
                // in the activity's onActivityResult.
                Intent intent = new Intent(getActivity(), NewCourseActivity.class);
                intent.putExtra("COURSE", course);
                intent.putExtra("IS_EDIT", true);
                // Request code for editing the course
                getActivity().startActivityForResult(intent, 302);
            }
        });

        joinUsersView.setListener(new JoinUsersView.JoinUsersViewListener() {
            @Override
            public void onUserClick(User user) {
                RouteHelper.openProfile(getActivity(), user);
            }

            @Override
            public void onUsersClick(List<User> users) {
                // A null or empty list opens nothing; otherwise a new ArrayList copy is passed
                // along with the bound course's id.
                if (users != null && users.size() > 0) {
                    RouteHelper.openUserList(getActivity(), UsersProviderType.classmate,
                            course.id, "共同参加", new ArrayList<User>(users));
                }
            }
        });
    }

    /**
     * Joins the week text, a space, the day's mid name, then time_slots and 节, with no separator
     * between day name and slots.
     */
    private String describeUnit(CourseUnit unit) {
        return CourseUnit.getWeekStringWithOccurance(unit.weeks) + " " + unit.getDay().getMidName() + unit.time_slots
                + "节";
    }

    /**
     * Null lists are ignored, but unlike setUserArray there is no check that joinUsersView exists,
     * so this must run after onViewCreated.
     */
    public void setUsers(List<User> users) {
        if (users == null)
            return;

        joinUsersView.setUsers(users);
    }

    public void setUserArray(User[] userArray) {
        if (joinUsersView != null)
            joinUsersView.setUsers(userArray);
    }

    public void bindCourse(Course course) {
        if (course == null || rootView == null)
            return;

        this.course = course;

        App.getInstance();
        // INVISIBLE rather than GONE keeps the edit button's space in the layout when it is
        // hidden.
        if (CoursesUtils.getInstance().hasCourse(course.id)) {
            editContainer.setVisibility(View.VISIBLE);
        } else {
            editContainer.setVisibility(View.INVISIBLE);
        }

        titleText.setText(course.name);

        // A null or empty teacher falls back to the placeholder text.
        if (course.teacher != null && !course.teacher.equals("")) {
            teacherText.setText(course.teacher);
        } else {
            teacherText.setText("教师未知");
        }

        // The count is shown only when positive: 12 gives 共同参加(12), while 0 gives the bare label.
        if (course.students_count > 0) {
            studentCountText.setText("共同参加(" + course.students_count + ")");
        } else {
            studentCountText.setText("共同参加");
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Clearing first stops a repeated bindCourse from stacking new rows under the old ones.
        unitsContainer.removeAllViews();

        for (CourseUnit unit : course.course_units) {
            // The container is passed for layout params but not attached here, because addView
            // below attaches the card.
            View unitCard = inflater.inflate(R.layout.card_course_unit, unitsContainer, false);
            TextView dateUnitText = (TextView) unitCard.findViewById(R.id.date_unit);
            TextView timeText = (TextView) unitCard.findViewById(R.id.time);

            dateUnitText.setText(describeUnit(unit));

            // The second line is the unit's time string, with the room added after a comma only
            // when it is non-empty.
            String unitAddition = unit.getTimeString();
            if (unit.room != null && !unit.room.equals("")) {
                unitAddition += ", " + unit.room;
            }
            timeText.setText(unitAddition);

            unitsContainer.addView(unitCard);
        }
    }
}
