package fm.jihua.kecheng.ui.activity.plugin.examination;

class ExaminationDetailActivity$2 implements Runnable {
    final ExaminationDetailActivity activity;

    ExaminationDetailActivity$2(ExaminationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dataAdapter.loadExamDetails(this.activity.exam.id, false);
    }
}
