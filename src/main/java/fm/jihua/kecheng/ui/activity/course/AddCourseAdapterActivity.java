/*
 * Forwards to the add-courses screen when a current semester exists; otherwise it shows the
 * no-semester hint and opens the home screen. It finishes itself in both cases, so it never
 * remains on the back stack.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.content.Intent;
import android.os.Bundle;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.helper.Hint;

public class AddCourseAdapterActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.getInstance().getCurrentSemester() == null) {
            Hint.showRes(this, R.string.no_semester);
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, AddCoursesActivity.class));
        }
        finish();
    }
}
