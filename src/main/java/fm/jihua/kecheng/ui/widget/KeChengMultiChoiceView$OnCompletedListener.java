package fm.jihua.kecheng.ui.widget;

/**
 * Called when the confirm button is tapped.
 */
public interface KeChengMultiChoiceView$OnCompletedListener {
        void onCompleted();
    }
