/*
 * Base fragment for the chat face panels. onCreateView inflates the shared layout and keeps it in
 * rootView. onViewCreated then calls the subclass's buildGridData, stores the result in pageData,
 * and calls populatePages.
 */
package fm.jihua.kecheng.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fm.jihua.common.ui.helper.SlideableGridData;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.ScrollLayout;

public abstract class FaceParent extends Fragment {
    View rootView;
    protected SlideableGridData pageData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses read rootView in buildGridData, so this must run first; onCreateView comes
        // before onViewCreated.
        rootView = inflater.inflate(R.layout.chat_parent_face, container, false);
        ((ScrollLayout)rootView.findViewById(R.id.idScrollLayout)).setDrawableResources(R.drawable.overscroll_glow_top, R.drawable.overscroll_edge);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede populatePages, which reads pageData.
        pageData = buildGridData();
        populatePages(view);
    }

    abstract public SlideableGridData buildGridData();
    abstract public void populatePages(View rootView);
}
