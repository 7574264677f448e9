package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.jihua.kecheng.rest.entities.examination.Examination;

class ExaminationDetailActivity$3 extends BroadcastReceiver {
    final ExaminationDetailActivity activity;

    ExaminationDetailActivity$3(ExaminationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("fm.jihua.kecheng.exam_update")) {
            this.activity.exam = ((Examination) intent.getSerializableExtra("EXAMINATION"));
            if (this.activity.exam != null) {
                this.activity.updateTitle();
                this.activity.initActionBar();
            }
        }
    }
}
