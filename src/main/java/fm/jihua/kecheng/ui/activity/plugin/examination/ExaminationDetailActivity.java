/*
 * Screen that shows one examination passed in the EXAMINATION extra: its title, a three-digit day
 * countdown, time, room, participating users and a linked board. For public exams with no course
 * id and an id above 1, it requests details from ExamDataAdapter, whose replies come back through
 * deliver. It repeats the request every 300 ms until a reply reports finished. The exam field is
 * replaced from the intent, a details reply, an activity result and an exam_update broadcast, and
 * each path redraws the views it affects. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.providers.UsersProvider;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.examination.ExamDetailsResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.secretpost.BBSPostsActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.JoinUsersView;
import java.util.ArrayList;
import java.util.List;

public class ExaminationDetailActivity extends BaseActivity implements View.OnClickListener, DataCallback {

    /**
     * Current exam. ReloadDetailsRunnable and JoinUsersListener read it when they run, so they
     * always see the latest replacement.
     */
    Examination exam;
    /**
     * Set only from a details reply; while it is null, the board section stays hidden.
     */
    private BBSBoard board;
    ExamDataAdapter dataAdapter;


    private LinearLayout countdownLayout;
    private TextView countdownLabel;
    private TextView timeView;
    private TextView roomView;
    private View joinDivider;
    private JoinUsersView joinUsersView;
    private LinearLayout detailLayout;
    private TextView titleView;
    private TextView dayHundredsView;
    private TextView dayTensView;
    private TextView dayOnesView;
    private TextView boardName;
    private LinearLayout boardLayout;
    private CachedImageView boardIcon;
    private TextView joinCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SwipeBackHelper.createSwipeBack(this, R.layout.examination_detail);

        // Requires intent extras holding an Examination; without them the activity fails during
        // creation.
        exam = (Examination) getIntent().getExtras().get("EXAMINATION");
        updateTitle();

        // initViews must run before updateViews, which writes to the view fields it looks up.
        initViews();
        updateViews();

        // The adapter is created after the first redraw; updateViews does not use it.
        dataAdapter = new ExamDataAdapter(this, this);
        // This first request passes true, while reloads from ReloadDetailsRunnable pass false.
        if (exam.id > 1 && exam.is_public && TextUtils.isEmpty(exam.course_id)) {
            dataAdapter.loadExamDetails(exam.id, true);
        }
        registerExamReceiver();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 819:
                    if (data != null && data.getExtras() != null) {
                        // A result for request 819 that carries data replaces the exam and redraws
                        // the views; the board is kept as it was.
                        exam = (Examination)data.getExtras().get("EXAMINATION");
                        setTitle(exam.name);
                        updateViews();
                    }
                    break;
            }
        }
    }

    final void updateTitle() {
        setTitle(exam.name);
    }

    private void initViews() {
        countdownLayout = (LinearLayout) findViewById(R.id.countdown_layout);
        countdownLabel = (TextView) findViewById(R.id.tv_countdownDayBottom);
        joinDivider = findViewById(R.id.view_tv_join_user);
        joinCountView = (TextView) findViewById(R.id.tv_join_users);
        joinUsersView = (JoinUsersView) findViewById(R.id.join_users_view);
        titleView = (TextView) findViewById(R.id.title);
        detailLayout = (LinearLayout) findViewById(R.id.layout_exam_detail_right);
        dayHundredsView = (TextView) findViewById(R.id.tv_day_number_hundreds);
        dayTensView = (TextView) findViewById(R.id.tv_day_number_tens);
        dayOnesView = (TextView) findViewById(R.id.tv_day_number_ones);
        timeView = (TextView) findViewById(R.id.exam_time);
        roomView = (TextView) findViewById(R.id.tv_room);
        boardLayout = (LinearLayout) findViewById(R.id.exam_board_layout);
        boardName = (TextView) findViewById(R.id.tv_exam_board_name);
        boardIcon = (CachedImageView) findViewById(R.id.iv_exam_board_icon);

        detailLayout.setOnClickListener(this);
    }

    /**
     * Redraws everything from exam: the join count label, the header through initActionBar, the
     * join section and the board. The join section shows only for public exams with an empty
     * course_id. A new JoinUsersListener is set on each call.
     */
    private void updateViews() {
        if (exam.users_count > 0) {
            joinCountView.setText("参加（" + exam.users_count + "）");
        } else {
            joinCountView.setText("参加");
        }
        initActionBar();

        if (!exam.is_public) {
            setJoinVisible(false);
        } else if (!TextUtils.isEmpty(exam.course_id)) {
            setJoinVisible(false);
        } else {
            setJoinVisible(true);
        }

        updateBoard();
        joinUsersView.setListener(new JoinUsersListener(this));
    }

    /**
     * Unconfirmed exams show dashes and placeholder time and room texts. Confirmed exams that have
     * expired hide the countdown layout. All other exams show the day count in three digit views.
     */
    public void initActionBar(){
        // 顶部标题
        titleView.setText(exam.name);
        // 倒计时
        if (!exam.confirmed) {
            countdownLayout.setVisibility(View.VISIBLE);
            countdownLabel.setText("天后考试");
            dayHundredsView.setText("-");
            dayTensView.setText("-");
            dayOnesView.setText("-");
        }else if (exam.isExpired()) {
            countdownLayout.setVisibility(View.GONE);
            countdownLabel.setText("考试已经结束了");
        } else {
            countdownLayout.setVisibility(View.VISIBLE);
            countdownLabel.setText("天后考试");
            // The day count is split into hundreds, tens and ones: 257 gives 2, 5, 7 and 8 gives
            // 0, 0, 8. Anything above 999, such as 1234, is shown as 9, 9, 9.
            int dayInterval = exam.dayIntervalFromNow();
            if (dayInterval > 999) {
                dayHundredsView.setText("9");
                dayTensView.setText("9");
                dayOnesView.setText("9");
            } else {
                dayHundredsView.setText("" + (dayInterval / 100));
                dayTensView.setText("" + (dayInterval % 100 / 10));
                dayOnesView.setText("" + dayInterval % 10);
            }
        }
        // 考试时间
        if(exam.confirmed){
            // The pattern gives a 12-hour time with the weekday and an AM/PM marker.
            timeView.setText(KechengTimeHelper.formatTime("yyyy年MM月dd日 E a hh:mm",exam.getStartTimeLong()));
        }else{
            timeView.setText("时间未设置");
        }

        // 考试地点
        if (!exam.confirmed) {
            roomView.setText("地点未设置");
            roomView.setVisibility(View.VISIBLE);
        } else if (exam.room == null || exam.room.equals("")) {
            roomView.setVisibility(View.GONE);
        } else {
            roomView.setText(exam.room);
            roomView.setVisibility(View.VISIBLE);
        }
    }

    private void setJoinVisible(boolean visible) {
        if (!visible) {
            joinUsersView.setVisibility(View.GONE);
            joinDivider.setVisibility(View.GONE);
            joinCountView.setVisibility(View.GONE);
        } else {
            joinUsersView.setVisibility(View.VISIBLE);
            joinDivider.setVisibility(View.VISIBLE);
            joinCountView.setVisibility(View.VISIBLE);
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_exam_detail_right: {
               RouteHelper.openEditExamination(this, exam, true);
               break;
            }
            case R.id.exam_board_layout: {
                // The board's unread count is set to zero on this object before it is passed to
                // the posts screen. The board is dereferenced here, so this case needs a loaded
                // board.
                board.new_count = 0;
                Intent intent = new Intent(this, BBSPostsActivity.class);
                intent.putExtra("SecretPostBoard", board);
                startActivity(intent);
                break;
            }
            case R.id.bt_quit_exam: {
                // Quitting is asynchronous: the progress dialog stays up until deliver handles the
                // reply in case 70.
                if (exam != null) {
                    UIUtil.showProgress(this);
                    dataAdapter.quitExam(exam);
                } else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            // Quit reply: on success it shows a message and finishes with RESULT_OK. On failure or
            // a null result it only shows a message and keeps the screen open.
            case 70: {
                UIUtil.dismissProgress(this);
                BaseResult result = (BaseResult) msg.obj;
                if (result != null && result.success) {
                    Hint.showResLong(this, R.string.exam_quit_success);
                    finishWithResult();
                } else {
                    Hint.showResLong(this, R.string.exam_quit_failed);
                }
                break;
            }
            // Details reply: on success the exam, users and board are replaced and the views
            // redrawn; a failed or null result changes nothing on screen.
            case 74: {
                UIUtil.dismissProgress(this);
                ExamDetailsResult result = (ExamDetailsResult) msg.obj;
                if (result != null && result.success && result.exam != null) {
                    exam = result.exam;
                    if (result.users != null) {
                        joinUsersView.setUsers(result.users);
                    }
                    board = result.board;
                    updateBoard();
                    updateViews();
                }

                // keep polling until the server reports the details as complete
                if (result != null && !result.finished) {
                    // A reply with finished false schedules another load after 300 ms even when it
                    // was unsuccessful, and a null result stops the polling. new Handler() posts
                    // to the looper of the thread running deliver.
                    new Handler().postDelayed(new ReloadDetailsRunnable(this), 300);
                }
                break;
            }
        }
    }

    private void updateBoard() {
        if (board != null) {
            boardLayout.setVisibility(View.VISIBLE);
            boardName.setText(board.name);
            boardIcon.setImageURI(Uri.parse(board.icon));
        } else {
            boardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created together with the activity, so the same instance is registered and later
     * unregistered.
     */
    BroadcastReceiver examUpdateReceiver = new ExamUpdateReceiver(this);

    private void registerExamReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fm.jihua.kecheng.exam_update");
        registerReceiver(examUpdateReceiver, intentFilter);
    }

    private void unregisterExamReceiver() {
        unregisterReceiver(examUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it, the receiver would stay registered
        // after the activity is destroyed.
        unregisterExamReceiver();
    }

    static class JoinUsersListener implements JoinUsersView.JoinUsersViewListener {
        final ExaminationDetailActivity activity;

        JoinUsersListener(ExaminationDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUserClick(User user) {
            RouteHelper.openProfile(this.activity, user);
        }

        @Override
        public void onUsersClick(List<User> users) {
            if ((users != null) && (users.size() > 0)) {
                // Opens the user list only for a non-empty list, passing a copy of it and the
                // current exam id as a string.
                RouteHelper.openUserList(this.activity, UsersProvider.UsersProviderType.examUsers, String.valueOf(this.activity.exam.id), "共同参加", new ArrayList<User>(users));
            }
        }
    }

    static class ReloadDetailsRunnable implements Runnable {
        final ExaminationDetailActivity activity;

        ReloadDetailsRunnable(ExaminationDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reads exam.id when it runs, so a reply that replaced exam decides the id used for
            // the next load.
            this.activity.dataAdapter.loadExamDetails(this.activity.exam.id, false);
        }
    }

    static class ExamUpdateReceiver extends BroadcastReceiver {
        final ExaminationDetailActivity activity;

        ExamUpdateReceiver(ExaminationDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the title and header are refreshed from the broadcast exam; the join section
            // and board keep their earlier state.
            if (intent.getAction().equals("fm.jihua.kecheng.exam_update")) {
                Examination exam = (Examination) intent.getSerializableExtra("EXAMINATION");
                if (exam != null) {
                    this.activity.exam = exam;
                    this.activity.updateTitle();
                    this.activity.initActionBar();
                }
            }
        }
    }
}
