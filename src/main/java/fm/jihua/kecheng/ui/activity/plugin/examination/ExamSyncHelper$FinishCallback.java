package fm.jihua.kecheng.ui.activity.plugin.examination;

public interface ExamSyncHelper$FinishCallback {
    public void onFinished();
}
