/*
 * Builds the three exam-adding pages (subject exam, unified exam and custom) from each fragment's
 * newInstance factory. The page count is the length of the title array. createTabView inflates the
 * same tab layout used for course tabs and labels it by position.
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
import fm.jihua.kecheng.ui.exam.AddCustorExamFragment;
import fm.jihua.kecheng.ui.exam.AddExamFragment;
import fm.jihua.kecheng.ui.exam.AddUnitFragment;

public class AddExamViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order here must match getItem's cases 0–2.
     */
    private String tabTitles[] = new String[]{"科目考试", "统一考试","自定义"};
    private Context context;


    public AddExamViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = AddExamFragment.newInstance();
                break;
            case 1:
                fragment = AddUnitFragment.newInstance();
                break;
            case 2:
                fragment = AddCustorExamFragment.newInstance();
                break;
        }
        // Positions outside 0–2 return null; getCount keeps the pager within range.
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
