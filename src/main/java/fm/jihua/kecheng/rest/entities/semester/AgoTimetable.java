/*
 * Holds a past timetable as plain public fields with no logic: a success flag, the theme used, the
 * stickers placed on the timetable and its courses. The nested static classes give the shape of
 * each part, so a reader walks from the outer object down to the sticker details or to the units
 * of each course.
 */
package fm.jihua.kecheng.rest.entities.semester;

import java.util.List;

public class AgoTimetable {

    public boolean success;
    public ThemeBean theme;
    public List<StickersBean> stickers;
    public List<CoursesBean> courses;

    public static class ThemeBean {

        public int product_id;
        public String name;
        public int id;
        public String file_name;
    }

    /**
     * A placed sticker: screen_x and screen_y with width and height give where it sits, and
     * sticker holds the sticker's own details.
     */
    public static class StickersBean {

        public int id;
        public int product_id;
        public String name;
        public int screen_x;
        public int screen_y;
        public int width;
        public int height;
        public StickerBean sticker;

        public static class StickerBean {

            public boolean is_gif;
            public int height;
            public String chat_code;
            public String name;
            public int id;
            public int category;
            public int product_id;
            public int width;
        }
    }

    /**
     * A course with its school, semester, teacher and student counts; course_units lists its
     * separate sessions.
     */
    public static class CoursesBean {

        public int female_count;
        public String school_name;
        public String course_type;
        public String description;
        public String teacher;
        public String name;
        public int students_count;
        public int male_count;
        public String guid;
        public String times_str;
        public int school_id;
        public int semester_id;
        public int notes_count;
        public List<CourseUnitsBean> course_units;

        /**
         * One session of a course: its room, its weekday, and its time slots and weeks, the last
         * two kept as strings.
         */
        public static class CourseUnitsBean {

            public String room;
            public int day_of_week;
            public String time_slots;
            public String weeks;
        }
    }
}
