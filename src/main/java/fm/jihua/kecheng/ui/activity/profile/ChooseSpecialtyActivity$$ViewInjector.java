/*
 * Binds the activity's searchBox and listView fields to the search_box and lv views found in the
 * source, and sets both back to null on reset.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class ChooseSpecialtyActivity$$ViewInjector<T extends ChooseSpecialtyActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description when an id is absent from the
        // source, so a layout lacking either view stops injection here.
        target.searchBox = finder.castView((View) finder.findRequiredView(source, R.id.search_box, "field 'mSearchBox'"), R.id.search_box, "field 'mSearchBox'");
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'mListView'"), R.id.lv, "field 'mListView'");
    }

    @Override
    public void reset(T target) {
        target.searchBox = null;
        target.listView = null;
    }
}
