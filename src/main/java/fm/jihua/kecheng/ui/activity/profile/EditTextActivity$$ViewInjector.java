/*
 * Binds the edit field, prompt and remaining-count views of an EditTextActivity by resource id,
 * and clears them again in reset.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class EditTextActivity$$ViewInjector<T extends EditTextActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // A required view that the id cannot find makes ButterKnife fail here; the quoted text
        // only names the field in that error.
        view = finder.findRequiredView(source, R.id.edit, "field 'editView'");
        target.editView = finder.castView(view, R.id.edit, "field 'editView'");
        view = finder.findRequiredView(source, R.id.tv_prompt, "field 'tv_prompt'");
        target.tvPrompt = finder.castView(view, R.id.tv_prompt, "field 'tv_prompt'");
        view = finder.findRequiredView(source, R.id.remain_count, "field 'mRemainCount'");
        target.remainCountView = finder.castView(view, R.id.remain_count, "field 'mRemainCount'");
    }

    @Override
    public void reset(T target) {
        // Clearing the fields means the target no longer holds views from the old layout.
        target.editView = null;
        target.tvPrompt = null;
        target.remainCountView = null;
    }
}
