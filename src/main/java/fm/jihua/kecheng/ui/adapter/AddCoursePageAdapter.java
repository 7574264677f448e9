/*
 * Builds the two pages of an add-course pager: page 0 is an import screen chosen from the shared
 * import settings held by ImportParamsUtil, and page 1 is a manual-entry fragment. The page count
 * comes from the title array, so the titles and the cases in getItem must stay in step.
 * createTabView inflates one tab label per position, using the context given at construction.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseImportInfo;
import fm.jihua.kecheng.ui.course.fragment.CusterAddCourseFragment;
import fm.jihua.kecheng.ui.course.fragment.ImportFragment;
import fm.jihua.kecheng.ui.course.fragment.IntranetImportCoursesFragment;
import fm.jihua.kecheng.utils.ImportParamsUtil;

public class AddCoursePageAdapter extends FragmentPagerAdapter {

    private String tabTitles[] = new String[]{"教务导入", "自由添加"};
    private Context context;


    public AddCoursePageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                CourseImportInfo course_import_info = ImportParamsUtil.getInstance().getCourseImportInfo();
                // When no import info is stored, a fresh object marked unusable is built, so the
                // check below falls through to ImportFragment.
                if (course_import_info == null) {
                    course_import_info = new CourseImportInfo();
                    course_import_info.usable = false;
                }
                if (course_import_info.usable) {
                    // Reached only when the stored info exists and is usable; is_intranet picks
                    // the intranet import fragment over the regular one.
                    if (ImportParamsUtil.getInstance().getCourseImportInfo().is_intranet) {
                        fragment = new IntranetImportCoursesFragment();
                    } else {
                        fragment = new ImportFragment();
                    }
                } else {
                    fragment = new ImportFragment();
                }
                break;
            case 1:
                fragment = new CusterAddCourseFragment();
                break;
        }
        // Any position other than 0 or 1 returns null, but getCount keeps the pager within those
        // two.
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_exam, null);
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        tv_name.setText(tabTitles[position]);
        return view;
    }

}
