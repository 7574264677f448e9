package fm.jihua.kecheng.ui.activity.secretpost;

/**
 * Picks which containers setStatus shows. All other containers in the bar are hidden.
 */
public enum BBSBottomBar$Status {
        normal,
        sending,   //发送中
        error,     //发送出错，显示重试
        detail
    }
