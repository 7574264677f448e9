/*
 * Binds each view field of an ExaminationViewHolder to the child view with the matching id inside
 * a row view, and clears those fields again. ButterKnife.inject, called from
 * ExaminationViewHolder.bindViews, finds this class by name. As a result, the holder's eleven view
 * fields are filled the first time a row view is built. reset sets the same eleven fields back to
 * null.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class ExaminationsAdapter$ExaminationViewHolder$$ViewInjector<T extends ExaminationsAdapter.ExaminationViewHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup uses findRequiredView, so a row layout missing any of these ids fails at
        // this point instead of leaving a null field. The quoted string names the field in that
        // failure message.
        View view;
        view = (View) finder.findRequiredView(source, R.id.item_exam_layout, "field 'layout'");
        // castView converts the found view to the declared type of the field being assigned:
        // RelativeLayout, TextView or ImageView.
        target.layout = finder.castView(view, R.id.item_exam_layout, "field 'layout'");
        view = (View) finder.findRequiredView(source, R.id.item_exam_tv_remain_label_first, "field 'remainLabel'");
        target.remainLabel = finder.castView(view, R.id.item_exam_tv_remain_label_first, "field 'remainLabel'");
        view = (View) finder.findRequiredView(source, R.id.item_exam_tv_remain_label_second, "field 'remainLabel2'");
        target.remainLabel2 = finder.castView(view, R.id.item_exam_tv_remain_label_second, "field 'remainLabel2'");
        view = (View) finder.findRequiredView(source, R.id.tv_expired, "field 'expiredTextView'");
        target.expiredTextView = finder.castView(view, R.id.tv_expired, "field 'expiredTextView'");
        view = (View) finder.findRequiredView(source, R.id.tv_today, "field 'todayTextView'");
        target.todayTextView = finder.castView(view, R.id.tv_today, "field 'todayTextView'");
        view = (View) finder.findRequiredView(source, R.id.item_exam_tv_remain, "field 'remain'");
        target.remain = finder.castView(view, R.id.item_exam_tv_remain, "field 'remain'");
        view = (View) finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
        // contentLayout is declared as a plain View, so it is assigned without a cast.
        target.contentLayout = view;
        view = (View) finder.findRequiredView(source, R.id.iv_add_exam, "field 'iconAdd'");
        target.iconAdd = finder.castView(view, R.id.iv_add_exam, "field 'iconAdd'");
        // The id tv_pending_exam is bound to the ImageView field iconClock, so searching by the id
        // or by the field name alone will not turn up the other.
        view = (View) finder.findRequiredView(source, R.id.tv_pending_exam, "field 'iconClock'");
        target.iconClock = finder.castView(view, R.id.tv_pending_exam, "field 'iconClock'");
        view = (View) finder.findRequiredView(source, R.id.top_line, "field 'topLine'");
        target.topLine = finder.castView(view, R.id.top_line, "field 'topLine'");
        view = (View) finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
        target.bottomLine = finder.castView(view, R.id.bottom_line, "field 'bottomLine'");
    }

    @Override
    public void reset(T target) {
        target.layout = null;
        target.remainLabel = null;
        target.remainLabel2 = null;
        target.expiredTextView = null;
        target.todayTextView = null;
        target.remain = null;
        target.contentLayout = null;
        target.iconAdd = null;
        target.iconClock = null;
        target.topLine = null;
        target.bottomLine = null;
    }
}
