/*
 * Supplies the fragments and tab titles for the add-course pager, and the title array fixes the
 * page count at two. Position 0 becomes an import page. If App reports import support, it is the
 * intranet variant or the normal one, depending on the import params; otherwise it is a
 * not-supported page. Position 1 is the free-add page.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fm.jihua.common.ui.BaseFragment;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.course.fragment.IntranetImportCoursesFragment;
import fm.jihua.kecheng.utils.ImportParamsUtil;

public class AddCoursesPagerAdapter extends FragmentPagerAdapter {
    final protected String[] titles;

    public AddCoursesPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.titles = new String[]{"教务导入", "自由添加"};
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if(App.getInstance().isImportSupported()){
                    // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                    // position, so this import choice is fixed once the page has been created.
                    fragment = ImportParamsUtil.getInstance().getImportParams().is_intranet ? new IntranetImportCoursesFragment() : new ImportCoursesFragment();
                }else{
                    fragment = new ImportNotSupportFragment();
                }
                break;
            case 1:
                fragment = new FreedomAddCoursesFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
