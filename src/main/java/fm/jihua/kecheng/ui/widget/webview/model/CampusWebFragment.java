/*
 * Web fragment with pull-to-refresh turned off that installs its own action bar, with a fixed
 * title and a reload button, whenever it becomes visible to the user.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

import android.view.View;

import com.baidu.mobstat.StatService;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.ui.widget.webview.ClassboxWebFragment;

public class CampusWebFragment extends ClassboxWebFragment {
    private KechengActionbar mKechengAcitonbar;

    /**
     * Creates the action bar once and reuses it, but installs it on every call; the host activity
     * must be a BaseActivity.
     */
    void setupActionbar(){
        if (mKechengAcitonbar == null) {
            mKechengAcitonbar = new KechengActionbar(getActivity());
            mKechengAcitonbar.setTitle("校园");
            mKechengAcitonbar.setRightImage(R.drawable.ic_actionbar_reload);
            mKechengAcitonbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webViewReload();
                }
            });
        }
        ((BaseActivity)getActivity()).getActionbarController().setActionbar(mKechengAcitonbar);
    }
    public CampusWebFragment(){
        super();
        enablePullRefresh = false;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            setupActionbar();
        }
        // Runs on every visibility change, visible or not, so hidden calls are counted too.
        StatService.onEvent(App.getContext(), "show_campus", "");
    }
}
