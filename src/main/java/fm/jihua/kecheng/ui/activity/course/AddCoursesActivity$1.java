package fm.jihua.kecheng.ui.activity.course;

/**
 * Declares no members or behaviour of its own.
 */
class AddCoursesActivity$1 {}
