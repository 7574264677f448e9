/*
 * Binds the lesson list screen's layout views to the activity's fields by resource id, and routes
 * taps on the introduce image to the activity's onClick. inject must run after the layout is set,
 * because each lookup is a required one and fails when the id is absent; reset clears the same
 * fields afterwards.
 */
package fm.jihua.kecheng.audio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.view.ui.cutom.ScrollListView;

public class LessonListActivity$$ViewInjector<T extends LessonListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitleTv'"), R.id.title, "field 'mTitleTv'");
        target.numTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.num, "field 'mNumTitleTv'"), R.id.num, "field 'mNumTitleTv'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.introduce, "field 'mIntroduceIv' and method 'onClick'");
        target.introduceIv = (ImageView) finder.castView(view, R.id.introduce, "field 'mIntroduceIv'");
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap starts the channel detail screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {

                target.onClick(clickedView);
            }
        });
        target.lessonsListView = (ScrollListView) finder.castView((View) finder.findRequiredView(source, R.id.lessons, "field 'mLessonsListView'"), R.id.lessons, "field 'mLessonsListView'");
        target.scrollView = (PullToRefreshScrollView) finder.castView((View) finder.findRequiredView(source, R.id.sv_main, "field 'mScrollView'"), R.id.sv_main, "field 'mScrollView'");
        target.headerLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.header, "field 'mHeaderLayout'"), R.id.header, "field 'mHeaderLayout'");
    }

    /**
     * Each field that inject assigned is nulled here, so the activity keeps no view references
     * after unbinding; the click listener stays on the view itself.
     */
    @Override public void reset(T target) {
        target.titleTv = null;
        target.numTitleTv = null;
        target.introduceIv = null;
        target.lessonsListView = null;
        target.scrollView = null;
        target.headerLayout = null;
    }

}
