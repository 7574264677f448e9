package fm.jihua.kecheng.entities.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course of the timetable as the server sends it (id is its guid). Stored in the COURSE table
 * under greenDaoId; its units are stored in COURSE_UNIT with course_id = greenDaoId and are read
 * back by CoursesUtils.getCourseUnits.
 */
public class Course implements Serializable {
    public String id;
    public String name;
    public String teacher;
    public Long greenDaoId;
    public List<CourseUnit> course_units = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTeacher() {
        return teacher;
    }

    /**
     * One line per unit, e.g. "1-16周 周一 1-2节 @A101"; the room is left out unless withRoom.
     */
    public String getUnitString(boolean withRoom) {
        StringBuilder builder = new StringBuilder();
        if (course_units == null) {
            return "";
        }
        for (CourseUnit unit : course_units) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(CourseUnit.getWeekStringWithOccurance(unit.weeks));
            if (unit.getDay() != null) {
                builder.append(" ").append(unit.getDay().getMidName());
            }
            if (unit.time_slots != null) {
                builder.append(" ").append(unit.time_slots).append("节");
            }
            if (withRoom && unit.room != null && unit.room.length() > 0) {
                builder.append(" @").append(unit.room);
            }
        }
        return builder.toString();
    }
}
