/*
 * Supplies the two exam tabs: page 0 is a PrepareExamFragment and page 1 a FinishExamFragment,
 * each created new when the pager asks for it. Each tab title adds a count from ExamsUtil: sorted
 * exams for the first tab and expired confirmed exams for the second.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fm.jihua.kecheng.data.utils.ExamsUtil;
import fm.jihua.kecheng.rest.entities.examination.Examination;

import java.util.List;

public class ExaminationsPagerAdapter extends FragmentPagerAdapter {

	private final Context context;
    
    public ExaminationsPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        this.context = ctx;
    }
 
    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
        Fragment fragment = null;
        switch (position) {
            case 0:
            	fragment = new PrepareExamFragment();
            	break;
            case 1:
            	fragment = new FinishExamFragment();
            	break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
	public CharSequence getPageTitle(int position) {
		String result = null;
		List<Examination> exams = null;
		switch (position) {
		case 0:
			exams = ExamsUtil.getInstance().getSortedExams();
			result = context.getString(2131231661, formatCount(exams.size()));
			break;
		case 1:
			exams = ExamsUtil.getInstance().getExpiredConfirmed();
			result = context.getString(2131231421, formatCount(exams.size()));
			break;
		}
		return result;
	}

	/**
	 * A count of 0 gives an empty suffix, so the title shows no number; 3 gives " ( 3 )".
	 */
	String formatCount(int count) {
		if (count == 0) {
			return "";
		} else {
			return String.format(" ( %d )", count);
		}
	}
}
