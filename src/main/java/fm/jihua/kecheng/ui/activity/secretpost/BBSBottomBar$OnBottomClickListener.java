package fm.jihua.kecheng.ui.activity.secretpost;

/**
 * Receives the bar's taps. Cancel also arrives as onDeleteClick.
 */
public interface BBSBottomBar$OnBottomClickListener {

        public void onReplyCountClick();

        public void onShareClick();

        public void onRetryClick();

        public void onDeleteClick();
    }
