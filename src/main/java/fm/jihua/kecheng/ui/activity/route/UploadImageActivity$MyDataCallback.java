package fm.jihua.kecheng.ui.activity.route;

import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.ui.helper.Hint;

class UploadImageActivity$MyDataCallback implements DataCallback {
    final UploadImageActivity activity;

    UploadImageActivity$MyDataCallback(UploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message msg) {
        // Progress is dismissed for every message, including codes not handled below.
        UIUtil.dismissProgress(this.activity);
        BaseResult result;
        switch (msg.what) {
            // Both codes show the server notice if one came back, and finish even when the result
            // is null.
            case 145:
                result = (BaseResult) msg.obj;
                if (result != null) {
                    Hint.show(this.activity, result.notice);
                }
                this.activity.finish();
                break;
            case 146:
                result = (BaseResult) msg.obj;
                if (result != null) {
                    Hint.show(this.activity, result.notice);
                }
                this.activity.finish();
                break;
            default:
        }
    }
}
