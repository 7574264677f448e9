package fm.jihua.kecheng.ui.activity.plugin.examination;

public interface ExamBanner$OnCancelListener {
    public void onCancel();
}
