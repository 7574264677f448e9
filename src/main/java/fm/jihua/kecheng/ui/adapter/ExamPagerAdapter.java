/*
 * Supplies the two tabs of the exam screen. Position 0 builds a new PrepareExamFragment and
 * position 1 an OverExamFragment. Titles come from a two-entry array that callers may replace, and
 * createTabView inflates a custom tab view labelled with the same title.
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
import fm.jihua.kecheng.ui.exam.OverExamFragment;
import fm.jihua.kecheng.ui.exam.PrepareExamFragment;

/**
 * 课表考试界面的 tabLayout 的 adapter
 *
 */
public class ExamPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed at 2, so getItem is only asked for positions 0 and 1 and never reaches the default
     * that returns null.
     */
    private final int pageCount = 2;
    private String titles[] = new String[]{"备考中", "已结束"};
    private Context context;

    public ExamPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    /**
     * getPageTitle and createTabView index the new array by position, so it needs at least two
     * entries.
     */
    public void setTitles(String [] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0: fragment = PrepareExamFragment.newInstance();
                break;
            case 1: fragment = OverExamFragment.newInstance();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }

    public View createTabView(int position){
        // Inflated without a parent, so the layout parameters come from wherever the caller
        // attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_exam, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(titles[position]);
        return view;
    }
}
