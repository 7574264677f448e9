package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;

import fm.jihua.kecheng.cbpath.bean2.body.ProjectIdOrderBody;

/**
 * The done button sends the current project order and then closes the screen.
 */
class EditActivity$1 implements View.OnClickListener {
    final EditActivity activity;

    EditActivity$1(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isNetworkAvailable()) {
            // ids follow the list order after any drags. For example, [A, B, C] dragged to [C, A,
            // B] sends {C, A, B}.
            String[] ids = new String[activity.projects.size()];
            for (int i = 0; i < activity.projects.size(); i++) {
                ids[i] = activity.projects.get(i).getId();
            }
            activity.presenter.reorderProjects(activity.token, new ProjectIdOrderBody(ids), activity.editView);
        }
        // The screen finishes even when offline, in which case no reorder is sent.
        activity.finish();
    }
}
