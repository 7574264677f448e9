/*
 * Supplies one ViewPager page per TaskStep. The fragment class comes from the step's
 * task_step_type, and every page also gets the total number of steps. stepCount is taken from the
 * list size once, in the constructor, while getCount reads the size again on each call. uploadMode
 * is passed only to the image-upload page.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fm.jihua.kecheng.entities.wallet.TaskStep;
import fm.jihua.kecheng.ui.wallet.EditFragment;
import fm.jihua.kecheng.ui.wallet.LinkFragment;
import fm.jihua.kecheng.ui.wallet.TextAndImageFragment;
import fm.jihua.kecheng.ui.wallet.UploadImageFragment;

import java.util.List;

public class StepPageAdapter extends FragmentPagerAdapter{

    private List<TaskStep> steps;
    private int stepCount;

    protected int uploadMode;

    public StepPageAdapter(FragmentManager fm, List<TaskStep> taskSteps, int mode) {
        super(fm);
        this.steps = taskSteps;
        stepCount = steps.size();
        uploadMode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        TaskStep task = steps.get(position);
        // Types 2 and 3 both map to EditFragment, and only type 4 receives uploadMode.
        switch (task.task_step_type){

            case 0:
                fragment = TextAndImageFragment.newInstance(stepCount, task);
                break;
            case 1:
                fragment = LinkFragment.newInstance(stepCount, task);
                break;
            case 2:
                fragment = EditFragment.newInstance(stepCount, task);
                break;
            case 3:
                fragment = EditFragment.newInstance(stepCount, task);
                break;
            case 4:
                fragment = UploadImageFragment.newInstance(stepCount, task, uploadMode);
                break;
            default:break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return steps.size();
    }
}
