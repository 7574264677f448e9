/*
 * Turns course and calendar operations into REST requests and keeps the local course store in step
 * with their results. Each public method builds a RestEntity from the RestService singleton and
 * hands it to the inherited request builder with an integer code, which tags the message the
 * caller receives. Methods that change data attach a listener that first writes the response into
 * CoursesUtils or CalendarItemsUtil, then broadcasts a course update, and only then posts the
 * response to the UI handler, so the receiver reads the updated store. The broadcast helper also
 * raises the stored maximum slot when the courses need more slots.
 */
package fm.jihua.kecheng.rest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response.Listener;

import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.course.CourseHelper;
import fm.jihua.kecheng.data.utils.CalendarItemsUtil;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.CalendarItem;
import fm.jihua.kecheng.rest.entities.CalendarItemResult;
import fm.jihua.kecheng.rest.entities.courses.AddCoursesResult;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseResult;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.courses.CoursesResult;
import fm.jihua.kecheng.rest.entities.courses.ImportCoursesResult;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.rest.entities.courses.UpdateCourseResult;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.rest.service.RestEntity;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.util.Arrays;
import java.util.List;

@SuppressLint("CommitPrefEdits")
public class CourseGenericDataAdapter<T extends Context> extends BaseDataAdapter<T> {

    public CourseGenericDataAdapter(T context, DataCallback callback) {
        super(context, callback);
    }

    // Adapter Methods //////////////////////////////////////////////////////

    /**
     * 加载课程列表
     *
     * @param user_id 用户id
     */
    public void loadCourses(String user_id, boolean useLocalCache) {
        RestEntity entity = RestService.getInstance().getCourses(user_id);
        if (useLocalCache) {
            // With the cache flag set, a cached result is requested under the same code 1 before
            // the network request, so the caller can receive code 1 twice: once from the cache and
            // once from the server.
            requestBuilder.requestFromCache(entity, CoursesResult.class, 1, true);
        }
        requestBuilder.request(entity, CoursesResult.class, 1);
    }

    /**
     * 加载课程列表
     *
     * @param user_id 用户id
     */
    public void reloadCourses(String user_id) {
        // Always asks for the cached result as well as the network one.
        loadCourses(user_id, true);
    }

    /**
     * 添加课程列表
     */
    public void addCourses(String source, String user_id) {
        Listener<AddCoursesResult> listener = new Listener<AddCoursesResult>() {
            @Override
            public void onResponse(AddCoursesResult response) {
                // A null response skips all store work but is still posted as code 7, so the
                // receiver must handle null.
                if (response != null) {
                    if (response.courses != null) {
                        CoursesUtils.getInstance().saveCourses(response.courses);
                    }
                    // Passing true makes the broadcast carry IS_ADD_COURSE.
                    broadcastCourseUpdate(true);
                    List<Course> courses = CoursesUtils.getInstance().getCourses();
                    // Replaces the returned courses with the whole local list, so the code 7
                    // receiver sees every stored course, not only the ones just added.
                    response.courses = courses.toArray(new Course[courses.size()]);
                }
                uiHandler.sendMessage(buildMessage(7, response));
            }
        };
        RestEntity entity = RestService.getInstance().addCourses(source, user_id);
        requestBuilder.requestWithListener(entity, AddCoursesResult.class, 7, listener);
    }

    /**
     * 导入课表
     *
     */
    public void importCourses(List<ImportLoginParam> params) {
        Listener<ImportCoursesResult> listener = new Listener<ImportCoursesResult>() {
            @Override
            public void onResponse(ImportCoursesResult response) {
                // The import result is posted as code 12 without touching the local store.
                uiHandler.sendMessage(buildMessage(12, response));
            }
        };
        // Passes null credentials and type 0; importCoursesWithParams sends real credentials and
        // posts under code 8 instead.
        RestEntity entity = RestService.getInstance().importCourses(params, null, null, 0);
        requestBuilder.requestWithListener(entity, ImportCoursesResult.class, 12, listener);
    }

    /**
     * 导入课表
     *
     */
    public void importCoursesWithParams(List<ImportLoginParam> params, String username, String password, int type) {
        Listener<ImportCoursesResult> listener = new Listener<ImportCoursesResult>() {
            @Override
            public void onResponse(ImportCoursesResult response) {
                uiHandler.sendMessage(buildMessage(8, response));
            }
        };
        RestEntity entity = RestService.getInstance().importCourses(params, username, password, type);
        requestBuilder.requestWithListener(entity, ImportCoursesResult.class, 8, listener);
    }

