package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

/**
 * Binds the @InjectView fields of the board search from bbs_boards_search; every id is required.
 */
public class BBSBoardsSearchActivity$$ViewInjector<T extends BBSBoardsSearchActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
        target.mainScrollView = finder.castView((View) finder.findRequiredView(source, R.id.scroll_view, "field 'mainScrollView'"), R.id.scroll_view, "field 'mainScrollView'");
        target.hotParent = finder.castView((View) finder.findRequiredView(source, R.id.hot_layout, "field 'hotParent'"), R.id.hot_layout, "field 'hotParent'");
        target.gridView = finder.castView((View) finder.findRequiredView(source, R.id.hot_keywords, "field 'gridView'"), R.id.hot_keywords, "field 'gridView'");
    }

    @Override
    public void reset(T target) {
        target.listView = null;
        target.mainScrollView = null;
        target.hotParent = null;
        target.gridView = null;
    }
}
