package fm.jihua.kecheng.rest.entities.courses;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course of the user's timetable with its weekly units.
 */
public class Course implements Serializable {

    private static final long serialVersionUID = -8117651553296563734L;

    public String id;
    public String name;
    public String teacher;
    public String description;
    public int start_week;
    public int end_week;
    public String course_type;
    public int semester_id;
    public String course_times_string;
    public int students_count;
    public int school_id;
    public String school_name;
    public int male_count;
    public int female_count;
    public int notes_count;
    public int length;
    public List<CourseUnit> course_units = new ArrayList<CourseUnit>();

    public Course() {
    }

    /**
     * Reads a row of the local courses table (see DatabaseHelper). The server id is in SERVER_ID;
     * the units are attached separately.
     */
    public Course(Cursor cursor) {
        this.id = getString(cursor, "SERVER_ID");
        this.name = getString(cursor, "NAME");
        this.teacher = getString(cursor, "TEACHER");
        this.description = getString(cursor, "DESCRIPTION");
        this.start_week = getInt(cursor, "STARTWEEK");
        this.end_week = getInt(cursor, "ENDWEEK");
        this.course_type = getString(cursor, "COURSETYPE");
        this.semester_id = getInt(cursor, "SEMESTERID");
        this.course_times_string = getString(cursor, "COURSE_TIME_STRING");
        this.students_count = getInt(cursor, "STUDENTS_COUNT");
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    /**
     * A copy with the identifying fields and the units only, for passing a course around without
     * its statistics.
     */
    public Course getSuccinctCourse() {
        Course course = new Course();
        course.id = id;
        course.name = name;
        course.teacher = teacher;
        course.semester_id = semester_id;
        course.course_type = course_type;
        course.course_units = course_units == null ? null : new ArrayList<CourseUnit>(course_units);
        return course;
    }

    @Override
    public String toString() {
        return "Course{id=" + id + ", name=" + name + "}";
    }
}