    /**
     * 从指定来源添加课程
     *
     */
    public void addCoursesFromSource(String source, boolean flag) {
        Listener<AddCoursesResult> listener = new Listener<AddCoursesResult>() {
            @Override
            public void onResponse(AddCoursesResult response) {
                if (response != null) {
                    CoursesUtils.getInstance().saveCourses(response.courses);
                    // Unlike addCourses, this broadcast has no add-course flag.
                    notifyCourseChanged();
                    List<Course> courses = CoursesUtils.getInstance().getCourses();
                    // As in addCourses, the receiver of code 9 gets the full local course list.
                    response.courses = courses.toArray(new Course[courses.size()]);
                }
                uiHandler.sendMessage(buildMessage(9, response));
            }
        };
        RestEntity entity = RestService.getInstance().addCoursesFromSource(source, flag);
        requestBuilder.requestWithListener(entity, AddCoursesResult.class, 9, listener);
    }


    /**
     * 查询课程列表
     */
    public void queryCourses(String q, String start) {
        RestEntity entity = RestService.getInstance().queryCourses(q, start);
        // The result is posted as code 11 with no local store change; fetchCourses shares this
        // code, so the receiver cannot tell the two apart by code.
        requestBuilder.request(entity, CoursesResult.class, 11);
    }

    /**
     * 拉取课程列表
     *
     * @param user_id 用户ID
     */
    public void fetchCourses(String user_id, String semester) {
        RestEntity entity = RestService.getInstance().fetchCourses(user_id, semester);
        requestBuilder.request(entity, CoursesResult.class, 11);
    }

    /**
     * 添加课程
     *
     * @param course 课程信息
     * @param courseUnits 上课时间
     */
    public void addCourse(Course course, List<CourseUnit> courseUnits) {
        Listener<CourseResult> listener = new Listener<CourseResult>() {
            @Override
            public void onResponse(CourseResult response) {
                // Only a successful response adds the returned course locally and broadcasts with
                // the add flag; failures are still posted as code 3.
                if (response != null && response.success) {
                    CoursesUtils.getInstance().addCourse(response.course);
                    broadcastCourseUpdate(true);
                }
                uiHandler.sendMessage(buildMessage(3, response));
            }
        };
        RestEntity entity = RestService.getInstance().addCourse(course, courseUnits);
        requestBuilder.requestWithListener(entity, CourseResult.class, 3, listener);

    }

    /**
     * 添加日程项
     *
     * @param user_id 用户ID
     */
    public void addCalendarItem(CalendarItem item, List<CourseUnit> units, String user_id, final String username) {
        Listener<CalendarItemResult> listener = new Listener<CalendarItemResult>() {
            @Override
            public void onResponse(CalendarItemResult response) {
                if (response.success) {
                    // Calendar items are saved under the given username before a course update
                    // with the add flag is broadcast.
                    CalendarItemsUtil.getInstance().saveItems(response.items, username);
                    broadcastCourseUpdate(true);
                }
                uiHandler.sendMessage(buildMessage(13, response));
            }
        };
        RestEntity entity = RestService.getInstance().addCalendarItem(user_id, item, units);
        requestBuilder.requestWithListener(entity, CalendarItemResult.class, 13, listener);
    }

    /**
     * 获取课程信息
     *
     * @param courseId 课程ID
     */
    public void getCourse(String courseId) {
        Listener<CourseResult> listener = new Listener<CourseResult>() {
            @Override
            public void onResponse(CourseResult response) {
                if (response.success) {
                    // The fetched course is added to the local store, so loading one course also
                    // stores it.
                    CoursesUtils.getInstance().addCourse(response.course);
                    notifyCourseChanged();
                }
                uiHandler.sendMessage(buildMessage(5, response));
            }
        };
        RestEntity entity = RestService.getInstance().getCourse(courseId);
        requestBuilder.requestWithListener(entity, CourseResult.class, 5, listener);
    }

