package fm.jihua.kecheng.ui.widget;

/**
 * Declares no methods. WeekView only stores and returns a reference to it.
 */
public interface WeekView$OnCourseClickListener {
}
