/*
 * Tracks which SwipeLayout rows are open, as one selected id in Single mode or as a set of ids in
 * Multiple mode. registerLayout gives each layout the next id and attaches two listeners: a
 * SwipeMemory, which updates the selection as the layout opens and closes, and an
 * OnLayoutListener, which opens or closes the layout to match the selection whenever it is laid
 * out. In Single mode, opening one layout closes every other open registered layout. setMode
 * clears all of this state, including the registered layouts and the id counter.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * manager swipemode
 */
public class SwipeItemManger {

    SwipeItemMangerImpl.Mode mode = SwipeItemMangerImpl.Mode.Single;
    public final int noPosition = -1;
    protected int selectedPosition = noPosition;
    protected Set<Integer> selectedPositions = new HashSet();
    /**
     * Holds every registered layout, open or not; closeOtherLayouts checks each one's status.
     */
    protected Set<SwipeLayout> openLayouts = new HashSet();
    protected int nextId = 0;

    public SwipeItemManger(BaseAdapter adapter) {}

    public SwipeItemMangerImpl.Mode getMode() {
        return mode;
    }

    public void setMode(SwipeItemMangerImpl.Mode _mode) {
        mode = _mode;
        nextId = 0;
        selectedPositions.clear();
        openLayouts.clear();
        selectedPosition = noPosition;
    }

    // each registered layout gets the next id
    public void registerLayout(SwipeLayout layout) {
        // Ids count registrations and are not list positions: the third layout registered gets id
        // 2. The counter advances before the null check, so a null layout still uses up an id.
        int currentId = nextId;

        nextId++;
        OnLayoutListener onLayoutListener = new OnLayoutListener(this, currentId);
        SwipeMemory swipeMemory = new SwipeMemory(this, currentId);

        if (layout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }

        layout.addSwipeListener(swipeMemory);
        layout.addOnLayoutListener(onLayoutListener);
        // The tag bundles the id with both listeners attached to this layout.
        layout.setTag(new ValueBox(this, currentId, swipeMemory, onLayoutListener));
        openLayouts.add(layout);
    }

    public void closeOtherLayouts(SwipeLayout skip) {
        for (SwipeLayout swipeLayout : openLayouts) {
            if (swipeLayout != skip && swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                swipeLayout.close();
            }
        }
    }

    public boolean isSelected(int position) {
        if (mode == SwipeItemMangerImpl.Mode.Multiple) {
            return selectedPositions.contains(position);
        } else {
            return selectedPosition == position;
        }
    }

    class ValueBox {
        final SwipeItemManger manager;
        int position;
        SwipeMemory memory;
        OnLayoutListener listener;

        ValueBox(SwipeItemManger manager, int position, SwipeMemory memory, OnLayoutListener onLayoutListener) {
            this.manager = manager;
            this.memory = memory;
            this.listener = onLayoutListener;
            this.position = position;
        }
    }

    //@position Recording the position of the listener
    class SwipeMemory extends SimpleSwipeListener {
        final SwipeItemManger manager;
        private int position;

        SwipeMemory(SwipeItemManger manager, int pos) {
            this.manager = manager;
            this.position = pos;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (manager.mode == SwipeItemMangerImpl.Mode.Multiple) {
                manager.selectedPositions.remove(position);
            } else {
                manager.selectedPosition = noPosition;
            }
        }


        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Other layouts are closed as soon as this one starts opening and again in onOpen, so
            // in Single mode they begin closing before this one finishes opening.
            if (manager.mode == SwipeItemMangerImpl.Mode.Single) {
                manager.closeOtherLayouts(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (manager.mode == SwipeItemMangerImpl.Mode.Multiple) {
                manager.selectedPositions.add(position);
            } else {
                manager.closeOtherLayouts(layout);
                manager.selectedPosition = position;
            }
        }
    }

    // restores the open or closed state of a layout after it is laid out
    class OnLayoutListener implements SwipeLayout.OnLayout {
        final SwipeItemManger manager;
        private int position;

        OnLayoutListener(SwipeItemManger manager, int pos) {
            this.manager = manager;
            this.position = pos;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            // The selection is held by registration id, so a layout is opened here only when its
            // own id is the selected one.
            if (manager.isSelected(position)) {
                layout.open(false, false);
            } else {
                layout.close(false, false);
            }
        }
    }
}
