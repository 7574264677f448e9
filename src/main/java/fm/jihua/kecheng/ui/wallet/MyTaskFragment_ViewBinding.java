package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class MyTaskFragment_ViewBinding implements Unbinder {
    private MyTaskFragment target;

    @UiThread
    public MyTaskFragment_ViewBinding(MyTaskFragment target, View source) {
        this.target = target;

        target.mTaskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'mTaskList'", RecyclerView.class);
        target.mEmptyTx = Utils.findRequiredViewAsType(source, R.id.empty_tx, "field 'mEmptyTx'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTaskFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTaskList = null;
        target.mEmptyTx = null;
    }
}
