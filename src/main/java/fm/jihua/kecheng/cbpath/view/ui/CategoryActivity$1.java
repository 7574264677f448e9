package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;

/**
 * The action bar's left button closes the category screen.
 */
class CategoryActivity$1 implements View.OnClickListener {
    final CategoryActivity activity;

    CategoryActivity$1(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