    /**
     * 删除课程
     *
     * @param course_id 课程 ID
     */
    public void deleteCourse(final String course_id) {
        Listener<BaseResult> listener = new Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                if (response != null && response.success) {
                    // Deletes locally by the id the caller passed, not by anything in the
                    // response.
                    CoursesUtils.getInstance().deleteCourse(course_id);
                    notifyCourseChanged();
                }
                uiHandler.sendMessage(buildMessage(2, response));
            }
        };
        RestEntity entity = RestService.getInstance().deleteCourse(course_id);
        requestBuilder.requestWithListener(entity, BaseResult.class, 2, listener);
    }

    /**
     * 更新课程信息
     *
     * @param course 课程信息
     */
    public void updateCourse(final Course course, final List<CourseUnit> courseUnits) {
        Listener<UpdateCourseResult> listener = new Listener<UpdateCourseResult>() {
            @Override
            public void onResponse(UpdateCourseResult response) {
                if (response != null && response.success) {
                    // For create or update, the local course found by the caller's id is removed
                    // and the server's updated_course is added in its place.
                    if (response.action.equals("create") || response.action.equals("update")) {
                        CoursesUtils.getInstance().deleteCourse(course.id);
                        CoursesUtils.getInstance().addCourse(response.updated_course);
                    } else if (response.action.equals("patch")) {
                        // For patch the caller's course object gets the new units, is set as
                        // updated_course and saved locally, so the caller's own object is changed
                        // too.
                        course.course_units = courseUnits;
                        response.updated_course = course;
                        CoursesUtils.getInstance().saveCourse(response.updated_course, true);
                    }
                    // Runs for any successful response, including an action matching none of the
                    // three names, which leaves the store unchanged.
                    notifyCourseChanged();
                }
                uiHandler.sendMessage(buildMessage(4, response));
            }
        };
        RestEntity entity = RestService.getInstance().updateCourse(course, courseUnits);
        requestBuilder.requestWithListener(entity, UpdateCourseResult.class, 4, listener);
    }

    /**
     * 应用用户数据
     *
     * @param courses 课程列表
     */
    public void applyUserData(Course[] courses, UserSticker[] stickers, String themeName) {
        // Works locally with no request; null courses or stickers leave the stored ones as they
        // are.
        if (courses != null) {
            CoursesUtils.getInstance().saveCourses(courses);
        }
        if (stickers != null) {
            App.getInstance().setUserStickers(Arrays.asList(stickers));
        }
        // The theme changes only when the name is non-empty and differs from the current one, so
        // applying the same name twice broadcasts theme_current_changed only once.
        if (!ObjectUtils.equalsDeep(themeName, App.getInstance().getCurrentTheme()) && !TextUtils.isEmpty(themeName)) {
            App.getInstance().setCurrentTheme(themeName, true);
            app.sendBroadcast(new Intent("theme_current_changed"));
        }

        // Notify a course change
        notifyCourseChanged();
    }

    /**
     * Courses of another user, for copying them; code 1.
     */
    public void getCoursesByUserId(String userId, boolean useLocalCache) {
        // Delegates to loadCourses, so results arrive under code 1, possibly twice when the cache
        // is used.
        loadCourses(userId, useLocalCache);
    }

    public void getCoursesByUserId(String userId, String semesterId) {
        // Same request as fetchCourses, but posted under code 1 instead of 11.
        RestEntity entity = RestService.getInstance().fetchCourses(userId, semesterId);
        requestBuilder.request(entity, CoursesResult.class, 1);
    }

    /**
     * Courses of the user with the given gezi id in a semester; code 1.
     */
    public void getCoursesByGeziId(String geziId, String semesterId) {
        RestEntity entity = RestService.getInstance().fetchCoursesByGeziId(geziId, semesterId);
        requestBuilder.request(entity, CoursesResult.class, 1);
    }

    // Tools ////////////////////////////////////////////////////////////////

    final void notifyCourseChanged() {
        // Broadcasts without IS_ADD_COURSE.
        broadcastCourseUpdate(false);
    }

    final private void broadcastCourseUpdate(boolean isAddCourse) {
        // The stored max slot only grows: with 10 stored, courses needing 12 store 12, while
        // courses needing 8 leave 10.
        int maxSlot = CourseHelper.getMaxSlotOfCourses(CoursesUtils.getInstance().getCourses());
        if (maxSlot > DefaultSPHelper.getInstance().getMaxSlot()) {
            DefaultSPHelper.getInstance().setMaxSlot(maxSlot);
        }
        Intent intent = new Intent("fm.jihua.kecheng.course.CourseUpdateAction");
        // The extra is only added when true; otherwise receivers find it absent.
        if (isAddCourse)
            intent.putExtra("IS_ADD_COURSE", true);
        app.sendBroadcast(intent);
    }

}
