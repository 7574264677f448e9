/*
 * Shows the text emoticons in Const.YANWENZI as pages of up to nine, in a three-column grid.
 * buildGridData only counts the pages and returns null, so pageData stays null. populatePages
 * slices the array itself. A tap sends the tapped text to the activity's TextInputListener if
 * there is one, otherwise it inserts the text at the cursor of the chat input.
 */
package fm.jihua.kecheng.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import fm.jihua.common.ui.helper.SlideableGridData;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.emoji.TextInputListener;
import fm.jihua.kecheng.ui.adapter.YanwenziAdapter;
import fm.jihua.kecheng.utils.Const;

import java.util.ArrayList;

public class FaceYanWenzi extends FaceParent {
    TextInputListener inputListener;

    /**
     * Number of nine-item pages, set by buildGridData before populatePages reads it.
     */
    int pageCount;

    public FaceYanWenzi() {
    }

    @Override
    public void onAttach(Activity activity) {
        // 这里的 activity 就是包含父 Fragment 的 Activity
        super.onAttach(activity);
        if (activity instanceof TextInputListener) {
            inputListener = (TextInputListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        inputListener = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public SlideableGridData buildGridData() {
        // Ceiling division: 20 emoticons give 20 / 9 = 2 plus 1 for the remainder of 2, so 3
        // pages.
        pageCount = Const.YANWENZI.length / 9;
        pageCount = pageCount + (Const.YANWENZI.length % 9 == 0 ? 0 : 1);

        return null;
    }

    @Override
    public void populatePages(View rootView) {
        GridView gridView;
        YanwenziAdapter gridAdapter;

        // Runs across all pages, so for 20 items the pages hold 9, 9 and 2.
        int c = 0;
        for (int i = 0; i < pageCount; i++) {
            ArrayList<String> gridData = new ArrayList<>();
            for (int j=0; j < 9; j++) {
                if (c <= (Const.YANWENZI.length - 1))
                    gridData.add(Const.YANWENZI[c++]);
            }

            View childView = View.inflate(rootView.getContext(), R.layout.face_grid_layout, null);
            gridView = (GridView) childView.findViewWithTag("gridview");
            gridView.setTag(i);
            gridAdapter = new YanwenziAdapter(getActivity(), gridData);
            gridView.setNumColumns(3);
            gridView.setAdapter(gridAdapter);

            gridView.setOnItemClickListener(new SmilesClickListener(this));
            ViewGroup smilesLayout = (ViewGroup) rootView.findViewById(R.id.idScrollLayout);
            smilesLayout.addView(childView);
        }

    }

    static class SmilesClickListener implements AdapterView.OnItemClickListener {
        final FaceYanWenzi faceYanWenzi;

        SmilesClickListener(FaceYanWenzi faceYanWenzi) {
            this.faceYanWenzi = faceYanWenzi;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                if (faceYanWenzi.inputListener != null) {
                    // The clicked cell is taken to be a TextView, and its shown text is what gets
                    // inserted.
                    faceYanWenzi.inputListener.onInputText(((TextView)view).getText().toString());
                } else {
                    EditText ed = (EditText) faceYanWenzi.getActivity().findViewById(R.id.chat_input_text);
                    int start = ed.getSelectionStart();
                    ed.getText().insert(start, ((TextView)view).getText().toString());
                }
            } catch (Exception e) {
                String msg = e.getMessage();
                Log.e("KECHENGBIAO", "SmilesGridAdapter onClick, Exception:" + msg);
            }
        }
    }

}
