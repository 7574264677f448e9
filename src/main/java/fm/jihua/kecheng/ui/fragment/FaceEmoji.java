/*
 * Shows emoji from Const.EMOJIS as paged grids of 7 columns by 3 rows in the shared face panel.
 * The click listener sends each tap to the activity's TextInputListener if the activity implements
 * one. Without a listener, it edits the chat input field directly. The tapped cell's data item
 * decides whether a tap inserts an emoji or deletes a character.
 */
package fm.jihua.kecheng.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import fm.jihua.common.ui.helper.SlideableGridData;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.emoji.EmojiconHandler;
import fm.jihua.kecheng.emoji.TextInputListener;
import fm.jihua.kecheng.ui.adapter.SmilesGridAdapter;
import fm.jihua.kecheng.utils.Const;

import java.util.ArrayList;

public class FaceEmoji extends FaceParent {

    final int emojiColumns = 7;
    final int emojiRows = 3;
    /**
     * Set only while attached to an activity that implements TextInputListener; null otherwise.
     */
    TextInputListener inputListener;

    public FaceEmoji() {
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
        // Cleared so the fragment holds no reference to the activity once detached.
        inputListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public SlideableGridData buildGridData() {
        ViewGroup smilesLayout = (ViewGroup) rootView.findViewById(R.id.idScrollLayout);
        smilesLayout.removeAllViews();

        ArrayList<SlideableGridData.DataItem> gridData = new ArrayList<>();

        for (int i=0; i<Const.EMOJIS.length; i++) {
            String code = Const.EMOJIS[i];

            SlideableGridData.DataItem dataItem = new SlideableGridData.DataItem();
            dataItem.title = code;
            // Each item's title is the emoji code itself, which a click inserts as text.
            dataItem.icon = EmojiconHandler.getEmojiDrawable(getActivity(), code);
            gridData.add(dataItem);
        }

        SlideableGridData data = new SlideableGridData();
        data.setHasPager(true);
        // 3 rows × 7 columns gives 21 items per page.
        data.setPageSize(emojiRows * emojiColumns);
        data.paginate(gridData);
        return data;

    }

    @Override
    public void populatePages(View rootView) {
        GridView gridView;
        SmilesGridAdapter gridAdapter;

        for (int page=0; page < pageData.getScreenCount(); page++) {
            View childView = View.inflate(rootView.getContext(), R.layout.face_grid_layout, null);

            gridView = (GridView) childView.findViewWithTag("gridview");
            // A transparent selector, so pressed cells show no highlight.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setTag(page);
            gridAdapter = new SmilesGridAdapter(getActivity());
            gridAdapter.setItems(pageData.getScreen(page));
            gridView.setNumColumns(emojiColumns);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new SmilesClickListener(this));
            ViewGroup smilesLayout = (ViewGroup) rootView.findViewById(R.id.idScrollLayout);
            smilesLayout.addView(childView);
        }
    }

    static class SmilesClickListener implements AdapterView.OnItemClickListener {
        final FaceEmoji faceEmoji;

        SmilesClickListener(FaceEmoji faceEmoji) {
            this.faceEmoji = faceEmoji;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item is read from the clicked view's tag rather than by position.
            SlideableGridData.DataItem dataItem = (SlideableGridData.DataItem)view.getTag();
            EditText ed = (EditText)faceEmoji.getActivity().findViewById(R.id.chat_input_text);

                // Unknown view types do nothing; with no listener and no input field, both known
                // cases do nothing too.
                switch (dataItem.viewType) {
                    // emoji item
                    case 101:
                        if (faceEmoji.inputListener != null) {
                            faceEmoji.inputListener.onInputText(dataItem.title);
                        } else if (ed != null) {
                            int start = ed.getSelectionStart();
                            ed.getText().insert(start, dataItem.title);
                        }
                        break;
                    // delete button
                    case 103:
                        if (faceEmoji.inputListener != null) {
                            faceEmoji.inputListener.onBackspace();
                        } else if (ed != null) {
                            // Only a key-down delete event is sent, which removes the character
                            // before the cursor.
                            ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }
                        break;
                }

        }
    }
}
