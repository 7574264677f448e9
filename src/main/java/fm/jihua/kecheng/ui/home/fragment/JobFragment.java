/*
 * Thin subclass of ClassboxWebFragment whose lifecycle overrides only call through; its one
 * addition lets the host route Back into the web page history.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fm.jihua.kecheng.ui.webview.ClassboxWebFragment;

public class JobFragment extends ClassboxWebFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates unchanged, so the layout comes from ClassboxWebFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /** Back walks the page history first; true when it did. */
    public boolean onBackPressed() {
        return goBackIfPossible();
    }

}
