package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChooseNationalExamFragment$2 extends BroadcastReceiver {
    final ChooseNationalExamFragment fragment;

    ChooseNationalExamFragment$2(ChooseNationalExamFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is registered. The rows are redrawn from the existing list and nothing
        // is reloaded.
        if (intent.getAction().equals("fm.jihua.kecheng.exam_update")) {
            if (fragment.getActivity().isFinishing())
                return;
            if (fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
        }
    }
}
