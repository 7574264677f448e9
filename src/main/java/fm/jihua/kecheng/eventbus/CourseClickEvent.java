/*
 * Event that keeps its own copy of a list of course blocks and derives the distinct courses among
 * them.
 */
package fm.jihua.kecheng.eventbus;

import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseBlock;

import java.util.ArrayList;
import java.util.List;

public class CourseClickEvent {
    private final ArrayList<CourseBlock> courseBlocks = new ArrayList<>();

    public CourseClickEvent(List<CourseBlock> courseBlocks) {
        // A null argument leaves the event with an empty list, so neither getter ever returns
        // null.
        if (courseBlocks != null) {
            this.courseBlocks.addAll(courseBlocks);
        }
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this event's blocks.
     */
    public ArrayList<CourseBlock> getCourseBlocks() {
        return courseBlocks;
    }

    /**
     * The courses of the blocks, in block order; a block without a course is skipped.
     */
    public ArrayList<Course> getCourses() {
        ArrayList<Course> courses = new ArrayList<>();
        for (CourseBlock block : courseBlocks) {
            // contains uses equals, so a course shared by several blocks is listed once, at the
            // position of its first block.
            if (block.course != null && !courses.contains(block.course)) {
                courses.add(block.course);
            }
        }
        return courses;
    }
}
