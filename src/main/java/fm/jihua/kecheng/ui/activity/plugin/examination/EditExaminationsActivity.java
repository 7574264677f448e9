/*
 * Edits one examination at a time from a list passed in the intent and saves it through
 * ExamDataAdapter. initData picks the current examination and the list, bindExamination copies the
 * current one into the form, and the date wheel writes start times straight into
 * currentExamination. save and saveAndNext both hide the keyboard and run validateAndSave. The
 * server reply arrives asynchronously in deliver, which reads the navigateNext flag they set to
 * decide whether to bind the next examination or finish.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.ui.helper.WheelUtil;
import fm.jihua.common.ui.helper.WheelUtil.OnDateChangedListener;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EditExaminationsActivity extends BaseActivity implements DataCallback {
    // Views injected by EditExaminationsActivity$$ViewInjector
    EditText nameEditText;
    AutoCompleteTextView roomEditText;
    TextView dateTextView;
    TextView nextTextView;
    ImageView mustNameImageView;
    ImageView mustTimeImageView;
    View wheelParent;
    View lineBeforeNext;
    private boolean editMode;
    /**
     * Set by save and saveAndNext before the request, and read and cleared in deliver.
     */
    private boolean navigateNext;
    List<Examination> examinations;
    Examination currentExamination;
    Examination originalExamination;
    private ExamDataAdapter examDataAdapter;
    String[] possibleRooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_examination);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ButterKnife.inject(this);
        initData();
        initViews();
    }

    private void initData() {
        examDataAdapter = new ExamDataAdapter(this, this);
        editMode = getIntent().getBooleanExtra("IS_EDIT", false);
        currentExamination = (Examination) getIntent().getSerializableExtra("EXAMINATION");
        examinations = (List<Examination>) getIntent().getSerializableExtra("EXAMINATIONS");

        // Fallbacks: with no EXAMINATION extra the first item of the list is used, and with no
        // list either a new empty Examination is edited. For example, extras [A, B, C] without
        // EXAMINATION give current A.
        if (currentExamination == null) {
            if (examinations != null && examinations.size() > 0) {
                currentExamination = examinations.get(0);
            } else {
                currentExamination = new Examination();
            }
        }
        // With no list, a one-element list holding the current examination is built, so the next
        // button stays hidden.
        if (examinations == null) {
            examinations = new ArrayList<>();
            examinations.add(currentExamination);
        }
    }

    public void onTimeViewClick() {
        // Hiding the keyboard also hides the wheel when a text field had focus, so the wheel is
        // shown again on the next line.
        hideInputAndWheel();
        wheelParent.setVisibility(View.VISIBLE);
        // Moves the wheel to the examination's stored start time each time it opens.
        setupWheel();
    }

    public void save() {
        hideInputAndWheel();
        navigateNext = false;
        validateAndSave();
    }

    public void cancel() {
        hideInputAndWheel();
        finish();
    }

    public void saveAndNext() {
        hideInputAndWheel();
        navigateNext = true;
        validateAndSave();
    }

    private void setupWheel() {
        try {
            WheelUtil.setupDateTimeView(this, currentExamination.getStartTimeLong(), wheelParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        MyOnFocusChangeListener onFocusChangeListener = new MyOnFocusChangeListener(this);
        nameEditText.setOnFocusChangeListener(onFocusChangeListener);
        roomEditText.setOnFocusChangeListener(onFocusChangeListener);

        bindExamination();

        // Each date picked on the wheel reaches ExamDateChangedListener, which stores it in
        // whatever currentExamination is at that moment, so after stepping to the next examination
        // the wheel edits that one.
        WheelUtil.bindDateTimeView(this, currentExamination.getStartTimeLong(), wheelParent, new ExamDateChangedListener(this));
    }

    /**
     * Also called from deliver when stepping to the next examination, so it sets every view it
     * touches rather than relying on defaults.
     */
    private void bindExamination() {
        // bind the examination view with the checked stored examination
        if (currentExamination != null) {
            nameEditText.setText(currentExamination.name);
            roomEditText.setText(currentExamination.room);

            // Falls back to an empty array so the ArrayAdapter always gets a non-null list of room
            // suggestions.
            if (currentExamination.possible_rooms != null && currentExamination.possible_rooms.length > 0)
                possibleRooms = currentExamination.possible_rooms;
            else
                possibleRooms = new String[0];
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.edit_examination_room_item, possibleRooms);
            roomEditText.setAdapter(adapter);

            if (currentExamination.start_time > 0) {
                dateTextView.setText(KechengTimeHelper.formatTime(currentExamination.getStartTimeLong(), true));
            } else {
                dateTextView.setText("");
            }

            // Public examinations lock the name and hide its required marker; the time marker
            // shows only when course_id is set, and ChooseNationalExamFragment clears course_id
            // before opening the editor.
            if (currentExamination.is_public) {
                nameEditText.setEnabled(false);
                dateTextView.setEnabled(true);
                mustNameImageView.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(currentExamination.course_id)) {
                    mustTimeImageView.setVisibility(View.INVISIBLE);
                } else {
                    mustTimeImageView.setVisibility(View.VISIBLE);
                }
            } else {
                nameEditText.setEnabled(true);
                mustNameImageView.setVisibility(View.VISIBLE);
                mustTimeImageView.setVisibility(View.VISIBLE);
                dateTextView.setEnabled(true);
            }

            nextTextView.setEnabled(hasNextExamination());
            nextTextView.setText(hasNextExamination() ? R.string.tv_save_and_next : R.string.tv_save_and_finish);
            // The next button and its divider show only when more than one examination is being
            // edited. For example, with 3 examinations at index 2 the button shows but is disabled
            // and reads tv_save_and_finish.
            if (examinations.size() > 1) {
                lineBeforeNext.setVisibility(View.VISIBLE);
                nextTextView.setVisibility(View.VISIBLE);
            } else {
                lineBeforeNext.setVisibility(View.GONE);
                nextTextView.setVisibility(View.GONE);
            }
        }
    }

    private boolean hasNextExamination() {
        int current = examinations.indexOf(currentExamination);
        // With size 3, index 1 gives 1 < 2, which is true; index 2 gives 2 < 2, which is false.
        // indexOf matches with Examination.equals.
        return current < examinations.size() - 1; // current != last
    }

    /**
     * Checks run in the order name, start time, expiry; each failure shows a hint and returns
     * before the form text is written into currentExamination. The room may be empty.
     */
    private void validateAndSave() {
        String name = nameEditText.getText().toString();
        String room = roomEditText.getText().toString();

        if (CommonUtils.isEmpty(name)) {
            Hint.showRes(this, R.string.hint_exam_name_required);
            return;
        }

        if (currentExamination.getStartTimeLong() == 0) {
            Hint.showRes(this, R.string.hint_exam_time_format_error);
            return;
        }

        if (currentExamination.isExpired()) {
            Hint.showRes(this, R.string.validate_pass_examination);
            return;
        }


        currentExamination.name = name;
        currentExamination.room = room;
        // In edit mode, an examination equal to originalExamination closes the screen without a
        // request.
        if (editMode && currentExamination.equals(originalExamination)) {
            finish();
        } else {
            saveExamination();
        }
    }

    public void saveExamination() {
        // The request and its progress dialog go out only when a network is available; the result
        // arrives in deliver.
        if (CommonUtils.isNetworkAvailable(this)) {
            UIUtil.showProgress(this);
            examDataAdapter.saveExamination(currentExamination);
        }
    }

    /**
     * DataCallback hook for the save request. msg.obj is read as a BaseResult, and the progress
     * dialog is dismissed whatever the outcome. On failure the screen stays on the same
     * examination so the save can be retried.
     */
    @Override
    public void deliver(Message msg) {
        final BaseResult br = (BaseResult) msg.obj;
        UIUtil.dismissProgress(this);
        if (br != null && br.success) {
            Hint.show(this, currentExamination.name + "考试保存成功");
            if (navigateNext) {
                // Cleared before moving on, so the next save advances again only if saveAndNext is
                // used.
                navigateNext = false;
                // For example, with [A, B]: after saving A, 0 < 1 so B is bound; after saving B, 1
                // < 1 fails and the activity finishes.
                int current = examinations.indexOf(currentExamination);
                if (current < examinations.size() - 1) {
                    // navigate to the next examination
                    currentExamination = examinations.get(current + 1);
                    bindExamination();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            Hint.show(this, currentExamination.name + "考试保存失败");
        }
    }

    private void hideInputAndWheel() {
        View focusedView = getCurrentFocus();
        // Acts only when an EditText holds focus; otherwise the wheel keeps its visibility and the
        // keyboard is left alone.
        if (focusedView != null && focusedView instanceof EditText) {
            wheelParent.setVisibility(View.GONE);
            focusedView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    static class ExamDateChangedListener implements OnDateChangedListener {
        final EditExaminationsActivity activity;

        ExamDateChangedListener(EditExaminationsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateChanged(long currentTimeInMillis) {
            // The label is formatted from the value read back, so it shows what the model now
            // holds.
            activity.currentExamination.setStartTimeLong(currentTimeInMillis);
            String dateStr = KechengTimeHelper.formatTime(activity.currentExamination.getStartTimeLong(), true);
            activity.dateTextView.setText(dateStr);
        }
    }

    static class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        final EditExaminationsActivity activity;

        MyOnFocusChangeListener(EditExaminationsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the wheel when either text field gains focus; losing focus changes nothing.
            if (v instanceof EditText) {
                if (hasFocus) {
                    activity.wheelParent.setVisibility(View.GONE);
                }
            }
        }
    }
}
