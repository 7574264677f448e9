/*
 * Lets the user enter a custom exam's name, room and start time and submit it through
 * ExamDataAdapter. onViewCreated binds the views and creates the new Examination and the data
 * adapter that every later step uses, so clicks must come after it. The time picker writes the
 * chosen time into exam, and submitExam validates the input and calls addExam. The result arrives
 * later in deliver, which reports it and closes the activity on success.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.ui.helper.WheelUtil;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.examination.AddExaminationResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;

public class ChooseCustomExamFragment extends Fragment implements DataCallback {

    EditText nameInput;
    EditText addressInput;
    TextView timeView;

    private ExamDataAdapter dataAdapter;
    /**
     * Draft exam that is edited in place: the picker sets its start time, and submitExam fills in
     * name and room just before sending.
     */
    Examination exam;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903238, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        exam = new Examination();
        dataAdapter = new ExamDataAdapter(getActivity(), this);
    }

    public void onAddClick() {
        submitExam();
    }

    public void onTimeClick() {
        // When an EditText has focus, clears it and hides the soft keyboard, so the keyboard is
        // closed while the picker dialog is shown.
        View focusView = getActivity().getCurrentFocus();
        if (focusView != null && focusView instanceof EditText) {
            focusView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

        showTimePicker(timeView);
    }

    private void showTimePicker(final TextView timeView) {
        try {
            // The wheel starts at the exam's current start time. Both buttons share one listener,
            // and only the positive button stores the picked time and shows it formatted in
            // timeView.
            final View timeWheel = WheelUtil.buildDateTimeView(getActivity(), exam.getStartTimeLong());
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {//点击了确定
                        long time = WheelUtil.getSelectedTimeMillis(timeWheel);
                        exam.setStartTimeLong(time);
                        String timeStr = KechengTimeHelper.formatDateTime(exam.getStartTimeLong(), true);
                        timeView.setText(timeStr);
                    }
                    dialog.dismiss();
                }
            };
            new AlertDialog.Builder(getActivity())
                    .setTitle(2131231868)
                    .setView(timeWheel)
                    .setPositiveButton(2131231218, listener)
                    .setNegativeButton(2131231130, listener)
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitExam() {
        String nameStr = nameInput.getText().toString();
        String roomStr = addressInput.getText().toString();
        // Checks run in order and stop at the first failure: an empty name, then no time chosen
        // (start time still 0), then an expired time. The room may be empty.
        if (nameStr == null || "".equals(nameStr)) {
            Hint.showRes(getActivity(), 2131231396);
        } else if (exam.getStartTimeLong() == 0) {
            Hint.showRes(getActivity(), 2131231647);
        } else if (exam.isExpired()) {
            Hint.showRes(getActivity(), 2131231844);
        } else {
            exam.name = nameStr;
            exam.room = roomStr;
            saveExam();
        }
    }

    public void saveExam() {
        // The progress indicator stays up until deliver handles the result and dismisses it.
        UIUtil.showProgress(getActivity());
        dataAdapter.addExam(exam);
    }


    @Override
    public void deliver(Message message) {
        switch (message.what) {
            case 72:
                AddExaminationResult addExamRes = (AddExaminationResult) message.obj;
                // There are three outcomes. Success adopts the returned exam, shows a hint and
                // finishes the activity. An explicit failure shows the returned error only when it
                // is non-empty. A null result shows a resource hint.
                if (null != addExamRes && addExamRes.success) {
                    exam = addExamRes.exam;
                    Hint.showRes(getActivity(), 2131230898);
                    getActivity().finish();
                } else if (null != addExamRes && !addExamRes.success) {
                    if (addExamRes.error != null && !addExamRes.error.equals("")) {
                        Hint.show(getActivity(), addExamRes.error);
                    }
                } else {
                    Hint.showRes(getActivity(), 2131230897);
                }
                // Runs for every what-72 message, including after finish, so the progress shown by
                // saveExam is removed on every outcome.
                UIUtil.dismissProgress(getActivity());
                break;
        }
    }
}
