/*
 * Tab strip plus content area for picking faces. It inflates a layout with a row of tab items and
 * a fragment slot, builds one StickerBottomItem tab per face page, and swaps the matching fragment
 * into the slot when a tab is clicked. populateItems creates tabs for positions 0 and 1 and clicks
 * the first, so a page shows as soon as the view is built. A tab click runs setCheckPosition,
 * which leaves exactly one tab checked, and then showFace, which replaces the fragment. The host
 * context must be a FragmentActivity.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.fragment.FaceEmoji;
import fm.jihua.kecheng.ui.fragment.FaceParent;
import fm.jihua.kecheng.ui.fragment.FaceYanWenzi;

public class SimpleEmojiGridContainer extends RelativeLayout {

    FragmentTransaction transaction;
    LinearLayout facesContainer;
    Context context;

    public SimpleEmojiGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SimpleEmojiGridContainer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    void initView() {
        inflate(getContext(), R.layout.vw_emoji_grid_container, this);
        facesContainer = (LinearLayout)findViewById(R.id.facesContainer);
        setup();
    }

    void setup() {
        populateItems();
    }

    /**
     * Rebuilds all tabs from scratch and reselects the first one, which replaces the fragment
     * being shown.
     */
    public void refresh() {
        populateItems();
    }

    void populateItems() {
        // Cleared first so that repeated calls do not stack duplicate tabs.
        facesContainer.removeAllViews();
        facesContainer.setBackgroundColor(0xffd0d0d0);

        // The loop count is 1 + 1 = 2, giving tabs at positions 0 and 1. Any higher index would
        // add nothing, since only 0 and 1 build an item.
        for (int i = 0; i < getCustomFaceSize() ; i++) {
            // Copied into a final local so that each click listener keeps its own tab index.
            final int position = i;
            StickerBottomItem itemView = null;
            if (i == 0) {
                itemView = new StickerBottomItem(getContext(), null);
                itemView.setIconResources(R.drawable.avatar_icon_emoji, R.drawable.avatar_icon_emoji_selected);
            }else if(i == 1){
                itemView = new StickerBottomItem(getContext(), null);
                itemView.setIconResources(R.drawable.avatar_icon_yanwenzi, R.drawable.avatar_icon_yanwenzi_selected);
            }
            if (itemView != null) {
                // 0x00ffffff is fully transparent but non-zero, so StickerBottomItem still applies
                // it; that class treats a color of 0 as unset.
                itemView.setBackgroundColors(0x00ffffff, getResources().getColor(R.color.Purple_op30));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the tab that is already selected does nothing, which avoids
                        // replacing the fragment again.
                        if (!((StickerBottomItem) v).isChecked()) {
                            setCheckPosition(v);
                            showFace(position);
                        }
                    }
                });
                facesContainer.addView(itemView);
            }
        }

        // The simulated click runs the listener above, checking tab 0 and showing the emoji page;
        // the guard skips it when no tab exists.
        if(facesContainer.getChildCount() > 0)
            ((StickerBottomItem) facesContainer.getChildAt(0)).performClick();
    }

    void showFace(int position) {
        FaceParent fragment = null;
        if (position == 0) {
            fragment = new FaceEmoji();
        }else if(position == 1){
            fragment = new FaceYanWenzi();
        }
        // The cast ties this view to a FragmentActivity host. The replace targets
        // R.id.faceFragment in the inflated layout.
        FragmentManager fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
        transaction = fm.beginTransaction();
        transaction.replace(R.id.faceFragment, fragment);
        transaction.commit();
    }

    private int getCustomFaceSize() {
        return getEmojiSize() + getYanwenziSize();
    }

    private int getEmojiSize() {
        return 1;
    }

    private int getYanwenziSize() {
        return 1;
    }



    /**
     * Walks every tab and checks only the one that is the same object as v, unchecking all the
     * others.
     */
    void setCheckPosition(View v) {
        int count = facesContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            StickerBottomItem item = (StickerBottomItem)facesContainer.getChildAt(i);
            if (facesContainer.getChildAt(i) == v) {
                item.setChecked(true);
            }else {
                item.setChecked(false);
            }
        }
    }
}
