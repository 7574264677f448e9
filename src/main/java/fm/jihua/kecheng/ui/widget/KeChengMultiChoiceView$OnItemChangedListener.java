package fm.jihua.kecheng.ui.widget;

/**
 * index is the item's position in the string array, and checked is its new state.
 */
public interface KeChengMultiChoiceView$OnItemChangedListener {
        void onItemChanged(int index, boolean checked);
    }
