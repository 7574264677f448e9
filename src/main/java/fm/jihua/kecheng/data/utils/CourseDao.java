package fm.jihua.kecheng.data.utils;

import android.database.sqlite.SQLiteDatabase;

import fm.jihua.kecheng.rest.entities.courses.Course;

import java.util.List;

/**
 * Course rows of the "kechengbiao" database (tables courses and courseunits), read and written
 * through DatabaseHelper. App.getCourseDao() hands it out; App.getDatabase() is the database
 * callers pass in.
 */
public class CourseDao {

    private final DatabaseHelper helper;

    public CourseDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    public List<Course> getCourses(SQLiteDatabase db) {
        return helper.loadCourses(db);
    }

    /** Replaces all stored courses with {@code courses}. */
    public void saveCourses(SQLiteDatabase db, Course[] courses) {
        helper.saveCourses(db, courses);
    }

    /**
     * Stores one course. With {@code replaceExisting} the stored copy of the same id (and its
     * units) is removed first, so the new units do not add to the old ones.
     */
    public void saveCourse(SQLiteDatabase db, Course course, boolean replaceExisting) {
        if (replaceExisting) {
            helper.deleteCourse(db, course.id);
        }
        helper.saveCourse(db, course);
    }

    public void addCourse(SQLiteDatabase db, Course course) {
        helper.saveCourse(db, course);
    }

    public void deleteCourse(SQLiteDatabase db, String id) {
        helper.deleteCourse(db, id);
    }
}
