package fm.jihua.kecheng.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.ViewGroup;

import fm.jihua.kecheng.ui.view.KechengActionbar;

/**
 * Base of the earlier generation's screens. It adds to the common BaseActivity: an up arrow that
 * goes back, a custom KechengActionbar that screens and their fragments install through
 * getActionbarController(), showing and hiding the action bar, a back lock used while an edit
 * mode must not be left, and the activity title mirrored into the custom bar.
 */
public class BaseActivity extends fm.jihua.common.ui.BaseActivity {

    private final ActionbarController actionbarController = new ActionbarController();
    private boolean backLocked;

    /**
     * Puts a KechengActionbar into the support action bar as its custom view, replacing the
     * platform title and up arrow. Setting null goes back to the platform bar.
     */
    public class ActionbarController {
        private KechengActionbar actionbar;

        public void setActionbar(KechengActionbar actionbar) {
            this.actionbar = actionbar;
            ActionBar ab = getSupportActionBar();
            if (ab == null) {
                return;
            }
            if (actionbar == null) {
                ab.setDisplayShowCustomEnabled(false);
                ab.setDisplayShowTitleEnabled(true);
                ab.setDisplayHomeAsUpEnabled(true);
                return;
            }
            if (actionbar.getParent() instanceof ViewGroup && ab.getCustomView() != actionbar) {
                ((ViewGroup) actionbar.getParent()).removeView(actionbar);
            }
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            if (ab.getCustomView() != actionbar) {
                ab.setCustomView(actionbar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        public void setActionBar(KechengActionbar actionbar) {
            setActionbar(actionbar);
        }

        public KechengActionbar getActionbar() {
            return actionbar;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    public ActionbarController getActionbarController() {
        return actionbarController;
    }

    public ActionbarController getActionbarHelper() {
        return actionbarController;
    }

    public ActionbarController getActionBarHelper() {
        return actionbarController;
    }

    public Context getContext() {
        return this;
    }

    public void showActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.show();
        }
    }

    public void hideActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    /** Rebuilds the options menu, e.g. after the items it depends on changed. */
    public void refreshOptionsMenu() {
        supportInvalidateOptionsMenu();
    }

    public void launchActivity(Activity from, Class<?> target) {
        from.startActivity(new Intent(from, target));
    }

    /** While locked, the back key does nothing. */
    public void setBackLocked(boolean locked) {
        this.backLocked = locked;
    }

    @Override
    public void onBackPressed() {
        if (backLocked) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        KechengActionbar bar = actionbarController.getActionbar();
        if (bar != null && title != null) {
            bar.setTitle(title.toString());
        }
    }
}
