/*
 * Shows one exam's name, location and start time, plus either an expired notice or a day count,
 * from the UserEvent in the launching intent. The toolbar edit icon passes the same event on to
 * EditExamActivity and waits for a result. When that screen returns RESULT_OK after a save or
 * delete, this screen finishes as well.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.TimeHelper;

/* 考试详情页面 */
public class ExamDetailActivity extends BaseActivity {
    /**
     * Intent key under which both this screen and EditExamActivity read the UserEvent.
     */
    public static String EXTRA_EVENT = "exam_details_string";
    public final int requestCode = 843;
    UserEvent event;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.title)
    TextView mTitleTx;
    @BindView(R.id.days_layout)
    LinearLayout mDaysLayout;
    @BindView(R.id.expire_tx)
    TextView mExpireTx;
    @BindView(R.id.date)
    TextView mDateTx;
    @BindView(R.id.address)
    TextView mAddressTx;
    @BindView(R.id.day)
    TextView mDayTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail);
        ButterKnife.bind(this);
        bindEvent();
        AppLogger.logDebug("此处缺了分享");
    }

    private void bindEvent() {
        setupToolbar();
        // Precondition: the intent carries a UserEvent under EXTRA_EVENT, because event is
        // dereferenced at once.
        if (getIntent() != null) {
            event = (UserEvent) getIntent().getSerializableExtra(EXTRA_EVENT);
            mTitleTx.setText(event.name);
            mAddressTx.setText(TextUtils.isEmpty(event.location) ? "地址未填写 \n (╯°□°）╯︵ ┻━┻" : event.location);
            mDateTx.setText(event.end_at == 0 ? "时间未填写 \n (╯°□°）╯︵ ┻━┻" : TimeHelper.formatTime("yyyy年MM月dd日 EE HH:mm", event.getStartTimeLong()));
            // Expired exams hide the countdown layout and show the expired notice. Otherwise the
            // layout shows the value TimeHelper.getDaysBetween returns for the start time and the
            // current time.
            if (event.isExpired()) {
                mExpireTx.setVisibility(View.VISIBLE);
                mDaysLayout.setVisibility(View.GONE);
            } else {
                mExpireTx.setVisibility(View.GONE);
                mDaysLayout.setVisibility(View.VISIBLE);
                mDayTx.setText(TimeHelper.getDaysBetween(event.getStartTimeLong(),System.currentTimeMillis()) + "");
            }
        }

    }

    private void setupToolbar() {
        mToolbar.getRightImageView().setImageResource(R.drawable.icon_edit);
        setToolBarDefaultBack(mToolbar);
        mToolbar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent move = new Intent(currentActivity, EditExamActivity.class);
                move.putExtra(EXTRA_EVENT, event);
                startActivityForResult(move, requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes on RESULT_OK whatever the request code is; any other result leaves this screen
        // open.
        switch (resultCode) {
            case RESULT_OK:
                finish();
        }
    }
}
