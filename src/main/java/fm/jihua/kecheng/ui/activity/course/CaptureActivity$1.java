package fm.jihua.kecheng.ui.activity.course;

import fm.jihua.kecheng.ui.course.MyTwoDimensionCodeActivity;

import android.content.Intent;
import android.view.View;

/**
 * Tapping the hint opens MyTwoDimensionCodeActivity and leaves the scanner running underneath.
 */
class CaptureActivity$1 implements View.OnClickListener {
    final CaptureActivity activity;

    CaptureActivity$1(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, MyTwoDimensionCodeActivity.class));
    }
}
