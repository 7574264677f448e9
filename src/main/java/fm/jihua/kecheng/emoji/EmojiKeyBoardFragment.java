/*
 * Hosts an input panel with a row of tab items along the bottom and a child fragment area above
 * it. Each resume rebuilds the row: an emoji tab, an emoticon tab, one tab per sticker set when
 * sticker data is enabled, and an optional trailing mall button. It then selects the first tab.
 * Selecting a tab checks its item, unchecks the rest, and swaps in the matching child fragment.
 * The shared stickerSets list ties each tab index, minus two, to its set.
 */
package fm.jihua.kecheng.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.sticker.StickerSet;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.mall.MallFragment;
import fm.jihua.kecheng.ui.fragment.ChatStickerSet;
import fm.jihua.kecheng.ui.fragment.FaceEmoji;
import fm.jihua.kecheng.ui.fragment.FaceYanWenzi;
import fm.jihua.kecheng.ui.widget.StickerBottomItem;

import java.util.ArrayList;
import java.util.List;

public class EmojiKeyBoardFragment extends Fragment {

    /**
     * Set by the view injector in onViewCreated, which runs before onResume dereferences it.
     */
    LinearLayout bottomLayout;
    /**
     * Tab i, for i of 2 or more, shows stickerSets.get(i - 2). The list is cleared and refilled on
     * every refresh.
     */
    private final List<StickerSet> stickerSets = new ArrayList<>();
    /**
     * Both flags default to false unless the extra injector finds their keys.
     */
    boolean includeMallBtn = false;
    boolean includeStickerData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903224, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before refreshItems, which uses bottomLayout.
        ButterKnife.inject(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up any change in getMyChatItems, for example after
        // returning from the mall activity.
        refreshItems();
    }

    private void refreshItems() {
        // Clearing first keeps a refill from duplicating sets.
        stickerSets.clear();

        if (includeStickerData) {
            stickerSets.addAll(StickerSetProduct.getMyChatItems());
        }

        // Old items go too; otherwise each resume would append a second row of tabs.
        bottomLayout.removeAllViews();
        bottomLayout.setBackgroundColor(0xFFD0D0D0);
        // Emoji tab, emoticon tab, then one tab per sticker set
        int count = 2 + stickerSets.size();
        for (int i = 0; i < count; i++) {
            StickerBottomItem item;

            if (i == 0) {
                item = new StickerBottomItem(getActivity(), null);
                item.setIconResources(2130838309, 2130838310);

            } else if (i == 1) {
                item = new StickerBottomItem(getActivity(), null);
                item.setIconResources(2130838311, 2130838312);

            } else {
                // With three sets, count is 5, and i = 2, 3, 4 map to sets 0, 1, 2.
                StickerSet stickerSet = stickerSets.get(i - 2);
                item = new StickerBottomItem(getActivity(), stickerSet);
            }
            item.setBackgroundColors(0x00FFFFFF, getResources().getColor(2131624019));
            // The index captured here is the same index showTab uses, so tab order and stickerSets
            // order must match.
            item.setOnClickListener(new TabClickListener(this, i));
            bottomLayout.addView(item);
        }

        // The mall button gets index count and no TabClickListener, so showTab is never asked to
        // show it.
        if (includeMallBtn) {
            addMallButton();
        }
        // Always resets to the emoji tab, so the tab chosen before a pause is not restored.
        showTab(0);
    }

    /**
     * index must be 0, 1, or 2 plus a valid stickerSets index.
     */
    final void showTab(int index) {
        int count = bottomLayout.getChildCount();
        // Loops over every child, including the mall button, which is simply left unchecked.
        for (int i = 0; i < count; i++) {
            StickerBottomItem bottomItem = (StickerBottomItem) bottomLayout.getChildAt(i);
            if (i == index) {
                bottomItem.setChecked(true);
            } else {
                bottomItem.setChecked(false);
            }
        }
        Fragment fragment;

        if (index == 0) {
            fragment = new FaceEmoji();
        } else if (index == 1) {
            fragment = new FaceYanWenzi();
        } else {
            fragment = new ChatStickerSet();
            Bundle args = new Bundle();
            // The set travels as a Serializable keyed by StickerSet's class name.
            args.putSerializable(StickerSet.class.getName(), stickerSets.get(index - 2));
            fragment.setArguments(args);
        }
        // Replaces whatever child fragment holds the container; commit schedules the change rather
        // than applying it at once.
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.converse_keyboard_fragment_and_recycler_view, fragment);
        ft.commit();
    }


    private void addMallButton() {
        // Built with no sticker set and the same icon for both states.
        StickerBottomItem item = new StickerBottomItem(getActivity(), (StickerSet) null);
        item.setIconResources(2130838245, 2130838245);
        item.setOnClickListener(new MallClickListener(this));
        bottomLayout.addView(item);
    }

    static class TabClickListener implements View.OnClickListener {
        final EmojiKeyBoardFragment fragment;
        final int position;

        TabClickListener(EmojiKeyBoardFragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Clicking the already-checked tab does nothing, so its child fragment is not replaced
            // by a fresh instance.
            if (!((StickerBottomItem) view).isChecked()) {
                fragment.showTab(position);
            }

        }
    }

    static class MallClickListener implements View.OnClickListener {
        final EmojiKeyBoardFragment fragment;

        MallClickListener(EmojiKeyBoardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // Starts FragmentWrapperActivity with MallFragment's class name, a theme resource id
            // and from_bottom set to true as extras.
            Intent intent = new Intent(fragment.getActivity(), FragmentWrapperActivity.class);
            intent.putExtra("theme", 2131362193);
            intent.putExtra("from_bottom", true);
            intent.putExtra("class_name", MallFragment.class.getName());
            fragment.startActivity(intent);
        }
    }
}
